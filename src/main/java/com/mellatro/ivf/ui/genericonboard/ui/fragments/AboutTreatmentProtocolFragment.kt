/*
 * Shows an onboarding screen that lists the current node's treatment protocol entries in a
 * RecyclerView, under a title and subtitle taken from a SimpleQuestionViewModel. onCreate reads
 * the start flag from the arguments. onViewCreated uses that flag to pick one of two analytics
 * events sent through the host activity's mixpanel, flags onboarding as interrupted in
 * preferences, and routes the back button through the view model to the activity. It depends on
 * the base class having already parsed node, answers and totalSize in super.onCreate, and it casts
 * the host to GenericOnboardingActivity.
 */
package com.mellatro.ivf.ui.genericonboard.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.genericonboard.dto.ProtocolInfo
import com.mellatro.ivf.ui.genericonboard.ui.activity.GenericOnboardingActivity
import com.mellatro.ivf.ui.genericonboard.ui.adapter.TreatmentProtocolInfoAdapter
import com.mellatro.ivf.ui.genericonboard.viewmodel.SimpleQuestionViewModel
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomTextview

class AboutTreatmentProtocolFragment : AbstractGenericNodeFragment() {


    /**
     * Chooses which analytics event onViewCreated tracks; it stays false when the fragment has no
     * arguments.
     */
    private  var isFromSNT : Boolean = false
    companion object {

        @JvmStatic
        fun newInstance(): AboutTreatmentProtocolFragment = AboutTreatmentProtocolFragment().apply {
            arguments = Bundle().apply {
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // This reads the same key the base class stores in isFromStart. Bundle.getBoolean
            // returns false when the key is absent.
            isFromSNT =  requireArguments().getBoolean(IS_FROM_START)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_about_treatment_protocol, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The start flag picks the snt event and a false flag picks the nof event, so exactly one
        // view event is sent each time the view is created.
        if (isFromSNT){
            (requireActivity() as GenericOnboardingActivity).mixpanel.track(getString(R.string.snt_60_3_about_all_treatment_view))

        }
        else{
            (requireActivity() as GenericOnboardingActivity).mixpanel.track(getString(R.string.nof_60_3_about_all_treatment_view))
        }


        // Records in preferences that onboarding is interrupted, on every view creation of this
        // screen.
        PreferenceHelper.isOnboardingInterrupted(requireContext(),true)
        // The node!! means the base onCreate must have parsed a node, or this throws.
        val viewModel = SimpleQuestionViewModel(context, node!!, answers)

        // The back button delegates to the view model, and this listener is how the view model
        // reaches the activity's back handling.
        viewModel.listener = (object : SimpleQuestionViewModel.UserInteractionListener {

            override fun onBackPressed() {
                activity!!.onBackPressed()
            }
        })

        requireView().findViewById<ImageView>(R.id.buttonBack).setOnClickListener {
            viewModel.onBackPressed()
        }

        (activity as GenericOnboardingActivity).showProgress(totalSize, 0)


        requireView().findViewById<CustomTextview>(R.id.textViewTreatmentProtocolTitle).text=viewModel.questionTitle
        requireView().findViewById<CustomTextview>(R.id.textViewLearnAbtTreatment).text=viewModel.subTitle
        requireView().findViewById<RecyclerView>(R.id.recyclerViewTreatmentProtocolInfo).isNestedScrollingEnabled=false
        // The cast requires protocolInfoList to be a non-null ArrayList; a null or other list type
        // throws ClassCastException or NullPointerException.
        requireView().findViewById<RecyclerView>(R.id.recyclerViewTreatmentProtocolInfo).adapter = TreatmentProtocolInfoAdapter(
                requireContext(),
                node?.protocolInfoList as ArrayList<ProtocolInfo>
        )

    }



}
