package com.mellatro.ivf.ui.personalboard.fragment

/**
 * Function for backward animation of enter
 */
internal object BoardCycleBackwardEnter : (Int) -> Int {
    /**
     * Offset of minus the full height, so new content drops in from above.
     */
    override fun invoke(fullHeight: Int): Int = -fullHeight
}
