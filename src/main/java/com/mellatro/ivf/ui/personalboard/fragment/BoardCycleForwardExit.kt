package com.mellatro.ivf.ui.personalboard.fragment

/**
 * Function for forward animation of exit
 */
internal object BoardCycleForwardExit : (Int) -> Int {
    /**
     * Offset of minus the full height, so old content leaves upward.
     */
    override fun invoke(fullHeight: Int): Int = -fullHeight
}
