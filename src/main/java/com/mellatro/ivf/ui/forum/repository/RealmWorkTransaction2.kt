/*
 * Realm transaction that runs the given lambda within the write.
 */
package com.mellatro.ivf.ui.forum.repository

import io.realm.Realm

class RealmWorkTransaction2(private val work: (Realm) -> Unit): Realm.Transaction{
    override fun execute(realm: Realm) {
        work(realm)
    }
}
