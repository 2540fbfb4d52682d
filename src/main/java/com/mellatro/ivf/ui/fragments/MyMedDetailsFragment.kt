package com.mellatro.ivf.ui.fragments

/**
 * Bundle key under which the prescription id is passed.
 */
private const val ARG_PRESCRIPTION_ID = "prescriptionId"
