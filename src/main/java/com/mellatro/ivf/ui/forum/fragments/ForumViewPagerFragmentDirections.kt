/*
 * Builds NavDirections for moves out of the forum view pager and notification list screens.
 * Actions that carry arguments are private data classes, each pairing a fixed R.id action id with
 * a Bundle that is rebuilt on every read of arguments. Actions without arguments use
 * ActionOnlyNavDirections holding just the id. Callers reach all of these only through the
 * companion functions, which return the NavDirections interface. The global actions are passed
 * straight on to NavigationGraphDirections.
 */
package com.mellatro.ivf.ui.forum.fragments

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.mellatro.ivf.NavigationGraphDirections
import com.mellatro.ivf.R

class ForumViewPagerFragmentDirections private constructor() {
    /**
     * arguments is a getter, so each access creates a new Bundle with myArg under "myArg", which
     * is 0 when the default is used. As a data class, two instances with the same myArg compare
     * equal.
     */
    private data class ActionForumViewPagerFragmentToCreatePostFragment(val myArg: Int = 0) : NavDirections {
        override val actionId = R.id.action_forumViewPagerFragment_to_createPostFragment

        override val arguments get() = Bundle().apply {
            putInt("myArg", this@ActionForumViewPagerFragmentToCreatePostFragment.myArg)
        }
    }

    /**
     * The id travels as a String under "messageDetailId" and is written with putString, so the
     * value is stored as given.
     */
    private data class ActionNotificationListFragmentToMessageDetailFragment(val messageDetailId: String = "") : NavDirections {
        override val actionId = R.id.action_notificationListFragment_to_messageDetailFragment

        override val arguments get() = Bundle().apply {
            putString("messageDetailId", this@ActionNotificationListFragmentToMessageDetailFragment.messageDetailId)
        }
    }

    /**
     * Writes the same two keys that DetailFragmentArgs.fromBundle reads, so postId 9 with the flag
     * left at its default reads back there as DetailFragmentArgs(9, false).
     */
    private data class ActionNotificationListFragmentToDetailFragment(val postId: Int, val redirectToComment: Boolean = false) : NavDirections {
        override val actionId = R.id.action_notificationListFragment_to_detailFragment

        override val arguments get() = Bundle().apply {
            putInt("postId", this@ActionNotificationListFragmentToDetailFragment.postId)
            putBoolean("redirectToComment", this@ActionNotificationListFragmentToDetailFragment.redirectToComment)
        }
    }

    companion object {
        /**
         * The return type is declared as NavDirections, which keeps the private data class hidden
         * from callers.
         */
        fun actionForumViewPagerFragmentToCreatePostFragment(myArg: Int = 0): NavDirections = ActionForumViewPagerFragmentToCreatePostFragment(myArg)

        /**
         * No data goes with this action, so ActionOnlyNavDirections carries only the action id.
         */
        fun actionForumViewPagerFragmentToCommunityProfileFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_forumViewPagerFragment_to_communityProfileFragment)

        fun actionNotificationListFragmentToMessageDetailFragment(messageDetailId: String = ""): NavDirections = ActionNotificationListFragmentToMessageDetailFragment(messageDetailId)

        /**
         * postId is required, and redirectToComment is false unless the caller passes true.
         */
        fun actionNotificationListFragmentToDetailFragment(postId: Int, redirectToComment: Boolean = false): NavDirections = ActionNotificationListFragmentToDetailFragment(postId, redirectToComment)

        fun actionForumViewPagerFragmentToTrendingPage(): NavDirections = ActionOnlyNavDirections(R.id.action_forumViewPagerFragment_to_trendingPage)

        /**
         * The functions from here down forward to NavigationGraphDirections with the defaults
         * already filled in, for example postId only plus false and the default notificationType.
         */
        fun actionGlobalNotificationListFragment(
            postId: Int,
            redirectToComment: Boolean = false,
            notificationType: String = ""
        ) = NavigationGraphDirections.actionGlobalNotificationListFragment(postId, redirectToComment, notificationType)

        fun actionGlobalPostFragment(postId: Int, redirectToComment: Boolean = false) = NavigationGraphDirections.actionGlobalPostFragment(postId, redirectToComment)

        fun actionGlobalCommentSectionFragmentV2(postId: Int = 0) = NavigationGraphDirections.actionGlobalCommentSectionFragmentV2(postId)

        fun actionGlobalForumWelcomeScreenDialog() = NavigationGraphDirections.actionGlobalForumWelcomeScreenDialog()

        fun actionGlobalListFragment() = NavigationGraphDirections.actionGlobalListFragment()

        fun actionGlobalCreatePostFragment(myArg: Int = 0) = NavigationGraphDirections.actionGlobalCreatePostFragment(myArg)

        fun actionGlobalEditPostFragment(postId: Int, myArg: Int = 0) = NavigationGraphDirections.actionGlobalEditPostFragment(postId, myArg)
    }
}
