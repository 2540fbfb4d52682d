/*
 * Turns each string array into one paywall slide in a RecyclerView, setting a header, a subtext
 * and an image looked up by name.
 */
package com.mellatro.ivf.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.view.CustomTextview

class PayWallViewPagerAdapter(
    val context: Context,
    private val paywallExperienceList: List<Array<String>>
) : RecyclerView.Adapter<PayWallViewPagerAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textViewPagerHeader: CustomTextview = itemView.findViewById(R.id.textViewPagerHeader)
        val textViewPagerSubText: CustomTextview = itemView.findViewById(R.id.textViewPagerSubText)
        val imageViewBlueBlock: ImageView = itemView.findViewById(R.id.imageViewBlueBlock)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.custom_view_pager_layout, parent, false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each array needs at least three entries: index 0 is the header, 1 the subtext and 2 the
        // name of a drawable resolved at runtime in the app's own package through getIdentifier.
        val stringArray = paywallExperienceList[position]
        holder.textViewPagerHeader.text = stringArray[0]
        holder.textViewPagerSubText.text = stringArray[1]
        holder.imageViewBlueBlock.setImageResource(context.resources.getIdentifier(stringArray[2],"drawable",context.packageName))
    }

    override fun getItemCount(): Int {
        return paywallExperienceList.size
    }

}
