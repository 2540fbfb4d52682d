/*
 * Maps one forum post from JSON through Gson's SerializedName keys and stores it in Realm, keyed
 * by id. The companion FORUM_COMPARATOR lets a RecyclerView adapter diff two post lists. Items
 * match by id, and their contents match through equals, which this class hands straight to
 * RealmObject. No post field is compared here, and every comparison writes an info log under the
 * ForumPostTestCompare tag.
 */
package com.mellatro.ivf.ui.forum.models

import android.util.Log
import androidx.recyclerview.widget.DiffUtil
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ForumPosts : RealmObject() {


    /**
     * Realm primary key, also the identity DiffUtil uses, so any two posts with equal id count as
     * one list item.
     */
    @PrimaryKey
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("title")
    var title: String? = null

    @SerializedName("slug")
    var slug: String? = null

    @SerializedName("created")
    var created: String? = null

    @SerializedName("content")
    var content: String? = null

    @SerializedName("updated")
    var updated: String? = null


    @SerializedName("image")
    var image: String? = null

    @SerializedName("saved")
    var saved: Boolean = false


    @SerializedName("user_image")
    var userImage: String? = null

    @SerializedName("user_name")
    var userName: String? = null

    @SerializedName("user_id")
    var userId: Int = 0

    @SerializedName("anonymous")
    var anonymous: Boolean = false

    @SerializedName("approved")
    var approved: Boolean = false

    @SerializedName("banned")
    var banned: Boolean = false

    @SerializedName("total_likes")
    var totalLikes: Int = 0

    @SerializedName("liked")
    var liked: Boolean = false

    @SerializedName("deletedAt")
    var deletedAt: String? = null

    @SerializedName("replies")
    var replies: RealmList<ForumComment>? = null

    @SerializedName("is_admin_post")
    var isAdminPost: Boolean = false



    companion object {
        val FORUM_COMPARATOR: DiffUtil.ItemCallback<ForumPosts> = object : DiffUtil.ItemCallback<ForumPosts>() {
            // Old id 5 against new id 5 counts as the same row. areContentsTheSame then decides
            // whether that row must be rebound.
            override fun areItemsTheSame(oldItem: ForumPosts, newItem: ForumPosts): Boolean {
                Log.i("ForumPostTestCompare", "OldItem: ${oldItem.id} NewItem: ${newItem.id}")
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: ForumPosts, newItem: ForumPosts): Boolean {
                Log.i(
                    "ForumPostTestCompare",
                    "Are contents same: ${oldItem == newItem}  OldItem: ${oldItem.id} NewItem: ${newItem.id}"
                )
                return oldItem == newItem
            }
        }
    }


    /**
     * Returns exactly what RealmObject's equality gives, and areContentsTheSame rests entirely on
     * that result.
     */
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }
}
