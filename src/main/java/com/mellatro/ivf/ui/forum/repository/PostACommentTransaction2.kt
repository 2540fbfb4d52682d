/*
 * Realm transaction that writes the held post with insertOrUpdate, replacing a same-key copy.
 */
package com.mellatro.ivf.ui.forum.repository

import com.mellatro.ivf.ui.forum.models.ForumPosts

import io.realm.Realm

class PostACommentTransaction2(var post: ForumPosts): Realm.Transaction{
    override fun execute(realm: Realm?) {
        realm?.insertOrUpdate(this.post)
    }

}
