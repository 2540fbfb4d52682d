/*
 * Realm record of one node in a journey, keyed by a nullable String id, with the chosen answer id,
 * a timestamp kept as a string and a reset count.
 */
package com.mellatro.ivf.ui.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class NewUserJourney : RealmObject() {

    @PrimaryKey
    var id : String? = null
    var nodeId : String? = null
    var answerId : String? = null
    var timeStamp:String? = null
    var resetCounter: Int = 0
    var currentJourney: String? = ""


}
