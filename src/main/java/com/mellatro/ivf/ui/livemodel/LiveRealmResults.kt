package com.mellatro.ivf.ui.livemodel

import androidx.lifecycle.LiveData
import io.realm.RealmChangeListener
import io.realm.RealmModel
import io.realm.RealmResults

/**
 * Realm results as LiveData: observers get the results now and again after every change, while
 * they are active.
 */
class LiveRealmResults<T : RealmModel>(private val results: RealmResults<T>) : LiveData<List<T>>() {

    private val listener = RealmChangeListener<RealmResults<T>> { value = it }

    override fun onActive() {
        if (results.isValid) {
            results.addChangeListener(listener)
            if (results.isLoaded) value = results
        }
    }

    override fun onInactive() {
        if (results.isValid) results.removeChangeListener(listener)
    }
}
