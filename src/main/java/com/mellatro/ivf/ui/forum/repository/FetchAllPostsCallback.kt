/*
 * Unwraps a paginated post response and posts only its items list in the fourth ForumResponse
 * argument. A missing list and an HTTP error are both reported as failures with a string in the
 * eighth argument.
 */
package com.mellatro.ivf.ui.forum.repository

import com.mellatro.ivf.ui.api.SingleLiveEvent
import com.mellatro.ivf.ui.forum.models.ForumPostPagination
import com.mellatro.ivf.ui.forum.repository.ForumRepository.ForumResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FetchAllPostsCallback (private val forumResponse: SingleLiveEvent<ForumResponse>) : Callback<ForumPostPagination> {
    override fun onResponse(call: Call<ForumPostPagination>, response: Response<ForumPostPagination>) {
        if(response.isSuccessful)
        {
            // Null if either the body or its items are null.
            val data = response.body()?.items
            // An empty but non-null list still counts as success. Only a null list takes the
            // "Empty list" path.
            if(data != null)
            {
                forumResponse.value = ForumResponse(false, true, null, data, null, null, null, null, null)
            }
            else
            {
                forumResponse.value = ForumResponse(false, false, null, null, null, null, null, "Empty list", null)
            }
        }
        else
        {
            // response.message() is the HTTP status text, not the error body.
            forumResponse.value = ForumResponse(false, false, null, null, null, null, null, response.message(), null)
        }
    }

    override fun onFailure(call: Call<ForumPostPagination>, t: Throwable) {
        // Only the cause is passed, which is null when the throwable has none.
        forumResponse.value = ForumResponse(false, false, null, null, null, null, null, t.cause, null)
    }

}
