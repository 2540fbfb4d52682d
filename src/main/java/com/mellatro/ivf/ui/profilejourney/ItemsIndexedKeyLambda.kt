package com.mellatro.ivf.ui.profilejourney

/**
 * Maps an item index to the key produced by [key] for the item at that index.
 */
class ItemsIndexedKeyLambda(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException when the index is outside the items list.
     */
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
