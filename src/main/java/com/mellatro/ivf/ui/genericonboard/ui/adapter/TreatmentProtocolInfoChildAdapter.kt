/*
 * Draws the sub-entries of one treatment protocol: a title, an optional description and a bulleted
 * list of points built in code. The text fields hold string resource names that are resolved at
 * bind time. Because holders are recycled, the point container is emptied and refilled on each
 * bind, with one styled CustomTextview for each point whose title is not blank.
 */
package com.mellatro.ivf.ui.genericonboard.ui.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.genericonboard.dto.ProtocolSubInfoList
import com.mellatro.ivf.ui.view.CustomTextview
import java.util.ArrayList

/**
 * TreatmentProtocolInfoAdapter creates one of these for each protocol row. context must be an
 * Activity, because onBindViewHolder casts it.
 */
class TreatmentProtocolInfoChildAdapter (val context: Context, private val subChoiceArrayList: ArrayList<ProtocolSubInfoList>) :
        RecyclerView.Adapter<TreatmentProtocolInfoChildAdapter.ViewHolder>(){

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textViewTreatmentProtocolChoiceTitle: CustomTextview = itemView.findViewById(R.id.textViewTreatmentProtocolChoiceTitle)
        val textViewTreatmentProtocolChoiceDesc: CustomTextview = itemView.findViewById(R.id.textViewTreatmentProtocolChoiceDesc)
        val linearViewSubListItem: LinearLayout = itemView.findViewById(R.id.linearViewSubListItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_treatment_protocol_info_childe, parent, false)

        return ViewHolder(view)
    }


    override fun getItemCount(): Int {
        return subChoiceArrayList.size
    }

    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val choice = subChoiceArrayList[position]

        //getting screen size:
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)


        holder.textViewTreatmentProtocolChoiceTitle.text = context.getString(context.resources.getIdentifier(choice.subListTitle, "string", context.packageName))
        // An empty description is not looked up and its view is hidden. This also resets a
        // description that a recycled holder left visible.
        if (choice.subListDescription.isNotEmpty()){
            holder.textViewTreatmentProtocolChoiceDesc.visibility = View.VISIBLE
            holder.textViewTreatmentProtocolChoiceDesc.text = context.getString(context.resources.getIdentifier(choice.subListDescription, "string", context.packageName))
        } else {
            holder.textViewTreatmentProtocolChoiceDesc.visibility = View.GONE
        }

        // i counts every point, blank ones included, so each view's id is its index in
        // subListPoint. For example, points titled A, blank and C produce views with ids 0 and 2.
        var i = 0
        // Without this clear, the views from this holder's earlier binding would stay and the
        // bullets would pile up.
        holder.linearViewSubListItem.removeAllViews()
        for (x in choice.subListPoint){
            // A point with a blank title adds no view but still advances i.
            if (x.title.isNotBlank()){
                holder.linearViewSubListItem.visibility = View.VISIBLE
                //creating view
                val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // The margins, drawable padding and line height are plain pixel values, so their
                // size on screen changes with screen density; the text size is in sp.
                params.setMargins(50, 20, 10, 20)
                val textview = CustomTextview(context)
                textview!!.id = i
                textview.setLineSpacing(12F,1F)
                textview!!.setTextColor(ContextCompat.getColor(context, R.color.color_black))
                textview!!.text = context.getString(context.resources.getIdentifier(x.title, "string", context.packageName))
                // The hole_circle drawable sits to the left of the text and serves as the bullet.
                textview!!.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.hole_circle), null, null, null)
                textview!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                textview!!.compoundDrawablePadding = 35
                textview!!.setLineHeight(50)
                textview.layoutParams = params
                holder.linearViewSubListItem.addView(textview)
            }
            i++
        }

    }
}
