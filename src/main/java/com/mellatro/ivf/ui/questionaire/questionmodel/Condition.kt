package com.mellatro.ivf.ui.questionaire.questionmodel

/**
 * Holds one comparison as a left operand, operator and right operand, all strings.
 */
data class Condition(var lhs: String,var op: String,var rhs: String)
