/*
 * Holds two private argument-key constants, visible only within this file.
 */
@file:JvmName("MyMedFragmentKt")

package com.mellatro.ivf.ui.fragments

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
