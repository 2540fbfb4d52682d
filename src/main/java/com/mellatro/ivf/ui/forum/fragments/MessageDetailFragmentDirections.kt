/*
 * Exposes the navigation graph's global actions from this fragment. Each function passes its
 * arguments unchanged to the matching NavigationGraphDirections call and returns the NavDirections
 * it builds. The private constructor leaves the companion functions as the only way in.
 */
package com.mellatro.ivf.ui.forum.fragments

import androidx.navigation.NavDirections
import com.mellatro.ivf.NavigationGraphDirections

class MessageDetailFragmentDirections private constructor() {
  companion object {
    /**
     * redirectToComment defaults to false and notificationType to empty, so callers may pass only
     * postId.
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

    /**
     * myArg defaults to 0 here and in actionGlobalEditPostFragment, where postId has no default.
     */
    fun actionGlobalCreatePostFragment(myArg: Int = 0): NavDirections =
        NavigationGraphDirections.actionGlobalCreatePostFragment(myArg)

    fun actionGlobalEditPostFragment(postId: Int, myArg: Int = 0): NavDirections =
        NavigationGraphDirections.actionGlobalEditPostFragment(postId, myArg)
  }
}
