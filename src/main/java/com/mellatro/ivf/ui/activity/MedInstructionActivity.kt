/*
 * Shows one prescription's medicine details and lets the user edit or clear its instruction note,
 * reading the prescription id and the starting note text from the launching intent. onCreate
 * builds a MedicineViewModel over a Realm-backed repository, and setPrescriptionData observes the
 * prescription. Each emission fills the views, starts observing the taken count and switches
 * between the daily and one-time layouts. Leaving the screen, by back or by the back icon, always
 * goes through addNote, which saves the edit field's text and only finishes once the save emits. A
 * MotionLayout transition opens and closes the delete menu.
 */
package com.mellatro.ivf.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.model.Prescription
import com.mellatro.ivf.ui.repository.MedicineRepository
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.BottomNavAnimationUtils
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.view.CustomEdittext
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.viewmodel.MedicineViewModel

import io.realm.Realm

import kotlinx.coroutines.launch

class MedInstructionActivity : BaseActivity() {
    /**
     * Taken from the "id" extra and force-unwrapped later, so the activity must be started with
     * it.
     */
    private var prescriptionId: String? = null
    /**
     * Starts as the "instruction" extra, which fills the edit field; addNote overwrites it with
     * the field's current text.
     */
    private var medInstructions: String? = null
    /**
     * Set only inside the prescription observer; the view-filling methods read it and must not run
     * before the first emission.
     */
    private lateinit var prescription: Prescription
    private var locale: String? = null
    private var medicineViewModel: MedicineViewModel? = null
    private var totalMedicationsTakenOfSpecificMed: Long = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_med_notes)
        val realmInstance = Realm.getDefaultInstance()
        val medicineRepository = MedicineRepository.getInstance(realmInstance, this)
        val factory = MedicineViewModel.MedicineViewModelFactory(medicineRepository)
        medicineViewModel = ViewModelProvider(this, factory)[MedicineViewModel::class.java]
        AppUtil.changeStatusBarColor(this, false, R.color.colorBluish)
        findViewById<CustomEdittext>(R.id.editTextAddInstructions).requestFocus()

        // Both extras must be read before setPrescriptionData, which needs the id immediately.
        prescriptionId = intent.getStringExtra("id")
        medInstructions = intent.getStringExtra("instruction")
        // The locale must be set before the first emission, because setDataInViews unwraps it with
        // !!.
        getLocale()

        setPrescriptionData()
        handleClickListeners()
    }

    private fun handleClickListeners() {
        // Returning true consumes every touch on the overlay, and only ACTION_UP closes the delete
        // menu.
        findViewById<ConstraintLayout>(R.id.clOverlay).setOnTouchListener { v, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_UP) {
                transitionStartEnd(true)
            }
            true
        }
        // This label only logs and shows a toast; the actual delete runs from the enclosing
        // group's listener below.
        findViewById<CustomTextview>(R.id.textViewDeleteNote).setOnClickListener { view: View ->
            AppUtil.performHapticFeedback(view, this)
            Log.i("delete clicked")

            Toast.makeText(this, "delete", Toast.LENGTH_LONG).show()
        }
        findViewById<ImageView>(R.id.imageViewOptionsInstructions).setOnClickListener { view: View ->
            AppUtil.performHapticFeedback(view, this)
            // false moves the transition to its end state, which opens the delete menu.
            transitionStartEnd(false)
        }
        findViewById<Group>(R.id.groupDeleteNote).setOnClickListener { view: View ->
            AppUtil.performHapticFeedback(view, this)
            handleDelete()
        }

        findViewById<ImageView>(R.id.imageViewDeleteNotes).setOnClickListener { view: View ->
            AppUtil.performHapticFeedback(view, this)
            transitionStartEnd(true)
        }
        findViewById<ImageView>(R.id.imageViewBackInstructions).setOnClickListener { view: View ->
            AppUtil.performHapticFeedback(view, this)
            addNote()
        }
    }

    private fun getLocale() {
        locale = AppUtil.getAppLocale(this)
        // "sv" maps to "sv_SE", and anything else, including a null app locale, falls back to
        // "en".
        locale = if (locale.equals("sv")) "sv_SE" else "en"
    }

    private fun transitionStartEnd(isStart: Boolean) {
        // The animation runs in a coroutine tied to the activity lifecycle while the MotionLayout
        // transition starts right away.
        lifecycleScope.launch {
            val viewsForAnimation = populateHashMap()
            BottomNavAnimationUtils.animateDialogContents(viewsForAnimation, isStart)
        }
        if (isStart) {
            findViewById<MotionLayout>(R.id.deleteNotesTransition).transitionToStart()
        } else {
            findViewById<MotionLayout>(R.id.deleteNotesTransition).transitionToEnd()
        }

    }

    private fun setPrescriptionData() {
        // The lambda runs again on every emission, refreshing all views from the latest
        // prescription.
        medicineViewModel!!.getPrescription(prescriptionId!!).observe(this) {
            prescription = it
            Log.i("prescript $prescription")
            setDataInViews()
            getTakenTotalCount()
            updateViewBasedOnMedFrequency()
        }
    }

    private fun handleDelete() {
        // Only the instruction argument is non-null, and it is a single space. After the save
        // emits, the field is cleared and the overridden onBackPressed runs addNote, which then
        // saves the now-empty text before finishing.
        medicineViewModel!!.editPrescription(prescriptionId!!, null, null, null, null, null, null, null, null, " ", null).observe(this) {
            findViewById<CustomEdittext>(R.id.editTextAddInstructions).text!!.clear()
            onBackPressed()
        }
    }

    private fun updateViewBasedOnMedFrequency() {
        // Only the exact string "Daily" shows the daily layout; any other frequency, or null,
        // shows the one-time layout.
        if (prescription.frequency == "Daily") {
            findViewById<LinearLayout>(R.id.layoutDailyMedInfo).visibility = View.VISIBLE
            findViewById<View>(R.id.layoutOneTimeMedInfo).visibility = View.GONE

        } else {
            findViewById<LinearLayout>(R.id.layoutDailyMedInfo).visibility = View.GONE
            findViewById<View>(R.id.layoutOneTimeMedInfo).visibility = View.VISIBLE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setDataInViews() {
        val medicineByLocale = AppUtil.getMedicineByLocale(prescription.medication!!, locale!!)
        setSuperscriptInMedDose(medicineByLocale)
        findViewById<CustomTextview>(R.id.textViewMedName).text = medicineByLocale.medicineName
        findViewById<CustomTextview>(R.id.textViewMedBrand).text = medicineByLocale.brandName
        findViewById<CustomTextview>(R.id.textViewMedDesc).text = medicineByLocale.medicineDescription
        // Shows how many entries timeToTake has, as a count rather than the times themselves.
        findViewById<CustomTextview>(R.id.textViewTimesADay).text = prescription.timeToTake!!.size.toString()

        // The check uses the stored prescription's instruction, but the text placed in the field
        // comes from the intent extra.
        if (prescription.instruction.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.imageViewOptionsInstructions).visibility = View.GONE
            findViewById<CustomEdittext>(R.id.editTextAddInstructions).hint = getString(R.string.meds_myMeds_detail_instructions_placeholder)
            findViewById<CustomEdittext>(R.id.editTextAddInstructions).setHintTextColor(ContextCompat.getColor(this, R.color.color_grey_faint))

        } else {
            findViewById<ImageView>(R.id.imageViewOptionsInstructions).visibility = View.VISIBLE
            findViewById<CustomEdittext>(R.id.editTextAddInstructions).text = Editable.Factory.getInstance().newEditable(medInstructions)
        }
    }

    // Code to Set superscript in medication dose value
    private fun setSuperscriptInMedDose(userMedicationLocaleResult: AppUtil.MedicationLocaleResult) {
        //set superscript in dose
        val medDose = AppUtil.removeDecimalZeroFromMedDose(prescription.dose.toString())
        // For a dose string "2" and unit "mg", this gives "2 mg". Both spans then run from 2 to 4,
        // covering exactly "mg", so the unit is raised and drawn at 70% size.
        val medDoseWithUnit = "$medDose " + userMedicationLocaleResult.unitSymbol
        val spannableString = SpannableStringBuilder(medDoseWithUnit)
        val superscriptSpan = SuperscriptSpan()
        val relativeSizeSpan = RelativeSizeSpan(0.7f)
        spannableString.setSpan(superscriptSpan, medDose.length + 1, medDose.length + 1 + userMedicationLocaleResult.unitSymbol.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(relativeSizeSpan, medDose.length + 1, medDose.length + 1 + userMedicationLocaleResult.unitSymbol.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The same spannable is used for both dose views.
        findViewById<CustomTextview>(R.id.textViewDose).text = spannableString
        findViewById<CustomTextview>(R.id.textViewMedDoseText).text = spannableString
    }

    private fun getTakenTotalCount() {
        // Looked up by the medication's name, and both total views show the same count.
        medicineViewModel!!.getTotalMedTakenOfSpecificMed(prescription.medication!!.name).observe(this) {
            totalMedicationsTakenOfSpecificMed = it.totalMedTakenOfSpecificMed
            findViewById<CustomTextview>(R.id.textViewTakenTotal).text = totalMedicationsTakenOfSpecificMed.toString()
            findViewById<CustomTextview>(R.id.textViewMedTakenInTotal).text = totalMedicationsTakenOfSpecificMed.toString()
            Log.i("medTakenTotal $totalMedicationsTakenOfSpecificMed")
        }
    }

    private fun addNote() {
        // This reads whatever the field holds now, so an empty field saves an empty string.
        medInstructions = findViewById<CustomEdittext>(R.id.editTextAddInstructions).text.toString()
        Log.i("instruction $medInstructions")
        medicineViewModel!!.editPrescription(prescriptionId!!, null, null, null, null, null, null, null, null, medInstructions, null).observe(this) {
            // super skips the overridden onBackPressed, which would otherwise call addNote again.
            super.onBackPressed()
        }
    }

    private fun populateHashMap(): HashMap<View, Float> {
        val valuesMap = HashMap<View, Float>()
        // Both delete-menu views get the same -15f value for the dialog animation.
        val rotationFloat = -15f
        valuesMap[findViewById<CustomTextview>(R.id.textViewDeleteNote)] = rotationFloat
        valuesMap[findViewById<ImageView>(R.id.buttonDeleteNote)] = rotationFloat
        return valuesMap
    }

    /**
     * Back never closes the screen directly; it waits for addNote's save to emit.
     */
    override fun onBackPressed() {
        addNote()
    }
}
