/*
 * Gives string labels to the eight user-journey tags also coded in USER_JOURNEY_INT_TAGS.
 */
package com.mellatro.ivf.ui.utils

object USER_JOURNEY_TAGS {
    const val QUESTION_ANSWER = "QuestionAnswer"
    const val CONTENT = "Content"
    const val FUTURE_CONTENT = "FutureContent"
    const val CURRENT_CONTENT = "CurrentContent"
    const val CHOSEN_PROTOCOL = "ChosenProtocol"
    /**
     * Contains a space, unlike the other camel-case labels.
     */
    const val FIRST_VISIT = "First Visit"
    const val PROMO = "Promo"
    const val MY_TREATMENT_INFO = "MyTreatmentInfo"
}
