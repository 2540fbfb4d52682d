/*
 * Lets the onboarding screens reach sign-in, code checks, agreements, profile patches, local Realm
 * user storage and update checks by passing each call straight to a UserRepository. The repository
 * is set through setupOnboardRepository, which has to run before any other method. Most methods
 * return the repository's SingleLiveEvent<ResponseEvent>, so the caller observes a single result
 * for each request.
 */
package com.mellatro.ivf.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.mellatro.ivf.ui.api.SingleLiveEvent
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.repository.ResponseEvent
import com.mellatro.ivf.ui.repository.UserRepository
import com.facebook.CallbackManager
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

import io.realm.Realm

import org.json.JSONException
import org.json.JSONObject

import java.util.HashMap

class OnBoardViewModel : ViewModel() {
    /**
     * Stays null until setupOnboardRepository runs. While it is null, methods that use !! throw
     * NullPointerException, but patchUserData, updateSpecifically and getCurrentUser use ?. and
     * return null instead.
     */
    private var onBoardRepository: UserRepository? = null
    /**
     * Holds a pager height for observers. It starts with no value and nothing in this class writes
     * to it.
     */
    var viewPagerHeight = MutableLiveData<Int>()

    /**
     * Can be called again to swap repositories. Passing null makes later !! calls throw.
     */
    fun setupOnboardRepository(onBoardRepository: UserRepository?){
        this.onBoardRepository = onBoardRepository
    }

    fun firebaseAuth(credential: AuthCredential, auth: FirebaseAuth)
    :SingleLiveEvent<ResponseEvent> = onBoardRepository!!.firebaseAuth(credential, auth)

    fun getFirebaseUserInfo(user: FirebaseUser, whichInfo: String)
    :SingleLiveEvent<ResponseEvent> = onBoardRepository!!.firebaseUserInfo(user, whichInfo)

    fun googleLogin(task: Task<GoogleSignInAccount>)
    :SingleLiveEvent<ResponseEvent> = onBoardRepository!!.googleLogin(task)

    fun facebookLogin(callbackManager: CallbackManager)
    :SingleLiveEvent<ResponseEvent> = onBoardRepository!!.facebookLogin(callbackManager)

    /**
     * The platform argument is fixed to "ANDROID", so callers supply only the token.
     */
    fun verifyFirebaseLogin(idToken: String)
    :SingleLiveEvent<ResponseEvent> = onBoardRepository!!.verifyFirebaseLogin(idToken, "ANDROID")

    @Throws(JSONException::class)
    fun verifyFirebaseRegistration(idToken: String, name: String, dob: String?, clinicCode: String,
    followCode: String, device: String , subscriptionType: String, purchaseJSON: JSONObject?)
    :SingleLiveEvent<ResponseEvent> = onBoardRepository!!.verifyFirebaseRegistration(idToken, name, dob, clinicCode, followCode, device, subscriptionType, purchaseJSON)

    fun verifyByCode(userCode: String)
            : SingleLiveEvent<ResponseEvent> = onBoardRepository!!.verifyByCode(userCode)

    fun verifyAccountWithCode(apiKey: String, userCode: String)
            : SingleLiveEvent<ResponseEvent> = onBoardRepository!!.verifyAccountWithCode(apiKey, userCode)

    fun getAgreementPolicy(apiKey: String)
            :SingleLiveEvent<ResponseEvent> = onBoardRepository!!.getAgreementPolicy(apiKey)

    fun postAgreement(apiKey: String, pageID: Int, currentVersion: Int)
            :SingleLiveEvent<ResponseEvent> = onBoardRepository!!.postAgreement(apiKey, currentVersion, pageID)

    fun patchUserClinicCode(pinCode: String, userToken: String)
            :SingleLiveEvent<ResponseEvent> = onBoardRepository!!.patchUserClinicCode(pinCode, userToken)

    fun patchPurchaseData(originalJSON: JSONObject, userToken: String)
    :SingleLiveEvent<ResponseEvent> = onBoardRepository!!.patchPurchaseData(originalJSON, userToken)

    fun patchUserData(apiKey: String, userJourneyMap: HashMap<String, Any>)
    :SingleLiveEvent<ResponseEvent>? = onBoardRepository?.patchUserData(apiKey, userJourneyMap)

    fun patchUserFollowCode(followCode: String, userToken: String)
            :SingleLiveEvent<ResponseEvent> = onBoardRepository!!.patchUserFollowCode(followCode, userToken)

    fun verifyFollowUserJourneyCode(followCode: String) :SingleLiveEvent<ResponseEvent> = onBoardRepository!!.verifyFollowUserJourneyCode(followCode)

    /**
     * Unlike getCurrentUser and updateSpecifically, this throws instead of yielding null when no
     * repository has been set.
     */
    fun createOrUpdateUser(user: User,realm: Realm) = onBoardRepository!!.createOrUpdateUser(user,realm)

    fun updateSpecifically(fieldName: String, value: String?, realm: Realm) = onBoardRepository?.updateSpecifically(fieldName,value,realm)

    fun getCurrentUser(realm: Realm?): User? = onBoardRepository?.getCurrentUser(realm)

    fun getAppUpdateInfo(identifier: String?, version: String?)
    :SingleLiveEvent<ResponseEvent> = onBoardRepository!!.getAppUpdateInfo(identifier,version)

}
