/*
 * Loads the onboarding flow definition from the bundled generic_onboard.json asset and exposes its
 * nodes as an OnboardFlowEvent. onboardFlowJSON reads the raw text, and genericOnboardingFlow
 * parses it into an OnboardNodeParent with Gson and wraps the node list together with isFromStart.
 * Factory passes the context and flag in at construction so ViewModelProvider can build the view
 * model.
 */
package com.mellatro.ivf.ui.genericonboard.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.mellatro.ivf.ui.api.ResponseTypeAdapterFactory
import com.mellatro.ivf.ui.api.SingleLiveEvent
import com.mellatro.ivf.ui.genericonboard.dto.OnboardFlowEvent
import com.mellatro.ivf.ui.genericonboard.dto.OnboardNodeParent
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.io.ByteArrayOutputStream

class GenericOnboardNodeFlowViewModel(val context: Context, val isFromStart: Boolean) : ViewModel() {

    /**
     * Each access builds a new event and rereads and reparses the asset, and the loading state is
     * replaced by the final state before the event is returned.
     */
    val genericOnboardingFlow: SingleLiveEvent<OnboardFlowEvent>
        get() {
            val onboardNodesLiveEvent = SingleLiveEvent<OnboardFlowEvent>()
            onboardNodesLiveEvent.value = OnboardFlowEvent(isLoading = true)
            val genericOnboardFlowJSON = onboardFlowJSON

            // The configured builder is not used; parsing goes through a plain Gson instance
            val builder = GsonBuilder().registerTypeAdapterFactory(ResponseTypeAdapterFactory())
            val gson = Gson()
            val onboardNodeParent = gson.fromJson<OnboardNodeParent>(genericOnboardFlowJSON, object : TypeToken<OnboardNodeParent>() {}.type)
            // Throws if the parsed JSON has no onboardNodes.
            onboardNodesLiveEvent.value = OnboardFlowEvent(isLoading = false, onboardNodes = onboardNodeParent.onboardNodes!!, isFromStart = isFromStart)
            return onboardNodesLiveEvent
        }


    val onboardFlowJSON: String
        get() {
            val `is` = context.assets.open("generic_onboard.json")
            val buffer = ByteArrayOutputStream()
            // Reads one byte at a time until read() returns -1, then decodes the collected bytes
            // with the platform default charset.
            var nRead: Int = `is`.read()

            while (nRead != -1) {
                buffer.write(nRead)
                nRead = `is`.read()
            }
            `is`.close()

            return buffer.toString()
        }

    fun <T> Gson.fromJson(json: String): OnboardNodeParent? {
        return this.fromJson(json, object : TypeToken<OnboardNodeParent>() {}.type)
    }

    class Factory(private val context: Context, private val isFromStart: Boolean) : ViewModelProvider.Factory {

        /**
         * Returns this view model for whatever modelClass is requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return GenericOnboardNodeFlowViewModel(context, isFromStart) as T
        }
    }
}
