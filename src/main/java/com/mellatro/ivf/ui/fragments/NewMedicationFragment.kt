/*
 * Drives a screen for entering a new medication schedule: a frequency kind, a day interval or a
 * set of weekdays, start and end dates, and up to three daily times. User choices from
 * bottom-sheet pickers and date and time dialogs are written into MutableLiveData fields.
 * Observers registered on the view lifecycle turn each change into label text and a fresh
 * selection on the preview calendar. Frequency changes also switch two MotionLayouts between their
 * start and end states, and their transition listeners animate the information card toward one of
 * three heights measured after the first layout pass. The Next tap is forwarded to the host
 * through OnNewMedicationFragmentInteraction.
 */
package com.mellatro.ivf.ui.fragments

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import androidx.compose.material.ExperimentalMaterialApi
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.medication.data.CustomBottomDialogData
import com.mellatro.ivf.ui.medication.enums.FrequencyTypeEnum
import com.mellatro.ivf.ui.medication.enums.SpecificDaysEnum
import com.mellatro.ivf.ui.medication.fragments.dialogs.CustomBottomDialogCompose
import com.mellatro.ivf.ui.utils.AnimationUtils
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.DateUtil
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomImageButton
import com.mellatro.ivf.ui.view.CustomTextview
import com.google.android.material.card.MaterialCardView
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import org.threeten.bp.DayOfWeek
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@ExperimentalMaterialApi
class NewMedicationFragment : Fragment() {

    /**
     * Set in onAttach only when the host context implements the interface; otherwise it stays
     * null.
     */
    var listener: OnNewMedicationFragmentInteraction? = null

    val customDialogListData = MutableLiveData(ArrayList<CustomBottomDialogData>())
    var times = 1

    /**
     * Day interval for the days-interval frequency, starting at 2. The interval picker only offers
     * keys 2 to 365, so a picked value stays in that range.
     */
    val selectedDaysIntervalCode = MutableLiveData(2)
    /**
     * Selected FrequencyTypeEnum code. The frequency picker writes it, and its observer relabels
     * the screen, redraws the preview and moves the MotionLayouts. The transition listeners also
     * read it directly to choose a card height.
     */
    val frequencyCode = MutableLiveData(0)
    /**
     * SpecificDaysEnum codes chosen in the days picker. It has no value until the first selection,
     * so its observer does not fire at startup and the preview gets an empty weekday array.
     */
    val checkedItems = MutableLiveData<IntArray>()
    /**
     * Starts at today and is only ever set to a non-null day. The start picker and the end
     * picker's minimum date both rely on that when they dereference it with !!.
     */
    val startDate : MutableLiveData<CalendarDay> = MutableLiveData(CalendarDay.today())
    /**
     * Empty until the user picks an end date, so the end picker falls back to today's calendar
     * fields and the preview ranges receive null as their end.
     */
    val endDate : MutableLiveData<CalendarDay> = MutableLiveData()


    /**
     * Implemented by the host activity so it can move on from this screen.
     */
    interface OnNewMedicationFragmentInteraction{
        fun onAddAMedNextClick()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_new_medication, container, false)

        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a host implementing the interface is kept. The Next handler dereferences listener
        // with !!, so the host must implement it.
        if(context is OnNewMedicationFragmentInteraction){
            listener = context
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Fixed tile height and width, in dp, for the preview calendar cells inside the included
        // calendar layout.
        view.findViewById<View>(R.id.includeCustomCalendar).findViewById<MaterialCalendarView>(R.id.calendarViewPreview).setTileHeightDp(
            35)

        view.findViewById<View>(R.id.includeCustomCalendar).findViewById<MaterialCalendarView>(R.id.calendarViewPreview).setTileWidthDp(
            43)

        // Transition listeners and the posted height measurements are installed before the
        // observers, so they are in place when observed frequency changes start transitions.
        setupTransitionListener()
        setupObservers()

        showPopup()


        requireView().findViewById<CustomImageButton>(R.id.imageButtonAddAMedBack).setOnClickListener {
            requireActivity().onBackPressed()
        }

        requireView().findViewById<CustomButton>(R.id.buttonNextAddAMed).setOnClickListener {
            AppUtil.performHapticFeedback(it,requireContext())
            // Haptic feedback first, then the host is told to advance.
            listener!!.onAddAMedNextClick()
        }
    }

    private fun setupObservers() {
        // Like every observer here, this runs once the view lifecycle is started if the LiveData
        // already holds a value. startDate does, so the start label and the preview are filled on
        // first display.
        startDate.observe(viewLifecycleOwner, {
            // The date string is built without zero padding, so day 5 of month 3 gives "5/3/" plus
            // the year, which is passed to DateUtil.formatDateMedication for the label.
            it?.let { it1 ->
                requireView().findViewById<CustomTextview>(R.id.textViewStartDateValue).text = DateUtil.formatDateMedication(
                    "${it1.day}/${it1.month}/${it1.year}")

            }

            calendarPreviewChanges()
        })

        // Fires only after the end picker sets a value; the preview is then redrawn with the new
        // range end.
        endDate.observe(viewLifecycleOwner, {
            it?.let { it1 ->
                requireView().findViewById<CustomTextview>(R.id.textViewEndDateValue).text = DateUtil.formatDateMedication(
                    "${it1.day}/${it1.month}/${it1.year}")
            }

            calendarPreviewChanges()
        })

        // Relabels the frequency row from the code, with unknown codes giving an empty label. It
        // then redraws the preview with the new code and moves the layouts to match it.
        frequencyCode.observe(viewLifecycleOwner, frequency@{
            requireView().findViewById<CustomTextview>(R.id.textViewFrequencyType).text =
                when (frequencyCode.value) {
                    FrequencyTypeEnum.EVERYDAY.code -> "Every day"
                    FrequencyTypeEnum.ONETIME.code -> "One time"
                    FrequencyTypeEnum.DAYSINTERVAL.code -> "Days interval"
                    FrequencyTypeEnum.SPECIFICDAYS.code -> "Specific days"
                    else -> {""}
                }

            // The new code is passed explicitly, although the default parameter reads the same
            // LiveData.
            calendarPreviewChanges(it)
            uiFilterAccordingToFrequency(it)
        })

        // Changing the interval redraws the preview using the new value.
        selectedDaysIntervalCode.observe(viewLifecycleOwner, {
            // Shows the raw stored value, which is the picker key and equals the label the user picked.
            requireView().findViewById<CustomTextview>(R.id.textViewHowOftenValue).text = "Every $it Days"

            calendarPreviewChanges()
        })

        this.requireView()?.findViewById<CustomButton>(R.id.buttonNextAddAMed)?.setOnClickListener {
            listener?.onAddAMedNextClick()
        }


        // Shows each picked day as the first three characters of its localized name, joined with
        // commas. For example, the Monday and Friday codes become "Mon, Fri" if those strings read
        // Monday and Friday. A null or empty array shows "Select Days".
        checkedItems.observe(viewLifecycleOwner, {
            requireView().findViewById<CustomTextview>(R.id.textViewDaysValue).text =
                if (it?.isNotEmpty() == true) {
                    // contentToString wraps the names as "[Mon, Fri]", and the bracket replaces
                    // below strip that to "Mon, Fri". Each day string must have at least three
                    // characters, or substring throws.
                    it.map {
                        when (it) {
                            SpecificDaysEnum.MONDAY.code ->
                                getString(R.string.textMonday).substring(0, 3)
                            SpecificDaysEnum.TUESDAY.code ->
                                getString(R.string.textTuesday).substring(0, 3)
                            SpecificDaysEnum.WEDNESDAY.code ->
                                getString(R.string.textWednesday).substring(0, 3)
                            SpecificDaysEnum.THURSDAY.code ->
                                getString(R.string.textThursday).substring(0, 3)
                            SpecificDaysEnum.FRIDAY.code ->
                                getString(R.string.textFriday).substring(0, 3)
                            SpecificDaysEnum.SATURDAY.code ->
                                getString(R.string.textSaturday).substring(0, 3)
                            SpecificDaysEnum.SUNDAY.code ->
                                getString(R.string.textSunday).substring(0, 3)
                            else -> {
                                // Codes outside SpecificDaysEnum are shown as Monday.
                                getString(R.string.textMonday).substring(0, 3)
                            }
                        }
                    }.toTypedArray().contentToString()
                        .replace("[", "").replace("]", "")
                } else {
                    "Select Days"
                }

            calendarPreviewChanges()
        })

    }

    /**
     * Each of the four known frequency codes goes to animationHandler; any other code leaves the
     * layouts as they are.
     */
    private fun uiFilterAccordingToFrequency(frequencyTypeCode : Int){
        if(frequencyTypeCode == FrequencyTypeEnum.EVERYDAY.code){
            animationHandler(frequencyTypeCode)
        }else if(frequencyTypeCode == FrequencyTypeEnum.ONETIME.code){
            animationHandler(frequencyTypeCode)
        }else if(frequencyTypeCode == FrequencyTypeEnum.DAYSINTERVAL.code){
            animationHandler(frequencyTypeCode)
        }else if(frequencyTypeCode == FrequencyTypeEnum.SPECIFICDAYS.code){
            animationHandler(frequencyTypeCode)
        }
    }

    private fun setupTransitionListener() {
        // Target heights of the card, measured once it has been laid out
        var mediInformationCloseHeight : Int? = null
        var mediInforamtionExpendedHeight : Int? = null
        var mediInforamtionExpendedNoEndDateHeight : Int? = null

        // Posting defers each read until after the card has been laid out, and all three posts are
        // queued together so they read the card in the same state. The listeners dereference these
        // heights with !!, so a transition must not start before the posts have run.
        requireView().findViewById<MaterialCardView>(R.id.containerMedicineInformation).post { mediInformationCloseHeight =
                requireView().findViewById<MaterialCardView>(R.id.containerMedicineInformation).height }

        // Expanded height adds the day-selection row and its top margin: a 300 px card with a 48
        // px row and a 16 px margin gives 364.
        requireView().findViewById<MaterialCardView>(R.id.containerMedicineInformation).post { mediInforamtionExpendedHeight =
                requireView().findViewById<MaterialCardView>(R.id.containerMedicineInformation).height + requireView().findViewById<ConstraintLayout>(R.id.rowOfDaysSelect).measuredHeight + ((requireView().findViewById<View>(R.id.rowOfDaysSelect).layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) }

        // Height without the end-date row: the same 300 px card minus a 48 px row and a 16 px
        // margin gives 236. When the row's params carry no margins, the margin counts as 0.
        requireView().findViewById<MaterialCardView>(R.id.containerMedicineInformation).post { mediInforamtionExpendedNoEndDateHeight =
                requireView().findViewById<MaterialCardView>(R.id.containerMedicineInformation).height - requireView().findViewById<ConstraintLayout>(R.id.rowOfEndDate).measuredHeight - ((requireView().findViewById<View>(R.id.rowOfEndDate).layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) }


        // Carries the intermediate card heights and is handed to
        // AnimationUtils.expandCollapseHeight. Each value it receives is written straight into the
        // card's params, and that cast requires the card's parent to be a ConstraintLayout.
        val animatedHeightData = MutableLiveData<Int>()
        animatedHeightData.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            requireView().findViewById<View>(R.id.containerMedicineInformation).let { it1 ->
                val layoutParams = it1.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.height = it
                it1.layoutParams = layoutParams
            }
        })


        // Read once at setup. Height animations use the main transition's duration less 100 ms, so
        // a 500 ms transition gives the card 400 ms.
        val animationDurationForHeight =  requireView().findViewById<MotionLayout>(R.id.motionLayoutNewAddMedication).transitionTimeMs - 100

        requireView().findViewById<MotionLayout>(R.id.motionLayoutNewAddMedication).setTransitionListener(object :
            MotionLayout.TransitionListener{
            // One-time always animates to the no-end-date height. Any other code except every day
            // animates to the expanded height when currentState equals the end id. Failing that,
            // every day, or currentState equal to the start id, gives the closed height. Each
            // animation starts from the card's current height.
            override fun onTransitionStarted(motionLayout: MotionLayout?, p1: Int, p2: Int) {
                if(frequencyCode.value != FrequencyTypeEnum.ONETIME.code){
                    if(motionLayout?.currentState == p2 && frequencyCode.value != FrequencyTypeEnum.EVERYDAY.code && frequencyCode.value != FrequencyTypeEnum.ONETIME.code){
                        AnimationUtils.expandCollapseHeight(
                            requireView().findViewById<MaterialCardView>(R.id.containerMedicineInformation).height,
                            mediInforamtionExpendedHeight!!,
                            lifecycleScope,
                            animatedHeightData,
                            animationDurationForHeight)
                    }else if(motionLayout?.currentState == p1 || frequencyCode.value == FrequencyTypeEnum.EVERYDAY.code){
                        AnimationUtils.expandCollapseHeight(
                            requireView().findViewById<MaterialCardView>(R.id.containerMedicineInformation).height,
                            mediInformationCloseHeight!!,
                            lifecycleScope,
                            animatedHeightData,
                            animationDurationForHeight)
                    }

                }else{
                    AnimationUtils.expandCollapseHeight(
                        requireView().findViewById<MaterialCardView>(R.id.containerMedicineInformation).height,
                        mediInforamtionExpendedNoEndDateHeight!!,
                        lifecycleScope,
                        animatedHeightData,
                        animationDurationForHeight)
                }
            }

            override fun onTransitionChange(motionLayout: MotionLayout?, p1: Int, p2: Int, p3: Float) {

            }

            // When the main layout settles at its start state while an interval kind is chosen, it
            // is sent straight back to its end state with the matching row shown. Because of this,
            // switching from days interval to specific days while expanded first collapses, and
            // this handler then reopens the layout with the other row.
            override fun onTransitionCompleted(motionLayout: MotionLayout?, p1: Int) {
                if(motionLayout?.currentState == motionLayout?.startState){
                    if(frequencyCode.value != FrequencyTypeEnum.EVERYDAY.code && frequencyCode.value != FrequencyTypeEnum.ONETIME.code){
                        requireView().findViewById<MotionLayout>(R.id.motionLayoutNewAddMedication).transitionToEnd()
                        requireView().findViewById<ConstraintLayout>(R.id.rowOfHowOften).visibility =
                            if(frequencyCode.value == FrequencyTypeEnum.DAYSINTERVAL.code) View.VISIBLE else View.INVISIBLE
                        requireView().findViewById<ConstraintLayout>(R.id.rowOfDaysSelect).visibility =
                            if(frequencyCode.value == FrequencyTypeEnum.SPECIFICDAYS.code) View.VISIBLE else View.INVISIBLE
                    }
                }
            }

            override fun onTransitionTrigger(
                motionLayout: MotionLayout?,
                p1: Int,
                p2: Boolean,
                p3: Float
            ) {
            }

        })


        requireView().findViewById<MotionLayout>(R.id.dateAndTimeContainer).setTransitionListener(object :
            MotionLayout.TransitionListener{
            // For the date and time container, every day with currentState at the start id
            // animates the card to the closed height. currentState at the end id animates it to
            // the no-end-date height.
            override fun onTransitionStarted(motionLayout: MotionLayout?, p1: Int, p2: Int) {
                if(motionLayout?.currentState == p1 && frequencyCode.value == FrequencyTypeEnum.EVERYDAY.code){
                    AnimationUtils.expandCollapseHeight(
                        requireView().findViewById<MaterialCardView>(R.id.containerMedicineInformation).height,
                        mediInformationCloseHeight!!,
                        lifecycleScope,
                        animatedHeightData,
                        animationDurationForHeight)
                }else if(motionLayout?.currentState == p2){
                    AnimationUtils.expandCollapseHeight(
                        requireView().findViewById<MaterialCardView>(R.id.containerMedicineInformation).height,
                        mediInforamtionExpendedNoEndDateHeight!!,
                        lifecycleScope,
                        animatedHeightData,
                        animationDurationForHeight)
                }
            }

            override fun onTransitionChange(motionLayout: MotionLayout?, p1: Int, p2: Int, p3: Float) {

            }

            override fun onTransitionCompleted(motionLayout: MotionLayout?, p1: Int) {

            }

            override fun onTransitionTrigger(
                motionLayout: MotionLayout?,
                p1: Int,
                p2: Boolean,
                p3: Float
            ) {

            }

        })
    }

    /**
     * Moves both MotionLayouts for a frequency code. One-time puts the date container at its end
     * and the main layout at its start.
     */
    private fun animationHandler(frequencyTypeCode : Int){
        if(frequencyTypeCode == FrequencyTypeEnum.ONETIME.code){
            requireView().findViewById<MotionLayout>(R.id.dateAndTimeContainer).transitionToEnd()
            requireView().findViewById<MotionLayout>(R.id.motionLayoutNewAddMedication).transitionToStart()
        }else{
            // From the main start state, an interval kind expands the main layout and resets the
            // date container. It shows only the row for that kind: the how-often row for days
            // interval, or day selection for specific days.
            if(requireView().findViewById<MotionLayout>(R.id.motionLayoutNewAddMedication).currentState == requireView().findViewById<MotionLayout>(R.id.motionLayoutNewAddMedication).startState && frequencyTypeCode != FrequencyTypeEnum.EVERYDAY.code && frequencyTypeCode != FrequencyTypeEnum.ONETIME.code){
                requireView().findViewById<MotionLayout>(R.id.motionLayoutNewAddMedication).transitionToEnd()
                requireView().findViewById<MotionLayout>(R.id.dateAndTimeContainer).transitionToStart()
                requireView().findViewById<ConstraintLayout>(R.id.rowOfHowOften).visibility =
                    if(frequencyTypeCode == FrequencyTypeEnum.DAYSINTERVAL.code) View.VISIBLE else View.INVISIBLE
                // Visible only for specific days; the first two branches both yield INVISIBLE.
                requireView().findViewById<ConstraintLayout>(R.id.rowOfDaysSelect).visibility =
                    if(frequencyTypeCode == FrequencyTypeEnum.DAYSINTERVAL.code) View.INVISIBLE
                    else if (frequencyTypeCode != FrequencyTypeEnum.SPECIFICDAYS.code) View.INVISIBLE
                    else View.VISIBLE
            }else if(requireView().findViewById<MotionLayout>(R.id.motionLayoutNewAddMedication).currentState == requireView().findViewById<MotionLayout>(R.id.motionLayoutNewAddMedication).endState || frequencyTypeCode == FrequencyTypeEnum.EVERYDAY.code){
                // Reached when the main layout is at its end state or the code is every day, and
                // both layouts return to start. If an interval kind was chosen,
                // onTransitionCompleted then reopens the main layout.
                requireView().findViewById<MotionLayout>(R.id.motionLayoutNewAddMedication).transitionToStart()
                requireView().findViewById<MotionLayout>(R.id.dateAndTimeContainer).transitionToStart()
            }
        }
    }

    /**
     * Defines the three bottom-sheet pickers locally. It then attaches them, the date and time
     * dialogs and the times-a-day counter to their views.
     */
    private fun showPopup() {

        // Options map each FrequencyTypeEnum code to the same labels the frequency observer shows.
        // The picked code is written to frequencyCode, and the current code is passed as the
        // dialog's last argument.
        fun showFrequencyPicker(){
            CustomBottomDialogCompose.newInstance(
                getString(R.string.textFrequency),
                tickEnabled = false, checkBoxEnabled = false, numberCheckerEnabled = false,
                HashMap<Int, String>().apply {
                     FrequencyTypeEnum.values().forEach {

                        val id = it.code
                        // This when has no else branch, so a new FrequencyTypeEnum constant needs
                        // a label here before the code compiles.
                        val string = when (it) {
                            FrequencyTypeEnum.EVERYDAY -> "Every day"
                            FrequencyTypeEnum.ONETIME -> "One time"
                            FrequencyTypeEnum.DAYSINTERVAL -> "Days interval"
                            FrequencyTypeEnum.SPECIFICDAYS -> "Specific days"
                        }
                        this[id] =string
                    }
                }, object : CustomBottomDialogCompose.CustomBottomDialogAdapter() {
                    override fun onSingleValueSelected(selectedOptionCode: Int, selectedOptionText: String?) {
                        frequencyCode.value = selectedOptionCode
                    }
                }, frequencyCode.value).show(childFragmentManager, "ChooserDialog")
        }

        // Multi-select picker keyed by SpecificDaysEnum code, with the full localized day names as
        // values. The previous checkedItems are passed as selectedCheckedData.
        fun showDaysPicker(){
            CustomBottomDialogCompose.newInstance(
                getString(R.string.textSpecificDays),
                tickEnabled = true, checkBoxEnabled = true,
                numberCheckerEnabled = false,
                HashMap<Int, String>().apply {
                     SpecificDaysEnum.values().forEach {
                        val keySpecificDaysEnum = it.code
                        val item = when(it){
                            SpecificDaysEnum.MONDAY -> getString(R.string.textMonday)
                            SpecificDaysEnum.TUESDAY -> getString(R.string.textTuesday)
                            SpecificDaysEnum.WEDNESDAY -> getString(R.string.textWednesday)
                            SpecificDaysEnum.THURSDAY -> getString(R.string.textThursday)
                            SpecificDaysEnum.FRIDAY -> getString(R.string.textFriday)
                            SpecificDaysEnum.SATURDAY -> getString(R.string.textSaturday)
                            SpecificDaysEnum.SUNDAY -> getString(R.string.textSunday)
                        }

                         this[keySpecificDaysEnum] = item
                    } }, object : CustomBottomDialogCompose.CustomBottomDialogAdapter() {
                    override fun onMultipleValueSelected(itemCheckedList: HashMap<Int, String>) {

                        // Setting checkedItems runs its observer at once on this thread, and that
                        // observer writes the abbreviated names. The next statement then replaces
                        // that text with the full names, so the label ends up showing full names.
                        checkedItems.value = itemCheckedList.keys.toIntArray()
                        itemCheckedList.values.toTypedArray().contentToString().replace("[", "").replace(
                            "]", ""
                        ).also { requireView().findViewById<CustomTextview>(R.id.textViewDaysValue).text = it }
                    }
                }, selectedCheckedData =  checkedItems.value).show(
            childFragmentManager,
            "ChooserDialog"
            )
        }
        // Single-choice picker for the day interval, opened with numberCheckerEnabled.
        fun showEveryDayPicker() {
            CustomBottomDialogCompose.newInstance(
                heading = "How Often?",
                tickEnabled = true,
                checkBoxEnabled = false,
                numberCheckerEnabled = true,
                (2..365).toList().let {
                    // Keys and labels are the same numbers, 2 through 365, so picking "7" stores
                    // 7.
                    HashMap<Int, String>().apply {
                        it.forEachIndexed { index, i ->
                            this[i] = i.toString()
                        }
                    }
                }, object :
                    CustomBottomDialogCompose.CustomBottomDialogAdapter() {
                    override fun onSingleValueSelected(selectedOptionCode: Int, selectedOptionText: String?) {
                        selectedDaysIntervalCode.value = selectedOptionCode
                    }
                }, selectedDaysIntervalCode.value).show(childFragmentManager, "ChooserDialog")
        }

        requireView().findViewById<CustomTextview>(R.id.textViewFrequencyType).setOnClickListener {
            showFrequencyPicker()
        }

        requireView().findViewById<CustomTextview>(R.id.textViewDaysValue).setOnClickListener {
            showDaysPicker()
        }

        requireView().findViewById<CustomTextview>(R.id.textViewHowOftenValue).setOnClickListener {
            showEveryDayPicker()
        }


        // Applies the counter's current value once, then follows each change it reports.
        timesControl(times = requireView().findViewById<com.mellatro.ivf.ui.view.TimeADayCounter>(R.id.timesADayCounter).times)
            requireView().findViewById<com.mellatro.ivf.ui.view.TimeADayCounter>(R.id.timesADayCounter).setOnCounterChanged(object :
                com.mellatro.ivf.ui.view.TimeADayCounter.TimeADayCounterInteraction {
                override fun onCounterChanged(times: Int) {
                    timesControl(times)
                }

            })



        requireView().findViewById<CustomTextview>(R.id.textViewStartDateValue).setOnClickListener {
            val calendar = Calendar.getInstance()
            // DatePicker months run from 0 to 11, while the stored CalendarDay month is one
            // higher. Choosing March reports month 2 and stores 3, and the dialog is opened with
            // the stored month minus one.
            val datePickerDialog = DatePickerDialog(
                requireContext(), R.style.SeaDatePickerTheme, { _: DatePicker, year: Int, month: Int, day: Int ->

                    startDate.value = CalendarDay.from(year, month + 1, day)
                }, startDate.value!!.year, startDate.value!!.month - 1, startDate.value!!.day)
            datePickerDialog.show()

        }

        // The end picker opens on the stored end date. When none is set, it opens on today's year,
        // month and day from Calendar.
        requireView().findViewById<CustomTextview>(R.id.textViewEndDateValue).setOnClickListener {


            val calendar = Calendar.getInstance()
            val datePickerDialog = DatePickerDialog(
                requireContext(),R.style.SeaDatePickerTheme, { _: DatePicker, year: Int, month: Int, day: Int ->
                    endDate.value = CalendarDay.from(year, month + 1, day)
                    Calendar.getInstance().set(year,month,day)
                }, endDate.value?.year ?: calendar.get(Calendar.YEAR),
                endDate.value?.month?.minus(1) ?: calendar.get(Calendar.MONTH),
                endDate.value?.day ?: calendar.get(
                    Calendar.DAY_OF_MONTH))
            // The earliest selectable end day is the start day, computed as epoch day times
            // milliseconds per day. Epoch day 19000 gives 1,641,600,000,000 ms, which is midnight
            // UTC of that day.
            datePickerDialog.datePicker.minDate = (
                    startDate.value!!.date.toEpochDay() * 1000 * 60 * 60 * 24
                    )
            datePickerDialog.show()
        }

        // Each of the three time labels opens its own time picker that writes back into that
        // label; timesControl decides which labels are visible.
        requireView().findViewById<CustomTextview>(R.id.textViewTimeOne).setOnClickListener {
            setTimeFromTimePicker(requireView().findViewById<CustomTextview>(R.id.textViewTimeOne))
        }

        requireView().findViewById<CustomTextview>(R.id.textViewTimeTwo).setOnClickListener {
            setTimeFromTimePicker(requireView().findViewById<CustomTextview>(R.id.textViewTimeTwo))
        }

        requireView().findViewById<CustomTextview>(R.id.textViewTimeThree).setOnClickListener {
            setTimeFromTimePicker(requireView().findViewById<CustomTextview>(R.id.textViewTimeThree))
        }
    }

    /**
     * Reselects the preview calendar for a frequency code, defaulting to the current frequencyCode
     * value. Every day selects start to end, and one time selects the start day alone. The
     * interval kinds pass extra arguments to selectRange.
     */
    private fun calendarPreviewChanges(frequencyCode: Int? = this.frequencyCode.value) {
        when {
            frequencyCode == FrequencyTypeEnum.EVERYDAY.code ->
                requireView().findViewById<View>(R.id.includeCustomCalendar).findViewById<MaterialCalendarView>(R.id.calendarViewPreview).apply {
                    selectRange(startDate.value, endDate.value)
                }
            frequencyCode == FrequencyTypeEnum.DAYSINTERVAL.code ->
                requireView().findViewById<View>(R.id.includeCustomCalendar).findViewById<MaterialCalendarView>(R.id.calendarViewPreview).apply {
                    // Skipped while the interval is null; otherwise the value is widened to Long
                    // for the call.
                    if(selectedDaysIntervalCode.value != null) {
                        selectRange(
                            startDate.value,
                            endDate.value,
                            selectedDaysIntervalCode.value!!.toLong()
                        )
                    }
                }
            frequencyCode == FrequencyTypeEnum.ONETIME.code ->
                requireView().findViewById<View>(R.id.includeCustomCalendar).findViewById<MaterialCalendarView>(R.id.calendarViewPreview).apply {
                    selectRange(startDate.value, startDate.value)
                }
            frequencyCode == FrequencyTypeEnum.SPECIFICDAYS.code ->
            {

                requireView().findViewById<View>(R.id.includeCustomCalendar).findViewById<MaterialCalendarView>(R.id.calendarViewPreview).apply {
                    // Passes 0 followed by the chosen weekdays mapped to threeten DayOfWeek. With
                    // no selection, the array is empty.
                    selectRange(
                        startDate.value,
                        endDate.value,
                        0,
                        Array(checkedItems.value?.size ?: 0) { it ->
                            var string = checkedItems.value!![it]
                            // Unrecognised codes map to Monday, matching the fallback in the day
                            // label.
                            when (string) {
                                SpecificDaysEnum.MONDAY.code ->
                                    DayOfWeek.MONDAY
                                SpecificDaysEnum.TUESDAY.code ->
                                    DayOfWeek.TUESDAY
                                SpecificDaysEnum.WEDNESDAY.code ->
                                    DayOfWeek.WEDNESDAY
                                SpecificDaysEnum.THURSDAY.code ->
                                    DayOfWeek.THURSDAY
                                SpecificDaysEnum.FRIDAY.code ->
                                    DayOfWeek.FRIDAY
                                SpecificDaysEnum.SATURDAY.code ->
                                    DayOfWeek.SATURDAY
                                SpecificDaysEnum.SUNDAY.code ->
                                    DayOfWeek.SUNDAY
                                else -> {
                                    DayOfWeek.MONDAY
                                }
                            }
                        }
                    )
                }

            }
        }
        // Runs for every code, including unknown ones that change no selection, so the decorators
        // redraw after each change.
        requireView().findViewById<View>(R.id.includeCustomCalendar).findViewById<MaterialCalendarView>(R.id.calendarViewPreview).invalidateDecorators()
    }

    /**
     * Opens a 24-hour time picker at the current time and writes the picked time as HH:mm, so 9:05
     * shows "09:05". The time exists only as label text.
     */
    private fun setTimeFromTimePicker(textView: CustomTextview){
        val calendar = Calendar.getInstance()
        val timePickerDialog = TimePickerDialog(requireContext(), R.style.SeaDatePickerTheme,
            { _, hourOfDay, minute ->
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                calendar.set(Calendar.MINUTE, minute)
                textView.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(calendar.time)
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true)
        timePickerDialog.show()
    }

    /**
     * Shows one, two or three time labels. A count of 2 or 3 shows that many, and any other count,
     * including 0 or more than 3, shows only the first.
     */
    private fun timesControl(times: Int) {
        if (times == 2) {
            requireView().findViewById<CustomTextview>(R.id.textViewTimeOne).visibility = View.VISIBLE
            requireView().findViewById<CustomTextview>(R.id.textViewTimeTwo).visibility = View.VISIBLE
            requireView().findViewById<CustomTextview>(R.id.textViewTimeThree).visibility = View.GONE
        } else if (times == 3) {
            requireView().findViewById<CustomTextview>(R.id.textViewTimeOne).visibility = View.VISIBLE
            requireView().findViewById<CustomTextview>(R.id.textViewTimeTwo).visibility = View.VISIBLE
            requireView().findViewById<CustomTextview>(R.id.textViewTimeThree).visibility = View.VISIBLE
        } else {
            requireView().findViewById<CustomTextview>(R.id.textViewTimeOne).visibility = View.VISIBLE
            requireView().findViewById<CustomTextview>(R.id.textViewTimeTwo).visibility = View.GONE
            requireView().findViewById<CustomTextview>(R.id.textViewTimeThree).visibility = View.GONE
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            NewMedicationFragment().apply {
                // Gives the fragment an empty arguments bundle, which onCreate reads.
                arguments = Bundle()
            }
    }
}
