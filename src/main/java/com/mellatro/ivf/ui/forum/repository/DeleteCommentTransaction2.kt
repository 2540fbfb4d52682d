/*
 * Inside a Realm transaction, removes the first cached ForumComment whose ID field matches id.
 */
package com.mellatro.ivf.ui.forum.repository

import com.mellatro.ivf.ui.forum.models.ForumComment

import io.realm.Realm

class DeleteCommentTransaction2(private val id: Int): Realm.Transaction {
    override fun execute(realm: Realm?) {
        // A null realm or a missing match ends the chain with no change.
        realm?.where(ForumComment::class.java)?.
        equalTo(ForumRepository.ForumFieldProperty.ID.fieldName, id)?.findFirst()?.deleteFromRealm()
    }
}
