/*
 * Sends settings changes to the server through a UserRepository built when the ViewModel is
 * created: the follow-code toggle, a new profile name, a report file and a messaging id. Each call
 * returns a SingleLiveEvent<ResponseEvent> for the screen to observe.
 */
package com.mellatro.ivf.ui.viewmodel

import androidx.lifecycle.ViewModel

import com.mellatro.ivf.ui.api.IvfRemoteDataService
import com.mellatro.ivf.ui.api.SingleLiveEvent
import com.mellatro.ivf.ui.model.UserDao
import com.mellatro.ivf.ui.repository.ResponseEvent
import com.mellatro.ivf.ui.repository.UserRepository

import io.realm.Realm

import java.io.File

class SettingsViewModel : ViewModel() {

    var userRepository: UserRepository? = null

    init {
        val apiService = IvfRemoteDataService().apiService
        // Realm.getDefaultInstance only works after Realm has been initialized in the app, so
        // creating this ViewModel earlier throws.
        val realm: Realm = Realm.getDefaultInstance()
        UserDao(realm)
        userRepository = UserRepository.getInstance(apiService)
    }

    fun postToggleFollowCode(apiKey:String,
                             toggleState: Boolean): SingleLiveEvent<ResponseEvent> {
       return  userRepository!!.toggleFollowCode(apiKey,toggleState)
    }

    fun postUpdateProfile(apiKey: String,
                          updatedName: String): SingleLiveEvent<ResponseEvent> {
        return  userRepository!!.updateProfileName(apiKey,updatedName)
    }
    fun postReportFile(apiKey: String,
                       report: File): SingleLiveEvent<ResponseEvent> {
        return  userRepository!!.reportFile(apiKey,report)
    }

    /**
     * Returns the repository's event directly, like the block-bodied methods above.
     */
    fun postFCBIdINServer(apiKey: String ,fcmId: String): SingleLiveEvent<ResponseEvent> =
        userRepository!!.updateFCMID(apiKey,fcmId)


}
