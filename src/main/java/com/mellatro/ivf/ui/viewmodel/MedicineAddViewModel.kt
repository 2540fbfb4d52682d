/*
 * Gives the medicine-add screen read access to prescriptions and user medications by returning the
 * LiveData from MedicineRepository as is. The nested Factory lets ViewModelProvider build this
 * ViewModel with that repository, since its constructor takes an argument.
 */
package com.mellatro.ivf.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.mellatro.ivf.ui.model.Prescription
import com.mellatro.ivf.ui.model.UserMedication
import com.mellatro.ivf.ui.repository.MedicineRepository

class MedicineAddViewModel(
    private val medicineRepository: MedicineRepository
) : ViewModel() {

    fun getPrescriptionById(prescriptionId: String): LiveData<Prescription> {
        return medicineRepository.getPrescriptionById(prescriptionId)
    }

    fun getUserMedicationById(userMedicineId: String): LiveData<UserMedication> {
        return medicineRepository.getUserMedicationById(userMedicineId)
    }

    fun getUserMedicationsByPrescriptionId(prescriptionId: String): LiveData<List<UserMedication>> {
        return medicineRepository.getUserMedicationsByPrescriptionId(prescriptionId)
    }

    // Factory class to help create the ViewModel instance
    class Factory(private val medicineRepository: MedicineRepository) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked because create ignores modelClass and always builds a
         * MedicineAddViewModel, whatever type was asked for.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MedicineAddViewModel(medicineRepository) as T
        }
    }
}
