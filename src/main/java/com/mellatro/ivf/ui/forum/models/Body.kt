package com.mellatro.ivf.ui.forum.models

import com.google.gson.annotations.SerializedName

/**
 * Holds one body text per locale key from JSON. It is not a RealmObject, so it is never stored.
 */
class Body {
    @SerializedName("sv_SE")
    var swedishBody: String? = null

    @SerializedName("en_US")
    var englishBody: String? = null

    @SerializedName("zh_CN")
    var chineseBody: String? = null
}
