/*
 * Result of checking a code, read from JSON by Gson; it is not a RealmObject, so it cannot be
 * stored in Realm.
 */
package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CodeVerify : Serializable {

    @SerializedName("code_type")
    var codeType : String? = null

    /**
     * The JSON key name fills patientName.
     */
    @SerializedName("name")
    var patientName : String? = null

    @SerializedName("stage")
    var stage: String? =null

    @SerializedName("clinic_name")
    var clinicName : String? = null

    @SerializedName("status")
    var status : Boolean? = null
}
