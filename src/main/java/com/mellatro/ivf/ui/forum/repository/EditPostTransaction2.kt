/*
 * Within a Realm transaction, writes the post as an insert or as an update of the matching stored
 * one.
 */
package com.mellatro.ivf.ui.forum.repository

import com.mellatro.ivf.ui.forum.models.ForumPosts

import io.realm.Realm

class EditPostTransaction2(private val post: ForumPosts): Realm.Transaction {
    override fun execute(realm: Realm?) {
        realm?.insertOrUpdate(post)
    }
}
