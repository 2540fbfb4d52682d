/*
 * Stores the user's own-topic forum page in the default Realm, tagged with the OwnTopic forum type
 * so it stays separate from pages of other types in the same table.
 */
package com.mellatro.ivf.ui.syncmanager

import com.mellatro.ivf.ui.forum.enums.ForumType
import com.mellatro.ivf.ui.forum.models.ForumPostPagination
import io.realm.Realm
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OwnForumPostsCallback : Callback<ForumPostPagination> {
    override fun onResponse(call: Call<ForumPostPagination>, response: Response<ForumPostPagination>) {
        if (response.isSuccessful) {
                val list = response.body()
                // This tag is the value the equalTo query below matches on, so the page can be
                // found again by its type.
                list?.forumType = ForumType.OwnTopic.code
                list?.let {
                    val realm = Realm.getDefaultInstance()
                    realm.executeTransaction { r ->
                        // Detach the previously stored page before storing the new one
                        val result = r.where(ForumPostPagination::class.java).equalTo("forumType", ForumType.OwnTopic.code).findFirst()
                        result?.items = null
                        result?.pagination = null
                        r.insertOrUpdate(it)
                    }
                    realm.close()
                }
        }
    }

    override fun onFailure(call: Call<ForumPostPagination>, t: Throwable) {
        // On failure only the stack trace is printed, and the stored page stays as it was.
        t.printStackTrace()
    }
}
