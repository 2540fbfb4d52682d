/*
 * Persists one key/value setting in Realm; Gson fills key, value, created and updated from the
 * matching JSON names, and id by its field name.
 */
package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.util.Date

open class Configuration(
    var id: String? = null,
    @SerializedName("key")
    var key: String? = null,
    @SerializedName("value")
    var value: String? = null,
    @SerializedName("created")
    var created: Date? = null,
    @SerializedName("updated")
    var updated: Date? = null,
): RealmObject()
