/*
 * Exposes the navigation graph's global actions under CreatePostFragmentDirections: each companion
 * function forwards its arguments unchanged to the NavigationGraphDirections function of the same
 * name and returns its result. The private constructor means no instance can be made, so callers
 * only use the companion.
 */
package com.mellatro.ivf.ui.forum.fragments

import com.mellatro.ivf.NavigationGraphDirections

@Suppress("NAME_SHADOWING")
class CreatePostFragmentDirections private constructor() {
    companion object {
        fun actionGlobalNotificationListFragment(
            postId: Int,
            redirectToComment: Boolean = false,
            notificationType: String = ""
        ) = NavigationGraphDirections.actionGlobalNotificationListFragment(postId, redirectToComment, notificationType)

        /**
         * Defaults are applied here before forwarding, so actionGlobalPostFragment(12) passes
         * postId 12 and redirectToComment false.
         */
        fun actionGlobalPostFragment(postId: Int, redirectToComment: Boolean = false) = NavigationGraphDirections.actionGlobalPostFragment(postId, redirectToComment)

        fun actionGlobalCommentSectionFragmentV2(postId: Int = 0) = NavigationGraphDirections.actionGlobalCommentSectionFragmentV2(postId)

        fun actionGlobalForumWelcomeScreenDialog() = NavigationGraphDirections.actionGlobalForumWelcomeScreenDialog()

        fun actionGlobalListFragment() = NavigationGraphDirections.actionGlobalListFragment()

        fun actionGlobalCreatePostFragment(myArg: Int = 0) = NavigationGraphDirections.actionGlobalCreatePostFragment(myArg)

        /**
         * postId is required, while myArg falls back to 0 when omitted.
         */
        fun actionGlobalEditPostFragment(postId: Int, myArg: Int = 0) = NavigationGraphDirections.actionGlobalEditPostFragment(postId, myArg)
    }
}
