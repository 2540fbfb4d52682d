/*
 * Holds a mutable integer code paired with a title string.
 */
package com.mellatro.ivf.ui.medication.data

data class CustomBottomDialogData(var code: Int,var title: String)
