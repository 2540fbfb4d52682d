/*
 * Shows one journey, picked through a drop-down, either as a treatment-cycle timeline or as a
 * medication history list, depending on a boolean argument read in onCreate. onViewCreated themes
 * the views by that flag and wires the click handlers. It then calls getTreatmentCycleList, which
 * observes the treatments, takes the current one's id and position, and calls getData. getData
 * routes to getJourneyData, which fills the list with journey nodes or a mock journey, or to
 * getMedicineData, which fills it with medications. selectedJourneyId is the shared state that the
 * drop-down, the data fetches and the start-date editor all read or write. Deleting a treatment
 * and starting a free trial are handed to the host activity through listener.
 */
package com.mellatro.ivf.ui.fragments

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.adapter.MedicationHistoryListAdapter
import com.mellatro.ivf.ui.adapter.ProfileJourneyAdapter
import com.mellatro.ivf.ui.adapter.ProfileMockJourneyAdapter
import com.mellatro.ivf.ui.genericonboard.dto.Choice
import com.mellatro.ivf.ui.model.Treatment
import com.mellatro.ivf.ui.repository.MedicineRepository
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.BottomNavAnimationUtils
import com.mellatro.ivf.ui.utils.DateUtil
import com.mellatro.ivf.ui.utils.FeatureName
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.TYPES
import com.mellatro.ivf.ui.utils.USER_TYPE
import com.mellatro.ivf.ui.utils.UserServices
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.view.DynamicCurve
import com.mellatro.ivf.ui.viewmodel.MedicineViewModel
import com.mellatro.ivf.ui.viewmodel.MockUserJourneyProfile
import com.mellatro.ivf.ui.viewmodel.UserJourneyProfile
import com.mellatro.ivf.ui.viewmodel.UserJourneyViewModel
import com.mellatro.ivf.ui.activity.MainActivity

import io.realm.Realm

import java.text.ParseException
import java.util.Calendar
import java.util.Date
import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

/**
 * [ProfileTreatmentMedCycleFragment] to show users information about treatments and medications
 */

class ProfileTreatmentMedCycleFragment : Fragment(), MedicationHistoryListAdapter.HistoryListAdapterCallback {

    /**
     * Running total of the dy values that onScrolled reports, so it grows when scrolling one way
     * and shrinks the other way; onPause resets it to 0.
     */
    var oldScrollValue = 0 /*last Scroll Y  position value */
    /**
     * The scroll total divided by a divisor chosen by list size. headerInfoBarChanges scales this
     * value into a header offset; for example, 400 px scrolled over 9 nodes gives 400 / 800 = 0.5.
     */
    var decreaseValueMyJourney: Float = 0f

    /**
     * Nodes from the latest non-loading journey emission; handleJourneyAdapter dereferences it
     * with !!, so it must be set before that call.
     */
    var traversedNodes: List<UserJourneyProfile>? = null

    var userJourneyViewModel: UserJourneyViewModel? = null
    var medicineViewModel: MedicineViewModel? = null

    /**
     * Empty until the treatment-list observer finds a current treatment or the drop-down returns
     * an id; both data fetches and the start-date editor use it as the journey key.
     */
    var selectedJourneyId: String = ""
    var defaultSelectedPosition = 0
    /**
     * -3 is a sentinel meaning the user has not confirmed a drop-down choice yet; the first
     * drop-down open replaces it with defaultSelectedPosition.
     */
    var selectedPositionFromDropDown = -3

    /**
     * Stays true when the fragment is created without arguments, so the treatment-cycle mode is
     * the fallback.
     */
    private var isTreatmentCycle = true

    /**
     * Replaced wholesale by getTreatmentCycleList; the drop-down callback indexes it by the
     * position the dialog returns.
     */
    var treatmentCycles = ArrayList<Treatment>()

    /**
     * Integration with parent activity
     */
    var listener: ProfileTreatmentMedCycleInteraction? = null

    /**
     * Method invoked when the fragment is created
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments come from newInstance; without them the flag keeps its default.
        arguments?.let {
            isTreatmentCycle = it.getBoolean(IS_TREATMENT_CYCLE)
        }

        // Orange status bar for the treatment-cycle mode and bluish for the medication mode;
        // onResume applies the same choice again.
        AppUtil.changeStatusBarColor(requireActivity(), false, if (isTreatmentCycle) R.color.color_orange else R.color.colorBluish)

        val factory = UserJourneyViewModel.ViewModelFactory(requireContext())
        // Both view models are scoped to this fragment, so they live as long as the fragment
        // instance.
        userJourneyViewModel = ViewModelProvider(this, factory)[UserJourneyViewModel::class.java]


        // The repository receives the Realm default instance obtained here.
        val medicineRepository = MedicineRepository.getInstance(
            Realm.getDefaultInstance(),
            requireContext()
        )
        val medFactory = MedicineViewModel.MedicineViewModelFactory(medicineRepository)

        medicineViewModel = ViewModelProvider(this, medFactory)[MedicineViewModel::class.java]


    }


    /**
     * Method invoked when the fragment attaches to the parent activity
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // listener is only set when the host implements the interface; otherwise it stays null,
        // and the delete and free-trial taps call nothing through the safe calls.
        if (context is ProfileTreatmentMedCycleInteraction) {
            listener = context
        }
    }

    /**
     * Method invoked to inflate the layout of the fragment
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_treatment_meds_cycle, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every call from here down to the dropdown arrow picks one of two styles from
        // isTreatmentCycle: orange accents on white for treatment cycles, and white accents on
        // teal or bluish for medications.
        requireView().findViewById<View>(R.id.bottomDummyView).visibility =
            if (isTreatmentCycle) View.VISIBLE else View.GONE

        requireView().findViewById<ConstraintLayout>(R.id.mainContainerTreatmentMedsCycle)
            .backgroundTintList = ContextCompat.getColorStateList(
            requireContext(),
            if (isTreatmentCycle) R.color.color_orange else R.color.colorBluish
        )

        requireView().findViewById<View>(R.id.topViewMyTreatment).visibility =
            if (isTreatmentCycle) View.VISIBLE else View.GONE
        // Followers never see the options icon, so they cannot reach the delete-treatment
        // controls.
        requireView().findViewById<ImageView>(R.id.imageViewTreatmentMedOptions).visibility =
            if (PreferenceHelper.getUser(requireContext()).userType == USER_TYPE.FOLLOWER.userType) View.GONE else View.VISIBLE

        requireView().findViewById<DynamicCurve>(R.id.curveTreatmentMedCycle)
            .changeCurveColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (isTreatmentCycle) R.color.color_orange else R.color.colorBluish
                )
            )


        requireView().findViewById<ImageView>(R.id.imageViewCenterTreatmentMed)
            .setImageResource(
                if (isTreatmentCycle) R.drawable.icon_treatment_cycle
                else R.drawable.icon_med_cycle
            )

        requireView().findViewById<ConstraintLayout>(R.id.spinnerTreatmentCycle)
            .backgroundTintList = ContextCompat.getColorStateList(
            requireContext(),
            if (isTreatmentCycle) R.color.color_white
            else R.color.colorDarkTeal
        )

        requireView().findViewById<View>(R.id.viewTreatmentCycle).backgroundTintList =
            ContextCompat.getColorStateList(
                requireContext(),
                if (isTreatmentCycle) R.color.color_orange
                else R.color.color_white
            )

        // The dropdown arrow is tinted to match the label colour set below.
        if (isTreatmentCycle) {
            requireView().findViewById<ImageView>(R.id.imageViewDropDownTreatmentCycle).setColorFilter(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_orange
                )
            )
        } else {
            requireView().findViewById<ImageView>(R.id.imageViewDropDownTreatmentCycle).setColorFilter(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_white
                )
            )

        }

        requireView().findViewById<ImageView>(R.id.imageViewTreatmentMedBack).setImageResource(
            if (isTreatmentCycle) R.drawable.ic_article_back_button
            else R.drawable.ic_purple_back
        )

        requireView().findViewById<CustomTextview>(R.id.textViewTreatmentCycle).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (isTreatmentCycle) R.color.color_orange else R.color.color_white
            )
        )


        // The back button resets the status bar to orange in both modes before popping, so the
        // previous screen does not inherit the bluish colour.
        requireView().findViewById<ImageView>(R.id.imageViewTreatmentMedBack)
                .setOnClickListener {
                    AppUtil.pushInAnimation(it, requireContext())
                    AppUtil.changeStatusBarColor(
                        requireActivity(),
                        false,
                        R.color.color_orange
                    )
                    parentFragmentManager.popBackStack()
                }

        requireView().findViewById<ConstraintLayout>(R.id.spinnerTreatmentCycle)
            .setOnClickListener {

                // On the first open the dialog is pre-selected on the current treatment's
                // position; afterwards it uses the last confirmed choice.
                if (selectedPositionFromDropDown == -3) {
                    selectedPositionFromDropDown = defaultSelectedPosition
                }
                Log.i("position selected from: $selectedPositionFromDropDown")

                AppUtil.pushInAnimation(it, requireContext())

                // Only onTreatmentCycleOkButtonClicked has a body; the other adapter callbacks are
                // left empty because this dialog is opened with the treatment-cycle type.
                CustomDropDownFragment.newCustomDropDownInstance(
                    getString(R.string.profile_myStats_selectTreatment_heading),
                    selectedPositionFromDropDown,
                    isTreatmentCycle,
                    object :
                        CustomDropDownFragment.OnFragmentInteractionAdapter() {
                        override fun onTreatmentCycleOkButtonClicked(
                            dropDownId: String,
                            dropDownName: String,
                            selectedPosition: Int
                        ) {
                            Log.i("selectedPositionInFragment $selectedPosition")
                            selectedPositionFromDropDown = selectedPosition
                            Log.i("DropDown id  in profile $dropDownId")
                            Log.i("DropDown Name $dropDownName")
                            // The returned position is assumed to line up with the order of
                            // treatmentCycles as stored by getTreatmentCycleList.
                            val selectedTreatment = treatmentCycles[selectedPosition]
                            requireView().findViewById<CustomTextview>(R.id.textViewTreatmentCycle)
                                .text =
                                getString(
                                        R.string.profile_myStats_treatmentCycle_heading,
                                        selectedTreatment.indexName.toString()
                                )
                            // The id is updated before getData so that the new fetch targets the
                            // chosen journey.
                            selectedJourneyId = dropDownId
                            getData()
                        }

                        override fun onOkButtonClicked(dropDownId: Int, dropDownName: String) {
                        }

                        override fun onOkButtonClickedAfterEnteringOtherProtocol(
                            otherProtocolText: String,
                            choice: Choice
                        ) {
                        }

                        override fun onOkButtonClickedFromTreatmentSelection(selectedTreatmentType: Choice) {
                        }
                    },
                    TYPES.TREATMENT_CYCLE.dialogType
                ).show(parentFragmentManager, "TreatmentCycleDropDown")
            }

        getTreatmentCycleList()
        setUpRecyclerView()
        handleDeleteTreatmentUX()

        // Every view that the Group references gets the same handler, so tapping the delete text
        // or the delete button both ask the host to delete the treatment cycle.
        requireView().findViewById<Group>(R.id.groupDeleteTreatment).referencedIds.forEach { id ->
            requireView().findViewById<View>(id)?.setOnClickListener {
                AppUtil.performHapticFeedback(it, requireActivity())
                listener?.onDeleteTreatmentCycle()
            }
        }
    }


    /**
     * Method to show protocol name and other information in top info bar
     */
    private fun setProtocolNameInTopView(protocolName: String?, startDate: String?) {

        // Fills the header with the protocol name and start date; getJourneyData calls it on each
        // loaded journey emission.
        Log.i("Name protocol ${protocolName}")
        requireView().findViewById<CustomTextview>(R.id.textViewProtocolName).text =
            protocolName

        requireView().findViewById<CustomTextview>(R.id.textViewStartDateMyTreatment).text =
            DateUtil.getDateInYearMonthDay(startDate, false)

        // Followers cannot edit; INVISIBLE rather than GONE keeps the header layout unchanged.
        requireView().findViewById<ImageView>(R.id.imageViewEditStartDate).visibility =
            if (PreferenceHelper.getUser(requireContext()).userType == USER_TYPE.FOLLOWER.userType) View.INVISIBLE else View.VISIBLE

        // The handler is replaced on every journey emission, so it always reads the current
        // selectedJourneyId when tapped.
        requireView().findViewById<ImageView>(R.id.imageViewEditStartDate).setOnClickListener {

            AppUtil.pushInAnimation(it, requireContext())
            // The picker opens on today's date, not on the stored start date.
            val calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val day = calendar.get(Calendar.DAY_OF_MONTH)

            DatePickerDialog(requireContext(), R.style.OrangeDatePickerTheme, { view, mYear, mMonth, mDay ->

                val newCalendar = Calendar.getInstance()

                // In both branches below the chosen calendar day is combined with the current
                // hour, minute and second.
                val currentYear = newCalendar[Calendar.YEAR]
                val currentMonth = newCalendar[Calendar.MONTH]
                val currentDay = newCalendar[Calendar.DATE]
                val currentHour = newCalendar[Calendar.HOUR_OF_DAY]
                val currentMin = newCalendar[Calendar.MINUTE]
                val currentSecond = newCalendar[Calendar.SECOND]

                if (currentYear == mYear && currentMonth == mMonth && currentDay == mDay) {
                    newCalendar.set(
                        mYear,
                        mMonth,
                        mDay,
                        currentHour,
                        currentMin,
                        currentSecond
                    )
                } else {
                    newCalendar.set(
                        mYear,
                        mMonth,
                        mDay,
                        newCalendar[Calendar.HOUR_OF_DAY],
                        newCalendar[Calendar.MINUTE],
                        newCalendar[Calendar.SECOND]
                    )
                }
                // True when the journey being edited is the one stored as current in preferences.
                val selectedTreatment = selectedJourneyId == PreferenceHelper.getCurrentJourneyId(
                    requireContext()
                )
                if (selectedTreatment) { // for current treatment

                    // For the current journey the date is written both to preferences and to the
                    // journey record, and no future-date check applies.
                    PreferenceHelper.setFertilityStartDate(
                        requireContext(),
                        DateUtil.convertDateToLocalTime(newCalendar.time)
                    )
                    userJourneyViewModel?.updateStartDateInUserJourney(
                        DateUtil.convertDateToLocalTime(newCalendar.time),
                        selectedJourneyId
                    )

                    // Calendar months are zero-based, hence +1; choosing day 5 with month index 2
                    // displays "5/3/" followed by the year.
                    requireView().findViewById<CustomTextview>(R.id.textViewStartDateMyTreatment).text =
                        "$mDay/${mMonth + 1}/${mYear}"

                } else { // for past treatment
                    // a past treatment can't get a future start date

                    if (DateUtil.checkIfFutureDate(
                            DateUtil.convertDateToLocalTime(newCalendar.time),
                            false
                        )
                    ) {
                        // A future date for a past treatment only shows this popup; nothing is
                        // saved and the label is left unchanged.
                        CustomPopupFragment.newInstance(
                            getString(R.string.sorry),
                            getString(R.string.myStats_previousTreatment_editDateError),
                            null,
                            getString(R.string.okay),
                            null
                        ).show(parentFragmentManager, "CountdownPopup")
                    } else {
                        userJourneyViewModel?.updateStartDateInUserJourney(
                            DateUtil.convertDateToLocalTime(newCalendar.time),
                            selectedJourneyId
                        )
                        requireView().findViewById<CustomTextview>(R.id.textViewStartDateMyTreatment).text =
                            "$mDay/${mMonth + 1}/${mYear}"
                    }
                }
            }, year, month, day).show()
        }

    }

    /**
     * Method to initialize the list with default properties
     */
    private fun setUpRecyclerView() {
        // In treatment mode the list is reversed and stacked from the end, so the first node sits
        // at the bottom and the list opens at the bottom; medications list top-down.
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, isTreatmentCycle)
        linearLayoutManager.stackFromEnd = isTreatmentCycle
        requireView().findViewById<RecyclerView>(R.id.treatmentMedsCycleRecyclerView).layoutManager =
                linearLayoutManager
        // Adds a bounce over-scroll effect to the same list.
        OverScrollDecoratorHelper.setUpOverScroll(
            requireView().findViewById<RecyclerView>(
                R.id.treatmentMedsCycleRecyclerView
            ), 0
        )
    }

    /**
     * Method to handle the transition of bottom nav when the user scrolls down the screen
     */
    private fun onRecyclerViewSetup(recyclerView: RecyclerView, listSize: Int) {

        // Journey data can be emitted many times; clearing first keeps exactly one scroll listener
        // on the list.
        recyclerView.clearOnScrollListeners()

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        oldScrollValue += dy
                        // The divisor is 1000 above 10 items, 800 for 9–10 and 500 for 3–8. With 2
                        // or fewer items it is 0F, so float division yields Infinity or NaN
                        // instead of throwing, and headerInfoBarChanges turns those into 0.
                        val distanceToScroll =
                            oldScrollValue / if (listSize > 10) 1000F else if (listSize > 8) 800F else if (listSize > 2) 500F else 0F
                        decreaseValueMyJourney = distanceToScroll
                    }

                    override fun onScrollStateChanged(
                        recyclerView: RecyclerView,
                        newState: Int
                    ) {

                        lifecycleScope.launch {
                            withContext(Dispatchers.Main) {
                                // At the bottom end (cannot scroll further down) the bottom nav
                                // gets true; at the top end it gets false; in between nothing
                                // changes.
                                if (!recyclerView.canScrollVertically(1)) {
                                    // The cast requires the host activity to be MainActivity.
                                    BottomNavAnimationUtils(requireActivity() as MainActivity).bottomNavigationTransition(
                                        true
                                    )

                                } else if (!recyclerView.canScrollVertically(-1)) {
                                    BottomNavAnimationUtils(requireActivity() as MainActivity).bottomNavigationTransition(
                                        false
                                    )

                                }
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Method to move the top info bar according to the scrolled value
     */
    private fun headerInfoBarChanges() {

        // Multiplies by -250 and clamps to [-300, 0]: 0.5 gives -125, 2.0 gives -500, which is
        // clamped to -300, and a negative scroll total gives a positive value, which becomes 0.
        var finalValue = -decreaseValueMyJourney * 250
        if (finalValue >= 0F || finalValue.isNaN() || finalValue.isInfinite()) {
            finalValue = 0F
        } else finalValue = finalValue.takeIf { (it > -300F) } ?: (-300F)

        // A negative translation moves the top info bar up by that many pixels.
        requireView().findViewById<View>(R.id.topViewMyTreatment).translationY = finalValue

    }

    internal fun getData() {
        // Only exceptions thrown while the observer is being registered are caught here, not those
        // thrown later inside observer callbacks.
        if (isTreatmentCycle) {
            try {
                getJourneyData()
            } catch (e: ClassCastException) {
                e.printStackTrace()
            }
        } else {
            getMedicineData()
        }
    }


    private fun getMedicineData() {
        // medicineViewModel is assigned in onCreate, so the !! holds after onCreate; each call
        // adds a new observer bound to the view lifecycle.
        medicineViewModel!!.getAllActiveUserMedicationsByJourneyId(selectedJourneyId)
            .observe(viewLifecycleOwner) { listOfUserMedications ->

                if (listOfUserMedications.isNullOrEmpty()) {
                    requireView().findViewById<View>(R.id.layoutEmptyView).visibility =
                            View.VISIBLE

                    requireView().findViewById<CustomTextview>(R.id.textViewYourMedList).text =
                            getString(R.string.profile_myStats_meds_noMeds)

                    requireView().findViewById<RecyclerView>(R.id.treatmentMedsCycleRecyclerView).visibility =
                            View.GONE
                } else {

                    // Logs the journey id of each medication entry.
                    listOfUserMedications.forEach { userMedication ->
                        Log.i("userMedication Journey id ${userMedication.userMedication!!.journeyId}")
                    }

                    // A fresh adapter is built on every emission with the current user type, and
                    // this fragment serves as its callback.
                    requireView().findViewById<RecyclerView>(R.id.treatmentMedsCycleRecyclerView).adapter =
                            MedicationHistoryListAdapter(
                                requireActivity(),
                                listOfUserMedications,
                                PreferenceHelper.getUser(requireContext()).userType,
                                true,
                                this
                            )

                    requireView().findViewById<View>(R.id.layoutEmptyView).visibility = View.GONE

                    requireView().findViewById<RecyclerView>(R.id.treatmentMedsCycleRecyclerView).visibility =
                            View.VISIBLE

                }
            }


    }

    /**
     * Tapping a history item has no effect on this screen.
     */
    override fun onItemPressed(date: Date) {
    }

    private fun getTreatmentCycleList() {
        try {
            // Each emission carries an emptyTreatmentCycle flag and the treatment list; when the
            // flag is set, nothing is updated and no data is loaded.
            userJourneyViewModel?.getAllTreatments()?.observe(viewLifecycleOwner) {

                if (it.emptyTreatmentCycle.not()) {
                    val unsortedList = it.treatments
                    // If several treatments are marked current, the last one wins; if none is,
                    // selectedJourneyId keeps its previous value, possibly empty, and getData
                    // still runs with it.
                    unsortedList.forEach { treatment ->
                        if (treatment.isCurrent) {
                            requireView().findViewById<CustomTextview>(R.id.textViewTreatmentCycle).text =
                                getString(
                                    R.string.profile_myStats_treatmentCycle_heading,
                                    treatment.indexName.toString()
                                )
                            selectedJourneyId = treatment.id
                            // indexOf returns the first equal element, which gives the drop-down
                            // its default position.
                            defaultSelectedPosition = unsortedList.indexOf(treatment)
                        }
                    }
                    // Stored before getData so that a later drop-down choice can index into the
                    // same list.
                    treatmentCycles = unsortedList
                    getData()
                }
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }

    }

    /**
     * Method to fetch the current/future/past user journey
     */

    private fun getJourneyData() {
        try {
            userJourneyViewModel?.getCurrentUserJourneyList(selectedJourneyId)
                ?.observe(viewLifecycleOwner) { userJourney ->
                    run {
                        // A loading emission shows the blocking dialog; the next non-loading
                        // emission closes it and renders the data.
                        if (userJourney.isLoading) {
                            AppUtil.showLoadingDialog(requireActivity())
                        } else {
                            AppUtil.closeLoadingDialog(requireActivity())
                            // Saved in a field because handleJourneyAdapter and the scroll setup
                            // read it afterwards.
                            traversedNodes = userJourney.traversedNodes

                            /*this handle the current user journey and mocksubscription check*/
                            handleJourneyAdapter(false)


                            // The header is refreshed together with the list, which also re-binds
                            // the start-date editor.
                            setProtocolNameInTopView(userJourney.protocolName, userJourney.protocolStartDate)

                            // The scroll listener is only attached when there are nodes, and the
                            // node count picks its divisor.
                            if (traversedNodes.isNullOrEmpty().not()) {
                                onRecyclerViewSetup(
                                    requireView().findViewById(R.id.treatmentMedsCycleRecyclerView),
                                    traversedNodes!!.size
                                )
                            }
                        }
                    }
                }
        } catch (e: ClassCastException) {
        }

    }


    /**
     * Method to set the journey adapter, or the mock journey when the user has no subscription
     */
    private fun handleJourneyAdapter(showFutureJourney: Boolean) {
        // Without a subscription a mock journey is shown and traversedNodes is not used.
        if (UserServices.showNoSubLayout(requireContext())) {
            getMockUserJourney()
        } else {
            // Patients and followers keep the user's current journey id under different preference
            // keys; the user type decides which key is read.
            val preferences =
                PreferenceHelper.defaultPrefs(requireContext())
            val userType =
                preferences.getString(PreferenceHelper.KEY_USER_TYPE, "")

            val userJourneyId = if (userType.equals(USER_TYPE.PATIENT.userType, false)) {
                preferences.getString(
                    PreferenceHelper.KEY_IVF_USER_JOURNEY_ID,
                    ""
                )
            } else {
                preferences.getString(
                    PreferenceHelper.KEY_IVF_USER_JOURNEY_ID_FOLLOWER,
                    ""
                )
            }

            // The fifth argument is true only when the selected journey matches the stored current
            // id by a case-sensitive comparison.
            requireView().findViewById<RecyclerView>(R.id.treatmentMedsCycleRecyclerView).adapter =
                ProfileJourneyAdapter(
                    requireActivity(),
                    traversedNodes!!,
                    getStageChangePositions(traversedNodes),
                    showFutureJourney,
                    userJourneyId.equals(
                        selectedJourneyId,
                        false
                    ),
                    ProfileJourneyAdapter.ProfileJourneyAdapterAccess.TreatmentCycle,
                    object :
                        ProfileJourneyAdapter.ProfileJourneyInteraction {
                        // Start-date taps inside the list are only logged; editing happens through
                        // the header icon.
                        override fun onEditStartDate(date: String) {
                            Log.i("Start Date clicked")
                        }
                    }

                )

        }


    }

    /**
     * Method to find the positions where the stage changes from the previous node
     */
    private fun getStageChangePositions(mTraversedNodes: List<UserJourneyProfile>?): MutableList<Int> {

        // Collects indices whose non-null stage differs from the last seen stage, starting from 0.
        // Stages [1,1,2,null,2,3] give [0,2,5]: the null is skipped without updating the tracker,
        // and a leading stage 0 is not recorded.
        var stageBackupForIteration = 0
        val stageChangePositions = ArrayList<Int>()

        mTraversedNodes?.indices?.forEach { index ->
            run {
                mTraversedNodes[index].stage?.let {
                    if (stageBackupForIteration != it) {
                        stageChangePositions.add(index)
                    }
                    stageBackupForIteration = it
                }
            }
        }
        return stageChangePositions
    }

    /**
     * Method to find the positions where the stage changes from the previous node of mock data
     */
    private fun getStageChangePositionsForMock(mTraversedNodes: List<MockUserJourneyProfile>?): MutableList<Int> {

        // Same stage-change scan as getStageChangePositions, run on mock nodes.
        var stageBackupForIteration = 0
        val stageChangePositions = ArrayList<Int>()

        mTraversedNodes?.indices?.forEach { index ->
            run {
                mTraversedNodes[index].stage?.let {
                    if (stageBackupForIteration != it) {
                        stageChangePositions.add(index)
                    }
                    stageBackupForIteration = it
                }
            }
        }
        return stageChangePositions
    }

    /**
     * Method invoked to set the status bar color
     */
    override fun onResume() {
        // The status bar is recoloured on every resume, because other screens may have changed it.
        super.onResume()
        AppUtil.changeStatusBarColor(
            requireActivity(),
            false,
            if (isTreatmentCycle) R.color.color_orange else R.color.colorBluish
        )
    }

    override fun onPause() {
        // Only the scroll total is reset; decreaseValueMyJourney keeps its last value until the
        // next scroll event.
        oldScrollValue = 0
        super.onPause()
    }

    /**
     * Method to fetch the mock user journey
     */
    private fun getMockUserJourney() {
        // Each emission rebuilds the mock adapter; its free-trial button forwards this screen's
        // feature name to the host.
        userJourneyViewModel?.getMockUserJourney()?.observe(viewLifecycleOwner) { userJourneyList ->
            requireView().findViewById<RecyclerView>(R.id.treatmentMedsCycleRecyclerView).adapter =
                ProfileMockJourneyAdapter(
                    requireActivity(),
                    userJourneyList,
                    getStageChangePositionsForMock(userJourneyList),
                    false,
                    object :
                        ProfileMockJourneyAdapter.ProfileMockJourneyInteraction {
                        override fun onStartFreeTrial() {
                            listener?.onStartMyFreeTrialClick(FeatureName.IvfJourneyFromTreatment.featureName)
                        }
                    },
                )
        }
    }

    /**
     * Method to handle the delete treatment and other functionality in top info bar
     */
    private fun handleDeleteTreatmentUX() {

        // The options icon plays the delete transition to its end; the delete icon and any release
        // on the overlay play it back to its start.
        requireView().findViewById<ImageView>(R.id.imageViewTreatmentMedOptions)
            .setOnClickListener {
                AppUtil.performHapticFeedback(it, requireActivity())
                transitionStartEnd(false)
            }

        requireView().findViewById<ImageView>(R.id.imageViewDeleteTreatment)
            .setOnClickListener {
                AppUtil.performHapticFeedback(it, requireActivity())
                transitionStartEnd(true)
            }

        // Returning true consumes every touch on the overlay, so views underneath receive none
        // while it is showing.
        requireView().findViewById<ConstraintLayout>(R.id.clOverlay)
            .setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    transitionStartEnd(true)
                }
                true
            }


    }

    /**
     * Method to populate a HashMap
     */
    private fun populateHashMap(): HashMap<View, Float> {
        // Both delete views are mapped to the same -15F value for animateDialogContents.
        val map = HashMap<View, Float>()

        map.put(
            requireView().findViewById<View>(R.id.textViewDeleteTreatment),
            -15F
        )

        map.put(
            requireView().findViewById<View>(R.id.buttonDeleteTreatment),
            -15F
        )

        return map
    }

    private fun transitionStartEnd(start: Boolean) {
        // The content animation runs in a coroutine, and the MotionLayout transition below starts
        // at once without waiting for it.
        lifecycleScope.launch {
            BottomNavAnimationUtils.animateDialogContents(populateHashMap(), start)
        }

        if (start)
            requireView().findViewById<MotionLayout>(R.id.deleteTreatmentTransition)
                .transitionToStart()
        else
            requireView().findViewById<MotionLayout>(R.id.deleteTreatmentTransition)
                .transitionToEnd()
    }

    /**
     * The host activity implements this interface to receive delete requests, free-trial clicks
     * and paywall redirects.
     */
    interface ProfileTreatmentMedCycleInteraction {
        fun redirectToPaywall()
        fun onDeleteTreatmentCycle()
        fun onStartMyFreeTrialClick(featureName: String)
    }


    companion object {

        /**
         * Argument key for the mode flag, shared by newInstance and onCreate.
         */
        const val IS_TREATMENT_CYCLE = "IS_TREATMENT_CYCLE"

        /**
         * Creates a new instance of [ProfileTreatmentMedCycleFragment]
         */
        fun newInstance(isTreatmentCycle: Boolean) =
            ProfileTreatmentMedCycleFragment().apply {
                // The flag travels in the arguments bundle, which is where onCreate reads it back.
                arguments = Bundle().apply {
                    putBoolean(IS_TREATMENT_CYCLE, isTreatmentCycle)
                }
            }
    }

}
