package com.mellatro.ivf.ui.forum.models

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

/**
 * Realm-stored attachment, keyed by a string id, with JSON file_name mapped to fileName.
 */
open class Attachment : RealmObject() {
    @PrimaryKey
    @SerializedName("id")
    var id: String? = null

    @SerializedName("file_name")
    var fileName: String? = null

    var created: Date? = null

    var updated: Date? = null

}
