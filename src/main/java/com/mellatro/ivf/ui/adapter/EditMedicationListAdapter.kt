/*
 * Shows a user's medications as rows in a RecyclerView, each with its localized name, brand,
 * description, dose, time to take and an alternating background. Row taps lead to editing and
 * delete taps go to a listener. onBindViewHolder fills a row and attaches three click handlers
 * that share a per-row flag recording whether the row is slid open. Tapping the delete icon looks
 * up the medication's prescription in Realm: one-time medications slide the row left to uncover a
 * delete area, and daily ones go straight to DeleteButtonClickedListener. While a row is open,
 * tapping it closes it instead of editing, and tapping the delete area reports the deletion,
 * closes the row and signals the removal.
 */
package com.mellatro.ivf.ui.adapter

import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.model.Prescription
import com.mellatro.ivf.ui.model.UserMedication
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.MEDICINE_FREQUENCY_TYPE
import com.mellatro.ivf.ui.view.CustomTextview

import io.realm.Realm

import kotlin.KotlinNullPointerException

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

/**
 * userMedList is only read by position, and context must be a MainActivity because the click
 * handlers cast it to reach its mixpanel tracker.
 */
class EditMedicationListAdapter(
    val context: Context,
    private val userMedList: List<UserMedication>,
    val mListener: DeleteButtonClickedListener,
    val clickListener: (UserMedication) -> Unit
) :
    RecyclerView.Adapter<EditMedicationListAdapter.ViewHolder>() {

    /**
     * Formats each medication's time of day as 24-hour hours and minutes, for example 08:30.
     */
    private val medicineTimeFormatter: DateTimeFormatter
    private var locale: String? = AppUtil.getAppLocale(context)

    init {
        // Maps the app locale to the value passed to AppUtil.getMedicineByLocale: "sv" becomes
        // "sv_SE", and any other value, null included, becomes "en".
        locale = if (locale.equals("sv")) {
            "sv_SE"
        } else {
            "en"
        }

        medicineTimeFormatter = DateTimeFormat.forPattern("HH:mm")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.edit_medication_row_layout, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return userMedList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val userMed: UserMedication = userMedList[position]
        // Splits the dose's string form at the decimal point so whole doses drop their fraction:
        // 2.0 gives parts 2 and 0 and shows as "2", while 2.5 keeps its fraction and shows as
        // "2.5".
        val isDecimalValue: List<String> = userMed.dose.toString().split(".")
        var doze: String = "0"

        val firstValue: Int = isDecimalValue[0].toInt()
        val secondValue: Int = isDecimalValue[1].toInt()
        Log.i("first $isDecimalValue")

        if (secondValue == 0) {
            doze = firstValue.toString()
        } else {
            doze = userMed.dose.toString()
        }

        // Name, brand, unit symbol and description all come from this single locale-specific
        // lookup, and the title shows the name followed by the dose, the unit and "/dos" in
        // parentheses.
        val medicationDetails: AppUtil.MedicationLocaleResult =
            AppUtil.getMedicineByLocale(userMed.medication!!, locale!!)

        val doseValue = medicationDetails.medicineName
        val medicineBrandString = medicationDetails.brandName
        val unitValue = medicationDetails.unitSymbol

        val medicineTimeString = medicineTimeFormatter.print(
            DateTime(userMed.timeToTake)
        )
        holder.medicineName.text = "$doseValue ($doze $unitValue/dos)"
        holder.medicineBrandName.text = medicineBrandString

        // The description text is left empty when the medication's own description compares equal
        // to null; otherwise the localized description is shown.
        if (userMed.medication!!.description.equals(null)) {
            holder.medicineDesc.text = ""
        } else {
            val medicineDescString = medicationDetails.medicineDescription
            holder.medicineDesc.text = medicineDescString
        }

        holder.medicineTime.text = medicineTimeString

        // Odd positions get the outlined drawable and even ones plain white, so position 3 is
        // outlined and position 4 is white.
        if(position %2==1){
            holder.layoutEditMedicationListRow.setBackgroundResource(R.drawable.outer_rectangle)
        }else{
            holder.layoutEditMedicationListRow.setBackgroundResource(R.color.color_white)
        }

        // Whether this row is currently slid open to show the delete action
        var isItemClicked: Boolean = false

        /**
         * Delete icon clicked
         * One-time medicines slide the row open, daily ones are passed to the listener
         */
        holder.buttonDelete.setOnClickListener {
            (context as MainActivity).mixpanel.track(
                context.resources.getString(R.string.meds_meds_list_delete_click)
            )
            AppUtil.performHapticFeedback(holder.buttonDelete, context)
            // A default Realm instance is opened for each tap and closed at the end of the
            // handler, after the prescription matching the id in userMed.prescription has been
            // read.
            val realm = Realm.getDefaultInstance()

            val prescription: Prescription? = realm.where(Prescription::class.java)
                .equalTo("id", userMed.prescription).findFirst()

            Log.i("Prescription $prescription")
            Log.i("Prescription Frquency ${prescription!!.frequency}")

            val frequency = prescription.frequency
            // Frequencies other than one-time and daily leave the row unchanged.
            if (frequency == MEDICINE_FREQUENCY_TYPE.ONE_TIME.frequency) {
                // Slides the whole row 95 dp to the left over 300 ms to uncover the delete area;
                // setting isItemClicked makes the next row tap close it instead of editing.
                val deleteOneTimeAnim = ObjectAnimator.ofFloat(
                    holder.layoutEditMedicationListRow, "translationX",
                    AppUtil.dp2px(-95f).toFloat(),
                )
                deleteOneTimeAnim.duration = 300L

                deleteOneTimeAnim.start()
                holder.imageViewChevron.visibility = View.INVISIBLE
                isItemClicked=true

            } else if (frequency == MEDICINE_FREQUENCY_TYPE.DAILY.frequency) {
                // Daily medications skip the slide, and the listener receives the position
                // captured at bind time with the medication.
                mListener.onDailyMedicineDeleteIconClicked(position, userMed)
            }
            realm.close()
        }

        // Edit Medication
        holder.layoutTapEnabledRow.setOnClickListener {

            try {
                // An open row slides back to 0 and shows its chevron again; only a closed row
                // reports the tap to clickListener for editing.
                if (isItemClicked) {
                    val reverseAnim = ObjectAnimator.ofFloat(holder.layoutEditMedicationListRow, "translationX", 0f)
                    reverseAnim.duration = 300L
                    reverseAnim.start()
                    isItemClicked = false
                    holder.imageViewChevron.visibility = View.VISIBLE
                } else {
                    (context as MainActivity).mixpanel.track(
                        context.resources.getString(R.string.meds_meds_list_edit_click)
                    )
                    clickListener(userMed)
                }
            }catch (e:KotlinNullPointerException){

            }
        }

        // Delete one time medication
        holder.layoutDeleteRow.setOnClickListener {
            (context as MainActivity).mixpanel.track(
                context.resources.getString(R.string.meds_delete_one_time_med_click)
            )
            AppUtil.performHapticFeedback(holder.layoutDeleteRow, context)
            // Taps on the delete area count only while the row is open; the listener is told
            // first, then the row slides back and its current adapter position is reported as
            // removed.
            if (isItemClicked) {
                mListener.onOneTimeMedicineDeleteIconClicked(position, userMed)
                val reverseAnim = ObjectAnimator.ofFloat(holder.layoutEditMedicationListRow, "translationX",0f)
                reverseAnim.duration = 300L
                reverseAnim.start()
                holder.imageViewChevron.visibility = View.VISIBLE
                notifyItemRemoved(holder.adapterPosition)
            }
        }
    }

    /**
     * Item ids equal positions, so an id follows a row's place in the list rather than the
     * medication it shows.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position as the view type gives every row its own type, so RecyclerView reuses
     * a ViewHolder only for the position it was created for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Looks up the row's views once per holder; onBindViewHolder fills them and attaches the click
     * handlers.
     */
    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val medicineName: TextView = itemView.findViewById<CustomTextview>(R.id.textviewEditMedicationName)
        val medicineBrandName: TextView = itemView.findViewById<CustomTextview>(R.id.textviewEditMedBrand)
        val medicineDesc: TextView = itemView.findViewById<CustomTextview>(R.id.textviewEditMedicationDesc)
        val medicineTime: TextView = itemView.findViewById<CustomTextview>(R.id.textViewEditMedicationTime)
        val buttonDelete: ImageView = itemView.findViewById(R.id.buttonDelete)

        val layoutEditMedicationListRow: ConstraintLayout =
            itemView.findViewById(R.id.layoutEditMedicationListRow)
        val layoutDeleteRow: ConstraintLayout = itemView.findViewById(R.id.layoutDeleteRow)
        val imageViewChevron: ImageView = itemView.findViewById(R.id.imageViewChevron)
        val layoutTapEnabledRow: ConstraintLayout = itemView.findViewById(R.id.layoutTapEnabledRow)


        init {
            // Forwards the tapped row's medication using adapterPosition; onBindViewHolder sets a
            // new listener on the same layoutTapEnabledRow view, which replaces this one once the
            // row is bound.
            itemView.findViewById<ConstraintLayout>(R.id.layoutTapEnabledRow).setOnClickListener {
                clickListener.let {
                    clickListener(userMedList[adapterPosition])
                }
            }
        }
    }

    /**
     * Both callbacks receive the position captured when the row was bound together with that row's
     * UserMedication.
     */
    interface DeleteButtonClickedListener {
        fun onDailyMedicineDeleteIconClicked(position: Int, userMedication: UserMedication)
        fun onOneTimeMedicineDeleteIconClicked(position: Int, userMedication: UserMedication)
    }


}
