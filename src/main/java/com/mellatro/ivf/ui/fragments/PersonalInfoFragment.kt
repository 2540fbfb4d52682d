package com.mellatro.ivf.ui.fragments

/**
 * These are argument keys for the fragment's Bundle, and they must match on both the write side
 * and the read side.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
