/*
 * Robolectric tests for the More tab. They open an article and check its read flag, check that the
 * FAQ is locked without a subscription and shows its categories for a clinic user, vote for an
 * upcoming feature, and send the feedback form. Each test opens the tab with the more helper, taps
 * views and advances the looper. It then checks the fragment shown, Realm rows, the test server's
 * data or the requests recorded by the support SDK.
 */
package com.mellatro.ivf.ui.fragments

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.AbstractComposeView
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.AppRun
import com.mellatro.ivf.AppRun.first
import com.mellatro.ivf.AppRun.shown
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.faq.fragment.FAQFragmentV2
import com.mellatro.ivf.ui.activity.OnboardingActivity
import com.mellatro.ivf.ui.model.Article
import com.mellatro.ivf.ui.model.ComingSoon
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import com.mellatro.ivf.ui.paywallV2.fragment.PaywallPlusShortGreenFragment
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zendesk.support.Support

/** The More tab: articles, FAQ, upcoming features and the feedback form. */
@RunWith(RobolectricTestRunner::class)
class MoreNavFragmentTest {

    /**
     * Taps the More button in the navigation bar and returns the view of the fragment it shows.
     */
    private fun more(main: MainActivity): View {
        AppRun.tap(main, R.id.navMore, 1_000)
        return main.shown(MoreNavFragment::class.java)!!.requireView()
    }

    private fun <T> realm(read: (Realm) -> T): T = Realm.getDefaultInstance().use(read)

    @Test
    fun anArticleOpensAndStaysRead() {
        val main = AppRun.home("7700901001")
        val more = more(main)
        more.findViewById<View>(R.id.cardViewWaitingRoom).performClick()
        AppRun.run(2_000)
        val list = main.shown(ArticleListFragment::class.java)!!.requireView().findViewById<RecyclerView>(R.id.recylerViewAllArticles)
        // Newest first: the support groups (a web page), then the two articles in the app.
        AppRun.row(list, 1).performClick()
        AppRun.run(1_000)
        assertTrue(main.shown(ArticleDetailFragment::class.java) != null)
        // The list fetches the articles again when it opens; what was read stays read.
        more.findViewById<View>(R.id.cardViewWaitingRoom).performClick()
        AppRun.run(2_000)
        assertTrue(realm { it.where(Article::class.java).equalTo("id", 2).findFirst()!!.read })
        assertFalse(realm { it.where(Article::class.java).equalTo("id", 1).findFirst()!!.read })

        val all = main.shown(ArticleListFragment::class.java)!!.requireView() as ViewGroup
        // The list screen's last child is the entry that opens every article.
        all.getChildAt(all.childCount - 1).performClick()
        AppRun.run(1_000)
        assertTrue(main.shown(AllArticlesListFragment::class.java) != null)
    }

    @Test
    fun theFaqIsLockedWithoutASubscription() {
        val main = AppRun.home("7700901002")
        more(main).findViewById<View>(R.id.cardViewFAQ).performClick()
        // Without a subscription, tapping the FAQ starts OnboardingActivity, and its main
        // container must hold the paywall fragment.
        val paywall = AppRun.next(main) as OnboardingActivity
        AppRun.run(1_000)
        assertTrue(paywall.supportFragmentManager.findFragmentById(R.id.onboarding_main_container) is PaywallPlusShortGreenFragment)
    }

    @Test
    fun theFaqShowsItsCategories() {
        // A clinic user, who can open the FAQ without meeting the paywall.
        val main = AppRun.clinicHome("I2CLINIC", "7700901003")
        more(main).findViewById<View>(R.id.cardViewFAQ).performClick()
        AppRun.run(1_000)
        val faq = main.shown(FAQFragmentV2::class.java)!!.requireView().first(AbstractComposeView::class.java)!!
        // The categories that the seeds and the sync keep in Realm.
        assertTrue(AppRun.composeTexts((faq.getChildAt(0) as RootForTest).semanticsOwner.unmergedRootSemanticsNode).contains("Treatment"))
    }

    @Test
    fun anUpcomingFeatureGetsAVote() {
        val main = AppRun.home("7700901004")
        // The sync's content step brings the upcoming features.
        AppRun.runUntil { realm { it.where(ComingSoon::class.java).count() > 0 } }
        val grid = more(main).findViewById<RecyclerView>(R.id.recyclerViewComingSoon)
        assertEquals("Partner sharing", AppRun.row(grid, 0).findViewById<TextView>(R.id.textViewComingSoonTitle).text.toString())
        AppRun.row(grid, 0).findViewById<View>(R.id.comingSoonContainer).performClick()
        AppRun.run(1_000)
        main.shown(FeatureDetailFragment::class.java)!!.requireView().findViewById<View>(R.id.textViewUpVoteFeature).performClick()
        AppRun.run(2_000)
        // The vote reaches the server: the feature with id 1 has voted set to true there.
        assertTrue(AppRun.serverData("upcoming-features").asJsonArray.first { it.asJsonObject["id"].asInt == 1 }.asJsonObject["voted"].asBoolean)
    }

    @Test
    fun theFeedbackFormFilesARequest() {
        val main = AppRun.home("7700901005")
        val more = more(main)
        // Counts the requests already recorded, so that the check below needs exactly one new
        // request.
        val before = Support.INSTANCE.requests().size
        more.findViewById<TextView>(R.id.editTextMessage).text = "More reminders, please"
        more.findViewById<TextView>(R.id.editTextEmail).text = "ana@example.com"
        more.findViewById<View>(R.id.buttonMoreSendFeedback).performClick()
        AppRun.run(2_000)
        assertEquals(before + 1, Support.INSTANCE.requests().size)
        // The newest request carries the moresection tag, and the success screen follows.
        assertTrue(Support.INSTANCE.requests().last().tags.contains("moresection"))
        assertTrue(main.shown(FeedbackSuccessFragment::class.java) != null)
    }
}
