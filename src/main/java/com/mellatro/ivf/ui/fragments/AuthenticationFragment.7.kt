package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import androidx.fragment.app.Fragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.OnboardingActivity
import com.mellatro.ivf.ui.model.USER_JOURNEY_STATE
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.model.UserJourneyHistoryRootModel
import com.mellatro.ivf.ui.model.UserJourneyModel
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomEdittext
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.google.gson.Gson
import io.realm.Realm
import io.realm.RealmList
import java.io.CharArrayWriter
import java.io.PrintWriter
import java.util.Locale
import org.json.JSONObject

class AuthenticationFragment : Fragment(), VerificationCodeFragment.OnFragmentInteractionListener {

    private var listener: OnFragmentInteractionListener? = null
    private var verificationInProgress = false
    private var storedVerificationId: String? = null


    private lateinit var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks
    private lateinit var resendToken: PhoneAuthProvider.ForceResendingToken


    private var isVerification: Boolean = false


    interface OnFragmentInteractionListener {
        fun onSendVerificationButtonPressed(phoneNumber: String)

        fun onVerified(fromPatch: Boolean)

        fun onCodeSent()

        fun welcomeScreen(user: User)

        fun agreementPolicy(isLogin: Boolean, isFollow: Boolean, user: User?)

        fun redirectToSignIn()

    }

    /**
     * Any method other than "GOOGLE" or "SMS", including an unexpected value, is tracked as
     * "Facebook". The cast throws if the host activity is not an OnboardingActivity.
     */
    private fun trackMixpanelRegisterSuccessOrFailure(regMethodValue:String, regMethodEventProperty:String) {
        if (regMethodValue == "GOOGLE") {
            (activity as OnboardingActivity).mixpanel.track(getString(R.string.onboarding_registration_complete_result), JSONObject().put(regMethodEventProperty, "Google"))
        } else if (regMethodValue == "SMS") {
            (activity as OnboardingActivity).mixpanel.track(getString(R.string.onboarding_registration_complete_result), JSONObject().put(regMethodEventProperty, "SMS"))
        } else {
            (activity as OnboardingActivity).mixpanel.track(getString(R.string.onboarding_registration_complete_result), JSONObject().put(regMethodEventProperty, "Facebook"))
        }
    }


    /**
     * The flag is stored before navigation, so an exit after this point is seen as registered
     * without finished onboarding.
     */
    private fun welcomeFragment(user: User) {
        (requireActivity() as OnboardingActivity).mixpanel.people.set(getString(R.string.track_registration_complete),getString(R.string.track_registration_complete_yes))
        //saving in shared preference that user register but haven't completed onboarding
        PreferenceHelper.isOnboardingInterrupted(requireContext(),true)

        listener?.welcomeScreen(user)

    }

    /**
     * Failing early here means every later listener call can rely on the host activity
     * implementing the interface.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

   /**
    * Rebuilds local state from the server's journey history: every journey and its nodes go into
    * Realm, and only the journey whose id equals currentJourney is written into shared
    * preferences. Any Throwable is swallowed and only logged, so a failure part way through leaves
    * preferences and Realm partly updated.
    */
   private fun setUpCurrentUserJourney(userJourneyHistoryRootModel: UserJourneyHistoryRootModel, isPatient: Boolean) {
        try {
            val sharedPref: SharedPreferences = PreferenceHelper.defaultPrefs(requireContext())
            val journeyModel: RealmList<UserJourneyModel>? = userJourneyHistoryRootModel.journeys
            val currentJourneyId: String? = userJourneyHistoryRootModel.currentJourney

            PreferenceHelper.setIsProtocolLockedInRestartTreatment(requireContext(),userJourneyHistoryRootModel.protocolSelectionLock)

            // When no production reset id is given, the current journey id is used instead. The !!
            // makes a null currentJourney throw, which the outer catch turns into a silent abort
            // before any journey is stored.
            if (userJourneyHistoryRootModel.journeyIdForProductionCycleReset.isNullOrEmpty()){
                PreferenceHelper.setCycleResetJourneyIdForProduction(requireContext(),userJourneyHistoryRootModel.currentJourney!!)
            }else{
                PreferenceHelper.setCycleResetJourneyIdForProduction(requireContext(),userJourneyHistoryRootModel.journeyIdForProductionCycleReset)
            }

            if (!journeyModel.isNullOrEmpty()) {

                for (items in journeyModel) {

                    // A fresh Realm instance is opened and closed per journey. If
                    // addUserJourneyInDatabase or addNodeInDatabase throws, close is skipped
                    // because there is no finally block.
                    val realm = Realm.getDefaultInstance()

                    //Add Journey in Database.
                    addUserJourneyInDatabase(realm, items)

                    // Nodes are stored only when the journey has both items and an id, since the
                    // id is the key they are stored under.
                    if (!items.items.isNullOrEmpty() && !items.id.isNullOrEmpty()) {
                        for (item in items.items!!) {
                            addNodeInDatabase(realm, items.id!!, item, isPatient)
                        }
                    }

                    realm.close()

                    if (items.id.equals(currentJourneyId)) {

                        val itemsList = items.items

                        val journeyStartDate = items.startDate
                        val journeyId = items.id
                        // The !! throws when the current journey has no protocolType, aborting the
                        // rest of the preference writes through the outer catch. Lowercasing uses
                        // the device locale, so the "pregnant" and "discontinue" comparisons below
                        // depend on it.
                        val protocolType = items.protocolType!!.lowercase(Locale.getDefault())
                        val currentStageId = items.lastNode

                        //saving user journey into preferences
                        if (!itemsList.isNullOrEmpty()) {
                            // The same serialized list goes under both the patient key and the
                            // follower key, so either view reads the same journey.
                            PreferenceHelper.set(
                                sharedPref,
                                PreferenceHelper.KEY_USER_JOURNEY,
                                Gson().toJson(itemsList)
                            )
                            PreferenceHelper.set(
                                sharedPref,
                                PreferenceHelper.KEY_USER_JOURNEY_FOLLOWER,
                                Gson().toJson(itemsList)
                            )
                        }


                        // Only ever set to true here; a journey that is not discontinued does not
                        // clear an earlier true value.
                        if (items.state.equals(USER_JOURNEY_STATE.USER_JOURNEY_STATE_DISCONTINUED.cycleState)){
                            PreferenceHelper.setIsUserInDiscontinueState(requireContext(),true)
                        }

                        //storing important pregnancy data
                        PreferenceHelper.set(
                            sharedPref,
                            PreferenceHelper.KEY_IVF_START_DATE,
                            journeyStartDate.toString()
                        )
                        PreferenceHelper.set(
                            sharedPref,
                            PreferenceHelper.KEY_IVF_USER_JOURNEY_ID,
                            journeyId
                        )
                        PreferenceHelper.set(
                            sharedPref,
                            PreferenceHelper.KEY_IVF_USER_JOURNEY_ID_FOLLOWER,
                            journeyId
                        )
                        PreferenceHelper.set(
                            sharedPref,
                            PreferenceHelper.KEY_PROTOCOL_TYPE,
                            protocolType
                        )
                        //saving current stage id
                        PreferenceHelper.set(
                            sharedPref,
                            PreferenceHelper.KEY_CURRENT_STAGE_ID,
                            currentStageId
                        )

                        //saving data in shared user_pref according to user return and patient
                        if (protocolType.equals("pregnant")) {
                            PreferenceHelper.set(sharedPref, PreferenceHelper.KEY_PREGNANT, true)
                        } else if (protocolType.equals("discontinue")) {
                            PreferenceHelper.set(
                                sharedPref,
                                PreferenceHelper.KEY_PROTOCOL_SELECTED,
                                false
                            )
                        }
                        PreferenceHelper.set(
                            sharedPref,
                            PreferenceHelper.KEY_CURRENT_PROTOCOL_TYPE_FOLLOWER,
                            protocolType
                        )

                        // Maps "STAGE_1".."STAGE_5" to "1".."5". Any other stage value, including
                        // null, leaves KEY_STAGE unchanged.
                        when (items.stage) {
                            "STAGE_1" -> PreferenceHelper.set(
                                sharedPref,
                                PreferenceHelper.KEY_STAGE,
                                "1"
                            )

                            "STAGE_2" -> PreferenceHelper.set(
                                sharedPref,
                                PreferenceHelper.KEY_STAGE,
                                "2"
                            )

                            "STAGE_3" -> PreferenceHelper.set(
                                sharedPref,
                                PreferenceHelper.KEY_STAGE,
                                "3"
                            )

                            "STAGE_4" -> PreferenceHelper.set(
                                sharedPref,
                                PreferenceHelper.KEY_STAGE,
                                "4"
                            )

                            "STAGE_5" -> PreferenceHelper.set(
                                sharedPref,
                                PreferenceHelper.KEY_STAGE,
                                "5"
                            )
                        }

                    }
                    // This runs once per journey, outside the current-journey branch, so after any
                    // non-empty history the protocol flag ends up true. That includes the
                    // "discontinue" case, whose false value is overwritten here on the same pass.
                    PreferenceHelper.set(
                        sharedPref,
                        PreferenceHelper.KEY_PROTOCOL_SELECTED,
                        true
                    )
                }

            }
        } catch (t: Throwable) {
            Log.i("Error handle journey")
        }

    }

    /**
     * Resets the state a first visit expects: no protocol selected and an empty stored journey.
     */
    private fun setUpFirstVisitInCurrentUserJourney(){

        val sharePref = PreferenceHelper.defaultPrefs(requireContext())
        PreferenceHelper.set(sharePref,PreferenceHelper.KEY_PROTOCOL_SELECTED,false)//Setting protocol flag false in shared preference
        PreferenceHelper.set(sharePref,PreferenceHelper.KEY_USER_JOURNEY,"")//Setting user journey empty
    }

    private fun handlePhoneAuthCallBack(){
        // Callbacks must be assigned before any phone verification starts, since the lateinit
        // property throws if it is read first.
        callbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            // Auto-retrieval or instant verification skips code entry. The loader is hidden before
            // the UI update and the sign-in.
            override fun onVerificationCompleted(credential: PhoneAuthCredential) {

                verificationInProgress = false
                Log.i("VERIFICATION ON PROGRESS")
                getRealActivity()?.findViewById<View>(R.id.onboardingLoader)?.visibility = View.GONE
                updateUI(STATE_VERIFY_SUCCESS, credential)
                signInWithPhoneAuthCredential(credential)
            }

            override fun onVerificationFailed(e: FirebaseException) {

                Log.w("FIREBASEREGISTRATION", "onVerificationFailed", e)
                verificationInProgress = false

                try {
                    if (e is FirebaseAuthInvalidCredentialsException) {
                        // The invalid-number error is shown only before a code has been sent. Once
                        // isVerification is true, the same exception comes from the code step and
                        // is not shown on the phone field.
                        if (!isVerification) {
                            (view?.findViewById(R.id.edittextPhoneNumber) as (CustomEdittext)).error = resources.getString(R.string.response_invalid_phone_number)
                            AppUtil.showErrorDialog(childFragmentManager, getString(R.string.phone), getString(R.string.response_invalid_phone_number))
                        }
                    } else if (e is FirebaseTooManyRequestsException) {
                        // Firebase has blocked the request. Unusual behavior has been detected from your device
                        Snackbar.make(requireView(), resources.getString(R.string.response_error_message), Snackbar.LENGTH_SHORT).show()
                    }

                    // The stack trace is written into a string so it can be passed to the app Log,
                    // which takes text.
                    val sw = CharArrayWriter()
                    val pw = PrintWriter(sw)
                    e.printStackTrace(pw)
                    pw.close()

                    Log.i("VERIFICATIONFAILURE", sw.toString())

                    getRealActivity()?.findViewById<View>(R.id.onboardingLoader)?.visibility = View.GONE
                    updateUI(STATE_VERIFY_FAILED)
                } catch (e1: IllegalStateException) {
                    e1.printStackTrace()
                } catch (e1: NullPointerException) {
                    e1.printStackTrace()
                }

            }

            override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {

                // Set before changeLayout so that later failures are treated as code-entry errors.
                // The verification id and token are kept for checking the code and resending it.
                isVerification = true
                changeLayout()

                Log.d("FIREBASEREGISTRATION", "onCodeSent:" + verificationId)
                storedVerificationId = verificationId
                resendToken = token

                getRealActivity()?.findViewById<View>(R.id.onboardingLoader)?.visibility = View.GONE
                updateUI(STATE_CODE_SENT)
            }
        }

    }

    /**
     * These values are the states passed to updateUI, and the numbers only need to be distinct
     * from each other.
     */
    private companion object {
        private const val STATE_CODE_SENT = 2
        private const val STATE_VERIFY_FAILED = 3
        private const val STATE_VERIFY_SUCCESS = 4
    }

}
