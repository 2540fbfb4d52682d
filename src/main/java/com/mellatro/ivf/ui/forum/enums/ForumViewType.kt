/*
 * Two forum view modes, HOME and TRENDING, with ordinals 0 and 1.
 */
package com.mellatro.ivf.ui.forum.enums

enum class ForumViewType {
    HOME, TRENDING
}
