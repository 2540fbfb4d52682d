package com.mellatro.ivf.ui.forum.models

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

/**
 * Realm-stored admin contact record. Realm requires the class to be open, and id is its primary
 * key.
 */
open class AdminMessage : RealmObject() {
    @PrimaryKey
    @SerializedName("id")
    var id: Int? = 0

    /**
     * These fields have no SerializedName, so Gson matches them by property name.
     */
    var name: String? = null

    var email: String? = null

    var phone: String? = null

    var enabled: Boolean? = false

    var created: Date? = null

    var updated: Date? = null
}
