/*
 * A Realm record of one purchase keyed by an integer id. It links its nested PurchaseData and
 * keeps the created, updated, start and end values as raw strings taken from JSON.
 */
package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Purchases: RealmObject() {

    @PrimaryKey
    @SerializedName("id")
    var id:Int? = null
    @SerializedName("transaction_id")
    var transactionId:String? = null
    @SerializedName("status")
    var status:String? = null
    @SerializedName("product")
    var product:String? = null
    /**
     * The nested object under the data key, held as a linked Realm object.
     */
    @SerializedName("data")
    var data: PurchaseData? = null
    @SerializedName("created")
    var created:String? = null
    @SerializedName("updated")
    var updated:String? = null
    @SerializedName("start_date")
    var startDate:String? = null
    @SerializedName("end_date")
    var endDate:String? = null

    @SerializedName("is_trial_period")
    var isTrialPeriod:Boolean? = null

}
