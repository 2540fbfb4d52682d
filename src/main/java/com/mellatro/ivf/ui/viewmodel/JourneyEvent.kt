/*
 * Holds one snapshot of journey screen state, with every field defaulted so a caller sets only
 * what it needs.
 */
package com.mellatro.ivf.ui.viewmodel

import com.mellatro.ivf.ui.model.NewUserJourney

/**
 * The secondary constructor maps by position: isCurrentJourneyType fills isSuccess and
 * showSnackBar fills isJourneyEmpty; a null activateView becomes true, a null prefillTV becomes an
 * empty string, and error and newUserJourney stay null.
 */
data class JourneyEvent(
    val isLoading: Boolean = false,
    val isSuccess: Boolean = false,
    val traversedNodes: List<UserJourneyProfile>? = null,
    val isJourneyEmpty: Boolean = false,
    val error: Any? = null,
    val futureNodeIsEmpty: Boolean? = true,
    val newUserJourney: NewUserJourney? = null,
    val protocolName: String = "",
    val protocolStartDate: String? = null
) {
    /** The names that UserJourneyViewModel gives the same fields. */
    constructor(
        userJourneyListProfiles: List<UserJourneyProfile>,
        isLoading: Boolean = false,
        isCurrentJourneyType: Boolean = false,
        showSnackBar: Boolean = false,
        activateView: Boolean? = null,
        prefillTV: String? = null,
        journeyStartDate: String? = null
    ) : this(isLoading, isCurrentJourneyType, userJourneyListProfiles, showSnackBar,
        futureNodeIsEmpty = activateView ?: true, protocolName = prefillTV ?: "", protocolStartDate = journeyStartDate)
}
