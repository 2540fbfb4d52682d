/*
 * Title text per locale, read by Gson from the en_US, zh_CN and sv_SE keys. An absent key leaves
 * that field null.
 */
package com.mellatro.ivf.ui.forum.models

import com.google.gson.annotations.SerializedName

class Title {

    @SerializedName(value = "en_US")
    var englishTitle: String? = null

    @SerializedName(value = "zh_CN")
    var chineseTitle: String? = null

    @SerializedName(value = "sv_SE")
    var swedishTitle: String? = null

}
