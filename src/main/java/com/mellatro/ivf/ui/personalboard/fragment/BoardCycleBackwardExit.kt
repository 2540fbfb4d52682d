package com.mellatro.ivf.ui.personalboard.fragment

/**
 * Function for backward animation of exit
 */
internal object BoardCycleBackwardExit : (Int) -> Int {
    /**
     * Offset of the full height, so old content leaves downward.
     */
    override fun invoke(fullHeight: Int): Int = fullHeight
}
