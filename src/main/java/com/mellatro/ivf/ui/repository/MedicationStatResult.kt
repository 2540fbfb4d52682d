/*
 * Groups four medication-taken counts into one read-only result value.
 */
package com.mellatro.ivf.ui.repository

data class MedicationStatResult(
    val totalMedicationsTaken: Long,
    val totalMedicationsTakenToday: Long,
    val totalMedicationsOfToday: Long,
    val totalMedTakenOfSpecificMed: Long
)
