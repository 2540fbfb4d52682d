/*
 * Lists drop-down options in a RecyclerView and marks the selected one with a check image. The
 * selection is kept as an item id in selectedPosition, seeded from preSelectedPosition.
 * oldPosition remembers where the selected row was last bound, so a tap can refresh both the old
 * and the new row. The listener must be assigned before any row is clicked.
 */
package com.mellatro.ivf.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.fragments.CustomDropDownFragment

/**
 * @{CustomDropDownAdapter}
 * A recycler view adapter for medicine types for therapies
 */

class CustomDropDownAdapter(
    val context: Context,
    var dropDownList: ArrayList<CustomDropDownFragment.DropDown>,
    val preSelectedPosition: Int?
) : RecyclerView.Adapter<CustomDropDownAdapter.ViewHolder>() {
    var isSelected = false
    var listener: onMedTypeSelectedListener? = null
    /**
     * Holds an item id, not a list index; -1 means nothing is selected.
     */
    var selectedPosition: Int = -1
    var oldPosition: Int = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater
                .from(parent.context)
                .inflate(
                    R.layout.layout_custom_drop_down_menu,
                    parent,
                    false
                )

        return ViewHolder(view)
    }

    init {
        selectedPosition = preSelectedPosition ?: -1
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dropDownList[position]
        holder.medicineType.text = item.name

        // Compares ids rather than indexes; e.g. preSelectedPosition 3 checks the option whose id
        // is 3, wherever it sits in the list.
        if (item.id == selectedPosition) {
            holder.selectedMedType.visibility = View.VISIBLE
            oldPosition = holder.adapterPosition
        } else holder.selectedMedType.visibility = View.GONE

        holder.clOption.setOnClickListener {
            // Shows the check at once. The rebinds requested below run after this handler returns,
            // so they see the new selectedPosition and hide the old check.
            holder.selectedMedType.visibility = View.VISIBLE
            if (selectedPosition != item.id) {
                notifyItemChanged(holder.adapterPosition)
                notifyItemChanged(oldPosition)
                selectedPosition = item.id
            }
            // Reports the option captured at bind time, even when it was already selected.
            listener!!.onMedTypeSelected(dropDownList[position])
        }
    }

    override fun getItemCount(): Int {
        return dropDownList.size
    }

    interface onMedTypeSelectedListener {
        fun onMedTypeSelected(dropDown: CustomDropDownFragment.DropDown)
    }
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val medicineType: TextView = itemView.findViewById(R.id.textViewMedType)
        val selectedMedType: ImageView = itemView.findViewById(R.id.imageViewSelectedMed)
        val clOption: ConstraintLayout = itemView.findViewById(R.id.clOption)
    }
}
