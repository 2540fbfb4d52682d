/*
 * Two public constructors make two kinds of instance: one with a Realm for the reads, one with an
 * API service for votes. A method of the other kind reaches a null through !! and throws
 * NullPointerException. Reads answer at once with an event that already holds the result; a vote
 * answers loading first and its result when the Retrofit callback runs.
 */
package com.mellatro.ivf.ui.repository

import com.mellatro.ivf.ui.api.IvfApiService
import com.mellatro.ivf.ui.api.SingleLiveEvent
import com.mellatro.ivf.ui.model.ComingSoon
import com.mellatro.ivf.ui.model.GenericResponse
import io.realm.Realm
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The upcoming features kept in Realm, and votes for them through the API.
 */
class ComingSoonRepository private constructor(private val realm: Realm?, private val apiService: IvfApiService?) {

    /**
     * For getUpcomingFeatures, getFeature and isComingSoonSectionEnabled.
     */
    constructor(realm: Realm) : this(realm, null)

    /**
     * For voteAFeature only.
     */
    constructor(apiService: IvfApiService) : this(null, apiService)

    /**
     * The enabled features copied into an ArrayList, so the list doesn't change later with Realm.
     */
    fun getUpcomingFeatures(): SingleLiveEvent<ComingSoonResponseEvent> = answer(
        ComingSoonResponseEvent(isSuccess = true, responseComingSoon = ArrayList(features()))
    )

    fun getFeature(id: Int): SingleLiveEvent<ComingSoonResponseEvent> {
        val feature = realm!!.where(ComingSoon::class.java).equalTo("id", id).findFirst()
        // isSuccess is false only when no stored feature has that id; the lookup ignores enabled.
        return answer(ComingSoonResponseEvent(isSuccess = feature != null, responseFeature = feature))
    }

    fun voteAFeature(apiKey: String, id: String): SingleLiveEvent<ComingSoonResponseEvent> {
        val event = SingleLiveEvent<ComingSoonResponseEvent>()
        // Loading is set before the call is queued, so an early observer sees it first.
        event.value = ComingSoonResponseEvent(isLoading = true)
        apiService!!.voteAFeature(apiKey, id).enqueue(object : Callback<GenericResponse> {
            override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
                event.value = if (response.isSuccessful) {
                    // A 2xx counts as success even when the body is null.
                    ComingSoonResponseEvent(isSuccess = true, responseVoted = response.body())
                } else {
                    // The error body read as a string; it is null when there is no body.
                    ComingSoonResponseEvent(error = response.errorBody()?.string())
                }
            }

            override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                // On a network failure the error is the Throwable's message, which can be null.
                event.value = ComingSoonResponseEvent(error = t.message)
            }
        })
        return event
    }

    /** The section shows while there is an enabled feature. */
    fun isComingSoonSectionEnabled(): SingleLiveEvent<Boolean> =
        SingleLiveEvent<Boolean>().apply { value = features().isNotEmpty() }

    /**
     * Shared by the list and the section check, so both see the same enabled features.
     */
    private fun features() = realm!!.where(ComingSoon::class.java).equalTo("enabled", true).findAll()

    private fun answer(event: ComingSoonResponseEvent) = SingleLiveEvent<ComingSoonResponseEvent>().apply { value = event }
}
