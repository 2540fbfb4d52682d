/*
 * Three journey states, each holding its cycleState string in upper case.
 */
package com.mellatro.ivf.ui.model

enum class USER_JOURNEY_STATE(val cycleState: String) {
    USER_JOURNEY_STATE_ACTIVE("ACTIVE"),
    USER_JOURNEY_STATE_DISCONTINUED("DISCONTINUED"),
    USER_JOURNEY_STATE_DELETED("DELETED")
}
