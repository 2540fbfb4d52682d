/*
 * Realm and Serializable record of one scheduled medication dose, mapped to JSON through Gson
 * field names.
 */
package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.io.Serializable
import java.util.Date
import java.util.UUID

open class UserMedication : RealmObject(), Serializable {

    @PrimaryKey
    @SerializedName("id")
    var id: String
    var medication: Medication? = null
    @SerializedName("medicine")
    var medicationId: String? = null
    var dose: Float = 0f
    var created: Date? = null
    var updated: Date? = null
    var localUpdated: Date? = null
    @SerializedName("date")
    var timeToTake: Date? = null
    @SerializedName("is_taken")
    var medTaken: Boolean = false
    @SerializedName("notification_enabled")
    var notificationEnabled: Boolean = false
    @SerializedName("journey_id")
    var journeyId: String? = null

    var isDirty: Boolean = false
    var deleted: Boolean = false

    @SerializedName("prescription")
    var prescription: String? = null



    /**
     * Each new object gets a random UUID id and an empty journey id, and starts marked dirty.
     */
    init {
        id = UUID.randomUUID().toString()
        journeyId = ""
        isDirty = true
    }

    /**
     * Overwrites dose, schedule, taken flag, prescription, deletion, update time, notification
     * flag and journey from that; id, medication, medicationId, created, localUpdated and isDirty
     * stay as they are.
     */
    fun merge(that: UserMedication) {
        dose = that.dose
        timeToTake = that.timeToTake
        medTaken = that.medTaken
        prescription = that.prescription

        deleted = that.deleted
        updated = that.updated
        notificationEnabled = that.notificationEnabled
        journeyId = that.journeyId
    }
}
