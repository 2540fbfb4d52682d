package com.mellatro.ivf.ui.personalboard.fragment

/**
 * Function for forward animation of enter
 */
internal object BoardCycleForwardEnter : (Int) -> Int {
    /**
     * Offset of the full height, so new content rises in from below.
     */
    override fun invoke(fullHeight: Int): Int = fullHeight
}
