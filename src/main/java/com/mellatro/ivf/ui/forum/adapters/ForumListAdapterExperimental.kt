/*
 * A Paging adapter for forum posts. It takes ForumPosts items from PagingData, compares them with
 * ForumPosts.FORUM_COMPARATOR and leaves all row binding to PostViewHolder.bindUniversal.
 * forumPostType is fixed at construction and picks the mini or full layout. forumType is a mutable
 * field that is read only when a holder is created, to choose its heading text and icon.
 */
package com.mellatro.ivf.ui.forum.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.forum.enums.ForumPostType
import com.mellatro.ivf.ui.forum.enums.ForumType
import com.mellatro.ivf.ui.forum.interfaces.ForumInterfaces
import com.mellatro.ivf.ui.forum.models.ForumPosts
import com.mellatro.ivf.ui.forum.viemodels.ForumViewModel
import com.mellatro.ivf.ui.forum.viewholder.PostViewHolder

class ForumListAdapterExperimental(
    val forumViewModel: ForumViewModel,
    val listener: ForumInterfaces.PostInteractionInterface,
    val forumPostType: ForumPostType = ForumPostType.NORMAL
) : PagingDataAdapter<ForumPosts, PostViewHolder>(ForumPosts.FORUM_COMPARATOR) {

    /**
     * Defaults to Latest. Because each position has its own view type, holders that were already
     * created keep the heading from the forumType in effect when they were made.
     */
    var forumType: ForumType = ForumType.Latest
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(
                if(forumPostType==ForumPostType.MINI)  R.layout.layout_forum_post_mini  else
                    R.layout.layout_forum_post, parent, false)


        var holder = PostViewHolder(view)
        holder.textViewForumPostHeading.text = when (forumType) {
            ForumType.Saved -> parent.context.getString(R.string.community_saved_yourSavedTopics)
            ForumType.Trending -> parent.context.getString(R.string.community_nav_trending)
            ForumType.Latest -> parent.context.getString(R.string.community_latest_latestTopics)
            ForumType.Recommended -> parent.context.getString(R.string.community_nav_recommended)
            ForumType.OwnTopic -> ("Own Topic")
        }
        // MINI rows never show the heading. NORMAL rows show it only on the holder created for
        // position 0.
        holder.textViewForumPostHeading.visibility = if(forumPostType == ForumPostType.MINI) View.GONE else if (viewType == 0) View.VISIBLE else View.GONE
        // Trending, Latest and Recommended each get their own icon. Saved and OwnTopic fall back
        // to the disabled bookmark icon.
        holder.textViewForumPostHeading.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            when (forumType) {
                ForumType.Trending -> R.drawable.ic_forum_trending
                ForumType.Latest -> R.drawable.ic_forum_latest_topics
                ForumType.Recommended -> R.drawable.ic_forum_recommended
                else -> R.drawable.ic_bookmark_disabled
            },
            0
        )
        return holder
    }


    override fun onBindViewHolder(holder: PostViewHolder, position: Int) {
        // getItem gives null for a placeholder that is not loaded yet. Such a row is left unbound
        // here until its item arrives.
        val vh = getItem(position)
        if (vh != null)
            holder.bindUniversal(vh,position, forumType, forumViewModel,listener)

    }

    // Each position is its own view type, so the heading is shown only for the first item.
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
