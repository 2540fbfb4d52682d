/*
 * Maps each weekday, Monday first, to a fixed code from 504 to 510.
 */
package com.mellatro.ivf.ui.medication.enums

enum class SpecificDaysEnum(val code: Int) {
    MONDAY(504),
    TUESDAY(505),
    WEDNESDAY(506),
    THURSDAY(507),
    FRIDAY(508),
    SATURDAY(509),
    SUNDAY(510)
}
