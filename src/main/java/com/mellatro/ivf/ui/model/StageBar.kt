/*
 * Holds stages as string maps plus an Int for the current one.
 */
package com.mellatro.ivf.ui.model

data class StageBar(
    val stages: ArrayList<HashMap<String, String>>,
    val current_stage: Int
)
