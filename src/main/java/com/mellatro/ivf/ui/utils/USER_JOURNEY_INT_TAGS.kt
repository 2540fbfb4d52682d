/*
 * Assigns each user-journey tag a distinct integer code, numbered consecutively from 0 to 7 in
 * declaration order.
 */
package com.mellatro.ivf.ui.utils

object USER_JOURNEY_INT_TAGS {
    const val QUESTION_ANSWER = 0 // 0
    const val CONTENT = 1 // 1
    const val FUTURE_CONTENT = 2 // 2
    const val CURRENT_CONTENT = 3 // 3
    const val CHOSEN_PROTOCOL = 4 // 4
    const val FIRST_VISIT = 5 // 5
    const val PROMO = 6 // 6
    const val MY_TREATMENT_INFO = 7 // 7
}
