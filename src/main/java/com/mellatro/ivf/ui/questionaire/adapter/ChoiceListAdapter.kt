/*
 * Shows a question's answer choices as a list, one inflated row per choice, and reports a tapped
 * choice to the listener given at construction. Each bind fills the label and an optional
 * description through AppUtil.getLocale. With more than three choices it removes the row margins
 * and shrinks the label text to fit. The context must be an Activity, because binding reads the
 * display size through it.
 */
package com.mellatro.ivf.ui.questionaire.adapter

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.model.QuestionChoice
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.view.CustomTextview
import kotlin.KotlinNullPointerException

class ChoiceListAdapter(
    val context: Context,
    private val choices: ArrayList<QuestionChoice>,
    val mListener: OnChoiceSelectedListener
) : RecyclerView.Adapter<ChoiceListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.choice, parent, false))
    }

    override fun getItemCount(): Int {
        return choices.size
    }

    /**
     * Looks up the row's label, description and container views once, so binds reuse them.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textViewOption = itemView.findViewById<CustomTextview>(R.id.textViewOption)
        val textViewOptionDescription = itemView.findViewById<CustomTextview>(R.id.textViewOptionDescription)
        val linearLayoutChoice = itemView.findViewById<LinearLayout>(R.id.linearLayoutChoice)

    }

    /**
     * Gets the choice object itself when its label is tapped.
     */
    interface OnChoiceSelectedListener {
        fun onChoiceSelected(choice: QuestionChoice)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val choice = choices[position]
        // The cast throws if the adapter was built with a non-Activity context.
        val displayMetrics: DisplayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)

        try{
            // Visibility is set in both branches because recycled rows keep the previous choice's
            // state; a null description ends up in the catch and is hidden too.
            if(choice.description.isEmpty()) {
                holder.textViewOptionDescription.visibility = View.GONE
            }else {
                holder.textViewOptionDescription.visibility = View.VISIBLE
                holder.textViewOptionDescription.setText(AppUtil.getLocale(context, choice.description))
            }
        }catch (e:NullPointerException){
            holder.textViewOptionDescription.visibility = View.GONE
        }

        // For example, four choices get zero margins and 20 or 22 sp labels, while three keep the
        // layout's margins and text size. The cast needs the row's layout params to be
        // RecyclerView.LayoutParams.
        if(choices.size > 3) {
            // remove the item margins when there are many choices
            val lp = holder.linearLayoutChoice.layoutParams
            val params = lp as RecyclerView.LayoutParams
            params.setMargins(0, 0, 0, 0) //substitute parameters for left, top, right, bottom
            holder.linearLayoutChoice.layoutParams = lp

            // smaller option text on tall displays
            if(displayMetrics.heightPixels > 2300){
                holder.textViewOption.textSize = 20F
            }else{
                holder.textViewOption.textSize = 22F
            }
        }


        AppUtil.getLocale(context, choice.label)
        holder.textViewOption.setText(AppUtil.getLocale(context, choice.label))

        // Only the label takes taps, not the whole row; the listener gets the choice bound at this
        // position.
        holder.textViewOption.setOnClickListener(View.OnClickListener {
            try {
                Log.i("choice from adapter $choice")
                mListener.onChoiceSelected(choice)
            } catch (e: KotlinNullPointerException) {
            }
        })
    }

}
