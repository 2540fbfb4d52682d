/*
 * Has the same fields as NewUserJourney but is stored as a separate Realm class, plus a flag that
 * defaults to false.
 */
package com.mellatro.ivf.ui.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class NewUserJourneyFollower : RealmObject() {

    @PrimaryKey
    var id : String? = null
    var nodeId : String? = null
    var answerId : String? = null
    var timeStamp:String? = null
    var resetCounter: Int = 0
    var currentJourney: String? = ""
    var isLocallyTraversedByFollower: Boolean = false
}
