/*
 * Realm transaction that saves the held post, replacing any stored post with its key.
 */
package com.mellatro.ivf.ui.forum.repository

import com.mellatro.ivf.ui.forum.models.ForumPosts

import io.realm.Realm

class RemovePostAttachmentTransaction1(var post: ForumPosts): Realm.Transaction{
    override fun execute(realm: Realm?) {
        realm?.insertOrUpdate(this.post)
    }

}
