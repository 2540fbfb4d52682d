/*
 * Shows a full-width dialog for one questionnaire popup. newInstance stores the PopupNode as JSON
 * in the arguments, onCreate parses it back into its design and id, and onViewCreated fills the
 * header, description and footer text through AppUtil.getLocale. The close icon dismisses the
 * dialog.
 */
package com.mellatro.ivf.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.model.PopupDesign
import com.mellatro.ivf.ui.questionaire.questionmodel.PopupNode
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.view.CustomTextview
import com.google.gson.Gson

class PopUpFragment : DialogFragment() {

    private var popupDesign: PopupDesign? = null
    private var popUpId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are kept when the fragment is recreated, so parsing here restores the design
        // after a configuration change too. The fragment must be built through newInstance;
        // otherwise popupDesign stays null and the !! reads in onViewCreated throw.
        arguments?.let {
            val popupNode: String? = it.getString(ARG_POPUP_NODE)
            popupNode.let { it1 -> Gson().fromJson(it1,PopupNode::class.java) }.let { it2 ->
                popupDesign = it2.design
                popUpId = it2.id
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so its width is set here to fill the screen while
        // its height wraps the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pop_up, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CustomTextview>(R.id.textViewFooter).text =
            AppUtil.getLocale(context, popupDesign!!.footer.label)
        requireView().findViewById<CustomTextview>(R.id.textViewPopUpHeader).text =
            AppUtil.getLocale(context, popupDesign!!.header)
        requireView().findViewById<CustomTextview>(R.id.textViewPopUpDescription).text =
            AppUtil.getLocale(context, popupDesign!!.description)

        requireView().findViewById<ImageView>(R.id.imageViewPopUpExit)
            .setOnClickListener { dismiss() }
    }

    companion object {
        const val ARG_POPUP_NODE = "popup"

        @JvmStatic
        fun newInstance(popupNode: PopupNode) =
            PopUpFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_POPUP_NODE, Gson().toJson(popupNode))
                }
            }

    }
}
