/*
 * Declares two private argument key constants for this package.
 */
package com.mellatro.ivf.ui.fragments

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
