/*
 * Reports a fetch-by-id result: the post goes in the seventh ForumResponse argument on success,
 * otherwise an error value goes in the eighth.
 */
package com.mellatro.ivf.ui.forum.repository

import com.mellatro.ivf.ui.api.SingleLiveEvent
import com.mellatro.ivf.ui.forum.models.ForumPosts
import com.mellatro.ivf.ui.forum.repository.ForumRepository.ForumResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FetchPostByIdCallback (private val forumResponse: SingleLiveEvent<ForumResponse>) : Callback<ForumPosts> {
    override fun onResponse(call: Call<ForumPosts>, response: Response<ForumPosts>) {
        if(response.isSuccessful)
            // The body may still be null on a successful response.
            forumResponse.value = ForumResponse(false, true, null,  null, null,  null, response.body(), null, null)
        else
        {
            // The raw error body is passed as the error.
            forumResponse.value = ForumResponse(false, false, null, null, null, null, null, response.errorBody(), null)
        }
    }

    override fun onFailure(call: Call<ForumPosts>, t: Throwable) {
        // A transport failure passes t.cause, null when there is no cause.
        forumResponse.value = ForumResponse(false, false, null, null, null, null, null, t.cause, null)
    }
}
