/*
 * Inside a Realm transaction, deletes the first stored ForumComment whose ID field equals id.
 */
package com.mellatro.ivf.ui.forum.repository

import com.mellatro.ivf.ui.forum.models.ForumComment

import io.realm.Realm

class DeleteCommentTransaction1(private val id: Int): Realm.Transaction {
    override fun execute(realm: Realm?) {
        // Nothing is deleted when realm is null or no comment matches the id.
        realm?.where(ForumComment::class.java)
                ?.equalTo(ForumRepository.ForumFieldProperty.ID.fieldName, id)
                ?.findFirst()?.deleteFromRealm()
    }
}
