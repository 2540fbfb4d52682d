/*
 * Purchase details that Realm stores and Gson reads from JSON. All keys are camelCase except
 * order_id.
 */
package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class PurchaseData :RealmObject(){
    @SerializedName("packageName")
    var packageName:String? = null

    @SerializedName("order_id")
    var orderId:String? = null

    @SerializedName("productId")
    var productId:String? = null

    @SerializedName("purchaseTime")
    var purchaseTime: Int? = null

    @SerializedName("purchaseState")
    var purchaseState:Int? = null

    @SerializedName("purchaseToken")
    var purchaseToken:String? = null

    /**
     * Stays false when the JSON omits it, whereas the nullable autoRenewing stays null.
     */
    @SerializedName("acknowledged")
    var acknowledged:Boolean = false

    @SerializedName("autoRenewing")
    var autoRenewing:Boolean? = null

}
