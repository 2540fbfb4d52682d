/*
 * Wraps the navigation graph's global actions for the community profile screen. Each companion
 * function passes its arguments and defaults unchanged to NavigationGraphDirections and returns
 * the NavDirections built there.
 */
package com.mellatro.ivf.ui.forum.fragments

import androidx.navigation.NavDirections

import com.mellatro.ivf.NavigationGraphDirections

/**
 * The private constructor means callers use only the companion functions.
 */
class CommunityProfileFragmentDirections private constructor() {
  companion object {
    /**
     * Only postId must be given. redirectToComment defaults to false and notificationType to an
     * empty string.
     */
    fun actionGlobalNotificationListFragment(
      postId: Int,
      redirectToComment: Boolean = false,
      notificationType: String = ""
    ): NavDirections =
        NavigationGraphDirections.actionGlobalNotificationListFragment(postId, redirectToComment,
        notificationType)

    fun actionGlobalPostFragment(postId: Int, redirectToComment: Boolean = false): NavDirections =
        NavigationGraphDirections.actionGlobalPostFragment(postId, redirectToComment)

    fun actionGlobalCommentSectionFragmentV2(postId: Int = 0): NavDirections =
        NavigationGraphDirections.actionGlobalCommentSectionFragmentV2(postId)

    fun actionGlobalForumWelcomeScreenDialog(): NavDirections =
        NavigationGraphDirections.actionGlobalForumWelcomeScreenDialog()

    fun actionGlobalListFragment(): NavDirections =
        NavigationGraphDirections.actionGlobalListFragment()

    fun actionGlobalCreatePostFragment(myArg: Int = 0): NavDirections =
        NavigationGraphDirections.actionGlobalCreatePostFragment(myArg)

    /**
     * postId is required, and myArg is forwarded as it is with a default of 0.
     */
    fun actionGlobalEditPostFragment(postId: Int, myArg: Int = 0): NavDirections =
        NavigationGraphDirections.actionGlobalEditPostFragment(postId, myArg)
  }
}
