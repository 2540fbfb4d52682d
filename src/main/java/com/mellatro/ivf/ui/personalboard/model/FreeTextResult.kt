/*
 * Plain in-memory pairing of a numeric id with an optional title.
 */
package com.mellatro.ivf.ui.personalboard.model

data class FreeTextResult(
    var id: Int = 0,
    var title: String? = null
)
