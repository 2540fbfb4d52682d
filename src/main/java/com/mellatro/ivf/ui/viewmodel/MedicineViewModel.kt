/*
 * Exposes medication, prescription and custom-medication operations to the UI by passing each call
 * straight to the MedicineRepository it was given; it keeps no state beyond that reference. Reads
 * come back as LiveData or SingleLiveEvent objects that the repository builds. Writes either
 * return such an object carrying the outcome or return nothing. The overloaded and convenience
 * methods only reshape their arguments before the same repository calls, for example filling a
 * one-time user medication from a Prescription. The nested factory lets a ViewModelProvider build
 * the view model around that repository.
 */
package com.mellatro.ivf.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.mellatro.ivf.ui.api.SingleLiveEvent
import com.mellatro.ivf.ui.model.CustomMedicationType
import com.mellatro.ivf.ui.model.CustomMedicationUnit
import com.mellatro.ivf.ui.model.Medication
import com.mellatro.ivf.ui.model.MedicationHistory
import com.mellatro.ivf.ui.model.Prescription
import com.mellatro.ivf.ui.model.UserMedication
import com.mellatro.ivf.ui.repository.MedicationStatResult
import com.mellatro.ivf.ui.repository.MedicineRepository
import com.mellatro.ivf.ui.utils.MEDICINE_FREQUENCY_TYPE
import io.realm.RealmList
import io.realm.RealmResults
import java.text.ParseException
import java.util.Date

class MedicineViewModel(
    val medicineRepository: MedicineRepository
) : ViewModel() {

    /**
     * Returns the same result type as getMedicationStatsForProfile below but uses a different
     * repository query, so the two cannot be swapped.
     */
    fun getTodaysAndTotalUserMedications(): LiveData<MedicationStatResult> {
        return medicineRepository.getTodaysAndTotalUserMedications()
    }

    fun getMedicationStatsForProfile(): LiveData<MedicationStatResult> {
        return medicineRepository.getTodaysAndTotalUserMedicationsForProfileStats()
    }

    /**
     * The counts cover only medications matching medicationName.
     */
    fun getTotalMedTakenOfSpecificMed(medicationName: String): LiveData<MedicationStatResult> {
        return medicineRepository.getTotalMedTakenOfSpecificMed(medicationName)
    }

    fun getUserMedicinesByDate(date: Date): SingleLiveEvent<List<UserMedication>> {
        return medicineRepository.getUserMedicineByDate(date)
    }

    fun getUserMedicinesByDateAndPrescriptionId(date: Date, prescriptionId: String): SingleLiveEvent<List<UserMedication>> {
        return medicineRepository.getUserMedicineByPrescriptionIdAndSelectedDate(date, prescriptionId)
    }

    fun getUserMedicationByName(medicationName: String): LiveData<List<UserMedication>> {
        return medicineRepository.getUserMedicationByName(medicationName)
    }

    fun getUserMedicationByNameOfTakenMed(): LiveData<List<UserMedication>> {
        return medicineRepository.getUserMedicationByNameOfTakenMed()
    }

    fun getFutureUserMedicationByName(medicationName: String): LiveData<List<UserMedication>> {
        return medicineRepository.getFutureUserMedicationByName(medicationName)
    }

    /**
     * Despite its name, this calls the repository's date-and-prescription lookup and yields a
     * single UserMedication rather than a list.
     */
    fun getUserMedicinesByTimeToTakeAndPrescriptionId(date: Date, prescriptionId: String): LiveData<UserMedication> {
        return medicineRepository.getUserMedicineByDateAndPrescriptionId(date, prescriptionId)
    }

    fun getPrescription(id: String): SingleLiveEvent<Prescription> {
        return medicineRepository.getPrescriptionById(id)
    }

    fun getAllActivePrescriptions(): SingleLiveEvent<List<Prescription>> {
        return medicineRepository.getAllActivePrescriptions()
    }

    fun getAllPublicMedPrescriptions(): LiveData<List<Prescription>> {
        return medicineRepository.getAllPublicMedPrescriptions()
    }

    fun getAllCustomMedPrescriptions(): LiveData<List<Prescription>> {
        return medicineRepository.getAllCustomMedPrescriptions()
    }

    fun getPrescriptionsByDateRange(startDate: Date, endDate: Date): LiveData<List<Prescription>> {
        return medicineRepository.getPrescriptionsByDateRange(startDate, endDate)
    }

    /**
     * Saves a whole Prescription object, while the overload below edits a prescription by its id.
     */
    fun editPrescription(
        prescription: Prescription
    ): LiveData<Boolean> {
        return medicineRepository.editPrescription(prescription)
    }

    /**
     * Each optional field defaults to null and is passed on by name, so any field a caller leaves
     * out reaches the repository as null alongside prescriptionId.
     */
    fun editPrescription(
        prescriptionId: String,
        prescriptionFrequency: String? = null,
        startDate: Date? = null,
        endDate: Date? = null,
        timeList: RealmList<String>? = null,
        dose: Float? = null,
        notificationEnabled: Boolean? = null,
        isDeleted: Boolean? = null,
        isEndDateSkipped:Boolean? = null,
        instruction: String? = null,
        journeyId: String? = null
    ): LiveData<Boolean> {
        return medicineRepository.editPrescription(
            prescriptionId = prescriptionId,
            prescriptionFrequency = prescriptionFrequency,
            startDate = startDate,
            endDate = endDate,
            timeList = timeList,
            dose = dose,
            notificationEnabled = notificationEnabled,
            isDeleted = isDeleted,
            isEndDateSkipped = isEndDateSkipped,
            instruction = instruction,
            journeyId = journeyId
        )
    }

    /**
     * The arguments are passed on by position, so their order here must match the repository
     * method's parameter list; endDate and journeyId may be null.
     */
    fun addMedicineFromPrescription(
        medicine: Medication,
        startDate: Date,
        endDate: Date?,
        timeList: List<String>,
        dose: Float,
        prescriptionId: String,
        notificationEnabled: Boolean,
        frequency: String,
        journeyId: String?
    ): LiveData<Boolean> {
        return medicineRepository.createUserMedicationFromPrescription(
            medicine,
            startDate,
            endDate,
            timeList,
            dose,
            prescriptionId,
            notificationEnabled,
            frequency,
            journeyId
        )
    }

    /**
     * Calls the single-Prescription overload of the repository method and discards its result, so
     * callers get no sign of success or failure.
     */
    fun createPrescription(prescription: Prescription) {
        medicineRepository.createUserMedicationFromPrescription(prescription)
    }

    /**
     * Named arguments let the order here differ from the repository's order without mixing up
     * values, and every field except id may be null.
     */
    fun updateUserMedication(
        id: String,
        dose: Float?,
        timeToTake: Date?,
        isTaken: Boolean?,
        isDeleted: Boolean?,
        notificationEnabled: Boolean?,
        journeyId: String?
    ) {
        medicineRepository.updateMedication(
            id = id,
            notificationEnabled = notificationEnabled,
            dose = dose,
            timeToTake = timeToTake,
            isTaken = isTaken,
            isDeleted = isDeleted,
            journeyId = journeyId
        )
    }

    /**
     * Creates a custom medication from the given name, generic name, dose and unit, using the
     * chosen type and unit ids, and returns the new Medication as LiveData.
     */
    fun setPrivateMedication(name: String, genericName: String, dose: Float, unit: String, medTypeId: Int, medUnitId: Int): LiveData<Medication> {
        return medicineRepository.createCustomMedication(name, genericName, dose, unit,medTypeId,medUnitId)
    }

    fun setDeleteFlagInPrescription(prescriptionId: String): LiveData<Boolean> {
        return medicineRepository.setDeleteFlagInPrescription(prescriptionId)
    }

    fun deleteAllMedsFromCurrentCycle(journeyId: String?): SingleLiveEvent<Boolean> {
        return medicineRepository.deleteAllMedsFromCurrentCycle(journeyId)
    }

    /**
     * The ParseException declaration is for Java callers; nothing here parses, so any such
     * exception comes from the repository call.
     */
    @Throws(ParseException::class)
    fun getFutureMedications(): LiveData<List<MedicationHistory>> {
        return medicineRepository.getFutureMedications()
    }

    fun getAllCustomMedicationTypes(): LiveData<List<CustomMedicationType>> {
        return medicineRepository.getAllCustomMedicationTypes()
    }

    fun getAllCustomMedicationUnits(): LiveData<List<CustomMedicationUnit>> {
        return medicineRepository.getAllCustomMedicationUnits()
    }

    fun updateCustomMedicationDoseUnit(medicationId: String, medicationUnitId: Int, prescriptionId: String, dose: Float, medTypeId: Int): LiveData<Boolean> {
        return medicineRepository.updateCustomMedicationDoseUnit(medicationId, medicationUnitId, prescriptionId, dose, medTypeId)
    }

    fun getAllPublicMedicines(): LiveData<List<Medication>> {
        return medicineRepository.getAllPublicMedications()
    }

    fun getAllActiveUserMedicationsByJourneyId(journeyId: String?): LiveData<List<MedicationHistory>> {
        // Generic types are erased at runtime, so this cast checks only that the result is a
        // LiveData; a wrong element type would show up only when the values are read.
        return medicineRepository.getMedicationHistoryById(journeyId) as LiveData<List<MedicationHistory>>
    }

    fun getMedicineHistoryLog(): LiveData<List<MedicationHistory>> {
        // Uses the same unchecked cast as above, here for the full history with no journey filter.
        return medicineRepository.getMedicationHistory() as LiveData<List<MedicationHistory>>
    }

    /**
     * Builds a one-time user medication from an existing prescription. selectedDate replaces the
     * start date and the frequency is forced to the ONE_TIME value; the end date, times, dose, id
     * and journey come from the prescription. For example, a daily prescription is still passed on
     * with the ONE_TIME frequency. The !! on medication, timeToTake and notificationEnabled throws
     * NullPointerException if any of them is null.
     */
    fun createUserMedicationByPrescritpion(prescription: Prescription, selectedDate: Date)  = medicineRepository.createUserMedicationFromPrescription(
        prescription.medication!!,
        selectedDate,
        prescription.endDate,
        prescription.timeToTake!!,
        prescription.dose,
        prescription.id,
        prescription.notificationEnabled!!,
        MEDICINE_FREQUENCY_TYPE.ONE_TIME.frequency,
        prescription.journeyId
    )

    fun setJourneyIdInPrescription(journeyId:String,prescription: Prescription){
        medicineRepository.setJourneyIdInPrescription(journeyId = journeyId,prescription = prescription)
    }

    /**
     * Returns Realm query results rather than a plain list; RealmResults are live and tied to the
     * Realm instance and thread that produced them.
     */
    fun getTakenMedications() : SingleLiveEvent<RealmResults<UserMedication>>{
        return medicineRepository.getTakenMedications()
    }

    /**
     * Yields the number of taken medications for the given date, not the medications themselves.
     */
    fun getTakenMedicationsByDate(date : Date) : SingleLiveEvent<Int>{
        return medicineRepository.getTakenMedicationsByDate(date)
    }

    /**
     * Ignores modelClass and always builds a MedicineViewModel, cast to T without a check, so it
     * should only be asked for MedicineViewModel.
     */
    class MedicineViewModelFactory(private val medicineRepository: MedicineRepository) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MedicineViewModel(medicineRepository) as T
        }
    }
}
