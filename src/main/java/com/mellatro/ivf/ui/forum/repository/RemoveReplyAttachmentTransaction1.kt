/*
 * Realm transaction storing the held post with insertOrUpdate, replacing any same-key copy.
 */
package com.mellatro.ivf.ui.forum.repository

import com.mellatro.ivf.ui.forum.models.ForumPosts

import io.realm.Realm

class RemoveReplyAttachmentTransaction1(var post: ForumPosts): Realm.Transaction{
    override fun execute(realm: Realm?) {
        realm?.insertOrUpdate(this.post)
    }
}
