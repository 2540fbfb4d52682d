/*
 * Sets the medication screen layout and acts as the listener for both MedicationFragment and
 * MyMedFragment. Every callback from those fragments ends here with an empty body, so edit, add,
 * delete and click events from them get no response from this activity.
 */
package com.mellatro.ivf.ui.fragments

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.adapter.ViewPagerAdapter
import com.mellatro.ivf.ui.model.Prescription
import com.mellatro.ivf.ui.model.UserMedication

class MainMedicationActivity: AppCompatActivity(),  MedicationFragment.OnFragmentInteractionListener, MyMedFragment.OnFragmentInteractionListener {

    override fun onComingMedicationEdit(medication: UserMedication) {

    }

    override fun onTodaysMedicationEdit(medication: UserMedication, isEditFromMedDetail: Boolean) {

    }

    lateinit var medPagerAdapter: ViewPagerAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the layout is set here; no pager or adapter is attached in this method.
        setContentView(R.layout.activity_main_medication)
    }
    override fun onMedClicked(prescription: Prescription) {

    }
    override fun onMedicineAddedCompleted(isEditFromMedDetail: Boolean, prescriptionId: String) {
    }

    override fun onAddMedicineClicked(isEditFromMedDetail: Boolean) {
    }

    override fun onMedicineDelete() {
    }

    override fun onComingMedicineDelete() {
    }





}
