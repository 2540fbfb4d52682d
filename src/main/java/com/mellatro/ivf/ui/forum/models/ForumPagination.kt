/*
 * Keeps the paging state of a forum list response as a Realm record, read from the snake_case JSON
 * keys.
 */
package com.mellatro.ivf.ui.forum.models

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ForumPagination : RealmObject() {
    /**
     * Has no SerializedName key, so it keeps 0 unless the JSON has primaryId or code sets it.
     */
    @PrimaryKey
    var primaryId = 0
    @SerializedName("current_page")
    var currentPage = 1
    @SerializedName("has_next_page")
    var hasNextPage = false
    @SerializedName("has_previous_page")
    var hasPreviousPage = false
    @SerializedName("per_page")
    var perPage = 0
    @SerializedName("total_items")
    var totalItems = 0
    @SerializedName("total_pages")
    var totalPages = 0
}
