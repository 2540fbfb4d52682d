package com.mellatro.ivf.ui.genericonboard.ui.fragments

/**
 * Argument keys declared at file level and not read anywhere in this file.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
