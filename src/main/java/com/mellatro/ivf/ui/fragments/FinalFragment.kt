/*
 * Builds its whole view in code, with no layout file: a centred bold text on white. A tap on it
 * pops the top entry of the parent fragment manager's back stack.
 */
package com.mellatro.ivf.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.view.CustomTextview

/**
 * The last screen of a questionnaire: a thank-you that a tap closes.
 */
class FinalFragment : Fragment() {

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        CustomTextview(requireContext()).apply {
            setText(R.string.questionnaire_done_title)
            setTypeface("bold")
            textSize = 22f
            gravity = Gravity.CENTER
            setBackgroundResource(R.color.color_white)
            // The pop runs asynchronously and returns to whatever entry lies below this one.
            setOnClickListener { parentFragmentManager.popBackStack() }
        }

    companion object {
        fun newInstance() = FinalFragment()
    }
}
