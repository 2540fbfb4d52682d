/*
 * Exposes the global navigation actions under this fragment's directions class. Each method only
 * forwards its arguments to the matching NavigationGraphDirections method and returns the
 * NavDirections it builds. The defaults are set here: redirectToComment is false, notificationType
 * is an empty string, and postId and myArg are 0.
 */
package com.mellatro.ivf.ui.forum.fragments.homepage

import androidx.navigation.NavDirections
import com.mellatro.ivf.NavigationGraphDirections

/**
 * The private constructor leaves the companion methods as the only entry point.
 */
class TrendingSectionFragmentDirections private constructor() {
  companion object {
    fun actionGlobalNotificationListFragment(
      postId: Int,
      redirectToComment: Boolean = false,
      notificationType: String = ""
    ): NavDirections =
        NavigationGraphDirections.actionGlobalNotificationListFragment(postId,
        redirectToComment, notificationType)

    fun actionGlobalPostFragment(postId: Int, redirectToComment: Boolean = false): NavDirections
        = NavigationGraphDirections.actionGlobalPostFragment(postId, redirectToComment)

    fun actionGlobalCommentSectionFragmentV2(postId: Int = 0): NavDirections =
        NavigationGraphDirections.actionGlobalCommentSectionFragmentV2(postId)

    fun actionGlobalForumWelcomeScreenDialog(): NavDirections =
        NavigationGraphDirections.actionGlobalForumWelcomeScreenDialog()

    fun actionGlobalListFragment(): NavDirections =
        NavigationGraphDirections.actionGlobalListFragment()

    fun actionGlobalCreatePostFragment(myArg: Int = 0): NavDirections =
        NavigationGraphDirections.actionGlobalCreatePostFragment(myArg)

    fun actionGlobalEditPostFragment(postId: Int, myArg: Int = 0): NavDirections =
        NavigationGraphDirections.actionGlobalEditPostFragment(postId, myArg)
  }
}
