/*
 * Walks the app's screens from first launch to the paywall on a 360 by 740 dp phone, driving most
 * steps with real touch events instead of performClick. Each touch checks the control's size, that
 * it shows on screen and that the touch at its centre lands on it, then lets the app run. screen
 * prints the view tree, records unusable controls into problems and draws a screenshot. A failed
 * touch stops the walk at once, while layout problems are only asserted at the end, so every
 * faulty screen is listed together.
 */
package com.mellatro.ivf

import android.app.Activity
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintHelper
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import com.mellatro.ivf.AppRun.first
import com.mellatro.ivf.AppRun.shown
import com.google.firebase.auth.PhoneAuthProvider
import com.google.android.material.tabs.TabLayout
import com.hbb20.CountryCodePicker
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.forum.fragments.DetailFragment
import com.mellatro.ivf.ui.forum.fragments.NotificationListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The screens on a phone of 360 by 740 dp, walked by touch from the start: each control on each
 * screen has a size, lies on the screen (or in a list or scroller that brings it there) and takes the
 * touch at its centre. Each screen is printed with its views' places and drawn to target/screenshots.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class SmallPhoneTest {

    @Test
    fun theScreensFromTheStartFitAndTakeTouches() {
        // follow passes the activities the launcher chain starts at once, landing on the intro.
        val intro = AppRun.follow(AppRun.launch())
        screen(intro, "intro")
        // Next is touched first only to check that the intro's own button takes touches before
        // Skip.
        touch(intro, R.id.buttonNextIntro)
        touch(intro, R.id.buttonSkipIntro)
        val onboarding = AppRun.next(intro)!!
        screen(onboarding, "start")
        touch(onboarding, R.id.textViewHaveACodeClickHere)
        screen(onboarding, "code")
        // Back leaves the code screen for the start screen, so Get started is on screen again.
        onboarding.onBackPressed()
        AppRun.run(500)
        touch(onboarding, R.id.buttonGetStarted)
        screen(onboarding, "name")
        AppRun.type(onboarding, R.id.editTextInputName, "Ana")
        touch(onboarding, R.id.buttonNameNext)
        screen(onboarding, "birth date")
        AppRun.type(onboarding, R.id.editTextDOB, "3/7/1990")
        touch(onboarding, R.id.buttonDOBNext)
        screen(onboarding, "account")
        touch(onboarding, R.id.toggleAgree)
        touch(onboarding, R.id.buttonSMS)
        screen(onboarding, "phone")
        onboarding.findViewById<CountryCodePicker>(R.id.countryCodePicker).setCountryForPhoneCode(44)
        AppRun.type(onboarding, R.id.edittextPhoneNumber, "7700900950")
        touch(onboarding, R.id.buttonSendVerification, 1_000)
        screen(onboarding, "sms code")
        val codeScreen = onboarding.findViewById<ViewGroup>(R.id.scrollViewAuthenticationContainer)
        codeScreen.first(EditText::class.java)!!.setText(PhoneAuthProvider.sentCode("+447700900950"))
        touch(codeScreen.first(Button::class.java)!!)
        val questions = AppRun.next(onboarding)!!
        screen(questions, "questions")
        touch(questions, R.id.buttonLetsStart)
        screen(questions, "first question")
        // getChildAt takes the row as this screen laid it out; AppRun.row would re-lay the list at
        // 0,0 and 1080 by 2400 px, which moves it from its place on screen.
        touch(questions.findViewById<RecyclerView>(R.id.recyclerViewChoiceQuestion).getChildAt(0).findViewById(R.id.textViewOption))
        screen(questions, "treatment date")
        AppRun.pickDate(questions, -10)
        touch(questions, R.id.buttonOnboardingDateNext)
        screen(questions, "treatment")
        touch(questions, R.id.llSelectTreatment)
        val dropDown = (questions as AppCompatActivity).supportFragmentManager.findFragmentByTag("Fertility Treatment") as DialogFragment
        screen(questions, "treatment list", dropDown.requireDialog().window!!.decorView)
        // Child 1 is the second treatment, the long one in AppRun's questionnaire order; child 2
        // at the journey point matches AppRun's default point.
        touch(dropDown.requireView().findViewById<RecyclerView>(R.id.listViewMedType).getChildAt(1).findViewById(R.id.clOption))
        touch(dropDown.requireView().findViewById(R.id.buttonOkPopup))
        touch(questions, R.id.buttonNextSelectTreatment)
        screen(questions, "journey point")
        touch(questions.findViewById<RecyclerView>(R.id.rvJourneyPoint).getChildAt(2).findViewById(R.id.journeyPointContainer))
        // The long run gives the questionnaire's saving time before follow looks for the next
        // activity.
        touch(questions, R.id.buttonNextJourneyPoint, 12_000)
        val main = AppRun.follow(questions) as MainActivity
        screen(main, "home")
        touch(main, R.id.imageViewHomeSettings)
        screen(main, "settings")
        main.onBackPressed()
        AppRun.run(500)
        // The notification button is a wrapper, so the touch is aimed at the fab inside it.
        touch(main.findViewById<View>(R.id.imageButtonHomeNotification).findViewById(R.id.fabAlertButton), 1_000)
        val notifications = main.shown(NotificationListFragment::class.java)!!.requireDialog()
        screen(main, "notifications", notifications.window!!.decorView)
        notifications.onBackPressed()
        AppRun.run(500)
        touch(main, R.id.navHome, 1_000)
        motionDialog(main, R.id.motionLayout, R.id.buttonContainer, R.id.buttonContainer, "menu")
        touch(main, R.id.navMeds, 1_000)
        screen(main, "meds")
        touch(main, R.id.buttonExpandCollapseCalendar, 1_000)
        screen(main, "meds month")
        touch(main, R.id.buttonExpandCollapseCalendar, 1_000)
        // The history options open with one control and close with another, both animated by the
        // same MotionLayout.
        motionDialog(main, R.id.medicineHistoryMotionLayout, R.id.imageViewOptions, R.id.imageViewMedicineHistoryClose, "meds options")
        touch(main.findViewById<TabLayout>(R.id.tabsMedication).getTabAt(1)!!.view, 1_000)
        screen(main, "my meds")
        touch(main, R.id.navCommunity, 1_000)
        screen(main, "community")
        val posts = main.findViewById<RecyclerView>(R.id.forumListRecyclerView)
        // Only some rows carry a post title; the first that does is touched, and firstNotNullOf
        // fails the test if none does.
        touch((0 until posts.childCount).firstNotNullOf { posts.getChildAt(it).findViewById<View>(R.id.textViewPostListTitle) }, 2_000)
        val post = main.shown(DetailFragment::class.java)!!.requireDialog()
        screen(main, "post", post.window!!.decorView)
        post.onBackPressed()
        AppRun.run(1_000)
        touch(main, R.id.navMore, 1_000)
        screen(main, "more")
        // The FAQ is for subscribers: the paywall.
        touch(main, R.id.cardViewFAQ, 1_000)
        // next starts the activity that the FAQ tap started and screens it.
        screen(AppRun.next(main)!!, "paywall")
        assertEquals(problems.joinToString("\n"), 0, problems.size)
    }

    /**
     * JUnit makes a new instance for each test, so the list starts empty; print appends to it.
     */
    private val problems = mutableListOf<String>()

    /** Prints the screen's views with their places, draws it, and fails on a control that can't be used. */
    private fun screen(activity: Activity, name: String, root: View = activity.window.decorView) {
        // One second of app time lets animations and loads settle before the tree is read and
        // drawn.
        AppRun.run(1_000)
        println("== $name (${activity.javaClass.simpleName})")
        print(root, "  ", name = name)
        // Spaces become underscores, so "sms code" is drawn to
        // target/screenshots/small_sms_code.png.
        AppRun.screenshot(root, "small_${name.replace(' ', '_')}")
    }

    private fun print(view: View, indent: String, scrolled: Boolean = false, name: String = "") {
        if (view.visibility != View.VISIBLE) return
        // Window coordinates, the same ones touch aims with and that the root's width and height
        // bound.
        val place = IntArray(2).also { view.getLocationInWindow(it) }
        // A pager's other pages lie beside the screen.
        if (place[0] >= view.rootView.width || place[0] + view.width <= 0) return
        val id = idOf(view)
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " '$it'" } ?: ""
        println("$indent${nameOf(view)} [${place[0]},${place[1]} ${view.width}x${view.height}]$text")
        // A constraint helper (a Group) is a zero-size view by design, not a control.
        val control = id.isNotEmpty() && (view.isClickable || view is EditText) && view !is ConstraintHelper
        if (control) {
            val root = view.rootView
            // Size is checked even inside scrollers, since scrolling can't give a view size; only
            // the bounds check is waived there.
            if (view.width == 0 || view.height == 0) problems += "$name: $id is ${view.width}x${view.height}"
            else if (!scrolled && (place[0] < 0 || place[1] < 0 || place[0] + view.width > root.width || place[1] + view.height > root.height)) problems += "$name: $id is off the screen"
        }
        // Once inside a scroller, everything below counts as scrolled. The RecyclerView a
        // ViewPager2 holds does its paging, so pages are still held to the screen's bounds.
        val scrolls = scrolled || view is ScrollView || view is NestedScrollView || view is HorizontalScrollView || (view is RecyclerView && view.parent !is ViewPager2) || view is ViewPager
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ", scrolls, name)
    }

    /**
     * Finds the view by id and touches it as a finger would.
     */
    private fun touch(activity: Activity, id: Int, millis: Long = 500) = touch(activity.findViewById(id), millis)

    /** Opens the dialog that the [motion] layout shows by touching [open], screens it, and closes it by touching [close]. */
    private fun motionDialog(activity: Activity, motion: Int, open: Int, close: Int, name: String) {
        touch(activity, open)
        // A MotionLayout moves only while drawn, so frames drives each transition to its end, on
        // opening before the screen is read and on closing so the next step starts from rest.
        AppRun.frames(activity.findViewById(motion))
        screen(activity, name)
        touch(activity, close)
        AppRun.frames(activity.findViewById(motion))
    }

    /** Touches the [view] at its centre as a finger would, and checks that the touch reached it. */
    private fun touch(view: View, millis: Long = 500) {
        val name = nameOf(view)
        // These fail at once rather than joining problems, because the walk can't go on past a
        // control it can't touch.
        assertTrue("$name is ${view.width}x${view.height}", view.width > 0 && view.height > 0)
        assertTrue("$name is off the screen", view.getGlobalVisibleRect(Rect()))
        // A 280 by 48 px button at window place 40, 600 gets the touch at 180, 624.
        val place = IntArray(2).also { view.getLocationInWindow(it) }
        val x = place[0] + view.width / 2f
        val y = place[1] + view.height / 2f
        val root = view.rootView
        // Down and up share this down time, so they form one gesture.
        val time = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // Read between down and up: a ViewGroup clears its touch targets on up, so afterwards the
        // chain would end at the root.
        val target = touchTarget(root)
        // Identity, not equality: a parent or an overlapping sibling that took the touch fails the
        // test.
        assertTrue("the touch at $name's centre reached ${nameOf(target)}", target === view)
        // The up completes the gesture, so the view's click runs; run then lets the app react.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        AppRun.run(millis)
    }

    /** "#" and the view's own resource id, or nothing for a view without one. */
    private fun idOf(view: View) = if (view.id != View.NO_ID && view.id ushr 24 != 0) "#" + view.resources.getResourceEntryName(view.id) else ""

    /**
     * Names read like "Button#buttonSMS". idOf skips ids whose top byte is 0, as
     * View.generateViewId gives, since they have no resource entry name; 0x7f0a0123 ushr 24 is
     * 0x7f and is named.
     */
    private fun nameOf(view: View) = view.javaClass.simpleName + idOf(view)

    /** The view that took the last touch down: the end of the chain of touch targets from [root]. */
    private fun touchTarget(root: View): View {
        // mFirstTouchTarget heads a ViewGroup's list of touch targets, set on the down to the
        // child that took it; its child field holds that view.
        val field = ViewGroup::class.java.getDeclaredField("mFirstTouchTarget").apply { isAccessible = true }
        var view = root
        while (view is ViewGroup) {
            // No target means this group took the down itself, or nobody did, so the chain ends
            // here.
            val target = field.get(view) ?: return view
            view = target.javaClass.getDeclaredField("child").apply { isAccessible = true }.get(target) as View
        }
        // A view that isn't a group can hold no targets and ends the chain.
        return view
    }
}
