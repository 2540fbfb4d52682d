/*
 * On a message-detail response, marks the matching MESSAGE notification as seen and stores the
 * detail in Realm in one transaction, then posts the detail in the ninth ForumResponse argument.
 */
package com.mellatro.ivf.ui.forum.repository

import com.mellatro.ivf.ui.api.SingleLiveEvent
import com.mellatro.ivf.ui.forum.models.ForumNotification
import com.mellatro.ivf.ui.forum.models.MessageDetail
import com.mellatro.ivf.ui.forum.repository.ForumRepository.ForumResponse

import io.realm.Realm

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FetchMessageDetailCallback(private val forumResponse: SingleLiveEvent<ForumResponse>, private val messageId: String) : Callback<MessageDetail> {
    override fun onResponse(call: Call<MessageDetail>, response: Response<MessageDetail>) {
        val data = response.body()
        // Each getDefaultInstance call must be paired with the close below.
        val defaultInstance = Realm.getDefaultInstance()
        // Runs only when a body arrived. executeTransaction runs synchronously, so both writes
        // finish before close.
        if (data != null) defaultInstance.executeTransaction {realm ->
            realm.where(ForumNotification::class.java).equalTo("notificationType",
            "MESSAGE").equalTo("messageBodyId", messageId).findFirst()?.seen = true
            // Inserts the detail or replaces the stored one with the same primary key.
            realm.copyToRealmOrUpdate(data)
        }
        defaultInstance.close()

        // Success is posted even when data is null, because isSuccessful is not checked.
        forumResponse.value = ForumResponse(false, true, null, null, null, null, null, null, data)

    }

    override fun onFailure(call: Call<MessageDetail>, t: Throwable) {
        // The error is t.cause, which can be null.
        forumResponse.value = ForumResponse(false, false, null, null, null, null, null, t.cause, null)
    }

}
