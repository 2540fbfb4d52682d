/*
 * Displays the onboarding node's title in the fragment_choice layout. onCreate lets the base class
 * parse the arguments and then copies node into choiceNode. onViewCreated writes node's title into
 * the question text view and requires node to be non-null at that point. The questionDesign,
 * position and questionId fields are public and are not assigned in this class.
 */
package com.mellatro.ivf.ui.genericonboard.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.genericonboard.dto.OnboardNode
import com.mellatro.ivf.ui.model.QuestionDesign
import com.mellatro.ivf.ui.view.CustomTextview

class FragmentChoiceQuestion : AbstractGenericNodeFragment() {

    var questionDesign: QuestionDesign? = null
    var choiceNode: OnboardNode? = null
    var position: Int = 0
    var questionId: String? = null

    companion object {

        @JvmStatic
        fun newInstance(): FragmentChoiceQuestion = FragmentChoiceQuestion().apply {
            arguments = Bundle().apply {
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must follow super.onCreate, which fills node. choiceNode gets the same reference and is
        // not updated if node later changes.
        choiceNode = node
        arguments
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_choice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The node!! throws if the base class parsed no node.
        requireView().findViewById<CustomTextview>(R.id.textviewOfNameQuestion).text = node!!.title
    }
}
