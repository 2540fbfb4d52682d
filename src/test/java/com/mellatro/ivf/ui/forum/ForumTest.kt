/*
 * Robolectric tests that drive the community forum through the app's real screens and then check
 * the fake server reached through AppRun as well as the views. The private helpers build on each
 * other: forum() opens the forum inside a MainActivity, tab() and cards() read a feed page's list
 * from that view, card() and open() pick a Latest post by title, and post() runs the create
 * screen. forum() must therefore run on an activity before tab(), card() or open() are given its
 * view. Each test signs in with its own phone number and advances the app with AppRun.run or
 * runUntil between actions, so network and database work can finish before anything is read.
 */
package com.mellatro.ivf.ui.forum

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import com.mellatro.ivf.ui.forum.fragments.CommunityProfileFragment
import com.mellatro.ivf.ui.forum.fragments.CommunityProfileTopicFragmentV2
import com.mellatro.ivf.ui.utils.PreferenceHelper
import org.robolectric.Shadows.shadowOf
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import android.widget.EditText
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.mellatro.ivf.AppRun
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.AppRun.shown
import com.mellatro.ivf.AppRun.window
import com.mellatro.ivf.AppRun.pickPhoto
import com.mellatro.ivf.ui.forum.fragments.CommentSectionBottomSheetFragmentV2
import com.mellatro.ivf.ui.forum.fragments.CreatePostFragment
import com.mellatro.ivf.ui.forum.fragments.MessageDetailFragment
import com.mellatro.ivf.ui.forum.fragments.NotificationListFragment
import com.mellatro.ivf.ui.forum.models.ForumNotification
import io.realm.Realm
import java.util.Date
import com.mellatro.ivf.ui.forum.repository.ForumRepository
import com.mellatro.ivf.ui.api.IvfRemoteDataService
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.mellatro.ivf.ImageDecoderShadow
import android.net.ConnectivityManager
import com.mellatro.ivf.ui.forum.adapters.ForumListAdapter
import com.mellatro.ivf.ui.forum.fragments.dialogs.BlockPopupFragment
import com.mellatro.ivf.ui.fragments.SendFeedBackFragment
import zendesk.support.Support
import com.mellatro.ivf.ui.forum.fragments.DetailFragment
import com.mellatro.ivf.ui.forum.fragments.ForumViewPagerFragment
import com.mellatro.ivf.ui.forum.enums.ForumType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The community forum. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ImageDecoderShadow::class])
class ForumTest {
    /**
     * The Robolectric application, used for system services and for building ForumRepository
     * without an activity.
     */
    private val context = RuntimeEnvironment.getApplication()

    /** Page 2 of the home screen: the forum's feed. */
    private fun forum(main: MainActivity): View {
        // Only after this tap does forumContainer hold the forum, so callers must pass the same
        // activity to the lookups that follow.
        AppRun.tap(main, R.id.navCommunity, 3_000)
        return main.findViewById(R.id.forumContainer)
    }

    /**
     * The id of the forum's current navigation destination, compared with graph ids such as
     * R.id.postFragment to tell which screen is up; the !! fails at once if the forum's nav graph
     * has no destination.
     */
    private fun destination(main: MainActivity) = main.findNavController(R.id.forumContainer).currentDestination!!.id

    /** The list of the feed's tab at [page] (Latest, Trending, Recommended, Saved). */
    private fun tab(forum: View, page: Int): RecyclerView {
        // The adapter is cast to reach the page fragment itself; requireView throws if that page's
        // view has not been created yet.
        val pages = forum.findViewById<ViewPager2>(R.id.viewPagerForum).adapter as ForumViewPagerFragment.ForumViewPagerAdapter
        return pages.getItem(page).requireView().findViewById(R.id.forumListRecyclerView)
    }

    /** The post cards of a list, top down. */
    private fun cards(list: RecyclerView): List<View> {
        // Lays out the first row and then keeps only rows that are bound and contain a post title,
        // so headers and unbound positions drop out.
        AppRun.run(1_000)
        // The first row is only requested when the list has items, so an empty tab such as Saved
        // for a new user yields an empty list instead of failing.
        if (list.adapter!!.itemCount > 0) AppRun.row(list, 0)
        // findViewHolderForAdapterPosition gives null for positions with no bound holder, which
        // mapNotNull skips; takeIf drops rows without textViewPostListTitle.
        return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView?.takeIf { v -> v.findViewById<View>(R.id.textViewPostListTitle) != null } }
    }

    /**
     * Titles in display order, top down, which the feed assertions rely on.
     */
    private fun titles(list: RecyclerView) = cards(list).map { it.findViewById<TextView>(R.id.textViewPostListTitle).text.toString() }

    /**
     * Searches the Latest tab only and matches the whole title; first throws if no laid-out card
     * carries it.
     */
    private fun card(forum: View, title: String) = cards(tab(forum, 0)).first { it.findViewById<TextView>(R.id.textViewPostListTitle).text.toString() == title }

    /** The centre button's new post: "Day one", with a photo from the gallery if [photo]. */
    private fun post(main: MainActivity, photo: Boolean = false) {
        // The destination assertion stops the helper before any field is filled if the tap did not
        // reach the create screen.
        AppRun.tap(main, R.id.buttonContainer, 2_000)
        assertEquals(R.id.createPostFragment, destination(main))
        val fragment = main.shown(CreatePostFragment::class.java)!!
        val create = fragment.requireView()
        // The attachment tap comes before pickPhoto, which answers the gallery request with
        // "day-one.png"; the server's image name later contains that name.
        if (photo) {
            create.findViewById<View>(R.id.textViewForumAddAttachment).performClick()
            pickPhoto(main, fragment, "day-one.png")
        }
        // Title and content are set directly on the views, then the create button is clicked and
        // three seconds are run for the upload.
        create.findViewById<TextView>(R.id.editTextCreatePostTitle).text = "Day one"
        create.findViewById<TextView>(R.id.editTextCreatePostContent).text = "Starting today"
        create.findViewById<View>(R.id.buttonCreatePost).performClick()
        AppRun.run(3_000)
    }

    /** Opens the Latest post with [title] on its own screen. */
    private fun open(forum: View, title: String) {
        // Clicking the card's title is what opens the post's own screen; the card must be in
        // Latest.
        card(forum, title).findViewById<View>(R.id.textViewPostListTitle).performClick()
        AppRun.run(2_000)
    }

    /** The signed-in user's reports on a post, as the moderators see them. */
    private fun reportsByMe(post: Int) = AppRun.server.store.reportsOf(post).filter { it["user"].asInt == AppRun.serverUser()["id"].asInt }

    /**
     * A new user's feed: four tabs, seeded posts in Latest and an empty Saved tab.
     */
    @Test
    fun theFeedShowsTheServersPostsInItsTabs() {
        val main = AppRun.home("7700900801")
        val forum = forum(main)
        assertEquals(R.id.forumViewPagerFragment, destination(main))
        assertEquals(4, forum.findViewById<TabLayout>(R.id.tabsForum).tabCount)
        // Newest first (other members' new posts may stand above them).
        val seeded = listOf("How do you get through the wait?", "First injection tonight", "Welcome to the community")
        // Filtering the shown titles down to the seeded ones keeps their on-screen order, so any
        // other posts may sit between them; for example shown ["Day one", "How do you get through
        // the wait?", "First injection tonight", "Welcome to the community"] still equals the
        // seeded list.
        assertEquals(seeded, titles(tab(forum, 0)).filter { it in seeded })
        // Index 3 is Saved, empty because this user has bookmarked nothing.
        assertEquals(emptyList<String>(), titles(tab(forum, 3)))
    }

    @Test
    fun withoutANetworkTheFeedShowsTheStoredPosts() {
        val main = AppRun.home("7700900813")
        // Reading the titles first makes the Latest tab load before its page is stored.
        titles(tab(forum(main), 0))
        // Latest's refresh stores its first page again, as a pull to refresh does.
        main.forumViewModel.refreshForumHomePage(PreferenceHelper.getAPIKey(main), ForumType.Latest)
        AppRun.run(2_000)
        // The phone loses its network; the app starts again.
        val cm = context.getSystemService(ConnectivityManager::class.java)
        // Tells every registered network callback that the active network is gone;
        // cm.activeNetwork must still be set when this runs.
        shadowOf(cm).networkCallbacks.forEach { it.onLost(cm.activeNetwork!!) }
        // From here the fake server refuses calls; the finally block switches it back even when an
        // assertion fails.
        AppRun.server.unreachable = true
        try {
            // On this start the launch leads to a paywall, whose close button leads on to
            // MainActivity.
            val paywall = AppRun.follow(AppRun.launch())
            AppRun.tap(paywall, R.id.imageViewPaywallClose)
            val latest = tab(forum(AppRun.follow(paywall) as MainActivity), 0)
            // The list is still filled by the forum's own adapter while every server call fails.
            assertTrue(latest.adapter is ForumListAdapter)
            // The stored Latest page is newest first, and only its first card wears the heading.
            val seeded = listOf("How do you get through the wait?", "First injection tonight", "Welcome to the community")
            assertEquals(seeded, titles(latest).filter { it in seeded })
            assertEquals(listOf(View.VISIBLE, View.GONE), cards(latest).take(2).map { it.findViewById<View>(R.id.textViewForumPostHeading).visibility })
        } finally {
            AppRun.server.unreachable = false
        }
    }

    /**
     * The post's title on its detail screen, then its picture in a dialog once decoded.
     */
    @Test
    fun aPostOpensWithItsTextAndItsPicture() {
        val main = AppRun.home("7700900802")
        val forum = forum(main)
        open(forum, "How do you get through the wait?")
        assertEquals(R.id.postFragment, destination(main))
        val detail = main.shown(DetailFragment::class.java)!!
        assertEquals("How do you get through the wait?", detail.requireView().findViewById<TextView>(R.id.forumPostTitle).text.toString())

        // Tapping this view opens the post picture in a dialog tagged "ImageDialog".
        detail.requireView().findViewById<View>(R.id.dummyViewTop).performClick()
        AppRun.run(2_000)
        // The dialog is looked up in the detail fragment's child fragment manager, not the
        // activity's.
        val picture = window(main, "ImageDialog", detail.childFragmentManager).findViewById<ImageView>(R.id.imageViewForum)
        // Waits until the image has been decoded into a bitmap drawable.
        AppRun.runUntil { picture.drawable is BitmapDrawable }
        assertTrue(picture.drawable is BitmapDrawable)
    }

    /**
     * A like and a bookmark are checked on the server and, for the bookmark, in the Saved tab.
     */
    @Test
    fun likeAndSaveReachTheServerAndTheSavedTab() {
        val main = AppRun.home("7700900803")
        val forum = forum(main)
        card(forum, "First injection tonight").findViewById<View>(R.id.buttonPostLike).performClick()
        AppRun.run(2_000)
        // "First injection tonight" is post 102 on the server; 2 is its total once this user's
        // like is added.
        assertTrue(AppRun.serverGet("forum/posts/102")["liked"].asBoolean)
        assertEquals(2, AppRun.serverGet("forum/posts/102")["total_likes"].asInt)
        card(forum, "How do you get through the wait?").findViewById<View>(R.id.imageButtonPostBookmark).performClick()
        AppRun.run(3_000)
        assertTrue(AppRun.serverGet("forum/posts/103")["saved"].asBoolean)
        // Saved then lists exactly the post bookmarked above, "How do you get through the wait?",
        // which is post 103.
        assertEquals(listOf("How do you get through the wait?"), titles(tab(forum, 3)))
    }

    /**
     * Reporting a post through its card's menu and a confirm popup.
     */
    @Test
    fun aReportedPostReachesTheModerators() {
        val main = AppRun.home("7700900804")
        val forum = forum(main)
        card(forum, "First injection tonight").findViewById<View>(R.id.buttonMoreOptions).performClick()
        AppRun.run(1_000)
        AppRun.tapText(main, main.getString(R.string.community_topic_threeDots_reportTopic), 1_000, window(main, "ForumBottomDialog"))
        AppRun.tapText(main, main.getString(R.string.community_yesReportTopic), 2_000, window(main, "ReportTopicPopup"))
        // A report whose reply is JSON null is on the post itself; exactly one such report by this
        // user must exist.
        assertEquals(1, reportsByMe(102).count { it["reply"].isJsonNull })
    }

    /**
     * A post with a gallery photo, then edited to drop the photo, then deleted, all checked on the
     * server.
     */
    @Test
    fun aNewPostTopsLatestAndCanBeEditedAndDeleted() {
        val main = AppRun.home("7700900805")
        val forum = forum(main)
        post(main, photo = true)
        // The own=1 listing's first item is taken as the post just created.
        val mine = AppRun.serverGet("forum/posts?own=1")["items"].asJsonArray[0].asJsonObject
        assertEquals("Day one", mine["title"].asString)
        assertTrue(mine["image"].asString.contains("day-one.png"))
        assertEquals("Day one", titles(tab(forum, 0)).first())

        // Edit from the post's own screen, then delete it there.
        open(forum, "Day one")
        // The three-dot menu on the detail screen is opened again before each choice.
        fun options(choice: Int) {
            main.shown(DetailFragment::class.java)!!.requireView().findViewById<View>(R.id.imageViewThreeDotTopicDetail).performClick()
            AppRun.run(1_000)
            AppRun.tapText(main, main.getString(choice), 2_000, window(main, "ForumBottomDialog"))
        }
        options(R.string.community_topic_threeDots_editTopic)
        val edit = main.shown(CreatePostFragment::class.java)!!.requireView()
        assertEquals("Starting today", edit.findViewById<TextView>(R.id.editTextCreatePostContent).text.toString())
        edit.findViewById<TextView>(R.id.editTextCreatePostTitle).text = "Day two"
        // Clearing the attachment before saving is what makes the server's image JSON null below.
        edit.findViewById<View>(R.id.imageViewFeedbackClose).performClick()
        edit.findViewById<View>(R.id.buttonCreatePost).performClick()
        AppRun.run(3_000)
        // mine["id"] is a JSON number, so it prints into the path as plain digits.
        assertEquals("Day two", AppRun.serverGet("forum/posts/${mine["id"]}")["title"].asString)
        assertTrue(AppRun.serverGet("forum/posts/${mine["id"]}")["image"].isJsonNull)

        options(R.string.community_topic_threeDots_deleteTopic)
        AppRun.tapText(main, main.getString(R.string.community_yesDeleteTopic), 3_000, window(main, "DeleteTopicPopup"))
        assertTrue(AppRun.serverGet("forum/posts?own=1")["items"].asJsonArray.isEmpty)
        // Deleting returns to the forum's tab pager, where Latest no longer lists the post.
        assertEquals(R.id.forumViewPagerFragment, destination(main))
        assertFalse(titles(tab(forum, 0)).contains("Day two"))
    }

    /**
     * Keyword search, then the filter that limits it to Saved posts.
     */
    @Test
    fun searchFindsByKeywordAndTheFilterNamesWhereItSearches() {
        val main = AppRun.home("7700900806")
        val forum = forum(main)
        val search = forum.findViewById<EditText>(R.id.searchEditTextForum)
        // The field is focused before text is set, and three seconds are run for the search to
        // return.
        search.requestFocus()
        search.setText("injection")
        AppRun.run(3_000)
        assertEquals(listOf("First injection tonight"), titles(forum.findViewById(R.id.recyclerViewForumSearch)))

        forum.findViewById<View>(R.id.imageButtonSearchForumFilter).performClick()
        AppRun.run(1_000)
        // Choosing Saved restricts the search; with nothing saved the same keyword finds no posts.
        AppRun.tapText(main, main.getString(R.string.community_nav_saved), 3_000, window(main, "ForumBottomDialog"))
        // The "searching in" group shows and names the chosen place.
        assertEquals(View.VISIBLE, forum.findViewById<Group>(R.id.groupSearchingIn).visibility)
        assertTrue(forum.findViewById<TextView>(R.id.textViewSearchingIn).text.contains("Saved"))
        assertEquals(emptyList<String>(), titles(forum.findViewById(R.id.recyclerViewForumSearch)))
    }

    /**
     * A banned topic and a banned reply are hidden while their unbanned siblings stay visible.
     */
    @Test
    fun aModeratorsBanHidesThePostAndTheReply() {
        AppRun.clinicHome("H12CLINIC", "7700900816")
        // The member's other phone posts two topics and two replies; a moderator bans one of each.
        fun topic(title: String) = AppRun.serverPost("forum/posts", "post%5Btitle%5D=$title&post%5Bcontent%5D=Text").asJsonObject["id"].asInt
        val kept = topic("Kept+topic")
        // The reply call answers with the whole post; its last reply is the one just sent, whose
        // id is kept for banning.
        val rude = AppRun.serverPost("forum/posts/$kept/reply", "post_reply%5Bmessage%5D=Rude+reply").asJsonObject["replies"].asJsonArray.last().asJsonObject["id"].asInt
        AppRun.serverPost("forum/posts/$kept/reply", "post_reply%5Bmessage%5D=Kind+reply")
        // A null second argument bans the whole topic; passing a reply id bans only that reply of
        // the kept topic.
        AppRun.server.store.banPost(topic("Banned+topic"), null)
        AppRun.server.store.banPost(kept, rude)

        // The next start's feed.
        val main = AppRun.follow(AppRun.launch()) as MainActivity
        val forum = forum(main)
        // A banned post may keep a row with its card hidden, so only cards whose cardViewPostList
        // is visible count as shown.
        val shown = cards(tab(forum, 0)).filter { it.findViewById<View>(R.id.cardViewPostList).visibility == View.VISIBLE }.map { it.findViewById<TextView>(R.id.textViewPostListTitle).text.toString() }
        assertTrue("Kept topic" in shown)
        assertFalse("Banned topic" in shown)
        open(forum, "Kept topic")
        main.shown(DetailFragment::class.java)!!.requireView().findViewById<View>(R.id.buttonPostComment).performClick()
        AppRun.run(2_000)
        val sheet = main.shown(CommentSectionBottomSheetFragmentV2::class.java)!!.requireDialog().window!!.decorView
        // The comment sheet is built with Compose, so its text is read from each Compose root's
        // unmerged semantics tree rather than from views.
        val texts = AppRun.roots(sheet).flatMap { AppRun.composeTexts(it.semanticsOwner.unmergedRootSemanticsNode) }
        assertTrue("Kind reply" in texts)
        assertFalse("Rude reply" in texts)
    }

    /**
     * Reporting another member's reply keeps the unsent comment, which then posts.
     */
    @Test
    fun aCommentIsSentAndAnotherMembersReplyReported() {
        val main = AppRun.home("7700900807")
        val forum = forum(main)
        open(forum, "First injection tonight")
        main.shown(DetailFragment::class.java)!!.requireView().findViewById<View>(R.id.buttonPostComment).performClick()
        AppRun.run(2_000)
        val comments = main.shown(CommentSectionBottomSheetFragmentV2::class.java)!!
        // A comment being written stays while the reply there, another member's, is reported.
        comments.requireView().findViewById<EditText>(R.id.commentSectionPostComment).setText("Good luck!")
        // "Comment Options" is matched as text inside the sheet's own dialog window.
        AppRun.tapText(main, "Comment Options", 1_000, comments.requireDialog().window!!.decorView)
        AppRun.tapText(main, main.getString(R.string.community_comments_threeDots_reportComment), 3_000, window(main, "ForumBottomDialog", comments.childFragmentManager))
        // Reply 202 on post 102 is the reported one; single() also fails if the user has more than
        // one report there.
        assertEquals("202", reportsByMe(102).single()["reply"].asString)
        assertEquals("Good luck!", comments.requireView().findViewById<EditText>(R.id.commentSectionPostComment).text.toString())

        comments.requireView().findViewById<View>(R.id.commentSectionPostButton).performClick()
        AppRun.run(3_000)
        val replies = AppRun.serverGet("forum/posts/102")["replies"].asJsonArray
        // The new comment is the post's last reply on the server.
        assertEquals("Good luck!", replies.last().asJsonObject["message"].asString)
    }

    /**
     * A comment with a photo, edited to new words without the photo, then deleted.
     */
    @Test
    fun myCommentWithACameraPhotoIsEditedWithoutItAndDeleted() {
        val main = AppRun.home("7700900814")
        open(forum(main), "How do you get through the wait?")
        main.shown(DetailFragment::class.java)!!.requireView().findViewById<View>(R.id.buttonPostComment).performClick()
        AppRun.run(2_000)
        val comments = main.shown(CommentSectionBottomSheetFragmentV2::class.java)!!
        val sheet = comments.requireView()
        sheet.findViewById<View>(R.id.commentSectionAttachmentButton).performClick()
        // No file name is passed here, and the stored image ends in ".jpg".
        pickPhoto(main, comments)
        sheet.findViewById<EditText>(R.id.commentSectionPostComment).setText("Sending a hug")
        sheet.findViewById<View>(R.id.commentSectionPostButton).performClick()
        AppRun.run(3_000)
        // Only this user's replies on post 103, matched by user_id, so seeded replies from others
        // are ignored.
        fun mine() = AppRun.serverGet("forum/posts/103")["replies"].asJsonArray.map { it.asJsonObject }.filter { it["user_id"].asInt == AppRun.serverUser()["id"].asInt }
        assertTrue(mine().single()["image"].asString.endsWith(".jpg"))

        // Edit: other words and no picture.
        fun options(choice: Int) {
            AppRun.tapText(main, "Comment Options", 1_000, comments.requireDialog().window!!.decorView)
            AppRun.tapText(main, main.getString(choice), 2_000, window(main, "ForumBottomDialog", comments.childFragmentManager))
        }
        options(R.string.community_comments_threeDots_editComment)
        // Clearing the attachment before saving the edit makes the server's image JSON null.
        sheet.findViewById<View>(R.id.imageButtonClearAttachment).performClick()
        sheet.findViewById<EditText>(R.id.commentSectionPostComment).setText("Sending two hugs")
        sheet.findViewById<View>(R.id.commentSectionPostButton).performClick()
        AppRun.run(3_000)
        assertEquals("Sending two hugs", mine().single()["message"].asString)
        assertTrue(mine().single()["image"].isJsonNull)

        options(R.string.community_comments_threeDots_deleteComment)
        AppRun.tapText(main, main.getString(R.string.community_yesDeleteComment), 3_000, window(main, "DeleteCommentPopup", comments.childFragmentManager))
        // After the delete confirmation the user has no reply left on post 103.
        assertTrue(mine().isEmpty())
    }

    /** A clinic's patient whom a moderator then bans ([flag]), at the app's next start. */
    private fun banned(code: String, phone: String, flag: String): MainActivity {
        AppRun.clinicHome(code, phone)
        // The flag names which forum ban the server reports for this user.
        AppRun.server.store.ban(AppRun.serverUser()["id"].asInt, flag)
        // New content makes the next start's sync fetch the user.
        AppRun.server.store.publishContent()
        // The relaunch runs the sync that fetches the banned user.
        return AppRun.follow(AppRun.launch()) as MainActivity
    }

    @Test
    fun aBannedMemberIsStoppedAndCanTellSupport() {
        val main = banned("H11CLINIC", "7700900808", "banned_from_forum")
        AppRun.tap(main, R.id.navCommunity, 3_000)
        val block = main.supportFragmentManager.findFragmentByTag("BlockedDialog") as BlockPopupFragment
        assertEquals(main.getString(R.string.community_tellUs), block.requireView().findViewById<TextView>(R.id.buttonFooterOne).text.toString())
        block.requireView().findViewById<View>(R.id.buttonFooterOne).performClick()
        AppRun.run(1_000)
        val form = main.shown(SendFeedBackFragment::class.java)!!.requireView()
        form.findViewById<TextView>(R.id.editTextName).text = "Ana"
        form.findViewById<TextView>(R.id.editTextYourEmailAddress).text = "ana@example.com"
        form.findViewById<TextView>(R.id.editTextFeedbackBox).text = "Why was I blocked?"
        form.findViewById<View>(R.id.buttonSendFeedback).performClick()
        AppRun.run(2_000)
        // The feedback sent from the block dialog carries the "userbanned" tag in the support
        // request.
        assertTrue(Support.INSTANCE.requests().last().tags.contains("userbanned"))
    }

    /**
     * The community profile's own and saved tabs, and a new profile photo from the gallery.
     */
    @Test
    fun myCommunityProfileListsMyAndSavedTopicsAndTakesANewPhoto() {
        val main = AppRun.home("7700900809")
        val forum = forum(main)
        card(forum, "Welcome to the community").findViewById<View>(R.id.imageButtonPostBookmark).performClick()
        AppRun.run(2_000)
        post(main)
        forum.findViewById<View>(R.id.imageViewForumOwnUser).performClick()
        AppRun.run(2_000)
        assertEquals(R.id.communityProfileFragment, destination(main))
        val profile = main.shown(CommunityProfileFragment::class.java)!!
        val pager = profile.requireView().findViewById<ViewPager2>(R.id.viewPagerProfile)
        // Switches the profile pager to page and reads the Compose texts of that page's topic
        // list; page 0 holds the user's own topics and page 1 the saved ones.
        fun topics(page: Int): List<String> {
            pager.currentItem = page
            AppRun.run(2_000)
            // The list's first child is a Compose root, read through RootForTest.
            val list = (pager.adapter as CommunityProfileFragment.ProfileViewPagerAdapter).fragmentList[page].requireView().findViewById<ViewGroup>(R.id.cvUsersTopic)
            return AppRun.composeTexts((list.getChildAt(0) as RootForTest).semanticsOwner.unmergedRootSemanticsNode)
        }
        // "Day one" came from post() above, "Welcome to the community" from the bookmark.
        assertTrue(topics(0).contains("Day one"))
        assertTrue(topics(1).contains("Welcome to the community"))
        assertFalse(topics(1).contains("Day one"))

        // A photo from the gallery.
        profile.requireView().findViewById<View>(R.id.imageViewCameraProfile).performClick()
        pickPhoto(main, profile, "me.png")
        AppRun.run(2_000)
        // The image name the server stored after the upload must match the one saved in the local
        // user.
        val image = AppRun.serverUser()["image_name"].asString
        assertEquals(image, PreferenceHelper.getUser(main).image)
    }

    /**
     * A clinic message reaches the notification list and opens its own screen.
     */
    @Test
    fun aMessageFromTheClinicOpensFromTheNotifications() {
        val main = AppRun.home("7700900810")
        val forum = forum(main)
        AppRun.server.store.sendMessage(AppRun.serverUser()["id"].asInt, "m1")
        // The next day's sync, which runs its steps once new content is out, brings the notification.
        AppRun.server.store.publishContent()
        // ACTION_DATE_CHANGED starts that sync; runUntil then waits for a ForumNotification row in
        // Realm.
        main.sendBroadcast(Intent(Intent.ACTION_DATE_CHANGED))
        AppRun.runUntil { Realm.getDefaultInstance().use { it.where(ForumNotification::class.java).count() > 0 } }
        forum.findViewById<View>(R.id.fabAlertButton).performClick()
        AppRun.run(1_000)
        assertEquals(R.id.notificationListFragment, destination(main))
        val list = main.shown(NotificationListFragment::class.java)!!.requireView().findViewById<RecyclerView>(R.id.rvCommunityNotifications)
        // Row 0 is the newest notification, the message sent above; its title is checked on the
        // detail screen.
        AppRun.row(list, 0).findViewById<View>(R.id.clNotificationInboxContainer).performClick()
        AppRun.run(2_000)
        assertEquals(R.id.messageDetailFragment, destination(main))
        assertEquals("Your treatment plan", main.shown(MessageDetailFragment::class.java)!!.requireView().findViewById<TextView>(R.id.messagePostTitle).text.toString())
    }

    /**
     * Notification sections and writes through a repository with no realm of its own.
     */
    @Test
    fun theBellsSectionsStartAtTheirNewestNotification() {
        val now = System.currentTimeMillis()
        Realm.getDefaultInstance().use { realm ->
            // Stored oldest first: the section shows them newest first.
            realm.executeTransaction { for ((id, hours) in listOf(1 to 3, 2 to 2)) it.insertOrUpdate(ForumNotification().apply { this.id = id; notificationType = "LIKE"; created = Date(now - hours * 3_600_000L) }) }
            val list = ForumRepository.getInstance(realm, context).getNotificationList().value!!
            // index maps a section name to the list position where it starts; the TODAY section
            // must start at id 2, the newer one.
            assertEquals(2, list.notificationList!![list.index!!["TODAY"]!!].id)
        }
        // A repository without a realm of its own opens one for each write.
        val repository = ForumRepository.getInstance(IvfRemoteDataService().apiService)
        for (id in 3..4) repository.realmWork { it.insertOrUpdate(ForumNotification().apply { this.id = id }) }
        // Two rows from the transaction above plus ids 3 and 4 make 4.
        Realm.getDefaultInstance().use { assertEquals(4, it.where(ForumNotification::class.java).count()) }
    }

    /**
     * A user banned from posting gets a block dialog from the centre button and stays on the
     * forum.
     */
    @Test
    fun aMemberBannedFromPostingCantStartAPost() {
        val main = banned("H4CLINIC", "7700900812", "banned_from_forum_post_create")
        // Waits until the synced ban has been saved in preferences before trying to post.
        AppRun.runUntil { PreferenceHelper.isUserBannedFromPosting(main) }
        forum(main)
        AppRun.tap(main, R.id.buttonContainer, 1_000)
        val block = main.supportFragmentManager.findFragmentByTag("BlockedDialog") as BlockPopupFragment
        assertEquals(main.getString(R.string.community_contactUs), block.requireView().findViewById<TextView>(R.id.buttonFooterOne).text.toString())
        assertEquals(R.id.forumViewPagerFragment, destination(main))

        // Back from the contact form returns to the forum, and only there.
        block.requireView().findViewById<View>(R.id.buttonFooterOne).performClick()
        AppRun.run(1_000)
        assertTrue(main.shown(SendFeedBackFragment::class.java) != null)
        main.onBackPressed()
        AppRun.run(1_000)
        assertEquals(null, main.shown(SendFeedBackFragment::class.java))
        // Page 2 of the home pager is the forum, so back from the form returns there.
        assertEquals(2, main.findViewById<ViewPager2>(R.id.viewpager).currentItem)
        assertEquals(R.id.forumViewPagerFragment, destination(main))
    }

    /**
     * A user banned from commenting gets the block dialog and the comment never reaches the
     * server.
     */
    @Test
    fun aMemberBannedFromCommentingCantSendAComment() {
        val main = banned("H7CLINIC", "7700900815", "banned_from_forum_comment_create")
        AppRun.runUntil { PreferenceHelper.isUserBannedFromCommenting(main) }
        open(forum(main), "First injection tonight")
        main.shown(DetailFragment::class.java)!!.requireView().findViewById<View>(R.id.buttonPostComment).performClick()
        AppRun.run(2_000)
        val sheet = main.shown(CommentSectionBottomSheetFragmentV2::class.java)!!.requireView()
        sheet.findViewById<EditText>(R.id.commentSectionPostComment).setText("Hello")
        sheet.findViewById<View>(R.id.commentSectionPostButton).performClick()
        AppRun.run(2_000)

        assertTrue(main.supportFragmentManager.findFragmentByTag("BlockedDialog") is BlockPopupFragment)
        // None of post 102's replies on the server carries the message that was sent.
        assertTrue(AppRun.serverGet("forum/posts/102")["replies"].asJsonArray.none { it.asJsonObject["message"].asString == "Hello" })
    }
}
