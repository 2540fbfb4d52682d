/*
 * Two bounce states, Pressed and Released, with ordinals 0 and 1.
 */
package com.mellatro.ivf.ui.forum.enums

enum class BounceState {
    Pressed, Released
}
