/*
 * Retrofit callback that publishes the outcome of reporting a comment as one ForumResponse event.
 * A successful HTTP status gives success true; a non-2xx status or a network failure gives success
 * false. error stays false in all three cases, so observers can only tell outcomes apart through
 * success.
 */
package com.mellatro.ivf.ui.forum.repository

import com.mellatro.ivf.ui.api.SingleLiveEvent
import com.mellatro.ivf.ui.forum.models.ForumPosts
import com.mellatro.ivf.ui.utils.Log

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReportCommentCallback(private val reportForum: SingleLiveEvent<ForumRepository.ForumResponse>) : Callback<ForumPosts> {
    override fun onResponse(
        call: Call<ForumPosts>,
        response: Response<ForumPosts>
    ) {
        if(response.isSuccessful){
            Log.i("Report Successful")
            reportForum.value = ForumRepository.ForumResponse(error = false, success = true)
        }else{
            reportForum.value = ForumRepository.ForumResponse(error = false, success = false)
        }
    }

    override fun onFailure(call: Call<ForumPosts>, t: Throwable) {
        reportForum.value = ForumRepository.ForumResponse(error = false, success = false)
    }
}
