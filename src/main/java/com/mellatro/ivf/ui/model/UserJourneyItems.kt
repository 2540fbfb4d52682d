/*
 * Realm record of one node answer; its init block makes the journey id start empty rather than
 * null.
 */
package com.mellatro.ivf.ui.model

import io.realm.RealmObject

open class UserJourneyItems : RealmObject() {

    var nodeId: String? = null
    var answerId: String? = null
    var timeStamp: String? = null
    var currentJourney: String? = null
    var resetCounter: Int = 0

    init {
        currentJourney = ""
    }
}
