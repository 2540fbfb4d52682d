/*
 * Holds one treatment record; every primary parameter has a default, so Treatment() builds an
 * empty one.
 */
package com.mellatro.ivf.ui.model

import java.util.Date

/**
 * The secondary constructor puts treatmentNumber into indexName and isCurrentJourney into
 * isCurrent, and leaves isDeleted false and createdDate null.
 */
data class Treatment(
    val name: String = "",
    val startDate: String = "",
    val medsTaken: Int = 0,
    val id: String = "",
    val indexName: Int = 0,
    val isDeleted: Boolean = false,
    val createdDate: Date? = null,
    val isCurrent: Boolean = false,
) {
    /** The names that UserJourneyViewModel gives the cycle number and the current flag. */
    constructor(name: String = "", startDate: String = "", medsTaken: Int = 0, id: String = "", treatmentNumber: Int,
                isCurrentJourney: Boolean = false) :
        this(name, startDate, medsTaken, id, treatmentNumber, isCurrent = isCurrentJourney)
}
