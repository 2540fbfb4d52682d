package com.mellatro.ivf.ui.repository

import android.net.Uri
import com.mellatro.ivf.ui.model.AgreementData
import com.mellatro.ivf.ui.model.AppUpdate
import com.mellatro.ivf.ui.model.CodeVerify
import com.mellatro.ivf.ui.model.PostAgreement
import com.mellatro.ivf.ui.model.ProtocolStorage
import com.mellatro.ivf.ui.model.User
import com.google.firebase.auth.AuthCredential

/**
 * Generic object that has loading, success, error and server response data properties
 */
data class ResponseEvent(
    val isLoading: Boolean = false,
    val isSuccess: Boolean = false,
    val serverResponseData: User? = null,
    val serverResponseString: String? = null,
    val serverResponseUri: Uri? = null,
    val serverResponseAuthCredential: AuthCredential? = null,
    val serverResponseDataPostAgreement: PostAgreement? = null,
    val serverResponseDataAgreement: AgreementData? = null,
    val serverResponseCodeVerification: CodeVerify? = null,
    val serverResponseAppUpdate : AppUpdate? = null,
    val serverResponseProtocolStorage: ProtocolStorage? = null,
    val error: Any? = null
) {
    /** The names that UserRepository gives the same fields. */
    constructor(
        isSuccessful: Boolean,
        user: User? = null,
        isLoading: Boolean = false,
        firebaseToken: String? = null,
        photoUrl: Uri? = null,
        authCredential: AuthCredential? = null,
        postAgreement: PostAgreement? = null,
        agreementData: AgreementData? = null,
        codeVerifyResponse: CodeVerify? = null,
        appUpdate: AppUpdate? = null,
        protocol: ProtocolStorage? = null,
        error: Any? = null
    ) : this(isLoading, isSuccessful, user, firebaseToken, photoUrl, authCredential, postAgreement, agreementData,
        codeVerifyResponse, appUpdate, protocol, error)
}
