/*
 * A Realm record keyed by a nullable integer id, holding type, content and version strings plus
 * created and updated dates.
 */
package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.util.Date

open class ProtocolStorage : RealmObject() {

    @PrimaryKey
    @SerializedName("id")
    var id:Int? = null
    var type:String? = null
    var content:String? = null
    var version:String? = null
    var updated: Date? = null

    var created: Date? = null
}
