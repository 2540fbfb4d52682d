/*
 * Builds a code entry form in code: a title, a text field prefilled from the arguments, a verify
 * button and a scan link. Verify trims the text and shakes the field when it is empty. Otherwise
 * it asks the shared OnBoardViewModel to check the code, and the observed result either shows an
 * error dialog or picks one of four host callbacks. That choice depends on the code type, the
 * sign-in state and the stored clinic code. The scan link asks the host to scan when the camera is
 * allowed, and otherwise requests the permission.
 */
package com.mellatro.ivf.ui.fragments

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.api.IvfRemoteDataService
import com.mellatro.ivf.ui.repository.UserRepository
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.CODE_TYPE
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomEdittext
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.viewmodel.OnBoardViewModel

/**
 * The key newInstance uses to hand in the code that prefills the field.
 */
private const val ARG_CODE = "code"

/**
 * Entry of a clinic or follow code, typed or read from a QR code, checked with the server. A follow
 * code connects to the followed journey; a clinic code connects to the clinic, through the
 * account when signed in.
 */
class CodeVerificationFragment : Fragment() {

    interface OnFragmentInteractionListener {
        fun onClinicCodeVerified(pinCode: String, clinicName: String)
        fun onSameClinicCode(activationCode: String)
        fun prePatchUserClinicCode(pinCode: String, userToken: String, clinicName: String)
        fun onFollowUserJourneyVerfied(followName: String, currentStage: String, followCode: String)
        fun onStartOfScanQR()
    }

    private var listener: OnFragmentInteractionListener? = null
    /**
     * activityViewModels gives this fragment the same OnBoardViewModel instance the activity and
     * its other fragments use.
     */
    private val onBoardViewModel: OnBoardViewModel by activityViewModels()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnFragmentInteractionListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val codeText = CustomEdittext(context).apply {
            setHint(R.string.code_verification_hint)
            // Without arguments this yields null, and the field starts empty.
            setText(arguments?.getString(ARG_CODE))
        }
        val verifyButton = CustomButton(context).apply { setText(R.string.code_verification_button) }
        val scanText = CustomTextview(context).apply {
            setText(R.string.code_verification_scan)
            setTextColor(resources.getColor(R.color.color_purple))
            setPadding(0, 32, 0, 0)
        }
        verifyButton.setOnClickListener {
            AppUtil.performHapticFeedback(it, context)
            val code = codeText.text.toString().trim()
            // Because the text is trimmed, a code of only spaces counts as empty and only shakes
            // the field.
            if (code.isEmpty()) AppUtil.buttonShakeIfError(context, codeText) else verify(code)
        }
        scanText.setOnClickListener {
            // The activity opens the scanner once the camera is allowed (request 201).
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // The host starts scanning right away only when the camera is already granted.
                listener?.onStartOfScanQR()
            } else {
                ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.CAMERA), 201)
            }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(R.color.color_white)
            setPadding(48, 96, 48, 48)
            addView(CustomTextview(context).apply {
                setText(R.string.code_verification_title)
                setTypeface("bold")
                textSize = 22f
            })
            addView(codeText)
            addView(verifyButton)
            addView(scanText)
        }
    }

    private fun verify(code: String) {
        // The repository is set again on every verify, just before the call that needs it.
        onBoardViewModel.setupOnboardRepository(UserRepository.getInstance(IvfRemoteDataService().apiService))
        onBoardViewModel.verifyByCode(code).observe(viewLifecycleOwner) { event ->
            if (event.isLoading) {
                AppUtil.showLoadingDialog(requireActivity())
                return@observe
            }
            AppUtil.closeLoadingDialog(requireActivity())
            val verified = event.serverResponseCodeVerification
            // A success that carries no verification body is handled like a failure. Both
            // callbacks of the error dialog are empty.
            if (!event.isSuccess || verified == null) {
                AppUtil.showErrorMessageWithRespectToErrorCode(event.error, requireContext(), object : AppUtil.ErrorDialogCallback {
                    override fun onNegativeButton() {}
                    override fun onPositiveButton() {}
                })
            } else if (verified.codeType == CODE_TYPE.FOLLOW.codeType) {
                listener?.onFollowUserJourneyVerfied(verified.patientName ?: "", verified.stage ?: "", code)
            } else if (!PreferenceHelper.isLoggedIn(requireContext())) {
                listener?.onClinicCodeVerified(code, verified.clinicName ?: "")
            } else if (PreferenceHelper.getClinicCode(requireContext()) == code) {
                listener?.onSameClinicCode(code)
            } else {
                // In the remaining case, a signed-in user with a different clinic code, the user's
                // token is passed together with the code and the clinic name.
                listener?.prePatchUserClinicCode(code, PreferenceHelper.getUser(requireContext()).token, verified.clinicName ?: "")
            }
        }
    }

    companion object {
        /**
         * Stores the code under ARG_CODE, and onCreateView shows it in the field.
         */
        fun newInstance(code: String) = CodeVerificationFragment().apply {
            arguments = Bundle().apply { putString(ARG_CODE, code) }
        }
    }
}
