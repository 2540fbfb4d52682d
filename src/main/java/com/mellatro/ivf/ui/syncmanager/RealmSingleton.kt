package com.mellatro.ivf.ui.syncmanager

import io.realm.Realm

/**
 * The Realm that the sync works on.
 */
object RealmSingleton {
    fun getInstance(): Realm = Realm.getDefaultInstance()
}
