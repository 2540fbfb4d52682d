/*
 * Shows treatment cycles as rows with a tick on the chosen one, and reports a tap to the listener
 * given through setListener. The selection is kept only in selectedPosition, which starts from the
 * given position or from -1 when there is none. Binding reads selectedPosition to show or hide
 * each row's tick. A tap moves the selection, redraws the old and the new row, and then calls the
 * listener with the chosen cycle and its position.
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
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.view.CustomTextview

/**
 * Single-choice list of treatment cycles; the preselected row starts checked.
 */
class CustomTreatmentCycleDropDownAdapter(
    val context: Context,
    var list: ArrayList<CustomDropDownFragment.TreatmentCycleDropDown>,
    preSelectedPosition: Int?
) : RecyclerView.Adapter<CustomTreatmentCycleDropDownAdapter.ViewHolder>() {

    interface onTreatmentTypeSelectedListener {
        fun onTreatmentTypeSelected(dropDown: CustomDropDownFragment.TreatmentCycleDropDown, selectedPosition: Int)
    }

    /**
     * -1 matches no row, so with no preselection every tick starts hidden until the first tap.
     */
    var selectedPosition = preSelectedPosition ?: -1
    private var listener: onTreatmentTypeSelectedListener? = null

    fun setListener(l: onTreatmentTypeSelectedListener) {
        listener = l
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById<CustomTextview>(R.id.textViewMedType)
        val selected: ImageView = itemView.findViewById(R.id.imageViewSelectedMed)
        val clOption: ConstraintLayout = itemView.findViewById(R.id.clOption)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_custom_drop_down_menu, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = list[position].name
        // INVISIBLE rather than GONE keeps the tick's space in the row layout whether it is shown
        // or not.
        holder.selected.visibility = if (position == selectedPosition) View.VISIBLE else View.INVISIBLE
        holder.clOption.setOnClickListener {
            AppUtil.performHapticFeedback(it, context)
            val oldPosition = selectedPosition
            // The position is read from the holder at tap time, not captured at bind time. Both
            // rows are then redrawn: moving from row 2 to row 5 rebinds row 2 without its tick and
            // row 5 with it.
            selectedPosition = holder.adapterPosition
            notifyItemChanged(oldPosition)
            notifyItemChanged(selectedPosition)
            listener?.onTreatmentTypeSelected(list[selectedPosition], selectedPosition)
        }
    }

    override fun getItemCount() = list.size
}
