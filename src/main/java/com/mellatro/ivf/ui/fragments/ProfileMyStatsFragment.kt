package com.mellatro.ivf.ui.fragments

import android.util.DisplayMetrics

const val BOARD_ID = "BOARD_ID"
const val BOARD_TYPE = "BOARD_TYPE"
const val IMAGE_VISIBLE = "IMAGE_VISIBLE"
const val BOARD_TEXT = "BOARD_TEXT"

/**
 * Converts dp to pixels and truncates toward zero; at density 2.75, 10 dp gives 27.5, stored as
 * 27.
 */
fun Int.dpToPx(displayMetrics: DisplayMetrics): Int =
  (this * displayMetrics.density).toInt()
