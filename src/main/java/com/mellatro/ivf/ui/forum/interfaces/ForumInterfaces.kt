/*
 * Declares the callbacks that forum post views raise for clicks, saves, likes, comments, edits,
 * deletes, option menus, analytics events and "see all". PostInteractionCallback gives empty
 * bodies for every method except onOptionClicked. A subclass therefore overrides only the events
 * it handles, but it must still implement onOptionClicked.
 */
package com.mellatro.ivf.ui.forum.interfaces

import android.view.View
import com.mellatro.ivf.ui.forum.enums.ForumAccess
import com.mellatro.ivf.ui.forum.enums.ForumType
import com.mellatro.ivf.ui.forum.models.ForumPosts
import com.mellatro.ivf.ui.forum.viewholder.PostViewHolder
import com.mellatro.ivf.ui.forum.views.CustomForumBookmarkButton

class ForumInterfaces {
    interface PostInteractionInterface {
        /**
         * When position is omitted it is -1, and overriding methods inherit that default.
         */
        fun onPostClicked(
            cardView: View?,
            posts: ForumPosts,
            forumType: ForumType,
            position: Int = -1
        )

        fun onPostSaved(imageButton: CustomForumBookmarkButton?, posts: ForumPosts, coordinatorView: View?)
        fun onPostLiked(holder: PostViewHolder?, posts: ForumPosts, forumAccess: ForumAccess)
        fun onPostCommented(cardView: View, posts: ForumPosts, position: Int)
        fun onPostDelete(posts: ForumPosts, coordinatorView: View?)
        fun onPostEdit(posts: ForumPosts)
        fun onOptionClicked(posts: ForumPosts, coordinatorView: View?, forumAccess: ForumAccess)
        fun mixpanel(triggerValueId: Int)
        /**
         * Takes the trigger id plus key and value arrays for the event's properties.
         */
        fun mixpanel(triggerValueId: Int, propertyKey: Array<Int>, propertyValue: Array<out Any?>)
        fun onLatestSeeAll()
    }

    /**
     * This class is abstract because onOptionClicked has no body here.
     */
    abstract class PostInteractionCallback : PostInteractionInterface {
        override fun onPostClicked(cardView: View?, posts: ForumPosts, forumType: ForumType, position: Int) {}
        override fun onPostSaved(imageButton: CustomForumBookmarkButton?, posts: ForumPosts, coordinatorView: View?) {}
        override fun onPostLiked(holder: PostViewHolder?, posts: ForumPosts, forumAccess: ForumAccess) {}
        override fun onPostCommented(cardView: View, posts: ForumPosts, position: Int) {}
        override fun onPostDelete(posts: ForumPosts, coordinatorView: View?) {}
        override fun mixpanel(triggerValueId: Int) {}
        override fun mixpanel(triggerValueId: Int, propertyKey: Array<Int>, propertyValue: Array<out Any?>) {}
        override fun onPostEdit(posts: ForumPosts) {}
        override fun onLatestSeeAll() {}
    }
}
