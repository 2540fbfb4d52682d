/*
 * Lists the user's prescriptions from a fixed list, each with its localized medication name,
 * brand, description and dose. A row tap records an analytics event through MainActivity's
 * mixpanel and then passes the prescription to listener. The context must therefore be a
 * MainActivity, and listener must be set before any row is clicked.
 */
package com.mellatro.ivf.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.model.Prescription
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log

class MyMedListAdapter(
    val context: Context,
    private val prescriptionList: List<Prescription>
) : RecyclerView.Adapter<MyMedListAdapter.ViewHolder>() {

    var listener: MyMedClickListener? = null
    private var locale = AppUtil.getAppLocale(context)

    init {
        locale = if (locale.equals("sv", false)) "sv_SE" else "en"
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val medicineName: TextView = itemView.findViewById(R.id.textViewMyMedName)
        val medicineBrandName: TextView = itemView.findViewById(R.id.textViewMyMedBrand)
        val medicineDesc: TextView = itemView.findViewById(R.id.textViewMyMedicationDesc)
        val layoutMyMedRow: ConstraintLayout = itemView.findViewById(R.id.layoutMyMedRow)
    }

    // Inflates the row layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_my_meds_row, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = prescriptionList.size

    // Binds each medication in the array to a row
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var unit: String? = ""
        val prescription = prescriptionList[position]
        Log.i("prescription $prescription")
        Log.i("medication ${prescription.medication}")
        // Rows whose prescription has no medication get only the background and click handler, and
        // their text views are left as before.
        if (prescription.medication != null) {
            val nameLocale = AppUtil.getMedicineByLocale(prescription.medication!!, locale)
            val medName = nameLocale.medicineName
            val desc = nameLocale.medicineDescription
            val brand = nameLocale.brandName
            unit = nameLocale.unitSymbol

            // Worked text: a dose of 1.0 becomes "1", so the name is followed directly by "(1 ",
            // the unit and "/dos)".
            holder.medicineName.text =
                "$medName(${getMedDose(prescription)} $unit/dos)"
            holder.medicineBrandName.text = brand
            holder.medicineDesc.text = desc
        }

        if (position % 2 == 1) {
            holder.layoutMyMedRow.setBackgroundResource(R.drawable.outer_rectangle)
        } else {
            holder.layoutMyMedRow.setBackgroundResource(R.color.color_white)
        }
        holder.layoutMyMedRow.setOnClickListener {
            (context as MainActivity).mixpanel.track(
                context.resources.getString(R.string.my_meds_med_name_click,
                prescriptionList[position].medication?.name)
            )
            listener!!.onMyMedClick(prescriptionList[position])
        }
    }

    /**
     * Drops a zero fraction: 3.0 splits into "3" and "0" and returns "3", while 2.5 keeps "2.5".
     * The dose's string form needs a dot with whole numbers on both sides, or parsing throws.
     */
    private fun getMedDose(prescription: Prescription): String {
        val medDose = prescription.dose
        val medDoseSplit = medDose.toString().split(".")
        val first = medDoseSplit[0].toInt()
        val second = medDoseSplit[1].toInt()

        Log.i("first $medDoseSplit")
        return if (second == 0) "$first" else "$medDose"
    }

    interface MyMedClickListener {
        fun onMyMedClick(prescription: Prescription)
    }

    // Return the unique row id
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    // Use the position as the view type
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
