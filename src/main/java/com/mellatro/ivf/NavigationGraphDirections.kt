/*
 * Builds NavDirections objects for the app's global navigation actions, each pairing an action
 * resource ID with a Bundle of arguments. Each companion factory function either wraps its
 * parameters in a private data class or, when the action takes no arguments, returns an
 * ActionOnlyNavDirections. The data classes rebuild their Bundle from their fields whenever
 * arguments is read, under fixed string keys. The private constructor leaves the companion
 * functions as the only way to obtain these directions.
 */
package com.mellatro.ivf

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

@Suppress("KDocUnresolvedReference")
class NavigationGraphDirections private constructor() {
  /**
   * As a data class, two instances with the same postId, redirectToComment and notificationType
   * are equal.
   */
  private data class ActionGlobalNotificationListFragment(
    val postId: Int,
    val redirectToComment: Boolean = false,
    val notificationType: String = ""
  ) : NavDirections {
    @Suppress("unused")
    override val arguments: Bundle
      get() {
        // A fresh Bundle is built on every read of arguments, so edits to one returned Bundle
        // never show up in a later read.
        val result = Bundle()
        // These keys are the names the receiving side must look up; renaming one here breaks that
        // lookup.
        result.putInt("postId", this.postId)
        result.putBoolean("redirectToComment", this.redirectToComment)
        result.putString("notificationType", this.notificationType)
        return result
      }

    override val actionId: Int
      get() = R.id.action_global_notificationListFragment
  }

  private data class ActionGlobalPostFragment(
    val postId: Int,
    val redirectToComment: Boolean = false
  ) : NavDirections {
    @Suppress("unused")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("postId", this.postId)
        result.putBoolean("redirectToComment", this.redirectToComment)
        return result
      }

    override val actionId: Int
      get() = R.id.action_global_postFragment
  }

  /**
   * Unlike the two classes above, postId has a default of 0 here, so callers may omit it.
   */
  private data class ActionGlobalCommentSectionFragmentV2(
    val postId: Int = 0
  ) : NavDirections {
    @Suppress("unused")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("postId", this.postId)
        return result
      }

    override val actionId: Int
      get() = R.id.action_global_commentSectionFragmentV2
  }

  private data class ActionGlobalCreatePostFragment(
    val myArg: Int = 0
  ) : NavDirections {
    @Suppress("unused")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("myArg", this.myArg)
        return result
      }

    override val actionId: Int
      get() = R.id.action_global_createPostFragment
  }

  private data class ActionGlobalEditPostFragment(
    val postId: Int,
    val myArg: Int = 0
  ) : NavDirections {
    @Suppress("unused")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("postId", this.postId)
        result.putInt("myArg", this.myArg)
        return result
      }

    override val actionId: Int
      get() = R.id.action_global_editPostFragment
  }

  companion object {
    @Suppress("unused" ,"KDocUnresolvedReference")
    fun actionGlobalNotificationListFragment(
      postId: Int,
      redirectToComment: Boolean = false,
      notificationType: String = ""
    ): NavDirections = ActionGlobalNotificationListFragment(postId, redirectToComment, notificationType)

    @Suppress("unused" ,"KDocUnresolvedReference")
    fun actionGlobalPostFragment(postId: Int, redirectToComment: Boolean = false): NavDirections =
        ActionGlobalPostFragment(postId, redirectToComment)

    @Suppress("unused" ,"KDocUnresolvedReference")
    fun actionGlobalCommentSectionFragmentV2(postId: Int = 0): NavDirections =
        ActionGlobalCommentSectionFragmentV2(postId)

    @Suppress("unused" ,"KDocUnresolvedReference")
    fun actionGlobalForumWelcomeScreenDialog(): NavDirections = ActionOnlyNavDirections(R.id.action_global_forumWelcomeScreenDialog)

    @Suppress("unused" ,"KDocUnresolvedReference")
    fun actionGlobalListFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_global_listFragment)

    @Suppress("unused" ,"KDocUnresolvedReference")
    fun actionGlobalCreatePostFragment(myArg: Int = 0): NavDirections = ActionGlobalCreatePostFragment(myArg)

    @Suppress("unused" ,"KDocUnresolvedReference")
    fun actionGlobalEditPostFragment(postId: Int, myArg: Int = 0): NavDirections =
        ActionGlobalEditPostFragment(postId, myArg)
  }
}
