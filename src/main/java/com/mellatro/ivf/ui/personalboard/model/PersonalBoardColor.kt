/*
 * Pairs an Int drawable reference with a string id that defaults to "0".
 */
package com.mellatro.ivf.ui.personalboard.model

data class PersonalBoardColor(var boardDrawable: Int, var id: String = "0")
