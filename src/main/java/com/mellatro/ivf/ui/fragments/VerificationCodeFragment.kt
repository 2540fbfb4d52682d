/*
 * Builds a vertical form in code: a title, a code field, a verify button and a resend link. Verify
 * trims the entered text and passes it to the listener, or shakes the field when it is empty; the
 * resend link calls onResendCode. The listener isn't taken from the host in onAttach. Whoever
 * creates the fragment sets it through setListener; until then, taps do nothing.
 */
package com.mellatro.ivf.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomEdittext
import com.mellatro.ivf.ui.view.CustomTextview

private const val ARG_VERIFICATION_ID = "verificationId"

/**
 * Entry of the code sent by SMS at a phone sign-in; the sign-in screen checks it against the
 * request's verification id, or sends a new code.
 */
class VerificationCodeFragment : Fragment() {

    interface OnFragmentInteractionListener {
        fun onResendCode()
        fun onStartOfSMSCodeValidation(code: String)
    }

    /**
     * Held only in memory. A fragment recreated by the system has it null until setListener is
     * called again.
     */
    private var listener: OnFragmentInteractionListener? = null

    fun setListener(listener: OnFragmentInteractionListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val codeText = CustomEdittext(context)
        val verifyButton = CustomButton(context).apply { setText(R.string.code_verification_button) }
        val resendText = CustomTextview(context).apply {
            setText(R.string.sms_code_resend)
            setTextColor(resources.getColor(R.color.color_purple))
            setPadding(0, 32, 0, 0)
        }
        verifyButton.setOnClickListener {
            // The haptic feedback comes before the check, so every tap gets it, even with an empty
            // code.
            AppUtil.performHapticFeedback(it, context)
            // Only surrounding whitespace is removed. No length or digit check is made here; the
            // listener gets whatever remains.
            val code = codeText.text.toString().trim()
            if (code.isEmpty()) AppUtil.buttonShakeIfError(context, codeText) else listener?.onStartOfSMSCodeValidation(code)
        }
        resendText.setOnClickListener { listener?.onResendCode() }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(R.color.color_white)
            // These padding values are raw pixels.
            setPadding(48, 96, 48, 48)
            addView(CustomTextview(context).apply { setText(R.string.sms_code_title) })
            addView(codeText)
            addView(verifyButton)
            addView(resendText)
        }
    }

    companion object {
        fun newInstance(storedVerificationId: String) = VerificationCodeFragment().apply {
            arguments = Bundle().apply { putString(ARG_VERIFICATION_ID, storedVerificationId) }
        }
    }
}
