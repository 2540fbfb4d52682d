/*
 * Gson wrapper for the agreements_to_be_accepted list, left null when that key is absent.
 */
package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName

class AgreementData {
    @SerializedName("agreements_to_be_accepted")
    var agreement: ArrayList<GetAgreement>? = null
}
