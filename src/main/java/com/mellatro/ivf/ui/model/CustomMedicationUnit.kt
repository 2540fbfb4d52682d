/*
 * Stores a medication unit in Realm under a unique id, holding its name, symbol, created and
 * updated dates, and a list of CustomMedicationUnitTranslation rows that Gson fills from the
 * "translations" key.
 */
package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

open class CustomMedicationUnit : RealmObject() {
    @PrimaryKey
    var id: Int = 0

    var name: String = ""

    var symbol: String = ""

    @SerializedName("translations")
    var translations: RealmList<CustomMedicationUnitTranslation>? = null

    var created: Date? = null

    var updated: Date? = null
}
