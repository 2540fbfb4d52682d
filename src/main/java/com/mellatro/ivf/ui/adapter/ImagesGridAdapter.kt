/*
 * Shows a list of image Uris in a RecyclerView, loading each one with Picasso into a fixed 80dp
 * square. A close button on each cell removes that Uri from `imageList`, the ArrayList the caller
 * passed in. It then rebinds every item through `notifyDataSetChanged`.
 */
package com.mellatro.ivf.ui.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.utils.AppUtil
import com.squareup.picasso.Picasso

class ImagesGridAdapter(val context: Context, var imageList: ArrayList<Uri>) : RecyclerView.Adapter<ImagesGridAdapter.ViewHolder>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_image_grid_row, parent, false)
        return  ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return imageList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Picasso scales the image to 80dp by 80dp, with `AppUtil.dp2px` converting the size to
        // pixels.
        Picasso.get().load(imageList[position]).resize(AppUtil.dp2px(80F), AppUtil.dp2px(80F)).into(holder.imageViewFeedBack)

        holder.imageViewFeedbackClose.setOnClickListener{
            AppUtil.performHapticFeedback(it,context)
            // Removes by the position given at bind time, not a position looked up at click time.
            imageList.removeAt(position)
            notifyDataSetChanged()
        }
    }

    override fun getItemId(position: Int): Long {
        // The RecyclerView uses these ids only when stable ids are enabled.
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Each position gets its own view type, so a holder is recycled only for the same
        // position.
        return position
    }

    /**
     * Looks up the two image views once per holder, when the holder is created.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageViewFeedBack : ImageView = itemView.findViewById(R.id.imageViewFeedback)
        val imageViewFeedbackClose : ImageView = itemView.findViewById(R.id.imageViewFeedbackClose)
    }

}
