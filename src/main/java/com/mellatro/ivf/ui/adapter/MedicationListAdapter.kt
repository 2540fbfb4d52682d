/*
 * Shows the Realm medication catalogue as RecyclerView rows and narrows it by name as the user
 * searches. Rows read the live results held by the auto-updating base adapter through getData()
 * and the position. filterResults swaps in a new asynchronous query, and the list redraws when it
 * arrives. Tapping the add controls passes the medication to clickListener, while the link button
 * opens CustomBrowserActivity.
 */
package com.mellatro.ivf.ui.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.CustomBrowserActivity
import com.mellatro.ivf.ui.model.Medication
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.view.CustomTextview

import io.realm.Case
import io.realm.Realm
import io.realm.RealmRecyclerViewAdapter
import io.realm.RealmResults

class MedicationListAdapter(
    val context: Context,
    val realm: Realm,
    medicationList: RealmResults<Medication>,
    val clickListener: (Medication) -> Unit
) : RealmRecyclerViewAdapter<Medication, MedicationListAdapter.ViewHolder>(medicationList, true) {

    private var locale = AppUtil.getAppLocale(context)

    init {
        // Only a case-insensitive "sv" maps to "sv_SE"; any other app locale falls back to "en"
        // when localized fields are picked.
        locale = if (locale.equals("sv", false)) "sv_SE" else "en"
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val medicineName: TextView = itemView.findViewById(R.id.textviewMedicationName)
        val medicineBrandName: TextView = itemView.findViewById(R.id.textviewMedicationBrandName)
        val medicineDesc: TextView = itemView.findViewById(R.id.textviewMedDesc)
        val medicineLink: TextView = itemView.findViewById(R.id.buttonMedLink)
        val medicineAddButton: Group = itemView.findViewById(R.id.medicineAddGroup)
        val layoutMedicationRow: ConstraintLayout = itemView.findViewById(R.id.layoutMedicationListRow)

        init {
            // A ConstraintLayout Group takes no clicks itself, so the listener goes on each view
            // it references, and each click resolves the medication at the holder's current
            // position.
            setAllOnClickListener(medicineAddButton, View.OnClickListener { clickListener(getData()!![position]) }, layoutMedicationRow)
            itemView.findViewById<CustomTextview>(R.id.buttonMedLink).setOnClickListener {
                AppUtil.performHapticFeedback(itemView.findViewById<CustomTextview>(R.id.buttonMedLink), context)
                val intent = Intent(context,CustomBrowserActivity::class.java)
                val bundle = Bundle()
                // The extras carry the medication's own link and brandName, not the localized
                // fields shown in the row.
                bundle.putString("KEY_LINK",getData()!![adapterPosition].link)
                bundle.putString("KEY_LINK_TITLE",getData()!![adapterPosition].brandName)
                intent.putExtras(bundle)
                context.startActivity(intent)
            }
        }
    }

    // Inflates the row layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.add_medication_list_row_layout, parent, false)
        return ViewHolder(view)
    }

    // Binds each medication in the array to a row
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var first = 0
        var second = 0
        val medication = getData()!![position]
        val medDose = medication.defaultDose
        // Worked dose: 2.0 splits into "2" and "0", so the row shows 2, while 0.5 splits into "0"
        // and "5" and keeps "0.5". If parsing fails, the trace is printed and whatever was parsed
        // so far, or zero, decides the text.
        try {
            medDose.toString().split(".").apply {
                first = this[0].toInt()
                second = this[1].toInt()
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        val finalMedDose = if (second == 0) "$first" else "$medDose"

        val nameLocale = AppUtil.getMedicineByLocale(medication,locale)
        val medName = nameLocale.medicineName
        val desc = nameLocale.medicineDescription
        val brand = nameLocale.brandName
        val link = nameLocale.buttonText
        val title = nameLocale.link
        val unit = nameLocale.unitSymbol

        holder.medicineName.text = "$medName ($finalMedDose$unit)"
        holder.medicineBrandName.text = brand
        holder.medicineDesc.text = desc

        // The button is shown, fully underlined, only when the localized button text is non-empty;
        // otherwise GONE removes it from layout.
        if (link != ""){
            val buttonString = SpannableString(link)
            buttonString.setSpan(UnderlineSpan(),0,buttonString.length,0)
            holder.medicineLink.text = buttonString
            holder.medicineLink.visibility = View.VISIBLE
        }else{
            holder.medicineLink.visibility = View.GONE
        }
        // Both branches set a background because holders are recycled across positions; odd rows
        // get the outlined drawable and even rows white.
        if (position % 2 == 1) {
            holder.layoutMedicationRow.setBackgroundResource(R.drawable.outer_rectangle)
        } else {
            holder.layoutMedicationRow.setBackgroundResource(R.color.color_white)
        }
    }

    /**
     * performFiltering does no work; publishResults runs the Realm query through filterResults
     * with the typed text.
     */
    fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                return FilterResults()
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                filterResults(charSequence.toString())
                Log.i("Results $filterResults(charSequence.toString())")
            }
        }
    }


    /**
     * Only medications with a null userId are listed. Blank or whitespace-only text keeps that as
     * the whole query. Other text adds a case-insensitive match on name, using the text untrimmed.
     */
    fun filterResults(text: String) {
        val realmQuery = realm.where(Medication::class.java).isNull("userId")
        if (text.trim().isNotBlank()){
            realmQuery.contains("name",text,Case.INSENSITIVE)
        }
        updateData(realmQuery.findAllAsync())
    }

    /**
     * Sets the same listener on every view id the group references, looking each one up inside
     * layoutView.
     */
    private fun setAllOnClickListener(
        group: Group,
        listener: View.OnClickListener,
        layoutView: ConstraintLayout
    ) {
        group.referencedIds.forEach {
            layoutView.findViewById<View>(it).setOnClickListener(listener)
        }
    }
}
