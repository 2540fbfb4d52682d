/*
 * Lets the user pick a daily or one-time schedule and start and end dates for one prescription,
 * saves them through MedicineViewModel and then hands control back to the host activity. onCreate
 * reads the prescription id and mode flags from the arguments. onViewCreated seeds today and
 * tomorrow calendars, observes the prescription and wires the click handlers. Dates live as
 * yyyy-MM-dd text in the start and end views: pickers write that text, and the Next button parses
 * it back before calling editPrescription. Each date listener must be built before its dialog, and
 * sdf exists only after the prescription has been delivered.
 */
package com.mellatro.ivf.ui.fragments

import android.app.DatePickerDialog
import android.content.Context
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.model.Medication
import com.mellatro.ivf.ui.model.Prescription
import com.mellatro.ivf.ui.repository.MedicineRepository
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.MEDICINE_FREQUENCY_TYPE
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.viewmodel.MedicineViewModel
import com.google.android.material.snackbar.Snackbar

import io.realm.Realm

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.joda.time.DateTime
import org.json.JSONObject

/**
 * The host activity must implement OnFragmentInteractionListener. In add mode the prescription
 * already stored under prescriptionId is flagged deleted if the user backs out or closes.
 */
class AddMedicationFrequencyFragment : Fragment() {

    /**
     * Set in onAttach and cleared in onDetach. The !! calls in the click handlers assume the
     * fragment is still attached.
     */
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Filled from the arguments and required there, because getString(...)!! throws when the key
     * is absent.
     */
    var prescriptionId: String = ""
    /**
     * After any frequency view is chosen, this holds one of the MEDICINE_FREQUENCY_TYPE frequency
     * strings. It is passed to editPrescription and to the host when Next is pressed.
     */
    private var selectedMedFrequency: String? = "Daily"
    private var medicineViewModel: MedicineViewModel? = null
    private lateinit var prescription: Prescription
    private var startDate: Date? = null
    private var calculatedDate: String? = null
    /**
     * Backs the start date: it is seeded with today and overwritten by the start picker.
     */
    private var todaysCalendar: Calendar? = null
    /**
     * Backs the default end date. It is the day after today, or the day after a picked start or a
     * future stored start. The end picker also writes its pick here.
     */
    private var tomorrowsCalendar: Calendar? = null
    var startDateSetListener: DatePickerDialog.OnDateSetListener? = null
    var endDateSetListener: DatePickerDialog.OnDateSetListener? = null
    /**
     * Once this is true, dailyFrequencyViewUpdate makes the end date row non-clickable.
     */
    private var isDailyFrequencyViewUpdated: Boolean = false
    /**
     * True while the end date row is shown in place of the set-end-date link.
     * showDailyMedicineView checks it to keep the link hidden.
     */
    private var isSetEndDateViewUpdated: Boolean = false
    private var dateFormat: String = ""
    private var formattedDay: String? = null
    private var formattedMonth: String? = null
    var startDpDialog: DatePickerDialog? = null
    var dpDialog: DatePickerDialog? = null
    private var calculatedEndDate: String? = null
    /**
     * Starts true so a new prescription is saved without an end date. It turns false when an end
     * date is added or its picker is opened, and true again for one-time.
     */
    private var isEndDateSkipped: Boolean = true
    private var dose: Float? = 0.0f
    private var unit: String? = null
    private var isEdit: Boolean = false
    private var isDoseAdded: Boolean = false
    private var isEditFromMedDetail: Boolean = false
    var journeyId: String? = ""
    /**
     * Created in populatePrescriptionData. The date-set listeners and setEndDate dereference it
     * with !!, so they work only after the prescription has arrived.
     */
    private var sdf: SimpleDateFormat? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val realm = Realm.getDefaultInstance()
        val medicineRepository =
            MedicineRepository.getInstance(realm, requireContext())
        // The factory passes the repository into MedicineViewModel. Scoping the provider to this
        // fragment gives one view model per fragment instance.
        val factory = MedicineViewModel.MedicineViewModelFactory(medicineRepository)
        medicineViewModel =
            ViewModelProvider(this, factory).get(MedicineViewModel::class.java)
        arguments?.let {
            prescriptionId = it.getString(PARAM_PRESCRIPTION)!!
            isEdit = it.getBoolean(PARAM_ISEDIT)
            Log.i("Edit $isEdit")
            isDoseAdded = it.getBoolean(PARAM_ISDOSEADDED)
            isEditFromMedDetail = it.getBoolean(PARAM_ISEDITFROMMEDDETAIL)
        }
        // Falls back to an empty string when nothing is stored. Every editPrescription call in
        // this fragment passes this value on.
        journeyId = PreferenceHelper.defaultPrefs(requireContext()).getString(PreferenceHelper.KEY_IVF_USER_JOURNEY_ID,"")
    }

    override fun onResume() {
        super.onResume()
        AppUtil.changeStatusBarColor(requireActivity(), false, R.color.color_purple)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_medication_frequency, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // add Mix Panel tracking
        if (isEdit) {
            (activity as MainActivity).mixpanel.track(getResources().getString(R.string.meds_edit_frequency_view))
        } else {
            (activity as MainActivity).mixpanel.track(getResources().getString(R.string.med_add_frequency_view))
        }
        requireView().findViewById<CustomTextview>(R.id.textviewSetEndDate).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)
        // Both calendars must exist before getPrescriptionData runs, because add mode formats them
        // with !! right away in dateControl.
        todaysCalendar = DateTime.now().toGregorianCalendar()
        tomorrowsCalendar = DateTime.now().plusDays(1).toGregorianCalendar()
        getPrescriptionData()
        handleClickListeners()
    }

    private fun getPrescriptionData() {
        // populatePrescriptionData runs on every non-null emission, so in edit mode the screen is
        // refilled from stored values each time the LiveData emits.
        medicineViewModel!!.getPrescription(prescriptionId).observe(viewLifecycleOwner,
            Observer { prescription ->
                if (prescription != null) {
                    this.prescription = prescription
                    populatePrescriptionData()
                }
            })
        // Add mode fills in its defaults at once without waiting for the observer. Edit mode fills
        // the view only from the observer, through editExistingPrescription.
        if (!isEdit) {
            addPrescription()
        }
    }

    private fun populatePrescriptionData() {
        dose = prescription.dose
        // Splits the dose text so a zero fraction is dropped. For example, 2.0f gives "2.0", with
        // parts 2 and 0, and is shown as "2". A dose of 0.25f gives fraction 25 and is shown as
        // "0.25".
        var digit: Int = 0
        var fraction: Int = 0
        try {
            val parts: List<String> = dose.toString().split(".")
            digit = parts.get(0).toInt()
            fraction = parts.get(1).toInt()
        } catch (ex: NumberFormatException) {
            ex.printStackTrace()
        }
        var displayDose: String
        if (fraction == 0) {
            displayDose = digit.toString()
        } else {
            displayDose = dose.toString()
        }

        val locale = AppUtil.getAppLocale(requireContext())
        // Only a Swedish app locale selects the sv_SE medicine texts. Any other locale falls back
        // to "en".
        val sweLocale: Boolean = locale.equals("sv", false)
        var localeString = "en"
        if (sweLocale) {
            localeString = "sv_SE"
        }


        var medicationData = AppUtil.getMedicineByLocale(prescription.medication!!, localeString)
        var medicineName = medicationData.medicineName
        unit = medicationData.unitSymbol
        var brandName = medicationData.brandName

        requireView().findViewById<CustomTextview>(R.id.textviewAddedMed).setText(medicineName + " (" + displayDose + " " + unit + "/" + getResources().getString(R.string.med_myMeds_detail_dose) + ")")
        requireView().findViewById<CustomTextview>(R.id.textviewAddedBrandMed).setText(brandName)

        dateFormat = "yyyy-MM-dd"
        // The fixed US locale keeps the digits ASCII, so the text can later be split on "-" and
        // parsed back with this same pattern.
        sdf = SimpleDateFormat(dateFormat, Locale.US)

        if (isEdit) {
            editExistingPrescription()
        }
    }

    private fun editExistingPrescription() {
        requireView().findViewById<CustomTextview>(R.id.textviewBotTitle).setText(getResources().getString(R.string.edit_medication))
        // Any stored frequency other than one-time is treated as daily, so the daily branch covers
        // every other value.
        selectedMedFrequency = prescription.frequency
        if (selectedMedFrequency == MEDICINE_FREQUENCY_TYPE.ONE_TIME.frequency) {
            selectedMedFrequency = MEDICINE_FREQUENCY_TYPE.ONE_TIME.frequency
            updateOneTimeUI()
        } else {
            selectedMedFrequency = MEDICINE_FREQUENCY_TYPE.DAILY.frequency
            dailyFrequencyViewUpdate()

            // The stored isEndDateSkipped must be non-null here. The end listener is built only
            // when the prescription has an end date, and before dateControlForEdit creates the end
            // dialog.
            if (!prescription.isEndDateSkipped!!) {
                handleEndDateSetListener()
            }
        }

        // The listener must exist before dateControlForEdit constructs the start dialog, because
        // DatePickerDialog keeps the listener it was constructed with.
        handleStartDateSetListener()
        dateControlForEdit()

        // Edit dosage button
        if (prescription.medication!!.doseEditable && !isDoseAdded) {
            // Dose editing is offered only for medications marked dose-editable, and only when the
            // flow did not arrive with a dose already added. The click hands the current dose and
            // prescription id back to the host.
            requireView().findViewById<CustomTextview>(R.id.textViewEditDosage).setVisibility(View.VISIBLE)
            requireView().findViewById<CustomTextview>(R.id.textViewEditDosage)
                .setOnClickListener(View.OnClickListener {
                    if (isEdit) {
                        (activity as MainActivity).mixpanel.track(getResources().getString(R.string.meds_edit_change_dose_click))
                    }
                    listener!!.onPrescriptionEdit(
                        prescription.medication!!,
                        prescription.id,
                        dose!!,
                        isEditFromMedDetail
                    )
                })
        } else {
            requireView().findViewById<CustomTextview>(R.id.textViewEditDosage).setVisibility(View.GONE)
        }
    }

    /**
     * A new prescription gets no dose edit link, daily preselected, today as the start and
     * tomorrow prepared as the end.
     */
    private fun addPrescription() {
        requireView().findViewById<CustomTextview>(R.id.textViewEditDosage).setVisibility(View.GONE)
        requireView().findViewById<CustomTextview>(R.id.textviewBotTitle).setText(getResources().getString(R.string.add_medicine))
        frequencyControl()
        dateControl()
    }

    private fun setEndDate() {
        // Swaps the set-end-date link for the end date row. The row is filled with the day after
        // the current start, taken from tomorrowsCalendar.
        requireView().findViewById<Group>(R.id.linearLayoutSetEndDateContainer).setVisibility(View.GONE)
        requireView().findViewById<Group>(R.id.linearLayoutEndDate).setVisibility(View.VISIBLE)
        calculatedEndDate = sdf!!.format(tomorrowsCalendar!!.time)
        requireView().findViewById<CustomTextview>(R.id.textviewEndDate).setText(calculatedEndDate)
        requireView().findViewById<CustomTextview>(R.id.textviewEndDate).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.color_theme_text_purple_light
            )
        )
        isDailyFrequencyViewUpdated = true
        isSetEndDateViewUpdated = true
        AppUtil.performHapticFeedback(requireView().findViewById(R.id.textviewSetEndDate), requireContext())
        // Clearing the skip flag makes the Next button save this end date.
        isEndDateSkipped = false
        requireView().findViewById<CustomTextview>(R.id.textviewEndDate).setText(calculatedEndDate)
        requireView().findViewById<CustomTextview>(R.id.textviewEndDate).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.color_theme_text_purple_light
            )
        )
        // The end date text must be written before setEndDateInCalendar runs, because that method
        // parses the text to build the dialog and its minimum date.
        handleEndDateSetListener()
        setEndDateInCalendar()
    }

    /**
     * Selects daily. If the end date row is already shown, the set-end-date link stays hidden.
     * Otherwise the link is shown, and the daily and one-time views get new click handlers that
     * replace those from handleClickListeners, so later taps skip their tracking and animation.
     */
    private fun showDailyMedicineView() {
        selectedMedFrequency = MEDICINE_FREQUENCY_TYPE.DAILY.frequency
        AppUtil.pushInAnimation(requireView().findViewById(R.id.textViewDailyMedicine), requireContext())
        dailyFrequencyViewUpdate()
        isDailyFrequencyViewUpdated = true
        Log.i("isSetEndDateViewUpdated $isSetEndDateViewUpdated")
        if (!isSetEndDateViewUpdated) {
            requireView().findViewById<CustomTextview>(R.id.textViewDailyMedicine).setSelected(true)
            selectedMedFrequency = MEDICINE_FREQUENCY_TYPE.DAILY.frequency
            dailyFrequencyViewUpdate()

            requireView().findViewById<CustomTextview>(R.id.textViewDailyMedicine).setOnClickListener {
                dailyFrequencyViewUpdate()
                selectedMedFrequency = MEDICINE_FREQUENCY_TYPE.DAILY.frequency
                isDailyFrequencyViewUpdated = true
                Log.i("isSetEndDateViewUpdated $isSetEndDateViewUpdated")
                if (isSetEndDateViewUpdated) {
                    requireView().findViewById<Group>(R.id.linearLayoutSetEndDateContainer).setVisibility(
                        View.GONE
                    )
                } else {
                    requireView().findViewById<Group>(R.id.linearLayoutSetEndDateContainer).setVisibility(
                        View.VISIBLE
                    )
                }
            }

            // One Time
            requireView().findViewById<CustomTextview>(R.id.textViewOneTimeMedicine).setOnClickListener {
                updateOneTimeUI()
            }

            requireView().findViewById<Group>(R.id.linearLayoutSetEndDateContainer).setVisibility(View.VISIBLE)

        } else {
            // dailyFrequencyViewUpdate has just made the link visible, so it is hidden again here
            // while the end date row is shown.
            requireView().findViewById<Group>(R.id.linearLayoutSetEndDateContainer).setVisibility(View.GONE)
        }
    }

    private fun saveDataAndShowTimeListFragment() {
        // The start date is parsed back from the view text in yyyy-MM-dd form. The result is null
        // if sdf has not been created yet.
        var prescriptionStartDate = sdf?.parse(
            requireView().findViewById<CustomTextview>(R.id.textviewStartDate).getText().toString()
        )
        var prescriptionEndDate: Date? = null
        Log.i("Test End Date " + isEndDateSkipped + " ");
        // An end date is saved only when one was set and its text is not empty. Choosing one-time
        // always sets isEndDateSkipped, so any end text written by the start picker is ignored.
        if ((!isEndDateSkipped) && (requireView().findViewById<CustomTextview>(R.id.textviewEndDate).getText().length > 0)) {
            // If the end text fails to parse, the catch below ends this step with nothing saved
            // and no navigation.
            try {
                prescriptionEndDate = sdf?.parse(
                    requireView().findViewById<CustomTextview>(R.id.textviewEndDate).getText().toString()
                )
                // Navigation waits for the save's LiveData to emit. The host then moves on with
                // the prescription id, the frequency and both mode flags.
                val data = medicineViewModel?.editPrescription(
                    prescriptionId,
                    selectedMedFrequency,
                    prescriptionStartDate,
                    prescriptionEndDate,
                    isEndDateSkipped = isEndDateSkipped,
                    journeyId = journeyId
                )
                data?.observe(viewLifecycleOwner, Observer {
                    val prescriptionLocalId = prescription.id
                    Log.i("Prescription Local Id from AddMedicationFrequencyFragment " + prescriptionLocalId)
                    Log.i("")

                    listener?.onNextMedPhasePressedFromAddMedication(
                        prescriptionLocalId,
                        selectedMedFrequency!!, isEdit, isEditFromMedDetail
                    )
                })
            } catch (parseEx: ParseException) {
            }
        } else {
            // Omitting the end date argument leaves it at editPrescription's default value.
            val data = medicineViewModel?.editPrescription(
                prescriptionId,
                selectedMedFrequency,
                prescriptionStartDate,
                isEndDateSkipped = isEndDateSkipped,
                journeyId = journeyId
            )
            data?.observe(viewLifecycleOwner, Observer {
                // If notifying the host throws an IllegalStateException, a generic error toast is
                // shown instead of a crash.
                try {
                    val prescriptionLocalId = prescription.id
                    Log.i("Prescription Local Id from AddMedicationFrequencyFragment " + prescriptionLocalId)
                    listener?.onNextMedPhasePressedFromAddMedication(
                        prescriptionLocalId,
                        selectedMedFrequency!!, isEdit, isEditFromMedDetail
                    )
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.error),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
        }
        // Tracking is sent at once, before the save completes. On Android's JSONObject, putting a
        // null end date removes that key, so saves without an end date carry no end date property.
        val mxPanelJson = JSONObject()
        mxPanelJson.put(
            getString(R.string.meds_frequency_ep_name),
            selectedMedFrequency
        )
        mxPanelJson.put(getString(R.string.meds_start_date_ep_name), prescriptionStartDate)
        mxPanelJson.put(getString(R.string.meds_end_date_ep_name), prescriptionEndDate)
        if (isEdit) {
            (requireActivity() as MainActivity).mixpanel.track(
                requireContext().getResources()
                    .getString(R.string.meds_edit_frequency_proceed_click), mxPanelJson
            )
        } else {
            (requireActivity() as MainActivity).mixpanel.track(
                requireContext().getResources()
                    .getString(R.string.meds_add_frequency_proceed_click), mxPanelJson
            )
        }

    }

    /**
     * Shows a snackbar and returns false when the start date text is empty, and returns true
     * otherwise.
     */
    private fun validateDateField(): Boolean {
        if (TextUtils.isEmpty(requireView().findViewById<CustomTextview>(R.id.textviewStartDate).getText().toString())) {
            Snackbar.make(
                requireView().findViewById(R.id.textviewStartDate),
                resources.getString(R.string.enter_start_date),
                Snackbar.LENGTH_SHORT
            ).show()
            return false
        } else {
            return true
        }
    }

    /**
     * The add-mode default is daily, both highlighted and stored as the selected frequency.
     */
    private fun frequencyControl() {
        requireView().findViewById<CustomTextview>(R.id.textViewDailyMedicine).setSelected(true)
        selectedMedFrequency = MEDICINE_FREQUENCY_TYPE.DAILY.frequency
        dailyFrequencyViewUpdate()
    }

    /**
     * Switches to one-time. It clears and skips the end date, highlights the one-time view and
     * hides both end date rows; the link uses INVISIBLE, so it keeps its space. The start header
     * is relabelled as the single date.
     */
    private fun updateOneTimeUI() {
        selectedMedFrequency = MEDICINE_FREQUENCY_TYPE.ONE_TIME.frequency
        requireView().findViewById<CustomTextview>(R.id.textviewEndDate).setText(null)
        isEndDateSkipped = true
        setViewInUnselectedState()
        setViewInSelectedState(requireView().findViewById<TextView>(R.id.textViewOneTimeMedicine))
        requireView().findViewById<ImageView>(R.id.imageViewOneTimeArrowDown).setVisibility(View.VISIBLE)
        requireView().findViewById<Group>(R.id.linearLayoutEndDate).setVisibility(View.GONE)
        requireView().findViewById<Group>(R.id.linearLayoutSetEndDateContainer).setVisibility(View.INVISIBLE)
        requireView().findViewById<CustomTextview>(R.id.textviewStartDateHeader).setText(getResources().getString(R.string.date))
        isSetEndDateViewUpdated = false
        // In edit mode the stored start date is shown again. Because the frequency is now
        // one-time, dateControlForEdit leaves the end date skipped.
        if (isEdit) {
            dateControlForEdit()
        }
        Log.i("isSetEndDateViewUpdated $isSetEndDateViewUpdated")
    }

    /**
     * Fills the start and end dates from the stored prescription for edit mode, using a local
     * formatter with the same pattern as sdf.
     */
    private fun dateControlForEdit() {
        dateFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(dateFormat, Locale.US)
        startDate = prescription.startDate
        if (prescription.startDate != null) {
            // For a future start, the default end moves to the day after it. For example, a start
            // three days ahead gives an end four days ahead and a later picker minimum.
            if (DateTime(startDate).isAfterNow) tomorrowsCalendar = DateTime(startDate).plusDays(1).toGregorianCalendar()
            calculatedDate = sdf.format(prescription.startDate)
            requireView().findViewById<CustomTextview>(R.id.textviewStartDate).setText(calculatedDate)
            requireView().findViewById<CustomTextview>(R.id.textviewStartDate).setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_theme_text_purple_light
                )
            )

            // The stored end date is shown only for daily prescriptions. Otherwise the end stays
            // skipped, and its default becomes the day after the start.
            if ((prescription.endDate != null)
                && (selectedMedFrequency.equals(
                    MEDICINE_FREQUENCY_TYPE.DAILY.frequency,
                    false
                ))
            ) {
                requireView().findViewById<Group>(R.id.linearLayoutSetEndDateContainer).setVisibility(View.GONE)
                requireView().findViewById<Group>(R.id.linearLayoutEndDate).setVisibility(View.VISIBLE)
                isDailyFrequencyViewUpdated = true
                isSetEndDateViewUpdated = true
                calculatedEndDate = sdf.format(prescription.endDate)
                requireView().findViewById<CustomTextview>(R.id.textviewEndDate).setText(calculatedEndDate)
                requireView().findViewById<CustomTextview>(R.id.textviewEndDate).setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_theme_text_purple_light
                    )
                )
                isEndDateSkipped = false
            } else {
                isEndDateSkipped = true
                calculatedEndDate = sdf.format(DateTime(startDate).plusDays(1).toDate())
            }
        } else {
            // A stored prescription with no start date is given today's date in the repository.
            // The calendar below opens on that same date.
            val date = DateTime.now().toDate()
            calculatedDate = sdf.format(date)
            medicineViewModel!!.editPrescription(
                prescriptionId = prescription.id,
                startDate = date,
                journeyId = journeyId
            )
        }
        // The start dialog is rebuilt from calculatedDate. The end dialog is rebuilt only when the
        // stored prescription had an end date.
        setStartDateInCalendar()
        if (!prescription.isEndDateSkipped!!) {
            setEndDateInCalendar()
        }
    }

    private fun dateControl() {
        dateFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(dateFormat, Locale.US)
        // Add-mode defaults are today for the start and tomorrow for the end, which is not shown
        // yet.
        calculatedDate = sdf.format(todaysCalendar!!.getTime());
        calculatedEndDate = sdf.format(tomorrowsCalendar!!.getTime());
        requireView().findViewById<CustomTextview>(R.id.textviewStartDate).setText(calculatedDate)
        requireView().findViewById<CustomTextview>(R.id.textviewStartDate).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.color_theme_text_purple_light
            )
        )
        // The listener comes first because the dialog built by setStartDateInCalendar keeps the
        // listener value it is given. In the reverse order the dialog would hold null, and picks
        // would be ignored.
        handleStartDateSetListener()
        setStartDateInCalendar()
    }

    private fun setStartDateInCalendar() {
        // calculatedDate must be in yyyy-MM-dd form with three parts. The month is decremented
        // because DatePickerDialog counts months from 0, so a month part of "03" opens as 2.
        val (year, month, day) = calculatedDate!!.split("-")
        Log.i("calculated start date === $calculatedDate")
        startDpDialog = DatePickerDialog(
            requireContext(),
            R.style.DatePickerTheme,
            startDateSetListener,
            year.toInt(),
            month.toInt() - 1,
            day.toInt()
        )
    }

    private fun setEndDateInCalendar() {
        val calEndDate =
            requireView().findViewById<CustomTextview>(R.id.textviewEndDate).getText().toString()
        val calStartDate =
            requireView().findViewById<CustomTextview>(R.id.textviewStartDate).getText().toString()
        // Only end text longer than two characters is used. With an empty end date, any earlier
        // dpDialog is kept unchanged.
        if (calEndDate.length > 0 && calEndDate.length > 2) {
            val (year, month, day) = calEndDate.split("-")
            handleEndDateSetListener()
            dpDialog = DatePickerDialog(
                requireContext(),
                R.style.DatePickerTheme, endDateSetListener,
                year.toInt(), month.toInt() - 1, day.toInt()
            )
            // The minimum end date is the day after the shown start. A start ending in 01-31 gives
            // a minimum of 02-01, because DAY_OF_YEAR rolls the month. If the start parts are not
            // numbers, the minimum falls back to tomorrowsCalendar.
            if (calStartDate.length > 0 && calStartDate.length > 2) {
                val (sYear, sMonth, sDay) = calStartDate.split("-")
                val endYear = sYear.toIntOrNull()
                val endMonth = sMonth.toIntOrNull()
                val endDay = sDay.toIntOrNull()
                var endCal: Calendar = Calendar.getInstance()
                if (endYear != null && endMonth != null && endDay != null) {
                    endCal.set(endYear, endMonth - 1, endDay)
                    endCal.add(Calendar.DAY_OF_YEAR, 1)
                    dpDialog!!.datePicker.setMinDate(endCal.timeInMillis)
                } else {
                    dpDialog!!.datePicker.setMinDate(tomorrowsCalendar!!.timeInMillis)
                }
            } else {
                dpDialog!!.datePicker.setMinDate(tomorrowsCalendar!!.timeInMillis)
            }
        }
    }

    /**
     * The start picker writes into todaysCalendar and shows that date. It then moves
     * tomorrowsCalendar to the following day and writes that into the end text, so a newly picked
     * start is followed by its default end.
     */
    private fun handleStartDateSetListener() {
        startDateSetListener =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                todaysCalendar!!.set(Calendar.YEAR, year)
                todaysCalendar!!.set(Calendar.MONTH, monthOfYear)
                todaysCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                requireView().findViewById<CustomTextview>(R.id.textviewStartDate).setText(sdf!!.format(todaysCalendar!!.getTime()))
                requireView().findViewById<CustomTextview>(R.id.textviewStartDate).setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_theme_text_purple_light
                    )
                )
                tomorrowsCalendar = todaysCalendar!!
                tomorrowsCalendar!!.add(Calendar.DAY_OF_MONTH, 1)
                // The end text is written even when the end row is hidden. Saving ignores it while
                // isEndDateSkipped is true.
                requireView().findViewById<CustomTextview>(R.id.textviewEndDate).setText(sdf!!.format(tomorrowsCalendar!!.getTime()))
            }
    }

    /**
     * The end picker stores its pick in tomorrowsCalendar and shows it. The minimum set in
     * setEndDateInCalendar keeps the pick after the start.
     */
    private fun handleEndDateSetListener() {
        endDateSetListener =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                tomorrowsCalendar!!.set(Calendar.YEAR, year)
                tomorrowsCalendar!!.set(Calendar.MONTH, monthOfYear)
                tomorrowsCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                requireView().findViewById<CustomTextview>(R.id.textviewEndDate).setText(sdf!!.format(tomorrowsCalendar!!.getTime()))
                requireView().findViewById<CustomTextview>(R.id.textviewEndDate).setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_theme_text_purple_light
                    )
                )
            }
    }

    /**
     * Resets both frequency views, then highlights daily, shows its arrow and the set-end-date
     * link, and labels the header as the start date.
     */
    private fun dailyFrequencyViewUpdate() {
        setViewInUnselectedState()
        setViewInSelectedState(requireView().findViewById<TextView>(R.id.textViewDailyMedicine))
        requireView().findViewById<ImageView>(R.id.imageViewDailyArrowDown).setVisibility(View.VISIBLE)
        requireView().findViewById<Group>(R.id.linearLayoutSetEndDateContainer).setVisibility(View.VISIBLE)
        requireView().findViewById<CustomTextview>(R.id.textviewStartDateHeader).setText(getResources().getString(R.string.start_date))
        requireView().findViewById<Group>(R.id.linearLayoutEndDate).setClickable(!isDailyFrequencyViewUpdated)
    }

    private fun setViewInSelectedState(textView: TextView) {
        textView.setBackgroundResource(R.drawable.curve_rectangle_solid_blue)
        textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_white))
    }

    /**
     * Returns both frequency views to the unselected look and hides both arrows. Callers then
     * highlight one view, so this must run first.
     */
    private fun setViewInUnselectedState() {
        requireView().findViewById<CustomTextview>(R.id.textViewDailyMedicine).setBackgroundResource(
            R.drawable.selector_add_medication_button
        )
        requireView().findViewById<CustomTextview>(R.id.textViewOneTimeMedicine)
            .setBackgroundResource(R.drawable.selector_add_medication_button)
        requireView().findViewById<CustomTextview>(R.id.textViewDailyMedicine).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.color_theme_text_white
            )
        )
        requireView().findViewById<CustomTextview>(R.id.textViewOneTimeMedicine).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.color_theme_text_white
            )
        )
        hideArrow()
    }

    private fun hideArrow() {
        requireView().findViewById<ImageView>(R.id.imageViewDailyArrowDown).setVisibility(View.INVISIBLE)
        requireView().findViewById<ImageView>(R.id.imageViewOneTimeArrowDown).setVisibility(View.INVISIBLE)
    }

    // Handle click events
    private fun handleClickListeners() {
        // Next saves the chosen frequency and dates, then navigates once the save emits.
        requireView().findViewById<CustomButton>(R.id.buttonNextMedPhase).setOnClickListener {
            AppUtil.pushInAnimation(requireView().findViewById(R.id.buttonNextMedPhase), requireContext())
            saveDataAndShowTimeListFragment()
        }
        // back
        requireView().findViewById<ImageView>(R.id.imagebuttonBack).setOnClickListener {
            if (isEdit) {
                (context as MainActivity).mixpanel.track(getResources().getString(R.string.meds_edit_frequency_go_back_click))
            } else {
                (context as MainActivity).mixpanel.track(getResources().getString(R.string.meds_add_frequency_go_back_click))

            }
            AppUtil.performHapticFeedback(it, requireContext())
            // In add mode, leaving flags the stored prescription deleted and waits for that
            // LiveData to emit before telling the host. Edit mode leaves the prescription
            // untouched.
            if (!isEdit) {
                val data = medicineViewModel?.setDeleteFlagInPrescription(prescriptionId = prescriptionId)
                data?.observe(viewLifecycleOwner, Observer {
                    listener!!.onBackButtonPressed()

                })
            } else {
                listener!!.onBackButtonPressed()
            }
        }

        // close icon pressed listener
        requireView().findViewById<ImageView>(R.id.imagebuttonClose).setOnClickListener {
            if (isEdit) {
                (context as MainActivity).mixpanel.track(getResources().getString(R.string.meds_edit_frequency_cross_click))
            } else {
                (context as MainActivity).mixpanel.track(getResources().getString(R.string.meds_add_frequency_cross_click))
            }
            AppUtil.performHapticFeedback(it, requireContext())
            // Same rule as the back button: in add mode the prescription is flagged deleted before
            // the host closes the flow.
            if (!isEdit) {
                val data = medicineViewModel?.setDeleteFlagInPrescription(prescriptionId = prescriptionId)
                data?.observe(viewLifecycleOwner, Observer {
                    listener!!.onMedicineProcessClosed(
                        isEditFromMedDetail, prescriptionId
                    )

                })
            } else {
                listener!!.onMedicineProcessClosed(isEditFromMedDetail, prescriptionId)
            }

        }

        // Daily clicked
        requireView().findViewById<CustomTextview>(R.id.textViewDailyMedicine).setOnClickListener {
            if (isEdit) {
                (activity as MainActivity).mixpanel.track(getResources().getString(R.string.meds_edit_frequency_daily_click))
            } else {
                (activity as MainActivity).mixpanel.track(getResources().getString(R.string.med_daily_click))
            }
            // showDailyMedicineView may replace this handler with one that has no tracking.
            showDailyMedicineView()
        }

        // One time
        requireView().findViewById<CustomTextview>(R.id.textViewOneTimeMedicine).setOnClickListener {
            if (isEdit) {
                (activity as MainActivity).mixpanel.track(getResources().getString(R.string.meds_edit_frequency_one_time_click))
            } else {
                (activity as MainActivity).mixpanel.track(getResources().getString(R.string.med_onetime_click))
            }

            AppUtil.pushInAnimation(requireView().findViewById(R.id.textViewOneTimeMedicine), requireContext())
            updateOneTimeUI()
        }

        // Set End Date
        requireView().findViewById<CustomTextview>(R.id.textviewSetEndDate).setOnClickListener {
            if (isEdit) {
                (activity as MainActivity).mixpanel.track(getResources().getString(R.string.meds_edit_frequency_add_end_date_click))
            } else {
                (activity as MainActivity).mixpanel.track(getResources().getString(R.string.med_enddate_click))
            }
            setEndDate()
        }

        // Select start date
        requireView().findViewById<CustomTextview>(R.id.textviewStartDate).setOnClickListener(View.OnClickListener {
            // startDpDialog is built in dateControl or dateControlForEdit. In edit mode that
            // happens only after the prescription has arrived.
            startDpDialog!!.show()
            AppUtil.performHapticFeedback(requireView().findViewById(R.id.textviewStartDate), requireContext())


        })

        // select end date
        requireView().findViewById<CustomTextview>(R.id.textviewEndDate).setOnClickListener(View.OnClickListener {
            // The end dialog is rebuilt on every tap, so its value and minimum follow the current
            // start and end text.
            setEndDateInCalendar()
            dpDialog!!.show()
            // Opening the end picker counts as choosing an end date for saving, even if nothing is
            // picked.
            isEndDateSkipped = false

            AppUtil.performHapticFeedback(requireView().findViewById(R.id.textviewEndDate), requireContext())
        })
    }

    /**
     * Any host that does not implement OnFragmentInteractionListener makes attach fail with a
     * RuntimeException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    companion object {
        val PARAM_PRESCRIPTION = "prescription"
        val PARAM_ISEDIT = "isEdit"
        val PARAM_ISDOSEADDED = "isDoseAdded"
        val PARAM_ISEDITFROMMEDDETAIL = "isEditFromMedDetail"


        /**
         * Builds the fragment with the prescription id and the three mode flags that onCreate
         * reads back.
         */
        @JvmStatic
        fun newInstance(
            prescriptionId: String, isEdit: Boolean, isDoseAdded: Boolean, isEditFromMedDetail: Boolean
        ) = AddMedicationFrequencyFragment().apply {
            arguments = Bundle().apply {
                putString(PARAM_PRESCRIPTION, prescriptionId)
                putBoolean(PARAM_ISEDIT, isEdit)
                putBoolean(PARAM_ISDOSEADDED, isDoseAdded)
                putBoolean(PARAM_ISEDITFROMMEDDETAIL, isEditFromMedDetail)
            }
        }
    }

    /**
     * Callbacks to the host. This fragment calls onPrescriptionEdit,
     * onNextMedPhasePressedFromAddMedication, onBackButtonPressed and onMedicineProcessClosed.
     */
    interface OnFragmentInteractionListener {
        fun onSearchMedFragmentInteraction(
            medication: Medication,
            isEdit: Boolean,
            isDoseAdded: Boolean,
            isPrivateMedicine: Boolean,
            isEditFromMedDetail: Boolean
        )

        fun onPrescriptionEdit(
            medication: Medication,
            prescriptionId: String,
            dose: Float,
            isEditFromMedDetail: Boolean
        )

        fun onMedicineAddedCompleted(isEditFromMedDetail: Boolean, prescriptionId: String)
        fun onMedicineProcessClosed(isEditFromMedDetail: Boolean, prescriptionId: String)
        fun onNextMedPhasePressedFromAddMedication(
            prescriptionId: String, medicationFrequency: String,
            isEdit: Boolean, isEditFromMedDetail: Boolean
        )

        fun onFragmentInteraction(uri: Uri)
        fun onBackButtonPressed()
    }


}
