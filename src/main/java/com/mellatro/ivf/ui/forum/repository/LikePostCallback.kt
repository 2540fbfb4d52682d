/*
 * Reports a like-post result: the updated post goes in the seventh ForumResponse argument, and the
 * second argument flags success.
 */
package com.mellatro.ivf.ui.forum.repository

import com.mellatro.ivf.ui.api.SingleLiveEvent
import com.mellatro.ivf.ui.forum.models.ForumPosts
import com.mellatro.ivf.ui.forum.repository.ForumRepository.ForumResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LikePostCallback(private val forumResponse: SingleLiveEvent<ForumResponse>) : Callback<ForumPosts> {
    override fun onResponse(call: Call<ForumPosts>, response: Response<ForumPosts>) {
        if(response.isSuccessful)
        {
            val data = response.body()
            // data can be null if the body is empty.
            forumResponse.value = ForumResponse(false, true, null, null, null, null, data, null, null)
        }
        else
        {
            // No error detail is passed, so observers can tell only from the false flag.
            forumResponse.value = ForumResponse(false, false, null, null, null, null, null, null, null)
        }
    }

    override fun onFailure(call: Call<ForumPosts>, t: Throwable) {
        // Transport failures look the same to observers as HTTP errors, because both carry no
        // error value.
        forumResponse.value = ForumResponse(false, false, null, null, null, null, null, null, null)
    }

}
