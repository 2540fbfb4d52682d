/*
 * Builds NavDirections for leaving the notification list screen; each one pairs a navigation
 * action id with a Bundle of its arguments. The two private data classes cover the actions that
 * belong to this screen. The remaining factories forward to NavigationGraphDirections for global
 * actions and keep the same parameters and defaults. The private constructor leaves the companion
 * object as the only way in.
 */
package com.mellatro.ivf.ui.forum.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import com.mellatro.ivf.NavigationGraphDirections
import com.mellatro.ivf.R

class NotificationListFragmentDirections private constructor() {
  private data class ActionNotificationListFragmentToDetailFragment(
    val postId: Int,
    val redirectToComment: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.action_notificationListFragment_to_detailFragment

    /**
     * This is a getter rather than a stored value, so every read builds a new Bundle. For example,
     * postId 42 with the default flag gives postId=42 and redirectToComment=false.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putInt("postId", this.postId)
      result.putBoolean("redirectToComment", this.redirectToComment)
      return result
    }
  }

  private data class ActionNotificationListFragmentToMessageDetailFragment(
    val messageDetailId: String = ""
  ) : NavDirections {
    override val actionId: Int = R.id.action_notificationListFragment_to_messageDetailFragment

    /**
     * The string is always written, even when it is empty, so the key is always present in the
     * Bundle.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("messageDetailId", this.messageDetailId)
      return result
    }
  }

  companion object {
    fun actionNotificationListFragmentToDetailFragment(postId: Int,
        redirectToComment: Boolean = false): NavDirections =
        ActionNotificationListFragmentToDetailFragment(postId, redirectToComment)

    fun actionNotificationListFragmentToMessageDetailFragment(messageDetailId: String = ""):
        NavDirections = ActionNotificationListFragmentToMessageDetailFragment(messageDetailId)

    /**
     * Takes the same three parameters, with the same defaults, as NotificationListFragmentArgs.
     * This lets this screen navigate to itself with new arguments.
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

    fun actionGlobalEditPostFragment(postId: Int, myArg: Int = 0): NavDirections =
        NavigationGraphDirections.actionGlobalEditPostFragment(postId, myArg)
  }
}
