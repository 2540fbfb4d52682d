/*
 * Declares a file-private first-page index constant equal to 1.
 */
package com.mellatro.ivf.ui.forum.data

private const val FORUM_STARTING_PAGE_INDEX = 1
