/*
 * Turns a category-list call into a ForumResponse: the categories go in the third argument, and
 * errors go in the eighth with the second argument set to false.
 */
package com.mellatro.ivf.ui.forum.repository

import com.mellatro.ivf.ui.api.SingleLiveEvent
import com.mellatro.ivf.ui.forum.models.ForumCategory
import com.mellatro.ivf.ui.forum.repository.ForumRepository.ForumResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FetchAllCategoriesCallback(private val forumResponse: SingleLiveEvent<ForumResponse>) : Callback<ArrayList<ForumCategory>> {
    override fun onResponse(call: Call<ArrayList<ForumCategory>>, response: Response<ArrayList<ForumCategory>>) {
        if (!response.isSuccessful) {
            // A 404 with message "Not Found" yields Exception("HTTP 404 Not Found").
            forumResponse.value = ForumResponse(false, false, null, null, null, null, null, Exception("HTTP " + response.code() + " " + response.message()), null)
            // The return stops the success response below from overwriting the error.
            return
        }
        val data = response.body()
        // The list may be null if the body was empty.
        forumResponse.value = ForumResponse(false, true, data, null, null, null, null, null, null)

    }

    override fun onFailure(call: Call<ArrayList<ForumCategory>>, t: Throwable) {
        // t.cause is null when the throwable has no cause.
        forumResponse.value = ForumResponse(false, false, null, null, null, null, null, t.cause, null)
    }

}
