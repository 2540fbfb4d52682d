package com.mellatro.ivf.ui.fragments

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.mellatro.ivf.ui.model.Node
import com.mellatro.ivf.ui.model.QuestionChoice

/**
 * Use this abstract class to signal to the [com.mellatro.ivf.ui.activity.MainActivity] that you are
 * showing up a view (either a fullscreen dialog or just a view).
 */
abstract class AbstractNodeDialogFragment : DialogFragment() {

    /**
     * Set by the host through setInteractionListener, not in onAttach. It stays null until then,
     * and the callbacks below dereference it with !!.
     */
    protected var mListener: OnViewFragmentInteractionListener? = null

    protected var node: Node? = null

    protected var interactions = HashMap<String, Any>()

    override fun onStart() {
        super.onStart()
        if (getDialog() != null) {
            // Stretches the dialog window to the full screen. This is done in onStart because the
            // window only exists once the dialog has been created.
            getDialog()!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        setCancelable(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A full-screen theme with no title bar. It is set in onCreate so that it is in place
        // before onCreateDialog builds the dialog.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }


    fun setInteractionListener(mListener: OnViewFragmentInteractionListener) {
        this.mListener = mListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {

            // The back key reports a cancel from a question node and is consumed. When the
            // fragment is shown as a plain view, dialog is null, and the resulting
            // NullPointerException is caught and logged.
            dialog!!.setOnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    this@AbstractNodeDialogFragment.mListener!!.onCancelled(true)
                    true
                } else {
                    false
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

    }

    /**
     * Callbacks for the host of this dialog.
     */
    interface OnViewFragmentInteractionListener {
        /**
         * Signal that the user has selected an answer and has pressed on next button after "selection"
         */
        fun onNextButtonPressed(answer: QuestionChoice);

        /**
         * Signal that the user has changed his/her question answer
         */
        fun onQuestionAnswered(questionAnswered: QuestionChoice, questionNodeId: String, noOfChoice: Int);

        /**
         * Signal that the user has started to answer a question
         */
        fun onStartQuestionFragment();

        fun onTextQuestionAnswered(questionType: Int, questionText: String, questionAction: String, questionDescription:String, questionSubType: Int);

        /**
         * Signal that the user has cancelled the question
         */
        fun onCancelled(isFromQuestionNode: Boolean)
    }


}
