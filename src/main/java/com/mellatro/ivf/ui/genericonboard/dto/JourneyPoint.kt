/*
 * Holds title and node string lists for one protocol type.
 */
package com.mellatro.ivf.ui.genericonboard.dto

import java.util.ArrayList

data class JourneyPoint(
    val protocolType: String,
    val titles: ArrayList<String>,
    val nodes: ArrayList<String>
)
