/*
 * Shows a non-cancelable question asking the user to pick a long, short or frozen protocol and
 * reports the choice to the hosting activity. onCreate reads the origin, the flags and any
 * first-visit journey id from the arguments; onViewCreated may replace that id from Realm and then
 * wires the buttons. Each protocol button clears the restart-treatment lock preference, calls the
 * listener, gives haptic feedback and dismisses. The back button does the same but calls the
 * remove callback instead. onAttach must bind the listener before any click.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.model.UserJourneyModel
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PROTOCOL_TYPE
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomImageButton
import com.mellatro.ivf.ui.view.CustomTextview
import io.realm.Realm

class CycleTypeFragment : AbstractQuestionFragment() {

    private var isFromRestartTreatment: Boolean = false
    private var isFromFirstVisitFragment: Boolean = false
    private var listener: OnFragmentInteractionListener? = null
    private var origin: String? = null
    /**
     * Stays empty unless a first-visit argument or the restart-treatment Realm lookup sets it; it
     * is sent with every protocol choice.
     */
    private var journeyId: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            origin = it.getString(PARAM_ORIGIN)
            isFromRestartTreatment = it.getBoolean(IS_FROM_RESTART_TREATMENT)
            isFromFirstVisitFragment = it.getBoolean(IS_FROM_FIRST_VISIT)
            if (isFromFirstVisitFragment) {
                // The empty default keeps a missing id from becoming null.
                journeyId = it.getString(FIRST_VISIT_ID, "")
            }
        }
        // Tapping outside cannot dismiss the dialog, so only the buttons close it; the back key is
        // blocked separately in onViewCreated.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as MainActivity).mixpanel.track(resources.getString(R.string.home_qb_which_protocol))
        return inflater.inflate(R.layout.fragment_cycle_type, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Log.i("From $isFromRestartTreatment")

        if (isFromRestartTreatment) {
            // Reads every stored UserJourneyModel. Only when exactly one exists and its
            // protocolType matches FIRST_VISIT, ignoring case, does its id replace journeyId. With
            // two journeys, or one of another type, the id from the arguments is kept.
            val userJourneyModel = Realm.getDefaultInstance().where(UserJourneyModel::class.java).findAll()
            if (userJourneyModel.size == 1) {
                val data = userJourneyModel[0]!!.protocolType
                if (data.equals(PROTOCOL_TYPE.FIRST_VISIT.nameProtocol, true)) {
                    journeyId = userJourneyModel[0]!!.id!!
                }
            }
        }



        // Textview of name question
        requireView().findViewById<CustomTextview>(R.id.textviewOfNameQuestion)
            .setText(resources.getString(R.string.what_kind_of_ivf))


        //Button long protocol
        requireView().findViewById<CustomButton>(R.id.buttonLongProtocol).setOnClickListener {
            // Clears the lock first, so a later open of this fragment shows the back button again.
            PreferenceHelper.setIsProtocolLockedInRestartTreatment(requireContext(), false)
            // Relies on onAttach having set the listener and on origin being present, which both
            // factories guarantee. The first value is the protocol key; the last is
            // R.string.long_protocol fetched through getStringByLocale with "en".
            listener!!.onCycleTypeFragmentInteraction(
                PROTOCOL_TYPE.LONG.nameProtocol,journeyId,
                origin!!, AppUtil.getStringByLocale(activity as MainActivity, R.string.long_protocol, "en")
            )
            AppUtil.performHapticFeedback(requireView().findViewById<View>(R.id.buttonLongProtocol),requireContext())
            dismiss()
        }


        //Button Short protocol
        requireView().findViewById<CustomButton>(R.id.buttonShortProtocol)
            .setOnClickListener {
                PreferenceHelper.setIsProtocolLockedInRestartTreatment(requireContext(), false)
                listener!!.onCycleTypeFragmentInteraction(
                    PROTOCOL_TYPE.SHORT.nameProtocol,journeyId,
                    origin!!, AppUtil.getStringByLocale(activity as MainActivity, R.string.short_protocol, "en")
                )
                AppUtil.performHapticFeedback(requireView().findViewById<View>(R.id.buttonShortProtocol),requireContext())
                dismiss()
            }


        //Button Frozen protocol
        requireView().findViewById<CustomButton>(R.id.buttonFrozenProtocol)
            .setOnClickListener {
                PreferenceHelper.setIsProtocolLockedInRestartTreatment(requireContext(), false)
                listener!!.onCycleTypeFragmentInteraction(
                    PROTOCOL_TYPE.FROZEN.nameProtocol,journeyId,
                    origin!!, AppUtil.getStringByLocale(activity as MainActivity, R.string.frozen_cycle, "en")
                )
                AppUtil.performHapticFeedback(requireView().findViewById<View>(R.id.buttonFrozenProtocol),requireContext())
                dismiss()
            }


        // Go to back fragment button
        requireView().findViewById<CustomImageButton>(R.id.buttonBack).visibility =
            if (PreferenceHelper.isProtocolLockedInRestartTreatment(requireContext())) View.INVISIBLE else View.VISIBLE
        requireView().findViewById<CustomImageButton>(R.id.buttonBack)
            .setOnClickListener {
                PreferenceHelper.setIsProtocolLockedInRestartTreatment(requireContext(), false)
                // Tells the host to remove the question instead of passing a selection.
                listener!!.onCycleTypeRemoveFragmentInteraction()
                AppUtil.performHapticFeedback(requireView().findViewById<View>(R.id.buttonBack),requireContext())
                dismiss()
            }




        // dont close on back pressed
        try {
            // Returning true for KEYCODE_BACK consumes the key, so back never closes the dialog.
            // Other keys return false and get default handling. A null dialog would throw an
            // exception that is caught and printed.
            dialog!!.setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the listener, or attaching fails at once.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so no callback reaches a detached host.
        listener = null
    }


    /**
     * The host receives either a chosen protocol (key, journey id, origin and display name) or a
     * request to drop this question.
     */
    interface OnFragmentInteractionListener {


        fun onCycleTypeFragmentInteraction(
            protocolType: String,
            journeyID: String,
            origin: String,
            protocolName:String
        )
        fun onCycleTypeRemoveFragmentInteraction()
    }

    companion object {

        /**
         * Bundle keys shared by the factories and onCreate.
         */
        val PARAM_ORIGIN = "origin"
        val IS_FROM_RESTART_TREATMENT = "isFromRestartTreatment"
        val IS_FROM_FIRST_VISIT = "isFromFirstVisit"
        val FIRST_VISIT_ID = "FirstVisitId"

        //Normal open of the CycleTypeFragment
        @JvmStatic
        fun newInstance(origin: String, isFromRestartTreatment: Boolean) =
            CycleTypeFragment().apply {
                // IS_FROM_FIRST_VISIT is not set, so it reads as false and journeyId stays empty
                // unless the restart lookup fills it.
                arguments = Bundle().apply {
                    putString(PARAM_ORIGIN, origin)
                    putBoolean(IS_FROM_RESTART_TREATMENT, isFromRestartTreatment)
                }
            }


        //Open CycleTypeFragment for a First Visit journey
        @JvmStatic
        fun newFirstVisitInstance(origin: String, isFromRestartTreatment: Boolean,firstVisitId:String) =
            CycleTypeFragment().apply {
                arguments = Bundle().apply {
                    putString(PARAM_ORIGIN, origin)
                    putBoolean(IS_FROM_RESTART_TREATMENT, isFromRestartTreatment)
                    // Setting this flag is what makes onCreate read FIRST_VISIT_ID.
                    putBoolean(IS_FROM_FIRST_VISIT, true)
                    putString(FIRST_VISIT_ID, firstVisitId)

                }
            }



    }
}
