/*
 * Lists two user roles, each carrying a string equal to its name.
 */
package com.mellatro.ivf.ui.utils

enum class USER_TYPE(val userType: String) {
    PATIENT("PATIENT"),
    FOLLOWER("FOLLOWER")
}
