/*
 * Realm record of a clinic's name and contact details, keyed by id and filled from JSON by Gson.
 */
package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.io.Serializable
import java.util.Date

open class ClinicDetail : RealmObject(), Serializable {
    @PrimaryKey
    var id : Int = 0
    @SerializedName("created")
    var created: String? = null
    @SerializedName("updated")
    var updated: Date? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("phone")
    var phone: String? = null
    /**
     * enabled stays as text, so callers compare strings rather than test a Boolean.
     */
    @SerializedName("enabled")
    var enabled: String? = null
    @SerializedName("email")
    var email: String? = null
}
