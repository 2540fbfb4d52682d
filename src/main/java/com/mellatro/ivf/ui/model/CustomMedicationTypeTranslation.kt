/*
 * Realm record, also Java Serializable, that holds one content string for a locale and field and
 * is keyed by its own id.
 */
package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

open class CustomMedicationTypeTranslation(
    @SerializedName("id")
    @PrimaryKey
    var id: Int = 0,
    @SerializedName("locale")
    var locale: String? = null,
    @SerializedName("field")
    var field: String? = null,
    @SerializedName("content")
    var content: String = ""
): RealmObject(), Serializable
