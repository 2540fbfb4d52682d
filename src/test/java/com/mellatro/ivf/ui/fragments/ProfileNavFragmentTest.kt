/*
 * Robolectric tests for My treatment. They check the demo journey and paywalls shown to an
 * unsubscribed user, a patient's protocol and editing the start date, a cycle's meds and deleting
 * a treatment cycle, and creating, sharing, downloading, editing and deleting a personal board.
 * Navigation helpers reach My stats through the profile pager, and createBoard builds on myStats.
 * The tests check Compose semantics, started activities, Realm rows and the test server's board
 * data.
 */
package com.mellatro.ivf.ui.fragments

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.mellatro.ivf.AppRun
import com.mellatro.ivf.AppRun.shown
import com.mellatro.ivf.AppRun.first
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.activity.OnboardingActivity
import com.mellatro.ivf.ui.genericonboard.ui.activity.GenericOnboardingActivity
import com.mellatro.ivf.ui.model.UserJourneyModel
import com.mellatro.ivf.ui.paywallV2.fragment.PaywallPlusNewFragment
import com.mellatro.ivf.ui.personalboard.fragment.CreatePersonalBoardFragment
import com.mellatro.ivf.ui.personalboard.fragment.PersonalBoardDetailFragment
import com.mellatro.ivf.ui.personalboard.fragment.PersonalBoardIntroFragment
import com.mellatro.ivf.ui.personalboard.fragment.PersonalBoardViewPagerContentFragment
import android.Manifest
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentManager
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import com.mellatro.ivf.ui.personalboard.model.PersonalBoard
import com.mellatro.ivf.ui.utils.PreferenceHelper
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** My treatment. */
@RunWith(RobolectricTestRunner::class)
class ProfileNavFragmentTest {
    /**
     * The Robolectric application, used for permission grants, preferences and the content
     * resolver shadow.
     */
    private val context = RuntimeEnvironment.getApplication()


    @Test
    fun anUnsubscribedUserSeesTheDemoJourneyAndLockedStats() {
        val main = AppRun.home("7700900501")
        AppRun.tap(main, R.id.imageButtonMyTreatment, 1_000)
        val journey = main.shown(ProfileMyJourneyFragment::class.java)!!.requireView()
        val demo = journey.findViewById<View>(R.id.composeViewProfileJourney)
        // The demo's steps stand above its trial banner.
        val list = ((demo as ViewGroup).getChildAt(0) as RootForTest).semanticsOwner.unmergedRootSemanticsNode
        // A depth-first search for the first semantics node that can scroll to an index, which is
        // the journey's lazy list.
        fun scrollable(node: SemanticsNode): SemanticsNode? =
            if (node.config.contains(SemanticsActions.ScrollToIndex)) node else node.children.firstNotNullOfOrNull { scrollable(it) }
        // Scrolls the list to index 4. A lazy list only composes what is visible, so the
        // down-regulation step has no text node before this.
        scrollable(list)!!.config[SemanticsActions.ScrollToIndex].action!!(4)
        AppRun.run(500)
        assertTrue(AppRun.composeTexts(list).contains("Start of down-regulation"))

        // My stats' cycles are locked too: they offer the paywall.
        main.findViewById<ViewPager2>(R.id.profileViewpager).currentItem = 1
        AppRun.run(1_000)
        main.shown(ProfileMyStatsFragment::class.java)!!.requireView().findViewById<View>(R.id.containerMedsTaken).performClick()
        // For an unsubscribed user, the meds-taken tile starts the paywall activity instead of
        // opening the cycle's meds.
        assertTrue(AppRun.next(main) is OnboardingActivity)

        main.findViewById<ViewPager2>(R.id.profileViewpager).currentItem = 0
        AppRun.run(1_000)
        AppRun.tapText(main, "Start free trial")
        val paywall = AppRun.next(main) as OnboardingActivity
        AppRun.run(500)
        // The trial banner's paywall uses a different fragment from the FAQ's.
        assertTrue(paywall.supportFragmentManager.findFragmentById(R.id.onboarding_main_container) is PaywallPlusNewFragment)
    }

    @Test
    fun aPatientsJourneyShowsItsProtocolAndTakesANewStartDate() {
        val main = AppRun.clinicHome("F1CLINIC", "7700900502")
        AppRun.tap(main, R.id.imageButtonMyTreatment, 1_000)
        val journey = main.shown(ProfileMyJourneyFragment::class.java)!!.requireView()
        assertTrue(journey.findViewById<TextView>(R.id.textViewProtocolName).text.isNotEmpty())

        journey.findViewById<View>(R.id.imageViewEditStartDate).performClick()
        // Clicking the edit icon opens a platform DatePickerDialog, which is the latest dialog
        // shown.
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        val date = Calendar.getInstance().apply { add(Calendar.DATE, -20) }
        // Sets the date to 20 days ago. updateDate takes a zero-based month, the same as Calendar.
        picker.updateDate(date[Calendar.YEAR], date[Calendar.MONTH], date[Calendar.DATE])
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.run(500)
        Realm.getDefaultInstance().use { r ->
            val startDate = r.where(UserJourneyModel::class.java).equalTo("id", PreferenceHelper.getCurrentJourneyId(context)).findFirst()!!.startDate!!
            // The month is zero-based in Calendar but written from 1 in the stored date, so March
            // gives MONTH 2 and the prefix "-03-".
            assertTrue(startDate.startsWith("%04d-%02d-%02d".format(date[Calendar.YEAR], date[Calendar.MONTH] + 1, date[Calendar.DATE])))
        }
    }

    @Test
    fun aCyclesMedsOpenFromMyStats() {
        val main = AppRun.clinicHome("F2CLINIC", "7700900503")
        AppRun.addDailyMed(main)
        AppRun.tap(main, R.id.navHome)
        myStats(main).requireView().findViewById<View>(R.id.containerMedsTaken).performClick()
        AppRun.run(1_000)
        // The cycle's medication is listed with its dose.
        val list = main.shown(ProfileTreatmentMedCycleFragment::class.java)!!.requireView().findViewById<RecyclerView>(R.id.treatmentMedsCycleRecyclerView)
        val row = AppRun.row(list, 0).findViewById<TextView>(R.id.textviewUserMedName)
        // The row names the dose, as in "(150 ". The row text is the failure message.
        assertTrue(row.text.toString(), row.text.contains("(150 "))
        // The options' "Delete treatment" row opens the cycle deletion.
        main.shown(ProfileTreatmentMedCycleFragment::class.java)!!.requireView().findViewById<View>(R.id.textViewDeleteTreatment).performClick()
        AppRun.run(1_000)
        assertTrue(main.shown(DeleteTreatmentCycleFragment::class.java) != null)
    }

    @Test
    fun deletingTheActiveCycleStartsTheQuestionsAgain() {
        val main = AppRun.clinicHome("F3CLINIC", "7700900504")
        // Read before deleting, so that the deleted journey can still be found by its id
        // afterwards.
        val journeyId = PreferenceHelper.getCurrentJourneyId(context)
        AppRun.tap(main, R.id.imageButtonMyTreatment, 1_000)
        main.shown(ProfileNavFragment::class.java)!!.requireView().findViewById<View>(R.id.textViewDeleteATreatmentCycle).performClick()
        AppRun.run(1_000)
        val delete = main.shown(DeleteTreatmentCycleFragment::class.java)!!
        // Ticks the checkbox in the first cycle's row to select it for deletion.
        AppRun.row(delete.requireView().findViewById(R.id.recyclerViewDeleteTreatmentCycle), 0).first(CheckBox::class.java)!!.performClick()
        AppRun.tap(main, R.id.buttonDeleteTreatmentCycle)
        (delete.childFragmentManager.findFragmentByTag("Delete treatment popup") as DialogFragment).requireView()
            .findViewById<View>(R.id.buttonFooterPositive).performClick()

        // Deleting the active cycle starts GenericOnboardingActivity to ask the questions again.
        assertTrue(AppRun.next(main) is GenericOnboardingActivity)
        Realm.getDefaultInstance().use { r ->
            assertEquals("DELETED", r.where(UserJourneyModel::class.java).equalTo("id", journeyId).findFirst()!!.state)
        }
    }

    /** My treatment → My stats. */
    private fun myStats(main: MainActivity): ProfileMyStatsFragment {
        // Opens My treatment, moves the profile pager to My stats, then waits for the pager to
        // settle before the fragment is looked up.
        AppRun.tap(main, R.id.imageButtonMyTreatment, 1_000)
        main.findViewById<ViewPager2>(R.id.profileViewpager).currentItem = 1
        AppRun.run(1_000)
        return main.shown(ProfileMyStatsFragment::class.java)!!
    }

    /** My stats' add button → the board editor → Create (cycle results). */
    private fun createBoard(main: MainActivity) {
        myStats(main).requireView().findViewById<View>(R.id.imageViewAddBoard).performClick()
        AppRun.run(1_000)
        // Waits up to 3 seconds after Create, long enough for the board to be saved and sent to
        // the server.
        AppRun.tapText(main, main.getString(R.string.board_create_btn), 3_000, main.shown(CreatePersonalBoardFragment::class.java)!!.requireView())
    }

    @Test
    fun aPersonalBoardIsCreatedFromMyStats() {
        val main = AppRun.clinicHome("G1CLINIC", "7700900505")
        createBoard(main)
        // The first visit introduced the boards.
        assertTrue(main.shown(PersonalBoardIntroFragment::class.java) != null)
        // The server holds exactly one board, and Realm holds a board with the same id.
        val board = AppRun.serverData("boards").asJsonArray.single().asJsonObject
        Realm.getDefaultInstance().use { r ->
            assertEquals(board["id"].asString, r.where(PersonalBoard::class.java).findAll().single().id)
        }
    }

    @Test
    fun aBoardIsSharedSavedEditedAndDeletedFromItsDetail() {
        val main = AppRun.clinicHome("G2CLINIC", "7700900506")
        createBoard(main)
        val id = AppRun.serverData("boards").asJsonArray.single().asJsonObject["id"].asString
        // The board's page in My stats opens its detail.
        fun pages(fm: FragmentManager): List<PersonalBoardViewPagerContentFragment> =
            fm.fragments.flatMap { (if (it is PersonalBoardViewPagerContentFragment) listOf(it) else emptyList()) + pages(it.childFragmentManager) }
        // Clicks the content of every board page; only the one page created here exists.
        pages(main.supportFragmentManager).forEach { it.view?.findViewById<View>(R.id.composeViewEmptyPersonalBoardContent)?.performClick() }
        AppRun.run(1_000)
        val detail = main.shown(PersonalBoardDetailFragment::class.java)!!

        // Share: the board's picture goes to the media store and out with ACTION_SEND.
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The resolver shadow hands this stream to writes at the first media URI, so the shared
        // picture has somewhere to be written.
        shadowOf(context.contentResolver).registerOutputStream(Uri.parse("content://media/external/images/media/1"), ByteArrayOutputStream())
        AppRun.tapText(main, "shareBoard", 1_000, detail.requireView())
        // Sharing starts an ACTION_SEND activity with the picture's Uri as its stream extra.
        val share = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM) != null)

        // Download: the picture goes to the pictures folder (the media store's second item).
        val saved = ByteArrayOutputStream()
        // saved receives whatever is written to the second media URI. A non-empty result shows
        // that the download wrote the picture.
        shadowOf(context.contentResolver).registerOutputStream(Uri.parse("content://media/external/images/media/2"), saved)
        AppRun.tapText(main, "downloadBoard", 1_000, detail.requireView())
        assertTrue(saved.size() > 0)

        // Edit: one more follicle.
        AppRun.tapText(main, "editBoard", 1_000, detail.requireView())
        // Takes the newest CreatePersonalBoardFragment, which is the edit screen over the earlier
        // one.
        val edit = main.supportFragmentManager.fragments.last { it is CreatePersonalBoardFragment }
        // One tap on Increase, so the first cycle's count goes from 0 to 1.
        AppRun.tapText(main, "Increase", 500, edit.requireView())
        AppRun.tapText(main, main.getString(R.string.board_edit_confirmbtn), 2_000, edit.requireView())
        val cycles = AppRun.serverData("boards").asJsonArray.single().asJsonObject["cycles"].asJsonArray
        assertEquals(1, cycles.first().asJsonObject["count"].asInt)

        AppRun.tapText(main, "deleteBoard", 1_000, detail.requireView())
        // The delete confirmation sits in the detail fragment's child manager; its button is found
        // by text in the dialog's window.
        val confirm = detail.childFragmentManager.findFragmentByTag("Delete board popup") as DialogFragment
        AppRun.tapText(main, main.getString(R.string.board_delete_popup_btn), 2_000, confirm.requireDialog().window!!.decorView)
        // Deleting leaves no live copy on the server: the board is either gone or flagged as
        // deleted.
        assertTrue(AppRun.serverData("boards").asJsonArray.none { it.asJsonObject["id"].asString == id && !it.asJsonObject["deleted"].asBoolean })
        // Locally, no board with this id is left unflagged.
        Realm.getDefaultInstance().use { r -> assertEquals(0L, r.where(PersonalBoard::class.java).equalTo("id", id).equalTo("deleted", false).count()) }
    }
}
