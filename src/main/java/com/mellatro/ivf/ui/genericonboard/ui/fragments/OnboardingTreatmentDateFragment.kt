/*
 * Shows one onboarding question that asks for a treatment start date, records the answer and moves
 * the flow on. Picking a date in the dialog stores the date in the saved onboarding answers, works
 * out the reminder time and classifies the day as past, present or future. A future date reveals a
 * remind-me toggle through an observed LiveData flag. Next writes the chosen time into the user,
 * schedules an alarm when allowed and hands the user to the host activity, whose callback selects
 * the node's footer choice. Every path also sends analytics events chosen by the question title
 * and the IS_FROM_START argument.
 */
package com.mellatro.ivf.ui.genericonboard.ui.fragments

import android.app.AlarmManager
import android.app.DatePickerDialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.genericonboard.dto.Choice
import com.mellatro.ivf.ui.genericonboard.ui.activity.GenericOnboardingActivity
import com.mellatro.ivf.ui.genericonboard.viewmodel.SimpleQuestionViewModel
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.receiver.TreatmentReminderReceiver
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.DateUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper

import kotlinx.android.synthetic.main.fragment_onboarding_treatment_date.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Fragment to pick the treatment start date.
 *
 * Use the [OnboardingTreatmentDateFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class OnboardingTreatmentDateFragment : AbstractGenericNodeFragment() {

    /**
     * Host activity, set only when it implements the interface; when null, Next and "not sure"
     * never advance, since onChoiceItemSelected runs only inside its callbacks.
     */
    private var listener: OnboardingTreatmentDateFragmentInteraction? = null
    /**
     * Read from the IS_FROM_START argument; selects the snt_* analytics events instead of the
     * nof_* ones.
     */
    private var isFromSNT = false
    /**
     * Set on each date pick; read by Next to send the "past" user property.
     */
    private var isPastDate = false
    private var isPresentDate = false
    /**
     * Millis of the most recent pick, recomputed on every pick; used by Next and
     * scheduleNotification.
     */
    private var reminderTime : Long? = null

    /**
     * LiveData so the remind-me row follows the picked date; starting false keeps the row hidden
     * until a future day is picked.
     */
    private val isFutureDate = MutableLiveData<Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        isFutureDate.value = false
        arguments?.let {
            // Fills the inherited user before super.onCreate, so the user is in place for the rest
            // of the lifecycle.
            user = it.getSerializable(USER) as User
            isFromSNT = it.getBoolean("IS_FROM_START")
        }
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        if (context is OnboardingTreatmentDateFragmentInteraction) {
            listener = context
        }
        super.onAttach(context)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_onboarding_treatment_date, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val genericOnboardingActivity = requireActivity() as GenericOnboardingActivity
        // Requires node and its progress to be non-null here.
        genericOnboardingActivity.showProgress(totalSize, node?.progress!!)

        val simpleQuestionViewModel = SimpleQuestionViewModel(context, node!!, answers)
        simpleQuestionViewModel.listener = (object : SimpleQuestionViewModel.UserInteractionListener {
            override fun onBackPressed() {
                requireActivity().onBackPressed()
            }
        })

        textviewOfNameQuestion.text = simpleQuestionViewModel.questionTitle
        buttonBack.setOnClickListener {
            simpleQuestionViewModel.onBackPressed()
        }
        // The title match and isFromSNT together select one of four view events.
        if (simpleQuestionViewModel.questionTitle.equals(getString(R.string.flow_60_2_0_design_header_title))) {
            if (isFromSNT) {
                genericOnboardingActivity.mixpanel.track(getString(R.string.snt_60_2_0_select_start_date_view))
            } else {
                genericOnboardingActivity.mixpanel.track(getString(R.string.nof_60_2_0_select_start_date_view))
            }
        } else {
            if (isFromSNT) {
                genericOnboardingActivity.mixpanel.track(getString(R.string.snt_60_2_1_when_do_you_plan_view))
            } else {
                genericOnboardingActivity.mixpanel.track(getString(R.string.nof_60_2_1_when_do_you_plan_view))
            }
        }

        // INVISIBLE for Next keeps its space in the layout, whereas the not-sure link is removed
        // with GONE.
        textViewNotSure.visibility = if (simpleQuestionViewModel.isSkippable) View.VISIBLE else View.GONE
        textViewNotSure.text = simpleQuestionViewModel.skippableLabel

        buttonOnboardingDateNext.visibility = if (simpleQuestionViewModel.isFooterTextAvailable) View.VISIBLE else View.INVISIBLE
        buttonOnboardingDateNext.text = simpleQuestionViewModel.footerText

        editTextOnboardingDate.setOnClickListener {
            AppUtil.pushInAnimation(it,requireContext())

            // Today's date is captured when the field is tapped; it is the dialog's initial date
            // and the reference for the past, present and future checks.
            val calendar = Calendar.getInstance()
            val currentYear = calendar.get(Calendar.YEAR)
            val currentMonth = calendar.get(Calendar.MONTH)
            val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
            val calendarDatPickerDailog = DatePickerDialog(requireContext(), { datePicker, year, month, dayOfMonth ->
                editTextOnboardingDate.setText("${month + 1}/${dayOfMonth}/$year")
                // compare whole dates so that e.g. a later month with an earlier day still counts as future
                val pickedDateKey = year * 10000 + month * 100 + dayOfMonth
                // Month is zero-based and days never exceed 31, so year*10000+month*100+day keeps
                // calendar order: for the same year Y, month 4 day 2 gives Y*10000+402, which is
                // above month 3 day 30 at Y*10000+330.
                val currentDateKey = currentYear * 10000 + currentMonth * 100 + currentDay
                isFutureDate.value = pickedDateKey > currentDateKey
                isPastDate = pickedDateKey < currentDateKey
                // Exactly one of future, past and present holds for any pick.
                isPresentDate = year == currentYear && month == currentMonth && dayOfMonth == currentDay

                extractDateInMillis(year,month,dayOfMonth) {
                    val localDateString = DateUtil.convertDateToLocalTime(it.time)

                    // Read-modify-write of the saved answers, so the other stored answers are
                    // kept.
                    val onboardAnswers = PreferenceHelper.getOnboardAnswers(requireContext())
                    onboardAnswers.treatmentStartDate = localDateString
                    PreferenceHelper.setOnboardAnswers(requireContext(), onboardAnswers)
                    Log.i("Start treatment date $localDateString")

                    // When today is picked, the reminder takes its time of day from the stored
                    // start date, read in UTC. With no stored date it falls to 12 AM on the
                    // picked day.
                    if (currentYear == year && currentMonth == month && currentDay == dayOfMonth) {
                        // The outer calendar `it` is changed inside `also`, because the lambda's
                        // own parameter is named utcCalendar.
                        val convertDateToCalendarInUTC = if (!user?.fertilityStartDate.isNullOrEmpty()) {
                            DateUtil.convertDateToCalendarInUTC(user?.fertilityStartDate!!).also { utcCalendar ->
                                Log.i("DateFormatCheck","Calendar: ${utcCalendar.get(Calendar.DATE)} - ${utcCalendar.get(Calendar.HOUR)}-${utcCalendar[Calendar.MINUTE]}-${utcCalendar[Calendar.SECOND]}")
                                it.set(Calendar.DATE, dayOfMonth)
                                // Setting the zone to UTC before the fields below means the hour,
                                // minute, second and AM/PM are read as UTC; for example a stored
                                // 14:05:00 UTC gives HOUR 2, AM_PM 1 and a reminder at 14:05 UTC
                                // on the picked day.
                                it.timeZone = TimeZone.getTimeZone("UTC")
                            }
                        } else null
                        // Without a stored date these fall to HOUR 0 and AM_PM 0 in the device
                        // zone, so midnight.
                        it.set(Calendar.HOUR, convertDateToCalendarInUTC?.get(Calendar.HOUR) ?: 0)
                        it.set(Calendar.MINUTE, convertDateToCalendarInUTC?.get(Calendar.MINUTE) ?: 0)
                        it.set(Calendar.SECOND, convertDateToCalendarInUTC?.get(Calendar.SECOND) ?: 0)
                        it.set(Calendar.AM_PM, convertDateToCalendarInUTC?.get(Calendar.AM_PM) ?: 0)
                    }
                    // For days other than today this keeps the local time from extractDateInMillis
                    // unchanged.
                    reminderTime = it.timeInMillis
                }

                // Any pick enables Next, whichever way the date is classified.
                buttonOnboardingDateNext.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_white))
                buttonOnboardingDateNext.isEnabled = true
            }, currentYear, currentMonth, currentDay)
            calendarDatPickerDailog.show()
        }
        // Bound to the view lifecycle, so updates stop once the view is destroyed; the "future"
        // user property is sent here, while past and present are sent on Next.
        isFutureDate.observe(viewLifecycleOwner) {
            linearLayoutRemindMe.visibility = if (it) View.VISIBLE else View.GONE
            if (it) {
                (requireActivity() as GenericOnboardingActivity).mixpanel.people.set(getString(R.string.nof_user_property_treatment_start), getString(R.string.nof_user_property_treatment_start_value_future))
            }
        }
        // Turning the toggle off sends one of four events chosen like the view events; turning it
        // on is tracked only for the IS_FROM_START flow.
        toggleRemindMe.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked) {
                if (simpleQuestionViewModel.questionTitle.equals(getString(R.string.flow_60_2_0_design_header_title))) {
                    if (isFromSNT) {
                        (requireActivity() as GenericOnboardingActivity).mixpanel.track(getString(R.string.snt_60_2_0_reminder_off_click_for_future_date))
                    } else {
                        (requireActivity() as GenericOnboardingActivity).mixpanel.track(getString(R.string.nof_60_2_0_reminder_off_manual_for_future_date))
                    }
                } else {
                    if (isFromSNT) {
                        (requireActivity() as GenericOnboardingActivity).mixpanel.track(getString(R.string.snt_60_2_1_reminder_off_click_for_future_date))
                    } else {
                        (requireActivity() as GenericOnboardingActivity).mixpanel.track(getString(R.string.nof_60_2_1_reminder_off_manual_for_future_date))
                    }
                }
            } else {
                if (isFromSNT) {
                    (requireActivity() as GenericOnboardingActivity).mixpanel.track(getString(R.string.snt_60_2_0_reminder_on_click))
                }
            }
        }
        buttonOnboardingDateNext.setOnClickListener {
            (requireActivity() as GenericOnboardingActivity).mixpanel.people.set(getString(R.string.nof_user_property_treatment_start_date), editTextOnboardingDate.text.toString())
            if (isPastDate) {
                (requireActivity() as GenericOnboardingActivity).mixpanel.people.set(getString(R.string.nof_user_property_treatment_start), getString(R.string.nof_user_property_treatment_start_value_past))
            }
            if (isPresentDate) {
                (requireActivity() as GenericOnboardingActivity).mixpanel.people.set(getString(R.string.nof_user_property_treatment_start), getString(R.string.nof_user_property_treatment_start_value_present))
            }
            // Pattern with a numeric zone offset, in the default locale, applied to the millis of
            // the last pick.
            val inputDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())
            // Overwrites the stored start date, so the next extractDateInMillis call takes its
            // time of day from this pick.
            user?.fertilityStartDate = inputDateFormat.format(reminderTime)
            Log.i("FutureReminder", "Time: ${user?.fertilityStartDate}")
            user?.let {
                // A reminder is kept only when the toggle is on and the picked day is in the
                // future.
                it.futureTreatmentReminder = toggleRemindMe.isChecked && isFutureDate.value == true
            }
            // A true flag schedules the alarm, and so does a null user, because null != false.
            if (user?.futureTreatmentReminder != false) {
                scheduleNotification()
            }
            // The host receives the user and decides when to invoke the callback that selects the
            // footer choice and moves on.
            listener?.onFertilityDateSet(user) {
                onChoiceItemSelected(Choice(node?.footer?.id!!, node?.footer?.label!!, node?.footer?.goto!!, node?.footer?.action!!, node?.type!!))
            }
        }
        textViewNotSure.setOnClickListener {

            // Only the header-title variant also sets the "not sure" user property.
            if (simpleQuestionViewModel.questionTitle.equals(getString(R.string.flow_60_2_0_design_header_title))) {
                if (isFromSNT) {
                    (requireActivity() as GenericOnboardingActivity).mixpanel.track(getString(R.string.snt_60_2_0_not_sure_click))
                } else {
                    (requireActivity() as GenericOnboardingActivity).mixpanel.track(getString(R.string.nof_60_2_0_date_not_sure_click))
                }
                (requireActivity() as GenericOnboardingActivity).mixpanel.people.set(getString(R.string.nof_user_property_treatment_start), getString(R.string.nof_user_property_treatment_start_value_not_sure))
            } else {
                if (isFromSNT) {
                    (requireActivity() as GenericOnboardingActivity).mixpanel.track(getString(R.string.snt_60_2_1_not_sure_click))
                } else {
                    (requireActivity() as GenericOnboardingActivity).mixpanel.track(getString(R.string.nof_60_2_1_date_not_sure_click_when_do_you))
                }
            }
            AppUtil.pushInAnimation(it,requireContext())
            // Requires a non-null user, unlike onFertilityDateSet.
            listener?.onNotSure(user!!) {
                onChoiceItemSelected(Choice(node?.footer?.id!!, node?.footer?.label!!, node?.footer?.goto!!, node?.footer?.action!!, node?.type!!))
            }
        }
    }

    /**
     * Inline, so `work` runs synchronously in the caller before the pick callback continues.
     */
    private inline fun extractDateInMillis(year: Int, month: Int, dayOfMonth: Int, work: (calendar:Calendar) -> Unit) {
        // builds a calendar for the picked day, keeping the time of day of the stored start date (9 AM by default)
        val calendar = if (!user?.fertilityStartDate.isNullOrEmpty()) {
            // Reads HOUR, MINUTE and AM_PM of the stored start date in local time; for example
            // 3:30 PM gives HOUR 3, AM_PM 1, so the picked day at 15:30.
            DateUtil.getDateFormat(DateUtil.convertDateToLocalTime(user?.fertilityStartDate!!)).calendar
        } else null
        // SECOND and MILLISECOND are never set here, so they keep the values of the moment of the
        // pick.
        val localTimeCalendar = Calendar.getInstance()
        localTimeCalendar.set(Calendar.YEAR, year)
        localTimeCalendar.set(Calendar.MONTH, month)
        localTimeCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        localTimeCalendar.set(Calendar.HOUR, calendar?.get(Calendar.HOUR) ?: 9)
        localTimeCalendar.set(Calendar.MINUTE, calendar?.get(Calendar.MINUTE) ?: 0)
        // With no stored date, HOUR 9 and AM_PM 0 give 09:00 on the picked day.
        localTimeCalendar.set(Calendar.AM_PM, calendar?.get(Calendar.AM_PM) ?: 0)
        work(localTimeCalendar)
    }

    private fun scheduleNotification() {
        // Does nothing when no date has been picked.
        if (reminderTime != null) {
            val intent = Intent(context, TreatmentReminderReceiver::class.java)
            val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A fixed request code and FLAG_UPDATE_CURRENT reuse the same PendingIntent, so
                // each new schedule replaces the previous alarm for this receiver.
                PendingIntent.getBroadcast(context, 9901, intent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            } else {
                PendingIntent.getBroadcast(context, 9901, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            }
            val alarmManager = requireContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Kotlin's indexed-set form of AlarmManager.set; RTC_WAKEUP reads reminderTime as
            // wall-clock millis and wakes the device.
            alarmManager[AlarmManager.RTC_WAKEUP, reminderTime!!] = pendingIntent
            Toast.makeText(requireContext(), "Reminder set", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    interface OnboardingTreatmentDateFragmentInteraction {
        /**
         * The user is the one filled in by Next; the fragment advances only if onChoice is
         * invoked.
         */
        fun onFertilityDateSet(user: User?, onChoice: () -> Unit)
        /**
         * Same contract as onFertilityDateSet, for when no date is given.
         */
        fun onNotSure(user: User, onChoice: () -> Unit)
    }

    companion object {

        /**
         * Argument key that onCreate reads the serialized User from.
         */
        const val USER = "USER"

        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment [OnboardingTreatmentDateFragment].
         */
        fun newInstance() =
                OnboardingTreatmentDateFragment()
    }
}
