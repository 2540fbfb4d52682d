/*
 * Lists forum posts for one ForumType, capped at 5 rows for Trending and 10 for Latest, with
 * Trending using a smaller row layout. Binding is left to PostViewHolder.bindUniversal with the
 * REALM data type. Because getItemViewType returns the position, every row has its own view type,
 * so onCreateViewHolder can set up the Latest heading on row 0 and the see-all control on row 9
 * once at creation.
 */
package com.mellatro.ivf.ui.forum.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.forum.enums.ForumDataType
import com.mellatro.ivf.ui.forum.enums.ForumType
import com.mellatro.ivf.ui.forum.interfaces.ForumInterfaces
import com.mellatro.ivf.ui.forum.models.ForumPosts
import com.mellatro.ivf.ui.forum.viemodels.ForumViewModel
import com.mellatro.ivf.ui.forum.viewholder.PostViewHolder
import com.mellatro.ivf.ui.utils.AppUtil

class ForumHomeListAdapter(
    val forumViewModel: ForumViewModel,
    val forumType: ForumType,
    var forumPosts: ArrayList<ForumPosts>,
    val listener: ForumInterfaces.PostInteractionInterface
) :
    RecyclerView.Adapter<PostViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostViewHolder {

        val binding = LayoutInflater.from(parent.context).inflate(
            if (forumType == ForumType.Trending) R.layout.layout_forum_post_small
            else R.layout.layout_forum_post,
            parent, false
        )

        val holder = PostViewHolder(binding)
        // viewType equals the position: row 0 gets the heading and row 9, the last row of a capped
        // Latest list, shows see-all. Holders are never reused across positions, so these one-time
        // settings stay on the right rows.
        if(forumType == ForumType.Latest && viewType == 0){
            holder.textViewForumPostHeading.visibility = View.VISIBLE
            holder.textViewForumPostHeading.text = parent.context.getString(R.string.community_nav_latest)
            holder.textViewForumPostHeading.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_forum_latest_topics,0)
        }
        else if( forumType == ForumType.Latest && viewType == 9) {
            holder.textViewForumHomeLatestSeeAll?.visibility = View.VISIBLE
        }
        return holder
    }

    override fun onBindViewHolder(holder: PostViewHolder, position: Int) {
        holder.bindUniversal(forumPosts[position],position,forumType,forumViewModel,listener,ForumDataType.REALM)
        // The click listener is attached on each bind wherever the view exists, but it is visible
        // only on row 9 of Latest.
        holder.textViewForumHomeLatestSeeAll?.setOnClickListener {
            AppUtil.pushInAnimation(it,it.context)


            listener.onLatestSeeAll()
        }
    }

    override fun getItemCount(): Int {
        // Example: Latest with 25 posts shows 10 rows; Trending with 3 shows 3.
        return if (forumType == ForumType.Trending && forumPosts.size > 5) 5 else if (forumType == ForumType.Latest && forumPosts.size > 10) 10 else forumPosts.size
    }
    /**
     * Replaces the list reference and redraws all rows.
     */
    fun updateList(forumPosts: ArrayList<ForumPosts>){
        this.forumPosts = forumPosts
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

}
