/*
 * Realm record of a clinic, keyed by id and filled from JSON by Gson.
 */
package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.io.Serializable
import java.util.Date

open class Clinic : RealmObject(), Serializable {
    @PrimaryKey
    var id : Int = 0
    /**
     * created is kept as raw text, while Gson parses updated into a Date.
     */
    @SerializedName("created")
    var created: String? = null
    @SerializedName("updated")
    var updated: Date? = null
    @SerializedName("clinic_code")
    var clinicCode: String? = null
}
