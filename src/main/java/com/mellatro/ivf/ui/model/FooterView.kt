package com.mellatro.ivf.ui.model

/**
 * Footer item built once, with a label map, link, id, action details, a visibility flag and a
 * type.
 */
data class FooterView(
        val label: HashMap<String, String>,
        val link: String,
        val id: String,
        val action: String,
        val goto: String,
        val visible: Boolean,
        val type: String,
        val action_hint: String)
