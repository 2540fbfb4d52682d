/*
 * Pairs a label map with a list of maps, one per point.
 */
package com.mellatro.ivf.ui.model

import java.util.ArrayList
import java.util.HashMap

data class ContentHighlight(
        val label: HashMap<String,String>,
        val points: ArrayList<HashMap<String,String>>
        )
