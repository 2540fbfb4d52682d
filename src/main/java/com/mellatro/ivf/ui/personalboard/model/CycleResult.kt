/*
 * Plain in-memory cycle result, whose tempTitle starts as a copy of the constructor's title.
 */
package com.mellatro.ivf.ui.personalboard.model

data class CycleResult(
    var id: String = "",
    var title: String? = null,
    var value: Int = 0,
    var isVisible: Boolean = true,
    var tempTitle: String? = title
)
