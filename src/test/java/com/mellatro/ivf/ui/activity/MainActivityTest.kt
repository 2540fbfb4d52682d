/*
 * Robolectric tests of the signed-in app shell and its home tab, from the day's step and push
 * registration to the journey's steps, treatment changes and subscription changes. Each test
 * reaches MainActivity through AppRun's sign-up or home helpers and taps views inside the fragment
 * the activity shows. After each tap it advances app time with AppRun.run so the posted work
 * completes. Results are checked in the default Realm, in PreferenceHelper's stored values and in
 * the fake server's user record. The private helpers chain in a set order: toTheTestQuestion
 * counts on nextStep reaching the embryo question after two steps.
 */
package com.mellatro.ivf.ui.activity

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mellatro.ivf.AppRun
import com.mellatro.ivf.AppRun.shown
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.fragments.ChangeSubscriptionFragment
import com.mellatro.ivf.ui.fragments.ContentFragment
import com.mellatro.ivf.ui.fragments.FirstVisitFragment
import com.mellatro.ivf.ui.fragments.HowItWorksFragment
import com.mellatro.ivf.ui.fragments.PersonalInfoFragment
import com.mellatro.ivf.ui.fragments.PregnantFragment
import com.mellatro.ivf.ui.fragments.ProfileNavFragment
import com.mellatro.ivf.ui.fragments.UpdatedTermsFragment
import com.mellatro.ivf.ui.model.NewUserJourney
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.model.UserJourneyModel
import com.mellatro.ivf.ui.questionaire.ui.ChoiceFragment
import com.mellatro.ivf.ui.questionaire.ui.TextQuestionFragment
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.UserServices
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.mellatro.ivf.ui.fragments.CustomPopupFragment
import com.android.billingclient.api.PlayStore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app shell and the home tab. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val context = RuntimeEnvironment.getApplication()


    /**
     * Reads the title of the step the ContentFragment shows; the !! fails the test if the home tab
     * shows another fragment.
     */
    private fun stepTitle(main: MainActivity) =
        main.shown(ContentFragment::class.java)!!.requireView().findViewById<TextView>(R.id.textViewContentTitle).text.toString()

    /**
     * The footer moves the journey to its next step; a second of app time lets the new step's
     * fragment replace the old one.
     */
    private fun nextStep(main: MainActivity) {
        main.shown(ContentFragment::class.java)!!.requireView().findViewById<View>(R.id.layoutFooterContainer).performClick()
        AppRun.run(1_000)
    }

    /** From the home page's step through the steps and the embryo count to the pregnancy test's question. */
    private fun toTheTestQuestion(main: MainActivity) {
        // Two steps on from the home step reach the embryo count question, a TextQuestionFragment.
        nextStep(main)
        nextStep(main)
        val question = main.shown(TextQuestionFragment::class.java)!!
        // Three frozen embryos, which nextStepsAndTheEmbryoQuestionMoveTheJourneyOn reads back
        // from the User record.
        question.requireView().findViewById<EditText>(R.id.inputEmbryoEditText).setText("3")
        question.requireView().findViewById<View>(R.id.buttonEmbryoNext).performClick()
        AppRun.run(1_000)
        // One more step after the answer reaches the pregnancy test's question, a ChoiceFragment.
        nextStep(main)
    }

    private fun confirm(popup: DialogFragment) {
        // The positive footer button confirms the popup; the second after it lets the confirmed
        // action finish.
        popup.requireView().findViewById<View>(R.id.buttonFooterPositive).performClick()
        AppRun.run(1_000)
    }

    @Test
    fun homeShowsTodaysStepAndRegistersForPush() {
        val main = AppRun.home("7700900301")

        // A new home user's step of the day is egg retrieval, and the hormone stimulation step is
        // stored once as visited.
        assertEquals("Egg retrieval", stepTitle(main))
        Realm.getDefaultInstance().use {
            assertEquals(1, it.where(NewUserJourney::class.java).equalTo("nodeId", "content_start_hormone_simulation").count())
        }
        // The push token reached the server, and is kept so that it isn't sent again.
        val token = FirebaseMessaging.getInstance().token.result
        // The server's fcmId and the stored user's fcmId must both equal the token
        // FirebaseMessaging hands out.
        assertEquals(token, AppRun.serverUser()["fcmId"].asString)
        assertEquals(token, PreferenceHelper.getUser(context).fcmId)
    }

    @Test
    fun firstStartShowsTheTourOnceAndTellsTheServer() {
        val main = AppRun.home("7700900302")
        // The tour is looked up only after three and a half seconds of app time.
        AppRun.run(3_500)
        val tour = main.supportFragmentManager.findFragmentByTag("TutorialNewFeature") as DialogFragment
        // Not now closes the tour; the local flag and the server's tutorial_main are both checked
        // after it.
        tour.requireView().findViewById<TextView>(R.id.textViewNotNow).performClick()
        AppRun.run(1_000)

        assertTrue(PreferenceHelper.isTutorialShown(context))
        assertTrue(AppRun.serverUser()["tutorial_main"].asBoolean)

        // Settings' "Take a tour" shows it again.
        AppRun.settings(main).findViewById<View>(R.id.textviewTakeATour).performClick()
        AppRun.run(1_500)
        // A new dialog under the same tag, not the one kept from before, shows the tour was opened
        // again.
        val again = main.supportFragmentManager.findFragmentByTag("TutorialNewFeature")
        assertTrue(again is DialogFragment && again !== tour)
    }

    @Test
    fun signingInWithTermsNotYetAcceptedAsksForThemFirst() {
        // An account made on another phone, before the current terms.
        AppRun.serverAccount("+447700900303", """{"extraData":{"currentJourney":"J5","journeys":[{"journeyID":"J5",
            "ivf_type":"LONG","startDate":"2026-11-01T09:00:00","items":[]}]}}""")
        // Signing in with the existing account's phone ends in MainActivity, which shows the
        // updated terms first.
        val main = AppRun.follow(AppRun.signUpByPhone(AppRun.onboarding(), "7700900303", entry = R.id.buttonSignIn)!!) as MainActivity
        AppRun.run(1_000)
        val terms = main.supportFragmentManager.findFragmentById(R.id.content_layout) as UpdatedTermsFragment
        // The server still lists two agreements for the user to accept.
        assertEquals(2, AppRun.serverGet("users/check-agreement")["agreements_to_be_accepted"].asJsonArray.size())

        // The SMS toggle is set on before the agreement is posted.
        terms.requireView().findViewById<CompoundButton>(R.id.toggleAgreeSms).isChecked = true
        terms.requireView().findViewById<View>(R.id.buttonPostAgreement).performClick()
        // Accepting starts a new MainActivity, and the current one finishes.
        assertTrue(AppRun.next(main) is MainActivity)
        assertTrue(main.isFinishing)
        // No agreements are left to accept after the post.
        assertEquals(0, AppRun.serverGet("users/check-agreement")["agreements_to_be_accepted"].asJsonArray.size())
    }

    @Test
    fun remoteConfigSetsTheClinicsLanguageAndSignsOutAListedUser() {
        // The console values below are matched against this clinic's id.
        AppRun.clinicHome("A3CLINIC", "7700900304")
        assertNotEquals("sv", PreferenceHelper.getLanguage(context))

        // The console sets Swedish for this clinic's patients.
        FirebaseRemoteConfig.publish("clinic_id", PreferenceHelper.getClinicId(context).toString())
        // Both values are published before a fresh launch, which reads them as it starts and
        // switches the language to Swedish.
        FirebaseRemoteConfig.publish("default_language_swedish", "true")
        assertTrue(AppRun.follow(AppRun.launch()) is MainActivity)
        assertEquals("sv", PreferenceHelper.getLanguage(context))

        // The console lists this user for a remote logout.
        FirebaseRemoteConfig.publish("user_logout_enabled", "[${PreferenceHelper.getUser(context).id}]")
        // The listed id is the signed-in user's, inside a JSON-style array; the next launch signs
        // that user out.
        val start = AppRun.follow(AppRun.launch())
        // Signed out, with the app's data cleared: the app is back at its start.
        assertFalse(PreferenceHelper.isLoggedIn(context))
        // Either start screen passes the check.
        assertTrue(start is IntroActivity || start is OnboardingActivity)
    }

    @Test
    fun anAccountRemovedOnTheServerIsSignedOut() {
        AppRun.home("7700900305")
        // Removing the user on the fake server and publishing content gives the next start's sync
        // something to fetch, and there it finds the account gone.
        AppRun.server.store.removeUser(PreferenceHelper.getUser(context).id)
        AppRun.server.store.publishContent()
        // The next start's background sync finds the account gone ...
        AppRun.follow(AppRun.launch())
        // This start only sets the forced-logout flag; the dialog comes on a later start.
        AppRun.runUntil { PreferenceHelper.isLogOutUserForcefully(context) }
        // ... and the start after it says so, and signs out.
        val main = AppRun.follow(AppRun.launch()) as MainActivity
        // Half a second for the ForcefulLogoutDialog to be added.
        AppRun.run(500)
        (main.supportFragmentManager.findFragmentByTag("ForcefulLogoutDialog") as DialogFragment)
            .requireView().findViewById<View>(R.id.buttonFooterPositive).performClick()

        // Confirming the dialog leads to onboarding with the user signed out.
        assertTrue(AppRun.follow(main) is OnboardingActivity)
        assertFalse(PreferenceHelper.isLoggedIn(context))
    }

    @Test
    fun nextStepsAndTheEmbryoQuestionMoveTheJourneyOn() {
        val main = AppRun.home("7700900306")
        nextStep(main)
        assertEquals("Embryo transfer", stepTitle(main))
        toTheTestQuestion(main)

        // The walk ends on the pregnancy test question, shown as a ChoiceFragment.
        assertTrue(main.shown(ChoiceFragment::class.java) != null)
        Realm.getDefaultInstance().use {
            // The embryo count typed as text is stored as the integer 3.
            assertEquals(3, it.where(User::class.java).findFirst()!!.frozenEmbryos)
            // Each node passed on the way is stored exactly once; the node id is the failure
            // message.
            for (node in listOf("content_start_hormone_simulation", "content_day_for_opu_day_0", "long_frozen_embryos", "content_day_for_et")) {
                assertEquals(node, 1, it.where(NewUserJourney::class.java).equalTo("nodeId", node).count())
            }
        }
    }

    @Test
    fun aPositiveTestShowsThePregnancy() {
        val main = AppRun.home("7700900307")
        toTheTestQuestion(main)
        val question = main.shown(ChoiceFragment::class.java)!!
        // Option 0 of the choice list is picked, the answer this test expects to record a
        // pregnancy.
        AppRun.row(question.requireView().findViewById(R.id.recyclerViewQuestionChoice), 0).findViewById<View>(R.id.textViewOption).performClick()
        AppRun.run(1_000)

        assertTrue(PreferenceHelper.isPregnant(context))
        assertTrue(main.shown(PregnantFragment::class.java) != null)
    }

    @Test
    fun goingBackAStepIsKeptForTheNextStart() {
        // A var, because the relaunch below replaces the activity.
        var main = AppRun.home("7700900308")
        nextStep(main)
        assertEquals("Embryo transfer", stepTitle(main))
        // Go back returns from the transfer step to egg retrieval.
        main.shown(ContentFragment::class.java)!!.requireView().findViewById<View>(R.id.textViewGoBackToPreviousStep).performClick()
        AppRun.run(1_000)
        assertEquals("Egg retrieval", stepTitle(main))

        // The next start offers the paywall first (an unsubscribed user's second session); close it.
        val paywall = AppRun.follow(AppRun.launch())
        // Closing the paywall lets the launch go on to MainActivity.
        AppRun.tap(paywall, R.id.imageViewPaywallClose)
        main = AppRun.follow(paywall) as MainActivity
        AppRun.run(1_000)
        // The new MainActivity still shows egg retrieval, so the step taken back was stored and
        // not only shown.
        assertEquals("Egg retrieval", stepTitle(main))
    }

    @Test
    fun restartingTheCycleGoesBackToItsFirstStep() {
        val main = AppRun.clinicHome("D7CLINIC", "7700900309")

        AppRun.tap(main, R.id.imageButtonMyTreatment)
        val myTreatment = main.shown(ProfileNavFragment::class.java)!!
        myTreatment.requireView().findViewById<View>(R.id.textViewRestartCurrentTreatment).performClick()
        AppRun.run(500)
        // The popup lives in the profile fragment's child fragment manager, so it is looked up
        // there by its tag.
        confirm(myTreatment.childFragmentManager.findFragmentByTag("Start New Cycle Popup") as DialogFragment)

        // The restarted cycle opens on the protocol's first step.
        assertEquals("Start of the long protocol", stepTitle(main))
        Realm.getDefaultInstance().use {
            val visited = it.where(NewUserJourney::class.java).equalTo("nodeId", "content_start_hormone_simulation").findFirst()!!
            // The visited hormone stimulation step records one reset.
            assertEquals(1, visited.resetCounter)
        }
    }

    @Test
    fun discontinuingShowsTheDiscontinuedContent() {
        val main = AppRun.clinicHome("D6CLINIC", "7700900310")
        // Discontinue sits on the other treatment options screen, but its confirm popup is added
        // to the activity's fragment manager.
        AppRun.otherTreatmentOptions(main).requireView().findViewById<View>(R.id.clDiscontinueTreatment).performClick()
        AppRun.run(500)
        confirm(main.supportFragmentManager.findFragmentByTag("Discontinue Treatment Popup") as DialogFragment)

        assertTrue(PreferenceHelper.isUserInDiscontinueState(context))
        assertEquals("Taking a break", stepTitle(main))
    }

    @Test
    fun choosingAProtocolStartsItsCycle() {
        // A user not sure of the treatment sees how it works, then the first visit, then picks the long protocol.
        val questions = AppRun.signUpByPhone(AppRun.onboarding(), "7700900311")!!
        AppRun.run(500)
        AppRun.tap(questions, R.id.buttonLetsStart)
        // Choice 2 of the question list; the server is later expected to record NOT_SURE.
        AppRun.choose(questions, R.id.recyclerViewChoiceQuestion, 2)
        AppRun.pickTreatment(questions, 5)
        // The tap gets twelve seconds of app time before MainActivity is followed.
        AppRun.tap(questions, R.id.buttonNextSelectTreatment, 12_000)
        val main = AppRun.follow(questions) as MainActivity
        AppRun.run(1_000)
        // The server has the unsure treatment type before the how-it-works and first-visit pages
        // are passed.
        assertEquals("NOT_SURE", AppRun.serverUser()["ivf_type"].asString)
        main.shown(HowItWorksFragment::class.java)!!.requireView().findViewById<View>(R.id.layoutFooterContainer).performClick()
        AppRun.run(1_000)
        main.shown(FirstVisitFragment::class.java)!!.requireView().findViewById<View>(R.id.layoutFooterContainer).performClick()
        AppRun.run(1_000)
        AppRun.tap(main, R.id.buttonLongProtocol, 1_000)

        assertEquals("Start of the long protocol", stepTitle(main))
        Realm.getDefaultInstance().use {
            // The current journey's protocolType is stored as lowercase long here, while the
            // journey OnboardingActivityTest rebuilds from the server stores LONG.
            assertEquals("long", it.where(UserJourneyModel::class.java).equalTo("id", PreferenceHelper.getCurrentJourneyId(context)).findFirst()!!.protocolType)
        }
    }

    @Test
    fun discomfortsOpenOneByOneAndAllForTheFrozenTransfer() {
        val main = AppRun.clinicHome("D8CLINIC", "7700900312", treatment = 2)
        val step = main.shown(ContentFragment::class.java)!!.requireView()
        // Tapping the first discomfort row opens its detail activity.
        AppRun.row(step.findViewById(R.id.recyclerViewCommonDiscomfort), 0).performClick()
        assertTrue(AppRun.next(main) is DiscomfortDetailActivity)

        // The step's view, read before the detail opened, is tapped again to open the full list.
        step.findViewById<View>(R.id.allTheDiscomfort).performClick()
        val all = AppRun.next(main) as DiscomfortListActivity
        AppRun.run(500)
        // The list's adapter holds at least one discomfort after half a second.
        assertTrue(all.findViewById<RecyclerView>(R.id.recyclerviewDiscomfort).adapter!!.itemCount > 0)
    }

    /** A subscriber's Settings → personal info → the subscription: change subscription. */
    private fun changeSubscription(phone: String): Pair<MainActivity, View> {
        AppRun.home(phone)
        // buyMonthly leaves the user subscribed, so the personal info page offers the subscription
        // change.
        val main = AppRun.buyMonthly() as MainActivity
        AppRun.settings(main).findViewById<View>(R.id.textviewPersonalInfo).performClick()
        AppRun.run(1_000)
        main.shown(PersonalInfoFragment::class.java)!!.requireView().findViewById<View>(R.id.textViewSubscription).performClick()
        AppRun.run(1_000)
        // Returns the activity and the change-subscription fragment's root view, which both
        // callers tap inside.
        return main to main.shown(ChangeSubscriptionFragment::class.java)!!.requireView()
    }

    @Test
    fun aSubscriberBuysTheOneTimePurchaseInsteadAndIsToldTheSubscriptionGoesOn() {
        val (main, change) = changeSubscription("7700900321")
        // The one-time option is selected, and the store is told to approve the purchase before
        // the change button sends it.
        change.findViewById<View>(R.id.clOneTimeSubscription).performClick()
        PlayStore.approveNextPurchase()
        change.findViewById<View>(R.id.buttonChangeSubscription).performClick()
        AppRun.run(2_000)

        // The store holds an acknowledged one-time purchase, a PlayStorePopup is shown and the
        // purchase flag is stored.
        assertTrue(UserServices.queryPurchases()!!.any { it.sku == UserServices.PURCHASE_ID && it.isAcknowledged })
        assertTrue(main.supportFragmentManager.findFragmentByTag("PlayStorePopup") is CustomPopupFragment)
        assertTrue(PreferenceHelper.getPurchase(context))
    }

    @Test
    fun aSubscriberCancelsInTheStoresSubscriptionsPage() {
        val (main, change) = changeSubscription("7700900320")
        change.findViewById<View>(R.id.textViewCancelSubscription).performClick()
        AppRun.run(500)
        // The cancel popup is found by its tag in the activity's fragment manager.
        confirm(main.supportFragmentManager.findFragmentByTag("Cancel Subscription") as DialogFragment)

        // The next activity MainActivity started is a view intent for the store's subscriptions
        // page, with the monthly subscription's id in its link.
        val store = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertTrue(store.data.toString().startsWith("https://play.google.com/store/account/subscriptions?sku=" + UserServices.MONTHLY_SUBSCRIPTION_ID))
    }
}
