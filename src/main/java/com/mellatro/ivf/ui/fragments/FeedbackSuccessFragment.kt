/*
 * Shows the confirmation screen after feedback is sent. It tints the status bar purple, hides the
 * close button and titles the screen with the send-feedback string. The back button goes through
 * the activity's back handling.
 */
package com.mellatro.ivf.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.utils.AppUtil

import kotlinx.android.synthetic.main.fragment_feedack_success.*

/**
 * A simple [Fragment] subclass.
 * Use the [FeedbackSuccessFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class FeedbackSuccessFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AppUtil.changeStatusBarColor(requireActivity(),true,R.color.color_purple)
        return inflater.inflate(R.layout.fragment_feedack_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imagebuttonClose.visibility = View.GONE
        textviewBotTitle.text = getString(R.string.send_feedback)
        // Goes back through the activity rather than popping this fragment directly, so the
        // activity decides where the user lands.
        imagebuttonBack.setOnClickListener {
            AppUtil.performHapticFeedback(it,requireContext())
            requireActivity().onBackPressed()
        }
    }

    companion object {

        /**
         * Creates the fragment with an empty arguments bundle, and onCreate reads nothing from it.
         */
        @JvmStatic
        fun newInstance() = FeedbackSuccessFragment().apply {
            val args = Bundle()
            arguments = args
        }
    }
}
