/*
 * Shows one of two states on a single layout, chosen by whether notifications are enabled for the
 * channel id passed to AppUtil.notificationEnabled. If they are, it shows a test-reminder screen
 * that fires an immediate alarm broadcast to MedicationAlarmReceiver. If not, it prompts the user
 * to open the system notification settings. screenControl picks the state in onViewCreated and
 * again in onResume, so returning from settings re-renders the screen; each run also sets a
 * Mixpanel people property to "yes" or "no". The code casts its context to MainActivity
 * throughout, so it must be hosted there.
 */
package com.mellatro.ivf.ui.fragments

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.receiver.MedicationAlarmReceiver
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomTextview

import java.util.Calendar

/**
 * Bundle keys written by newInstance and read back in onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"


/**
 * A simple [Fragment] subclass.
 * Use the [NotificationFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class NotificationFragment : Fragment() {
    /**
     * Stays null when the fragment has no arguments or the key is absent.
     */
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //changing the color of status bar to FaintPurple
        AppUtil.changeStatusBarColor(requireActivity(), false, R.color.color_purple_faint)
        // arguments is null for an instance built without newInstance, leaving both params null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_notiification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run after inflation, since screenControl and both screen methods call
        // requireView().
        screenControl()
    }

    private fun screenControl() {
        // True selects the test state, false the turn-on prompt.
        if (AppUtil.notificationEnabled(requireContext(),"com.mellatro.ivf.CHANNEL_ID")) {
            testScreen()
            (context as MainActivity).mixpanel.people.set(getString(R.string.meds_isNotificationOn_up),"yes")
        } else {
            toggleScreen()
            (context as MainActivity).mixpanel.people.set(getString(R.string.meds_isNotificationOn_up),"no")
        }
    }

    private fun testScreen() {
        (context as MainActivity).mixpanel.track(resources.getString(R.string.meds_test_reminder_view))
        // Bell, done and close appear only in the test state; toggleScreen hides them with GONE,
        // so both states share one layout.
        requireView().findViewById<ImageView>(R.id.imageViewNotifBellIcon).visibility = View.VISIBLE
        requireView().findViewById<CustomTextview>(R.id.textViewDone).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.imageClose).visibility = View.VISIBLE

        requireView().findViewById<CustomTextview>(R.id.textViewTurnOnNotification).text =
            getString(R.string.testNotif_title)
        requireView().findViewById<CustomButton>(R.id.btnTurnOnNotif).text =
            getString(R.string.testReminder_btn)

        // Close and done both pop this fragment and restore colorBluish, undoing the faint purple
        // set in onCreate.
        requireView().findViewById<ImageView>(R.id.imageClose).setOnClickListener {
            AppUtil.performHapticFeedback(it, requireContext())
            parentFragmentManager.popBackStack()
            AppUtil.changeStatusBarColor(
                requireActivity(),
                false,
                R.color.colorBluish
            )
        }

        // This button is shared with the prompt state; each screenControl run replaces its
        // listener, so only the current state's action is attached.
        requireView().findViewById<CustomButton>(R.id.btnTurnOnNotif).setOnClickListener {
            (context as MainActivity).mixpanel.track(resources.getString(R.string.meds_test_reminder_test_click))
            AppUtil.performHapticFeedback(it, requireContext())
            scheduleNotification()
        }

        requireView().findViewById<CustomTextview>(R.id.textViewDone).setOnClickListener {
            (context as MainActivity).mixpanel.track(resources.getString(R.string.meds_test_reminder_done_click))
            AppUtil.performHapticFeedback(it, requireContext())
            parentFragmentManager.popBackStack()
            AppUtil.changeStatusBarColor(
                requireActivity(),
                false,
                R.color.colorBluish
            )
        }
    }

    private fun toggleScreen() {
        (context as MainActivity).mixpanel.track(resources.getString(R.string.meds_turn_on_notification_view))
        requireView().findViewById<ImageView>(R.id.imageViewNotifBellIcon).visibility = View.GONE
        requireView().findViewById<CustomTextview>(R.id.textViewDone).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.imageClose).visibility = View.GONE

        requireView().findViewById<CustomTextview>(R.id.textViewTurnOnNotification).text =
            getString(R.string.turnOnNotif_title)
        requireView().findViewById<CustomButton>(R.id.btnTurnOnNotif).text =
            getString(R.string.turnOnNotif_title)

        // The view is not rebuilt after settings are changed; onResume calls screenControl to
        // switch to the test state.
        requireView().findViewById<CustomButton>(R.id.btnTurnOnNotif).setOnClickListener {
            AppUtil.performHapticFeedback(it, requireContext())
            // opens the system notification settings of this app
            val intent = Intent()
            // Opens this app's notification settings page; the intent carries the package and uid
            // extras as well as the provider package extra, covering different platform versions.
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", requireActivity().packageName)
            intent.putExtra("app_uid", requireActivity().applicationInfo.uid)
            intent.putExtra("android.provider.extra.APP_PACKAGE", requireActivity().packageName)
            startActivity(intent)
        }
    }

    private fun scheduleNotification() {
        // The current time serves both as the trigger time, so the alarm is due at once, and as
        // the request code.
        var timeInMillis = Calendar.getInstance().timeInMillis
        var intent = Intent(context, MedicationAlarmReceiver::class.java)
        intent.putExtra("test", true)
        //set pending intent
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // toInt() keeps the low 32 bits. For example, 1,700,000,000,000 ms becomes
            // -807,049,216. Taps in different milliseconds get different request codes and so
            // separate pending intents rather than one updated intent.
            PendingIntent.getBroadcast(context, timeInMillis.toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }else{
            PendingIntent.getBroadcast(context, timeInMillis.toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        val alarmManager = requireContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // set() is inexact on newer platforms, so delivery can lag behind the trigger time; the
        // toast asks the user to wait.
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent)
        Toast.makeText(
            requireContext(),
            requireContext().getString(R.string.response_please_wait),Toast.LENGTH_LONG
        ).show()
    }

    override fun onResume() {
        super.onResume()
        // Re-evaluates the state each time the fragment resumes, for example after the user
        // returns from notification settings.
        screenControl()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment NotificationFragment.
         */
        @JvmStatic fun newInstance(param1: String, param2: String) =
            NotificationFragment().apply {
                // Stores both strings under the same keys that onCreate reads.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
