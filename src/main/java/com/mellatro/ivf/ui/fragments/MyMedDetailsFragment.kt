/*
 * Shows one prescription, chosen by the "prescriptionId" argument, and lets non-follower users add
 * notes, edit it or delete it. onCreate builds the view model, reads the id and fixes the locale.
 * setPrescriptionData then observes the prescription, and each emission refreshes the text views,
 * the taken-total count and the daily or one-time time layout. The lateinit prescription is
 * assigned only inside that observer, so the click handlers that read it rely on the first
 * emission having arrived. Navigation goes to the host through OnLogButtonClickedListener, which
 * onAttach requires. Analytics calls cast the host to MainActivity, and a MotionLayout transition
 * opens and closes the options menu.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.activity.MedInstructionActivity
import com.mellatro.ivf.ui.model.Prescription
import com.mellatro.ivf.ui.model.UserMedication
import com.mellatro.ivf.ui.repository.MedicineRepository
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.BottomNavAnimationUtils
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.USER_TYPE
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.viewmodel.MedicineViewModel
import io.realm.Realm
import kotlinx.coroutines.launch

private const val ARG_PRESCRIPTION_ID = "prescriptionId"

/**
 * A simple [Fragment] subclass.
 * Use the [MyMedDetailsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MyMedDetailsFragment : Fragment() {
    /**
     * Assigned in the LiveData observer. Reading it before the first emission throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var prescription: Prescription
    private var medNotes: String? = null
    /**
     * Read from the arguments in onCreate and used with !! in several places, so the fragment must
     * be built through newInstance.
     */
    private var prescriptionId: String? = null
    private var medicineViewModel: MedicineViewModel? = null
    /**
     * Never null after onAttach, because onAttach throws otherwise. This is why the !! calls on it
     * hold.
     */
    private var listener: OnLogButtonClickedListener? = null
    /**
     * Overwritten by each emission of the observer in getTakenTotalCount.
     */
    private var totalMedicationsTakenOfSpecificMed: Long = 0
    /**
     * After getLocale it holds either "sv_SE" or "en". setDataInViews uses it with !!.
     */
    private var locale: String? = null
    /**
     * Kept so the next setPrescriptionData call can detach observers from the previous LiveData.
     */
    private var prescriptionLiveData: LiveData<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment. The repository is built only when no view model exists yet for
        // this owner.
        medicineViewModel = ViewModelProvider(
            this,
            MedicineViewModel.MedicineViewModelFactory(
                MedicineRepository.getInstance(Realm.getDefaultInstance(), requireContext())
            )
        ).get(MedicineViewModel::class.java)
        arguments?.let {
            // The key matches the one written by newInstance.
            prescriptionId = it.getString("prescriptionId")
            Log.i("presid $prescriptionId")
        }
        getLocale()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_med_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers the first prescription observer. onResume calls setPrescriptionData again, and
        // that call replaces this registration.
        setPrescriptionData()
        handleViews()
        handleClicklisteners()


    }

    /**
     * Any app locale other than "sv" falls back to "en": for example "de" becomes "en". A null
     * locale also gives "en", because equals on a null String? returns false.
     */
    private fun getLocale() {
        locale = AppUtil.getAppLocale(requireContext())
        if (locale.equals("sv")) {
            locale = "sv_SE"
        } else {
            locale = "en"
        }
    }

    private fun handleViews() {
        // Followers get the add-notes and options icons as INVISIBLE, not GONE, so the icons keep
        // their layout space.
        if (PreferenceHelper.getUser(requireContext()).userType == USER_TYPE.FOLLOWER.userType) {
            requireView().findViewById<ImageView>(R.id.buttonAddNotes).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.imageViewOptionsMedDetail).visibility =
                View.INVISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.buttonAddNotes).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imageViewOptionsMedDetail).visibility =
                View.VISIBLE
        }
    }

    private fun handleClicklisteners() {
        requireView().findViewById<ImageView>(R.id.buttonAddNotes).setOnClickListener {
            // Whether an instruction already exists decides between the add and edit analytics
            // events. The log line only records whether the placeholder view is empty.
            if (prescription.instruction.isNullOrEmpty()) {
                Log.i("instruction " + (requireView().findViewById<CustomTextview>(R.id.textViewAddInstructions).text.toString().length == 0))
                (activity as MainActivity).mixpanel.track(resources.getString(R.string.med_note_add_click))
            } else {
                (activity as MainActivity).mixpanel.track(resources.getString(R.string.med_note_edit_click))
            }
            AppUtil.performHapticFeedback(requireView().findViewById(R.id.buttonAddNotes), requireContext())

            // Passes the id and the current instruction (possibly null) to MedInstructionActivity.
            // On return, onResume re-observes the prescription so the new text appears.
            val intent = Intent(activity, MedInstructionActivity::class.java)
            intent.putExtra("id", prescriptionId)
            intent.putExtra("instruction", prescription.instruction)
            startActivity(intent)
        }

        requireView().findViewById<ImageView>(R.id.imageViewBackMedDetail).setOnClickListener {
            (context as MainActivity).mixpanel.track(resources.getString(R.string.meds_med_details_go_back_click))
            AppUtil.performHapticFeedback(requireView().findViewById(R.id.imageViewBackMedDetail), requireContext())
            listener!!.onBackButtonPressedFromMedDetails()
        }

        requireView().findViewById<CustomButton>(R.id.buttonSeeIntakeLog).setOnClickListener {
            (activity as MainActivity).mixpanel.track(resources.getString(R.string.med_intake_log_click))
            // Feedback is fired on the edit group and on the tapped button.
            AppUtil.performHapticFeedback(requireView().findViewById(R.id.groupEditMed), requireContext())
            AppUtil.performHapticFeedback(requireView().findViewById(R.id.buttonSeeIntakeLog), requireContext())
            listener!!.onSeeIntakeLogButtonClicked(prescriptionId!!)
        }

        // Consumes every touch on the overlay by returning true, so views beneath it never receive
        // the events. Lifting the finger (ACTION_UP) runs transitionStartEnd(true), the same path
        // the close icon uses.
        requireView().findViewById<ConstraintLayout>(R.id.clOverlayMedDetail).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                transitionStartEnd(true)
            }
            return@setOnTouchListener true
        }

        requireView().findViewById<ImageView>(R.id.imageViewOptionsMedDetail).setOnClickListener {
            (context as MainActivity).mixpanel.track(getString(R.string.meds_med_details_three_dots_icon_click))
            // False moves the MotionLayout to its end state. This is the only caller that passes
            // false.
            transitionStartEnd(false)
            AppUtil.performHapticFeedback(it, requireContext())

        }
        requireView().findViewById<ImageView>(R.id.imageViewMedDetailsClose).setOnClickListener {
            (context as MainActivity).mixpanel.track(getString(R.string.meds_med_details_menu_close_click))
            transitionStartEnd(true)
            AppUtil.performHapticFeedback(
                requireView().findViewById<View>(R.id.dialogMiddleRightCurve),
                requireContext()
            )
        }

        requireView().findViewById<Group>(R.id.groupEditMed).setOnClickListener {
            (activity as MainActivity).mixpanel.track(resources.getString(R.string.med_mymed_edit_click))
            AppUtil.performHapticFeedback(requireView().findViewById(R.id.groupEditMed), requireContext())
            // doseEditable flips the third argument (isDoseAdded): true sends false, false sends
            // true. The other arguments are always id, true and true.
            if (prescription.medication!!.doseEditable){
                listener!!.onEditMedClicked(prescriptionId!!, true, false,true)
            }else{
                listener!!.onEditMedClicked(prescriptionId!!, true, true,true)
            }

        }

        requireView().findViewById<Group>(R.id.groupDeleteMed).setOnClickListener {
            (activity as MainActivity).mixpanel.track(resources.getString(R.string.med_mymed_delete_click))
            // The menu is moved back to its start before the confirmation popup appears.
            AppUtil.pushInAnimation(it, requireContext())
            transitionStartEnd(true)
            CustomPopupFragmentV2.newInstance(
                R.drawable.ic_delete_treatment_big,
                getString(R.string.myMeds_deleteMed_popupTitle),
                getString(R.string.myMeds_deleteMed_popupTxt),
                null,
                null,
                true,
                true,
                getString(R.string.myMeds_deleteMed_popupBtn),
                null,
                R.color.colorCherry,
                R.color.color_white,
                false,
                true,
                object : CustomPopupFragmentV2.CustomPopupAdapterV2() {

                    override fun onDialogVisible() {
                        (activity as MainActivity).mixpanel.track(
                            resources.getString(
                                R.string.meds_med_details_delete_popup_view)
                        )
                    }
                    override fun onDismiss() {
                        (activity as MainActivity).mixpanel.track(
                            resources.getString(
                                R.string.meds_med_details_delete_popup_close_click
                            )
                        )
                    }

                    override fun onPositiveButtonClicked() {
                        (activity as MainActivity).mixpanel.track(
                            resources.getString(
                                R.string.meds_med_details_delete_popup_yes_delete_med_click
                            )
                        )
                        // Deletion happens only on the popup's positive button. Closing the popup
                        // only logs an event.
                        deletePrescription()
                        super.onPositiveButtonClicked()

                    }
                }
            ).show(childFragmentManager, "DeleteMedPopup")
        }
    }

    override fun onResume() {
        super.onResume()
        Log.i("Comes in onResume")
        // This observes again on every resume, so after returning from MedInstructionActivity the
        // views refresh; setPrescriptionData removes the previous observer on viewLifecycleOwner
        // first, so only one stays registered.
        setPrescriptionData()
        AppUtil.changeStatusBarColor(requireActivity(), false, R.color.colorBluish)
    }

    private fun setPrescriptionData() {
        // Removes every observer that viewLifecycleOwner holds on the earlier LiveData, so
        // repeated calls from onResume do not stack prescription observers.
        prescriptionLiveData?.removeObservers(viewLifecycleOwner)
        // Throws if no prescriptionId argument was supplied.
        val liveData = medicineViewModel!!.getPrescription(prescriptionId!!)
        prescriptionLiveData = liveData
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed. Each new
        // emission, for example after the instruction is edited, rerenders the whole screen.
        liveData.observe(viewLifecycleOwner) {

            prescription = it
            Log.i("pres $prescription")
            (context as MainActivity).mixpanel.track(
                getString(
                    R.string.meds_medname_details_view,
                    prescription.medication!!.name
                )
            )
            // The texts are set first. updateViewBasedOnMedFrequency runs last and may then
            // overwrite the time views and hide some of them.
            setDataInViews()
            getTakenTotalCount()
            updateViewBasedOnMedFrequency()

        }
    }

    private fun setDataInViews() {
        // Picks the name, brand, description and unit symbol for the locale chosen in getLocale.
        val userMedicationLocaleResult =
            AppUtil.getMedicineByLocale(prescription.medication!!, locale!!)
        setSuperscriptInMedDose(userMedicationLocaleResult)
        requireView().findViewById<CustomTextview>(R.id.textViewMedName).text =
            userMedicationLocaleResult.medicineName
        requireView().findViewById<CustomTextview>(R.id.textViewMedBrand).text =
            userMedicationLocaleResult.brandName
        requireView().findViewById<CustomTextview>(R.id.textViewMedDesc).text =
            userMedicationLocaleResult.medicineDescription
        requireView().findViewById<CustomTextview>(R.id.textViewMedFreq).text =
            prescription.frequency
        // Only the exact value "Daily" shows the daily label. Any other frequency, null included,
        // shows the one-time label and replaces the raw value set just above.
        if (prescription.frequency == "Daily") {
            requireView().findViewById<CustomTextview>(R.id.textViewMedFreq).text = getString(R.string.daily)
        } else {
            requireView().findViewById<CustomTextview>(R.id.textViewMedFreq).text = getString(R.string.one_time)
        }

        // Shows the number of intake times. For example, ["08:00","20:00"] shows "2". A null list
        // sets null text, which displays as empty.
        requireView().findViewById<CustomTextview>(R.id.textViewTimesADay).text =
            prescription.timeToTake?.size?.toString()
        Log.i("timeToTake " + prescription.timeToTake)
        requireView().findViewById<CustomTextview>(R.id.textViewIntakeLog).text =
            getString(R.string.meds_myMeds_detail_intakeLog, userMedicationLocaleResult.medicineName)
        requireView().findViewById<CustomButton>(R.id.buttonSeeIntakeLog).text =
            getString(R.string.meds_myMeds_detail_seeIntakeLog, userMedicationLocaleResult.medicineName)
        requireView().findViewById<CustomTextview>(R.id.textViewPressButton).text =
            getString(R.string.meds_myMeds_detail_intakeLog_desc, userMedicationLocaleResult.medicineName)
        Log.i("timesaday " + prescription.timeToTake?.size)
        // A null or empty instruction shows the grey placeholder with a plus icon. Otherwise the
        // instruction is shown in the sea colour with an edit icon.
        if (prescription.instruction.isNullOrEmpty()) {
            requireView().findViewById<CustomTextview>(R.id.textViewAddInstructions).text = getString(R.string.meds_myMeds_detail_instructions_placeholder)
            requireView().findViewById<ImageView>(R.id.buttonAddNotes).setBackgroundResource(R.drawable.ic_plus_filled)
            requireView().findViewById<CustomTextview>(R.id.textViewAddInstructions).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.color_grey_faint)
            )
        } else {
            requireView().findViewById<CustomTextview>(R.id.textViewAddInstructions).text =
                prescription.instruction
            requireView().findViewById<ImageView>(R.id.buttonAddNotes).setBackgroundResource(R.drawable.icon_edit_purple)
            requireView().findViewById<CustomTextview>(R.id.textViewAddInstructions).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.colorSea)
            )

        }
    }

    /**
     * Styles only the unit symbol at the end of the dose text. For example, a formatted dose "150"
     * with unit "IU" gives "150 IU" (length 6), and both spans cover indices 4 to 6, the "IU". The
     * same Spannable is set on two text views. An empty unit symbol gives an empty span range.
     */
    private fun setSuperscriptInMedDose(userMedicationLocaleResult: AppUtil.MedicationLocaleResult) {
        val dose =
            AppUtil.removeDecimalZeroFromMedDose(prescription.dose.toString()) + " " + userMedicationLocaleResult.unitSymbol
        val spannable: Spannable = SpannableStringBuilder(dose)
        // The unit is drawn at 70% of the normal text size, in addition to the superscript.
        val sizeSpan = RelativeSizeSpan(.7f)
        spannable.setSpan(
            SuperscriptSpan(), dose.length - userMedicationLocaleResult.unitSymbol.length,
            dose.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            sizeSpan, dose.length - userMedicationLocaleResult.unitSymbol.length,
            dose.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        requireView().findViewById<CustomTextview>(R.id.textViewDose).text = spannable
        requireView().findViewById<CustomTextview>(R.id.textViewMedDoseText).text = spannable
    }

    private fun updateViewBasedOnMedFrequency() {
        // A non-"Daily" frequency or a null time list gives the one-time layout, which shows only
        // the first time and only if the list is non-empty. For example, "Daily" with
        // ["08:00","20:00"] goes to the else branch, case 2.
        if (!prescription.frequency.equals("Daily") || prescription.timeToTake == null) {
            requireView().findViewById<LinearLayout>(R.id.layoutDailyMedInfo).visibility = View.GONE
            requireView().findViewById<View>(R.id.layoutOneTimeMedInfo).visibility = View.VISIBLE
            if (prescription.timeToTake != null && !prescription.timeToTake!!.isEmpty()) {
                requireView().findViewById<CustomTextview>(R.id.textViewTimeOne).text =
                    prescription.timeToTake?.get(0)
            }
            requireView().findViewById<CustomTextview>(R.id.textViewTimeTwo).visibility = View.GONE
            requireView().findViewById<CustomTextview>(R.id.textViewTimeThree).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.layoutDailyMedInfo).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.layoutOneTimeMedInfo).visibility = View.GONE
            val medicationTimes: List<String> = prescription.timeToTake!!
            // Sizes 1 to 3 fill that many time views and hide the unused ones. Any other size, 0
            // or more than 3, leaves the time views unchanged.
            when (medicationTimes.size) {
                3 -> {
                    requireView().findViewById<CustomTextview>(R.id.textViewTimeOne).text = medicationTimes[0]
                    requireView().findViewById<CustomTextview>(R.id.textViewTimeTwo).text = medicationTimes[1]
                    requireView().findViewById<CustomTextview>(R.id.textViewTimeThree).text = medicationTimes[2]
                }
                2 -> {
                    requireView().findViewById<CustomTextview>(R.id.textViewTimeOne).text = medicationTimes[0]
                    requireView().findViewById<CustomTextview>(R.id.textViewTimeTwo).text = medicationTimes[1]
                    requireView().findViewById<CustomTextview>(R.id.textViewTimeThree).visibility = View.GONE
                }
                1 -> {
                    requireView().findViewById<CustomTextview>(R.id.textViewTimeOne).text = medicationTimes[0]
                    requireView().findViewById<CustomTextview>(R.id.textViewTimeTwo).visibility = View.GONE
                    requireView().findViewById<CustomTextview>(R.id.textViewTimeThree).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Rebuilt on every transition from the current view, mapping five menu views to the float
     * values that animateDialogContents receives.
     */
    private fun populateHashMap(): HashMap<View, Float> {
        val hashMap = HashMap<View, Float>()
        hashMap[requireView().findViewById(R.id.textViewEditMed)] = -25f
        hashMap[requireView().findViewById(R.id.buttonEditMed)] = -25f
        hashMap[requireView().findViewById(R.id.viewCenter)] = -20f
        hashMap[requireView().findViewById(R.id.textViewDeleteMed)] = -10f
        hashMap[requireView().findViewById(R.id.buttonDeleteMed)] = -10f
        return hashMap
    }

    private fun getTakenTotalCount() {
        // The count is looked up by medication name, not by prescription id. Each emission writes
        // the same number to two text views.
        medicineViewModel!!.getTotalMedTakenOfSpecificMed(prescription.medication!!.name)
            .observe(viewLifecycleOwner) { medStat ->
                totalMedicationsTakenOfSpecificMed = medStat.totalMedTakenOfSpecificMed
                requireView().findViewById<CustomTextview>(R.id.textViewTakenTotal).text =
                    totalMedicationsTakenOfSpecificMed.toString()
                requireView().findViewById<CustomTextview>(R.id.textViewMedTakenInTotal).text =
                    totalMedicationsTakenOfSpecificMed.toString()
                Log.i("takenTotal $totalMedicationsTakenOfSpecificMed")
            }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without the interface fails here with a RuntimeException. This guarantees
        // listener for the rest of the fragment's life.
        if (context is OnLogButtonClickedListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    /**
     * Implemented by the hosting activity. This fragment calls the first four methods.
     */
    interface OnLogButtonClickedListener {
        fun onSeeIntakeLogButtonClicked(prescriptionId: String)
        fun onEditMedClicked(prescriptionId: String, isEdit: Boolean, isDoseAdded: Boolean, isEditFromMedDetail: Boolean)
        fun onBackButtonPressedFromMedDetails()
        fun onMedicineDelete()
        fun onTodaysMedicationEdit(medication: UserMedication, isEditFromMedDetail: Boolean)

    }

    /**
     * Marks the prescription as deleted through the view model. Only when the returned LiveData
     * emits does it notify the host and pop this fragment from the parent fragment manager.
     */
    fun deletePrescription() {
        medicineViewModel!!.setDeleteFlagInPrescription(prescriptionId!!)
            .observe(viewLifecycleOwner) {
                listener?.onMedicineDelete()
                this@MyMedDetailsFragment.parentFragmentManager.popBackStack()
            }
    }

    /**
     * Starts the menu content animation in lifecycleScope, so it is cancelled when the fragment is
     * destroyed, and at the same time moves the MotionLayout. True goes to the start state; false
     * goes to the end state.
     */
    private fun transitionStartEnd(toStart: Boolean) {
        lifecycleScope.launch {
            BottomNavAnimationUtils.animateDialogContents(
                populateHashMap(),
                toStart
            )
        }
        if (toStart) {
            requireView().findViewById<MotionLayout>(R.id.myMedsDetailMotionLayout)
                .transitionToStart()
        } else {
            requireView().findViewById<MotionLayout>(R.id.myMedsDetailMotionLayout).transitionToEnd()
        }

    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         * @return A new instance of fragment MyMedDetailsFragment.
         */
        @JvmStatic
        fun newInstance(prescriptionId: String): MyMedDetailsFragment {
            // Stores the id under "prescriptionId", the key onCreate reads back.
            return MyMedDetailsFragment().apply {
                arguments = Bundle().apply {
                    putString("prescriptionId", prescriptionId)
                }
            }
        }
    }
}
