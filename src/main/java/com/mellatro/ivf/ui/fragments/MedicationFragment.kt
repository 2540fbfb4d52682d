/*
 * Shows a patient's or follower's medications for one day, with a horizontal calendar that marks
 * the days covered by active prescriptions and a progress bar for doses taken. onViewCreated
 * builds the calendar from the view model's active prescriptions, then populateData starts the
 * stats observers and binds the percent LiveData to the progress bar. Picking a calendar day loads
 * that day's entries through MedicineViewModel, creating daily entries when none exist, and
 * addUserMedicationsToShowInList appends them to todaysMedication, rebuilds both adapters and
 * refreshes the view, stats and list mode. Taking, un-taking, reminder toggles and deletions write
 * through the view model and then rerun updateMedicationStats so the counts and percent follow.
 * Several calls cast the host activity to MainActivity, and edits go to an
 * OnFragmentInteractionListener when the host implements one.
 */
package com.mellatro.ivf.ui.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.adapter.EditMedicationListAdapter
import com.mellatro.ivf.ui.adapter.UserListMedicationListAdapter
import com.mellatro.ivf.ui.model.CalendarData
import com.mellatro.ivf.ui.model.Prescription
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.model.UserMedication
import com.mellatro.ivf.ui.repository.MedicineRepository
import com.mellatro.ivf.ui.repository.UserRepository
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.BottomNavAnimationUtils
import com.mellatro.ivf.ui.utils.CustomCalendarUtil
import com.mellatro.ivf.ui.utils.IVFDateUtils
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.MEDICINE_FREQUENCY_TYPE
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.USER_TYPE
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.viewmodel.MedicineViewModel
import com.mixpanel.android.mpmetrics.MixpanelAPI
import io.realm.Realm
import kotlinx.android.synthetic.main.fragment_medication.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * A simple [Fragment] subclass.
 * Use the [MedicationFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MedicationFragment : Fragment(), EditMedicationListAdapter.DeleteButtonClickedListener,
    UserListMedicationListAdapter.UserListMedicationUpdate, CustomCalendarUtil.CustomCalendarCallBack {

    var prescriptions: List<Prescription>? = null

    private var param1: String? = null
    private var param2: String? = null
    /**
     * Set in onAttach only when the host implements OnFragmentInteractionListener and cleared in
     * onDetach; the edit paths dereference it with !!, so they expect such a host.
     */
    private var listener: OnFragmentInteractionListener? = null

    /**
     * Created on the first calendar data by setCalendarDate and given later data through
     * notifyDataChanges; its selectedDate decides whether showMedicationTakenProgress uses today's
     * list or a query for another day.
     */
    var customCalendarUtil: CustomCalendarUtil? = null
    var medicineViewModel: MedicineViewModel? = null
    /**
     * Tracks which adapter switchMode bound: false with the list adapter, true with the edit
     * adapter.
     */
    var isEdit = false
    var isEditFromMedDetail = false
    /**
     * Set true by showEmptyView and back to false by updateViewBasedOnMedicineList when the day
     * has entries.
     */
    var medicationEmpty = false
    /**
     * Filled by the first observer in updateMedicationStats from the view model's totals result
     * and shown in the three count text views.
     */
    private var totalMedicationsTaken: Long = 0
    private var totalMedicationsTakenTodays: Long = 0
    private var totalTodaysMedication: Long = 0
    var listAdapter: UserListMedicationListAdapter? = null
    var editAdapter: EditMedicationListAdapter? = null
    /**
     * Percentage of the shown day's medications marked taken; it can exceed 100, and the observer
     * in populateData caps what the progress bar shows at 100.
     */
    private var percent: MutableLiveData<Int> = MutableLiveData()
    /**
     * Kept so the next updateMedicationStats call can detach the observers it registered before.
     */
    private var todaysAndTotalLiveData: LiveData<*>? = null
    private var takenMedNamesLiveData: LiveData<*>? = null
    val medications = ArrayList<UserMedication>()
    /**
     * Distinct names of taken medications, collected across every emission and only ever added to
     * here; the whole list is sent as one analytics people property.
     */
    val takenMeds: MutableList<String> = ArrayList()
    /**
     * Entries shown for the selected day; cleared when the day changes, appended by
     * addUserMedicationsToShowInList, and handed to both adapters when showTodaysMedicineList
     * rebuilds them.
     */
    var todaysMedication: MutableList<UserMedication>? = ArrayList()
    var journeyId = ""


    /**
     * Reads the flag stored by newInstance and creates a MedicineViewModel scoped to this
     * fragment, its repository built on the default Realm instance and the fragment's context.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Seeds the percent so the observer in populateData first shows an empty bar before any
        // stats arrive.
        this.percent.value = 0
        if (arguments != null) {
            isEditFromMedDetail = requireArguments().getBoolean(PARAM_ISEDITFROMMEDDETAIL)
        }
        // Using this fragment as the owner keeps the same MedicineViewModel for as long as the
        // fragment lives.
        medicineViewModel = ViewModelProvider(
            this,
            MedicineViewModel.MedicineViewModelFactory(
                MedicineRepository.getInstance(
                    Realm.getDefaultInstance(),
                    requireContext()
                )
            )
        )
            .get(MedicineViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_medication, container, false)
    }

    /**
     * The calendar observer and the layout manager are set up before populateData starts the stats
     * observers, and follower users get the container disabled before any data arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateCustomCalendar()
        todaysMedicationRecyclerView.layoutManager = LinearLayoutManager(context)
        todaysMedicationRecyclerView.hasFixedSize()
        todaysMedicationRecyclerView.isNestedScrollingEnabled = false
        handleClickListeners()
        handleFollowerAndPatientScenarioInUI()
        populateData()
    }

    /**
     * Builds the list of days shown by the horizontal calendar and, from the active prescriptions,
     * marks which days fall in a prescription's range. Each Date keeps the current time of day,
     * since both calendars start from Calendar.getInstance and only date fields change. Example:
     * if the 1st of the month is a Monday, setting the weekday leaves it in place, the month is
     * unchanged, and the first calendar day becomes 21 days before the 1st.
     */
    fun populateCustomCalendar() {
        val dates = HashMap<Date, Boolean>()
        val prescriptionDates = HashMap<Prescription, List<Date>>()
        val calendarDates = ArrayList<Date>()

        // Start: Monday of the month's first week, moved 21 days back
        val calendar = Calendar.getInstance()
        val currentMonth = calendar[Calendar.MONTH]
        val currentYear = calendar[Calendar.YEAR]
        val calendarStart = Calendar.getInstance()
        calendarStart[Calendar.MONTH] = currentMonth
        calendarStart[Calendar.YEAR] = currentYear
        calendarStart[Calendar.DAY_OF_MONTH] = 1
        val dateStart = calendarStart.time
        calendarStart[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
        if (calendarStart[Calendar.MONTH] <= currentMonth) {
            calendarStart.add(Calendar.DATE, -21)
        }
        // End: Sunday around the month's last week, moved 21 days forward
        val calendarEnd = Calendar.getInstance()
        // For December, month index 12 is rolled by the lenient Calendar into January of the next
        // year when time is read below.
        calendarEnd[Calendar.MONTH] = currentMonth + 1
        calendarEnd[Calendar.YEAR] = currentYear
        calendarEnd[Calendar.DAY_OF_MONTH] = 1
        val dateEnd = calendarEnd.time
        calendarEnd[Calendar.DAY_OF_MONTH] = -1
        calendarEnd[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY
        if (calendarEnd[Calendar.MONTH] != currentMonth + 1) {
            calendarEnd.add(Calendar.DATE, 21)
        }
        val beforeDate = calendarStart.time
        val endDate = calendarEnd.time
        // Adds one Date per day from the start up to, but not including, the end.
        while (calendarStart.before(calendarEnd)) {
            calendarDates.add(calendarStart.time)
            calendarStart.add(Calendar.DATE, 1)
        }
        // Appends the end day itself when the count is not a whole number of weeks; at most one
        // day is added, so for example 48 days become 49, seven full weeks.
        if (calendarDates.size % 7 != 0) {
            calendarDates.add(calendarStart.time)
        }
        // The dates and prescriptionDates maps are created outside this observer, so marks from
        // earlier emissions of the same LiveData stay; with no active prescriptions CalendarData
        // is still sent with empty maps so the calendar days appear.
        medicineViewModel?.getAllActivePrescriptions()?.observe(viewLifecycleOwner) { prescriptions ->
            if (prescriptions != null && prescriptions.isNotEmpty()) {
                var startDate: Date? = null
                var prescriptionEndDate: Date? = null
                for (prescription in prescriptions) {
                    // Prescriptions without times to take get no calendar marks and no entry in
                    // prescriptionDates.
                    if (prescription.timeToTake.isNullOrEmpty()) {
                        continue
                    }
                    // A prescription counts as open-ended when the skip flag is set or there is no
                    // end date. A null flag counts as not set.
                    val isEndDateSkipped = prescription.isEndDateSkipped == true || prescription.endDate == null
                    if (prescription.startDate != null){
                        // Date.compareTo yields -1, 0 or 1, so these branches clamp the drawn
                        // start: a prescription that began on or before the calendar's first day
                        // is drawn from that first day, a later one from its own start date.
                        when(prescription.startDate!!.compareTo(beforeDate)){
                            -1, 0->{
                                startDate = beforeDate
                            }
                            1->{
                                startDate = prescription.startDate
                            }
                        }
                        val frequency = prescription.frequency
                        // The end depends on frequency, as worked out in getPrescriptionEndDate;
                        // frequency!! expects every prescription with a start date to carry a
                        // frequency.
                        prescriptionEndDate = getPrescriptionEndDate(frequency!!, isEndDateSkipped, prescription.endDate, prescription.startDate, endDate)
                    }
                    val dateList: MutableList<Date> = ArrayList()
                    // Each calendar day inside the range, as judged by IVFDateUtils.isAfter and
                    // isBefore, is marked in dates and added to this prescription's own day list.
                    for (date in calendarDates) {
                        if (startDate != null && IVFDateUtils.isAfter(date, startDate!!) && IVFDateUtils.isBefore(
                                date,
                                prescriptionEndDate!!
                            )
                        ) {
                            if (dates.containsKey(date) && dates[date]!!) {
                                dates[date] = true
                            } else {
                                dates[date] = true
                            }
                            if (dates[date]!!) {
                                dateList.add(date)
                            }
                        }
                    }
                    prescriptionDates[prescription] = dateList
                }
            }
            // CalendarData carries every shown day, the marked days and each prescription's days
            // to the calendar helper.
            setCalendarDate(CalendarData(calendarDates, dates, prescriptionDates))
        }

    }

    /**
     * Creates the calendar helper on the first call with this fragment as its callback, and sets
     * up the horizontal calendar only if calendarRecyclerView is found in the activity's views;
     * later calls just pass the new data to the existing helper.
     */
    fun setCalendarDate(calendarData: CalendarData) {
        Log.i("CalendarData $calendarData")
        if (customCalendarUtil == null) {
            Log.i("CustomCalendarutil is null")
            customCalendarUtil = CustomCalendarUtil(requireActivity(), calendarData, this)
            if (activity?.findViewById<RecyclerView>(R.id.calendarRecyclerView) != null) customCalendarUtil?.setupCustomHorizontalCalendar()
        } else {
            Log.i("CustomCalendarutil is not null")
            customCalendarUtil?.notifyDataChanges(calendarData)
        }
    }

    /**
     * Gives the last day a prescription is drawn on the calendar. A daily prescription runs to the
     * calendar's end when open-ended, else to its own end date; any other frequency ends at its
     * start date. Example: daily, start on the 3rd, end on the 10th, not skipped gives the 10th;
     * the same dates with another frequency give the 3rd. The frequency match here is
     * case-sensitive, unlike the one in onDateSelectedFromCalendar.
     */
    fun getPrescriptionEndDate(
        frequencyType: String,
        isEndDateSkipped: Boolean,
        prescriptionEndDate: Date?,
        prescriptionStartDate: Date?,
        calendarEndDate: Date?
    ): Date? {
        return if (frequencyType == MEDICINE_FREQUENCY_TYPE.DAILY.frequency) {
            if (isEndDateSkipped) {
                calendarEndDate
            } else {
                prescriptionEndDate
            }
        } else {
            prescriptionStartDate
        }
    }


    /**
     * Starts the stats observers on the main thread, where LiveData.observe must be called, and
     * binds percent to the progress bar once the fragment reaches CREATED.
     */
    fun populateData() {
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                updateMedicationStats()
            }
        }
        lifecycleScope.launchWhenCreated {
            this@MedicationFragment.percent.observe(viewLifecycleOwner) { percentage ->
                if (percentage > 100) {
                    medicationProgressbar?.setPercentage(100)
                } else {
                    medicationProgressbar?.setPercentage(percentage)
                }
            }
        }

    }

    /**
     * Registers two observers: one copies the view model's totals into the counters, the text
     * views, percent and an analytics property; the other collects the names of taken medications.
     * The catches cover the !! on the view model and viewLifecycleOwner, which throws
     * IllegalStateException when the fragment has no view.
     */
    fun updateMedicationStats() {
        try {
            // Each call replaces the observers registered by the previous call, and this method is
            // called again after every change.
            todaysAndTotalLiveData?.removeObservers(viewLifecycleOwner)
            takenMedNamesLiveData?.removeObservers(viewLifecycleOwner)
            medicineViewModel!!.getTodaysAndTotalUserMedications().also { todaysAndTotalLiveData = it }.observe(viewLifecycleOwner) { result ->
                totalMedicationsTaken = result.totalMedicationsTaken
                totalMedicationsTakenTodays = result.totalMedicationsTakenToday
                totalTodaysMedication = result.totalMedicationsOfToday
                textViewMedTakenTotal.text = totalMedicationsTaken.toString()
                textviewMedTakenToday.text = totalMedicationsTakenTodays.toString()
                textviewMed.text = totalTodaysMedication.toString()
                // The percent uses today's taken count against the size of todaysMedication,
                // unless another calendar day is selected.
                showMedicationTakenProgress(totalMedicationsTakenTodays.toInt())
                mixpanel?.people?.set(
                    resources.getString(R.string.number_of_meds_taken_all_cycles),
                    totalMedicationsTaken.toString()
                )
            }
            medicineViewModel!!.getUserMedicationByNameOfTakenMed().also { takenMedNamesLiveData = it }.observe(viewLifecycleOwner) { takenUserMedNames ->
                if (takenUserMedNames.isNotEmpty()) {
                    // Entries without a medication add no name but still resend the property; it
                    // is sent once per entry with the whole list so far, for example "[A, B]".
                    for (takenMed in takenUserMedNames) {
                        if (takenMed.medication != null) {
                            val medName = takenMed.medication!!.name
                            Log.i("takenMed $medName")
                            if (!takenMeds.contains(medName)) {
                                takenMeds.add(medName)
                            }
                        }
                        val takenMedTrackProperty = JSONObject()
                        takenMedTrackProperty.put(
                            getString(R.string.track_taken_medication_name),
                            takenMeds.toString()
                        )
                        mixpanel?.people?.set(takenMedTrackProperty)
                    }
                }
            }
        } catch (exception: NullPointerException) {
            exception.printStackTrace()
        } catch (exception: IllegalStateException){
            exception.printStackTrace()
        }
    }

    /**
     * Sets percent for the progress bar. When the calendar's selected day differs from today by
     * AppUtil.formatDate, it ignores takenToday and divides that day's taken count by that day's
     * entry count, both queried from the view model; otherwise it uses takenToday against
     * todaysMedication. Integer division truncates: 2 taken of 3 gives 66.
     */
    private fun showMedicationTakenProgress(takenToday: Int) {
        try {
            val selectedDate = customCalendarUtil?.selectedDate
            if(selectedDate != null){
                val currentDate = Calendar.getInstance().time
                if(AppUtil.formatDate(currentDate) != AppUtil.formatDate(selectedDate)){
                    // Each call registers new observers for the selected day; if that day has no
                    // entries the percent keeps its previous value.
                    medicineViewModel?.getUserMedicinesByDate(selectedDate)?.observe(viewLifecycleOwner) { userMedications->
                        val todayMedicationCount = userMedications.size
                        medicineViewModel?.getTakenMedicationsByDate(selectedDate)?.observe(viewLifecycleOwner) { takenCount->
                            if(todayMedicationCount != 0){
                                percent.value = (takenCount * 100) / todayMedicationCount
                            }
                        }
                    }
                    return
                }
            }
            // An empty or null todaysMedication gives 0 instead of dividing by zero.
            percent.value =
                if (todaysMedication.isNullOrEmpty()) 0 else takenToday * 100 / todaysMedication!!.size
        } catch (exception: NullPointerException) {
            exception.printStackTrace()
        } catch (exception: IllegalStateException){
            exception.printStackTrace()
        }
    }

    private fun handleClickListeners() {
    }

    /**
     * For follower users, disables the whole container except the go-to-today button, hides the
     * empty-state group and fills the no-medications text with the parent's name in both
     * placeholders. The name comes from UserRepository, while the user type comes from preferences
     * through currentUser.
     */
    private fun handleFollowerAndPatientScenarioInUI() {
        Log.i("UserTypeTesting", "UserType: " + currentUser?.userType)
        if (currentUser?.userType == USER_TYPE.FOLLOWER.userType) {
            enableDisableView(fragmentMedicationContainer, false)
            groupEmptyMedsView.visibility = View.GONE
            var user: User? = UserRepository.getUser()
            textViewCurveNoMedications.text =
                String.format(
                    getString(R.string.has_not_added_any_drugs),
                    user?.parent?.name,
                    user?.parent?.name
                )
        }
    }

    /**
     * Clears the shown list and appends the given day's entries on each emission; every call adds
     * another observer.
     */
    fun loadUserMedicationsByDate(date: Date) {
        todaysMedication!!.clear()
        medicineViewModel!!.getUserMedicinesByDate(date)
            .observe(viewLifecycleOwner) { userMedications ->
                addUserMedicationsToShowInList(
                    userMedications
                )
            }
    }

    /**
     * Rebuilds both adapters over todaysMedication. The edit adapter's item click returns to list
     * mode and asks the host to edit that entry with isEditFromMedDetail false.
     */
    private fun showTodaysMedicineList() {
        try {
            listAdapter =
                UserListMedicationListAdapter(
                    activity as Context, todaysMedication!!, currentUser?.userType, this
                )
            editAdapter = EditMedicationListAdapter(
                activity as Context, todaysMedication!!,
                this,
                { userMedication: UserMedication ->
                    switchMode("list")
                    listener!!.onTodaysMedicationEdit(userMedication, false)
                }
            )
            // Stable ids are set on the fresh adapters before switchMode attaches one;
            // RecyclerView.Adapter rejects this change once observers are registered.
            listAdapter!!.setHasStableIds(true)
            editAdapter!!.setHasStableIds(true)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Chooses between the list layout and the empty state from todaysMedication and refreshes
     * whichever adapter is bound; the screen-view analytics fire only while MainActivity's
     * currentPage is 1.
     */
    fun updateViewBasedOnMedicineList() {
        Log.i("MedicationToday " + todaysMedication?.size)
        if (todaysMedication != null && todaysMedication!!.isNotEmpty()) {
            Log.i("Both list not empty")
            showTodaysMedicationOnly()
            if ((activity as MainActivity).currentPage == 1) {
                mixpanel?.track(resources.getString(R.string.med_added_view))
            }
            medicationEmpty = false
        } else {
            Log.i("Both list empty")
            showEmptyView()
            if ((activity as MainActivity).currentPage == 1) {
                mixpanel?.track(resources.getString(R.string.no_med_added_view))
            }
        }
        todaysMedicationRecyclerView.adapter?.notifyDataSetChanged()
    }

    private fun showOnlyFutureMedicineView() {
        linearLayoutMedContainer.visibility = View.GONE
        textviewMedTitle.visibility = View.GONE
        linearLayoutTodayMedContainer.visibility = View.GONE
        linearLayoutMaskContainer.visibility = View.GONE
        groupEmptyMedsView.visibility = View.GONE
        imageViewNoMedAddedFirst.visibility = View.GONE
        imageViewNoMedAddedSecond.visibility = View.GONE
        mixpanel?.track(resources.getString(R.string.med_added_view))
    }

    /**
     * Shows the empty state; the group with the empty-meds prompt stays hidden for followers,
     * matching handleFollowerAndPatientScenarioInUI.
     */
    private fun showEmptyView() {
        medicationEmpty = true
        try {
            linearLayoutMedContainer.visibility = View.GONE
            linearLayoutMaskContainer.visibility = View.VISIBLE
            textviewMedTitle.visibility = View.GONE
            groupEmptyMedsView.visibility =
                if (currentUser?.userType != USER_TYPE.FOLLOWER.userType) View.VISIBLE else View.GONE
            imageViewNoMedAddedFirst.visibility = View.VISIBLE
            imageViewNoMedAddedSecond.visibility = View.VISIBLE
        } catch (e: NullPointerException) {
            // Views are missing once the fragment's view is gone
        }
    }

    /**
     * Shows the list containers and hides the start-tracking texts and no-medication images; the
     * title stays hidden here as it does in the empty state.
     */
    private fun showTodaysMedicationOnly() {
        linearLayoutMedContainer.visibility = View.VISIBLE
        linearLayoutTodayMedContainer.visibility = View.VISIBLE
        linearLayoutMaskContainer.visibility = View.GONE
        textviewMedTitle.visibility = View.GONE
        textViewStartTrackingOne.visibility = View.GONE
        textViewStartTrackingTwo.visibility = View.GONE
        imageViewNoMedAddedFirst.visibility = View.GONE
        imageViewNoMedAddedSecond.visibility = View.GONE
    }

    /**
     * Any mode other than "list" binds the edit adapter and its title. The "list" case also runs
     * the bottom navigation's medicationEdit animation with the pager adapter, which needs the
     * host to be MainActivity.
     */
    fun switchMode(mode: String) {
        val edit = mode == "list"
        if (edit) {
            BottomNavAnimationUtils(requireActivity() as MainActivity)
                .medicationEdit((requireActivity() as MainActivity).pagerAdapter)
            isEdit = false
            textviewMedTitle.setText(R.string.todays_medications)
            todaysMedicationRecyclerView.adapter = listAdapter
        } else {
            isEdit = true
            textviewMedTitle.setText(R.string.select_medication_toedit_text)
            todaysMedicationRecyclerView.adapter = editAdapter
        }
        todaysMedicationRecyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Does nothing until setCalendarDate has created the calendar helper.
     */
    fun scrollToParticularDate(date: Date) {
        customCalendarUtil?.scrollToParticularDate(date)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Shows the edit/delete popup for a daily entry, with the medicine name looked up for the
     * "sv_SE" locale when the app locale is "sv" (case-insensitive) and for "en" otherwise.
     */
    override fun onDailyMedicineDeleteIconClicked(position: Int, userMedication: UserMedication) {
        val editLocale =
            if (AppUtil.getAppLocale(requireContext()).equals("sv", false)) "sv_SE" else "en"
        val medicineName =
            AppUtil.getMedicineByLocale(userMedication.medication!!, editLocale).medicineName
        EditDeleteMedFragment.newInstance(medicineName,
            object : EditDeleteMedFragment.CustomButtonPopupCallback {
                override fun onDeleteButtonClick() {
                    // When the delete flag is written, the observer pops the fragment back stack
                    // and then rebuilds the calendar, list mode, stats and the entry's day list,
                    // in that order.
                    val observable = medicineViewModel!!.setDeleteFlagInPrescription(
                        userMedication.prescription!!
                    )
                    observable.observe(viewLifecycleOwner) {
                        parentFragmentManager.popBackStack()
                        populateCustomCalendar()
                        switchMode("list")
                        updateMedicationStats()
                        loadUserMedicationsByDate(
                            userMedication.timeToTake!!
                        )
                    }
                    // The analytics event is sent right away, not after the write completes;
                    // medications with a userId use one event name and the rest another, both
                    // carrying the medicine name.
                    if (userMedication.medication!!.userId != null) {
                        mixpanel?.track(
                            getString(R.string.custom_med_result_delete),
                            JSONObject().put(
                                getString(R.string.deleted_med_name_event_property),
                                userMedication.medication!!.name
                            )
                        )
                    } else {
                        mixpanel?.track(
                            getString(R.string.med_result_delete),
                            JSONObject().put(
                                getString(R.string.deleted_med_name_event_property),
                                userMedication.medication!!.name
                            )
                        )
                    }
                }

                override fun onEditButtonClick() {
                    listener!!.onTodaysMedicationEdit(userMedication, false)
                }
            })
            .show(parentFragmentManager, "editDeleteMedPopup")
    }

    /**
     * Deletes a one-time entry directly, with no popup; on completion it reloads the entry's day,
     * reruns populateData and returns to list mode. Analytics follow the same userId split as the
     * daily case.
     */
    override fun onOneTimeMedicineDeleteIconClicked(
        position: Int,
        userMedication: UserMedication
    ) {
        medicineViewModel!!.setDeleteFlagInPrescription(userMedication.prescription!!)
            .observe(viewLifecycleOwner) {
                parentFragmentManager.popBackStack()
                loadUserMedicationsByDate(
                    userMedication.timeToTake!!
                )
                populateData()
                switchMode("list")
            }
        if (userMedication.medication!!.userId != null) {
            mixpanel?.track(
                getString(R.string.custom_med_result_delete),
                JSONObject().put(
                    getString(R.string.deleted_med_name_event_property),
                    userMedication.medication!!.name
                )
            )
        } else {
            mixpanel?.track(
                getString(R.string.med_result_delete),
                JSONObject().put(
                    getString(R.string.deleted_med_name_event_property),
                    userMedication.medication!!.name
                )
            )
        }
    }

    /**
     * Null once the fragment is not added, so the ?. analytics calls are skipped then instead of
     * reaching requireActivity.
     */
    private val mixpanel: MixpanelAPI?
        private get() = if (isAdded) (requireActivity() as MainActivity).mixpanel else null

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    interface OnFragmentInteractionListener {
        /**
         * This fragment calls it with isEditFromMedDetail false, both from the edit adapter and
         * from the popup's edit button.
         */
        fun onTodaysMedicationEdit(medication: UserMedication, isEditFromMedDetail: Boolean)
        fun onComingMedicationEdit(medication: UserMedication)
        fun onMedicineDelete()
        fun onComingMedicineDelete()
        fun onMedicineAddedCompleted(isEditFromMedDetail: Boolean, prescriptionId: String)
        fun onAddMedicineClicked(isEditFromMedDetail: Boolean)
    }

    data class MedsArrayIdentifier(val position: Int, val date: Date)

    /**
     * Sets the enabled state recursively; a direct child whose id matches goToTodayButton is
     * skipped together with its subtree, so it keeps its state.
     */
    private fun enableDisableView(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        if (view is ViewGroup) {
            var i = 0
            val count = view.childCount
            while (i < count) {
                if (view.getChildAt(i).id != goToTodayButton.id) {
                    val child = view.getChildAt(i)
                    enableDisableView(child, enabled)
                }
                i++
            }
        }
    }

    /**
     * Read from preferences on every access; requireContext throws if the fragment is not
     * attached.
     */
    private val currentUser: User?
        get() = PreferenceHelper.getUser(requireContext())

    /**
     * Checking an entry writes true as the fourth update argument, refreshes stats, tracks the
     * medicine name and, when at most one taken medication exists, calls AppUtil.inAppReview.
     * Unchecking first asks for confirmation in a dialog that cannot be cancelled by back or an
     * outside touch.
     */
    @Throws(JSONException::class)
    override fun onMedicationTaken(
        userMedication: UserMedication,
        isTaken: Boolean,
        position: Int,
        holder: UserListMedicationListAdapter.ViewHolder
    ) {
        if (isTaken) {
            medicineViewModel!!.updateUserMedication(
                userMedication.id,
                null,
                null,
                true,
                null,
                null,
                null
            )
            updateMedicationStats()
            val jsonObject = JSONObject()
            jsonObject.put(
                requireContext().resources.getString(R.string.med_taken_name),
                userMedication.medication!!.name
            )
            mixpanel?.track(
                requireContext().resources.getString(R.string.med_taken_click),
                jsonObject
            )
            // This observer is added on every check, so the review check can run again on later
            // emissions.
            medicineViewModel?.getTakenMedications()?.observe(viewLifecycleOwner) { userMedications ->
                if (userMedications.size <= 1) {
                    AppUtil.inAppReview(requireActivity(), 1000L)
                }
            }
        } else {
            val confirmTakenDialog = Dialog(requireContext())
            confirmTakenDialog.setCancelable(false)
            confirmTakenDialog.setCanceledOnTouchOutside(false)
            confirmTakenDialog.setContentView(R.layout.layout_unselect_medicine_popup)
            confirmTakenDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            confirmTakenDialog.setOnCancelListener {
                // dismiss() does not invoke OnCancelListener and the dialog is not cancelable, so
                // this runs only if cancel() is called on it.
                holder.userMedTaken.isChecked = true
                updateMedicationStats()
            }
            confirmTakenDialog.findViewById<ImageView>(R.id.imageViewExitUnselectMedPopup)
                .setOnClickListener {
                    confirmTakenDialog.dismiss()
                    holder.userMedTaken.isChecked = true
                    updateMedicationStats()
                }
            confirmTakenDialog.findViewById<CustomButton>(R.id.buttonCheckedByMistake)
                .setOnClickListener {
                    AppUtil.performHapticFeedback(
                        confirmTakenDialog.findViewById<CustomButton>(R.id.buttonCheckedByMistake),
                        requireContext()
                    )
                    confirmTakenDialog.dismiss()
                    confirmTakenDialog.findViewById<ImageView>(R.id.imageViewExitUnselectMedPopup)
                        .isClickable = false
                    medicineViewModel!!.updateUserMedication(
                        userMedication.id,
                        null,
                        null,
                        false,
                        false,
                        null,
                        null
                    )
                    updateMedicationStats()
                }
            confirmTakenDialog.show()
        }
    }

    /**
     * Flips the reminder: the current state decides whether false or true goes in the sixth update
     * argument, along with the current journey id. The icon changes at once and does not wait for
     * the write.
     */
    override fun onMedicationRemind(
        userMedication: UserMedication,
        notificationEnabled: Boolean,
        holder: UserListMedicationListAdapter.ViewHolder
    ) {
        if (notificationEnabled) {
            medicineViewModel!!.updateUserMedication(
                userMedication.id,
                null,
                null,
                null,
                null,
                false,
                PreferenceHelper.getCurrentJourneyId(requireContext())
            )
            holder.userMedRemindView.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.icon_notification_disabled
            )
        } else {
            medicineViewModel!!.updateUserMedication(
                userMedication.id,
                null,
                null,
                null,
                null,
                true,
                PreferenceHelper.getCurrentJourneyId(requireContext())
            )
            holder.userMedRemindView.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.icon_notification_enabled
            )
        }
    }

    /**
     * Rebuilds the list for a day picked on the calendar from that day's prescriptions. Each
     * prescription's entries are observed and appended; for a daily prescription (frequency
     * matched ignoring case) with no entries that day, entries are created first and then queried
     * again. A prescription without a medication throws at the log call, and the catch then skips
     * the remaining prescriptions.
     */
    override fun onDateSelectedFromCalendar(selectedDate: Date, prescriptions: List<Prescription>) {
        mixpanel?.track(resources.getString(R.string.med_mini_cal_day_click))
        Log.i("onDateSelectedFromCalendar")
        Log.i("Selected Prescritpions $prescriptions")
        todaysMedication?.clear()
        prescriptions.sortedBy { it.startDate }
        for (prescription in prescriptions) {
            Log.i("Prescription id ${prescription.id}, name ${prescription.medication?.brandName}")
        }
        val selectedDateUserMedications = ArrayList<UserMedication>()
        try {
            for (prescription in prescriptions) {
                Log.i("Prescription id", prescription.medication!!.name)
                medicineViewModel?.getUserMedicinesByDateAndPrescriptionId(
                    selectedDate,
                    prescription.id
                )
                    ?.observe(viewLifecycleOwner) { userMedications ->
                        userMedications.forEach{ userMedication ->
                            Log.i("User medication in Observer id,name ${userMedication.id}, ${userMedication.medication?.name}")
                        }
                        addUserMedicationsToShowInList(userMedications)
                        Log.i("User Medications ${userMedications.size}")
                        if (userMedications.isEmpty() && prescription.frequency.equals(MEDICINE_FREQUENCY_TYPE.DAILY.frequency, true)) {
                            medicineViewModel?.createUserMedicationByPrescritpion(
                                prescription,
                                selectedDate
                            )?.observe(viewLifecycleOwner) { isCompleted ->
                                Log.i("Transaction Complete :: Medication is created $isCompleted")
                                medicineViewModel!!.getUserMedicinesByDateAndPrescriptionId(
                                    selectedDate,
                                    prescription.id
                                ).observe(viewLifecycleOwner) { medications ->
                                    addUserMedicationsToShowInList(medications)
                                }

                            }
                        }
                    }
            }
            selectedDateUserMedications.sortWith { first, second -> first.timeToTake!!.compareTo(second.timeToTake) }
            // This call passes an empty list, so it refreshes the adapters and views from whatever
            // todaysMedication holds at this point.
            addUserMedicationsToShowInList(selectedDateUserMedications)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch(e:NullPointerException){
            e.printStackTrace()
        }
    }

    private fun loadUserMedicationsByDateAndPrescriptionId(prescriptionId: String, selectedDate: Date) {
         medicineViewModel!!.getUserMedicinesByDateAndPrescriptionId(selectedDate, prescriptionId).observe(viewLifecycleOwner) {
            Log.i("Comes in user medications after being created $it")
            addUserMedicationsToShowInList(it)
        }
    }

    /**
     * For patient and follower users, appends all given entries to todaysMedication and sorts it
     * by a "HH:mm" plus dose string; for every user type it then rebuilds the adapters and
     * refreshes the view, stats and list mode.
     */
    private fun addUserMedicationsToShowInList(userMedications: List<UserMedication>){
        val listMed = ArrayList<UserMedication>()
        for(i in userMedications){
            Log.i("MedicationCheck","Medication: ${i.prescription}  Notification Enabled: ${i.notificationEnabled}  Time: ${i.timeToTake?.time}")
            if (i.medication != null) {
                listMed.add(i)
            }
        }
        if (currentUser?.userType == USER_TYPE.PATIENT.userType || currentUser?.userType == USER_TYPE.FOLLOWER.userType
        ) {
            todaysMedication!!.addAll(userMedications)

            // Hour and minute come straight from epoch milliseconds, so they are UTC, not the
            // device time zone. Example: 07:30 UTC with dose 1 gives "07:301", which sorts before
            // "13:001" for 13:00 UTC; equal times fall back to the dose text.
            todaysMedication!!.sortWith { userMedication1: UserMedication, userMedication2: UserMedication ->
                var temp1 = ""
                var temp2 = ""
                val calendar1 = Calendar.getInstance()
                calendar1.time = userMedication1.timeToTake
                temp1 =
                    "${String.format(
                        Locale.US,
                        "%02d",
                        calendar1.timeInMillis / (60 * 60 * 1000) % 24
                    )}" +
                            ":${String.format(
                                Locale.US,
                                "%02d",
                                calendar1.timeInMillis / (60 * 1000) % 60
                            )}${userMedication1.dose}"
                Log.i("Hour min 1 $temp1")
                val calendar2 = Calendar.getInstance()
                calendar2.time = userMedication2.timeToTake
                temp2 = "${String.format(
                    Locale.US,
                    "%02d",
                    calendar2.timeInMillis / (60 * 60 * 1000) % 24
                )}" +
                        ":${String.format(
                            Locale.US,
                            "%02d",
                            calendar2.timeInMillis / (60 * 1000) % 60
                        )}${userMedication2.dose}"
                temp1.compareTo(temp2) // To compare string values
            }
        }
        showTodaysMedicineList()
        updateViewBasedOnMedicineList()
        updateMedicationStats()
        switchMode("list")
    }

    /**
     * Clears the shown list and shows the empty state without rebuilding the adapters.
     */
    override fun noUserMedicinePresent(selectedDate: Date) {
        Log.i("noUserMedicinePresent")
        todaysMedication!!.clear()
        showEmptyView()
    }

    companion object {
        // Argument key for the edit-from-medication-detail flag
        val PARAM_ISEDITFROMMEDDETAIL = "isEditFromMedDetail"


        /**
         * Stores the flag under PARAM_ISEDITFROMMEDDETAIL, where onCreate reads it back.
         */
        @JvmStatic
        fun newInstance(isEditFromMedDetail: Boolean): MedicationFragment {
            val fragment = MedicationFragment()
            val args = Bundle()
            args.putBoolean(PARAM_ISEDITFROMMEDDETAIL, isEditFromMedDetail)
            Log.i("Medication fragment is called from")
            fragment.arguments = args
            return fragment
        }
    }
}
