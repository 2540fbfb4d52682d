/*
 * Records the user's answer for a question node. It replaces the engine's in-memory answer map
 * with this one entry, writes a journey record to Realm under the stored journey id and then calls
 * storeUserJourneyInDatabase. All of this runs on the main dispatcher. A NullPointerException or
 * IllegalStateException stops the save with no error reported.
 */
package com.mellatro.ivf.ui.utils

import com.mellatro.ivf.ui.model.QuestionChoice
import com.mellatro.ivf.ui.model.UserJourneyItems

import io.realm.Realm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.joda.time.DateTime

internal suspend fun JsonNodeViewEngine.storeAnswerSelectionInDatabase(answer: QuestionChoice, nodeId: String) = withContext(Dispatchers.Main) {
    Log.i("Check action :: ${answer.action}")

    try {
        // Clearing first keeps at most one entry in the map, the latest answer.
        questionAnswerMap.clear()
        questionAnswerMap.put(nodeId, answer)
        answerId = answer.id

        // If the engine has no activity, this throws and nothing is stored.
        val currentJourney = PreferenceHelper.defaultPrefs(activity!!)
                .getString(PreferenceHelper.KEY_IVF_USER_JOURNEY_ID, "")

        val userJourney = UserJourneyItems().apply {
            this.nodeId = nodeId
            this.answerId = this@storeAnswerSelectionInDatabase.answerId
            this.currentJourney = currentJourney
            // The timestamp comes from Joda's ISO string of the current instant, reformatted with
            // a zone offset.
            timeStamp = DateUtil.convertDateToFormat(DateTime.now().toString(), "yyyy-MM-dd'T'HH:mm:ssZ")
            resetCounter = 0
        }
        val realm = Realm.getDefaultInstance()
        // The write completes before this instance is closed, so storeUserJourneyInDatabase
        // sees the new node.
        realm.executeTransaction { realm ->
                addNodeInDatabase(currentJourney!!, userJourney, realm)
        }
        realm.close()
        storeUserJourneyInDatabase()
    }catch (n: NullPointerException){

    }catch (n: IllegalStateException){

    }

}

/** Stores the answer to the engine's node, as storeAnswerSelectionInDatabase does. */
internal suspend fun storeAnswerSelection(answer: QuestionChoice, engine: JsonNodeViewEngine, nodeId: String) =
    engine.storeAnswerSelectionInDatabase(answer, nodeId)
