package com.mellatro.ivf.ui.forum.models

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

/**
 * Realm-stored clinic contact record keyed by id. The JSON key image_name maps to imageName, and
 * the remaining fields use their property names.
 */
open class ClinicMessage : RealmObject() {
    @PrimaryKey
    @SerializedName("id")
    var id: Int? = 0

    @SerializedName("image_name")
    var imageName: String? = null

    var name: String? = null

    var email: String? = null

    var phone: String? = null

    var enabled: Boolean? = false

    var created: Date? = null

    var updated: Date? = null
}
