/*
 * Builds each row in code as a purple text view showing a discomfort's label, looked up through
 * AppUtil.getLocale. A tap gives haptic feedback and passes that discomfort to the listener.
 * isShortList only limits how many rows exist.
 */
package com.mellatro.ivf.ui.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.model.CommonDiscomfort
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.view.CustomTextview

/**
 * The common discomforts by their labels in the app's language; a tap opens one. The short list
 * of a step's content shows the first three, the full list all of them.
 */
class DiscomfortAdapter(
    val context: Context,
    private val discomforts: List<CommonDiscomfort>,
    private val isShortList: Boolean,
    private val listener: OnDiscomfortDetailClick
) : RecyclerView.Adapter<DiscomfortAdapter.ViewHolder>() {

    interface OnDiscomfortDetailClick {
        fun clickDiscomfort(discomfort: CommonDiscomfort)
    }

    class ViewHolder(val label: CustomTextview) : RecyclerView.ViewHolder(label)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val label = CustomTextview(context)
        label.setPadding(0, 24, 0, 24)
        label.setTextColor(context.resources.getColor(R.color.color_purple))
        label.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(label)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val discomfort = discomforts[position]
        holder.label.text = AppUtil.getLocale(context, discomfort.label)
        holder.label.setOnClickListener {
            AppUtil.performHapticFeedback(it, context)
            // The discomfort was captured at bind time, so the tap reports the item this row was
            // last bound to.
            listener.clickDiscomfort(discomfort)
        }
    }

    /**
     * The short list caps the count at three: with 7 discomforts it shows 3, and with 2 it shows
     * 2. Rows past the cap are never created or bound.
     */
    override fun getItemCount() = if (isShortList) minOf(3, discomforts.size) else discomforts.size
}
