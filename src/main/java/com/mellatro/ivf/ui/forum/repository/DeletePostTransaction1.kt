package com.mellatro.ivf.ui.forum.repository

import com.mellatro.ivf.ui.forum.models.ForumPosts

import io.realm.Realm

//This will remove the cached post with this ID from Realm
class DeletePostTransaction1 (private val id : Int) : Realm.Transaction {
    override fun execute(realm: Realm?) {
        // A null realm or no matching post leaves the cache unchanged.
        realm?.where(ForumPosts::class.java)?.
        equalTo(ForumRepository.ForumFieldProperty.ID.fieldName, id)?.findFirst()?.deleteFromRealm()
    }

}
