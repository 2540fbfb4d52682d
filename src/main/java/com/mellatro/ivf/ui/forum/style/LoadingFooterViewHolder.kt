/*
 * Renders the footer row of a paged list: a progress bar while the next page loads, otherwise a
 * retry button and an error message. The retry callback is wired once when the holder is built,
 * and bind then only toggles visibility and error text for each LoadState it receives.
 */
package com.mellatro.ivf.ui.forum.style

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomTextview

class LoadingFooterViewHolder(val rootView: View, retry: () -> Unit) : RecyclerView.ViewHolder(rootView) {

    init {
        // The listener is set once at construction, so rebinding the holder never stacks extra
        // click handlers.
        rootView.findViewById<CustomButton>(R.id.retry_button).setOnClickListener { retry() }
    }

    fun bind(loadState: LoadState) {
        // The text changes only on Error; on NotLoading it keeps the last error's message while
        // the error view stays visible.
        if (loadState is LoadState.Error) {
            rootView.findViewById<CustomTextview>(R.id.error_msg).text = loadState.error.localizedMessage
        }
        rootView.findViewById<View>(R.id.loading_item_progress_bar).visibility =
            if (loadState is LoadState.Loading) View.VISIBLE else View.GONE
        rootView.findViewById<View>(R.id.retry_button).visibility =
            if (loadState !is LoadState.Loading) View.VISIBLE else View.GONE

        rootView.findViewById<View>(R.id.error_msg).visibility =
            if (loadState is LoadState.Loading) View.GONE else View.VISIBLE

    }

    companion object {
        fun create(parent: ViewGroup, retry: () -> Unit): LoadingFooterViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.forum_loading_list_item, parent, false)
            return LoadingFooterViewHolder(view, retry)
        }
    }
}
