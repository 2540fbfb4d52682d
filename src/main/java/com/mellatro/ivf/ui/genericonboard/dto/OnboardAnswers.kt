/*
 * Collects onboarding answers as mutable properties. Every answer starts as null, except the
 * reminder flag, which starts false, so readers must handle unset values.
 */
package com.mellatro.ivf.ui.genericonboard.dto

class OnboardAnswers {
    var userName: String? = null
    var dateOfBirth: String? = null
    var ivfType: String? = null
    var fertilityStartDate: String? = null
    var fertilityReminder = false
    var subUserType: String? = null
    var customProtocol: String? = null
    var treatmentStartDate: String? = null
    var journeyPointLabel: String? = null
    var journeyPointStage: String? = null

}
