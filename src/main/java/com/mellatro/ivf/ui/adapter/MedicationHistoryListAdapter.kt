/*
 * Shows a medication-history list in which rows are grouped under start-date headers. The `init`
 * block walks the list once and records, for each distinct formatted start day, the index of the
 * first row that has it. `onBindViewHolder` shows a header with that day only at those indices.
 * Each valid row shows the localized medicine name with its dose and unit, the intake time and a
 * taken checkbox. Tapping a row reports its scheduled time through the callback. Only the first
 * row for a day gets a header, so rows of one day group visually only when they are adjacent.
 */
package com.mellatro.ivf.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.model.MedicationHistory
import com.mellatro.ivf.ui.model.UserMedication
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.view.CustomTextview

import java.util.Date

/**
 * Every entry needs a non-null `startDate` and `userMedication`, or construction or binding
 * throws.
 */
class MedicationHistoryListAdapter(
    val context: Context,
    private val medListHistory: List<MedicationHistory>,
    val userType: String?,
    private val isMedTreatmentCycle: Boolean,
    private val listener: HistoryListAdapterCallback
) : RecyclerView.Adapter<MedicationHistoryListAdapter.ViewHolder>() {

    /**
     * Distinct start days as formatted strings, in the order they are first met.
     */
    private var startDates = ArrayList<String>()
    /**
     * Runs parallel to `startDates`: the list index of the first row for each day, which
     * `onBindViewHolder` checks to decide whether to draw a header.
     */
    private var startDatesIndex = ArrayList<Int>()
    private var showStartDate: Boolean = true
    private var locale: String? = AppUtil.getAppLocale(context)

    init{
        locale = if(locale.equals("sv")) "sv_SE" else "en"

        // Example: rows with start days A, A, B, A give `startDates` [A, B] and `startDatesIndex`
        // [0, 2], so headers appear at rows 0 and 2.
        for(index in 0 until medListHistory.size){
            val startDate =  medListHistory[index].startDate!!

            if(startDates.isEmpty()){
                startDates.add(AppUtil.formatDateAndGetDayDate(startDate))
                startDatesIndex.add(index)
            } else {
                // Compares formatted day strings, so two start times on the same day count as one
                // group.
                if(startDates.contains(AppUtil.formatDateAndGetDayDate(startDate)).not()){
                    startDates.add(AppUtil.formatDateAndGetDayDate(startDate))
                    startDatesIndex.add(index)
                }
            }
        }

        Log.i( "asdasdas" )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):  MedicationHistoryListAdapter.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(R.layout.layout_med_history_row, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return medListHistory.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //bind your view here
        val medicationHistory = medListHistory[position]

        val comingMedicationStartDate =  medicationHistory.startDate!!
        val contains = startDatesIndex.contains(position)

        android.util.Log.i("ComingMedication", "Position: $position ComingMedicationStartDate: $comingMedicationStartDate  Contains: $contains" + "}")

        // The first row gets 50dp of top padding. Every other row has its padding cleared.
        if(position == 0){
            holder.historyContainer.setPadding(0,
                AppUtil.dp2px(50f), 0, 0);
        } else {
            holder.historyContainer.setPadding(0, 0, 0, 0)
        }

        // INVISIBLE keeps the chevron's space in treatment-cycle lists, so row layout stays the
        // same in both modes.
        holder.imageViewChevron.visibility = if(isMedTreatmentCycle) View.INVISIBLE else View.VISIBLE

        if(startDatesIndex.contains(position)){
            holder.groupHeader.visibility = View.VISIBLE

            // `indexOf` finds the first equal entry; when that is 0, the top header gets no border
            // above it.
            if(medListHistory.indexOf(medicationHistory) == 0){
                Log.i( "Comes here " )
                holder.borderViewStartDate.visibility = View.GONE
            } else {
                holder.borderViewStartDate.visibility = View.VISIBLE
            }

            holder.textViewStartDateValue.setText(AppUtil.formatDateAndGetDayDate(medicationHistory.startDate!!))

        }else {
            // Non-header rows hide both the header group and its border.
            holder.borderViewStartDate.visibility = View.GONE
            holder.groupHeader.visibility = View.GONE
        }

        val userMedication = medicationHistory.userMedication!!

        // Rows whose medication fails isValid are shown with an empty name, time and checkbox and
        // no click listener.
        if(userMedication.isValid()){
            // A null brand, medication or time throws partway through; the views set before that
            // step keep their new values and the later ones keep what the holder showed before.
            try{
                val userUserMedication: UserMedication =   medListHistory[position].userMedication!!
                Log.i("Name of medicine ${userUserMedication.medication!!.brandName}")

                // `locale` is never null here because `init` always assigns "sv_SE" or "en".
                val medicationPair = AppUtil.getMedicineByLocale(userUserMedication.medication!!, locale!!)
                val medicineNameTemp = medicationPair.medicineName

                val unitSymbolTemp = medicationPair.unitSymbol
                // With a dose of 2.0 and unit symbol u, this gives "(2 u/dos)".
                val medDose =  "(" + handleMedDose(medicationHistory) + " " + unitSymbolTemp + "/dos)"
                holder.comingMedName.text = "$medicineNameTemp $medDose"
                setCheckBoxImageAccToMedTaken(userUserMedication.medTaken, holder!!)

                holder.historyContainer.setOnClickListener {
                    listener.onItemPressed(userUserMedication.timeToTake!!)
                }

                // Reads the local hour and minute of the Date and zero-pads them, so 9:05 becomes
                // "09:05".
                holder.comingMedTime.text = String.format("%02d:%02d",
                    userUserMedication.timeToTake!!.hours, userUserMedication.timeToTake!!.minutes)
            }catch (e: NullPointerException){
                e.printStackTrace()
            }
        } else {
            holder.comingMedName.text = ""
            holder.comingMedTime.text = ""
            holder.checkboxMedTakenLog.setImageDrawable(null)
            holder.historyContainer.setOnClickListener(null)
        }
    }

    /**
     * Splits the dose's string form at the dot and drops a zero fraction. 2.0 gives "2", while 2.5
     * gives "2.5". The string form must contain a dot and an integer fraction, or indexing or
     * `toInt` throws.
     */
    private fun handleMedDose (medicationHistory: MedicationHistory): String{
        val finalDose: String

        val medDoseSplit = medicationHistory.userMedication!!.dose.toString().split(".")
        val medDoseHead = medDoseSplit[0].toInt()
        val medDoseTail = medDoseSplit[1].toInt()

        finalDose = if(medDoseTail == 0){
            medDoseHead.toString()
        } else {
            medicationHistory.userMedication!!.dose.toString()
        }

        return finalDose;
    }

    /**
     * Resets `startDates` and `showStartDate`; `startDatesIndex`, which drives the headers, keeps
     * its values.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        Log.i("MedicationHistoryListAdapter", "Detached")
        startDates = ArrayList<String>()
        showStartDate = true
    }

    /**
     * Same choice as in the intake log: true shows the taken checkbox and false the not-taken
     * image.
     */
    private fun setCheckBoxImageAccToMedTaken(medTaken: Boolean, holder: ViewHolder){
        if(medTaken){
            holder.checkboxMedTakenLog.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_med_taken_checkbox))
        }else{
            holder.checkboxMedTakenLog.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_med_not_taken))
        }
    }
    /**
     * Caches the row's child views, including the header group and its border, once per holder.
     */
    inner class ViewHolder constructor(itemView: View): RecyclerView.ViewHolder(itemView) {
        val comingMedName : CustomTextview
        val borderViewStartDate  : View
        val comingMedTime : CustomTextview

        val groupHeader: Group
        val textViewStartDateValue : CustomTextview
        val checkboxMedTakenLog: ImageView
        val historyContainer: ConstraintLayout
        val  imageViewChevron: ImageView

        init{
            comingMedName = itemView.findViewById(R.id.textviewUserMedName)
            borderViewStartDate = itemView.findViewById(R.id.borderViewStartDate)
            comingMedTime = itemView.findViewById(R.id.textViewUserMedTime)
            groupHeader = itemView.findViewById(R.id.groupdHeader)
            textViewStartDateValue = itemView.findViewById(R.id.textViewStartDateValue)
            checkboxMedTakenLog = itemView.findViewById(R.id.checkboxMedTakenLog)
            historyContainer = itemView.findViewById(R.id.historyContainer)
            imageViewChevron = itemView.findViewById(R.id.imageViewChevron)
        }
    }


    /**
     * Given the tapped row's scheduled intake time.
     */
    interface HistoryListAdapterCallback{
        fun onItemPressed(date: Date)
    }

}
