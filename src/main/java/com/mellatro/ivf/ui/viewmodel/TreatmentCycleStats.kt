/*
 * Bundles a cycle count, a map of cycles, an all-deleted flag, cycle ids and treatments. The
 * secondary constructor turns null map values into empty strings, so {"a" to null} becomes {"a" to
 * ""}, and it always starts with an empty id list.
 */
package com.mellatro.ivf.ui.viewmodel

import com.mellatro.ivf.ui.model.Treatment

data class TreatmentCycleStats(
    val treatmentCycleNumber: Int = 0,
     val treatmentCycleMap: Map<String, String>? = null,
    val emptyTreatmentCycle: Boolean = false,
    val treatmentCycleIds: ArrayList<String>  = arrayListOf<String>(),
    val treatments: ArrayList<Treatment> = arrayListOf<Treatment>()
) {
    /** The names that UserJourneyViewModel gives the same fields. */
    constructor(
        treatmentCycleCount: Int = 0,
        treatmentCyclesMap: Map<String, String?>? = null,
        isAllCyclesDeleted: Boolean,
        treatments: ArrayList<Treatment> = arrayListOf()
    ) : this(treatmentCycleCount, treatmentCyclesMap?.mapValues { it.value.orEmpty() }, isAllCyclesDeleted, treatmentCycleIds = arrayListOf(), treatments = treatments)
}
