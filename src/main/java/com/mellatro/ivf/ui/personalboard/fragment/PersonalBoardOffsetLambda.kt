package com.mellatro.ivf.ui.personalboard.fragment

// Fixed offset, independent of the given size.
object PersonalBoardOffsetLambda : (Int) -> Int {
    /**
     * The size argument is ignored; every call gives -40.
     */
    override fun invoke(size: Int): Int {
        return -40
    }
}
