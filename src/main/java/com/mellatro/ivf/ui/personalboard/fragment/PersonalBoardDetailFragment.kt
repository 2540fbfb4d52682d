package com.mellatro.ivf.ui.personalboard.fragment

/**
 * Argument key under which the board id is passed to this fragment.
 */
private const val BOARD_ID = "boardId"
