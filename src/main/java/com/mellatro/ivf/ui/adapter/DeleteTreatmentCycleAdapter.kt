/*
 * Lists treatment cycles as check boxes built in code, and keeps the checked ones in checkedItems,
 * which all rows share. Binding sets each box from that list. Each toggle updates the list and
 * passes the listener a copy of it.
 */
package com.mellatro.ivf.ui.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.model.Treatment

/**
 * The treatment cycles with a check box each; every toggle reports all that are checked.
 */
class DeleteTreatmentCycleAdapter(
    val context: Context,
    private val treatments: List<Treatment>,
    private val listener: OnSelectedTreatmentCycleListener
) : RecyclerView.Adapter<DeleteTreatmentCycleAdapter.ViewHolder>() {

    interface OnSelectedTreatmentCycleListener {
        fun onTreatmentCycleSelected(checkedItemList: ArrayList<Treatment>)
    }

    /**
     * Checked state is kept here and not in the views, so a recycled check box gets the right
     * state back when it is bound again.
     */
    private val checkedItems = ArrayList<Treatment>()

    class ViewHolder(val checkBox: AppCompatCheckBox) : RecyclerView.ViewHolder(checkBox)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val checkBox = AppCompatCheckBox(context)
        checkBox.setPadding(0, 24, 0, 24)
        checkBox.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(checkBox)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val treatment = treatments[position]
        // Clearing the old listener first stops the isChecked assignment below from firing it,
        // which would add or remove the treatment bound to this row before.
        holder.checkBox.setOnCheckedChangeListener(null)
        // The row text is the formatted heading with the cycle's index, then two spaces and its
        // start date.
        holder.checkBox.text = context.getString(R.string.profile_myStats_treatmentCycle_heading, treatment.indexName.toString()) + "  " + treatment.startDate
        holder.checkBox.isChecked = treatment in checkedItems
        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) checkedItems.add(treatment) else checkedItems.remove(treatment)
            // A fresh copy is sent each time, so the receiver never holds the adapter's own list
            // while it keeps changing.
            listener.onTreatmentCycleSelected(ArrayList(checkedItems))
        }
    }

    override fun getItemCount() = treatments.size
}
