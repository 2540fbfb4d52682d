/*
 * Turns the result of a create-post call into one ForumResponse on the shared event: the second
 * argument is the success flag, the seventh holds the returned post and the eighth holds an error
 * value.
 */
package com.mellatro.ivf.ui.forum.repository

import com.mellatro.ivf.ui.api.SingleLiveEvent
import com.mellatro.ivf.ui.forum.models.ForumPosts
import com.mellatro.ivf.ui.forum.repository.ForumRepository.ForumResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreatePostCallback(private val forumResponse: SingleLiveEvent<ForumResponse>) : Callback<ForumPosts> {
    override fun onResponse(call: Call<ForumPosts>, response: Response<ForumPosts>) {
        if(response.isSuccessful)
        {
            val data = response.body()
            // body() can be null even on a successful response, and then the post slot is null
            // too.
            forumResponse.value = ForumResponse(false, true, null, null, null, null, data, null, null)
        }
        else
        {
            // An HTTP error passes the raw error body as the error value.
            forumResponse.value = ForumResponse(false, false, null, null, null, null, null, response.errorBody(), null)
        }
    }

    override fun onFailure(call: Call<ForumPosts>, t: Throwable) {
        // A transport failure passes only the throwable's message string.
        forumResponse.value = ForumResponse(false, false, null, null, null, null, null, t.message, null)
    }
}
