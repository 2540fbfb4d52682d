/*
 * Keeps one forum notification as a Realm record that Java serialization can also carry; with no
 * SerializedName keys, Gson would use the property names as written.
 */
package com.mellatro.ivf.ui.forum.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable
import java.util.Date

open class ForumNotification : RealmObject(), Serializable {
    @PrimaryKey
    var id = 0
    var postId: Int? = null
    /**
     * Each title and body comes in three language variants held side by side.
     */
    var englishTitle: String? = null
    var swedishTitle: String? = null
    var chineseTitle: String? = null
    var englishBody: String? = null
    var swedishBody: String? = null
    var chineseBody: String? = null
    var notificationType: String? = null
    var message: String? = null
    var isDirty = false
    var seen = false
    var actorName: String? = null
    var updated: Date? = null
    var created: Date? = null
    var messageReceiverId: Int? = 0
    var messageBodyId: String? = null
    var profileImage: String? = null
}
