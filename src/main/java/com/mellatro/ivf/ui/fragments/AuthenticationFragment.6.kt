package com.mellatro.ivf.ui.fragments

import android.widget.Toast
import androidx.fragment.app.Fragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.OnboardingActivity
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.repository.ResponseEvent
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PURCHASE_STATUS
import com.mellatro.ivf.ui.utils.PURCHASE_TYPE
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.SUBSCRIPTION_USER_TYPE
import com.mellatro.ivf.ui.utils.USER_TYPE
import com.mellatro.ivf.ui.utils.UserServices
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import io.realm.Realm
import retrofit2.Response

class AuthenticationFragment : Fragment(), VerificationCodeFragment.OnFragmentInteractionListener {
    private var isFollow: Boolean = false
    private var isLogin: Boolean = false
    private var clinicCode: String? = null
    private var listener: OnFragmentInteractionListener? = null

    interface OnFragmentInteractionListener {
        fun onVerified(fromPatch: Boolean)
        fun onSendVerificationButtonPressed(phoneNumber: String)
        fun onCodeSent()
        fun agreementPolicy(
            isLogin: Boolean,
            isFollow: Boolean,
            user: User?
        )

        fun redirectToSignIn()
        fun welcomeScreen(user: User)
    }

    // Handles the authentication result: loading and error dialogs, storing user details and
    // preferences, analytics, and the follow-up navigation.
    private fun handleServerResponseForAuthentication(serverResponse: ResponseEvent) {
        if (serverResponse.isLoading) {
            //Show loading indicator
            AppUtil.showLoadingDialog(requireActivity())
        } else {
            if (serverResponse.isSuccess) {
                AppUtil.closeLoadingDialog(requireActivity())
                val user: User? = serverResponse.serverResponseData
                android.util.Log.i("UserInformation", "Name: ${user?.name}")
                android.util.Log.i("UserInformation", "Id: ${user?.id}")
                android.util.Log.i("UserInformation", "Clinic Code: ${user?.clinicCode}")
                android.util.Log.i("UserInformation", "Email: ${user?.email}")
                android.util.Log.i("UserInformation", "SubscriptionType: ${user?.subscriptionType}")
                android.util.Log.i("UserInformation", "dob: ${user?.dob}")
                PreferenceHelper.isTutorialShown(requireContext(), user?.tutorialMain)
                PreferenceHelper.isTutorialNewFeatureCommunityShown(requireContext(), user?.tutorialCommunity)
                PreferenceHelper.isCommunityWelcomeScreenViewed(requireContext(), user?.communityWelcomeScreenViewed)
                PreferenceHelper.isPersonalBoardWelcomeScreenViewed(requireContext(), user?.personalBoardWelcomeScreenViewed)
                // A returning user is one whose account already has a journey history, a name and
                // a date of birth; anyone missing any of these is treated as a new registration.
                isLogin = (user?.userJourneyHistory != null && !user.name.isNullOrEmpty() && !user.dob.isNullOrEmpty())
                // Registration success is tracked only for new registrations that report a method,
                // so logins never produce a registration event.
                if (!isLogin && user?.registrationMethod != null) {
                    trackMixpanelRegisterSuccessOrFailure(user.registrationMethod!!, getString(R.string.onboarding_registration_method_event_property))
                }
                if (user?.clinic != null) {
                    PreferenceHelper.setClinicId(requireContext(), user.clinic!!.id)
                }
                var subscriptionUserSignupDate: String? = null
                // Any purchase at all, whatever its status, removes the free trial; only an absent
                // or empty list keeps it available.
                if ((user?.purchases?.isEmpty()) == false){
                    PreferenceHelper.isFreeTrialAvailable(requireContext(), false)
                    for (purchase in user?.purchases!!) {
                        // Every purchase that is neither cancelled nor expired overwrites the
                        // stored purchase type, so when several qualify the last one in the list
                        // wins. Products outside the four known ids leave it unchanged.
                        if(purchase.status != PURCHASE_STATUS.CANCELLED.status && purchase.status != PURCHASE_STATUS.EXPIRED.status) {
                            when (purchase.product) {
                                UserServices.PURCHASE_ID -> PreferenceHelper.setPurchaseType(requireContext(), PURCHASE_TYPE.ONE_TIME.purchaseType)

                                UserServices.MONTHLY_SUBSCRIPTION_ID -> PreferenceHelper.setPurchaseType(requireContext(), PURCHASE_TYPE.MONTHLY.purchaseType)

                                UserServices.QUARTERLY_SUBSCRIPTION_ID -> PreferenceHelper.setPurchaseType(requireContext(), PURCHASE_TYPE.QUARTERLY.purchaseType)

                                UserServices.YEARLY_SUBSCRIPTION_ID -> PreferenceHelper.setPurchaseType(requireContext(), PURCHASE_TYPE.YEARLY.purchaseType)

                            }
                        }
                    }
                    // Returning users are identified with the existing id, while new registrations
                    // create an alias from the same id.
                    if(isLogin){
                        UserServices.revenueCatIdentify((user.id).toString(), requireContext())
                    } else{
                        UserServices.revenueCatCreateAlias((user.id).toString(), requireContext())
                    }
                }else {
                    PreferenceHelper.isFreeTrialAvailable(requireContext(), true)
                }
                if (user?.clinic != null) {
                    PreferenceHelper.setClinicInfo(requireContext(), user.clinicCode, user.clinicName)
                }
                // The non-null assertion throws if the response carried no user; the earlier steps
                // tolerate a null user, but this is where that tolerance ends.
                if (user!!.subscriptionType != SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_NOSUB.userType) {
                    val userViewModel = onBoardingViewModel!!
                    val realm = Realm.getDefaultInstance()
                    userViewModel.createOrUpdateUser(user, realm)
                    PreferenceHelper.setUser(requireActivity(), user)
                    if (user.userType!! == USER_TYPE.PATIENT.userType) {
                        if (user.userJourneyHistory != null) {
                            setUpCurrentUserJourney(user.userJourneyHistory!!, true)
                        } else {
                            setUpFirstVisitInCurrentUserJourney()
                        }
                        com.mellatro.ivf.ui.utils.Log.i("PurchaseTesting", "Subscription Type in Authentication: ${PreferenceHelper.subscriptionType(requireContext())}")
                        // Paid users without a clinic code keep the created date of the last
                        // non-cancelled, non-expired purchase, which is later sent to Mixpanel as
                        // the subscription start date.
                        if (user.subscriptionType == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID.userType && user.clinicCode.isNullOrEmpty()) {
                            PreferenceHelper.setSubscriptionType(requireContext(), SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID.userType)
                            for (purchase in user.purchases!!) {
                                if(purchase.status != PURCHASE_STATUS.CANCELLED.status && purchase.status != PURCHASE_STATUS.EXPIRED.status) {
                                    subscriptionUserSignupDate = purchase.created
                                }
                            }
                        } else if(user.clinicCode != null) {
                            PreferenceHelper.activationPref(requireActivity(), user.name!!, user.clinicCode!!)
                        }
                        if(isLogin){
                            listener!!.onVerified(false)
                        }else {
                            welcomeFragment(user)
                        }
                    } else if (user.userType!! == USER_TYPE.FOLLOWER.userType) {
                        // A follower is only accepted when the parent carries a follow code;
                        // otherwise the popup logs the user out and leaves this screen.
                        if (user.parent?.followCode.isNullOrEmpty()) {
                            CustomPopupFragment.newInstance("Error!",
                                getString(R.string.response_follow_code_error_body_1), getString(R.string.response_follow_code_error_body_2),
                                getString(R.string.okay), null, object : CustomPopupFragment.CustomPopupAdapter {
                                    override fun onPositiveButtonClicked() {
                                        PreferenceHelper.logoutUser(requireContext())
                                        requireActivity().supportFragmentManager.popBackStack()                                    }

                                    }).show(requireActivity().supportFragmentManager, "LoginPopup")
                        } else {
                            PreferenceHelper.setUser(requireActivity(), user)
                            // Activation needs the follower and the parent to be both enabled and
                            // active; a null in any of the four flags counts as false.
                            PreferenceHelper.setActivationPref(requireContext(), (user.enabled == true && user.active == true && user.parent?.active == true && user.parent?.enabled == true))
                            // A follower's journey comes from the parent's history and is set up
                            // with the second argument false, unlike a patient's own history.
                            if (user.parent!!.userJourneyHistory != null) {
                                setUpCurrentUserJourney(user.parent!!.userJourneyHistory!!, false)
                            } else {
                                setUpFirstVisitInCurrentUserJourney()
                            }
                            if(isLogin){
                                listener!!.onVerified(false)
                            }else {
                                listener?.agreementPolicy(isLogin, isFollow, user)
                            }

                        }
                    }
                } else if (user.subscriptionType == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_NOSUB.userType || user.subscriptionType == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED.userType) {
                    val userViewModel = onBoardingViewModel!!
                    val realm = Realm.getDefaultInstance()
                    userViewModel.createOrUpdateUser(user, realm)
                    PreferenceHelper.setUser(requireActivity(), user)
                    if (user.userJourneyHistory != null) {
                        setUpCurrentUserJourney(user.userJourneyHistory!!, true)
                    } else {
                        setUpFirstVisitInCurrentUserJourney()
                    }
                    if(isLogin){
                        listener!!.onVerified(false)
                    }else {
                        welcomeFragment(user)
                    }
                    // The subscription type is stored after navigation has been started, not
                    // before it.
                    PreferenceHelper.setSubscriptionType(requireContext(), user.subscriptionType)
                } else {
                    Toast.makeText(context, getString(R.string.response_purchase_refunded), Toast.LENGTH_LONG).show()
                }
                (activity as OnboardingActivity?)!!.mixpanel.also { mixpanel ->
                    if(isLogin){
                        mixpanel.identify(user.id.toString())
                    } else {
                        // A new user's id is aliased to the current distinct id, and people
                        // profiles are then bound to that distinct id.
                        mixpanel.alias(user.id.toString(), null)
                        mixpanel.people.identify(mixpanel.distinctId)
                    }
                    mixpanel.people.set(resources.getString(R.string.user_Id), user.id)
                    if(!subscriptionUserSignupDate.isNullOrEmpty())
                        mixpanel.people.set(getString(R.string.paywall_product_sub_start_date), subscriptionUserSignupDate)
                }
                // Red dots on the navigation items are turned on only for new registrations.
                if (!isLogin) {
                    PreferenceHelper.showRedDotInMedNav(requireContext(), true)
                    PreferenceHelper.showRedDotInProfileNav(requireContext(), true)
                    PreferenceHelper.showRedDotInMoreNav(requireContext(), true)
                }
            } else {
                com.mellatro.ivf.ui.utils.Log.i("RegisterError", serverResponse.error.toString())
                // The registration failure event is sent only while the fragment still holds
                // isLogin as false.
                if (!isLogin) {
                    (activity as OnboardingActivity?)!!.mixpanel.track(resources.getString(R.string.onboarding_registration_failed_result))
                }
                AppUtil.closeLoadingDialog(requireActivity())
                if (serverResponse.error != null) {
                    try {
                        // The cast is done before the dialog is shown, so an error of any other
                        // type skips the dialog and shows the timeout snackbar instead.
                        val response: Response<*> = (serverResponse.error as Response<*>)

                        // Retrieve the error from `serverResponse` directly.
                        AppUtil.showErrorMessageWithRespectToErrorCode(serverResponse.error, requireContext(), object : AppUtil.ErrorDialogCallback {
                            override fun onPositiveButton() {
                                listener?.redirectToSignIn()
                            }

                            override fun onNegativeButton() {}
                        })
                        // Only a 400 response signs the user out of Firebase; other error codes
                        // keep the Firebase session.
                        if (response.code() == 400) {
                            FirebaseAuth.getInstance().signOut()
                        }
                    } catch (cce: ClassCastException) {
                        cce.printStackTrace()
                        Snackbar.make(requireView(), getString(R.string.response_server_timeout), Snackbar.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

}
