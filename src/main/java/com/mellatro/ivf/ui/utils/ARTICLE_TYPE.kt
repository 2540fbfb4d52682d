package com.mellatro.ivf.ui.utils

/**
 * Where an article opens: in the app, or at its external link.
 */
enum class ARTICLE_TYPE(val type: String) {
    INAPP("INAPP"),
    EXTERNAL("EXTERNAL")
}
