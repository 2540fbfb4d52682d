/*
 * Builds a screen in code, with no layout file, where the user picks how many times a day a daily
 * prescription is taken and the clock time of each intake. The prescription loads through the
 * activity-scoped MedicineViewModel, and its stored times set the counter and fill the
 * TimePickers. The counter drives showPickers, which shows the first N pickers of a reusable list.
 * Save formats the visible pickers as "HH:mm", updates the prescription, creates intakes from the
 * start date and then notifies the host.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TimePicker
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.model.Prescription
import com.mellatro.ivf.ui.repository.MedicineRepository
import com.mellatro.ivf.ui.utils.MEDICINE_FREQUENCY_TYPE
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.view.TimeADayCounter
import com.mellatro.ivf.ui.viewmodel.MedicineViewModel
import io.realm.Realm
import io.realm.RealmList
import java.util.Date

/**
 * These are top-level rather than members, so every instance of the fragment reads and writes the
 * same values, and each new screen overwrites them.
 */
var prescriptionId: String = ""
private var prescription: Prescription? = null
var numberofTimes: Int? = 0
private var medFrequency: String? = null
private var unit: String? = null
private var dose: Float? = 0F
private var timeInHour: Int = 0
private var timeInMinute: Int = 0
private var selectedTime: String = " "
private var isEdit = false
private var isEditFromMedDetail = false

/**
 * The times of day of a daily prescription, and whether to be reminded: saving writes them to the
 * prescription and schedules its intakes from the start date.
 */
class AddMedicationFragment : Fragment() {

    /**
     * The host gets back the flag and id this fragment was created with.
     */
    interface OnFragmentInteractionListener {
        fun onMedicineAddedCompleted(isEditFromMedDetail: Boolean, prescriptionId: String)
    }

    private var listener: OnFragmentInteractionListener? = null
    private val pickers = ArrayList<TimePicker>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This is a soft cast: a host without the interface leaves listener null, so Save
        // completes without notifying anyone.
        listener = context as? OnFragmentInteractionListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws unless the fragment was built through newInstance. A missing id
        // becomes an empty string.
        prescriptionId = requireArguments().getString(ARG_PRESCRIPTION_ID, "")
        isEdit = requireArguments().getBoolean(ARG_IS_EDIT)
        isEditFromMedDetail = requireArguments().getBoolean(ARG_IS_EDIT_FROM_MED_DETAIL)
        medFrequency = MEDICINE_FREQUENCY_TYPE.DAILY.frequency
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // Pickers from an earlier view still have that view's container as parent, and adding a
        // view that already has a parent throws, so the list starts empty again. Resetting
        // prescription makes Save ignore clicks until the observer delivers.
        pickers.clear()
        prescription = null
        val medicineViewModel = ViewModelProvider(requireActivity(), MedicineViewModel.MedicineViewModelFactory(
            MedicineRepository.getInstance(Realm.getDefaultInstance(), context))).get(MedicineViewModel::class.java)
        val pickerContainer = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val counter = TimeADayCounter(context)
        val remind = CheckBox(context).apply {
            setText(R.string.add_medication_remind_me)
            isChecked = true
        }
        // The list only grows and never shrinks. Going from 3 to 2 hides the third picker, and
        // going back to 3 shows it again with its earlier time.
        fun showPickers(times: Int) {
            numberofTimes = times
            while (pickers.size < times) pickers.add(TimePicker(context).apply { setIs24HourView(true) })
            pickerContainer.removeAllViews()
            pickers.take(times).forEach { pickerContainer.addView(it) }
        }
        counter.setOnCounterChanged(object : TimeADayCounter.TimeADayCounterInteraction {
            override fun onCounterChanged(times: Int) = showPickers(times)
        })
        // Each emission reapplies the stored times. For example, "08:30" gives 8 and 30, and "9"
        // gives 9 and 0. A non-numeric hour throws NumberFormatException.
        medicineViewModel.getPrescription(prescriptionId).observe(viewLifecycleOwner) {
            prescription = it
            unit = it?.medication?.unit
            dose = it?.dose
            val times = it?.timeToTake.orEmpty()
            // With no stored times, the counter keeps its current count.
            if (times.isNotEmpty()) counter.setCounterTimes(times.size)
            showPickers(counter.times)
            times.forEachIndexed { index, time ->
                val parts = time.split(":")
                pickers[index].hour = parts[0].toInt()
                pickers[index].minute = parts.getOrNull(1)?.toIntOrNull() ?: 0
            }
        }
        val save = CustomButton(context).apply { setText(R.string.add_medication_save) }
        save.setOnClickListener {
            val saved = prescription ?: return@setOnClickListener
            val timeList = RealmList<String>()
            pickers.take(counter.times).forEach {
                timeInHour = it.hour
                timeInMinute = it.minute
                // The output is zero-padded: 7 and 5 become "07:05", the same form the observer
                // splits on ":".
                selectedTime = String.format("%02d:%02d", timeInHour, timeInMinute)
                timeList.add(selectedTime)
            }
            val journeyId = PreferenceHelper.defaultPrefs(context).getString(PreferenceHelper.KEY_IVF_USER_JOURNEY_ID, "")
            // In edit mode the loaded prescription object is passed first. The id-based update
            // with the new times and reminder flag below runs on every save.
            if (isEdit) medicineViewModel.editPrescription(saved)
            medicineViewModel.editPrescription(prescriptionId, medFrequency, null, null, timeList, null,
                remind.isChecked, null, null, null, journeyId)
            // medication!! throws if the prescription has none. A missing start date becomes now,
            // and a null dose falls back to the prescription's own. The listener fires for every
            // value the returned LiveData emits while the view lives.
            medicineViewModel.addMedicineFromPrescription(saved.medication!!, saved.startDate ?: Date(), saved.endDate,
                timeList, dose ?: saved.dose, prescriptionId, remind.isChecked, medFrequency!!, journeyId)
                .observe(viewLifecycleOwner) { listener?.onMedicineAddedCompleted(isEditFromMedDetail, prescriptionId) }
        }
        val page = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
            addView(CustomTextview(context).apply {
                setText(R.string.add_medication_daily_title)
                setTypeface("bold")
                textSize = 20f
            })
            addView(counter)
            addView(pickerContainer)
            addView(remind)
            addView(save)
        }
        return ScrollView(context).apply {
            setBackgroundResource(R.color.color_white)
            addView(page)
        }
    }

    companion object {
        private const val ARG_PRESCRIPTION_ID = "prescriptionId"
        private const val ARG_IS_EDIT = "isEdit"
        private const val ARG_IS_EDIT_FROM_MED_DETAIL = "isEditFromMedDetail"

        /**
         * The keys match the ones onCreate reads back.
         */
        fun newInstance(prescriptionId: String, isEdit: Boolean, isEditFromMedDetail: Boolean) = AddMedicationFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_PRESCRIPTION_ID, prescriptionId)
                putBoolean(ARG_IS_EDIT, isEdit)
                putBoolean(ARG_IS_EDIT_FROM_MED_DETAIL, isEditFromMedDetail)
            }
        }
    }
}
