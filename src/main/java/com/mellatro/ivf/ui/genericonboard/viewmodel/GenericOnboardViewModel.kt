/*
 * Forwards onboarding network and storage calls to the UserRepository given at construction and
 * returns its SingleLiveEvent results for the UI to observe. Every method except patchUserData
 * throws when the repository is null; patchUserData returns null instead.
 */
package com.mellatro.ivf.ui.genericonboard.viewmodel

import androidx.lifecycle.ViewModel
import com.mellatro.ivf.ui.api.SingleLiveEvent
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.repository.ResponseEvent
import com.mellatro.ivf.ui.repository.UserRepository
import io.realm.Realm
import java.util.HashMap

class GenericOnboardViewModel(private var genericOnBoardRepository: UserRepository?) : ViewModel() {

    fun getAgreementPolicy(apiKey: String): SingleLiveEvent<ResponseEvent> {
        return genericOnBoardRepository!!.getAgreementPolicy(apiKey)
    }

    fun postAgreement(apiKey: String, pageID: Int, currentVersion: Int): SingleLiveEvent<ResponseEvent> {
        // The repository takes currentVersion before pageID, the reverse of this method's
        // parameter order.
        return genericOnBoardRepository!!.postAgreement(apiKey, currentVersion, pageID)
    }

    fun verifyAccountWithCode(apiKey: String, userCode: String): SingleLiveEvent<ResponseEvent> {
        return genericOnBoardRepository!!.verifyAccountWithCode(apiKey, userCode)
    }

    fun patchUserData(apiKey: String, userJourneyMap: HashMap<String, Any>): SingleLiveEvent<ResponseEvent>? {
        return genericOnBoardRepository?.patchUserData(apiKey, userJourneyMap)
    }

    /**
     * Returns nothing; the repository works on the Realm instance the caller passes in.
     */
    fun createOrUpdateUser(user: User, realm: Realm) {
        genericOnBoardRepository!!.createOrUpdateUser(user, realm)
    }
}
