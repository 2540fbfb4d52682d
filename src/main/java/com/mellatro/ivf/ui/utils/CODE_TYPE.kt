/*
 * Two code kinds, each holding a string identical to its constant name.
 */
package com.mellatro.ivf.ui.utils

enum class CODE_TYPE(val codeType: String) {
    CLINIC("CLINIC"),
    FOLLOW("FOLLOW")
}
