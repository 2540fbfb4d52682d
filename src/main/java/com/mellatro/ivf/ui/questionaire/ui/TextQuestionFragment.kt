/*
 * Shows a dialog that asks for a whole number answer to one question node. newInstance stores the
 * node as JSON and its position in the arguments, and onCreate decodes them into the fields.
 * onViewCreated fills the title and hint from the node's first choice and wires the Next button,
 * the keyboard Done action and the Back key. Text that parses as an Int goes through onNextClick,
 * which logs an analytics event and passes the number, the choice's action and goto, the question
 * id and the position to mListener. Other text marks the field with an error and shakes it, and
 * Back reports a cancellation instead.
 */
package com.mellatro.ivf.ui.questionaire.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.fragments.AbstractQuestionFragment
import com.mellatro.ivf.ui.model.QuestionChoice
import com.mellatro.ivf.ui.model.QuestionDesign
import com.mellatro.ivf.ui.questionaire.questionmodel.QuestionNode
import com.mellatro.ivf.ui.utils.AppUtil
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_text.*

/**
 * Question dialog that asks the user to type a number.
 */
class TextQuestionFragment : AbstractQuestionFragment(), TextView.OnEditorActionListener{

    companion object {

        val ARG_QUESTION_NODE = "question_node"
        val ARG_POSITION = "position"

        @JvmStatic
        fun newInstance(questionNode: QuestionNode, position: Int)=
            TextQuestionFragment().apply {
                // The node is serialized with Gson because a Bundle cannot hold the object
                // directly, and onCreate rebuilds it from this string.
                arguments = Bundle(2).apply {
                    putString(ARG_QUESTION_NODE, Gson().toJson(questionNode))
                    putInt(ARG_POSITION, position)
                }
            }
    }

    // These are filled in onCreate; onViewCreated and onNextClick dereference questionDesign with
    // !!, so it must be set before the view is built.
    var questionDesign: QuestionDesign? = null
    var questionNode: QuestionNode? = null
    var questionId: String? = null
    var position: Int = 0


    // Only the Done action is handled. For example, "3" calls onNextClick(3) and returns true. For
    // "", "3.5" or a number beyond Int range, toIntOrNull gives null, so the error is shown and
    // false is returned.
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE ) {
            if(inputEmbryoEditText!!.text.toString().toIntOrNull() != null){
                onNextClick(inputEmbryoEditText!!.text.toString().toInt())
                dismiss()
                return true
            }else{
                inputEmbryoEditText.error = "Invalid input"
                AppUtil.buttonShakeIfError(context!!, inputEmbryoEditText)
            }

            return false
        }
        return false

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_text, container, false)
    }

    override fun onResume() {
        super.onResume()

        // Posting defers focus and the soft keyboard until the view is attached, so the input
        // method has a view to attach to.
        inputEmbryoEditText.post {
            inputEmbryoEditText.requestFocus()
            val imm = inputEmbryoEditText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(inputEmbryoEditText, InputMethodManager.SHOW_IMPLICIT)
        }

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    private fun onNextClick(numberOfEmbryos: Int){
        // Only the first choice is used; its goto and the question id must be non-null when the
        // listener is called.
        val choice = questionDesign!!.choices[0] as QuestionChoice
        //Analytic code
        val tag = AppUtil.getLocale(context, questionDesign!!.header.title)!!
        // The event name comes from a string resource given the count and localized title, e.g. "2
        // " followed by the tag.
        val qbQuantity = resources.getString(R.string.home_qb_click, "$numberOfEmbryos $tag")
        // The dialog is dismissed before tracking and the listener callback, and callers dismiss
        // again afterwards.
        dismiss()
        (activity as MainActivity).mixpanel.track(qbQuantity)
        // Analytic code end
        mListener!!.onTextQuestionAnswered(numberOfEmbryos, choice.action, choice.goto!!, questionId!!, position)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, the fields keep their defaults of null and 0.
        arguments?.let {
            val questionNodeJson = it.getString(ChoiceFragment.ARG_QUESTION_NODE)
            val questionNode = Gson().fromJson<QuestionNode>(
                questionNodeJson, QuestionNode::class.java)

            this.questionDesign = questionNode.design
            this.questionNode = questionNode
            this.questionId = questionNode.id!!
            this.position = it.getInt(ChoiceFragment.ARG_POSITION)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        textviewOfNameQuestion.text = AppUtil.getLocale(context, questionDesign!!.header.title)
        val choice = questionDesign!!.choices[0] as QuestionChoice
        inputEmbryoEditText.hint = AppUtil.getLocale(context, choice.label)
        inputEmbryoEditText.setOnEditorActionListener(this)
        // Mirrors onEditorAction, with haptic feedback first.
        buttonEmbryoNext.setOnClickListener {
            val view = buttonEmbryoNext
            AppUtil.performHapticFeedback(view, context!!)
            if(inputEmbryoEditText!!.text.toString().toIntOrNull() != null){
                val numberOfEmbryos = inputEmbryoEditText!!.text.toString().toInt()

                onNextClick(numberOfEmbryos)
                dismiss()
            }else{
                //Show error if edit text is empty and click on the
                // next button
                //show message invalid input
                inputEmbryoEditText.error = "Invalid input"
                AppUtil.buttonShakeIfError(context!!, inputEmbryoEditText)
            }
        }

        // dialog!! throws if no dialog exists. The catch logs it, so the view still finishes setup
        // without Back handling.
        try {
            // Back key cancels the question
            dialog!!.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                mListener!!.onCancelled(true)
                dismiss()
                // Consuming Back stops the default cancel; every other key returns false and keeps
                // its normal behaviour.
                return@setOnKeyListener true
            }
            false
        }
        } catch (e: NullPointerException){
            e.printStackTrace()
        }
    }

}
