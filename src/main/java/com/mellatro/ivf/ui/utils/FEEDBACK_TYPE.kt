/*
 * Feedback and support contexts, each mapped to a lower-case string with no separators.
 */
package com.mellatro.ivf.ui.utils

enum class FEEDBACK_TYPE(val feedbackType: String) {
    NEED_SOME_HELP("needsomehelp"),
    FEEDBACK("feedback"),
    DELETE_ACCOUNT("deleteaccount"),
    USER_BANNED("userbanned"),
    USER_SUSPENDED("usersuspended"),
    MORE_SECTION("moresection"),
}
