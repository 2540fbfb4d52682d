/*
 * Pairs a label map with a description map for one text block.
 */
package com.mellatro.ivf.ui.model

import java.util.HashMap

data class ContentTextBlock(
        val label: HashMap<String,String>,
        val description: HashMap<String,String>
        )
