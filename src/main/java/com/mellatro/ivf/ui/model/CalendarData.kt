/*
 * Holds calendar dates, a Boolean flag for each date, and a date list for each Prescription.
 */
package com.mellatro.ivf.ui.model

import java.util.Date

data class CalendarData(val dates: List<Date>,
                        val prescriptionPresenceMappingAccToDate: HashMap<Date, Boolean>,
                        val datesMappingWithNumberOfPrescription: HashMap<Prescription, List<Date>>)
