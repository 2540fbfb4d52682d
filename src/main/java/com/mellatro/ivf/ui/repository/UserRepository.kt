/*
 * Wraps the app's REST API, Firebase Auth, the Google and Facebook sign-in SDKs and the local
 * Realm store behind one repository. Most methods create a fresh SingleLiveEvent, set a loading
 * ResponseEvent, and start one asynchronous call. When the call returns, the value becomes a
 * success event carrying the parsed body or a failure event carrying an error, so callers observe
 * the returned event rather than a return value. The sign-in methods connect through their
 * outputs: googleLogin or facebookLogin yields an AuthCredential, firebaseAuth exchanges it for a
 * Firebase ID token, and the verifyFirebase methods send that token to the server for a User.
 * Several profile updates share one endpoint with a body nested under a user key, and the Realm
 * methods work on the first stored User.
 */
package com.mellatro.ivf.ui.repository

import com.mellatro.ivf.ui.api.IvfApiService
import com.mellatro.ivf.ui.api.SingleLiveEvent
import com.mellatro.ivf.ui.model.AgreementData
import com.mellatro.ivf.ui.model.AppUpdate
import com.mellatro.ivf.ui.model.CodeVerify
import com.mellatro.ivf.ui.model.PostAgreement
import com.mellatro.ivf.ui.model.Protocol
import com.mellatro.ivf.ui.model.ProtocolStorage
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PROTOCOL_TYPE
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.gson.Gson
import io.realm.Realm
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

/**
 * Holds only the API service. Each method that returns an event builds a new one, so two calls
 * never share result state, even calls to the same method.
 */
class UserRepository(
    private val remoteDataSourceApiService: IvfApiService
) : UserRepositoryType {

    companion object {
        // Shared instance, created on first request
        var onBoardRepository: UserRepository? = null

        /**
         * Returns the stored instance when one exists, so an apiService passed on later calls is
         * ignored and the first caller's service stays in use until the field is cleared.
         */
        fun getInstance(apiService: IvfApiService): UserRepository {
            if (onBoardRepository == null) {
                onBoardRepository = UserRepository(apiService)
            }
            return onBoardRepository!!
        }

        /**
         * Opens the default Realm, reads the first User row if there is one, and closes that Realm
         * before returning. It returns null when no User is stored.
         */
        fun getUser(): User? {
            val realm = Realm.getDefaultInstance()
            val user = realm.where(User::class.java).findFirst()
            realm.close()
            return user
        }
    }

    /**
     * Answers at once for the plain fields. Only the token case waits on Firebase and sets its
     * result later from a listener.
     */
    override fun firebaseUserInfo(user: FirebaseUser, whichInfo: String): SingleLiveEvent<ResponseEvent> {
        var responseEvent = SingleLiveEvent<ResponseEvent>()
        responseEvent.value = ResponseEvent(isLoading = true)
        // For any whichInfo not listed here, only the loading event is set. The email, phone
        // and name values are carried in firebaseToken, not in separate fields.
        when (whichInfo) {
            "email" -> {
                responseEvent.value = ResponseEvent(isLoading = false, isSuccessful = true, firebaseToken = user.email)
            }
            "phoneNumber" -> {
                responseEvent.value = ResponseEvent(isLoading = false, isSuccessful = true, firebaseToken = user.phoneNumber)
            }
            "token" -> {
                // Passing true makes Firebase fetch a freshly issued ID token instead of reusing a
                // cached one, so the result arrives only after a round trip or a failure.
                user.getIdToken(true)
                        .addOnSuccessListener { result ->
                            responseEvent.value = ResponseEvent(isLoading = false, isSuccessful = true, firebaseToken = result.token)
                        }
                        .addOnFailureListener {
                            // The failure exception is passed whole as the error, unlike the other
                            // cases, which cannot fail.
                            responseEvent.value = ResponseEvent(isLoading = false, isSuccessful = false, error = it)
                        }
            }
            "displayName" -> {
                responseEvent.value = ResponseEvent(isLoading = false, isSuccessful = true, firebaseToken = user.displayName)
            }
            "photoUrl" -> {
                // The photo arrives as a Uri in its own photoUrl field rather than in
                // firebaseToken.
                responseEvent.value = ResponseEvent(isLoading = false, isSuccessful = true, photoUrl = user.photoUrl)
            }
        }
        return responseEvent
    }

    /**
     * Sends the image as one multipart part with the apiKey passed to postProfilePicture
     * unchanged. A successful reply's parsed User becomes the payload.
     */
    fun uploadProfilePicture(apiKey: String, imageFile: RequestBody, filename: String): SingleLiveEvent<ResponseEvent> {

        val responseEvent = SingleLiveEvent<ResponseEvent>()
        responseEvent.postValue(ResponseEvent(isLoading = true))

        // The form field name is sent literally and must match what the server parses. filename
        // becomes the part's filename in its Content-Disposition header, and imageFile supplies
        // the bytes and the content type.
        val multipartImage = MultipartBody.Part.createFormData("profile_picture[imageFile]", filename, imageFile)
        remoteDataSourceApiService.postProfilePicture(
            apiKey, multipartImage
        ).enqueue(object : Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) {
                // Only a successful HTTP response counts as success; error codes pass the response
                // as the error.
                if (response.isSuccessful) {
                    responseEvent.value = ResponseEvent(isLoading = false, isSuccessful = true, user = response.body(), error = null)
                } else {
                    responseEvent.value = ResponseEvent(isLoading = false, isSuccessful = false, error = response)
                }
            }

            // Any transport failure, such as no network or a timeout, reports this fixed message,
            // so the Throwable's cause does not reach observers.
            override fun onFailure(call: Call<User>, t: Throwable) {
                responseEvent.value = ResponseEvent(isLoading = false, isSuccessful = false, error = "Could not connect to server. Please try again later.")
            }
        })
        return responseEvent
    }
    // region Firebase

    override fun firebaseAuth(credential: AuthCredential, auth: FirebaseAuth): SingleLiveEvent<ResponseEvent> {
        val responseLiveData = SingleLiveEvent<ResponseEvent>()

        responseLiveData.postValue(ResponseEvent(isLoading = true))
        auth.signInWithCredential(credential)
                .addOnSuccessListener { result ->
                    result.user?.let { user ->
                        user.getIdToken(true)?.addOnSuccessListener {
                            // A null or empty token counts as failure, so observers never receive
                            // success with an empty firebaseToken.
                            if (it.token.isNullOrEmpty()) {
                                responseLiveData.value = ResponseEvent(isLoading = false, isSuccessful = false, error = "no token")
                            } else {
                                responseLiveData.value = ResponseEvent(isLoading = false, isSuccessful = true, firebaseToken = it.token)
                            }
                            // Logs only whether a token arrived, not the token itself.
                            android.util.Log.i("UserInformation", "FirebaseAuth: token ${if (it.token.isNullOrEmpty()) "missing" else "received"}")
                        }?.addOnFailureListener {
                            responseLiveData.value = ResponseEvent(isLoading = false, isSuccessful = false, error = it.message)
                        }
                    }
                }
                .addOnCanceledListener { responseLiveData.value = ResponseEvent(isLoading = false, isSuccessful = false, error = "cancelled") }
                .addOnFailureListener {
                    android.util.Log.d("FirebaseToken", "signInWithCredential:failure", it)
                    responseLiveData.value = ResponseEvent(isLoading = false, isSuccessful = false, error = it.message)
                }

        return responseLiveData
    }

    /**
     * Turns a finished Google sign-in task into a Firebase credential, passing the ID token and a
     * null access token. Unlike the network methods, this sets the event once, straight away, with
     * no loading stage.
     */
    override fun googleLogin(task: Task<GoogleSignInAccount>): SingleLiveEvent<ResponseEvent> {
        val firebaseResponseLiveData = SingleLiveEvent<ResponseEvent>()
        // task.result is read directly, so the task must already have completed. The non-null
        // assertion throws when the result is null.
        val account = task.result!!
        val credential = GoogleAuthProvider.getCredential(account.idToken, null)
        firebaseResponseLiveData.value = ResponseEvent(isLoading = false, isSuccessful = true, authCredential = credential)
        return firebaseResponseLiveData
    }

    /**
     * Registers the Firebase user with the server by sending the ID token together with the
     * profile, clinic, follow code, device and subscription values. The server's User becomes the
     * success payload.
     */
    override fun verifyFirebaseRegistration(idToken: String, name: String, dob: String?, clinicCode: String, followCode: String, device: String, subscriptionType: String, purchaseJSON: JSONObject?): SingleLiveEvent<ResponseEvent> {
        // Wraps the purchase under purchaseData, so {"a": 1} is sent as {"purchaseData": {"a":
        // 1}}. The wrapper is built even when purchaseJSON is null, but it is only sent when
        // purchaseJSON is present.
        val sampleJSON = JSONObject()
        sampleJSON.put("purchaseData", purchaseJSON)
        var responseLiveData = SingleLiveEvent<ResponseEvent>()
        responseLiveData.postValue(ResponseEvent(isLoading = true))
        // A null or empty dob is sent as an empty string, and a null purchaseJSON is sent as null
        // rather than as an empty wrapper.
        remoteDataSourceApiService.firebaseVerifyRegistration(idToken, name, if (dob.isNullOrEmpty()) "" else dob, clinicCode, followCode, device, subscriptionType, if(purchaseJSON == null) null else sampleJSON)
            .enqueue(object : Callback<User>{
                override fun onResponse(call: Call<User>, response: Response<User>) {
                    Log.i("Response ${response.isSuccessful}")
                    if (response.isSuccessful) {
                        // These result events leave isLoading out, so ResponseEvent's default for
                        // that field applies.
                        responseLiveData.value = ResponseEvent(isSuccessful = true, user = response.body())
                    } else {
                        responseLiveData.value = ResponseEvent(isSuccessful = false, error = response)
                    }
                }

                override fun onFailure(call: Call<User>, t: Throwable) {
                    responseLiveData.value = ResponseEvent(isSuccessful = false, error = "Could not connect to server. Please try again later.")
                }
            })
            return responseLiveData
        }

    /**
     * Exchanges a Firebase ID token and a device value for the server's User. A non-2xx reply
     * passes the whole Response as the error, so observers can read its code and body.
     */
    override fun verifyFirebaseLogin(idToken: String, device: String): SingleLiveEvent<ResponseEvent> {
        var responseLiveData = SingleLiveEvent<ResponseEvent>()
        responseLiveData.postValue(ResponseEvent(isLoading = true))
        remoteDataSourceApiService.firebaseVerifyLogin(idToken, device).enqueue(object: Callback<User>{
            override fun onFailure(call: Call<User>, t: Throwable) {
                android.util.Log.i("UserInformation", "Response ${t.message}")
                // The cause is only logged; observers get the fixed message.
                responseLiveData.value = ResponseEvent(isSuccessful = false, error = "Could not connect to server. Please try again later.")
            }

            override fun onResponse(call: Call<User>, response: Response<User>) {
                // Only the status code is logged, not the body.
                android.util.Log.i("UserInformation", "Response ${response.code()}")
                if (response.isSuccessful) {
                    responseLiveData.value = ResponseEvent(isSuccessful = true, user = response.body())
                } else {
                    responseLiveData.value = ResponseEvent(isSuccessful = false, error = response)
                }
            }
        })
        return responseLiveData
    }

    /**
     * Handled the same way as verifyFirebaseLogin; the two differ only in the endpoint they call.
     */
    override fun verifyFirebaseLoginWithRegistration(idToken: String, device: String): SingleLiveEvent<ResponseEvent> {
        var responseLiveData = SingleLiveEvent<ResponseEvent>()
        responseLiveData.postValue(ResponseEvent(isLoading = true))
        remoteDataSourceApiService.firebaseVerifyLoginWithRegistration(idToken, device).enqueue(object: Callback<User>{
            override fun onFailure(call: Call<User>, t: Throwable) {
                android.util.Log.i("UserInformation", "Response ${t.message}")
                responseLiveData.value = ResponseEvent(isSuccessful = false, error = "Could not connect to server. Please try again later.")
            }

            override fun onResponse(call: Call<User>, response: Response<User>) {
                android.util.Log.i("UserInformation", "Response ${response.code()}")
                if (response.isSuccessful) {
                    responseLiveData.value = ResponseEvent(isSuccessful = true, user = response.body())
                } else {
                    responseLiveData.value = ResponseEvent(isSuccessful = false, error = response)
                }
            }
        })
        return responseLiveData
    }

    /**
     * Nests the code under user, so a code of ABC12 goes to the shared updateProfile endpoint as
     * {"user": {"followCode": "ABC12"}}. toggleFollowCode, updateProfileName and updateFCMID build
     * the same shape with other keys.
     */
    override fun patchUserFollowCode(followCode: String, userToken: String): SingleLiveEvent<ResponseEvent> {
        val responseEvent = SingleLiveEvent<ResponseEvent>()
        responseEvent.postValue(ResponseEvent(isLoading = true))
        val followCodeHashMap = hashMapOf<String, Any>("followCode" to followCode)
        val followCodeHashMapTwo = hashMapOf<String, Any>("user" to followCodeHashMap)
        remoteDataSourceApiService.updateProfile(userToken, followCodeHashMapTwo).enqueue(object:
            Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) {
                if (response.isSuccessful) {
                    responseEvent.value = ResponseEvent(isSuccessful = true, user = response.body())
                } else {
                    responseEvent.value = ResponseEvent(isSuccessful = false, error = response)
                }
            }

            override fun onFailure(call: Call<User>, t: Throwable) {
                responseEvent.value = ResponseEvent(isSuccessful = false, error = "Could not connect to server. Please try again later.")
            }
        })
        return responseEvent
    }

    /**
     * Checks a code with no api key. The body is asserted non-null, so a 2xx reply with an empty
     * body throws inside the callback instead of reaching observers.
     */
    override fun verifyByCode(userCode: String): SingleLiveEvent<ResponseEvent> {
        var responseLiveData = SingleLiveEvent<ResponseEvent>()
        responseLiveData.postValue(ResponseEvent(isLoading = true))
        remoteDataSourceApiService.verifyByCode(userCode).enqueue(object: Callback<CodeVerify> {
            override fun onResponse(call: Call<CodeVerify>, response: Response<CodeVerify>) {
                Log.i("Response ${response.isSuccessful}")
                if (response.isSuccessful) {
                    responseLiveData.value = ResponseEvent(isSuccessful = true, codeVerifyResponse = response.body()!!)
                } else {
                    responseLiveData.value = ResponseEvent(isSuccessful = false, error = response)
                }
            }

            override fun onFailure(call: Call<CodeVerify>, t: Throwable) {
                responseLiveData.value = ResponseEvent(isSuccessful = false, error = "Could not connect to server. Please try again later.")
            }
        })
        return responseLiveData
    }

    /**
     * Follows the same pattern as verifyByCode but is authenticated by apiKey, and success carries
     * a User rather than a CodeVerify body.
     */
    override fun verifyAccountWithCode(apiKey: String, userCode: String): SingleLiveEvent<ResponseEvent> {
        var responseLiveData = SingleLiveEvent<ResponseEvent>()
        responseLiveData.postValue(ResponseEvent(isLoading = true))
        remoteDataSourceApiService.verifyAccountWithCode(apiKey, userCode).enqueue(object: Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) {
                Log.i("Response ${response.isSuccessful}")
                if (response.isSuccessful) {
                    responseLiveData.value = ResponseEvent(isSuccessful = true, user = response.body())
                } else {
                    responseLiveData.value = ResponseEvent(isSuccessful = false, error = response)
                }
            }

            override fun onFailure(call: Call<User>, t: Throwable) {
                responseLiveData.value = ResponseEvent(isSuccessful = false, error = "Could not connect to server. Please try again later.")
            }
        })
        return responseLiveData
    }

    /**
     * Reads the agreement data. agreementCheck calls the same getAgreement endpoint but sets
     * isLoading false on its results and reports a transport failure as the Throwable rather than
     * as a fixed message.
     */
    override fun getAgreementPolicy(apiKey: String): SingleLiveEvent<ResponseEvent> {
        val responseEvent = SingleLiveEvent<ResponseEvent>()
        responseEvent.postValue(ResponseEvent(isLoading = true))
        remoteDataSourceApiService.getAgreement(apiKey).enqueue(object: Callback<AgreementData> {
            override fun onResponse(call: Call<AgreementData>, response: Response<AgreementData>) {
                Log.i("Response ${response.isSuccessful}")
                if (response.isSuccessful) {
                    responseEvent.value = ResponseEvent(isSuccessful = true, agreementData = response.body())
                } else {
                    responseEvent.value = ResponseEvent(isSuccessful = false, error = response)
                }
            }

            override fun onFailure(call: Call<AgreementData>, t: Throwable) {
                responseEvent.value = ResponseEvent(isSuccessful = false, error = "Could not connect to server. Please try again later.")
            }
        })
        return responseEvent
    }

    /**
     * No loading event is set here, so observers see nothing until the server replies. The token
     * goes first and the pin code second in the call to patchClinicCode.
     */
    override fun patchUserClinicCode(pinCode: String, userToken: String): SingleLiveEvent<ResponseEvent> {
        val responseEvent = SingleLiveEvent<ResponseEvent>()
        remoteDataSourceApiService.patchClinicCode(userToken, pinCode).enqueue(object: Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) {
                Log.i("Response ${response.isSuccessful}")
                if (response.isSuccessful) {
                    responseEvent.value = ResponseEvent(isSuccessful = true, user = response.body())
                } else {
                    responseEvent.value = ResponseEvent(isSuccessful = false, error = response)
                }
            }

            override fun onFailure(call: Call<User>, t: Throwable) {
                responseEvent.value = ResponseEvent(isSuccessful = false, error = "Could not connect to server. Please try again later.")
            }
        })
        return responseEvent
    }

    /**
     * Sends the purchase JSON as given, without the purchaseData wrapper that
     * verifyFirebaseRegistration adds. Like patchUserClinicCode, it sets no loading event.
     */
    override fun patchPurchaseData(originalJSON: JSONObject, userToken: String): SingleLiveEvent<ResponseEvent> {
        val responseEvent = SingleLiveEvent<ResponseEvent>()
        remoteDataSourceApiService.patchPurchaseData(userToken, originalJSON).enqueue(object: Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) {
                // The logged body is null on non-2xx replies, because Retrofit parses only
                // successful bodies.
                Log.i("ResponseEventOnboarding", "isSuccess ${response.isSuccessful} body:${response.body()}")
                if (response.isSuccessful) {
                    responseEvent.value = ResponseEvent(isSuccessful = true, user = response.body())
                } else {
                    responseEvent.value = ResponseEvent(isSuccessful = false, error = response)
                }
            }

            override fun onFailure(call: Call<User>, t: Throwable) {
                responseEvent.value = ResponseEvent(isSuccessful = false, error = "Could not connect to server. Please try again later.")
            }
        })
        return responseEvent
    }

    /**
     * Passes the caller's map unchanged to patchUserJourney, so the caller decides the body shape.
     * updateTutorialFlags uses the same endpoint with a map nested under user.
     */
    override fun patchUserData(apiKey: String, userJourneyMap: HashMap<String, Any>): SingleLiveEvent<ResponseEvent> {
        val userResponseEvent = SingleLiveEvent<ResponseEvent>()
        userResponseEvent.value = ResponseEvent(isLoading = true)
        remoteDataSourceApiService.patchUserJourney(apiKey, userJourneyMap).enqueue(object: Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) {
                if (response.isSuccessful) {
                    userResponseEvent.value = ResponseEvent(isLoading = false, isSuccessful = true, user = response.body())
                } else {
                    userResponseEvent.value = ResponseEvent(isLoading = false, isSuccessful = false, error = response)
                }
            }

            override fun onFailure(call: Call<User>, t: Throwable) {
                userResponseEvent.value = ResponseEvent(isLoading = false, isSuccessful = false, error = "Could not connect to server. Please try again later.")
            }
        })
        return userResponseEvent
    }

    /**
     * Posts the follow code with no api key. Every update here goes through postValue, so the
     * values may be set from any thread. A non-2xx reply reports only response.message(), the HTTP
     * reason phrase, and a transport failure uses a different text from the other methods.
     */
    override fun verifyFollowUserJourneyCode(followCode: String): SingleLiveEvent<ResponseEvent> {

        val userResponseEvent = SingleLiveEvent<ResponseEvent>()
        val apiService : IvfApiService = remoteDataSourceApiService!!
        val postFollowCode : Call<User> = apiService.postFollowCode(followCode)

        userResponseEvent.postValue(ResponseEvent(isLoading = true))
        postFollowCode.enqueue(object: Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) {
                if (response.isSuccessful) {
                    // The body is asserted non-null, so a 2xx reply with an empty body throws
                    // instead of producing an event.
                    userResponseEvent.postValue(ResponseEvent(isSuccessful = true, user = response.body()!!))
                }else{
                    userResponseEvent.postValue(ResponseEvent(isSuccessful = false, error = response.message()))
                }
            }

            override fun onFailure(call: Call<User>, t: Throwable) {
                userResponseEvent.postValue(ResponseEvent(isSuccessful = false,
                        error = "Something went wrong. Please try again later."))
            }
        })

        return userResponseEvent
    }

    // endregion

    override fun facebookLogin(callbackManager: CallbackManager): SingleLiveEvent<ResponseEvent> {
        // Registers a callback on the shared LoginManager for callbackManager. Results arrive only
        // after the caller forwards its activity result to that callbackManager, and success turns
        // the access token into a Firebase credential for firebaseAuth.
        val firebaseResponseLiveData = SingleLiveEvent<ResponseEvent>()
        firebaseResponseLiveData.postValue(ResponseEvent(isLoading = true))
        LoginManager.getInstance().registerCallback(callbackManager,
                object : FacebookCallback<LoginResult> {
                    override fun onSuccess(result: LoginResult?) {
                        // The result and its access token are asserted non-null, so a success
                        // without them throws here.
                        val credential = FacebookAuthProvider.getCredential(result?.accessToken!!.token)
                        firebaseResponseLiveData.value = ResponseEvent(isLoading = false, isSuccessful = true, authCredential = credential)
                    }

                    // Cancel only writes a log entry, so observers keep the loading event with no
                    // final value.
                    override fun onCancel() {
                        android.util.Log.i("FacebookToken", "Cancelled")
                    }

                    override fun onError(error: FacebookException?) {
                        android.util.Log.i("FacebookToken", "Error Message:${error?.message}")
                        // The Facebook exception itself goes in error and may be null.
                        firebaseResponseLiveData.value = ResponseEvent(isLoading = false, isSuccessful = false, error = error)
                    }
                })
        return firebaseResponseLiveData
    }

    /**
     * A toggleState of true is sent as {"user": {"enableFollowCode": true}}. Transport failures
     * carry the Throwable, and success asserts a non-null body.
     */
    override fun toggleFollowCode(apiKey: String, toggleState: Boolean): SingleLiveEvent<ResponseEvent> {
        val userResponseEvent = SingleLiveEvent<ResponseEvent>()
        userResponseEvent.value = ResponseEvent(isLoading = true)
        val toggleFollowState = HashMap<String, Any>()
        toggleFollowState["enableFollowCode"] = toggleState
        val toggleFollowStateUpdate = HashMap<String, Any>()
        toggleFollowStateUpdate["user"] = toggleFollowState
        remoteDataSourceApiService.updateProfile(apiKey, toggleFollowStateUpdate).enqueue(object: Callback<User> {
            override fun onFailure(call: Call<User>, t: Throwable) {
                userResponseEvent.value = ResponseEvent(isLoading = false, isSuccessful = false, error = t)
            }

            override fun onResponse(call: Call<User>, response: Response<User>) {
                if (response.isSuccessful) {
                    userResponseEvent.value = ResponseEvent(isLoading = false, isSuccessful = true, user = response.body()!!)
                } else {
                    userResponseEvent.value = ResponseEvent(isLoading = false, isSuccessful = false, error = response)
                }
            }
        })
        return userResponseEvent
    }

    /**
     * Sends {"user": {"name": updatedName}} through updateProfile and handles the result the same
     * way as toggleFollowCode.
     */
    override fun updateProfileName(apiKey: String, updatedName: String): SingleLiveEvent<ResponseEvent> {
        val userResponseEvent = SingleLiveEvent<ResponseEvent>()
        userResponseEvent.postValue(ResponseEvent(isLoading = true))
        val updatedNameJSON = HashMap<String, Any>()
        updatedNameJSON["name"] = updatedName
        val updatedProfileMap = HashMap<String, Any>()
        updatedProfileMap["user"] = updatedNameJSON
        remoteDataSourceApiService.updateProfile(apiKey, updatedProfileMap).enqueue(object: Callback<User> {
            override fun onFailure(call: Call<User>, t: Throwable) {
                userResponseEvent.value = ResponseEvent(isLoading = false, isSuccessful = false, error = t)
            }

            override fun onResponse(call: Call<User>, response: Response<User>) {
                if (response.isSuccessful) {
                    userResponseEvent.value = ResponseEvent(isLoading = false, isSuccessful = true, user = response.body()!!)
                } else {
                    userResponseEvent.value = ResponseEvent(isLoading = false, isSuccessful = false, error = response)
                }
            }
        })
        return userResponseEvent
    }

    /**
     * Sends {"user": {"fcmId": fcmId}} through updateProfile and handles the result the same way
     * as toggleFollowCode.
     */
    override fun updateFCMID(apiKey: String, fcmId: String): SingleLiveEvent<ResponseEvent> {
        val userResponseEvent = SingleLiveEvent<ResponseEvent>()
        userResponseEvent.postValue(ResponseEvent(isLoading = true))
        val updatedFCMJSON = HashMap<String, Any>()
        updatedFCMJSON["fcmId"] = fcmId
        val updatedProfileMap = HashMap<String, Any>()
        updatedProfileMap["user"] = updatedFCMJSON
        remoteDataSourceApiService.updateProfile(apiKey, updatedProfileMap).enqueue(object: Callback<User> {
            override fun onFailure(call: Call<User>, t: Throwable) {
                userResponseEvent.value = ResponseEvent(isLoading = false, isSuccessful = false, error = t)
            }

            override fun onResponse(call: Call<User>, response: Response<User>) {
                if (response.isSuccessful) {
                    userResponseEvent.value = ResponseEvent(isLoading = false, isSuccessful = true, user = response.body()!!)
                } else {
                    userResponseEvent.value = ResponseEvent(isLoading = false, isSuccessful = false, error = response)
                }
            }
        })
        return userResponseEvent
    }

    /**
     * Writes the user in a single transaction; Realm's insertOrUpdate inserts the object or
     * updates an existing one with the same primary key. The given Realm is then closed, so the
     * caller must not use that instance afterwards.
     */
    override fun createOrUpdateUser(user: User, realm: Realm) {

        realm.beginTransaction()
        realm.insertOrUpdate(user)
        realm.commitTransaction()
        realm.close()
    }

    /**
     * Only the fertilityStartDate field name is matched, so any other name runs an empty
     * transaction. A null value skips the transaction entirely, and the given Realm is closed in
     * every case.
     */
    override fun updateSpecifically(fieldName: String, value: String?, realm: Realm) {
        // When no User is stored, currentUser is null and the safe call skips the assignment.
        val currentUser = realm.where(User::class.java).findFirst()
        if (value != null) {
            realm.executeTransaction {
                when (fieldName) {
                    User.UserFields.fertilityStartDate.fieldName -> currentUser?.fertilityStartDate = value
                }
                Log.i("FutureReminder", "ReminderDate: ${currentUser?.fertilityStartDate}")
            }
        }
        realm.close()
    }

    /**
     * Returns the first stored User from the given Realm, or null when the Realm is null or holds
     * no User. Unlike createOrUpdateUser and updateSpecifically, it leaves the Realm open.
     */
    override fun getCurrentUser(realm: Realm?): User? {
        var user: User? = null
        if (realm != null) {
            user = realm?.where(User::class.java)?.findFirst()
        }
        return user
    }

    /**
     * Success asserts a non-null body; getAgreementPolicy explains how the two agreement reads
     * differ.
     */
    override fun agreementCheck(apiKey: String): SingleLiveEvent<ResponseEvent> {
        val responseEvent = SingleLiveEvent<ResponseEvent>()
        responseEvent.value = ResponseEvent(isLoading = true)
        remoteDataSourceApiService.getAgreement(apiKey).enqueue(object: Callback<AgreementData> {
            override fun onFailure(call: Call<AgreementData>, t: Throwable) {
                responseEvent.value = ResponseEvent(isLoading = false, isSuccessful = false, error = t)
            }

            override fun onResponse(call: Call<AgreementData>, response: Response<AgreementData>) {
                if (response.isSuccessful) {
                    responseEvent.value = ResponseEvent(isLoading = false, isSuccessful = true, agreementData = response.body()!!)
                } else {
                    responseEvent.value = ResponseEvent(isLoading = false, isSuccessful = false, error = response)
                }
            }
        }
        )
        return responseEvent
    }

    /**
     * The callbacks are empty and nothing is returned, so the outcome is not reported to the
     * caller. With true and false the body is {"user": {"tutorialMain": true, "tutorialCommunity":
     * false}}.
     */
    override fun updateTutorialFlags(apiKey: String, tutorialMain: Boolean, tutorialCommunity: Boolean) {

        remoteDataSourceApiService.patchUserJourney(apiKey, hashMapOf("user" to hashMapOf("tutorialMain" to tutorialMain, "tutorialCommunity" to tutorialCommunity))).enqueue(object: Callback<User> {
            override fun onFailure(call: Call<User>, t: Throwable) {
                // Left empty
            }

            override fun onResponse(call: Call<User>, response: Response<User>) {
                //Left empty
            }
        })
    }

    /**
     * Sends the page id and version exactly as given. Success carries the PostAgreement body,
     * which is asserted non-null.
     */
    override fun postAgreement(apiKey: String, pageId: Int, currentVersion: Int): SingleLiveEvent<ResponseEvent> {
        val responseEvent = SingleLiveEvent<ResponseEvent>()
        responseEvent.value = ResponseEvent(isLoading = true)
        remoteDataSourceApiService.postAgreement(apiKey, pageId, currentVersion).enqueue(object: Callback<PostAgreement> {
            override fun onFailure(call: Call<PostAgreement>, t: Throwable) {
                responseEvent.value = ResponseEvent(isLoading = false, isSuccessful = false, error = t)
            }

            override fun onResponse(call: Call<PostAgreement>, response: Response<PostAgreement>) {
                if (response.isSuccessful) {
                    responseEvent.value = ResponseEvent(isLoading = false, isSuccessful = true, postAgreement = response.body()!!)
                } else {
                    responseEvent.value = ResponseEvent(isLoading = false, isSuccessful = false, error = response)
                }
            }
        }
        )
        return responseEvent
    }

    /**
     * Fetches the full User only to read its subscriptionType, which is returned in the
     * firebaseToken field. A non-2xx reply carries the raw error body, and a transport failure
     * sets no error value.
     */
    override fun isPurchasedFromServer(apiKey: String): SingleLiveEvent<ResponseEvent> {

        val responseEvent = SingleLiveEvent<ResponseEvent>()
        responseEvent.value = ResponseEvent(isLoading = true)
        // The try covers only building and enqueuing the call; exceptions thrown later inside the
        // callbacks are not caught here.
        try {
            remoteDataSourceApiService.getUser(apiKey).enqueue(object : Callback<User> {
                override fun onResponse(call: Call<User>, response: Response<User>) {

                    if (response.isSuccessful) {
                        // The cast throws when a 2xx reply has an empty body, since a null body
                        // cannot be cast to User.
                        val user = response.body() as User
                        Log.i("PurchaseTesting", "UserServices SubscriptionType: ${user.subscriptionType}")
                        responseEvent.value = ResponseEvent(isLoading = false, isSuccessful = true, firebaseToken = user.subscriptionType)
                    } else {
                        responseEvent.value = ResponseEvent(isLoading = false, isSuccessful = false, error = response.errorBody())
                    }
                }

                override fun onFailure(call: Call<User>, t: Throwable) {
                    responseEvent.value = ResponseEvent(isLoading = false, isSuccessful = false)
                    t.printStackTrace()
                    Log.i("Purchase Response Failure ${t.printStackTrace()}")
                }
            })
        }catch (exc: Throwable){
            responseEvent.value = ResponseEvent(isLoading = false, isSuccessful = false)
            exc.printStackTrace()
            Log.i("Purchase Response Throwable $exc")
        }
        return responseEvent
    }

    override fun reportFile(apiKey: String, report: File): SingleLiveEvent<ResponseEvent> {
        val responseEvent = SingleLiveEvent<ResponseEvent>()
        return responseEvent
    }

    /**
     * Asks the server about updates for the given identifier and version, both passed through as
     * they are, even when null. The success payload is the AppUpdate body, which may itself be
     * null.
     */
    override fun getAppUpdateInfo(identifier: String?, version: String?): SingleLiveEvent<ResponseEvent> {
        val responseEvent = SingleLiveEvent<ResponseEvent>()
        responseEvent.value = ResponseEvent(isLoading = true)
        remoteDataSourceApiService.getAppUpdateInfo(identifier, version).enqueue(object : Callback<AppUpdate> {
            override fun onResponse(call: Call<AppUpdate>, response: Response<AppUpdate>) {
                if (response.isSuccessful){
                    responseEvent.value = ResponseEvent(isLoading = false, isSuccessful = true, appUpdate = response.body())
                }else{
                    responseEvent.value = ResponseEvent(isLoading = false, isSuccessful = false, error = response.errorBody())
                }
            }

            override fun onFailure(call: Call<AppUpdate>, t: Throwable) {
                responseEvent.value = ResponseEvent(isLoading = false, isSuccessful = false, error = t.printStackTrace())
            }

        })
        return responseEvent
    }

    /**
     * Downloads every protocol and keeps those whose type matches protocolType.nameProtocol,
     * ignoring case. Each match is copied into a ProtocolStorage whose content is the protocol
     * content serialised to a JSON string by Gson.
     */
    fun getProtocols(protocolType: PROTOCOL_TYPE): SingleLiveEvent<ResponseEvent> {
        val responseEvent = SingleLiveEvent<ResponseEvent>()
        responseEvent.value = ResponseEvent(isLoading = true, isSuccessful = false)
        try {
            // The date argument is fixed, so every call sends the same request whatever
            // protocolType is.
            remoteDataSourceApiService.getProtocols("1970-01-01").enqueue(object : Callback<ArrayList<Protocol>> {
                override fun onResponse(call: Call<ArrayList<Protocol>>, response: Response<ArrayList<Protocol>>) {
                    if (response.isSuccessful) {

                        val protocols = response.body()
                        // A null or empty list, or a list with no matching type, sets no final
                        // value, so observers keep the loading event.
                        if (protocols != null) {
                            if (protocols.size > 0) {
                                for (protocol in protocols) {
                                    Log.i("Protocol id ::" +protocol.id)
                                    val protocolStorage = ProtocolStorage()
                                    // Each match replaces the event value, so with two protocols
                                    // of the matching type the value left in place is the later
                                    // one in the list.
                                    if (protocol.type.equals(protocolType.nameProtocol, true)) {
                                        protocolStorage.content = Gson().toJson(protocol.content)
                                        protocolStorage.type = protocol.type
                                        protocolStorage.version = protocol.version
                                        protocolStorage.updated = protocol.updated
                                        protocolStorage.created = protocol.created
                                        responseEvent.value = ResponseEvent(isSuccessful = true, isLoading = false, protocol = protocolStorage)
                                    }
                                }

                            }
                        }
                    } else {
                        // The error is the error body's toString text, not its content.
                        responseEvent.value = ResponseEvent(isSuccessful = false, isLoading = false, error = "${response.errorBody()}")
                    }
                }

                override fun onFailure(call: Call<ArrayList<Protocol>>, t: Throwable) {
                    t.printStackTrace()
                    Log.i("sync: Failure ${t.printStackTrace()}")
                    responseEvent.value = ResponseEvent(isLoading = false, isSuccessful = false, error = t.printStackTrace())
                }
            })
        }catch (exc: Throwable){
            exc.printStackTrace()
            responseEvent.value = ResponseEvent(isLoading = false, isSuccessful = false, error = exc.printStackTrace())
        }
        return responseEvent
    }



}
