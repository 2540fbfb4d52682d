/*
 * Declares the contract for user data operations, covering Firebase, Google and Facebook sign-in,
 * server verification of codes and registrations, profile and purchase updates, agreements and
 * local Realm storage of the current user. Every network-style operation returns a SingleLiveEvent
 * of ResponseEvent that callers observe for the outcome. Local operations take a Realm from the
 * caller and return directly: getCurrentUser returns a nullable User, while updateSpecifically and
 * createOrUpdateUser return nothing. updateTutorialFlags also returns nothing, so callers get no
 * event for it.
 */
package com.mellatro.ivf.ui.repository

import com.mellatro.ivf.ui.api.SingleLiveEvent
import com.mellatro.ivf.ui.model.User
import com.facebook.CallbackManager
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

import io.realm.Realm

import java.io.File

import org.json.JSONException
import org.json.JSONObject

/**
 * Abstraction layer of user data operations
 */
interface UserRepositoryType {
    /*Firebase auth*/
    fun firebaseAuth(credential: AuthCredential, auth: FirebaseAuth): SingleLiveEvent<ResponseEvent>
    /**
     * whichInfo is a plain String, so the interface does not limit which values callers may pass.
     */
    fun firebaseUserInfo(user: FirebaseUser, whichInfo: String): SingleLiveEvent<ResponseEvent>
    fun verifyFirebaseLogin(idToken: String, device: String): SingleLiveEvent<ResponseEvent>
    fun updateFCMID(apiKey: String, fcmId: String): SingleLiveEvent<ResponseEvent>
    fun toggleFollowCode(apiKey: String, toggleState: Boolean): SingleLiveEvent<ResponseEvent>
    fun reportFile(apiKey: String, report: File): SingleLiveEvent<ResponseEvent>
    /**
     * Both arguments are nullable, so implementations must accept a missing identifier or version.
     */
    fun getAppUpdateInfo(identifier: String?, version: String?): SingleLiveEvent<ResponseEvent>
    @Throws(JSONException::class)
    fun verifyFirebaseRegistration(idToken: String, name: String, dob: String?, clinicCode: String,
                                   followCode: String, device: String, subscriptionType: String,
                                   purchaseJSON:JSONObject?): SingleLiveEvent<ResponseEvent>
    fun verifyFirebaseLoginWithRegistration(idToken: String, device: String):SingleLiveEvent<ResponseEvent>
    fun verifyFollowUserJourneyCode(followCode: String): SingleLiveEvent<ResponseEvent>
    fun verifyByCode(userCode: String): SingleLiveEvent<ResponseEvent>

    /**
     * The Realm is nullable here, unlike updateSpecifically and createOrUpdateUser, which require
     * one.
     */
    fun getCurrentUser(realm: Realm?): User?
    fun googleLogin(task: Task<GoogleSignInAccount>): SingleLiveEvent<ResponseEvent>
    fun facebookLogin(callbackManager: CallbackManager):SingleLiveEvent<ResponseEvent>
    /**
     * Returns nothing, so the caller sees no result event; value may be null.
     */
    fun updateSpecifically(fieldName:String, value:String?, realm: Realm)
    /**
     * Takes a java.util.HashMap of field names to arbitrary values for a partial update.
     */
    fun patchUserData(apiKey: String, userJourneyMap: java.util.HashMap<String, Any>): SingleLiveEvent<ResponseEvent>
    fun updateProfileName(apiKey: String, updatedName: String): SingleLiveEvent<ResponseEvent>
    fun createOrUpdateUser(user: User, realm: Realm)
    fun getAgreementPolicy(userToken: String): SingleLiveEvent<ResponseEvent>
    fun postAgreement(apiKey: String, currentVersion:Int, pageID:Int): SingleLiveEvent<ResponseEvent>
    fun agreementCheck(apiKey: String):SingleLiveEvent<ResponseEvent>
    /**
     * Returns no event, so the caller cannot observe whether the update succeeded.
     */
    fun updateTutorialFlags(apiKey: String, tutorialMain:Boolean, tutorialCommunity:Boolean)
    fun patchPurchaseData(originalJSON: JSONObject, userToken: String):SingleLiveEvent<ResponseEvent>
    fun verifyAccountWithCode(apiKey: String, userCode: String):SingleLiveEvent<ResponseEvent>
    fun patchUserClinicCode(pinCode:String, userToken: String):SingleLiveEvent<ResponseEvent>
    fun patchUserFollowCode(followCode:String, userToken: String):SingleLiveEvent<ResponseEvent>
    fun isPurchasedFromServer(apiKey: String):SingleLiveEvent<ResponseEvent>
}
