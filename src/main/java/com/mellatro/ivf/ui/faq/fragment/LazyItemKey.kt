/*
 * Wraps an (index, item) key function as an index-only list lookup.
 */
package com.mellatro.ivf.ui.faq.fragment

internal class LazyItemKey(
    private val key: (index: Int, item: Any) -> Any,
    private val items: List<Any>,
) : Function1<Int, Any> {
    override fun invoke(it: Int): Any = key(it, items[it])
}
