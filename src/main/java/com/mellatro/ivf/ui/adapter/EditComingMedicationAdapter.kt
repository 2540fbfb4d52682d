/*
 * Shows upcoming medication entries as rows, and only the first row with a given formatted start
 * date shows a date header. Binding resolves each medicine's name, brand, description and unit
 * through AppUtil.getMedicineByLocale, using the locale fixed in init, and it formats the dose and
 * the time to take. What the delete icon does depends on frequency type: a one-time entry slides
 * the row left so a second tap can confirm, and a daily entry is reported to mListener at once.
 * Otherwise, tapping the row or chevron opens editing through clickListener.
 */
package com.mellatro.ivf.ui.adapter

import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.fragments.MedicationFragment
import com.mellatro.ivf.ui.model.MedicationHistory
import com.mellatro.ivf.ui.model.UserMedication
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.MEDICINE_FREQUENCY_TYPE
import com.mellatro.ivf.ui.view.CustomTextview

class EditComingMedicationAdapter(
    val context: Context,
    private val medListHistory: List<MedicationHistory>,
    val mListener: ComingMedDeleteButtonClickedListener,
    val clickListener: MedicationFragment.OnFragmentInteractionListener
) : RecyclerView.Adapter<EditComingMedicationAdapter.ViewHolder>() {

    /**
     * Holds only the result of the latest bind, because each onBindViewHolder call overwrites it
     * before reading it.
     */
    private var showStartDate = true
    private var locale : String

    init {
        locale = AppUtil.getAppLocale(context)
        // Reduces the app locale to two values: "sv" in any letter case becomes "sv_SE", and
        // anything else, such as "de", becomes "en". Every row's medicine text is looked up with
        // this value.
        locale = if (locale.equals("sv",false)) "sv_SE" else "en"
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val editComingMedName : CustomTextview = itemView.findViewById(R.id.textViewEditComingMedName)
        val comingMedBrandName : CustomTextview = itemView.findViewById(R.id.textviewEditMedBrandName)
        val editComingMedDescription : CustomTextview = itemView.findViewById(R.id.textViewEditComingMedDescription)
        val editcomingMedTime : CustomTextview = itemView.findViewById(R.id.textViewEditComMedTime)
        val layoutEditComingMedicationRow : ConstraintLayout = itemView.findViewById(R.id.layoutEditComMedRow)
        val layoutDeleteComingMedicationRow : ConstraintLayout = itemView.findViewById(R.id.layoutDeleteComMedRow)
        val imageViewChevronComMed : ImageView = itemView.findViewById(R.id.imageViewChevronComMed)
        val buttonDeleteComMed : ImageView = itemView.findViewById(R.id.buttonDeleteComMed)
        val layoutEditComMedTapEnabled : ConstraintLayout = itemView.findViewById(R.id.layoutEditComMedTapEnabled)
        val groupStartDateComingMedicationHeader : Group = itemView.findViewById(R.id.groupdHeader)
        val textViewStartDateValue : CustomTextview = itemView.findViewById(R.id.textViewStartDateValue)
        /**
         * Looks up the same id as layoutEditComingMedicationRow, so both fields refer to the same
         * view, which is the one that slides and also gets the alternating background.
         */
        val layoutEditComMedRow : ConstraintLayout = itemView.findViewById(R.id.layoutEditComMedRow)

        init {
            // Reads the entry at adapterPosition when the tap happens, so it follows the row's
            // current position rather than the position it was bound at.
            itemView.findViewById<ImageView>(R.id.imageViewChevronComMed).setOnClickListener {
                clickListener?.let {
                    it.onComingMedicationEdit(medListHistory[adapterPosition].userMedication!!)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return medListHistory.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_edit_coming_medication_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Disabling recycling keeps each row bound once while it stays attached.
        holder.setIsRecyclable(false)

//        check if an earlier row in the list has the same date
        val rowDate = AppUtil.formatDate(medListHistory[position].startDate!!)
        // A header is shown only for the first row in list order with a given formatted start date;
        // later rows with the same date hide it.
        showStartDate = medListHistory.indexOfFirst { AppUtil.formatDate(it.startDate!!) == rowDate } == position

        if (showStartDate){
            holder.groupStartDateComingMedicationHeader.visibility = View.VISIBLE
            holder.textViewStartDateValue.text = rowDate
        } else {
            holder.groupStartDateComingMedicationHeader.visibility = View.GONE
        }

        val userMedication = medListHistory[position].userMedication!!
        val resolvedTranslation = AppUtil.getMedicineByLocale(userMedication.medication!!, locale)
        val name = resolvedTranslation.medicineName
        val description = resolvedTranslation.medicineDescription
        val brand = resolvedTranslation.brandName
        val unitSymbol = resolvedTranslation.unitSymbol

        // Example: name "X", a dose that handleMedDose turns into "2", and unit "mg" give "X (2
        // mg/dos)".
        holder.editComingMedName.text = "$name (${handleMedDose(userMedication)} $unitSymbol/dos)"
        holder.comingMedBrandName.text = brand
        holder.editComingMedDescription.text = description
        // Pads hours and minutes to two digits, so 8 and 5 show as "08:05".
        holder.editcomingMedTime.text = "%02d:%02d".format(userMedication.timeToTake!!.hours,userMedication.timeToTake!!.minutes)

        // This is local to one bind and captured by the three click handlers below, and it records
        // whether this row is slid open. It stays tied to this holder because recycling is
        // disabled above.
        var isDeleteButtonClicked = false

        holder.buttonDeleteComMed.setOnClickListener {
            val position = holder.adapterPosition
            Log.i("Prescription " +  medListHistory[position].frequencyType)

            // Frequency types other than one-time and daily make the delete icon do nothing.
            when (medListHistory[position].frequencyType) {
                MEDICINE_FREQUENCY_TYPE.ONE_TIME.frequency -> {
                    // Moves the row left by 75 dp, converted to pixels, over 300 ms and hides the
                    // chevron. The flag set next makes the following row tap close the row instead
                    // of editing.
                    val layoutDeleteIntent = ObjectAnimator.ofFloat(holder.layoutEditComingMedicationRow,"translationX", AppUtil.dp2px(-75f).toFloat())
                    layoutDeleteIntent.duration = 300
                    layoutDeleteIntent.start()
                    holder.imageViewChevronComMed.visibility = View.INVISIBLE
                    isDeleteButtonClicked = true
                }
                MEDICINE_FREQUENCY_TYPE.DAILY.frequency -> {
                    mListener.onDailyDeleteIconClickedComingMed(position,medListHistory[position].userMedication!!)
                }
                else -> {
                }
            }

        }

        holder.layoutEditComMedTapEnabled.setOnClickListener {
            val position = holder.adapterPosition

            // An open row is slid back to 0 and its chevron restored, and only a closed row opens
            // the edit flow.
            if(isDeleteButtonClicked) {
                val layoutCancelIntent = ObjectAnimator.ofFloat(holder.layoutEditComingMedicationRow,"translationX", 0f)
                layoutCancelIntent.duration = 300
                layoutCancelIntent.start()
                isDeleteButtonClicked = false
                holder.imageViewChevronComMed.visibility = View.VISIBLE
            } else {
                clickListener?.let {
                    clickListener.onComingMedicationEdit(medListHistory[position].userMedication!!)
                }
            }

        }

        holder.layoutDeleteComingMedicationRow.setOnClickListener {
            // Taps here do nothing unless the delete icon first slid the row open.
            if(isDeleteButtonClicked) {
                val position = holder.adapterPosition
                // The adapter never changes medListHistory itself. It only passes the position and
                // medication to the listeners, and then signals the removal with the holder's
                // current position.
                mListener.onOneTimeMedicineDeleteIconClicked(position,medListHistory[position].userMedication!!)
                clickListener.onComingMedicineDelete()
                notifyItemRemoved(holder.adapterPosition)
                // Slides the row back to 0 and shows the chevron again after the removal is
                // signalled.
                val layoutCancelIntent = ObjectAnimator.ofFloat(holder.layoutEditComingMedicationRow,"translationX", 0f)
                layoutCancelIntent.duration = 300
                layoutCancelIntent.start()
                holder.imageViewChevronComMed.visibility = View.VISIBLE
            }
        }

        // Alternates backgrounds by adapter position: odd positions such as 1 and 3 get
        // outer_rectangle, and even positions get white.
        if (holder.adapterPosition % 2 == 1) {
            holder.layoutEditComMedRow.setBackgroundResource(R.drawable.outer_rectangle)
        } else {
            holder.layoutEditComMedRow.setBackgroundResource(R.color.color_white)
        }

    }

    /**
     * Splits the dose's text at the dot and drops a zero fraction, so 2.0 gives "2" and 2.5 gives
     * "2.5". The text must contain a dot, and the part after it must parse as an Int.
     */
    private fun handleMedDose(medication: UserMedication): String {
        val splitDose : List<String> = medication.dose.toString().split(".")

        var doseValue : Int = splitDose[0].toInt()
        var dose : String

        var digit = splitDose[1].toInt()

        dose = if (digit == 0)
            doseValue.toString()
         else
            medication.dose.toString()

        return dose
    }

    /**
     * A one-time deletion is reported only after the second tap on the delete area. A daily
     * deletion is reported as soon as the delete icon is tapped.
     */
    interface ComingMedDeleteButtonClickedListener {
        fun onOneTimeMedicineDeleteIconClicked(position : Int, userMedication: UserMedication)
        fun onDailyDeleteIconClickedComingMed(position: Int, userMedication: UserMedication)
    }

}
