/*
 * Plain holder, not a Realm object, that pairs a UserMedication with its start date and a
 * frequency type string.
 */
package com.mellatro.ivf.ui.model

import java.util.Date

class MedicationHistory {
    var startDate: Date? = null
    var userMedication: UserMedication? = null
    var frequencyType: String? = ""
}
