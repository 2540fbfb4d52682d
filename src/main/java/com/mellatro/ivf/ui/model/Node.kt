package com.mellatro.ivf.ui.model

/**
 * One node of a questionnaire: NodeDeserializer picks the subclass from "type", and each
 * subclass narrows design.
 */
abstract class Node {
    var id: String? = null
    var type: String? = null
    var step: String? = null
    var skippable: Boolean = false
    abstract val design: NodeDesign
}
