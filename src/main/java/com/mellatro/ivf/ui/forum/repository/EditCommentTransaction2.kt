/*
 * Inside a Realm transaction, saves the post, replacing any stored one with the same key.
 */
package com.mellatro.ivf.ui.forum.repository

import com.mellatro.ivf.ui.forum.models.ForumPosts

import io.realm.Realm

class EditCommentTransaction2(private val post: ForumPosts): Realm.Transaction {
    override fun execute(realm: Realm?) {
        realm?.insertOrUpdate(post)
    }
}
