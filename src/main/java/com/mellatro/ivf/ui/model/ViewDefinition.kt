package com.mellatro.ivf.ui.model

/**
 * The whole list of nodes is held in one object; version may be absent.
 */
data class ViewDefinition(
        var data: List<Node>,
        var version: String? = null
)
