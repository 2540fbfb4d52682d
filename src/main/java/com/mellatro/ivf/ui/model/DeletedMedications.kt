/*
 * Gson fills these lists of removed item identifiers; medications, prescriptions and boards are
 * keyed by strings, while articles use integer ids.
 */
package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName

class DeletedMedications {
    @SerializedName("medications")
    var medicationsList: ArrayList<String>? = null

    @SerializedName("prescriptions")
    var prescriptionsList: ArrayList<String>? = null

    @SerializedName("articles")
    var articlesList: ArrayList<Int>? = null

    @SerializedName("boards")
    var personalBoardList: ArrayList<String>? = null
}
