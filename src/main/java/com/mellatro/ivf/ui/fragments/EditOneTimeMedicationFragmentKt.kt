/*
 * Holds only the argument key used to pass a user medication id.
 */
package com.mellatro.ivf.ui.fragments

private const val ARG_PARAM1 = "userMedicationId"
