/*
 * A settings screen of cycle and account actions. Taps on the back button and on each action row
 * record an analytics event through the host MainActivity's mixpanel tracker, play haptic
 * feedback, and then either open a confirmation popup or call the host through
 * OnFragmentInteractionListener. The host must be a MainActivity that also implements that
 * interface. Going back to the start of the cycle and deleting the current meds are confirmed in a
 * CustomPopupFragment first. The other three rows call the listener at once.
 */
package com.mellatro.ivf.ui.fragments

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.MellatroIvfUtils
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.USER_TYPE
import com.mellatro.ivf.ui.view.CustomTextview

class OtherTreatmentOptionsFragment : Fragment() {
    /**
     * Set in onAttach, which throws unless the context implements the interface, and never reset
     * in this class, so it is non-null once the fragment is attached.
     */
    private var listener: OnFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_other_treatment_options, container, false)
    }

    /**
     * The cast throws ClassCastException if an activity other than MainActivity hosts this
     * fragment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as MainActivity).mixpanel.track(resources.getString(R.string.setting_other_options_view));
        super.onViewCreated(view, savedInstanceState)

        (requireView().findViewById<View>(R.id.textviewBotTitle) as CustomTextview).text =
            getString(R.string.settings_restart_otherOptions)
        // The close button from the layout is hidden on this screen, and navigation out uses the
        // back button.
        requireView().findViewById<ImageView>(R.id.imagebuttonClose).visibility = View.GONE
        (requireView().findViewById<View>(R.id.textViewNeedSomeHelp) as CustomTextview).paintFlags =
            Paint.UNDERLINE_TEXT_FLAG
        // The help link records no analytics event. It opens the feedback form with the need_help
        // string and tags from AppUtil.getTagsForZendesk for the key needsomehelp.
        requireView().findViewById<View>(R.id.textViewNeedSomeHelp).setOnClickListener {
            AppUtil.performHapticFeedback(it, requireContext())
            MellatroIvfUtils.openFeedbackForm(
                requireContext(),
                getString(R.string.need_help),
                AppUtil.getTagsForZendesk("needsomehelp", requireContext())
            )
        }
        requireView().findViewById<ImageView>(R.id.imagebuttonBack).setOnClickListener {
            (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.setting_other_options_go_back_click));
            AppUtil.performHapticFeedback(it, requireContext())
            // Back goes through the activity's own back handling, so the activity decides where
            // the user lands.
            requireActivity().onBackPressed()
        }
        requireView().findViewById<ConstraintLayout>(R.id.clGoBackToProtocolSelect)
            .setOnClickListener {
                (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.setting_go_back_to_beginning_of_cycle_click));
                AppUtil.performHapticFeedback(it, requireContext())
                // Positional arguments: the popup1 title, text and button strings with nulls
                // between them, then eight boolean flags. This call sets the first, second and
                // fifth flags.
                val newInstance = CustomPopupFragment.newInstance(
                    getString(R.string.settings_otherOptions_popup1title),
                    getString(R.string.settings_otherOptions_popup1txt),
                    null,
                    null,
                    getString(R.string.settings_otherOptions_popup1btn),
                    null,
                    true,
                    true,
                    false,
                    false,
                    true,
                    false,
                    false,
                    false,
                    object : CustomPopupFragment.CustomPopupAdapter() {
                        // Runs only when the user confirms. Both the tracking call and the
                        // listener call need the fragment still attached, because requireActivity
                        // throws otherwise.
                        override fun onPositiveButtonClicked() {
                            (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.setting_yes_go_to_beginning_click));
                            listener!!.onGoBackToBeginningOfCurrentCycle()
                        }
                    }
                )
                // Shown through the child fragment manager, so the popup belongs to this
                // fragment's lifecycle rather than the activity's.
                newInstance.show(childFragmentManager, "Start New Cycle Popup")
            }

        // Decided once per view creation from the stored user. If userType equals
        // USER_TYPE.FOLLOWER.userType, the row is GONE and a follower cannot reach the delete-meds
        // popup; any other type sees it.
        requireView().findViewById<ConstraintLayout>(R.id.clDeleteCurrentCycleMeds).visibility =
            if (PreferenceHelper.getUser(requireContext()).userType == USER_TYPE.FOLLOWER.userType) {
                View.GONE
            } else {
                View.VISIBLE
            }
        requireView().findViewById<ConstraintLayout>(R.id.clDeleteCurrentCycleMeds)
            .setOnClickListener {
                (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.setting_delete_current_meds_click));
                AppUtil.performHapticFeedback(it, requireContext())
                // The same call shape as the go-back confirmation. Apart from the strings, only
                // the fifth and sixth boolean flags differ, here false then true.
                val newInstance = CustomPopupFragment.newInstance(
                    getString(R.string.settings_otherOptions_popup2title),
                    getString(R.string.settings_otherOptions_popup2txt),
                    null,
                    null,
                    getString(R.string.settings_otherOptions_popup2btn),
                    null,
                    true,
                    true,
                    false,
                    false,
                    false,
                    true,
                    false,
                    false,
                    object : CustomPopupFragment.CustomPopupAdapter() {
                        override fun onPositiveButtonClicked() {
                            (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.setting_yes_delete_current_meds_click));
                            if (listener != null) {
                                listener!!.onDeleteCurrentCycleMeds()
                            }
                        }
                    }
                )
                newInstance.show(childFragmentManager, "DeleteCycleMedsPopup")
            }

        // This row and the next two open no popup of their own; any confirmation or follow-up is
        // left to the host listener.
        requireView().findViewById<ConstraintLayout>(R.id.clDeleteAcc).setOnClickListener {
            (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.setting_delete_account_click));
            AppUtil.performHapticFeedback(it, requireContext())
            if (listener != null) {
                listener!!.onDeleteAccount()
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.clDiscontinueTreatment)
            .setOnClickListener {
                (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.setting_discontinue_treatment_click));
                AppUtil.performHapticFeedback(it, requireContext())
                if (listener != null) {
                    listener!!.onDiscontinue()
                }
            }

        requireView().findViewById<ConstraintLayout>(R.id.clDeleteTreatment)
            .setOnClickListener {
                (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.setting_delete_treatment_cycles_click));
                AppUtil.performHapticFeedback(it, requireContext())
                if (listener != null) {
                    listener!!.onDeleteTreatmentCycle()
                }
            }

    }

    /**
     * A host that does not implement OnFragmentInteractionListener makes attach fail with a
     * RuntimeException naming that context.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    /**
     * Applied on every resume rather than once, so the purple status bar with light text is
     * restored each time this screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()

        AppUtil.changeStatusBarColor(
            requireActivity() as Activity,
            isTextDark = false,
            backgroudColor = R.color.color_purple
        )
    }

    /**
     * The host implements these callbacks. This fragment only reports which action was chosen.
     */
    interface OnFragmentInteractionListener {
        fun onGoBackToBeginningOfCurrentCycle()
        fun onDeleteCurrentCycleMeds()
        fun onDeleteAccount()
        fun onDiscontinue()
        fun onDeleteTreatmentCycle()
    }

    companion object {
        @JvmStatic
        fun newInstance(): OtherTreatmentOptionsFragment {
            return OtherTreatmentOptionsFragment().apply {
                arguments = Bundle().apply {

                }
            }
        }
    }

}
