/*
 * Holds a header's title map, image string, three kinds of progress bar and a progress string.
 */
package com.mellatro.ivf.ui.model

import java.util.HashMap

data class ContentHeader(
        val title: HashMap<String,String>,
        val image: String,
        val circular_progress_bar: CircularProgressBar,
        val numeric_progress_bar: NumericProgressBar,
        val stage_bar: StageBar,
        val progress: String
        )
