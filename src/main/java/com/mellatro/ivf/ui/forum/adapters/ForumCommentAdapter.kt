/*
 * Builds each reply row in code as a vertical stack of three text views: author, message and image
 * name. Taps go to the listener. The author line asks for the reply's options with the post id and
 * the row's position, and the image line opens the reply's image URL. updateReplies replaces the
 * whole list and redraws every row.
 */
package com.mellatro.ivf.ui.forum.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.forum.models.ForumComment

/**
 * The replies of a post, each with its author, text and, when it has one, its image's name to tap;
 * tapping the author line opens the reply's options. Banned replies are not shown.
 */
class ForumCommentAdapter(
    val context: Context,
    private var replies: ArrayList<ForumComment>,
    private val postId: Int,
    private val listener: ForumCommentAdapterInteraction
) : RecyclerView.Adapter<ForumCommentAdapter.ViewHolder>() {

    interface ForumCommentAdapterInteraction {
        fun onOptionsClicked(postId: Int, reply: ForumComment, position: Int)
        fun onImageOpened(imageUrl: String?)
    }

    class ViewHolder(itemView: LinearLayout, val author: CustomTextview, val message: CustomTextview, val image: CustomTextview) :
        RecyclerView.ViewHolder(itemView)

    fun updateReplies(replies: ArrayList<ForumComment>) {
        /**
         * Banned replies are filtered out here, and the filtered copy replaces the current list
         * before the full redraw.
         */
        this.replies = ArrayList(replies.filter { !it.banned })
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.VERTICAL
        row.setPadding(0, 16, 0, 16)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val author = CustomTextview(context).apply { setTypeface("bold") }
        val message = CustomTextview(context)
        val image = CustomTextview(context).apply { setTextColor(context.resources.getColor(R.color.color_purple)) }
        row.addView(author)
        row.addView(message)
        row.addView(image)
        return ViewHolder(row, author, message, image)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val reply = replies[position]
        // A null user name leaves only the trailing marker, so the options tap target still shows
        // text.
        holder.author.text = "${reply.userName ?: ""}  ⋯"
        holder.message.text = reply.message
        // Only the part after the last slash is shown: for a/b/photo.jpg the line reads photo.jpg.
        holder.image.text = reply.image?.substringAfterLast('/')
        // A null or empty image hides the line with GONE, so it takes no space and cannot be
        // tapped.
        holder.image.visibility = if (reply.image.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The position is read at tap time, so it follows any changes to the list made after
        // binding.
        holder.author.setOnClickListener { listener.onOptionsClicked(postId, reply, holder.adapterPosition) }
        holder.image.setOnClickListener { listener.onImageOpened(reply.image) }
    }

    override fun getItemCount() = replies.size
}
