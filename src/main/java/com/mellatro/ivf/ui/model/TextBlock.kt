/*
 * Holds a titled text block with an Int id; every field is a var.
 */
package com.mellatro.ivf.ui.model

data class TextBlock(
    var id: Int,
    var textBlockTitle: String,
    var textBlockDescription:String
)
