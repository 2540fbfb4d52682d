/*
 * Groups the app's global navigation actions for use from the welcome dialog. Each function
 * forwards its arguments unchanged to the matching NavigationGraphDirections factory. The private
 * constructor means the companion functions are the only way in.
 */
package com.mellatro.ivf.ui.forum.fragments.dialogs

import androidx.navigation.NavDirections
import com.mellatro.ivf.NavigationGraphDirections

class ForumWelcomeScreenDialogDirections private constructor() {
  companion object {
    /**
     * When omitted, redirectToComment defaults to false and notificationType to "" before the
     * values are forwarded.
     */
    public fun actionGlobalNotificationListFragment(
      postId: Int,
      redirectToComment: Boolean = false,
      notificationType: String = ""
    ): NavDirections = NavigationGraphDirections.actionGlobalNotificationListFragment(
	  postId,
	  redirectToComment,
	  notificationType)

    public fun actionGlobalPostFragment(postId: Int, redirectToComment: Boolean = false):
        NavDirections = NavigationGraphDirections.actionGlobalPostFragment(
	  postId,
	  redirectToComment)

    public fun actionGlobalCommentSectionFragmentV2(postId: Int = 0): NavDirections =
        NavigationGraphDirections.actionGlobalCommentSectionFragmentV2(postId)

    public fun actionGlobalForumWelcomeScreenDialog(): NavDirections =
        NavigationGraphDirections.actionGlobalForumWelcomeScreenDialog()

    public fun actionGlobalListFragment(): NavDirections =
        NavigationGraphDirections.actionGlobalListFragment()

    /**
     * myArg defaults to 0 when omitted and is passed on as given.
     */
    public fun actionGlobalCreatePostFragment(myArg: Int = 0): NavDirections =
        NavigationGraphDirections.actionGlobalCreatePostFragment(myArg)

    public fun actionGlobalEditPostFragment(postId: Int, myArg: Int = 0): NavDirections
        = NavigationGraphDirections.actionGlobalEditPostFragment(postId, myArg)
  }
}
