/*
 * Runs the screen for adding or editing a one-time medication: it shows the prescription's
 * medicine and dose, lets the user pick a time and a reminder setting, and saves both through
 * MedicineViewModel. onAttach takes the host as the listener, onCreate builds the view model and
 * reads the fragment arguments, and onViewCreated wires the controls, seeds the time picker and
 * loads the prescription. The save handler writes the single chosen time into the prescription,
 * creates a medicine entry on the prescription's start date at that time, and then calls the host
 * back. Analytics events go through the host MainActivity's mixpanel at each step.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TimePicker
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.model.Prescription
import com.mellatro.ivf.ui.model.UserMedication
import com.mellatro.ivf.ui.repository.MedicineRepository
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.MEDICINE_FREQUENCY_TYPE
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.viewmodel.MedicineViewModel
import io.realm.Realm
import io.realm.RealmList
import java.io.Serializable
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.fragment_edit_onetime_medication.*
import org.joda.time.DateTime
import org.joda.time.LocalDateTime
import org.json.JSONObject

/**
 * The host activity must implement OnFragmentInteractionListener, and the click handlers cast
 * context and activity to MainActivity, so the host has to be both.
 */
class EditOneTimeMedicationFragment : Fragment() {

    companion object {

        const val PARAM_PRESCRIPTION = "prescription"
        const val PARAM_ISEDIT = "isEdit"
        const val PARAM_ISEDITFROMMEDDETAIL = "isEditFromMedDetail"

        /**
         * Stores the prescription id and both edit flags under the PARAM_ keys that onCreate reads
         * back; a missing flag reads as false there.
         */
        @JvmStatic
        fun newInstance(prescriptionId: String,isEdit:Boolean,isEditFromMedDetail: Boolean) =
            EditOneTimeMedicationFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("userMedicationId", userMedication as Serializable?)
                    putString(PARAM_PRESCRIPTION,prescriptionId)
                    putBoolean(PARAM_ISEDIT,isEdit)
                    putBoolean(PARAM_ISEDITFROMMEDDETAIL,isEditFromMedDetail)
                }
            }

    }

    /**
     * Set in onAttach and cleared in onDetach; the handlers dereference it with !!, so they depend
     * on the fragment still being attached when they run.
     */
    private var listener: OnFragmentInteractionListener? = null
    var medicineViewModel: MedicineViewModel? = null

    var userMedication: UserMedication? = null
    var prescriptionId: String? = null
    /**
     * Assigned only in the prescription observer in onViewCreated; the checkbox handler, the save
     * handler and setMixPanelData all read it, so they need that first emission to have arrived.
     */
    private lateinit var prescription: Prescription
    /**
     * Copy of the loaded prescription's dose, used only to build the medicine label.
     */
    private var dose: Float? = 0f
    /**
     * Hour of day from the time picker (0–23 whatever the display mode), seeded in
     * setTimeInTimePicker and kept current by its change listener; minutes below works the same
     * way.
     */
    private var hours: Int = 0
    var isEditFromMedDetail:Boolean = false
    private var minutes: Int = 0

    /**
     * Built on save as a zero-padded "HH:mm" string from hours and minutes.
     */
    private var selectedTime: String? = null
    private var selectedHour: Int? = null
    private var selectedMinute: Int? = null

    private var unit: String? = null
    private var notificationEnabled: Boolean = false
    var journeyId = ""

    // True when an existing prescription is being edited
    private var isEdit: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default Realm instance is handed to the repository singleton, which backs every view
        // model call in this screen.
        val realm: Realm = Realm.getDefaultInstance()
        val repository =
            MedicineRepository.getInstance(realm, requireContext())
        val factory = MedicineViewModel.MedicineViewModelFactory(repository)
        // This fragment is the ViewModelStore owner, so the view model is scoped to it, and the
        // factory supplies the repository.
        medicineViewModel = ViewModelProvider(this,factory).get(
            MedicineViewModel::class.java)

        // Without arguments prescriptionId stays null, and onViewCreated needs it non-null, so the
        // fragment has to be created through newInstance.
        arguments?.let {
            prescriptionId = it.getString(PARAM_PRESCRIPTION)
            isEdit = it.getBoolean(PARAM_ISEDIT)
            isEditFromMedDetail = it.getBoolean(PARAM_ISEDITFROMMEDDETAIL)

        }

        val defaultPrefs = PreferenceHelper.defaultPrefs(requireContext())
        // The ?: keeps journeyId non-null; the save handler passes it to both the edit and the add
        // calls.
        journeyId =
            defaultPrefs.getString(PreferenceHelper.KEY_IVF_USER_JOURNEY_ID, "") ?: ""

        // Switches the status bar to purple while this screen is shown.
        AppUtil.changeStatusBarColor(requireActivity(), false, statusBarColor = R.color.color_purple)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_edit_onetime_medication, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listeners are wired first, then setTimeInTimePicker seeds hours and minutes from the
        // picker, so saving without touching the picker still uses its current time.
        handleClickListeners()
        setTimeInTimePicker()

        // Logs the screen-view event, with a separate event name for add and for edit.
        if (!isEdit) {

            (activity as MainActivity).mixpanel.track(
                resources.getString(
                    R.string.med_add_once_view
                )
            )
        } else {

            (activity as MainActivity).mixpanel.track(
                resources.getString(
                    R.string.meds_edit_once_time_view
                )
            )
        }


        if (isEdit) {
            textviewBotTitle.text = resources.getString(R.string.edit_medication)
        } else {
            textviewBotTitle.text = resources.getString(R.string.add_medicine)
        }

        // "sv" maps to "sv_SE" and every other app locale falls back to "en"; the value selects
        // the localized medicine text below.
        val locale = if (AppUtil.getAppLocale(requireContext()) == "sv") {
            "sv_SE"
        } else {
            "en"
        }


        // Observing with viewLifecycleOwner stops updates once the view is destroyed, and each
        // emission replaces prescription and dose.
        medicineViewModel!!.getPrescription(prescriptionId!!).observe(viewLifecycleOwner, Observer {
            this@EditOneTimeMedicationFragment.prescription = it
            this@EditOneTimeMedicationFragment.dose = it.dose

            val medicineLocale = AppUtil.getMedicineByLocale(prescription.medication!!, locale!!)
            val medicineName = medicineLocale.medicineName
            val brand = medicineLocale.brandName
            val unitSymbol = medicineLocale.unitSymbol

            // For example, a dose of 2.0 with unit symbol mg makes the label end in "(2 mg/dos)",
            // because handleMedDose drops a zero fraction.
            textviewEditedMed.text = "$medicineName (${handleMedDose(dose!!)} $unitSymbol/dos)"

            textviewEditedBrandMed.text = brand

        })

    }


    /**
     * Splits the float's text at the dot: 2.0 gives parts 2 and 0 and returns "2", while 2.5 gives
     * 2 and 5 and returns the full "2.5".
     */
    private fun handleMedDose(dose: Float): String {
        val number = dose.toString()
        var numberBeforeDecimcal = 0
        var numberAfterDecimcal = 0
        try {
            val valueBreakdown = number.split(".")
            numberBeforeDecimcal = valueBreakdown[0].toInt()
            numberAfterDecimcal = valueBreakdown[1].toInt()
        } catch (e: NumberFormatException) {

           e.printStackTrace()
        }
        var result = ""
        // The fraction part is 0 only when every digit after the dot is zero, so "2.05" still
        // keeps its decimals.
        if (numberAfterDecimcal == 0) {
            result = numberBeforeDecimcal.toString()
        } else {
            result = dose.toString()
        }

        return result


    }


    /**
     * Wires back, close, the reminder checkbox and save; each tracks an add or edit event
     * according to isEdit before acting.
     */
    fun handleClickListeners() {
        imagebuttonBack.setOnClickListener {
            if (isEdit) {
                (context as MainActivity).mixpanel.track(
                    resources.getString(
                        R.string.meds_edit_once_time_go_back_click
                    )
                )
            } else {
                (context as MainActivity).mixpanel.track(
                    resources.getString(
                        R.string.meds_add_once_time_go_back_click
                    )
                )
            }
            // The host decides the navigation; this fragment only reports the press.
            listener!!.onBackButtonPressed()
        }

        imagebuttonClose.setOnClickListener {
            if (isEdit) {
                (context as MainActivity).mixpanel.track(
                    resources.getString(
                        R.string.meds_edit_once_time_cross_click
                    )
                )
            } else {
                (context as MainActivity).mixpanel.track(
                    resources.getString(
                        R.string.meds_add_once_time_cross_click
                    )
                )
            }
            listener!!.onCloseButtonPressed()
        }
        // Setting the check before the listener is attached means this initial state fires no
        // tracking and does not touch the not yet loaded prescription.
        checkboxRemindMed.isChecked = true
        checkboxRemindMed.setOnCheckedChangeListener { buttonView, isChecked ->
            AppUtil.performHapticFeedback(checkboxRemindMed, requireContext())
            if (isChecked) {
                Log.i("Checked")
                (activity as MainActivity).mixpanel.track(
                    resources.getString(
                        R.string.med_start_notif_click
                    )
                )
                // The extra reminder event is sent only when the loaded prescription's frequency
                // is the one-time value.
                if (prescription.frequency == MEDICINE_FREQUENCY_TYPE.ONE_TIME.frequency) {
                    if (isEdit) {
                        (context as MainActivity).mixpanel.track(
                            getString(R.string.meds_edit_once_time_check_reminder_click)
                        )
                    } else {
                        (context as MainActivity).mixpanel.track(
                            getString(R.string.med_onetime_check_reminder_click)
                        )
                    }
                }
            } else {
                Log.i("Unchecked")
                (activity as MainActivity).mixpanel.track(
                    resources.getString(
                        R.string.med_stop_notif_click
                    )
                )
                if (prescription.frequency == MEDICINE_FREQUENCY_TYPE.ONE_TIME.frequency) {
                    if (isEdit) {
                        (context as MainActivity).mixpanel.track(
                            getString(R.string.meds_edit_once_time_uncheck_reminder_click)
                        )
                    } else {
                        (context as MainActivity).mixpanel.track(
                            getString(R.string.med_onetime_uncheck_reminder_click)
                        )
                    }
                }
            }
        }

        buttonSaveMedication.setOnClickListener {
            if (isEdit) {
                (context as MainActivity).mixpanel.track(
                    resources.getString(
                        R.string.meds_edit_once_time_save_click
                    )
                )
            } else {
                (context as MainActivity).mixpanel.track(
                    resources.getString(
                        R.string.meds_add_once_times_save_click
                    )
                )
            }

            // Pads both fields to two digits, so hour 9 and minute 5 become "09:05".
            selectedTime = String.format("%02d:%02d", hours, minutes)

            val timePlaceOfDay = RealmList<String>()
            timePlaceOfDay.add(selectedTime)

            setMixPanelData()
            // In edit mode the loaded prescription object is passed to editPrescription first; the
            // id-based call after it runs in both modes.
            if (isEdit) {
                medicineViewModel!!.editPrescription(prescription)
            }

            val notificationEnabled = checkboxRemindMed.isChecked
            // Writes the one-time frequency, the single chosen time and the reminder flag for this
            // prescription id, with null in the other slots.
            medicineViewModel!!.editPrescription(
                prescriptionId!!, MEDICINE_FREQUENCY_TYPE.ONE_TIME.frequency!!,
                null, null, timePlaceOfDay, null,
                notificationEnabled, null, null, null, journeyId
            )

            Log.i("NotificationEnabled $notificationEnabled")
            // selectedTime is built from 24-hour values
            val selectedTimeParsed = SimpleDateFormat("HH:mm").parse(selectedTime)
            Log.i("Time " + selectedTimeParsed.hours)
            Log.i("Time " + selectedTimeParsed.minutes)

            // Keeps the prescription's start date and replaces its time of day, so a start date at
            // 00:00 and a picked 09:05 give 09:05 on that same date.
            var startDate = prescription.startDate
            var currentDate = LocalDateTime(startDate)
                .withHourOfDay(selectedTimeParsed.hours)
                .withMinuteOfHour(selectedTimeParsed.minutes)
            // The completion callback runs on each emission of the returned LiveData while the
            // view exists.
            medicineViewModel!!.addMedicineFromPrescription(
                prescription.medication!!,
                currentDate.toDateTime().toDate(),
                null,
                timePlaceOfDay,
                prescription.dose,
                prescriptionId!!,
                notificationEnabled,
                MEDICINE_FREQUENCY_TYPE.ONE_TIME.frequency,
                journeyId
            ).observe(viewLifecycleOwner, Observer {

                // Passes isEditFromMedDetail through so the host can choose where to go after
                // saving.
                listener!!.onMedicineAddedCompleted(isEditFromMedDetail,prescriptionId!!)
            })


        }
    }


    /**
     * Must run after the view is inflated, since it reads and configures timePickerEditTime.
     */
    fun setTimeInTimePicker() {

        // The device's 12/24-hour setting changes only how the picker is shown; the hour it
        // reports stays in the 0–23 range.
        val is24 = android.text.format.DateFormat.is24HourFormat(context)

        timePickerEditTime.setIs24HourView(is24)
        // Logged before seeding, so this prints the earlier values (0 on first call).
        Log.i("TIME $hours + $minutes")
        hours = timePickerEditTime.currentHour
        minutes = timePickerEditTime.currentMinute
        timePickerEditTime.setOnTimeChangedListener(TimePicker.OnTimeChangedListener { view, hourOfDay, minuteOfHour ->
            hours = hourOfDay
            minutes = minuteOfHour
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast at attach time if the host does not implement the callbacks, rather than
        // later on a click.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference here keeps the fragment from holding the activity after it is
        // detached.
        listener = null
    }

    /**
     * Callbacks the host implements to handle navigation away from this screen.
     */
    interface OnFragmentInteractionListener {
        fun onBackButtonPressed()
        fun onCloseButtonPressed()
        fun onMedicineAddedCompleted(isEditFromMedDetail:Boolean,prescriptionId: String)
    }


    /**
     * Sends the result event: edit mode reports only the dosage, and add mode reports name, type,
     * dose, frequency, dates and whether the medicine is custom. It reads prescription, so the
     * prescription has to be loaded first.
     */
    private fun setMixPanelData() {

        if (isEdit) {
            val obj = JSONObject()
            obj.put(
                requireContext().resources.getString(R.string.med_edit_result_dosage),
                prescription.dose
            )
            (context as MainActivity).mixpanel.track(
                requireContext().resources.getString(
                    R.string.med_edit_result
                ), obj
            )
        } else {
            val obj = JSONObject()
            obj.put(
                requireContext().resources.getString(R.string.med_result_name),
                prescription.medication!!.name
            )
            Log.i("type " + prescription.medication!!.medicationType)
            obj.put(
                requireContext().resources.getString(R.string.med_result_type),
                prescription.medication!!.medicationType
            )
            obj.put(
                requireContext().resources.getString(R.string.med_result_dose),
                prescription.dose
            )
            obj.put(
                requireContext().resources.getString(R.string.med_result_frequency),
                prescription.frequency
            )
            obj.put(
                requireContext().resources.getString(R.string.med_result_start_date),
                prescription.startDate
            )
            obj.put(
                requireContext().resources.getString(R.string.med_result_end_date),
                prescription.endDate
            )
            // Times a day is fixed at "1" because this screen only handles one-time doses.
            obj.put(requireContext().resources.getString(R.string.med_result_times_a_day), "1")
            val timeToTake = prescription.timeToTake
            // timeToTake must be non-null here, and the !! throws if it is not.
            Log.i("timeso " + timeToTake!!.size)


            // A medication with a null userId is reported as not custom; otherwise its name is
            // also sent under the custom-medication property.
            if (prescription.medication!!.userId == null) {

                obj.put(requireContext().resources.getString(R.string.custom_med), "No")

            } else {
                obj.put(
                    requireContext().resources.getString(R.string.med_add_medication_custom_property),
                    prescription.medication!!.name
                )
                obj.put(requireContext().resources.getString(R.string.custom_med), "Yes")


            }


            // Custom medications also increment a counter on the user's analytics profile.
            if (prescription.medication!!.userId != null) {
                (context as MainActivity).mixpanel.people.increment("Added custom med count", 1.0)

            }


            (context as MainActivity).mixpanel.track(
                requireContext().resources.getString(
                    R.string.med_add_result
                ), obj
            )

        }
        // Runs in both modes: a start date after midnight today, such as tomorrow or even later
        // today, also sends the upcoming-medication event.
        val startOfDay = DateTime.now().withTimeAtStartOfDay().toLocalDateTime()
        if (LocalDateTime(prescription.startDate).isAfter(startOfDay)) {

            val obj = JSONObject()
            obj.put(
                requireContext().resources.getString(R.string.med_coming_result_name),
                prescription.medication!!.name
            )
            (context as MainActivity).mixpanel.track(
                requireContext().resources.getString(
                    R.string.med_coming_result
                ), obj
            )
        }

    }


    /**
     * Adds nothing beyond the superclass behaviour.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

}
