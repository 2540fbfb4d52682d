/*
 * Registration providers; each type string equals its constant name exactly.
 */
package com.mellatro.ivf.ui.utils

enum class REGISTRATION(val type: String) {
    FACEBOOK("FACEBOOK"),
    GOOGLE("GOOGLE")
}
