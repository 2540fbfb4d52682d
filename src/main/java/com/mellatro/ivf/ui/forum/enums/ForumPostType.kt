/*
 * Three post size variants, each paired with an integer exposed as code.
 */
package com.mellatro.ivf.ui.forum.enums

enum class ForumPostType(val code :Int) {
    NORMAL(0),
    SMALL(1),
    MINI(1)
}
