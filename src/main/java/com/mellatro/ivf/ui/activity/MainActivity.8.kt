package com.mellatro.ivf.ui.activity

import android.content.Intent
import android.widget.Toast
import androidx.compose.material.ExperimentalMaterialApi
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager2.widget.ViewPager2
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
import com.mellatro.ivf.ui.fragments.CycleTypeFragment
import com.mellatro.ivf.ui.fragments.DeleteTreatmentCycleFragment
import com.mellatro.ivf.ui.fragments.DiscomfortFeatureDescNoSubFragment
import com.mellatro.ivf.ui.fragments.EditOneTimeMedicationFragment
import com.mellatro.ivf.ui.fragments.FaqFragment
import com.mellatro.ivf.ui.fragments.FinalFragment
import com.mellatro.ivf.ui.fragments.FirstVisitFragment
import com.mellatro.ivf.ui.fragments.FollowCodeSettingsFragment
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
import com.mellatro.ivf.ui.paywallV2.utils.PaywallType
import com.mellatro.ivf.ui.personalboard.fragment.CreatePersonalBoardFragment
import com.mellatro.ivf.ui.personalboard.fragment.PersonalBoardDetailFragment
import com.mellatro.ivf.ui.syncmanager.SyncManager
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.FeatureName
import com.mellatro.ivf.ui.utils.JsonNodeViewEngine
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.zxing.integration.android.IntentIntegrator
import com.journeyapps.barcodescanner.BarcodeResult
import zendesk.support.request.RequestActivity

class MainActivity : BaseActivity(),
    JsonNodeViewEngine.OnNodeInteractionListener,
    MainMedicationFragment.OnFragmentInteractionListener,
    MedicationFragment.OnFragmentInteractionListener,
    MyMedFragment.OnFragmentInteractionListener,
    SearchAddMedFragment.OnFragmentInteractionListener,
    AddMedicationFrequencyFragment.OnFragmentInteractionListener,
    AddMedicationFragment.OnFragmentInteractionListener,
    FaqFragment.OnFragmentInteractionListener,
    SettingFragment.OnFragmentInteractionListener,
    HowItWorksFragment.OnFragmentInteractionListener,
    FirstVisitFragment.OnFragmentInteractionListener,
    EditOneTimeMedicationFragment.OnFragmentInteractionListener,
    PersonalInfoFragment.OnFragmentInteractionListener,
    AddMedicineDoseFragment.OnMedicationDoseFragmentInteractionListener,
    AboutMellatroFragment.OnFragmentInteractionListener,
    SendFeedBackFragment.OnFragmentInteractionListener,
    FinalFragment.OnFragmentInteractionListener,
    CycleTypeFragment.OnFragmentInteractionListener,
    CustomPopupFragment.OnFragmentInteractionListener,
    ScanQRFragment.OnFragmentInteractionListener,
    UpdatedTermsFragment.OnFragmentInteractionListener,
    CodeVerificationFragment.OnFragmentInteractionListener,
    FollowJourneyConnectionFragment.OnFragmentInteractionListener,
    LanguageFragment.OnFragmentInteractionListener,
    ChangeSubscriptionFragment.OnFragmentInteractionListener,
    ArticleListFragment.OnFragmentInteractionListener,
    ArticleDetailFragment.OnFragmentInteractionListener,
    AllArticlesListFragment.OnFragmentInteractionListener,
    ContentFragment.OnFragmentInteractionListener,
    CustomDropDownFragment.OnFragmentInteractionListener,
    CustomMedNameFragment.OnNextButtonInteractionListener,
    CustomMedDoseFragment.OnFragmentInteractionListener,
    MyMedDetailsFragment.OnLogButtonClickedListener,
    MoreNavFragment.OnFragmentInteraction,
    ProfileNavFragment.OnFragmentInteraction,
    SyncManager.SyncLoadStateListener,
    MedIntakeLogFragment.OnFragmentInteractionListener,
    MedicationHistoryFragment.OnFragmentInteractionListener,
    PregnantFragment.OnFragmentInteractionListener,
    ProfileTreatmentMedCycleFragment.ProfileTreatmentMedCycleInteraction,
    OtherTreatmentOptionsFragment.OnFragmentInteractionListener,
    DiscomfortFeatureDescNoSubFragment.OnFragmentInteractionListener,
    RestartTreatmentFragment.OnFragmentInteractionListener,
    DeleteTreatmentCycleFragment.DeleteTreatmentInteraction,
    JsonNodeEntryPointFragment.JsonEntryPointFragmentInteractionListener,
    NotificationListFragment.NotificationListInteraction,
    NewMedicationFragment.OnNewMedicationFragmentInteraction,
    MedicationNotesFragment.OnMedicationNotesInteraction,
    CreatePersonalBoardFragment.OnFragmentInteraction,
    PersonalBoardDetailFragment.OnFragmentInteraction,
    WelcomeScreenFragment.OnboardNodeFlowStart{

    /**
     * Event that loads views dynamically from a Json
     */
    private fun loadViewsFromJson(): JsonNodeEntryPointFragment {

        // The entry fragment reports node events back to this activity through the listener set
        // below.
        val rootFragment =
            JsonNodeEntryPointFragment.newInstance()
        rootFragment.setListener(this)
        return rootFragment
    }

    // Runs func on a new transaction and commits it. The transaction is not added to the back
    // stack.
    private fun FragmentManager.inTransaction(func: FragmentTransaction.() -> Unit) {
        val transaction = beginTransaction()
        transaction.func()
        transaction.commit()
    }

    // One entry is always popped. Off the forum page a second entry is popped too, while on page 2
    // the forum listener handles the rest of the close.
    override fun onCloseButtonPressed() {
        supportFragmentManager.popBackStack()
        // Page index 2 is treated as the forum page, both here and in the back handlers.
        if (findViewById<ViewPager2>(R.id.viewpager).currentItem == 2) {
            forumListeners.onCloseButtonPressed()
        }else{
            supportFragmentManager.popBackStack()
        }
        changeStatusBarColor(2)
    }

    override fun onLogOut() {
        logoutUser()
    }


    // Picks the status bar color to show after leaving fromFragment. Most cases restore the color
    // for the current pager page, and a few use fixed colors. A null or unlisted fragment leaves
    // the color unchanged.
    private fun statusBarColorWorkPre(fromFragment: Fragment?) {
        if (fromFragment is SearchAddMedFragment) {
            changeStatusBarColor(findViewById<ViewPager2>(R.id.viewpager).currentItem)
        } else if (fromFragment is SettingFragment) {
            changeStatusBarColor(findViewById<ViewPager2>(R.id.viewpager).currentItem)
        } else if (fromFragment is CustomMedNameFragment) {
            AppUtil.changeStatusBarColor(this, false, R.color.color_purple)
        } else if (fromFragment is AddMedicationFrequencyFragment) {
            // With one or no back stack entries left, the flow returns to a screen with the bluish
            // bar. Deeper in the stack it stays purple.
            if (supportFragmentManager.backStackEntryCount <= 1) {
                AppUtil.changeStatusBarColor(this, false, R.color.colorBluish)
            } else {
                AppUtil.changeStatusBarColor(this, false, R.color.color_purple)
            }
        } else if (fromFragment is ForumMainFragment) {
            changeStatusBarColor(findViewById<ViewPager2>(R.id.viewpager).currentItem)
        } else if (fromFragment is DiscomfortFeatureDescNoSubFragment) {
            changeStatusBarColor(findViewById<ViewPager2>(R.id.viewpager).currentItem)
        } else if (fromFragment is MoreNavFragment) {
            changeStatusBarColor(findViewById<ViewPager2>(R.id.viewpager).currentItem)
        } else if (fromFragment is ProfileTreatmentMedCycleFragment) {
            AppUtil.changeStatusBarColor(this, false, R.color.color_orange)
        }
    }

    // Back handling checks the fragment in R.id.fragment first, then falls back to whichever pager
    // page is showing. The status bar color is reset before any pop, so it reflects the fragment
    // being left.
    override fun onBackPressed() {
        // fromFragment is the pager page's fragment, while fragment is the one in the
        // R.id.fragment container. The two are checked separately below.
        val fromFragment: Fragment? = pagerAdapter.getItem(findViewById<ViewPager2>(R.id.viewpager).currentItem)
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment)

        statusBarColorWorkPre(fragment)

        // Article detail has its own back routine, so the default pop does not run here.
        if (fragment is ArticleDetailFragment) {
            onBackButton()
        }
        else if (fragment is PersonalBoardDetailFragment ||
            fragment is CreatePersonalBoardFragment){
            // Personal board screens return to an orange status bar before the normal back
            // behaviour runs.
            AppUtil.changeStatusBarColor(this, false, R.color.color_orange)
            super.onBackPressed()
        }
        else {
            when (findViewById<ViewPager2>(R.id.viewpager).currentItem) {
                0 -> {

                    Log.i("Comes in 0")
                    Log.i("fromFragment ${fragment}")

                    // On page 0, back only does something when the page is a
                    // JsonNodeEntryPointFragment that is attached. Otherwise the press is consumed
                    // and nothing happens.
                    if (fromFragment is JsonNodeEntryPointFragment){

                        if (fromFragment.isAdded){

                            // Once a protocol and journey exist, back steps through the node flow
                            // one node at a time. It leaves the activity only when pregnant or
                            // when the flow has reached its first index or a checkpoint.
                            if (fromFragment.isProtocolSelected() && fromFragment.hasUserJourney()){
                                if (fromFragment.isPregnant() || fromFragment.checkIfNodeHasReachedFirstIndexOrCheckPoint()) {
                                    super.onBackPressed()
                                }else{
                                    Log.i("Back one step")
                                    fromFragment.goBackOneStep()
                                }

                            } else if (!fromFragment.isProtocolSelected()){

                                // Check if its the cycle type
                                val fragCycleType = fromFragment.childFragmentManager.findFragmentByTag(
                                    "Cycle")

                                // A CycleTypeFragment tagged "Cycle" means the user is still
                                // choosing a cycle type, so back returns to the first-visit screen
                                // instead of leaving.
                                if (fragCycleType != null && fragCycleType is CycleTypeFragment) {
                                    fromFragment.loadFirstVisitFragment()
                                }
                                else {
                                    Log.i("back Pressed")
                                    super.onBackPressed()
                                }
                            }
                            else {
                                Log.i("back Pressed 2")
                                super.onBackPressed()
                            }
                        }
                    }


                }

                1 -> {
                    Log.i("Comes in 1")
                    Log.i("fromFragment ${fragment}")
                    if (fromFragment is MainMedicationFragment) {
                        // On the medication page, pending back stack entries are popped first.
                        // Only when none remain does back affect the page itself.
                        if ((supportFragmentManager.backStackEntryCount) > 0) {
                            supportFragmentManager.popBackStack()
                        } else {
                            if (fromFragment.getInsideFragment(0) is MedicationFragment) {
                                val medicationFragment =
                                    (fromFragment.getInsideFragment(0) as MedicationFragment)
                                // In edit mode, back switches the list out of editing. Otherwise
                                // it jumps to the home page instead of closing the activity.
                                if (medicationFragment.isEdit()) {
                                    medicationFragment.switchMode("list")
                                } else {
                                    //Simply Return to the home page
                                    findViewById<ViewPager2>(R.id.viewpager).currentItem = 0
                                }
                            }
                        }
                    }
                    else{
                        supportFragmentManager.popBackStack()
                    }

                }

                2 -> {
                    // The forum listener is told about every back press on page 2, before the
                    // JSON-flow checks below.
                    forumListeners.onBackPressed()
                    if (fromFragment is JsonNodeEntryPointFragment) {
                        // If no protocol is chosen and no cycle type screen is showing, the press
                        // does nothing further on this page.
                        if (fromFragment.isProtocolSelected()) {
                            super.onBackPressed()
                        } else {
                            // Check if its the cycle type
                            val fragCycleType = fromFragment.childFragmentManager.findFragmentByTag(
                                "Cycle")


                            if (fragCycleType != null && fragCycleType is CycleTypeFragment) {
                                fromFragment.loadFirstVisitFragment()
                            }
                        }
                    }
                }

                else -> {
                    super.onBackPressed()
                }
            }
        }
    }

    // Signs out of Google, of Facebook only when its token is present and unexpired, and of
    // Firebase. It then runs a sync with the flag set to true.
    private fun logoutUser() {
        //this will log out the user
        val gso = GoogleSignInOptions.DEFAULT_SIGN_IN
        val mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        if (mGoogleSignInClient != null) {
            mGoogleSignInClient.signOut()
        }
        val accessToken = AccessToken.getCurrentAccessToken()
        val isLoggedInWithFB = accessToken != null && !accessToken.isExpired

        if (isLoggedInWithFB) {
            LoginManager.getInstance().logOut()
        }
        FirebaseAuth.getInstance().signOut()
        val syncManager = SyncManager()
        com.mellatro.ivf.ui.syncmanager.SyncManager(this@MainActivity)
        syncManager.sync(this, true)

    }

    override fun onTapPersonalInfo() {
        startFragment(PersonalInfoFragment())
    }

    @ExperimentalMaterialApi
    override fun onTapAboutMellatro() {
        startFragment(AboutMellatroFragment())
    }

    override fun onTapSendUsFeedback() {
        val builder = RequestActivity.builder()
        // zendeskTicketID must be set before this runs, or the non-null assertion throws.
        builder.withTicketForm(AppUtil.zendeskTicketID!!, AppUtil.zenDeskCustdomFields)
            .show(this)
    }


    override fun onTapFollowCodeSettings() {
        val followPrefFragment = FollowCodeSettingsFragment.newInstance()
        startFragment(followPrefFragment)
    }

    override fun onTapLanguage() {
        startFragment(LanguageFragment.newInstance())
    }

    override fun onTapChangeSubscription() {
        startFragment(ChangeSubscriptionFragment())
    }

    // Public entry point for fragments. It always replaces the container and never adds over it.
    override fun startFragment(fragment: Fragment) {
        startFragment(fragment, false)
    }

    // Every screen opened here goes onto the back stack with slide animations. Each back press, or
    // popBackStack, therefore undoes one screen.
    private fun startFragment(fragment: Fragment, add: Boolean = false) {
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
            if (add)
                add(R.id.fragment, fragment)
            else
                replace(R.id.fragment, fragment)
            // A null name means only the flag-based pop in
            // onJourneyFollowVerifiedConnectionButtonClicked can clear these entries all at once.
            addToBackStack(null)
            commit()
        }

    }

    override fun onFollowUserJourneyVerfied(
        followName: String,
        currentStage: String,
        followCode: String
    ) {
        startFragment(
            FollowJourneyConnectionFragment.newInstance(
                followName,
                currentStage,
                followCode
            )
        )
    }

    override fun onStartOfScanQR() {
        val scanQRFragment = ScanQRFragment.newInstance()
        startFragment(scanQRFragment)
    }

    // Local data is cleared and a loading dialog is shown before syncing the followed journey,
    // with the sync flag set to false.
    override fun onSyncIVFJourneyFollow(name: String) {
        PreferenceHelper.clearDatabase(this@MainActivity)
        AppUtil.showLoadingDialog(this)
        val syncManager = SyncManager()
        com.mellatro.ivf.ui.syncmanager.SyncManager(this@MainActivity)
        syncManager.sync(this, false)
    }


    // Switches to page 0 and clears every screen pushed over the pager. It then restarts the JSON
    // flow at the first-visit screen if the node is at the beginning, or at the previous
    // checkpoint otherwise.
    override fun onJourneyFollowVerifiedConnectionButtonClicked(followCode: String) {

        findViewById<ViewPager2>(R.id.viewpager).currentItem = 0
        // The first page is fetched before the back stack is cleared. The check below only acts if
        // that page is a JsonNodeEntryPointFragment.
        val firstPagerFragment  = pagerAdapter.getItem(0)
        //we pop the stack as necessary
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

        if (firstPagerFragment  is JsonNodeEntryPointFragment){

            if (firstPagerFragment.isNodeAtBeginning()){
                Log.i("Node at beginning :: Meets condition :: JsonNodeEntryPointFragment")
                firstPagerFragment.loadFirstVisitFragment()
            }else{
                firstPagerFragment.loadPreviousCheckPoint()
            }
        }
    }



    override fun scanQRResult(result: BarcodeResult?) {
        PreferenceHelper.getUser(this).name
        // A null result throws here, so callers must pass a scanned barcode.
        val prevCode: String = result!!.text

        val codeVerificationFrag: CodeVerificationFragment =
            CodeVerificationFragment.newInstance(prevCode)
        startFragment(codeVerificationFrag)

    }

    // Pops one screen and then recolors the status bar for the fragment now shown in the
    // container.
    override fun onBackButtonPressed() {
        mixpanel.track(resources.getString(R.string.setting_send_feedback_go_back_click))
        supportFragmentManager.popBackStack()
        statusBarColorWorkPre(supportFragmentManager.findFragmentById(R.id.fragment))
        // On the forum page the forum listener is also told, after the pop.
        if (findViewById<ViewPager2>(R.id.viewpager).currentItem == 2) {
            forumListeners.onBackButtonPressed()
        }
    }
    override fun onLockedContainerClick() {
        // A locked container sends the user to the PlusNew paywall for the
        // IVF-journey-from-treatment feature.
        redirectToPayWallBasedOnType(PaywallType.PlusNew, FeatureName.IvfJourneyFromTreatment.featureName)
    }


    // Only scanner results parsed by IntentIntegrator are handled. A parsed result with no
    // contents means scanning was cancelled, and a toast reports it.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            Log.i("Comes in intent result")
            if (result.contents == null) {
                Toast.makeText(this, "Result not found You cancelled scanning.", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }
}
