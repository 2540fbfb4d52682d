/*
 * Pairs a list of forum posts with its paging state in one Realm record, keyed by forumType, so
 * each forum type holds one stored page.
 */
package com.mellatro.ivf.ui.forum.models

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ForumPostPagination : RealmObject() {
    @SerializedName("items")
    var items: RealmList<ForumPosts>? = null
    var pagination: ForumPagination? = null
    @PrimaryKey
    var forumType: Int? = null
}
