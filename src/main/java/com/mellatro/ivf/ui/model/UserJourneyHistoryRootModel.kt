/*
 * Realm record grouping stored journeys, the current journey id, a protocol-selection lock flag
 * and a reset journey id.
 */
package com.mellatro.ivf.ui.model

import io.realm.RealmList
import io.realm.RealmObject

open class UserJourneyHistoryRootModel : RealmObject() {

    var journeys: RealmList<UserJourneyModel>? = null
    var currentJourney: String? = null
    var protocolSelectionLock: Boolean = false
    var journeyIdForProductionCycleReset: String = ""
}
