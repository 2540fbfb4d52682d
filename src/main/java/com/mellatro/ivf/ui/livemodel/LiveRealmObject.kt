package com.mellatro.ivf.ui.livemodel

import androidx.lifecycle.LiveData
import io.realm.RealmChangeListener
import io.realm.RealmModel
import io.realm.RealmObject

/**
 * A managed Realm object as LiveData: observers get it now and again after every change, while
 * they are active; a deleted object is posted as null.
 */
class LiveRealmObject<T : RealmModel>(private val obj: T) : LiveData<T>() {

    private val listener = RealmChangeListener<T> { value = if (RealmObject.isValid(it)) it else null }

    override fun onActive() {
        if (RealmObject.isValid(obj)) {
            RealmObject.addChangeListener(obj, listener)
            value = obj
        }
    }

    override fun onInactive() {
        if (RealmObject.isValid(obj)) RealmObject.removeChangeListener(obj, listener)
    }
}
