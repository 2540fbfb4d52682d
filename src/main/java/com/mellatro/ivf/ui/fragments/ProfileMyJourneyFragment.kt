/*
 * Shows the user's IVF journey timeline, or a countdown to a future treatment start, and lets the
 * user change that start date and set a reminder alarm. Each onStart calls reloadData, which sets
 * up the list, the edit buttons and the reminder switch, then puts the stored start date into
 * fertilityStartDate. The observer registered in onViewCreated reacts to that date. For a future
 * date it runs a countdown overlay. Otherwise it calls getUserJourney, which loads nodes from
 * UserJourneyViewModel, filters them by the start date and hands them to handleJourneyAdapter.
 * Changes to timeInMillis schedule or cancel an alarm broadcast to TreatmentReminderReceiver.
 * Overscrolling the list reveals the future journey steps.
 */
package com.mellatro.ivf.ui.fragments

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.DatePickerDialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.adapter.ProfileJourneyAdapter
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.profilejourney.ProfileMockJourneyCompose
import com.mellatro.ivf.ui.receiver.TreatmentReminderReceiver
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.DateUtil
import com.mellatro.ivf.ui.utils.FeatureName
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.getPreference
import com.mellatro.ivf.ui.utils.USER_TYPE
import com.mellatro.ivf.ui.utils.UserServices
import com.mellatro.ivf.ui.view.CustomEdittext
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.viewmodel.JourneyEvent
import com.mellatro.ivf.ui.viewmodel.MockUserJourneyProfile
import com.mellatro.ivf.ui.viewmodel.UserJourneyProfile
import com.mellatro.ivf.ui.viewmodel.UserJourneyViewModel
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import me.everything.android.ui.overscroll.IOverScrollDecor
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

/**
 * The fields below are shared between the observers, the click listeners and the overscroll
 * callback, so they carry state across calls.
 */
class ProfileMyJourneyFragment : Fragment() {
    /**
     * Stays null until onCreate runs. Every call goes through ?. so nothing happens if it is still
     * unset.
     */
    var userJourneyViewModel: UserJourneyViewModel? = null
    /**
     * The nodes given to the adapter. getUserJourney clears this list and refills it in place, or
     * replaces it with a copy when there is no start date.
     */
    var traversedNodes: ArrayList<UserJourneyProfile> = arrayListOf()
    var outerCircleVisible = false
    var animating = false
    /**
     * Set by the overscroll listener and passed to the adapter through showJourney to decide
     * whether future steps are included.
     */
    var showFutureJourney = false
    var overScrollDirection = 0
    /**
     * Copied from each journey event.
     */
    var futureNodeIsEmpty = false
    /**
     * The treatment start date string that drives the screen. reloadData and both date pickers
     * write it, and its observer picks between the countdown overlay and the journey list.
     */
    var fertilityStartDate = MutableLiveData<String>()
    var createdDate: String? = null
    /**
     * Only one timer runs at a time. It is cancelled before a new one is made and again in
     * onDestroyView.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * Epoch milliseconds for the reminder alarm. Writing it triggers the observer that schedules
     * or cancels the alarm, and enableNotification reads it back from here.
     */
    var timeInMillis = MutableLiveData<Long>()
    /**
     * Set through setProfileMyJourneyListener. Every callback uses ?. so events are dropped while
     * it is null.
     */
    var listener: OnProfileMyJourneyFragmentInteraction? = null

    /**
     * Callbacks the host implements: list setup with the final node count, re-checking the future
     * date, and starting a free trial from the mock journey.
     */
    interface OnProfileMyJourneyFragmentInteraction {
        fun onRecyclerViewSetup(recyclerView: RecyclerView, listSize: Int)
        fun checkForFutureDate()
        fun onStartMyFreeTrialClickFromMockJourney(featureName: String)
    }

    //Lifecycle methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here so it exists before onViewCreated and onStart use it. It needs a context,
        // which is available from this point.
        userJourneyViewModel = UserJourneyViewModel(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile_my_journey, container, false)
    }

    /**
     * Can be set at any time. Callbacks fired before it is set are lost.
     */
    fun setProfileMyJourneyListener(listener: OnProfileMyJourneyFragmentInteraction) {
        this.listener = listener
    }

    /**
     * Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed. The
     * cast to MainActivity throws ClassCastException if this fragment is hosted by another
     * activity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as MainActivity).mixpanel.track(resources.getString(R.string.profile_my_journey_view))

        //Hide the top treatment view when the no-subscription layout is shown
        requireView().findViewById<View>(R.id.topViewMyTreatment).visibility =
            if (UserServices.showNoSubLayout(requireContext())) View.GONE else View.VISIBLE

        //Add observer and set layout for treatment start date if we are retrieving a future date
        fertilityStartDate.observe(viewLifecycleOwner, Observer { selectedTimeFrame: String? ->
            if (selectedTimeFrame.isNullOrEmpty() || !DateUtil.checkIfFutureDate(
                    selectedTimeFrame,
                    true
                ) || UserServices.showNoSubLayout(requireContext())
            ) {
                // This branch covers an empty date, a date DateUtil.checkIfFutureDate does not
                // report as future, and the no-subscription case. It hides the overlay, restores
                // the top view, tells the host and loads the journey.
                requireView().findViewById<View>(R.id.futureJourneyOverlay).visibility = View.GONE
                requireView().findViewById<View>(R.id.topViewMyTreatment).visibility =
                    if (UserServices.showNoSubLayout(requireContext())) View.GONE else View.VISIBLE
                listener?.checkForFutureDate()
                getUserJourney()
            } else {
                //Show the countdown overlay for a future start date
                requireView().findViewById<View>(R.id.futureJourneyOverlay).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.topViewMyTreatment).visibility = View.GONE

                //Set the date we are displaying to user to the selected start date of this IVF cycle
                requireView().findViewById<CustomTextview>(R.id.textViewFutureReminderDate)
                    .text = DateUtil.convertDateToFormat(
                    selectedTimeFrame,
                    "yyyy-MM-dd"
                )

                //Setup a timer to countdown to treatment start date
                countDownTimer?.cancel()
                // Time left is the start instant minus now. For example, a start 1 day, 2 hours, 3
                // minutes and 4 seconds away gives 93,784,000 ms. If the date has already passed,
                // the value is zero or negative.
                val countDownDate: Long = DateUtil.convertStringDateToMillis(
                    DateUtil.convertDateToLocalTime(selectedTimeFrame),
                    "yyyy-MM-dd'T'HH:mm:ssZ"
                ) - System.currentTimeMillis()
                // Ticks once per second. Each tick splits the remaining time into zero-padded day,
                // hour, minute and second parts.
                countDownTimer = object : CountDownTimer(countDownDate, 1000) {
                    @SuppressLint("SetTextI18n")
                    override fun onTick(millisUntilFinished: Long) {
                        // With 93,784,000 ms left: days = 93,784,000 / 86,400,000 = 1 ("01"),
                        // hours = 26 % 24 = 2, minutes = 1,563 % 60 = 3, seconds = 93,784 % 60 =
                        // 4.
                        val days =
                            String.format(Locale.US, "%02d", millisUntilFinished / (1000 * 60 * 60 * 24))
                        val hours =
                            String.format(Locale.US, "%02d", millisUntilFinished / (1000 * 60 * 60) % 24)
                        val minutes =
                            String.format(Locale.US, "%02d", millisUntilFinished / (1000 * 60) % 60)
                        val seconds =
                            String.format(Locale.US, "%02d", millisUntilFinished / 1000 % 60)
                        // Once less than one hour remains, the display switches from days and
                        // hours to minutes and seconds. A label is singular only when its value is
                        // exactly "01".
                        if (days == "00" && hours == "00") {
                            requireView().findViewById<CustomTextview>(R.id.textViewFutureReminderTimer)
                                ?.text = "$minutes  :  $seconds"
                            requireView().findViewById<CustomTextview>(R.id.textViewTimerFirstLabel)
                                .text = if (minutes == "01") "Minute" else "Minutes"
                            requireView().findViewById<CustomTextview>(R.id.textViewTimerSecondLabel)
                                .text = if (seconds == "01") "Second" else "Seconds"
                        } else {
                            requireView().findViewById<CustomTextview>(R.id.textViewFutureReminderTimer)
                                ?.text = "$days  :  $hours"
                            requireView().findViewById<CustomTextview>(R.id.textViewTimerFirstLabel)
                                .text = if (days == "01") "Day" else "Days"
                            requireView().findViewById<CustomTextview>(R.id.textViewTimerSecondLabel)
                                .text = if (hours == "01") "Hour" else "Hours"
                        }
                    }

                    // When the countdown ends, the overlay is hidden and the journey is loaded the
                    // same way as for a past date. The top view's visibility is not changed here.
                    override fun onFinish() {
                        requireView().findViewById<View>(R.id.futureJourneyOverlay).visibility =
                            View.GONE
                        listener?.checkForFutureDate()
                        getUserJourney()
                    }
                }
                // The previous timer was cancelled above, so only this one updates the overlay.
                countDownTimer?.start()
            }
        })
        // The emitted value is not used directly. The switch state decides the action, and
        // enableNotification reads timeInMillis.value itself.
        timeInMillis.observe(viewLifecycleOwner, Observer { timeInEpoch: Long? ->
            if (requireView().findViewById<SwitchCompat>(R.id.toggleRemindMeProfile).isChecked) {
                enableNotification()
            } else {
                disableNotification()
            }
        })
    }

    /**
     * Order matters here. Views and listeners are wired first. Setting fertilityStartDate last
     * lets its observer either start the countdown or call getUserJourney with everything already
     * in place.
     */
    fun reloadData() {
        setupRecyclerView()
        setStartDate()
        checkIfFutureDate()
        val user: User = PreferenceHelper.getUser(requireContext())
        createdDate = user.created
        fertilityStartDate.value = user.fertilityStartDate
    }

    /**
     * The start date is formatted by DateUtil.getDateInYearMonthDay before display.
     */
    private fun setProtocolNameInTopView(name: String?, date: String?) {
        Log.i("Name protocol $name")
        requireView().findViewById<CustomTextview>(R.id.textViewProtocolName).text = name
        requireView().findViewById<CustomTextview>(R.id.textViewStartDateMyTreatment).text =
            DateUtil.getDateInYearMonthDay(date, false)
    }

    /**
     * Followers get an INVISIBLE edit icon, which keeps its layout space but takes no taps. Other
     * users can open the picker.
     */
    private fun setStartDate() {
        requireView().findViewById<ImageView>(R.id.imageViewEditStartDate).visibility =
            if (PreferenceHelper.getUser(requireContext()).userType == USER_TYPE.FOLLOWER.userType) View.INVISIBLE else View.VISIBLE
        requireView().findViewById<ImageView>(R.id.imageViewEditStartDate).setOnClickListener { v: View ->
            AppUtil.pushInAnimation(v, requireContext())
            // The picker opens on today's date.
            val calendar = Calendar.getInstance()
            val mYear = calendar.get(Calendar.YEAR)
            val mMonth = calendar.get(Calendar.MONTH)
            val mDay = calendar.get(Calendar.DAY_OF_MONTH)
            val datePickerDialog = DatePickerDialog(
                requireContext(),
                R.style.OrangeDatePickerTheme,
                { view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                    requireView().findViewById<CustomTextview>(R.id.textViewStartDateMyTreatment).text =
                        "$dayOfMonth/${monthOfYear + 1}/$year"
                    val newDate = Calendar.getInstance()

                    val mYearCurrent = newDate[Calendar.YEAR]
                    val mMonthCurrent = newDate[Calendar.MONTH]
                    val mDateCurrent = newDate[Calendar.DAY_OF_MONTH]
                    val mHourCurrent = newDate[Calendar.HOUR_OF_DAY]
                    val mMinCurrent = newDate[Calendar.MINUTE]
                    val mSecondCurrent = newDate[Calendar.SECOND]


                    // Both branches set the picked day with the current hour, minute and second.
                    // The stored start is therefore the moment of picking, moved to the chosen
                    // day.
                    if (mYearCurrent == year && mMonthCurrent == monthOfYear && mDateCurrent == dayOfMonth) {
                        newDate[year, monthOfYear, dayOfMonth, mHourCurrent, mMinCurrent] =
                            mSecondCurrent
                    } else {
                        newDate[year, monthOfYear, dayOfMonth, newDate[Calendar.HOUR_OF_DAY], newDate[Calendar.MINUTE]] =
                            newDate[Calendar.SECOND]
                    }
                    // The new start is written to the view model, to preferences and to
                    // fertilityStartDate. The last write runs the observer, which shows the
                    // countdown or reloads the journey.
                    userJourneyViewModel?.updateStartDateInUserJourney(
                        DateUtil.convertDateToLocalTime(newDate.time),
                        PreferenceHelper.getCurrentJourneyId(requireContext())
                    )
                    PreferenceHelper.setFertilityStartDate(
                        requireContext(),
                        DateUtil.convertDateToLocalTime(newDate.time)
                    )
                    fertilityStartDate.value = DateUtil.convertDateToLocalTime(
                        newDate.time
                    )
                }, mYear, mMonth, mDay
            )
            datePickerDialog.show()
        }
    }

    /**
     * Wires the reminder switch and the overlay's date field. Both read fertilityStartDate.value
     * with !!, so they throw if no start date has been set.
     */
    private fun checkIfFutureDate() {
        //Manage the state of the reminder UI. it is saved in shared preferences so we need to know if it is on or off
        requireView().findViewById<SwitchCompat>(R.id.toggleRemindMeProfile).isChecked =
            PreferenceHelper.isFutureTreatmentReminder(requireContext())
        // A toggle converts the start date to epoch milliseconds and writes timeInMillis. The
        // observer on timeInMillis then reads the switch to enable or disable the alarm.
        requireView().findViewById<SwitchCompat>(R.id.toggleRemindMeProfile)
            .setOnCheckedChangeListener { compoundButton, isChecked ->
                //Get the unix time stamp of the selected start date
                val sdf = SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ssZ",
                    Locale.getDefault()
                )
                // If parsing yields null, the calendar keeps the current time, so the alarm time
                // becomes now.
                val calendarN = Calendar.getInstance()
                val mDate = sdf.parse(DateUtil.convertDateToLocalTime(fertilityStartDate.value!!))
                if (mDate != null) {
                    calendarN.time = mDate
                }
                // setValue notifies the observer even when the value is unchanged, so every toggle
                // reaches enableNotification or disableNotification.
                timeInMillis.value = calendarN.timeInMillis
            }

        //This group handles the case of changing the date of the future treatment in IVF journey
        requireView().findViewById<CustomEdittext>(R.id.editTextTreatmentStartDate)
            .setOnClickListener { v: View ->
                AppUtil.pushInAnimation(v, requireContext())

                //Create a date picker to choose a new time frame. Show the current start date
                val sdf = SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ssZ",
                    Locale.getDefault()
                )
                // The picker opens on the current start date. It falls back to today if the date
                // does not parse.
                val calendar = Calendar.getInstance()
                val mDate = sdf.parse(DateUtil.convertDateToLocalTime(fertilityStartDate.value!!))
                if (mDate != null) {
                    calendar.time = mDate
                }
                val mYear = calendar[Calendar.YEAR]
                val mMonth = calendar[Calendar.MONTH]
                val mDay = calendar[Calendar.DAY_OF_MONTH]

                // The new date is only applied after the user confirms it in a popup. Cancelling
                // leaves everything unchanged.
                val datePickerDialog = DatePickerDialog(
                    requireContext(),
                    { view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                        CustomPopupFragment.newInstance(
                            getString(R.string.confirm_edit),
                            getString(R.string.are_you_sure_custom_popup),
                            null,
                            getString(R.string.yes),
                            getString(R.string.no),
                            object : CustomPopupFragment.CustomPopupAdapter() {
                                override fun onPositiveButtonClicked() {
                                    val newDate = Calendar.getInstance()
                                    val mYearCurrent = newDate[Calendar.YEAR]
                                    val mMonthCurrent = newDate[Calendar.MONTH]
                                    val mDateCurrent = newDate[Calendar.DAY_OF_MONTH]
                                    // Picking today stores 09:00:00 today. For example, picking
                                    // today at 14:30 stores a time that has already passed. Any
                                    // other day keeps the current time of day.
                                    if (mYearCurrent == year && mMonthCurrent == monthOfYear && mDateCurrent == dayOfMonth) {
                                        newDate.set(year, monthOfYear, dayOfMonth, 9, 0, 0)
                                    } else {
                                        newDate[year, monthOfYear, dayOfMonth, newDate[Calendar.HOUR_OF_DAY], newDate[Calendar.MINUTE]] =
                                            newDate[Calendar.SECOND]
                                    }
                                    // The same writes as in setStartDate, plus timeInMillis. That
                                    // last write makes the reminder observer reschedule the alarm
                                    // at the new time when the switch is on, or cancel it when it
                                    // is off.
                                    userJourneyViewModel?.updateStartDateInUserJourney(
                                        DateUtil.convertDateToLocalTime(newDate.time),
                                        PreferenceHelper.getCurrentJourneyId(requireContext())
                                    )
                                    PreferenceHelper.setFertilityStartDate(
                                        requireContext(),
                                        DateUtil.convertDateToLocalTime(newDate.time)
                                    )
                                    fertilityStartDate.value = DateUtil.convertDateToLocalTime(
                                        newDate.time
                                    )
                                    timeInMillis.value = newDate.timeInMillis
                                    // setValue above already ran the observer, which set this text
                                    // through DateUtil. This line then overwrites it with unpadded
                                    // numbers, so month index 2 and day 7 display as "-3-7" after
                                    // the year.
                                    requireView().findViewById<CustomTextview>(R.id.textViewFutureReminderDate).text =
                                        "$year-${monthOfYear + 1}-$dayOfMonth"
                                }
                            },
                        ).show(parentFragmentManager, "TreatmentDateChange")
                    },
                    mYear, mMonth, mDay
                )
                datePickerDialog.show()
            }
    }

    /**
     * Runs on every onStart and replaces the layout manager each time.
     */
    private fun setupRecyclerView() {
        /*Vertical, reversed LinearLayoutManager that stacks from the end of the list
         * */
        val mListLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, true)
        // Together with reverse layout, adapter position 0 sits at the bottom and the list fills
        // upward from it.
        mListLayoutManager.stackFromEnd = true
        requireView().findViewById<RecyclerView>(R.id.profileJourneyRecyclerView).layoutManager =
            mListLayoutManager

        // Set up the overscroll when the no-subscription layout is not shown
        if (UserServices.showNoSubLayout(requireContext()).not()) {
            // Only subscribers get the pull gesture that reveals future steps. The no-subscription
            // layout just gets a background colour.
            setUpOverScroll()
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.journeyContainer)
                .setBackgroundResource(R.color.colorIce)
        }
    }

    //Main methods
    fun getUserJourney() {
        // Clearing first keeps repeated loads from duplicating nodes.
        traversedNodes.clear()

        val prefs: SharedPreferences = PreferenceHelper.defaultPrefs(requireContext())
        var journeyId: String?

        val userType: String? = prefs.getPreference(PreferenceHelper.KEY_USER_TYPE)
        // Patients and other user types store their journey id under different keys. journeyId!!
        // throws if the chosen key holds nothing.
        if (userType == USER_TYPE.PATIENT.userType) {
            journeyId = prefs.getPreference(PreferenceHelper.KEY_IVF_USER_JOURNEY_ID)
        } else {
            journeyId = prefs.getPreference(PreferenceHelper.KEY_IVF_USER_JOURNEY_ID_FOLLOWER)
        }

        Log.i("JourneyIdTest", "JourneyID: $journeyId")

        userJourneyViewModel?.getCurrentUserJourneyList(journeyId!!)?.observe(
            viewLifecycleOwner
        ) { event: JourneyEvent ->
            if (event.isLoading) {
                AppUtil.showLoadingDialog(requireActivity())
            } else {
                AppUtil.closeLoadingDialog(requireActivity())
                Log.i("JourneyListTest", "Nodes: " + event.traversedNodes)

                Log.i("JourneyListTest fertilityStartDate", "Nodes: " + fertilityStartDate.value)

                val mTraversedNodes: List<UserJourneyProfile>? = event.traversedNodes
                Log.i("Traversed nodes size outside of date comparison", "Nodes: " + mTraversedNodes?.size)

                //Only keep traversed nodes on or after the selected start date, plus future content
                if (!fertilityStartDate.value.isNullOrEmpty()) {
                    for (item: UserJourneyProfile in mTraversedNodes!!) {
                        Log.i("Node time stamp", item.timeStamp!!)
                        compareBetweenStringDatesForProfile(
                            DateUtil.convertDateToLocalTime(fertilityStartDate.value!!),
                            item.timeStamp!!
                        ) { result: Boolean ->
                            if (result || item.tag == "FutureContent") traversedNodes.add(item)
                        }
                    }
                    Log.i("Traversed nodes size inside of date comparison", "Nodes: " + traversedNodes.size)
                } else if (mTraversedNodes != null) {
                    // With no start date, all nodes are kept as a new list that replaces the
                    // field.
                    traversedNodes = ArrayList(mTraversedNodes)
                }
                // The first build hides future steps. The overscroll gesture later rebuilds the
                // adapter with them shown.
                handleJourneyAdapter(false)
            }

            //Set protocol name and start date
            setProtocolNameInTopView(event.protocolName, event.protocolStartDate)

            // The code below runs for loading events too. It requires futureNodeIsEmpty to be
            // non-null on every event, or !! throws.
            futureNodeIsEmpty = event.futureNodeIsEmpty!!
            Log.i("futureN: $futureNodeIsEmpty")
            // The size reported is the filtered count. On a loading event, it is the list as
            // cleared at the start of the call.
            listener?.onRecyclerViewSetup(
                requireView().findViewById(R.id.profileJourneyRecyclerView),
                traversedNodes.size
            )
        }
    }

    private fun showJourney() {
        // Rebuilds the adapter using the current value of showFutureJourney.
        handleJourneyAdapter(showFutureJourney)
    }

    /**
     * Each call builds a new adapter from the current traversedNodes and their stage-change
     * positions. The no-subscription case uses the Compose mock journey instead.
     */
    private fun handleJourneyAdapter(showFutureJourneyParam: Boolean) {
        if (UserServices.showNoSubLayout(requireContext())) {
            getMockUserJourney()
        } else {
            with(requireView().findViewById<RecyclerView>(R.id.profileJourneyRecyclerView)) {
                adapter = ProfileJourneyAdapter(
                    activity = requireActivity(),
                    showFutureJourney = showFutureJourneyParam,
                    isCurrentJourney = true,
                    stageChangePosition = getStageChangePositions(traversedNodes),
                    traversedNodes = traversedNodes,
                    profileJourneyAdapterAccess = ProfileJourneyAdapter.ProfileJourneyAdapterAccess.MyTreatment,
                    listener = object : ProfileJourneyAdapter.ProfileJourneyInteraction {
                        // The journey id is resolved the same way as in getUserJourney. Unlike the
                        // pickers, this path updates only the view model, not preferences or
                        // fertilityStartDate.
                        override fun onEditStartDate(date: String) {
                            val prefs: SharedPreferences =
                                PreferenceHelper.defaultPrefs(requireContext())
                            var journeyId: String?

                            val userType: String? = prefs.getPreference(PreferenceHelper.KEY_USER_TYPE)
                            if (userType == USER_TYPE.PATIENT.userType) {
                                journeyId = prefs.getPreference(PreferenceHelper.KEY_IVF_USER_JOURNEY_ID)
                            } else {
                                journeyId =
                                    prefs.getPreference(PreferenceHelper.KEY_IVF_USER_JOURNEY_ID_FOLLOWER)
                            }
                            userJourneyViewModel?.updateStartDateInUserJourney(date, journeyId!!)
                        }
                    },
                )
            }
        }
    }

    /**
     * isBuzzEnabled is captured by the lambda, so it keeps its value across callbacks from this
     * decorator.
     */
    private fun setUpOverScroll() {
        showFutureJourney = false
        var isBuzzEnabled = false
        OverScrollDecoratorHelper.setUpOverScroll(
            requireView().findViewById<RecyclerView>(R.id.profileJourneyRecyclerView),
            OverScrollDecoratorHelper.ORIENTATION_VERTICAL
        ).setOverScrollUpdateListener { decor: IOverScrollDecor?, state: Int, offset: Float ->
            Log.i("OffsetOverall:  $offset    State: $state")
            // The arrow fades in with the pull distance. An offset of 80 gives alpha 0.5, 160
            // gives 1.0, and larger pulls go above 1.
            val alpha: Float = offset / 160
            requireView().findViewById<ImageView>(R.id.imageViewScrollDown).alpha = alpha

            //Haptic feedback on overscroll to indicate that user action was registered
            if (offset >= 0.0f && !showFutureJourney && alpha >= 1) {
                if (!isBuzzEnabled) {
                    AppUtil.pushInAnimation(
                        requireView().findViewById(R.id.imageViewScrollDown),
                        requireContext()
                    )
                    isBuzzEnabled = !isBuzzEnabled
                }
                showFutureJourney = true
            }

            //Used to track the history of swipe. If it previously did not reach the top state, showFutureJourney is turned off
            //If its already on and gets to the 3rd state again. this will trigger the animation and show the rest of the journey
            showFutureJourney = showFutureJourney && state == 3
            // The reveal fires only when the offset returns to 0 while still in state 3 with the
            // flag armed. The line above clears the flag as soon as the state is anything else,
            // which cancels the reveal for that drag.
            if (offset == 0.0f && state == 3 && showFutureJourney) {
                (activity as MainActivity).mixpanel.track(resources.getString(R.string.journey_future_steps_swiped))
                requireView().findViewById<ImageView>(R.id.imageViewScrollDown).alpha = 0.0f
                isBuzzEnabled = false

                //Remember that the future journey has been shown
                PreferenceHelper.setIsFutureJourneyShown(
                    requireContext(),
                    true
                )

                //Show the rest of the user journey
                showJourney()
            } else if (offset == 0.0f) {
                // Resets the one-animation-per-drag guard so the next pull can play it again.
                isBuzzEnabled = false
            }
        }
    }

    /**
     * Returns the indices where a node's stage differs from the one before it. previousStage
     * starts at 0, so the first node counts unless its stage is 0. For example, stages [1,1,2,2,3]
     * give [0,2,4], [0,0,1] gives [2], and null gives an empty list.
     */
    private fun getStageChangePositions(
        traversedNodes: List<UserJourneyProfile>?
    ): List<Int> {
        val stageChangePositions: MutableList<Int> = ArrayList<Int>()
        if (traversedNodes != null) {
            var previousStage = 0
            for (i in traversedNodes.indices) {
                val stage: Int = traversedNodes[i].stage
                if (previousStage != stage) stageChangePositions.add(i)
                previousStage = stage
            }
        }
        return stageChangePositions
    }

    /**
     * Same logic as getStageChangePositions, applied to the mock nodes.
     */
    private fun getStageChangePositionsForMock(
        traversedNodes: List<MockUserJourneyProfile>?
    ): List<Int> {
        val stageChangePositions: MutableList<Int> = ArrayList<Int>()
        if (traversedNodes != null) {
            var previousStage = 0
            for (i in traversedNodes.indices) {
                val stage: Int = traversedNodes[i].stage
                if (previousStage != stage) stageChangePositions.add(i)
                previousStage = stage
            }
        }
        return stageChangePositions
    }

    /**
     * Calls work exactly once and synchronously. It passes true when the first date is at or
     * before the second, and false if either string is empty. Each string is parsed with the
     * format DateUtil.getDateFormat picks for it, so strings in different formats are compared as
     * instants. SimpleDateFormat.parse throws ParseException on text it cannot read.
     */
    private fun compareBetweenStringDatesForProfile(
        firstDate: String,
        secondDate: String,
        work: (Boolean) -> Unit
    ) {
        val stringDate: String = firstDate
        val comparisonStringDate: String = secondDate
        if (!stringDate.isEmpty() && !comparisonStringDate.isEmpty()) {
            val stringDateFormat: SimpleDateFormat = DateUtil.getDateFormat(stringDate)
            val comparisonStringDateFormat: SimpleDateFormat =
                DateUtil.getDateFormat(comparisonStringDate)
            val isValid: Boolean =
                stringDateFormat.parse(stringDate).before(comparisonStringDateFormat.parse(comparisonStringDate)) || stringDateFormat.parse(
                    stringDate
                ) == comparisonStringDateFormat.parse(comparisonStringDate)
            work(isValid)
        } else work(false)
    }

    /**
     * Saves the reminder as off. FLAG_NO_CREATE makes getBroadcast return null when no matching
     * intent exists, in which case there is nothing to cancel. The request code and target
     * receiver match enableNotification, so this finds the intent that method created.
     */
    private fun disableNotification() {
        PreferenceHelper.isFutureTreatmentReminder(
            requireContext(),
            false
        )
        //Cancel old reminder broadcasts
        val alarmIntent = Intent(context, TreatmentReminderReceiver::class.java)
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            9901, alarmIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_NO_CREATE
        )
        if (pendingIntent != null) {
            pendingIntent.cancel()
            val alarmmanager =
                requireContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmmanager.cancel(pendingIntent)
        }
    }

    /**
     * FLAG_UPDATE_CURRENT reuses the single intent for this request code. Setting an alarm with
     * the same PendingIntent replaces any earlier one, so at most one reminder is pending.
     * FLAG_IMMUTABLE is only passed from API level M upward.
     */
    private fun enableNotification() {
        PreferenceHelper.isFutureTreatmentReminder(
            requireContext(),
            true
        )
        val alarmIntent = Intent(context, TreatmentReminderReceiver::class.java)
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getBroadcast(
                context,
                9901,
                alarmIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        } else {
            PendingIntent.getBroadcast(
                context,
                9901,
                alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        val alarmClockInfo =
            requireContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The indexed assignment calls AlarmManager.set with a wall-clock, device-waking time.
        // timeInMillis must already hold a value or !! throws. The system may deliver the alarm
        // later than requested.
        alarmClockInfo[AlarmManager.RTC_WAKEUP, timeInMillis.value!!] = pendingIntent
    }

    /**
     * Each emitted mock list initialises the Compose view with its stage-change positions. The
     * list must be non-null. A free-trial tap is forwarded to the host with the IvfJourney feature
     * name.
     */
    private fun getMockUserJourney() {
        userJourneyViewModel?.getMockUserJourney()?.observe(
            viewLifecycleOwner
        ) { mockJourneyList: List<MockUserJourneyProfile>? ->
            ProfileMockJourneyCompose().init(
                viewLifecycleOwner,
                requireView().findViewById<ComposeView>(R.id.composeViewProfileJourney),
                mockJourneyList!!,
                getStageChangePositionsForMock(
                    mockJourneyList
                )
            ) { listener?.onStartMyFreeTrialClickFromMockJourney(FeatureName.IvfJourney.featureName) }
        }
    }

    override fun onDestroyView() {
        // Ticks and onFinish call requireView, which throws once the view is gone, so the timer is
        // stopped first.
        countDownTimer?.cancel()
        super.onDestroyView()
    }

    override fun onStart() {
        // Runs on every start, so returning to this fragment reloads the date, the reminder state
        // and the journey. The view already exists at this point because onViewCreated came first.
        reloadData()
        super.onStart()
    }
}
