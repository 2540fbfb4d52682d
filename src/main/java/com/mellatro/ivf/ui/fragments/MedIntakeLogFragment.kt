/*
 * Shows the intake log for one prescription, using the prescription id passed in the fragment
 * arguments. onCreate builds a MedicineViewModel over a Realm-backed MedicineRepository and
 * resolves the locale. Once the view exists, the fragment observes the prescription. Each emission
 * fills the header views, starts observing the taken-total count, switches between the daily and
 * one-time layouts, then loads either the past or the future user-medication list into a
 * MedIntakeLogAdapter on the timeline RecyclerView. Row clicks come back through onMedLogClick and
 * go to the hosting activity, which onAttach requires to implement OnFragmentInteractionListener.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.adapter.MedIntakeLogAdapter
import com.mellatro.ivf.ui.model.Prescription
import com.mellatro.ivf.ui.model.UserMedication
import com.mellatro.ivf.ui.repository.MedicineRepository
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.viewmodel.MedicineViewModel
import io.realm.Realm
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import org.joda.time.DateTime

/**
 * Argument key written by newInstance; onCreate reads the same key through a matching string
 * literal, so both must stay equal.
 */
private const val PRESCRIPTION_ID = "prescriptionId"

/**
 * Implements the adapter's click listener so each adapter built here can report row clicks back
 * through onMedLogClick.
 */
class MedIntakeLogFragment : Fragment(), MedIntakeLogAdapter.myMedIntakeLogClickListener {
    /**
     * Assigned in the first onChanged of populateMedIntakeList; setDataInViews, getTakenTotalCount
     * and the other helpers read it, so they must only run after that assignment.
     */
    private lateinit var prescription: Prescription
    var medIntakeAdapter: MedIntakeLogAdapter? = null
    private var prescriptionId: String? = null
    var prescriptions: List<Prescription>? = null
    var listener: OnFragmentInteractionListener? = null
    var medicineViewModel: MedicineViewModel? = null
    /**
     * After getLocale this holds either "sv_SE" or "en", and it is passed to
     * AppUtil.getMedicineByLocale to pick localized names.
     */
    private var locale: String? = null
    /**
     * Replaced by whichever list the latest log observer delivered; in the future case it holds
     * the full list, not the filtered one shown.
     */
    var medications : MutableList<UserMedication> = ArrayList()
    /**
     * Only used to compare dates by calendar day: two times on the same day format to identical
     * strings, whatever their hour.
     */
    private val dateFormat = SimpleDateFormat("EEEE, dd MMMM yyyy")
    private var totalMedicationsTakenOfSpecificMed: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            prescriptionId = it.getString("prescriptionId")
        }
        // The Realm instance goes straight into the repository; requireContext is valid here
        // because onCreate runs after onAttach.
        val realm: Realm = Realm.getDefaultInstance()
        val repository: MedicineRepository =
            MedicineRepository.getInstance(realm, requireContext())
        val factory = MedicineViewModel.MedicineViewModelFactory(repository)
        // Scoped to this fragment through ViewModelProvider, so the same MedicineViewModel is
        // returned while the fragment lives.
        medicineViewModel =
            ViewModelProvider(this, factory).get(MedicineViewModel::class.java)

        // Must run before populateMedIntakeList, which dereferences locale with !!.
        getLocale()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_med_intake_log, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rvMedIntakeTimeline).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.rvMedIntakeTimeline).hasFixedSize()
        view.findViewById<RecyclerView>(R.id.rvMedIntakeTimeline).isNestedScrollingEnabled =
            false
        view.findViewById<ImageView>(R.id.imageViewBackIntakeLog).setOnClickListener {
            (context as MainActivity).mixpanel.track(getString(R.string.meds_med_intake_log_go_back_click))
            requireActivity().onBackPressed()
            AppUtil.performHapticFeedback(view.findViewById(R.id.imageViewBackIntakeLog), requireContext())
        }

        // Called after the layout manager is set, so adapters attached later land on a configured
        // list.
        populateMedIntakeList()
    }

    /**
     * Only an exact, case-sensitive "sv" becomes "sv_SE"; any other value, such as "fr" or null,
     * becomes "en".
     */
    private fun getLocale() {
        locale = AppUtil.getAppLocale(requireContext())
        if (locale.equals("sv", ignoreCase = false)) {
            locale = "sv_SE" // set sv_SE for swedish
        } else {
            locale = "en"
        }
    }

    /**
     * The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed. Each
     * emission refreshes the header, re-queries the taken total and reloads one of the two log
     * lists.
     */
    private fun populateMedIntakeList() {
        medicineViewModel!!.getPrescription(prescriptionId!!)
            .observe(viewLifecycleOwner, object : Observer<Prescription?> {
                override fun onChanged(prescriptionFromRealm: Prescription?) {
                    // A null emission throws here, since the prescription is forced non-null.
                    prescription = prescriptionFromRealm!!
                    (context as MainActivity).mixpanel.track(
                        getString(
                            R.string.meds_medname_intake_log_view,
                            prescription.medication!!.name
                        )
                    )

                    val medicationLocaleResult: AppUtil.MedicationLocaleResult? =
                        prescription.medication?.let {
                            AppUtil.getMedicineByLocale(
                                it, locale!!
                            )
                        }

                    // The header is filled before the lists load; if the prescription has no
                    // medication, the result is null and this throws.
                    setDataInViews(medicationLocaleResult!!)

                    getTakenTotalCount()

                    updateViewBasedOnMedFrequency()
                    Log.i("pres $prescription")


                    // DateTime.plusDays(1) moves to tomorrow, so withTimeAtStartOfDay lands on
                    // tomorrow's midnight; a prescription counts as future only when its start
                    // date is at or after the start of tomorrow.
                    val now = DateTime.now().plusDays(1).withTimeAtStartOfDay().toDate()

                    // Example with now at the start of tomorrow: a start date of today at noon is
                    // before it, so the past log is shown; a start date of tomorrow at midnight is
                    // not before it, so the future log is shown.
                    val futureMed = !prescription.startDate!!.before(now)
                    if (futureMed) {
                        getFutureMedIntakeLog(medicationLocaleResult!!.medicineName!!)
                    } else {
                        getMedIntakeLog(medicationLocaleResult!!.medicineName!!)
                    }

                }
            })

    }

    /**
     * Shows every delivered entry. The cast assumes the delivered list is a MutableList, and each
     * emission builds a fresh adapter.
     */
    private fun getMedIntakeLog(medicineName: String) {
        medicineViewModel!!.getUserMedicationByName(medicineName).observe(
            viewLifecycleOwner,
            object : Observer<List<UserMedication>?> {
                override fun onChanged(list: List<UserMedication>?) {
                    Log.i("All user med  List $list")
                    medications = list as MutableList<UserMedication>
                    handleNoMedView(medications)
                    try {
                        // Stable ids are set before the adapter is attached, because RecyclerView
                        // rejects changing that setting once the adapter has registered observers.
                        medIntakeAdapter = MedIntakeLogAdapter(requireContext(), medications)
                        medIntakeAdapter!!.listener = this@MedIntakeLogFragment
                        medIntakeAdapter!!.setHasStableIds(true);
                        medIntakeAdapter!!.notifyDataSetChanged()
                        view?.findViewById<RecyclerView>(R.id.rvMedIntakeTimeline)?.adapter =
                            medIntakeAdapter
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                    }
                }
            },
        )
    }

    /**
     * Shows only the entries on the last and second-last entries' days. If the list's days run D1,
     * D2, D3 with one entry each, D2 and D3 are shown. If the last two entries both fall on D3,
     * only D3 entries are shown. With one entry, only that entry's own day is matched.
     */
    private fun getFutureMedIntakeLog(medicineName: String) {
        medicineViewModel!!.getFutureUserMedicationByName(medicineName).observe(
            viewLifecycleOwner,
            { list ->
                Log.i("Futuremed $list")
                // An empty result shows the no-med view and stops here, since indexing size - 1
                // needs at least one entry.
                handleNoMedView(list)
                if (list.isNullOrEmpty()) return@observe
                val lastDate = list[list.size - 1].timeToTake
                val secondLastDate = if (list.size > 1) list[list.size - 2].timeToTake?.let {
                    dateFormat.format(
                        it
                    )
                } else ""
                val lastDateFormatted = lastDate?.let { dateFormat.format(it) }


                Log.i("Date $lastDate")
                // medications keeps the whole list while the adapter receives only the filtered
                // subset.
                medications = list as MutableList<UserMedication>
                val medicationsForFuture : MutableList<UserMedication> = ArrayList()
                // Add user meds whose timeToTake falls on the last or second-last date
                list.forEach {
                    val formattedDate = it.timeToTake?.let { it1 -> dateFormat.format(it1) }
                    // An entry with a null timeToTake also matches when the last entry's
                    // timeToTake is null, since both formatted values are then null.
                    if (formattedDate == lastDateFormatted || formattedDate == secondLastDate) {
                        medicationsForFuture.add(it)
                    }
                }
                try {
                    medIntakeAdapter = MedIntakeLogAdapter(requireContext(), medicationsForFuture)
                    medIntakeAdapter!!.listener = this@MedIntakeLogFragment
                    medIntakeAdapter!!.setHasStableIds(true);
                    medIntakeAdapter!!.notifyDataSetChanged()
                    view?.findViewById<RecyclerView>(R.id.rvMedIntakeTimeline)?.adapter =
                        medIntakeAdapter
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }

            })
    }


    /**
     * A null or empty list shows the placeholder layout and sets its fixed English text. Otherwise
     * the placeholder is hidden, and its text is left as it was.
     */
    private fun handleNoMedView(medications: List<UserMedication?>?) {
        val isMedListEmpty = medications.isNullOrEmpty()
        if (isMedListEmpty) {
            view?.findViewById<View>(R.id.layoutNoMedIntake)?.visibility = View.VISIBLE
            view?.findViewById<CustomTextview>(R.id.textViewYourMedList)
                ?.setText("There is no med intake log for this medicine yet.")
        } else
            view?.findViewById<View>(R.id.layoutNoMedIntake)?.visibility = View.GONE
    }

    /**
     * The match is exact and case-sensitive, so any other frequency value, null included, shows
     * the one-time layout.
     */
    private fun updateViewBasedOnMedFrequency() {
        // Update UI based on med frequency
        if (prescription.frequency.equals("Daily", ignoreCase = false)) {
            view?.findViewById<LinearLayout>(R.id.layoutDailyMedInfo)?.setVisibility(View.VISIBLE)
            view?.findViewById<View>(R.id.layoutOneTimeMedInfo)?.setVisibility(View.GONE)
        } else {
            view?.findViewById<LinearLayout>(R.id.layoutDailyMedInfo)?.setVisibility(View.GONE)
            view?.findViewById<View>(R.id.layoutOneTimeMedInfo)?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Every update uses view?, so it does nothing if the view is gone. Times a day is the size of
     * the prescription's timeToTake list, which throws if that list is null.
     */
    private fun setDataInViews(userMedicationLocaleResult: AppUtil.MedicationLocaleResult) {
        // Add the superscript here
        setSuperscriptInMedDose(userMedicationLocaleResult)
        view?.findViewById<CustomTextview>(R.id.textViewMedIntakeTitle)
            ?.setText(
                getString(
                    R.string.meds_myMeds_detail_intakeLog,
                    userMedicationLocaleResult!!.medicineName
                )
            )
        view?.findViewById<CustomTextview>(R.id.textViewMedName)
            ?.setText(userMedicationLocaleResult!!.medicineName)
        view?.findViewById<CustomTextview>(R.id.textViewMedBrand)
            ?.setText(userMedicationLocaleResult!!.brandName)
        view?.findViewById<CustomTextview>(R.id.textViewMedDesc)
            ?.setText(userMedicationLocaleResult!!.medicineDescription)
        view?.findViewById<CustomTextview>(R.id.textViewTimesADay)?.text =
            prescription.timeToTake!!.size.toString()
        Log.i("timeToTake " + prescription.timeToTake)
    }

    /**
     * Span indices skip the space: with a formatted dose of "25" and a unitSymbol of "mg", the
     * text is "25 mg" and both spans cover indices 3 to 5, which is only the unit.
     */
    private fun setSuperscriptInMedDose(userMedicationLocaleResult: AppUtil.MedicationLocaleResult) {
        val doseInDouble =
            prescription.dose

        val doseFormatted = AppUtil.removeDecimalZeroFromMedDose(doseInDouble.toString())

        val spannable = SpannableStringBuilder(doseFormatted + " " + userMedicationLocaleResult.unitSymbol)
        val superscriptSpan = SuperscriptSpan()
        // Shrinks the unit to 70% of the text size alongside the superscript.
        val sizeSpan = RelativeSizeSpan(0.7f)

        spannable.setSpan(
            superscriptSpan,
            doseFormatted.length + 1,
            doseFormatted.length+1 + userMedicationLocaleResult.unitSymbol.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannable.setSpan(
            sizeSpan,
            doseFormatted.length + 1,
            doseFormatted.length+1 + userMedicationLocaleResult.unitSymbol.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The same spannable is shown in both dose views.
        view?.findViewById<CustomTextview>(R.id.textViewDose)
            ?.setText(spannable)

        view?.findViewById<CustomTextview>(R.id.textViewMedDoseText)
            ?.setText(spannable)
    }


    /**
     * Queries by the medication's own name, not the localized name used for the log lists. Each
     * result writes the count into both total views and keeps it in the field.
     */
    private fun getTakenTotalCount() {
        medicineViewModel!!.getTotalMedTakenOfSpecificMed(prescription!!.medication!!.name!!)
            .observe(viewLifecycleOwner, Observer { result ->
                totalMedicationsTakenOfSpecificMed = result.totalMedTakenOfSpecificMed
                view?.findViewById<CustomTextview>(R.id.textViewTakenTotal)
                    ?.setText(totalMedicationsTakenOfSpecificMed.toString())

                view?.findViewById<CustomTextview>(R.id.textViewMedTakenInTotal)
                    ?.setText(totalMedicationsTakenOfSpecificMed.toString())

                Log.i("medTakenTotal $totalMedicationsTakenOfSpecificMed")
            })
    }

    /**
     * Throws if the host does not implement the interface, so listener is non-null after attach,
     * which onMedLogClick relies on with !!.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    interface OnFragmentInteractionListener {
        fun onMedIntakeClicked(medClickedDate: Date)
    }

    /**
     * Builds the fragment with the prescription id in its arguments, where onCreate reads it back.
     */
    companion object {
        @JvmStatic
        fun newInstance(prescriptionId: String) =
            MedIntakeLogFragment().apply {
                arguments = Bundle().apply {
                    putString(PRESCRIPTION_ID, prescriptionId)
                }
            }
    }

    /**
     * Forwards the clicked row's date from the adapter to the hosting activity.
     */
    override fun onMedLogClick(date: Date) {
        listener!!.onMedIntakeClicked(date)
    }
}
