/*
 * Realm journey record keyed by id, with Gson names mapping its JSON fields.
 */
package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

open class UserJourneyModel : RealmObject() {
    @PrimaryKey
    @SerializedName("journeyID")
    var id: String? = null
    var startDate: String? = null
    var createdDate: String? = null

    /**
     * Realm ignores this field, so items are kept only in memory and in Gson output, not in the
     * stored journey.
     */
    @Ignore
    @SerializedName("items")
    var items: RealmList<UserJourneyItems>? = null

    var jsonDesignVersion: String? =null

    @SerializedName("ivf_type")
    var protocolType: String? = null

    var action: String? = null
    var stage: String? = null
    var rev: Int? = 0
    var lastNode: String? = null
    var howItWorksDate: String? = null
    /**
     * New journeys start in the active state.
     */
    var state: String? = USER_JOURNEY_STATE.USER_JOURNEY_STATE_ACTIVE.cycleState
}
