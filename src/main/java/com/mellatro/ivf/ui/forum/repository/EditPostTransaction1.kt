/*
 * Inside a Realm transaction, inserts the post or updates the stored one with the same key.
 */
package com.mellatro.ivf.ui.forum.repository

import com.mellatro.ivf.ui.forum.models.ForumPosts

import io.realm.Realm

class EditPostTransaction1(private val post: ForumPosts): Realm.Transaction {
    override fun execute(realm: Realm?) {
        realm?.insertOrUpdate(post)
    }
}
