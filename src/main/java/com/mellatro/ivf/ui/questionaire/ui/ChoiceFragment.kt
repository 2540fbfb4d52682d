/*
 * Shows one multiple-choice question screen, built from a QuestionNode that arrives as a JSON
 * string in the fragment arguments. onCreate parses that JSON and fills questionNode,
 * questionDesign, questionId and position, and onViewCreated relies on all of them being set.
 * onViewCreated logs a view event through the host activity's mixpanel, fills the choice list and
 * title, and may add a footer. Picking a choice or tapping the footer reports an answer through
 * mListener together with the stored position. The host must be a MainActivity, because both
 * tracking calls cast activity to it.
 */
package com.mellatro.ivf.ui.questionaire.ui

import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.fragments.AbstractQuestionFragment
import com.mellatro.ivf.ui.model.QuestionChoice
import com.mellatro.ivf.ui.model.QuestionDesign
import com.mellatro.ivf.ui.questionaire.adapter.ChoiceListAdapter
import com.mellatro.ivf.ui.questionaire.questionmodel.QuestionNode
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.view.CustomTextview
import com.google.gson.Gson
import kotlin.jvm.JvmStatic

class ChoiceFragment : AbstractQuestionFragment() {

    /**
     * These four fields are filled only in onCreate from the arguments. Without arguments they
     * stay null or 0, and the !! calls in onViewCreated then throw.
     */
    var questionDesign: QuestionDesign? = null
    var questionNode: QuestionNode? = null
    var questionId: String? = null
    var position: Int = 0

    companion object {

        val QUESTION = "question"
        val ANSWERS = "answers"
        val ARG_QUESTION_NODE = "question_node"
        val ARG_POSITION = "position"

        @JvmStatic
        fun newInstance(questionNode: QuestionNode, position: Int): ChoiceFragment {
            val fragment = ChoiceFragment()
            val args = Bundle(2)
            args.putString(ARG_QUESTION_NODE, Gson().toJson(questionNode))
            args.putInt(ARG_POSITION, position)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_choice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The English form of the header title goes into the view event. For example, step "3" and
        // title "Age" give "3 Age", which is then placed into the home_qb_view string.
        val enLocale = AppUtil.getEnLocale(questionDesign!!.header.title)!!

        var mixpanelString: String = questionNode!!.step!! + " " + enLocale
        var mixmessage: String = resources.getString(R.string.home_qb_view, mixpanelString)
        (activity as MainActivity).mixpanel.track(mixmessage)

        this.view?.findViewById<RecyclerView>(R.id.recyclerViewQuestionChoice)!!
            .apply {
                // The adapter shows the design's choices. On a selection the callback gives haptic
                // feedback, logs a click event, dismisses, and then passes the choice, questionId
                // and position to mListener.
                adapter = ChoiceListAdapter(requireContext()!!, questionDesign!!.choices,
                    object : ChoiceListAdapter.OnChoiceSelectedListener {
                        override fun onChoiceSelected(choice: QuestionChoice) {
                            AppUtil.performHapticFeedback(
                                this@ChoiceFragment.view?.findViewById(R.id.recyclerViewQuestionChoice)!!,
                                this@ChoiceFragment.context!!
                            )
                            Log.i("Choice $choice")
                            Log.i("Recycler View OnChoiceSelected")
                            populateMixPanelData(choice)
                            Log.i("Listener $mListener")
                            dismiss()
                            mListener!!.onQuestionAnswered(choice, questionId!!, position)
                        }
                    })
            }

        this.view?.findViewById<CustomTextview>(R.id.textviewOfNameQuestion)!!
            .text = AppUtil.getLocale(context, questionDesign!!.header.title)


        val questionFooter = questionDesign!!.footer
        // The footer is built only when it exists and is visible. Type "underline" adds an
        // underlined label, and type "button" adds a button layout. Any other type adds no view,
        // but the click listener below is still attached.
        if (questionFooter != null && questionFooter.visible) {

            if (questionFooter.type.equals("underline")) {
                val linkLayout: View = layoutInflater.inflate(R.layout.layout_footer_text, null)
                val textView: CustomTextview = linkLayout.findViewById(R.id.textViewDynamicFooter)
                textView.text = AppUtil.getLocale(context, questionFooter.label)
                textView.setPaintFlags(textView.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
                (this.view?.findViewById<LinearLayout>(R.id.linearLayoutFooterView))!!.addView(linkLayout)
            } else if (questionFooter.type.equals("button")) {
                val buttonLayout: View = layoutInflater.inflate(R.layout.custom_footer_button, null)

                val buttionLayoutFooter: CustomTextview = buttonLayout.findViewById(R.id.custom_buttonStart)
                buttionLayoutFooter.text = AppUtil.getLocale(context, questionFooter.label)
                (this.view?.findViewById<LinearLayout>(R.id.linearLayoutFooterView))!!.addView(
                    buttonLayout
                )
            }
            // The listener sits on the whole footer container, so a tap anywhere in it counts as
            // an answer. It builds a QuestionChoice from the footer's fields, passing label twice,
            // and reports it with questionNode.id, which holds the same value as questionId.
            this.view?.findViewById<LinearLayout>(R.id.linearLayoutFooterView)!!
                .setOnClickListener {
                    AppUtil.performHapticFeedback(this.view?.findViewById(R.id.linearLayoutFooterView)!!, context!!)
                    mListener!!.onQuestionAnswered(
                        QuestionChoice(
                            questionFooter.id,
                            questionFooter.action,
                            questionFooter.goto,
                            questionFooter.label,
                            questionFooter.label,
                            questionFooter.action_hint
                        ), questionNode!!.id!!, position
                    )
                }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // With null arguments this block is skipped and every field keeps its default.
        arguments?.let {
            val questionNodeString = it.getString(ARG_QUESTION_NODE)
            questionNode = Gson().fromJson(questionNodeString, QuestionNode::class.java)
            questionDesign = questionNode!!.design
            // The node id must be non-null, or onCreate throws here.
            questionId = questionNode!!.id!!
            position = it.getInt(ARG_POSITION)
        }
    }

    /**
     * Logs a click event made from the node's step and the English form of the choice label. For
     * example, step "2" and label "Yes" give "2 Yes", which is placed into the home_qb_click
     * string.
     */
    fun populateMixPanelData(choice: QuestionChoice) {
        val enLocale = AppUtil.getEnLocale(choice.label)!!
        if (!TextUtils.isEmpty(choice.id)) choice.id
        var mixpanelString: String = questionNode!!.step + " " + enLocale
        var mixmessage: String =resources.getString(R.string.home_qb_click, mixpanelString)
        Log.i("Recycler View $mixpanelString , $enLocale")
        (activity as MainActivity).mixpanel.track(mixmessage)

    }

}
