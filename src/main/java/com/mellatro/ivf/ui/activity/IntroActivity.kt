/*
 * Runs the intro shown on first launch: when the stored first-launch flag is set, four welcome
 * slides appear in a ViewPager2 with a row of dot indicators and Skip and Next buttons; otherwise
 * control goes straight to OnboardingActivity. The page-change callback redraws the dots, relabels
 * Next and hides Skip on the last slide, and records a Mixpanel view event, while the buttons
 * record click events. Both buttons and the direct path end in launchOnboarding, which clears the
 * first-launch flag, forwards the notification extras and finishes this activity.
 */
package com.mellatro.ivf.ui.activity

import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.IVFApplication
import com.mellatro.ivf.ui.fragments.slide.WelcomeSlideFirst
import com.mellatro.ivf.ui.fragments.slide.WelcomeSlideFour
import com.mellatro.ivf.ui.fragments.slide.WelcomeSlideSecond
import com.mellatro.ivf.ui.fragments.slide.WelcomeSlideThird
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mixpanel.android.mpmetrics.MixpanelAPI
import kotlinx.android.synthetic.main.activity_intro.*
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class IntroActivity : BaseActivity(), WelcomeSlideFirst.OnFragmentInteractionListener,
    WelcomeSlideSecond.OnFragmentInteractionListener,
    WelcomeSlideThird.OnFragmentInteractionListener,
    WelcomeSlideFour.OnFragmentInteractionListener {

    /**
     * Assigned only on the first-launch path; all later uses with !! run only after that
     * assignment.
     */
    private var introPagerAdapter: IntroViewPagerAdapter? = null
    /**
     * Rebuilt from scratch on every call to addIndicator, one entry per slide.
     */
    private var dots: Array<ImageView?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val language = Resources.getSystem().configuration.locale

        Log.i("Device Language " + language)
        Log.i("FirstTimeLaunched ${PreferenceHelper.isFirstTimeAppLaunched(this@IntroActivity)}")

        val window = window
        val decorView = window.decorView

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (Build.VERSION.SDK_INT >= 23) {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }

        window.statusBarColor = ContextCompat.getColor(this@IntroActivity, R.color.color_white)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // Only this branch calls setContentView, so the synthetic view references
        // (viewpagerAppIntro, layoutDots and the buttons) are used only inside it.
        if (PreferenceHelper.isFirstTimeAppLaunched(this@IntroActivity)) {

            val people = mixpanel.people
            // Stores the first-open time on the Mixpanel profile as year-month-day, a literal T,
            // then hours:minutes:seconds, formatted in UTC.
            people.set(resources.getString(R.string.first_app_open), SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }.format(System.currentTimeMillis()))

            setContentView(R.layout.activity_intro)

            introPagerAdapter = IntroViewPagerAdapter(this)
            viewpagerAppIntro.adapter = introPagerAdapter
            // With the limit equal to the item count of 4, every slide stays attached, so paging
            // back and forth does not recreate them.
            viewpagerAppIntro.offscreenPageLimit = introPagerAdapter!!.itemCount
            viewpagerAppIntro.clipToPadding = false

            // Draws the initial dot row with the first slide selected and records its view, since
            // the page-change callback is registered only afterwards.
            addIndicator(0)
            mixpanel.track(" ON:Intro.1 (VIEW) ")

            viewpagerAppIntro.registerOnPageChangeCallback(viewPagerPageChangeListener)

            buttonSkipIntro.setOnClickListener {
                AppUtil.performHapticFeedback(it, this@IntroActivity)

                // The else arm stands for index 3, the last slide, where Skip is hidden by the
                // page-change callback.
                when (viewpagerAppIntro.currentItem) {
                    0 -> mixpanel.track(" ON: Intro slide 1 Skip (CLICK) ")
                    1 -> mixpanel.track(" ON: Intro slide 2 Skip (CLICK) ")
                    2 -> mixpanel.track(" ON: Intro slide 3 Skip (CLICK) ")
                    else -> mixpanel.track(" ON: Intro slide 4 Skip (CLICK) ")
                }
                launchOnboarding()
            }

            buttonNextIntro.setOnClickListener {

                AppUtil.performHapticFeedback(it, this@IntroActivity)

                Log.i("intropos " + viewpagerAppIntro.currentItem)

                when (viewpagerAppIntro.currentItem) {
                    0 -> mixpanel.track("ON: Intro slide 1 Next (CLICK)" )
                    1 -> mixpanel.track("ON: Intro slide 2 Next (CLICK)")
                    2 -> mixpanel.track("ON: Intro slide 3 Next (CLICK)")
                    else -> mixpanel.track("ON:Intro.Let's get started (CLICK)")
                }

                // Index of the page after the current one
                val pos: Int = getItem(1)

                // For example, on index 2 pos is 3, which is less than 4, so the pager moves to
                // the last slide. On index 3 pos is 4, equal to the count, so onboarding starts
                // instead.
                if (pos < introPagerAdapter!!.itemCount) {
                    viewpagerAppIntro.currentItem = pos
                } else {
                    launchOnboarding()
                }
            }

        } else {
            launchOnboarding()
        }
    }

    /**
     * currentPage must lie in 0 until itemCount, because it indexes the freshly built dots array.
     */
    private fun addIndicator(currentPage: Int) {
        dots = arrayOfNulls(introPagerAdapter!!.itemCount)
        layoutDots.removeAllViews()
        for (i in dots!!.indices) {
            dots!![i] = ImageView(this@IntroActivity)

            val params: LinearLayout.LayoutParams
            // LayoutParams sizes are raw pixels: each dot is 35 by 35 with 10 pixels of space on
            // either side.
            params = LinearLayout.LayoutParams(35, 35)
            params.setMargins(10, 0, 10, 0)
            dots!![i]!!.layoutParams = params

            dots!![i]!!.setImageDrawable(
                ContextCompat.getDrawable(
                    this@IntroActivity,
                    R.drawable.circle_dot_drawable_unselected
                )
            )

            layoutDots.addView(dots!![i])
        }
        // Guards the selected-dot lookup if the adapter ever reports zero items.
        if (dots!!.isNotEmpty())
            dots!![currentPage]!!.setImageDrawable(
                ContextCompat.getDrawable(
                    this@IntroActivity,
                    R.drawable.circle_dot_drawable_selected
                )
            )
    }

    private val viewPagerPageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            addIndicator(position)
            // The last index is itemCount minus 1, so with 4 slides this is index 3.
            if (position == introPagerAdapter!!.itemCount - 1) {
                buttonNextIntro.text = getString(R.string.lets_get_started)
                buttonSkipIntro.visibility = View.INVISIBLE
            } else {
                buttonNextIntro.text = getString(R.string.intro_next)
                buttonSkipIntro.visibility = View.VISIBLE
            }
            when (position) {
                0 -> {
                    mixpanel.track("ON:Intro.1 (VIEW)")
                }
                1 -> {
                    mixpanel.track("ON:Intro.2 (VIEW)")
                }
                2 -> {
                    mixpanel.track("ON:Intro.3 (VIEW)")
                }
                else -> {
                    mixpanel.track("ON:Intro.4 (VIEW)")
                }
            }
        }
    }

    /**
     * Returns the current page index shifted by i. The Next button passes 1 to get the following
     * page.
     */
    private fun getItem(i: Int): Int {
        return viewpagerAppIntro.currentItem + i
    }

    private fun launchOnboarding() {

        // The incoming extras are read before the local val intent below shadows the activity's
        // intent. After that line, intent means the new outgoing Intent.
        val isFromAlarm = intent.getBooleanExtra("medicine_alarm", false)
        val isFromNotification = intent.getBooleanExtra("notification_alarm", false)
        Log.i("Check is from forum notification :: " + isFromNotification+ " from intro activity")
        val postId = intent.getStringExtra("postId")
        val notificationType = intent.getStringExtra("notificationType")
        // Clearing the flag means the next start takes the else branch in onCreate and skips the
        // slides.
        PreferenceHelper.setFirstTimeAppLaunched(this@IntroActivity, false)
        val intent = Intent()
        intent.setClass(this@IntroActivity, OnboardingActivity::class.java)
        intent.putExtra("medicine_alarm", isFromAlarm)
        intent.putExtra("notification_alarm", isFromNotification)
        intent.putExtra("postId", postId)
        intent.putExtra("notificationType", notificationType)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        // finish removes the intro, so Back from onboarding does not return to it.
        finish()
    }

    override fun onFragmentInteraction(uri: Uri) {
    }

    /**
     * Holds one instance of each slide, created with the adapter, and returns those instances from
     * createFragment. Any position outside 0 to 3 falls back to the first slide.
     */
    inner class IntroViewPagerAdapter(fragment: FragmentActivity) :
        FragmentStateAdapter(fragment) {

        private val count = 4

        override fun getItemCount(): Int {
            return count
        }

        override fun createFragment(position: Int): Fragment {

            return when (position) {
                0 -> welcomeSlideFirst
                1 -> welcomeSlideSecond
                2 -> welcomeSlideThird
                3 -> welcomeSlideFour
                else -> welcomeSlideFirst
            }
        }

        fun getItem(position: Int): Fragment {
            // Prefers a fragment already registered under the tag "f" followed by the item id, and
            // otherwise returns the held instance.
            supportFragmentManager.findFragmentByTag("f${getItemId(position)}")?.let { return it }
            return when (position) {
                0 -> welcomeSlideFirst
                1 -> welcomeSlideSecond
                2 -> welcomeSlideThird
                3 -> welcomeSlideFour
                else -> welcomeSlideFirst
            }
        }

        private val welcomeSlideFirst = WelcomeSlideFirst.newInstance()
        private val welcomeSlideSecond = WelcomeSlideSecond.newInstance()
        private val welcomeSlideThird = WelcomeSlideThird.newInstance()
        private val welcomeSlideFour = WelcomeSlideFour.newInstance()

    }

    /**
     * Read through the application object on each access rather than cached in this activity.
     */
    val mixpanel : MixpanelAPI get() = (application as IVFApplication).mixpanel
}
