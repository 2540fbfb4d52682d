package com.mellatro.ivf.ui.activity

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.forum.ForumMainFragment
import com.mellatro.ivf.ui.forum.fragments.NotificationListFragment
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
import com.mellatro.ivf.ui.fragments.CustomPopupFragmentV2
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
import com.mellatro.ivf.ui.genericonboard.ui.fragments.WelcomeScreenFragment
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.personalboard.fragment.CreatePersonalBoardFragment
import com.mellatro.ivf.ui.personalboard.fragment.PersonalBoardDetailFragment
import com.mellatro.ivf.ui.syncmanager.SyncManager
import com.mellatro.ivf.ui.utils.BottomNavAnimationUtils
import com.mellatro.ivf.ui.utils.DateUtil
import com.mellatro.ivf.ui.utils.JsonNodeViewEngine
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PURCHASE_STATUS
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.PreferenceHelper.get
import com.mellatro.ivf.ui.utils.SUBSCRIPTION_USER_TYPE
import com.mellatro.ivf.ui.utils.USER_TYPE
import com.mellatro.ivf.ui.viewmodel.JourneyEvent
import com.mellatro.ivf.ui.viewmodel.UserJourneyProfile
import com.mellatro.ivf.ui.viewmodel.UserJourneyViewModel
import com.google.android.material.snackbar.Snackbar
import io.realm.Realm

class MainActivity : BaseActivity(),
    JsonNodeViewEngine.OnNodeInteractionListener,
    MainMedicationFragment.OnFragmentInteractionListener, MedicationFragment.OnFragmentInteractionListener,
    MyMedFragment.OnFragmentInteractionListener, SearchAddMedFragment.OnFragmentInteractionListener,
    AddMedicationFrequencyFragment.OnFragmentInteractionListener, AddMedicationFragment.OnFragmentInteractionListener,
    FaqFragment.OnFragmentInteractionListener, SettingFragment.OnFragmentInteractionListener,
    HowItWorksFragment.OnFragmentInteractionListener, FirstVisitFragment.OnFragmentInteractionListener,
    EditOneTimeMedicationFragment.OnFragmentInteractionListener, PersonalInfoFragment.OnFragmentInteractionListener,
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
    PregnantFragment.OnFragmentInteractionListener, ProfileTreatmentMedCycleFragment.ProfileTreatmentMedCycleInteraction,
    OtherTreatmentOptionsFragment.OnFragmentInteractionListener, DiscomfortFeatureDescNoSubFragment.OnFragmentInteractionListener,
    RestartTreatmentFragment.OnFragmentInteractionListener, DeleteTreatmentCycleFragment.DeleteTreatmentInteraction,
    JsonNodeEntryPointFragment.JsonEntryPointFragmentInteractionListener, NotificationListFragment.NotificationListInteraction,
    NewMedicationFragment.OnNewMedicationFragmentInteraction, MedicationNotesFragment.OnMedicationNotesInteraction,
    CreatePersonalBoardFragment.OnFragmentInteraction, PersonalBoardDetailFragment.OnFragmentInteraction,
    WelcomeScreenFragment.OnboardNodeFlowStart {

    // Switches to the forum tab (pager index 2) and opens the target of a tapped notification
    private fun handleNotificationTap(action: String?, redirectTo: String?) {
        // Pager index 2 is the forum tab; it is selected before any target is opened so the detail
        // shows over the forum.
        val forumFragment = pagerAdapter.getItem(2)
        BottomNavAnimationUtils(this).navSelectorFunctionality(forumFragment)
        when (action) {
            "NEW_POST" -> {
                // The post id in redirectTo is parsed as a decimal int; a null or non-numeric
                // value throws here.
                goToPostDetail(Integer.parseInt(redirectTo!!), false)
            }
            "POST_LIKE" -> {
                goToPostDetail(Integer.parseInt(redirectTo!!), false)
                forumListeners.mixpanel(
                    R.string.community_push_notification_click,
                    arrayOf(R.string.med_result_type), arrayOf<Any>("Like")
                )
            }
            "POST_COMMENT" -> {
                // Comment notifications open the post with the flag set to true, unlike new posts
                // and likes.
                goToPostDetail(Integer.parseInt(redirectTo!!), true)
                forumListeners.mixpanel(
                    R.string.community_push_notification_click,
                    arrayOf(R.string.med_result_type), arrayOf<Any>("Comment")
                )
            }
            "MESSAGE" -> {
                // Messages log two analytics events: the notification-center click and the push
                // click with type "Message".
                forumListeners.mixpanel(R.string.community_notif_center_message_click)
                forumListeners.mixpanel(
                    R.string.community_push_notification_click,
                    arrayOf(R.string.med_result_type), arrayOf<Any>("Message")
                )
                // The inbox only opens when the forum tab is a ForumMainFragment; otherwise just
                // the analytics events are sent.
                if (forumFragment is ForumMainFragment) {
                    goToInboxDetail(redirectTo!!)
                }
            }
        }
    }

    
    // The defaults open the plain list with no post id; an explicit null notificationType throws
    // at the non-null assertion below.
    private fun goToNotificationList(
        postId: Int = 0,
        isFromForumNotification: Boolean = false,
        notificationType: String? = ""
    ) {
        run {
            val forumFragment = pagerAdapter.getItem(2)
            BottomNavAnimationUtils(this@MainActivity).navSelectorFunctionality(forumFragment)
            // The list is only shown when the forum tab is a ForumMainFragment; otherwise only the
            // tab switch happens.
            if (forumFragment is ForumMainFragment) {
                forumListeners.showNotificationList(
                    postId,
                    isFromForumNotification,
                    notificationType!!
                )
            }
        }

    }

    // Runs on each call and counts it as an app session, so the counter grows by one even when an
    // early return follows.
    private fun checkSubscriptionStatus() {
        var appSessionCount = PreferenceHelper.getAppSessionCount(this)
        appSessionCount += 1
        PreferenceHelper.setAppSessionCount(this, appSessionCount)
        // An unsubscribed user only gets the refund toast; the grace-period, paywall and follower
        // checks below are skipped.
        if (PreferenceHelper.subscriptionType(this) ==
            SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED.userType
        ) {
            val toast =
                Toast.makeText(this, getString(R.string.response_purchase_refunded), Toast.LENGTH_LONG)
            toast.show()
            return
        }
        // Grace period and on hold both ask for updated payment; a recovered purchase only shows a
        // short notice.
        if (PreferenceHelper.getPurchaseStatus(this) == PURCHASE_STATUS.IN_GRACE_PERIOD.status ||
            PreferenceHelper.getPurchaseStatus(this) == PURCHASE_STATUS.ON_HOLD.status
        ) {
            updatePaymentDialog()
        } else if (PreferenceHelper.getPurchaseStatus(this) == PURCHASE_STATUS.RECOVERED.status) {
            Snackbar.make(
                findViewById(android.R.id.content),
                getString(R.string.response_subscription_resummed),
                Snackbar.LENGTH_SHORT
            ).show()
        } else {
            // The session counter was bumped just above, so this fires only on the second launch
            // of a user with no subscription; the paywall opens two seconds later on the main
            // looper.
            if (PreferenceHelper.getAppSessionCount(this) == 2 && PreferenceHelper.subscriptionType(
                    this) ==
                SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_NOSUB.userType
            ) {
                Handler(Looper.getMainLooper()).postDelayed({ redirectToPaywall() }, 2000)
            } else if (PreferenceHelper.getUser(this).userType == USER_TYPE.FOLLOWER.userType) {
                // The Realm instance opened here is closed at the end of this branch whether or
                // not the dialog is shown.
                val realm = Realm.getDefaultInstance()
                val userDetails = realm.where(User::class.java).findFirst()
                // Each link of the parent chain is null-checked, so a missing user, parent or
                // subscription type shows no dialog.
                if (userDetails != null && userDetails.parent != null && userDetails.parent!!
                        .subscriptionType != null && userDetails.parent!!.subscriptionType == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED.userType
                ) {
                    val title = getString(R.string.oops)
                    val content = getString(R.string.response_not_purchased)
                    val yes = getString(R.string.okay)
                    val no = getString(R.string.logout)
                    // The close button is disabled, so the follower can only quit the app or log
                    // out.
                    val dialogFragment = CustomPopupFragmentV2.newInstance(
                        custom_title = title, content = content,
                        yes = yes, no = no,
                        enableClose = false, customPopupListener = object :
                            CustomPopupFragmentV2.CustomPopupAdapterV2() {
                            // Both accepting and cancelling close every activity in the task; only
                            // the negative button logs out.
                            override fun onPositiveButtonClicked() {
                                finishAffinity()
                            }

                            override fun onNegativeButtonClicked() {
                                logoutUser()
                            }

                            override fun onCancel() {
                                finishAffinity()
                            }
                        })
                    dialogFragment.show(supportFragmentManager, "FollowerPurchaseCancelledDialog")
                }
                realm.close()
            }
        }
    }

    // Moves the journey's current content to the fertility start date, but only when that date is
    // set, is not in the future, and compares after the account creation date; otherwise nothing
    // changes.
    override fun checkForFutureDate() {
        val user = PreferenceHelper.getUser(this)
        val date: String? = user.fertilityStartDate
        // The non-null assertion throws if the stored user has no creation date.
        val created: String = user.created!!
        // Only a past fertility start date that lies after account creation moves the journey
        if (!date.isNullOrEmpty() && !DateUtil.checkIfFutureDate(date, true) &&
            DateUtil.compareBetweenStringDates(created, date)
        ) {
            val prefs = PreferenceHelper.defaultPrefs(this)
            val usertype = prefs[PreferenceHelper.KEY_USER_TYPE, ""]
            // Patients and followers keep their journey ids under different preference keys; any
            // type other than patient uses the follower key.
            val journeyId: String? = if (usertype.equals(USER_TYPE.PATIENT.userType))
                prefs[PreferenceHelper.KEY_IVF_USER_JOURNEY_ID, ""]
            else
                prefs[PreferenceHelper.KEY_IVF_USER_JOURNEY_ID_FOLLOWER, ""]
            val model = UserJourneyViewModel(this@MainActivity)
            val profile = model.getNewUserJourneyByTimeStamp(DateUtil.convertDateToLocalTime(date))

            // A null result means no journey entry carries the start date yet, so the entry tagged
            // as current content is found and re-stamped with it.
            if (profile == null) {
                // The non-null assertion throws if the preference read returned null; the observer
                // lives as long as this activity's lifecycle.
                model.getCurrentUserJourneyList(journeyId!!).observe(this, { event: JourneyEvent ->
                    Log.i(
                        "FutureReminder",
                        "ReminderCheck: FertilityDate-> " + DateUtil.convertDateToLocalTime(date) + "  2nd -> " + DateUtil.compareBetweenStringDates(
                            created,
                            date
                        )
                    )
                    if (event.isSuccess) {
                        val nodesList: List<UserJourneyProfile>? = event.traversedNodes
                        if (nodesList != null) {
                            for (model1 in nodesList) {
                                // Only nodes tagged "CurrentContent" that have a timestamp are
                                // moved; every such node in the list is handled, not just the
                                // first.
                                if (model1.tag == "CurrentContent" && model1.timeStamp != null) {
                                    val userjourney =
                                        model.getNewUserJourneyByTimeStamp(model1.timeStamp)
                                    val db = Realm.getDefaultInstance()
                                    // The timestamp is written inside a Realm transaction because
                                    // a managed object can only be changed within one; the
                                    // instance is closed right after.
                                    db.executeTransaction { realm: Realm ->
                                        if (userjourney != null) {
                                            userjourney.timeStamp = DateUtil.convertDateToLocalTime(date)
                                        }
                                    }
                                    db.close()
                                }
                            }
                        }
                    }
                })
            }
        }
    }
}
