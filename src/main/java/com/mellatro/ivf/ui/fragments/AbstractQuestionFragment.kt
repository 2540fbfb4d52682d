/*
 * Base for full-screen question dialogs. It inflates the shared question layout and routes both
 * its back button and the hardware back key to mListener.onCancelled(true), then dismisses itself.
 * mListener must be set through setInteractionListener before either can be used. The full-screen
 * style and match-parent window size come from AbstractNodeDialogFragment; this class adds a
 * window animation once the dialog exists.
 */
package com.mellatro.ivf.ui.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.model.QuestionDesign
import com.mellatro.ivf.ui.view.CustomImageButton

abstract class AbstractQuestionFragment : AbstractNodeDialogFragment() {

    private var questionId: String? = null
    private var questionDesign: QuestionDesign? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_abstract_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CustomImageButton>(R.id.buttonBack)
                .setOnClickListener {
                    mListener!!.onCancelled(true)
                    this@AbstractQuestionFragment.dismiss()
                }

        try {

            // This replaces the key listener the parent installed, so back here also dismisses the
            // dialog. The catch only covers the case where the fragment has no dialog.
            dialog!!.setOnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    this@AbstractQuestionFragment.mListener!!.onCancelled(true)
                    this@AbstractQuestionFragment.dismiss()
                    true
                } else {
                    false
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The animation is set here rather than in onCreate because the dialog and its window are
        // only built by onCreateDialog, which runs after onCreate.
        dialog?.window?.attributes?.windowAnimations = R.style.MyAnimation_Window
    }
    
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog

    }


}
