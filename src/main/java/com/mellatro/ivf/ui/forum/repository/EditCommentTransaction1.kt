/*
 * Inside a Realm transaction, inserts the given post or overwrites the stored copy with the same
 * key.
 */
package com.mellatro.ivf.ui.forum.repository

import com.mellatro.ivf.ui.forum.models.ForumPosts

import io.realm.Realm

class EditCommentTransaction1(private val post : ForumPosts): Realm.Transaction {
    override fun execute(realm: Realm?) {
        realm?.insertOrUpdate(post)
    }
}
