/*
 * Plain value for a progress ring: maximum, start date, current progress.
 */
package com.mellatro.ivf.ui.model

data class CircularProgressBar (
    val max: Int,
    val start_date : String,
    val current_progress : String,
)
