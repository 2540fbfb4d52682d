/*
 * Holds an integer code paired with a title string, both mutable.
 */
package com.mellatro.ivf.ui.forum.data

data class ForumBottomDialogData(var code: Int, var title: String)
