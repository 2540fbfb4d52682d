package com.mellatro.ivf.ui.forum.adapters

import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import com.mellatro.ivf.ui.forum.style.LoadingFooterViewHolder

/**
 * Header and footer of a paged forum list: a spinner while loading, a retry button after an
 * error.
 */
class ForumLoadStateAdapter(private val retry: () -> Unit) : LoadStateAdapter<LoadingFooterViewHolder>() {

    override fun onBindViewHolder(holder: LoadingFooterViewHolder, loadState: LoadState) = holder.bind(loadState)

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState) = LoadingFooterViewHolder.create(parent, retry)
}
