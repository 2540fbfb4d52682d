package com.mellatro.ivf.ui.activity

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.compose.material.ExperimentalMaterialApi
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.forum.ForumMainFragment
import com.mellatro.ivf.ui.forum.fragments.NotificationListFragment
import com.mellatro.ivf.ui.forum.utils.keyboard.KeyboardEventListener
import com.mellatro.ivf.ui.fragments.AboutMellatroFragment
import com.mellatro.ivf.ui.fragments.AddMedicationFragment
import com.mellatro.ivf.ui.fragments.AddMedicationFrequencyFragment
import com.mellatro.ivf.ui.fragments.AddMedicineDoseFragment
import com.mellatro.ivf.ui.fragments.AllArticlesListFragment
import com.mellatro.ivf.ui.fragments.ArticleDetailFragment
import com.mellatro.ivf.ui.fragments.ArticleListFragment
import com.mellatro.ivf.ui.fragments.ChangeSubscriptionFragment
import com.mellatro.ivf.ui.fragments.CodeVerificationFragment
import com.mellatro.ivf.ui.fragments.ContentFragment
import com.mellatro.ivf.ui.fragments.CustomDropDownFragment
import com.mellatro.ivf.ui.fragments.CustomMedDoseFragment
import com.mellatro.ivf.ui.fragments.CustomMedNameFragment
import com.mellatro.ivf.ui.fragments.CustomPopupFragment
import com.mellatro.ivf.ui.fragments.CycleTypeFragment
import com.mellatro.ivf.ui.fragments.DeleteTreatmentCycleFragment
import com.mellatro.ivf.ui.fragments.DiscomfortFeatureDescNoSubFragment
import com.mellatro.ivf.ui.fragments.EditOneTimeMedicationFragment
import com.mellatro.ivf.ui.fragments.FaqFragment
import com.mellatro.ivf.ui.fragments.FinalFragment
import com.mellatro.ivf.ui.fragments.FirstVisitFragment
import com.mellatro.ivf.ui.fragments.FollowJourneyConnectionFragment
import com.mellatro.ivf.ui.fragments.HowItWorksFragment
import com.mellatro.ivf.ui.fragments.JsonNodeEntryPointFragment
import com.mellatro.ivf.ui.fragments.LanguageFragment
import com.mellatro.ivf.ui.fragments.MainMedicationFragment
import com.mellatro.ivf.ui.fragments.MedIntakeLogFragment
import com.mellatro.ivf.ui.fragments.MedicationFragment
import com.mellatro.ivf.ui.fragments.MedicationHistoryFragment
import com.mellatro.ivf.ui.fragments.MedicationNotesFragment
import com.mellatro.ivf.ui.fragments.MoreNavFragment
import com.mellatro.ivf.ui.fragments.MyMedDetailsFragment
import com.mellatro.ivf.ui.fragments.MyMedFragment
import com.mellatro.ivf.ui.fragments.NewMedicationFragment
import com.mellatro.ivf.ui.fragments.OtherTreatmentOptionsFragment
import com.mellatro.ivf.ui.fragments.PersonalInfoFragment
import com.mellatro.ivf.ui.fragments.PregnantFragment
import com.mellatro.ivf.ui.fragments.ProfileNavFragment
import com.mellatro.ivf.ui.fragments.ProfileTreatmentMedCycleFragment
import com.mellatro.ivf.ui.fragments.RestartTreatmentFragment
import com.mellatro.ivf.ui.fragments.ScanQRFragment
import com.mellatro.ivf.ui.fragments.SearchAddMedFragment
import com.mellatro.ivf.ui.fragments.SendFeedBackFragment
import com.mellatro.ivf.ui.fragments.SettingFragment
import com.mellatro.ivf.ui.fragments.UpdatedTermsFragment
import com.mellatro.ivf.ui.genericonboard.dto.Choice
import com.mellatro.ivf.ui.genericonboard.ui.activity.GenericOnboardingActivity
import com.mellatro.ivf.ui.genericonboard.ui.fragments.WelcomeScreenFragment
import com.mellatro.ivf.ui.model.GetAgreement
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.personalboard.fragment.CreatePersonalBoardFragment
import com.mellatro.ivf.ui.personalboard.fragment.PersonalBoardDetailFragment
import com.mellatro.ivf.ui.syncmanager.SyncManager
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.DateUtil
import com.mellatro.ivf.ui.utils.JsonNodeViewEngine
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.viewmodel.SettingsViewModel
import com.google.firebase.messaging.FirebaseMessaging

class MainActivity : BaseActivity(), JsonNodeViewEngine.OnNodeInteractionListener,
    MainMedicationFragment.OnFragmentInteractionListener, MedicationFragment.OnFragmentInteractionListener,
    MyMedFragment.OnFragmentInteractionListener, SearchAddMedFragment.OnFragmentInteractionListener,
    AddMedicationFrequencyFragment.OnFragmentInteractionListener,
    AddMedicationFragment.OnFragmentInteractionListener, FaqFragment.OnFragmentInteractionListener,
    SettingFragment.OnFragmentInteractionListener, HowItWorksFragment.OnFragmentInteractionListener,
    FirstVisitFragment.OnFragmentInteractionListener, EditOneTimeMedicationFragment.OnFragmentInteractionListener,
    PersonalInfoFragment.OnFragmentInteractionListener,
    AddMedicineDoseFragment.OnMedicationDoseFragmentInteractionListener,
    AboutMellatroFragment.OnFragmentInteractionListener, SendFeedBackFragment.OnFragmentInteractionListener,
    FinalFragment.OnFragmentInteractionListener, CycleTypeFragment.OnFragmentInteractionListener,
    CustomPopupFragment.OnFragmentInteractionListener, ScanQRFragment.OnFragmentInteractionListener,
    UpdatedTermsFragment.OnFragmentInteractionListener, CodeVerificationFragment.OnFragmentInteractionListener,
    FollowJourneyConnectionFragment.OnFragmentInteractionListener, LanguageFragment.OnFragmentInteractionListener,
    ChangeSubscriptionFragment.OnFragmentInteractionListener, ArticleListFragment.OnFragmentInteractionListener,
    ArticleDetailFragment.OnFragmentInteractionListener, AllArticlesListFragment.OnFragmentInteractionListener,
    ContentFragment.OnFragmentInteractionListener, CustomDropDownFragment.OnFragmentInteractionListener,
    CustomMedNameFragment.OnNextButtonInteractionListener, CustomMedDoseFragment.OnFragmentInteractionListener,
    MyMedDetailsFragment.OnLogButtonClickedListener, MoreNavFragment.OnFragmentInteraction,
    ProfileNavFragment.OnFragmentInteraction, SyncManager.SyncLoadStateListener,
    MedIntakeLogFragment.OnFragmentInteractionListener, MedicationHistoryFragment.OnFragmentInteractionListener,
    PregnantFragment.OnFragmentInteractionListener,
    ProfileTreatmentMedCycleFragment.ProfileTreatmentMedCycleInteraction,
    OtherTreatmentOptionsFragment.OnFragmentInteractionListener,
    DiscomfortFeatureDescNoSubFragment.OnFragmentInteractionListener,
    RestartTreatmentFragment.OnFragmentInteractionListener, DeleteTreatmentCycleFragment.DeleteTreatmentInteraction,
    JsonNodeEntryPointFragment.JsonEntryPointFragmentInteractionListener,
    NotificationListFragment.NotificationListInteraction, NewMedicationFragment.OnNewMedicationFragmentInteraction,
    MedicationNotesFragment.OnMedicationNotesInteraction, CreatePersonalBoardFragment.OnFragmentInteraction,
    PersonalBoardDetailFragment.OnFragmentInteraction, WelcomeScreenFragment.OnboardNodeFlowStart {

    // Shows a non-cancelable popup that logs the user out when the account was removed
    // or the stored data is corrupted
    private fun checkToLogoutForcefully() {
        // An account flagged for forced logout takes precedence over corrupted data. At most one
        // popup is shown per call.
        if (PreferenceHelper.isLogOutUserForcefully(this)) {
            CustomPopupFragment.newInstance(
                getString(R.string.universal_X_oops),
                getString(R.string.response_acDeleted_txt),
                null,
                getString(R.string.universal_X_ok),
                null,
                true,
                false,
                false,
                object : CustomPopupFragment.CustomPopupAdapter() {
                    // Confirming and dismissing both log out, so the user cannot close the popup
                    // and keep using the stored session.
                    override fun onPositiveButtonClicked() {
                        logoutUser()
                    }

                    override fun onDismiss() {
                        logoutUser()
                    }
                }
            ).show(supportFragmentManager, "ForcefulLogoutDialog")
        } else if (PreferenceHelper.isDataCorrupted(this)) {
            // This message is a literal, not a string resource, so it is not localised.
            CustomPopupFragment.newInstance(
                getString(R.string.universal_X_oops),
                "Please login again",
                null,
                getString(R.string.universal_X_ok),
                null,
                true,
                false,
                false,
                object : CustomPopupFragment.CustomPopupAdapter() {
                    // As with the removed-account popup, every way out of this dialog ends in
                    // logout.
                    override fun onPositiveButtonClicked() {
                        logoutUser()
                    }

                    override fun onDismiss() {
                        logoutUser()
                    }
                }
            ).show(supportFragmentManager, "ForcefulLogoutDialog")
        }
    }

    // This proceed action always leads to the paywall.
    override fun onProceedButtonClick() {
        redirectToPaywall()
    }

    override fun onActiveTreatymentCycleDeleted() {
        // Returns the pager to the home tab before onboarding starts, so the user comes back there
        // afterwards.
        findViewById<ViewPager2>(R.id.viewpager).currentItem = 0
        onStartOnboardFlow(true)
    }

    override fun onStartOnboardFlow(isStartNewTreatment: Boolean) {
        val fertilityStartDate = PreferenceHelper.getFertilityStartDate(this)
        if (isStartNewTreatment) {
            // A new treatment cannot be started while the current one begins in the future
            if (!fertilityStartDate.isNullOrEmpty() && DateUtil.checkIfFutureDate(fertilityStartDate, true)) {
                CustomPopupFragment.newInstance(
                    getString(R.string.sorry),
                    getString(R.string.myTreatment_futureDate_NewRestartTreatmentError),
                    null,
                    getString(R.string.okay),
                    null
                ).show(supportFragmentManager, "CountdownPopup")
                // Onboarding is not started while the current treatment's start date is in the
                // future.
                return
            }
        }
        val intent = Intent(this, GenericOnboardingActivity::class.java)
        // GenericOnboardingActivity reads this extra under the same key to tell a new treatment
        // from the regular flow.
        intent.putExtra("isStartNewTreatment", isStartNewTreatment)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        // The channel id must match the one used when notifications are posted, or this reports
        // "no" even when notifications are allowed.
        if (AppUtil.notificationEnabled(this, "com.mellatro.ivf.CHANNEL_ID")) {
            mixpanel.people.set(getString(R.string.meds_isNotificationOn_up), "yes")
        } else {
            mixpanel.people.set(getString(R.string.meds_isNotificationOn_up), "no")
        }
        // A listener is created on every resume, and each one writes the keyboard state into the
        // shared forum view model.
        KeyboardEventListener(this) { isOpen ->
            forumViewModel.isKeyboardOpen.value = isOpen
        }
    }

    private fun updateFCMIDInServer() {
        val user = PreferenceHelper.getUser(this)
        Log.i("User.fcmid " + user?.fcmId)
        // The token is requested only for a stored user who has no FCM id yet. Once the server
        // reply is saved with fcmId set, later calls do nothing.
        if (user != null && TextUtils.isEmpty(user.fcmId)) {
            Log.i("Comes insmide")
            // The token arrives asynchronously. The server update below runs only if the fetch
            // succeeded.
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.i("Fetching FCM registration token failed " + task.exception)
                    return@addOnCompleteListener
                }
                val token = task.result
                // The formatted message, not the raw token, is what gets sent to the server and
                // stored as fcmId.
                val msg = getString(R.string.msg_token_fmt, token)
                Log.i("FCM id $msg")
                // Scoped to this activity, so the same SettingsViewModel instance is reused across
                // calls.
                val settingsViewModel = ViewModelProvider(this).get(SettingsViewModel::class.java)
                // The observer is bound to the activity lifecycle and stops receiving events once
                // the activity is destroyed.
                settingsViewModel.postFCBIdINServer(PreferenceHelper.getAPIKey(this), msg)
                    .observe(this) { event ->
                        if (event.isLoading) {
                            Log.i("Updating failed")
                        } else if (event.isSuccess) {
                            try {
                                // The response is typed loosely. A payload of another type throws
                                // ClassCastException and leaves the stored user unchanged.
                                val serverResponseData = event.serverResponseData as User?
                                if (serverResponseData != null) {
                                    // The server reply is stored as the current user, with fcmId
                                    // filled in locally so the next check at the top skips the
                                    // update.
                                    serverResponseData.fcmId = msg
                                    PreferenceHelper.setUser(this, serverResponseData)
                                }
                            } catch (e: ClassCastException) {
                                e.printStackTrace()
                            }
                        } else {
                            Log.i("FCM ID Update failed")
                        }
                    }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.i("Get intent data " + intent?.extras.toString())
    }

    // Forum callbacks from hosted fragments are passed on unchanged to forumListeners.
    override fun goToPostDetail(post: Int, redirectToComment: Boolean) {
        forumListeners.goToPostDetail(post, redirectToComment)
    }

    override fun goToInboxDetail(detailId: String) {
        forumListeners.goToInboxDetail(detailId)
    }

    override fun mixpanel(triggerValueId: Int) {
        forumListeners.mixpanel(triggerValueId)
    }

    override fun mixpanel(triggerValueId: Int, propertyKey: Array<Int>, propertyValue: Array<Any>) {
        forumListeners.mixpanel(triggerValueId, propertyKey, propertyValue)
    }

    @ExperimentalMaterialApi
    override fun onAddAMedNextClick() {
        startFragment(MedicationNotesFragment.newInstance())
    }

    override fun onAddAnotherMedClick() {
        startFragment(NewMedicationFragment.newInstance())
    }

    // The interfaces this activity implements require these callbacks. They are handled as no-ops
    // here.
    override fun onAddAttachmentClicked() {}

    override fun onBackPressedFromDiscomfortFeatureDetail() {}

    override fun onClinicCodeVerified(pinCode: String, clinicName: String) {}

    override fun onDismiss() {}

    override fun onFragmentInteraction(uri: Uri) {}

    override fun onGetAgreement(agreement: GetAgreement) {}

    override fun onHelpButtonClicked(dialogFragment: CustomPopupFragment) {}

    override fun onLoadFirstVisit() {}

    override fun onNegativeButtonClicked() {}

    override fun onOkButtonClicked(position: Int, medType: String) {}

    override fun onOkButtonClickedAfterEnteringOtherProtocol(otherProtocolText: String, choice: Choice) {}

    override fun onOkButtonClickedFromTreatmentSelection(selectedTreatmentType: Choice) {}

    override fun onPersonalBoardDataAdded() {}

    override fun onPositiveButtonClicked() {}

    override fun onPregnant() {}

    override fun onProgressChanged() {}

    override fun onSameClinicCode(activationCode: String) {}

    override fun onTreatmentTypeSelected(dropDown: CustomDropDownFragment.TreatmentCycleDropDown, selectedPosition: Int) {}

    override fun onUserDeleted() {}

    override fun prePatchUserClinicCode(pinCode: String, userToken: String, clinicName: String) {}

    // Adapter for the three home tabs. Each tab fragment is built once, when the adapter is
    // created, and kept for the adapter's lifetime, so getItem can hand back the same instance the
    // pager shows.
    inner class HomeViewPager(fragment: FragmentActivity) : FragmentStateAdapter(fragment) {
        /**
         * The home tab is built from JSON when the adapter is constructed, not when the page is
         * first shown.
         */
        private val homeFragment = loadViewsFromJson()
        private val mainMedicationFragment = MainMedicationFragment.newInstance()
        private val forumMainFragment = ForumMainFragment()
        /**
         * This must match the positions handled in createFragment and getItem: 0 home, 1
         * medication, 2 forum.
         */
        override fun getItemCount(): Int = 3
        /**
         * Returns the stored instances instead of new ones, so repeated calls for one position
         * give the same fragment. The else branch is never reached while getItemCount is 3.
         */
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> homeFragment
                1 -> mainMedicationFragment
                2 -> forumMainFragment
                else -> loadViewsFromJson()
            }
        }

        /**
         * Lets callers reach a tab's fragment directly. Any position outside 0..2 yields null.
         */
        fun getItem(position: Int): Fragment? {
            return when (position) {
                0 -> homeFragment
                1 -> mainMedicationFragment
                2 -> forumMainFragment
                else -> null
            }
        }
    }

}
