/*
 * Three loader states, LOADING, SUCCESS and ERROR, with ordinals 0 to 2.
 */
package com.mellatro.ivf.ui.forum.enums

enum class LoaderState {
    LOADING, SUCCESS, ERROR
}
