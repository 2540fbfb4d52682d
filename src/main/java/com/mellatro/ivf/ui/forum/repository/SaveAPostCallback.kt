/*
 * Retrofit callback that reports the result of saving a post through one ForumResponse event. Only
 * a successful status carries the response body as post, which may still be null; other statuses
 * and network failures send success false with error false and no post.
 */
package com.mellatro.ivf.ui.forum.repository

import com.mellatro.ivf.ui.api.SingleLiveEvent
import com.mellatro.ivf.ui.forum.models.ForumPosts

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SaveAPostCallback(private val forumResponse: SingleLiveEvent<ForumRepository.ForumResponse>): Callback<ForumPosts> {
    override fun onResponse(call: Call<ForumPosts>, response: Response<ForumPosts>) {
        if(response.isSuccessful){
            forumResponse.value = ForumRepository.ForumResponse(error = false, success = true, post = response.body())
        }else{
            forumResponse.value = ForumRepository.ForumResponse(error = false, success = false)
        }
    }

    override fun onFailure(call: Call<ForumPosts>, t: Throwable) {
        forumResponse.value = ForumRepository.ForumResponse(error = false, success = false)
    }
}
