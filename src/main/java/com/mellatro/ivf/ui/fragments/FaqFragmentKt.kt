/*
 * Holds only two generic argument key constants for fragment parameters.
 */
package com.mellatro.ivf.ui.fragments

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
