/*
 * Reads the first stored User from the given Realm, and deletes every User record inside one write
 * transaction.
 */
package com.mellatro.ivf.ui.model

import com.mellatro.ivf.ui.api.Dao

import io.realm.Realm
import io.realm.RealmQuery

class UserDao(val mRealm: Realm) : Dao<User>(mRealm) {
    fun getUser(): User {
        // The !! throws NullPointerException when no User is stored.
        return where().findFirst()!!
    }

    private fun where(): RealmQuery<User> {
        return mRealm.where(User::class.java)
    }

    fun removeUser() {
        mRealm.executeTransaction { mRealm.delete(User::class.java) }
    }
}
