/*
 * Realm work for a finished save toggle: it flips saved, stores the post when a Realm is given,
 * and publishes the post as current.
 */
package com.mellatro.ivf.ui.forum

import com.mellatro.ivf.ui.forum.models.ForumPosts

import io.realm.Realm

internal class PostSavedTransaction(
    private val posts: ForumPosts,
    private val listeners: ForumListeners,
) : (Realm?) -> Unit {
    override fun invoke(realm: Realm?) {
        posts.saved = !posts.saved
        realm?.insertOrUpdate(posts)
        listeners.forumViewModel.currentForumPosts.value = posts
    }
}
