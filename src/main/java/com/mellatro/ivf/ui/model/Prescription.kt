/*
 * Stores one medication prescription as a Realm object that Gson also fills from JSON keys such as
 * medicine, frequency and start_date. Each new instance gets a random UUID id and starts marked
 * dirty, with notifications off, end-date skipping off and an empty journey id. merge copies dose,
 * schedule, status and journey fields from another prescription onto this one, keeping this
 * object's own id.
 */
package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.io.Serializable
import java.util.Date
import java.util.UUID

open class Prescription : RealmObject(), Serializable {

    @PrimaryKey
    @SerializedName("id")
    var id: String
    var deleted: Boolean = false
    var isDirty: Boolean = false
    var updated: Date? = null
    var created: Date? = null
    var localUpdated: Date? = null

    /**
     * Filled from the medicine key; medication below has no SerializedName, so Gson fills it only
     * from a key named medication.
     */
    @SerializedName("medicine")
    var medicationId: String? = null
    var medication: Medication? = null

    @SerializedName("frequency")
    var frequency: String? = null

    @SerializedName("journey_id")
    var journeyId: String? = null
    var dose: Float = 0.toFloat()
    var instruction: String? = null

    @SerializedName("start_date")
    var startDate: Date? = null

    @SerializedName("notification_enabled")
    var notificationEnabled: Boolean? = null

    /**
     * Read from the time_to_take key, which is separate from the timeToTake list below.
     */
    @SerializedName("time_to_take")
    var timeToTakeString: String? = null

    @SerializedName("end_date")
    var endDate: Date? = null

    @SerializedName("timeToTake")
    var timeToTake: RealmList<String>? = null

    var isEndDateSkipped: Boolean? = null

    /**
     * Runs on every construction through the no-arg constructor, so a record missing these keys
     * keeps these defaults.
     */
    init {
        this.id = UUID.randomUUID().toString()
        isEndDateSkipped = false
        notificationEnabled = false
        journeyId = ""
        isDirty = true
    }

    fun merge(that: Prescription) {
        this.dose = that.dose
        this.timeToTake = that.timeToTake
        this.frequency = that.frequency
        this.isEndDateSkipped = that.isEndDateSkipped
        this.startDate = that.startDate
        this.deleted = that.deleted
        this.updated = that.updated
        this.instruction = that.instruction
        this.journeyId = that.journeyId
        this.notificationEnabled = that.notificationEnabled
    }
}
