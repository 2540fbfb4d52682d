/*
 * Lists journey points and styles each row by the selected flags stored on the items themselves.
 * onBindViewHolder picks one of three looks: selected, dimmed when another item is selected, or
 * plain when no item is selected. A row click only reports the item and its position to listener.
 * The adapter changes no flags itself, so rows restyle only after a list is passed to
 * updatePoints, which rebinds every row.
 */
package com.mellatro.ivf.ui.genericonboard.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.genericonboard.dto.JourneyPointItem
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.view.CustomTextview

class JourneyPointAdapter(
    val context: Context,
    private var journeyPointList: ArrayList<JourneyPointItem>
) : RecyclerView.Adapter<JourneyPointAdapter.ViewHolder>() {

    /**
     * Receives the tapped item. listener must be set before any row is clicked, because the click
     * dereferences it with !!.
     */
    interface OnJourneyPointSelectedListener {
        fun onJourneyPointSelected(
            selectedJourneyPoint: JourneyPointItem,
            selectedPosition: Int
        )

    }

    var selectedPosition = -1
    var isSelected = false
    var listener: OnJourneyPointSelectedListener? = null
    var oldPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_select_journey_point_row, parent, false)
        return ViewHolder(view)
    }

    /**
     * Replaces the list and rebinds every row, because one item's selected flag changes how all
     * the other rows are styled.
     */
    fun updatePoints(newItems: ArrayList<JourneyPointItem>) {
        journeyPointList = newItems
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageViewCheckJourneyPoint: ImageView = itemView.findViewById(R.id.imageViewCheckJourneyPoint)
        val textViewJourneyPoint: CustomTextview = itemView.findViewById(R.id.textViewJourneyPoint)
        val viewBottomLine: View = itemView.findViewById(R.id.viewBottomLine)
        val journeyPointContainer: ConstraintLayout = itemView.findViewById(R.id.journeyPointContainer)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Scans the whole list on each bind, so an item's look depends on every item's flag.
        val anySelected = journeyPointList.any { it.selected }
        holder.textViewJourneyPoint.text = journeyPointList[position].label

        val views = arrayOf(
            holder.imageViewCheckJourneyPoint,
            holder.textViewJourneyPoint,
            holder.viewBottomLine
        )

        // Example: with three items and only the second selected, row 1 gets the selected style
        // and rows 0 and 2 are dimmed. With none selected, all three rows take the default style.
        if (journeyPointList[position].selected) {
            // Selected item
            handleSelectedState(holder, views)

        } else {
            if (anySelected) {

                // Unselected item
                handleUnSelectedState(holder, views)

            } else {
                // If none is selected, make all full alpha
                handleDefaultState(holder)
            }
        }

        holder.journeyPointContainer.setOnClickListener {
            AppUtil.performHapticFeedback(it, context)
            // position is captured at bind time and indexes the list that was held when the row
            // was bound.
            listener!!.onJourneyPointSelected(journeyPointList[position], position)
        }

        // Hide bottom line for last item
        if (position == journeyPointList.size - 1) {
            // The last row has no divider, and other rows show it again because holders are
            // recycled.
            holder.viewBottomLine.visibility = View.GONE
        } else {
            holder.viewBottomLine.visibility = View.VISIBLE
        }

    }

    /**
     * Full-opacity checked circle, white divider tint and white text.
     */
    private fun handleSelectedState(holder: ViewHolder, viewsToAnimate: Array<View>) {
        holder.imageViewCheckJourneyPoint.setImageResource(R.drawable.ic_checked_circle)
        holder.imageViewCheckJourneyPoint.alpha = 1f
        holder.viewBottomLine.backgroundTintList = ContextCompat.getColorStateList(context, R.color.color_white)
        holder.textViewJourneyPoint.setTextColor(Color.parseColor("#ffffff"))
    }

    /**
     * Half-opacity unselected circle, the purple overlay divider tint and a dimmed text colour.
     */
    private fun handleUnSelectedState(holder: ViewHolder, viewsToAnimate: Array<View>) {
        holder.imageViewCheckJourneyPoint.setImageResource(R.drawable.ic_unselected_circle)
        holder.imageViewCheckJourneyPoint.alpha = 0.5f
        holder.viewBottomLine.backgroundTintList = ContextCompat.getColorStateList(context, R.color.color_purple_overlay)
        holder.textViewJourneyPoint.setTextColor(Color.parseColor("#b7b1d2"))
    }

    /**
     * Unselected circle, white divider tint and full-opacity white text.
     */
    private fun handleDefaultState(holder: ViewHolder) {
        holder.imageViewCheckJourneyPoint.setImageResource(R.drawable.ic_unselected_circle)
        holder.viewBottomLine.backgroundTintList = ContextCompat.getColorStateList(context, R.color.color_white)
        holder.textViewJourneyPoint.alpha = 1f
        holder.textViewJourneyPoint.setTextColor(Color.parseColor("#ffffff"))
    }


    override fun getItemCount(): Int {
        return journeyPointList.size
    }

}
