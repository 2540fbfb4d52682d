/*
 * Realm-stored cycle result, kept in a personal board's cycles list, with id as the primary key.
 * Each public JVM field has a matching getter and setter.
 */
package com.mellatro.ivf.ui.personalboard.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Cycle result model which belongs to personal board
 */
open class CycleResultModel : RealmObject() {
    @PrimaryKey
    @JvmField var id: String? = ""
    @JvmField var title: String? = ""
    @JvmField var count: Int? = 0
    @JvmField var isVisible: Boolean? = true
    /**
     * Copied from title once, at construction. Later setTitle calls do not change it.
     */
    @JvmField var tempTitle: String? = title

    fun getId() = id

    fun setId(id: String?){
        this.id = id
    }

    fun getTitle() = title

    fun setTitle(title: String?) {
        this.title = title
    }

    fun getCount() = count

    fun setCount(value: Int?) {
        this.count = value
    }

    fun isVisible() = isVisible

    fun setVisible(isVisible: Boolean?) {
        this.isVisible = isVisible
    }

    fun getTempTitle() = tempTitle

    fun setTempTitle(tempTitle: String?) {
        this.tempTitle = tempTitle
    }
}
