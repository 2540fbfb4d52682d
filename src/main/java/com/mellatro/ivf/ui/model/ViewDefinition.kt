package com.mellatro.ivf.ui.model

/**
 * The whole list of nodes is held in one object; version may be absent. The list is declared
 * without a wildcard so that Gson writes each node by its own class, design included.
 */
data class ViewDefinition(
        var data: List<@JvmSuppressWildcards Node>,
        var version: String? = null
)
