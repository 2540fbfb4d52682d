/*
 * Stores an FAQ category in Realm, with name, description, position, an enabled flag, created and
 * updated dates, and a list of CategoryTranslation rows, each read by Gson from its named JSON
 * key.
 */
package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable
import java.util.Date

open class FaqCategory : RealmObject(), Serializable {

    @SerializedName("id")
    @PrimaryKey
    var id: Int? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("position")
    var position: Int? = null

    /**
     * Nullable, but it starts false, so an object built without this key reads false rather than
     * null.
     */
    @SerializedName("enabled")
    var enabled: Boolean? = false

    @SerializedName("created")
    var created: Date? = null

    @SerializedName("updated")
    var updated: Date? = null

    @SerializedName("translations")
    var translations: RealmList<CategoryTranslation>? = null
}
