/*
 * Immutable data class with an Int maximum; the start date and the current progress are held as
 * strings.
 */
package com.mellatro.ivf.ui.model

data class NumericProgressBar(val max : Int,
                         val start_date : String,
                         val current_progress : String)
