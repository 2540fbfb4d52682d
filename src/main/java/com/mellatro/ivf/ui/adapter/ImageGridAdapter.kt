/*
 * Shows a list of image Uris in an AdapterView grid, each cell with a close button. Removing a
 * cell deletes its Uri from `imageList`, which is the same ArrayList the caller passed in. The
 * grid then refreshes to show the remaining Uris. `getItem` and `getItemId` return fixed values,
 * so callers cannot look items up through the adapter.
 */
package com.mellatro.ivf.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log

class ImageGridAdapter(val context: Context, var imageList: ArrayList<Uri>) : BaseAdapter() {
    /**
     * Fetched on the first `getView` and kept for later calls.
     */
    private var layoutInflater: LayoutInflater? = null


    override fun getCount(): Int {
        Log.i("gridsize " + imageList.size)
        return imageList.size
    }

    override fun getItem(p0: Int): Any? {
       return null
    }

    override fun getItemId(p0: Int): Long {
       return 0
    }

    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View?

        if (layoutInflater == null) {
            layoutInflater = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)) as LayoutInflater
        }

        // Inflates only when there is no recycled cell to reuse.
        view = if (convertView ==null) {
            layoutInflater!!.inflate(R.layout.layout_image_grid_row,null)
        } else {
            convertView
        }

        val imageViewFeedBack : ImageView = view!!.findViewById(R.id.imageViewFeedback)
        val imageViewFeedbackClose : ImageView = view.findViewById(R.id.imageViewFeedbackClose)

        imageViewFeedBack.setImageURI(imageList[position])

        // Rebinding replaces the listener, which removes the Uri at the position captured for this
        // bind and then redraws the whole grid.
        imageViewFeedbackClose.setOnClickListener{
            AppUtil.performHapticFeedback(it,context)
            imageList.removeAt(position)
            notifyDataSetChanged()

            Log.i("Remaining image size "+imageList.size)

        }

        return view
    }

}
