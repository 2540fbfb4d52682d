/*
 * Declares argument key names for a drop-down dialog: header, choices, preselected position,
 * dialog type and treatment-cycle flag.
 */
package com.mellatro.ivf.ui.fragments

private const val ARG_HEADER = "header"
private const val CHOICES = "choices"
private const val SELECTED_POSITION = "preselectedPosition"
private const val ARG_DIALOG_TYPE = "dialogType"
private const val IS_TREATMENT_CYCLE = "isTreatmentCycle"
