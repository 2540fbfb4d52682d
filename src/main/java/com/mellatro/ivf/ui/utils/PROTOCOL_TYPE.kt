/*
 * Protocol kinds, each paired with a nameProtocol string that is its constant name in lowercase.
 */
package com.mellatro.ivf.ui.utils

enum class PROTOCOL_TYPE(val nameProtocol : String) {
    LONG("long"),
    SHORT("short"),
    FROZEN("frozen"),
    FIRST_VISIT("first_visit"),
    DISCONTINUE("discontinue"),
    OTHER("other"),
    FROZEN_STIMULATED("frozen_stimulated"),
    FROZEN_NATURAL("frozen_natural"),
    HOW_IT_WORKS("how_it_works"),
    NOT_SURE("not_sure")
}
