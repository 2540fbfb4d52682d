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
)
