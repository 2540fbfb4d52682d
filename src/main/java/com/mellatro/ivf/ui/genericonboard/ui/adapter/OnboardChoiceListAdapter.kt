/*
 * Shows onboarding choices as tappable rows and passes the tapped Choice to an
 * OnChoiceSelectedListener. Each row's text is a string resource whose name is the choice's label.
 * When there are more than three choices, every row is made compact: its margins are zeroed and
 * the text size depends on the screen height.
 */
package com.mellatro.ivf.ui.genericonboard.ui.adapter

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.genericonboard.dto.Choice
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.view.CustomTextview
import java.util.ArrayList
import kotlin.KotlinNullPointerException

/**
 * context must be an Activity, because onBindViewHolder casts it to read the display metrics.
 */
class OnboardChoiceListAdapter(val context: Context, private val choices: ArrayList<Choice>,
                               val mListener: OnChoiceSelectedListener) : RecyclerView.Adapter<OnboardChoiceListAdapter.ViewHolder>() {

    //interface
    interface OnChoiceSelectedListener{
        fun onChoiceSelected(choice: Choice)
    }
    //view holder
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textViewOption: CustomTextview = itemView.findViewById(R.id.textViewOption)
        val textViewOptionDescription: CustomTextview = itemView.findViewById(R.id.textViewOptionDescription)
        val linearLayoutChoice: LinearLayout = itemView.findViewById(R.id.linearLayoutChoice)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.choice, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return choices.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val choice = choices[position]

        //getting screen size:
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)

        val height = displayMetrics.heightPixels

        // The test uses the list size, not the position, so all rows get the same style. With 4
        // choices, each row loses its margins, and a screen 2400 px tall gets size 20 while one
        // 2300 px or shorter gets 22.
        if (choices.size > 3) {
            // The cast works only while the row's LinearLayout is the view the RecyclerView itself
            // lays out; otherwise it throws ClassCastException.
            val params = holder.linearLayoutChoice.layoutParams as RecyclerView.LayoutParams
            params.setMargins(0, 0, 0, 0)
            holder.linearLayoutChoice.setLayoutParams(params)
            if (height > 2300){
                holder.textViewOption.setTextSize(20f)
            }else{
                holder.textViewOption.setTextSize(22f)
            }
        }


        // getIdentifier returns 0 when no string has this name, and getString then throws, so
        // every label must be the name of a string resource.
        holder.textViewOption.text  = context.getString(context.resources.getIdentifier(choice.label, "string", context.packageName))
        // Only the option text responds to taps: it plays the push-in animation and then reports
        // the choice bound to this holder.
        holder.textViewOption.setOnClickListener {view ->

            try {
                AppUtil.pushInAnimation(view, context)
                mListener?.onChoiceSelected(choice)
            }catch (e:KotlinNullPointerException){

            }
        }

    }
}
