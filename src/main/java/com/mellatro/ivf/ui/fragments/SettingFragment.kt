/*
 * Runs the settings screen: it inflates the settings layout and, in onViewCreated, gives each row
 * a click handler that usually logs an analytics event through the hosting MainActivity's
 * mixpanel, runs AppUtil haptic feedback and hands the action to the host through
 * OnFragmentInteractionListener. onAttach stores that listener and onDetach clears it, so every
 * forwarded call depends on the fragment being attached. Logout and go-back first ask for
 * confirmation in a Dialog. Rate-app opens a CustomRatingPopup that reports back to this fragment,
 * and a dislike there opens a support request form. UserServices.showNoSubLayout locks two rows
 * and sends them to the paywall, the bug-report row waits on a storage permission result, and a
 * curved header follows the scroll position.
 */
package com.mellatro.ivf.ui.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.CustomBrowserActivity
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.forum.utils.ForumUtils
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.REPORT
import com.mellatro.ivf.ui.utils.USER_TYPE
import com.mellatro.ivf.ui.utils.UserServices
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomRatingPopup
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.view.SettingsForwardCurve
import zendesk.support.request.RequestActivity

/**
 * A simple [Fragment] subclass.
 * Use the [SettingFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class SettingFragment : Fragment(), CustomRatingPopup.CustomButtonPopupCallback {

    /**
     * Host callback set in onAttach and reset to null in onDetach. Handlers reach it with !!
     * (which throws if it is null) or with ?. (which silently skips the call), so forwarding only
     * works while the fragment is attached.
     */
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Passed to CustomRatingPopup.setInteractionListener, so the popup's like and dislike buttons
     * call back into the overrides below.
     */
    private var customRatingPopUpCallback: SettingFragment = this

    /**
     * A like from the rating popup needs no further step on this screen.
     */
    override fun onLikeButtonClicked() {
    }

    /**
     * Opens the support request screen with the ticket form id and custom fields kept in AppUtil.
     * The !! throws a NullPointerException if AppUtil.zendeskTicketID is still null when a dislike
     * arrives.
     */
    override fun onDislikeButtonClicked() {
        val zendeskTicketID = AppUtil.zendeskTicketID!!
        RequestActivity.builder().withTicketForm(zendeskTicketID, AppUtil.zenDeskCustdomFields)
            .show(requireActivity())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the purple status bar as soon as the fragment is created. The take-a-tour handler
        // switches it to white before it leaves this screen.
        AppUtil.changeStatusBarColor(requireActivity(), false, R.color.color_purple)
    }

    /**
     * For users without a subscription, puts a lock icon at the end of the follow and
     * restart/cancel rows and hides the rate-app row. It uses requireView, so it may only run once
     * the view exists.
     */
    private fun differNoSubSettings() {
        val context = requireContext()
        if (UserServices.showNoSubLayout(context)) {
            requireView().findViewById<CustomTextview>(R.id.textviewFollowJourney)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.locked_icon, 0)

            requireView().findViewById<CustomTextview>(R.id.textViewRestartOrCanceTreatment)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.locked_icon, 0)

            requireView().findViewById<CustomTextview>(R.id.textviewRateApp).visibility = View.GONE
        }
    }

    /**
     * Shared click handler for the follow and restart/cancel rows. It finds out which row was
     * tapped by comparing the clicked view with each row looked up by id. Users without a
     * subscription are always sent to the paywall and no analytics event is logged. For example,
     * tapping restart/cancel without a subscription only calls redirectToPaywall.
     */
    private fun noSubClickListeners(view: View) {
        val context = requireContext()
        AppUtil.performHapticFeedback(view, context)
        val context1 = requireContext()
        if (UserServices.showNoSubLayout(context1)) {
            listener?.redirectToPaywall()
        } else {
            // View does not override equals, so this is an identity check against the inflated
            // row. Any other view passed in matches neither branch and does nothing.
            if (view == requireView().findViewById<View>(R.id.textviewFollowJourney)) {
                (activity as MainActivity).mixpanel.track(resources.getString(R.string.setting_add_a_follower_click))
                listener!!.onTapFollowCodeSettings()
            } else if (view == requireView().findViewById<View>(R.id.textViewRestartOrCanceTreatment)) {
                (activity as MainActivity).mixpanel.track(resources.getString(R.string.setting_restart_cancel_click))
                listener!!.onRestartOrCanceTreatmentFromSettings()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    /**
     * The lint suppression covers the literal strings set as text further down: the version label
     * and the shortened first name.
     */
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity).mixpanel.track(resources.getString(R.string.setting_home_view))

        // Called here rather than in onCreate because it needs the inflated view.
        differNoSubSettings()

        // Shows the stored user's picture or initials in the header, reading the user from
        // PreferenceHelper twice, once for the name and once for the image.
        ForumUtils.getInitialProfilePicture(
            requireContext(),
            PreferenceHelper.getUser(requireContext()).name,
            PreferenceHelper.getUser(requireContext()).image,
            requireView().findViewById(R.id.imageViewProfileSettings),
            requireView().findViewById(R.id.textViewUserInitials),
            R.color.color_purple_dark
        )

        // Logout asks for confirmation first. The dialog reuses the shared custom popup layout and
        // sets its own header, body and button text.
        requireView().findViewById<CustomButton>(R.id.textviewLogout).setOnClickListener {
            (activity as MainActivity).mixpanel.track(resources.getString(R.string.setting_logout_click))
            AppUtil.pushInAnimation(requireView().findViewById(R.id.textviewLogout), requireContext())
            AppUtil.performHapticFeedback(requireView().findViewById(R.id.textviewLogout), requireContext())

            val logoutDialog = Dialog(requireContext())
            logoutDialog.setContentView(R.layout.fragment_custom_popup)
            // Not cancelable, so back or an outside tap cannot close it; only the two footer
            // buttons dismiss it.
            logoutDialog.setCancelable(false)
            logoutDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            logoutDialog.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            logoutDialog.findViewById<CustomTextview>(R.id.textViewHeader).text =
                resources.getString(R.string.are_you_sure_custom_popup)
            logoutDialog.findViewById<CustomTextview>(R.id.textViewBody1).text = resources.getString(R.string.are_you_sure)
            logoutDialog.findViewById<CustomButton>(R.id.buttonFooterPositive).text = getString(R.string.logout)
            (activity as MainActivity).mixpanel.track(resources.getString(R.string.setting_are_you_sure_logout_view))
            // Dismisses the dialog before calling onLogOut, so the dialog is closed before the
            // host handles the logout.
            logoutDialog.findViewById<CustomButton>(R.id.buttonFooterPositive).setOnClickListener {
                AppUtil.pushInAnimation(
                    logoutDialog.findViewById(R.id.buttonFooterPositive),
                    requireContext()
                )
                (activity as MainActivity).mixpanel.track(resources.getString(R.string.setting_yes_logout_click))
                (activity as MainActivity).mixpanel.track(resources.getString(R.string.setting_logout_result))
                logoutDialog.dismiss()
                listener!!.onLogOut()
            }

            // The negative button is made visible here, which suggests the shared layout can hide
            // it; in this dialog it cancels the logout.
            logoutDialog.findViewById<CustomButton>(R.id.buttonFooterNegative).visibility = View.VISIBLE
            logoutDialog.findViewById<CustomButton>(R.id.buttonFooterNegative).setOnClickListener {
                (activity as MainActivity).mixpanel.track(resources.getString(R.string.setting_cancel_logout_click))
                AppUtil.pushInAnimation(
                    (logoutDialog.findViewById<CustomButton>(R.id.buttonFooterNegative)), requireContext()
                )
                logoutDialog.dismiss()
            }

            logoutDialog.show()
        }


        // Confirmation for returning to the previous step. Unlike logout it stays cancelable, and
        // it offers the exit image instead of a negative footer button.
        requireView().findViewById<CustomTextview>(R.id.textViewGoToPreviousStep).setOnClickListener {
            (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.setting_go_back_click))
            val goBackDialog = Dialog(requireContext())
            goBackDialog.setContentView(R.layout.fragment_custom_popup)
            goBackDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            goBackDialog.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            goBackDialog.findViewById<CustomTextview>(R.id.textViewHeader).text =
                resources.getString(R.string.are_you_sure_custom_popup)
            goBackDialog.findViewById<CustomTextview>(R.id.textViewBody1).text =
                resources.getString(R.string.go_back_to_previous_custom_pop_up)
            goBackDialog.findViewById<CustomButton>(R.id.buttonFooterPositive).text =
                resources.getString(R.string.yes_go_back)
            goBackDialog.findViewById<ImageView>(R.id.imageViewExitPopup).visibility = View.VISIBLE
            (activity as MainActivity).mixpanel.track(resources.getString(R.string.setting_are_you_sure_go_back_view))
            goBackDialog.findViewById<ImageView>(R.id.imageViewExitPopup).setOnClickListener {
                (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.setting_cancel_going_back_click))
                goBackDialog.dismiss()
            }

            goBackDialog.findViewById<CustomButton>(R.id.buttonFooterPositive).setOnClickListener {
                (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.setting_yes_go_back_click))
                AppUtil.performHapticFeedback(
                    goBackDialog.findViewById<CustomButton>(R.id.buttonFooterPositive),
                    requireContext()
                )
                // Dismisses first, then asks the host to go back through onGoToPreviousState.
                goBackDialog.dismiss()
                listener!!.onGoToPreviousState()
            }

            goBackDialog.show()
        }

        // The lock and paywall checks for this row happen inside noSubClickListeners.
        requireView().findViewById<CustomTextview>(R.id.textViewRestartOrCanceTreatment).setOnClickListener {
            noSubClickListeners(it)
        }

        requireView().findViewById<CustomTextview>(R.id.textViewAboutMellatro).setOnClickListener {
            (activity as MainActivity).mixpanel.track(resources.getString(R.string.setting_about_click))
            AppUtil.performHapticFeedback(requireView().findViewById(R.id.textViewAboutMellatro), requireContext())
            listener!!.onTapAboutMellatro()
        }

        // Notifies the host to close settings first and runs the haptic feedback after that.
        requireView().findViewById<ImageView>(R.id.imageViewClose).setOnClickListener {
            listener!!.onCloseSettingsFragment()
            AppUtil.performHapticFeedback(requireView().findViewById(R.id.imageViewClose), requireContext())
        }

        requireView().findViewById<CustomTextview>(R.id.textviewRateApp).setOnClickListener {
            (activity as MainActivity).mixpanel.track(resources.getString(R.string.setting_rate_app_click))
            AppUtil.performHapticFeedback(requireView().findViewById(R.id.textviewRateApp), requireContext())
            // A new popup is built on each tap and shown on the activity's fragment manager under
            // the tag "Rating". It gets this fragment as its callback.
            val customRatingPopUpFragment = CustomRatingPopup.newInstance()
            customRatingPopUpFragment.setInteractionListener(customRatingPopUpCallback)
            customRatingPopUpFragment.show(requireActivity().supportFragmentManager, "Rating")
        }

        requireView().findViewById<CustomTextview>(R.id.textviewSendUsFeedback).setOnClickListener {
            (activity as MainActivity).mixpanel.track(getString(R.string.settings_feedback_click))
            AppUtil.performHapticFeedback(requireView().findViewById(R.id.textviewSendUsFeedback), requireContext())
            listener!!.openFeedbackForm()
        }

        // The bug-report row appears only when PreferenceHelper says user reports are enabled;
        // otherwise it is hidden and gets no click handler.
        val context3 = requireContext()
        if (!PreferenceHelper.isUserReportEnabled(context3)) {
            requireView().findViewById<CustomTextview>(R.id.textviewSendBugReport).visibility = View.GONE
        } else {
            requireView().findViewById<CustomTextview>(R.id.textviewSendBugReport).visibility = View.VISIBLE
            requireView().findViewById<CustomTextview>(R.id.textviewSendBugReport).setOnClickListener {
                AppUtil.performHapticFeedback(requireView().findViewById(R.id.textviewSendBugReport), requireContext())
                // If write-storage permission is already granted the report is prepared at once.
                // Otherwise the request is sent, and onRequestPermissionsResult continues the
                // flow.
                if (checkPermission(0)) {
                    listener?.prepareReport(REPORT.BUG_REPORT.reportType)
                } else {
                    requestPermission(0)
                }
            }
        }

        requireView().findViewById<CustomTextview>(R.id.textviewPersonalInfo).setOnClickListener {
            AppUtil.performHapticFeedback(requireView().findViewById(R.id.textviewPersonalInfo), requireContext())
            (activity as MainActivity).mixpanel.track(resources.getString(R.string.setting_personal_info_click))
            listener!!.onTapPersonalInfo()
        }

        requireView().findViewById<CustomTextview>(R.id.textviewFollowJourney)
            .setOnClickListener { noSubClickListeners(it) }

        // Connects the curved header background to the scroll view; see animateCurveResptToScroll.
        animateCurveResptToScroll()

        requireView().findViewById<CustomTextview>(R.id.textViewLanguage).setOnClickListener {
            (activity as MainActivity).mixpanel.track(resources.getString(R.string.setting_change_language_click))
            AppUtil.performHapticFeedback(it, requireContext())
            listener!!.onTapLanguage()
        }

        requireView().findViewById<CustomTextview>(R.id.textViewUserAgreementSettings).setOnClickListener {
            (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.setting_user_agreement_click))
            AppUtil.performHapticFeedback(
                requireView().findViewById(R.id.textViewUserAgreementSettings),
                requireContext()
            )
            // Opens the in-app browser with the user-agreement URL from stored config, or an empty
            // link if the key is missing. FLAG_ACTIVITY_NEW_TASK is added because the activity is
            // started from a Context rather than from this fragment.
            val intent = Intent(context, CustomBrowserActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(
                "KEY_LINK",
                PreferenceHelper.getConfig(
                    requireContext(),
                    "user_agreement_url",
                    ""
                )
            )
            intent.putExtra(
                "KEY_LINK_TITLE",
                resources.getString(R.string.terms)
            )
            requireContext().startActivity(intent)
        }

        requireView().findViewById<CustomTextview>(R.id.textViewPrivacyPolicySettings).setOnClickListener {
            (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.setting_privacy_policy_click))
            AppUtil.performHapticFeedback(
                requireView().findViewById(R.id.textViewPrivacyPolicySettings),
                requireContext()
            )
            // Same flow as the user agreement, but using the privacy-policy config key and the
            // policy title.
            val intent = Intent(context, CustomBrowserActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(
                "KEY_LINK",
                PreferenceHelper.getConfig(requireContext(), "privacy_policy_url", "")
            )
            intent.putExtra(
                "KEY_LINK_TITLE",
                resources.getString(R.string.policy)
            )
            requireContext().startActivity(intent)
        }

        requireView().findViewById<CustomTextview>(R.id.textviewTakeATour).setOnClickListener {
            (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.setting_app_tour_click))
            AppUtil.performHapticFeedback(it, requireContext())

            // Passing a null name with POP_BACK_STACK_INCLUSIVE pops every entry on the activity's
            // back stack. This removes the settings screen before the status bar turns white and
            // the host starts the tour.
            requireActivity().supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            AppUtil.changeStatusBarColor(requireActivity(), true, R.color.color_white)
            listener?.onTapTakeATour()
        }

        // The version label is a fixed literal set here and is not read from any other source.
        requireView().findViewById<CustomTextview>(R.id.textViewVersion).text = "3.9.5"

        // The camera icon is always hidden on this screen, even though it is still passed to the
        // curve animation.
        requireView().findViewById<ImageView>(R.id.imageViewCamera).visibility = View.GONE

        val user = PreferenceHelper.getUser(requireContext())
        // The !! throws if the stored user has no name.
        val userFirstName: CharSequence = user.name!!

        // Only the text before the first space is shown, followed by "!". For example, "first
        // second" becomes "first!", while a single word such as "first" is shown unchanged and
        // without "!".
        if (userFirstName.contains(" ")) {
            var finalFirstName = userFirstName.substring(0, userFirstName.indexOf(' '))
            finalFirstName += "!"
            requireView().findViewById<CustomTextview>(R.id.textViewNameSettings).text = finalFirstName
        } else {
            requireView().findViewById<CustomTextview>(R.id.textViewNameSettings).text = userFirstName
        }

        // Patients see the restart/cancel row. Any other user type loses both that row and the
        // follow row. The QR image is hidden in both branches.
        if (user.userType!! == USER_TYPE.PATIENT.userType) {
            requireView().findViewById<ImageView>(R.id.imageViewQr).visibility = View.GONE
            requireView().findViewById<CustomTextview>(R.id.textViewRestartOrCanceTreatment).visibility = View.VISIBLE
        } else {
            requireView().findViewById<CustomTextview>(R.id.textviewFollowJourney).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imageViewQr).visibility = View.GONE
            requireView().findViewById<CustomTextview>(R.id.textViewRestartOrCanceTreatment).visibility = View.GONE
        }

        // Tapping the name opens the system notification settings for this app, but only when
        // AppUtil reports notifications as off. Both the older "app_package"/"app_uid" extras and
        // Settings.EXTRA_APP_PACKAGE are sent so that different platform versions can read the
        // package.
        requireView().findViewById<CustomTextview>(R.id.textViewNameSettings).setOnClickListener {
            if (!AppUtil.checkNotificationStatus(requireContext())) {
                val intent = Intent()
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", requireActivity().packageName)
                intent.putExtra("app_uid", requireActivity().applicationInfo.uid)
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireActivity().packageName)
                startActivity(intent)
            }
        }
    }

    /**
     * First gives the curve view the header views it moves through setTranslation. Then, on every
     * scroll, it passes the new and previous vertical scroll offsets along with the scroll view's
     * maxScrollAmount to changeValue.
     */
    private fun animateCurveResptToScroll() {
        requireView().findViewById<SettingsForwardCurve>(R.id.curveBackgroundSettings)
            .setTranslation(
                requireView().findViewById(R.id.imageViewProfileSettings),
                requireView().findViewById(R.id.textViewUserInitials),
                requireView().findViewById(R.id.imageViewCamera),
                requireView().findViewById(R.id.textViewNameSettings),
                requireView().findViewById(R.id.textViewHeySettings)
            )

        // In OnScrollChangeListener the third and fifth lambda parameters are the new and old
        // scrollY, so horizontal scrolling is ignored.
        requireView().findViewById<NestedScrollView>(R.id.scrollviewSettings).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, currentPosition, _, oldPosition ->
                val curve =
                    requireView().findViewById<SettingsForwardCurve>(R.id.curveBackgroundSettings)
                curve.changeValue(
                    currentPosition,
                    oldPosition,
                    requireView().findViewById<NestedScrollView>(R.id.scrollviewSettings).maxScrollAmount.toFloat()
                )
            }
        )
    }

    /**
     * Request kind 0 checks only WRITE_EXTERNAL_STORAGE. Any other value returns false.
     */
    private fun checkPermission(which: Int): Boolean {
        return when (which) {
            0 -> {
                (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED)
            }
            else -> false
        }
    }

    /**
     * Request kind 0 asks for read and write storage together, using request code 0. Any other
     * value asks for nothing.
     */
    private fun requestPermission(which: Int) {
        when (which) {
            0 -> {
                requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    0)
            }
        }
    }

    /**
     * The request code is only logged. A report is prepared if either the first or the second
     * result is granted; for example, [denied, granted] still goes ahead. An empty result array,
     * which comes back when the request is interrupted, does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.i("test $requestCode")
        if (grantResults.isNotEmpty() && (grantResults[0] == PackageManager.PERMISSION_GRANTED || (grantResults.size > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
            listener?.prepareReport(REPORT.BUG_REPORT.reportType)
        }
    }

    /**
     * The host activity must implement OnFragmentInteractionListener, otherwise attaching throws a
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
     * Clears the listener so that this fragment no longer references the host once it is detached.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Scrolls back to the top before pausing, so the screen opens at the top again when the user
     * returns. Because onPause runs while the view still exists, requireView is valid here.
     */
    override fun onPause() {
        requireView().findViewById<NestedScrollView>(R.id.scrollviewSettings).scrollTo(0, 0)
        super.onPause()
    }

    /**
     * Callbacks the host activity handles for this screen. The fragment uses them only to hand off
     * navigation, logout, report and paywall actions.
     */
    interface OnFragmentInteractionListener {
        fun onTapSendUsFeedback()
        fun onTapAboutMellatro()
        fun onTapPersonalInfo()
        fun onTapFollowCodeSettings()
        fun onSyncIVFJourneyFollow(ivfJourneyName: String)
        fun openFeedbackForm()
        fun onLogOut()
        fun onTapLanguage()
        fun onTapChangeSubscription()
        fun onCloseSettingsFragment()
        fun onRestartOrCanceTreatmentFromSettings()
        fun onGoToPreviousState()
        fun redirectToPaywall()
        fun onTapTakeATour()
        fun prepareReport(from: String)
    }

    /**
     * newInstance creates the fragment with an empty arguments bundle; the fragment reads nothing
     * from its arguments.
     */
    companion object {
        @JvmStatic
        fun newInstance(): SettingFragment {
            val fragment = SettingFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
