/*
 * Four frequency kinds, each with a fixed integer code from 0 to 3.
 */
package com.mellatro.ivf.ui.medication.enums

enum class FrequencyTypeEnum(val code: Int) {
    EVERYDAY(0),
    ONETIME(1),
    DAYSINTERVAL(2),
    SPECIFICDAYS(3)
}
