/*
 * Holds one message as a Realm object keyed by a string id, filled from JSON, with its attachments
 * and clinic record linked as nested Realm objects.
 */
package com.mellatro.ivf.ui.forum.models

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

open class MessageDetail : RealmObject() {


    @PrimaryKey
    @SerializedName("id")
    var id: String? = ""

    @SerializedName("created")
    var created: Date? = null

    @SerializedName("updated")
    var updated: Date? = null

    @SerializedName("from_email")
    var fromEmail: String? = null

    @SerializedName("to_email")
    var toEmail: String? = null

    @SerializedName("subject")
    var subject: String? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("admin")
    var messageAdmin: AdminMessage? = null

    /**
     * These last four fields carry no SerializedName, so Gson reads them under their own field
     * names by default.
     */
    var attachments : RealmList<Attachment>? = null

    var clinic: ClinicMessage? = null

    var isDirty: Boolean = false

    var seen: Boolean = false

}
