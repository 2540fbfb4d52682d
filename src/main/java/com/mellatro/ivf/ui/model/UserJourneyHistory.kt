/*
 * Groups a nullable list of UserJourney records with a current-journey string, a
 * protocol-selection lock flag and a journey id for cycle reset. The public @JvmField fields and
 * the hand-written accessors read and write the same storage.
 */
package com.mellatro.ivf.ui.model

import java.util.ArrayList

class UserJourneyHistory {

    //Protocol Selection History
    @JvmField var journeys: ArrayList<UserJourney>? = null
    @JvmField var currentJourney: String? = null
    /**
     * Defaults to false and cannot be null.
     */
    @JvmField var protocolSelectionLock: Boolean = false
    /**
     * Unlike the other strings here, it is non-null. It starts empty, and its setter takes only
     * non-null values.
     */
    @JvmField var journeyIdForProductionCycleReset: String = ""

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
