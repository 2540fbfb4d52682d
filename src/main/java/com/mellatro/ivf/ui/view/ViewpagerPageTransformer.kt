/*
 * Declares file-private lower limits for scale, 0.85, and alpha, 0.5.
 */
package com.mellatro.ivf.ui.view

private const val MIN_SCALE = 0.85f
private const val MIN_ALPHA = 0.5f
