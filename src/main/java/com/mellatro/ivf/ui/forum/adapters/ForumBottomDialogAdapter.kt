/*
 * Each row is a text view made in code that shows an item's title; a tap hands that item's code to
 * the listener. The tick is chosen by comparing codes, not positions, against selectedCode, which
 * is fixed when the adapter is built.
 */
package com.mellatro.ivf.ui.forum.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.forum.data.ForumBottomDialogData
import com.mellatro.ivf.ui.view.CustomTextview

/**
 * The rows of a forum bottom dialog; the selected one carries a tick unless ticks are disabled.
 */
class ForumBottomDialogAdapter(
    private val tickDisabled: Boolean,
    private val selectedCode: Int?,
    private val items: List<ForumBottomDialogData>,
    private val listener: ForumBottomDialogAdapterInteraction
) : RecyclerView.Adapter<ForumBottomDialogAdapter.ViewHolder>() {

    interface ForumBottomDialogAdapterInteraction {
        fun onItemClicked(forumDialogCode: Int)
    }

    class ViewHolder(val title: CustomTextview) : RecyclerView.ViewHolder(title)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val title = CustomTextview(parent.context)
        title.setPadding(0, 24, 0, 24)
        title.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(title)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        // A null selectedCode equals no item's code, so no row is ticked; with tickDisabled no row
        // is ticked either.
        val ticked = !tickDisabled && item.code == selectedCode
        // Resource id 0 means no drawable, so an unticked row also loses a tick left over from an
        // earlier bind of the recycled view.
        holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (ticked) R.drawable.icon_check else 0, 0)
        holder.title.setOnClickListener { listener.onItemClicked(item.code) }
    }

    override fun getItemCount() = items.size
}
