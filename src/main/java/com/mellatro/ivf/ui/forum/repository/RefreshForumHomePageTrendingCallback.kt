/*
 * Retrofit callback that saves a successful Trending forum home page response in Realm under the
 * Trending type code; unsuccessful responses are dropped and failures only print the stack trace.
 */
package com.mellatro.ivf.ui.forum.repository

import com.mellatro.ivf.ui.forum.enums.ForumType
import com.mellatro.ivf.ui.forum.models.ForumPostPagination

import io.realm.Realm

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RefreshForumHomePageTrendingCallback : Callback<ForumPostPagination>{
    override fun onResponse(
        call: Call<ForumPostPagination>,
        response: Response<ForumPostPagination>
    ) {
        if(response.isSuccessful){
            val data = response.body()
            data?.forumType = ForumType.Trending.code
            if (data != null) {
                // use closes the default Realm instance once the synchronous write transaction
                // ends.
                Realm.getDefaultInstance().use { it.executeTransaction {realm ->
                    val oldData = realm.where(ForumPostPagination::class.java).equalTo("forumType", ForumType.Trending.code).findFirst()
                    // The stored Trending page loses its item and pagination links before the new
                    // page is written.
                    oldData?.items = null
                    oldData?.pagination = null
                    realm.insertOrUpdate(data)
                } }
            }
        }
    }

    override fun onFailure(call: Call<ForumPostPagination>, t: Throwable) {
        t.printStackTrace()
    }
}
