package com.mellatro.ivf.ui.utils

/**
 * What an answer or footer of a protocol node does; type is the value in the protocol JSON.
 */
enum class ACTION(val type: String) {
    POSITIVE("positive"),
    NEGATIVE("negative"),
    RESET("reset"),
    END("end"),
    JUMP("jump"),
    PREGNANT("pregnant"),
    DISCONTINUE("discontinue"),
    FIRSTVISIT("firstvisit")
}
