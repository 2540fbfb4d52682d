package com.mellatro.ivf.ui.model

import java.util.ArrayList

/**
 * Keeps the list of journeys and the id of the current one. currentJourney is a plain string and
 * is not checked against the journeys list.
 */
class UserJourneyHistory {

    //Protocol Selection History
    private var journeys: ArrayList<UserJourney>? = null
    private var currentJourney: String? = null
    /**
     * Defaults to unlocked.
     */
    private var protocolSelectionLock: Boolean = false
    /**
     * Non-null and empty by default, so callers check for an empty string rather than null to mean
     * no reset is pending.
     */
    private var journeyIdForProductionCycleReset: String = ""

    fun getProtocolSelectionLock(): Boolean {
        return protocolSelectionLock
    }

    fun setProtocolSelectionLock(protocolSelectionLock: Boolean) {
        this.protocolSelectionLock = protocolSelectionLock
    }

    fun getJourneys(): ArrayList<UserJourney>? {
        return journeys
    }

    fun setJourneys(journeys: ArrayList<UserJourney>?) {
        this.journeys = journeys
    }

    fun getCurrentJourney(): String? {
        return currentJourney
    }

    fun setCurrentJourney(currentJourney: String?) {
        this.currentJourney = currentJourney
    }

    fun getJourneyIdForProductionCycleReset(): String {
        return journeyIdForProductionCycleReset
    }

    fun setJourneyIdForProductionCycleReset(journeyIdForProductionCycleReset: String) {
        this.journeyIdForProductionCycleReset = journeyIdForProductionCycleReset
    }
}
