/*
 * Shows a modal confirmation popup whose texts, buttons and styling all come from an arguments
 * Bundle built by one of the companion factories. onCreate copies the Bundle into fields.
 * onViewCreated then uses those fields to fill texts, show or hide views, restyle the footer
 * buttons and log view events. Click handlers dismiss the dialog and forward to the
 * OnFragmentInteractionListener. The listener lives only in a field, set by a factory or by
 * setFragmentInteractionListener, so a fragment rebuilt from its arguments has none until it is
 * set again.
 */
package com.mellatro.ivf.ui.fragments

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.activity.OnboardingActivity
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.view.DynamicCurve
import kotlin.jvm.JvmStatic

/**
 * Must be shown as a dialog, because onCreateView dereferences dialog with !! and would throw for
 * a plain embedded fragment. The Bundle can combine several style flags. onViewCreated applies
 * them in a fixed order, so a later block overwrites the button styling and layout params an
 * earlier one set.
 */
class CustomPopupFragment : DialogFragment() {
    /**
     * Target for all clicks, cancels and dismissals. When it is null, clicks still dismiss the
     * popup but notify no one. onDetach clears it.
     */
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Each Boolean below is read from the Bundle in onCreate, and a key that the chosen factory
     * did not put reads as false.
     */
    private var enableNeedHelp = false
    private var usedClinicCode = false
    private var exitPopup = false
    /**
     * These flags only choose which analytics events are logged on view, positive click or close;
     * they change no layout.
     */
    private var isStartTreatmentFromMyTreatment = false
    private var isReStartTreatmentFromMyTreatment = false
    private var isStartNewTrtFromSettings = false
    private var isFromGoBackToBeginningOfCycle = false
    private var isFromDeleteCurrentCycleMeds = false
    private var isDiscontinueTreatment = false
    /**
     * The six strings are lateinit and are set only inside onCreate's arguments check. Every
     * factory sets arguments, so they are ready before onViewCreated reads them. Later checks
     * compare against "null", so a caller passing that literal text hides the view as well.
     */
    private lateinit var header: String
    private lateinit var body1: String
    private lateinit var body2: String
    private lateinit var body3: String
    private lateinit var footerPositive: String
    private lateinit var footerNegative: String
    /**
     * Decides whether body1 is parsed as HTML; header, body2 and body3 are always shown as plain
     * text.
     */
    private var htmlInstance = false
    private var isNotificationPopup = false
    private var isPopupWithoutBottomCurveAndImage = false
    private var isDeleteTreatmentPopup = false
    private var isActiveCycle = false
    private var isDeletePastAndPresentCycle = false
    /**
     * Governs only back-press and outside-touch cancelling; the footer buttons and the exit image
     * dismiss whatever its value.
     */
    private var isDismissable = true

    /**
     * Reads nothing if arguments were never set, which leaves the lateinit strings unset so that
     * onViewCreated would fail on header.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Missing string arguments end up as the text "null"
            header = requireArguments().getString(ARG_HEADER, "null")
            body1 = requireArguments().getString(ARG_BODY_1, "null")
            body2 = requireArguments().getString(ARG_BODY_2, "null")
            body3 = requireArguments().getString(ARG_BODY_3, "null")
            footerPositive = requireArguments().getString(ARG_FOOTER_POSITIVE, "null")
            footerNegative = requireArguments().getString(ARG_FOOTER_NEGATIVE, "null")
            enableNeedHelp = requireArguments().getBoolean(ENABLE_NEED_HELP)
            usedClinicCode = requireArguments().getBoolean(USED_CLINIC_CODE)
            exitPopup = requireArguments().getBoolean(ENABLE_EXIT_POPUP)
            isNotificationPopup = requireArguments().getBoolean(IS_NOTIFICATION_POPUP)
            isPopupWithoutBottomCurveAndImage = requireArguments().getBoolean(IS_POPUP_WITHOUT_CURVE)
            isDeleteTreatmentPopup = requireArguments().getBoolean(IS_DELETE_TREATMENT_CURVE)
            isActiveCycle = requireArguments().getBoolean(IS_ACTIVE_CYCLE)
            isDeletePastAndPresentCycle = requireArguments().getBoolean(IS_DELETE_PAST_AND_PRESENT_CYCLE)
            // An absent key reads as true, so the field's default of true holds for any factory
            // that does not put IS_DISMISSABLE.
            isDismissable = requireArguments().getBoolean(IS_DISMISSABLE, true)
            // Read back even though newHTMLInstance also sets the field directly, so a fragment
            // re-created from its arguments still renders HTML.
            htmlInstance = requireArguments().getBoolean(IS_HTML_INSTANCE)
            isStartTreatmentFromMyTreatment = requireArguments().getBoolean(IS_START_TREATMENT_FROM_MY_TREATMENT)
            isReStartTreatmentFromMyTreatment = requireArguments().getBoolean(IS_RESTART_TREATMENT_FROM_MY_TREATMENT)
            isFromGoBackToBeginningOfCycle = requireArguments().getBoolean(IS_FROM_GO_BACK_TO_CYCLE_BEGINNING)
            isFromDeleteCurrentCycleMeds = requireArguments().getBoolean(IS_FROM_DELETE_CURRENT_CYCLE_MEDS)
            isStartNewTrtFromSettings = requireArguments().getBoolean(IS_START_NEW_TRT_FROM_SETTINGS)
            isDiscontinueTreatment = requireArguments().getBoolean(IS_DISCONTINUE_TREATMENT)
        }
    }

    /**
     * Runs on each start and sizes the window to wrap its content in both directions. The null
     * check skips this when no dialog exists.
     */
    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            dialog!!.window!!.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * A transparent window background lets only the inflated layout's own shapes show.
     * attachToRoot is false because the fragment attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.fragment_custom_popup, container, false)
    }


    /**
     * Builds the popup in a fixed order: cancel policy, view-event tracking, texts, footer buttons
     * and their handlers, help and exit views, then the notification, curve-less and delete style
     * blocks. Each style block may override button styling or layout params set before it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back press and outside touches both follow isDismissable. With false, only the footer
        // buttons and the exit image can close the popup, since the help link does not dismiss.
        dialog?.setCancelable(isDismissable)
        dialog?.setCanceledOnTouchOutside(isDismissable)
        // The assignment replaces the view's paint flags with only the underline flag rather than
        // adding it to the existing ones.
        requireView().findViewById<CustomTextview>(R.id.textViewDialogNeedHelp).paintFlags = Paint.UNDERLINE_TEXT_FLAG
        // View events for the settings flows. Each one casts to MainActivity unguarded, so a popup
        // with one of these flags set needs MainActivity as its host.
        if (isStartNewTrtFromSettings) {
            (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.snt_start_new_treatment_popup_view))
        }
        if (isFromGoBackToBeginningOfCycle) {
            (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.setting_are_you_sure_go_to_beginning_of_cycle_view))
        }
        if (isFromDeleteCurrentCycleMeds) {
            (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.setting_are_you_sure_delete_current_meds_view))
        }
        if (isDiscontinueTreatment) {
            (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.setting_are_you_sure_discontinue_trt_view))
        }
        requireView().findViewById<CustomTextview>(R.id.textViewHeader).text = header
        // For example, newHTMLInstance with body1 "<b>Hi</b>" shows a bold Hi, while any other
        // factory shows the tags as typed.
        if (htmlInstance) {
            requireView().findViewById<CustomTextview>(R.id.textViewBody1).text = Html.fromHtml(body1)
        } else {
            requireView().findViewById<CustomTextview>(R.id.textViewBody1).text = body1
        }
        // A body passed as null reads as "null", so its view is set GONE and takes no space. Any
        // other value makes it visible and sets its text.
        if (body2 != "null") {
            requireView().findViewById<CustomTextview>(R.id.textViewBody2)
              .visibility = View.VISIBLE
            requireView().findViewById<CustomTextview>(R.id.textViewBody2).text = body2
        } else requireView().findViewById<CustomTextview>(R.id.textViewBody2)
          .visibility = View.GONE
        if (body3 != "null") {
            requireView().findViewById<CustomTextview>(R.id.textViewBody3).visibility = View.VISIBLE
            requireView().findViewById<CustomTextview>(R.id.textViewBody3).text = body3
        } else requireView().findViewById<CustomTextview>(R.id.textViewBody3).visibility = View.GONE
        // The button text changes only when a label other than "Okay" is supplied. For null or
        // exactly "Okay", the button keeps the text the layout gives it.
        if (footerPositive != "null") {
            if (footerPositive != "Okay") {
                requireView().findViewById<CustomButton>(R.id.buttonFooterPositive).text = footerPositive
            }
        }
        // The positive button is always wired, whether or not a label was given. It requests
        // dismissal first, then animates the view and calls AppUtil.closeLoadingDialog, and only
        // after that notifies the listener.
        requireView().findViewById<CustomButton>(R.id.buttonFooterPositive).setOnClickListener { v: View ->
            if (isFromGoBackToBeginningOfCycle) {
                (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.setting_yes_go_to_beginning_click))
            }
            dismiss()
            AppUtil.pushInAnimation(v, requireContext())
            AppUtil.closeLoadingDialog(requireActivity())
            listener?.onPositiveButtonClicked()
        }
        // The negative button only becomes visible and gets a handler when a label was supplied.
        // Otherwise it stays as the layout defines it, and resizeButton shrinks the positive
        // button to wrap its text.
        if (footerNegative != "null") {
            requireView().findViewById<CustomButton>(R.id.buttonFooterNegative).visibility = View.VISIBLE
            requireView().findViewById<CustomButton>(R.id.buttonFooterNegative).text = footerNegative
            // Unlike the positive handler, this one animates and calls closeLoadingDialog before
            // dismissing, then notifies the listener.
            requireView().findViewById<CustomButton>(R.id.buttonFooterNegative).setOnClickListener { v: View ->
                AppUtil.pushInAnimation(v, requireContext())
                AppUtil.closeLoadingDialog(requireActivity())
                dismiss()
                listener?.onNegativeButtonClicked()
            }
        } else {
            resizeButton()
        }
        // The need-help link and the exit image are GONE unless their flags are set, so by default
        // neither takes space.
        requireView().findViewById<CustomTextview>(R.id.textViewDialogNeedHelp).visibility = if (enableNeedHelp) View.VISIBLE else View.GONE
        requireView().findViewById<ImageView>(R.id.imageViewExitPopup).visibility = if (exitPopup) View.VISIBLE else View.GONE
        // Clinic-code styling turns the positive button white with purple text and logs a view
        // event. Its cast means this flag needs OnboardingActivity as host, unlike every other
        // tracking flag.
        if (usedClinicCode) {
            (requireActivity() as OnboardingActivity).mixpanel.track(getString(R.string.used_clinic_code_view))
            requireView().findViewById<CustomButton>(R.id.buttonFooterPositive).background = ContextCompat.getDrawable(requireContext(), R.drawable.curve_rectangle_white_background)
            requireView().findViewById<CustomButton>(R.id.buttonFooterPositive).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_purple))
        }
        // The help link does not dismiss the popup; the listener receives this fragment and
        // decides what to do. If pushInAnimation or the listener throws a NullPointerException,
        // the handler instead calls AppUtil.openAndSendEmail with the activity, body1 and an empty
        // string.
        requireView().findViewById<CustomTextview>(R.id.textViewDialogNeedHelp).setOnClickListener { v: View ->
            try {
                AppUtil.pushInAnimation(v, v.context)
                listener?.onHelpButtonClicked(this@CustomPopupFragment)
            } catch (e: NullPointerException) {
                AppUtil.openAndSendEmail(requireActivity(), body1, "")
            }
        }
        // Closing with the exit image calls no button callback, so listeners see only onDismiss.
        // Tracking here sits behind an is-check on the activity, so other hosts skip it without a
        // cast.
        requireView().findViewById<ImageView>(R.id.imageViewExitPopup).setOnClickListener { v: View ->
            if (activity is MainActivity) {
                if (isStartTreatmentFromMyTreatment) {
                    (activity as MainActivity).mixpanel.track(resources.getString(R.string.uj_start_trt_popup_close_click))
                }
                if (isStartNewTrtFromSettings) {
                    (activity as MainActivity).mixpanel.track(resources.getString(R.string.snt_start_new_treatment_popup_close_click))
                }
                if (isReStartTreatmentFromMyTreatment) {
                    (activity as MainActivity).mixpanel.track(resources.getString(R.string.uj_restart_trt_popup_close_click))
                }
                if (isFromGoBackToBeginningOfCycle) {
                    (activity as MainActivity).mixpanel.track(resources.getString(R.string.setting_cancel_go_to_beginning_click))
                }
                if (isFromDeleteCurrentCycleMeds) {
                    (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.setting_cancel_delete_current_meds_click))
                }
                if (isDiscontinueTreatment) {
                    (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.setting_cancel_discontinue_treatment_click))
                }
            }
            // Gives haptic feedback rather than the push animation the footer buttons use.
            AppUtil.performHapticFeedback(v, requireContext())
            dismiss()
        }
        // Notification style hides the negative button even if a label made it visible. It also
        // recolours the positive button and the curve, swaps the top image, and resizes the
        // positive button with a smaller top margin than resizeButton. It logs through an
        // unguarded MainActivity cast.
        if (isNotificationPopup) {
            (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.meds_your_reminders_are_off_view))
            requireView().findViewById<CustomButton>(R.id.buttonFooterNegative).visibility = View.GONE
            requireView().findViewById<CustomButton>(R.id.buttonFooterPositive).background = ContextCompat.getDrawable(requireContext(), R.drawable.curve_drawable_purple)
            requireView().findViewById<CustomButton>(R.id.buttonFooterPositive).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_white))
            requireView().findViewById<DynamicCurve>(R.id.curveBackgroundPopup).changeCurveColor(ContextCompat.getColor(requireContext(), R.color.color_white))
            (requireView().findViewById<View>(R.id.imageViewPopup) as ImageView).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_notif_disabled_bell))
            resizeNotificationButton()
        }
        // Curve-less style makes both buttons purple with white text. The top image becomes
        // INVISIBLE, so it still reserves its space. With no negative label, resizeButton already
        // ran, and its params are replaced here by the 20dp-top variant; with two buttons, the
        // layout's arrangement is kept.
        if (isPopupWithoutBottomCurveAndImage) {
            requireView().findViewById<CustomButton>(R.id.buttonFooterPositive).background = ContextCompat.getDrawable(requireContext(), R.drawable.curve_drawable_purple)
            requireView().findViewById<CustomButton>(R.id.buttonFooterPositive).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_white))
            requireView().findViewById<CustomButton>(R.id.buttonFooterNegative).background = ContextCompat.getDrawable(requireContext(), R.drawable.curve_drawable_purple)
            requireView().findViewById<CustomButton>(R.id.buttonFooterNegative).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_white))
            requireView().findViewById<DynamicCurve>(R.id.curveBackgroundPopup).changeCurveColor(ContextCompat.getColor(requireContext(), R.color.color_white))
            requireView().findViewById<ImageView>(R.id.imageViewPopup).visibility = View.INVISIBLE
            if (footerNegative == "null") {
                resizeNotificationButton()
            }
        }
        // The delete style runs last, so its params win. Trace for the delete-treatment factory
        // with isActiveCycle true: no negative label was stored, so resizeButton ran first. Here
        // the image shows ic_delete_active_cycle, the positive button gets a cherry tint and white
        // text, and resizeDeleteButton replaces the params with full width and 22dp side margins.
        if (isDeleteTreatmentPopup) {
            requireView().findViewById<ImageView>(R.id.imageViewPopup).visibility = View.VISIBLE
            if (!isActiveCycle) {
                requireView().findViewById<ImageView>(R.id.imageViewPopup).setImageResource(R.drawable.ic_delete_treatment_big)
            } else requireView().findViewById<ImageView>(R.id.imageViewPopup).setImageResource(R.drawable.ic_delete_active_cycle)
            // Sets a tint instead of a new background drawable, so the button keeps its existing
            // background shape and only recolours it.
            requireView().findViewById<CustomButton>(R.id.buttonFooterPositive).backgroundTintList = ContextCompat.getColorStateList(requireContext(), R.color.colorCherry)
            requireView().findViewById<CustomButton>(R.id.buttonFooterPositive).setTextColor(ContextCompat.getColorStateList(requireContext(), R.color.color_white))
            requireView().findViewById<DynamicCurve>(R.id.curveBackgroundPopup).changeCurveColor(ContextCompat.getColor(requireContext(), R.color.color_white))
            requireView().findViewById<CustomButton>(R.id.buttonFooterPositive).textSize = 40f
            resizeDeleteButton()
        }
    }

    /**
     * The listener's onDismiss is called on every dismissal, including after button clicks and
     * cancels; super is called first.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dialog.dismiss()
        if (listener != null) {
            listener!!.onDismiss()
        }
    }

    /**
     * Reached only when the dialog itself is cancelled, by back press or outside touch while
     * isDismissable is true. The buttons and the exit image call dismiss() and never come here. A
     * cancel still ends in onDismiss, so such listeners hear both.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (listener != null) {
            listener!!.onCancelled()
        }
    }

    /**
     * After this, a fragment attached again must get a new listener through
     * setFragmentInteractionListener before clicks report anywhere.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Needed for the factories that take no callback, and to restore a listener after re-creation
     * or detach. It overwrites any listener a factory set.
     */
    fun setFragmentInteractionListener(listener: OnFragmentInteractionListener) {
        this.listener = listener
    }

    /**
     * Contract for every popup event. Implementers must provide all five methods, or extend
     * CustomPopupAdapter and override only the ones they need.
     */
    interface OnFragmentInteractionListener {
        fun onHelpButtonClicked(dialogFragment: CustomPopupFragment)
        fun onNegativeButtonClicked()
        fun onPositiveButtonClicked()
        fun onCancelled()
        fun onDismiss()
    }

    /**
     * Every method is a no-op except onPositiveButtonClicked, which forwards to
     * onFooterOneClicked. The class declares no abstract members, but it must still be subclassed
     * to be created.
     */
    abstract class CustomPopupAdapter : OnFragmentInteractionListener {
        override fun onHelpButtonClicked(dialogFragment: CustomPopupFragment) {
            // do nothing.
        }

        override fun onNegativeButtonClicked() {
            // do nothing.
        }

        override fun onPositiveButtonClicked() {
            onFooterOneClicked()
        }

        /** The first footer button, the positive one. */
        open fun onFooterOneClicked() {}

        override fun onCancelled() {

        }

        override fun onDismiss() {

        }
    }

    /**
     * Layout for a lone positive button: wrap-content size and weight 0, so it takes no share of
     * spare space in its LinearLayout parent, plus margins converted through AppUtil.dp2px. It
     * replaces the button's whole LayoutParams, dropping whatever the layout set.
     */
    private fun resizeButton() {
        val params = LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.weight = 0f
        params.topMargin = AppUtil.dp2px(40f)
        params.marginStart = AppUtil.dp2px(10f)
        params.marginEnd = AppUtil.dp2px(10f)
        params.bottomMargin = AppUtil.dp2px(22f)
        requireView().findViewById<CustomButton>(R.id.buttonFooterPositive).layoutParams = params
    }

    /**
     * Full-width variant for the delete style, with larger side and bottom margins. setPadding
     * takes raw pixels, so its 16s are not converted the way the margins are.
     */
    private fun resizeDeleteButton() {
        val params = LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.weight = 0f
        params.topMargin = AppUtil.dp2px(40f)
        params.marginStart = AppUtil.dp2px(22f)
        params.marginEnd = AppUtil.dp2px(22f)
        params.bottomMargin = AppUtil.dp2px(40f)
        requireView().findViewById<CustomButton>(R.id.buttonFooterPositive).setPadding(0, 16, 0, 16)
        requireView().findViewById<CustomButton>(R.id.buttonFooterPositive).layoutParams = params
    }

    /**
     * Same as resizeButton except for a 20dp top margin instead of 40dp. The notification and
     * curve-less styles use it.
     */
    private fun resizeNotificationButton() {
        val params = LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT,
          LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.weight = 0f
        params.topMargin = AppUtil.dp2px(20f)
        params.marginStart = AppUtil.dp2px(10f)
        params.marginEnd = AppUtil.dp2px(10f)
        params.bottomMargin = AppUtil.dp2px(22f)
        requireView().findViewById<CustomButton>(R.id.buttonFooterPositive).layoutParams = params
    }


    /**
     * Private keys that the factories write and onCreate reads. Each factory puts only some of
     * them, and every Boolean it omits reads as false, except IS_DISMISSABLE.
     */
    companion object {
        private const val ARG_HEADER = "header"
        private const val ARG_BODY_1 = "body1"
        private const val ARG_BODY_2 = "body2"
        private const val ARG_BODY_3 = "body3"
        private const val ARG_FOOTER_POSITIVE = "footer_positive"
        private const val ARG_FOOTER_NEGATIVE = "footer_negative"
        private const val ENABLE_NEED_HELP = "ENABLE_NEED_HELP"
        private const val USED_CLINIC_CODE = "USED_CLINIC_CODE"
        private const val ENABLE_EXIT_POPUP = "ENABLE_EXIT_POPUP"
        private const val IS_NOTIFICATION_POPUP = "isNotificationPopup"
        private const val IS_POPUP_WITHOUT_CURVE = "isPopup"
        private const val IS_DELETE_TREATMENT_CURVE = "isDeleteTreatmentPopup"
        private const val IS_ACTIVE_CYCLE = "isActiveCycle"
        private const val IS_DELETE_PAST_AND_PRESENT_CYCLE = "isDeletePastAndPresentCycle"
        private const val IS_DISMISSABLE = "isDismissable"
        private const val IS_START_TREATMENT_FROM_MY_TREATMENT = "isStartTreatmentFromMyTreatment"
        private const val IS_RESTART_TREATMENT_FROM_MY_TREATMENT = "isReStartTreatmentFromMyTreatment"
        private const val IS_FROM_GO_BACK_TO_CYCLE_BEGINNING = "isFromGoBackToBeginningOfCycle"
        private const val IS_FROM_DELETE_CURRENT_CYCLE_MEDS = "isFromDeleteCurrentCycleMeds"
        private const val IS_START_NEW_TRT_FROM_SETTINGS = "isStartNewTrtFromSettings"
        private const val IS_DISCONTINUE_TREATMENT = "isDiscontinueTreatment"
        private const val IS_HTML_INSTANCE = "isHtmlInstance"

        /**
         * The only factory that sets IS_NOTIFICATION_POPUP. It stores no body3, so that view stays
         * hidden.
         */
        @JvmStatic
        fun newInstance(isNotificationPopup: Boolean, header: String, body1: String, body2: String, footerPositive: String, footerNegative: String, enableNeedHelp: Boolean, exitPopup: Boolean, callback: CustomPopupAdapter): CustomPopupFragment {
            val fragment = CustomPopupFragment()
            fragment.listener = callback
            val bundle = Bundle()
            bundle.putBoolean(IS_NOTIFICATION_POPUP, isNotificationPopup)
            bundle.putString(ARG_HEADER, header)
            bundle.putString(ARG_BODY_1, body1)
            bundle.putString(ARG_BODY_2, body2)
            bundle.putString(ARG_FOOTER_POSITIVE, footerPositive)
            bundle.putString(ARG_FOOTER_NEGATIVE, footerNegative)
            bundle.putBoolean(ENABLE_NEED_HELP, enableNeedHelp)
            bundle.putBoolean(ENABLE_EXIT_POPUP, exitPopup)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Kotlin resolves this call to the CustomPopupAdapter overload, which is more specific
         * than the OnFragmentInteractionListener one. body2 is passed as null, so only body1
         * shows, and with negativeText left null the popup has a single resized positive button.
         */
        @JvmStatic
        fun newInstance(header: String, body1: String, positiveButton: String, negativeText: String? = null,
                        customPopupAdapter: CustomPopupAdapter) =
            newInstance(header, body1, null, positiveButton, negativeText, customPopupAdapter)

        /**
         * Stores no listener, so callers must use setFragmentInteractionListener, or clicks will
         * only dismiss.
         */
        @JvmStatic
        fun newInstance(header: String, body1: String, body2: String?, footerPositive: String?, footerNegative: String?): CustomPopupFragment {
            val fragment = CustomPopupFragment()
            val bundle = Bundle()
            bundle.putString(ARG_HEADER, header)
            bundle.putString(ARG_BODY_1, body1)
            bundle.putString(ARG_BODY_2, body2)
            bundle.putString(ARG_FOOTER_POSITIVE, footerPositive)
            bundle.putString(ARG_FOOTER_NEGATIVE, footerNegative)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Delete-treatment factory. ARG_FOOTER_NEGATIVE is never put, so the popup always has
         * exactly one button, and a null footerPositive keeps the layout's label.
         */
        @JvmStatic
        fun newInstance(header: String, body1: String, footerPositive: String?, exitPopup: Boolean, isDeleteTreatmentPopup: Boolean, isActiveCycle: Boolean, isDeletePastAndPresentCycle: Boolean, callback: OnFragmentInteractionListener): CustomPopupFragment {
            val fragment = CustomPopupFragment()
            fragment.listener = callback
            val bundle = Bundle()
            bundle.putString(ARG_HEADER, header)
            bundle.putString(ARG_BODY_1, body1)
            bundle.putString(ARG_FOOTER_POSITIVE, footerPositive)
            bundle.putBoolean(ENABLE_EXIT_POPUP, exitPopup)
            bundle.putBoolean(IS_DELETE_TREATMENT_CURVE, isDeleteTreatmentPopup)
            bundle.putBoolean(IS_ACTIVE_CYCLE, isActiveCycle)
            bundle.putBoolean(IS_DELETE_PAST_AND_PRESENT_CYCLE, isDeletePastAndPresentCycle)
            fragment.arguments = bundle
            return fragment
        }


        /**
         * Stores the same keys as the CustomPopupAdapter overload below; only the callback's
         * declared type differs, and that overload is chosen whenever the argument is statically a
         * CustomPopupAdapter.
         */
        @JvmStatic
        fun newInstance(header: String, body1: String, body2: String?, footerPositive: String,
                        footerNegative: String?, callback: OnFragmentInteractionListener): CustomPopupFragment {
            val fragment = CustomPopupFragment()
            fragment.listener = callback
            val bundle = Bundle()
            bundle.putString(ARG_HEADER, header)
            bundle.putString(ARG_BODY_1, body1)
            bundle.putString(ARG_BODY_2, body2)
            bundle.putString(ARG_FOOTER_POSITIVE, footerPositive)
            bundle.putString(ARG_FOOTER_NEGATIVE, footerNegative)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Need-help variant without a listener. A tap on the help link then only animates, since
         * the listener call is skipped.
         */
        @JvmStatic
        fun newInstance(header: String, body1: String, body2: String?, footerPositive: String,
                        footerNegative: String?, enableNeedHelp: Boolean): CustomPopupFragment {
            val fragment = CustomPopupFragment()
            val bundle = Bundle()
            bundle.putString(ARG_HEADER, header)
            bundle.putString(ARG_BODY_1, body1)
            bundle.putString(ARG_BODY_2, body2)
            bundle.putString(ARG_FOOTER_POSITIVE, footerPositive)
            bundle.putString(ARG_FOOTER_NEGATIVE, footerNegative)
            bundle.putBoolean(ENABLE_NEED_HELP, enableNeedHelp)
            fragment.arguments = bundle
            return fragment
        }

        @JvmStatic
        fun newInstance(header: String, body1: String, body2: String?, footerPositive: String,
                        footerNegative: String?, callback: CustomPopupAdapter): CustomPopupFragment {
            val fragment = CustomPopupFragment()
            fragment.listener = callback
            val bundle = Bundle()
            bundle.putString(ARG_HEADER, header)
            bundle.putString(ARG_BODY_1, body1)
            bundle.putString(ARG_BODY_2, body2)
            bundle.putString(ARG_FOOTER_POSITIVE, footerPositive)
            bundle.putString(ARG_FOOTER_NEGATIVE, footerNegative)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * With isDismissable false, the popup can be closed only by its footer buttons, because
         * this factory enables no exit image.
         */
        @JvmStatic
        fun newInstance(header: String, body1: String, body2: String?, footerPositive: String,
                        footerNegative: String?, callback: CustomPopupAdapter, isDismissable: Boolean): CustomPopupFragment {
            val fragment = CustomPopupFragment()
            fragment.listener = callback
            val bundle = Bundle()
            bundle.putString(ARG_HEADER, header)
            bundle.putString(ARG_BODY_1, body1)
            bundle.putString(ARG_BODY_2, body2)
            bundle.putString(ARG_FOOTER_POSITIVE, footerPositive)
            bundle.putString(ARG_FOOTER_NEGATIVE, footerNegative)
            bundle.putBoolean(IS_DISMISSABLE, isDismissable)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Like the pairs above, this and the adapter version store identical keys and differ only
         * in the callback type.
         */
        @JvmStatic
        fun newInstance(header: String, body1: String, body2: String?, footerPositive: String,
                        footerNegative: String?, enableNeedHelp: Boolean, callback: OnFragmentInteractionListener): CustomPopupFragment {
            val fragment = CustomPopupFragment()
            fragment.listener = callback
            val bundle = Bundle()
            bundle.putString(ARG_HEADER, header)
            bundle.putString(ARG_BODY_1, body1)
            bundle.putString(ARG_BODY_2, body2)
            bundle.putString(ARG_FOOTER_POSITIVE, footerPositive)
            bundle.putString(ARG_FOOTER_NEGATIVE, footerNegative)
            bundle.putBoolean(ENABLE_NEED_HELP, enableNeedHelp)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Sets htmlInstance both on the instance and in the Bundle. onCreate reads the Bundle
         * copy, which is the one that survives re-creation. No listener is stored, and only body1
         * is parsed as HTML.
         */
        @JvmStatic
        fun newHTMLInstance(header: String, body1: String, body2: String?, footerPositive: String,
                            footerNegative: String?): CustomPopupFragment {
            val fragment = CustomPopupFragment()
            fragment.htmlInstance = true
            val bundle = Bundle()
            bundle.putBoolean(IS_HTML_INSTANCE, true)
            bundle.putString(ARG_HEADER, header)
            bundle.putString(ARG_BODY_1, body1)
            bundle.putString(ARG_BODY_2, body2)
            bundle.putString(ARG_FOOTER_POSITIVE, footerPositive)
            bundle.putString(ARG_FOOTER_NEGATIVE, footerNegative)
            fragment.arguments = bundle
            return fragment
        }

        @JvmStatic
        fun newInstance(header: String, body1: String, body2: String?, footerPositive: String,
                        footerNegative: String?, enableNeedHelp: Boolean, callback: CustomPopupAdapter): CustomPopupFragment {
            val fragment = CustomPopupFragment()
            fragment.listener = callback
            val bundle = Bundle()
            bundle.putString(ARG_HEADER, header)
            bundle.putString(ARG_BODY_1, body1)
            bundle.putString(ARG_BODY_2, body2)
            bundle.putString(ARG_FOOTER_POSITIVE, footerPositive)
            bundle.putString(ARG_FOOTER_NEGATIVE, footerNegative)
            bundle.putBoolean(ENABLE_NEED_HELP, enableNeedHelp)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * The only factory that stores body3, IS_POPUP_WITHOUT_CURVE or the analytics flags. If
         * isStartNewTrtFromSettings, isFromGoBackToBeginningOfCycle, isFromDeleteCurrentCycleMeds
         * or isDiscontinueTreatment is true, the host must be MainActivity because of the
         * unguarded casts in onViewCreated.
         */
        @JvmStatic
        fun newInstance(header: String, body1: String, body2: String?, body3: String?, footerPositive: String?, footerNegative: String?, exitPopup: Boolean, isPopupWithoutBottomCurveAndImage: Boolean, isStartTreatmentFromMyTreatment: Boolean, isReStartTreatmentFromMyTreatment: Boolean, isFromGoBackToBeginningOfCycle: Boolean, isFromDeleteCurrentCycleMeds: Boolean, isStartNewTrtFromSettings: Boolean, isDiscontinueTreatment: Boolean, callback: OnFragmentInteractionListener): CustomPopupFragment {
            val fragment = CustomPopupFragment()
            fragment.listener = callback
            val bundle = Bundle()
            bundle.putString(ARG_HEADER, header)
            bundle.putString(ARG_BODY_1, body1)
            bundle.putString(ARG_BODY_2, body2)
            bundle.putString(ARG_BODY_3, body3)
            bundle.putString(ARG_FOOTER_POSITIVE, footerPositive)
            bundle.putString(ARG_FOOTER_NEGATIVE, footerNegative)
            bundle.putBoolean(ENABLE_EXIT_POPUP, exitPopup)
            bundle.putBoolean(IS_POPUP_WITHOUT_CURVE, isPopupWithoutBottomCurveAndImage)
            bundle.putBoolean(IS_START_TREATMENT_FROM_MY_TREATMENT, isStartTreatmentFromMyTreatment)
            bundle.putBoolean(IS_RESTART_TREATMENT_FROM_MY_TREATMENT, isReStartTreatmentFromMyTreatment)
            bundle.putBoolean(IS_FROM_GO_BACK_TO_CYCLE_BEGINNING, isFromGoBackToBeginningOfCycle)
            bundle.putBoolean(IS_FROM_DELETE_CURRENT_CYCLE_MEDS, isFromDeleteCurrentCycleMeds)
            bundle.putBoolean(IS_START_NEW_TRT_FROM_SETTINGS, isStartNewTrtFromSettings)
            bundle.putBoolean(IS_DISCONTINUE_TREATMENT, isDiscontinueTreatment)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * With usedClinicCode true, the host must be OnboardingActivity, because onViewCreated
         * casts to it to log the view.
         */
        @JvmStatic
        fun newInstance(header: String, body1: String, body2: String?, footerPositive: String,
                        footerNegative: String?, enableNeedHelp: Boolean, usedClinicCode: Boolean,
                        callback: OnFragmentInteractionListener): CustomPopupFragment {
            val fragment = CustomPopupFragment()
            fragment.listener = callback
            val bundle = Bundle()
            bundle.putString(ARG_HEADER, header)
            bundle.putString(ARG_BODY_1, body1)
            bundle.putString(ARG_BODY_2, body2)
            bundle.putString(ARG_FOOTER_POSITIVE, footerPositive)
            bundle.putString(ARG_FOOTER_NEGATIVE, footerNegative)
            bundle.putBoolean(ENABLE_NEED_HELP, enableNeedHelp)
            bundle.putBoolean(USED_CLINIC_CODE, usedClinicCode)
            fragment.arguments = bundle
            return fragment
        }

        @JvmStatic
        fun newInstance(header: String, body1: String, body2: String?, footerPositive: String,
                        footerNegative: String?, enableNeedHelp: Boolean, exitPopup: Boolean,
                        callback: CustomPopupAdapter): CustomPopupFragment {
            val fragment = CustomPopupFragment()
            fragment.listener = callback
            val bundle = Bundle()
            bundle.putString(ARG_HEADER, header)
            bundle.putString(ARG_BODY_1, body1)
            bundle.putString(ARG_BODY_2, body2)
            bundle.putString(ARG_FOOTER_POSITIVE, footerPositive)
            bundle.putString(ARG_FOOTER_NEGATIVE, footerNegative)
            bundle.putBoolean(ENABLE_NEED_HELP, enableNeedHelp)
            bundle.putBoolean(ENABLE_EXIT_POPUP, exitPopup)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Combines the help link, the exit image and isDismissable. With isDismissable false and
         * exitPopup true, the exit image and the footer buttons are the only ways to close the
         * popup.
         */
        @JvmStatic
        fun newInstance(header: String, body1: String, body2: String?, footerPositive: String,
                        footerNegative: String?, enableNeedHelp: Boolean, exitPopup: Boolean,
                        isDismissable: Boolean, callback: CustomPopupAdapter): CustomPopupFragment {
            val fragment = CustomPopupFragment()
            fragment.listener = callback
            val bundle = Bundle()
            bundle.putString(ARG_HEADER, header)
            bundle.putString(ARG_BODY_1, body1)
            bundle.putString(ARG_BODY_2, body2)
            bundle.putString(ARG_FOOTER_POSITIVE, footerPositive)
            bundle.putString(ARG_FOOTER_NEGATIVE, footerNegative)
            bundle.putBoolean(ENABLE_NEED_HELP, enableNeedHelp)
            bundle.putBoolean(IS_DISMISSABLE, isDismissable)
            bundle.putBoolean(ENABLE_EXIT_POPUP, exitPopup)
            fragment.arguments = bundle
            return fragment
        }
    }
}
