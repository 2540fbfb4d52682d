/*
 * Stores an FAQ entry in Realm, with its question, answer, one FaqCategory, a list of
 * FaqTranslation rows and created and updated dates.
 */
package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable
import java.util.Date

open class Faq : RealmObject(), Serializable {

    @SerializedName("id")
    @PrimaryKey
    var id: Int? = null

    @SerializedName("question")
    var question: String? = null

    @SerializedName("answer")
    var answer: String? = null

    /**
     * Gson reads this from the JSON key "_locale", not "locale", unlike the translation classes.
     */
    @SerializedName("_locale")
    var locale: String? = null

    @SerializedName("category")
    var category: FaqCategory? = null

    @SerializedName("translations")
    var translations: RealmList<FaqTranslation>? = null

    var created: Date? = null

    var updated: Date? = null

    /**
     * Starts false and has no SerializedName, so Gson matches it only by the field name itself.
     */
    var expanded: Boolean = false
}
