/*
 * Receives responses to a ForumPosts call and does nothing with a success or a failure.
 */
package com.mellatro.ivf.ui.forum.repository

import com.mellatro.ivf.ui.forum.models.ForumPosts

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetPostBySlugCallback : Callback<ForumPosts> {

    override fun onFailure(call: Call<ForumPosts>, t: Throwable) {
    }

    override fun onResponse(call: Call<ForumPosts>, response: Response<ForumPosts>) {
    }

}
