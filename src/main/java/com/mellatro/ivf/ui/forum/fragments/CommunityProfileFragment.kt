package com.mellatro.ivf.ui.forum.fragments

/**
 * Keys are file-private, so only this file reads or writes them.
 */
private const val ARG_PARAM1 = "param1"
private  const val ARG_PARAM2 = "param2"
