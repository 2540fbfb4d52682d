/*
 * Shows forum posts in a RecyclerView, binding each ForumPosts entry to a PostViewHolder and
 * passing clicks, likes, comments and option taps to the PostInteractionInterface listener.
 * onCreateViewHolder picks a mini or full layout from isFromProfile and forumType, then sets the
 * heading text and icon. onBindViewHolder fills in the text, images, counts and posted time from
 * the item at that position. Rows come from list, which starts as the constructor's postsList.
 * updatePostList replaces it, and updateSpecificPosts edits it in place, and each tells
 * RecyclerView what changed.
 */
package com.mellatro.ivf.ui.forum.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.forum.enums.ForumAccess
import com.mellatro.ivf.ui.forum.enums.ForumType
import com.mellatro.ivf.ui.forum.interfaces.ForumInterfaces
import com.mellatro.ivf.ui.forum.models.ForumComment
import com.mellatro.ivf.ui.forum.models.ForumPosts
import com.mellatro.ivf.ui.forum.utils.ForumUtils
import com.mellatro.ivf.ui.forum.viewholder.PostViewHolder
import com.mellatro.ivf.ui.forum.views.CustomForumLikeButton
import com.mellatro.ivf.ui.utils.AppUtil.loadImageIntoView
import com.mellatro.ivf.ui.utils.AppUtil.performHapticFeedback
import com.mellatro.ivf.ui.utils.AppUtil.pushInAnimation
import com.mellatro.ivf.ui.utils.DateUtil
import org.joda.time.format.DateTimeFormat

class ForumListAdapter(
    val context: Context,
    val forumType: ForumType,
    private val postsList: ArrayList<ForumPosts>,
    var isFromProfile: Boolean,
    val listener: ForumInterfaces.PostInteractionInterface,
) : RecyclerView.Adapter<PostViewHolder>() {


    /**
     * This holds the same ArrayList object passed as postsList, not a copy, so updateSpecificPosts
     * also changes the caller's list. getItemCount treats null as zero rows.
     */
    var list: ArrayList<ForumPosts>? = postsList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostViewHolder {

        // Only profile screens showing OwnTopic or Saved use the mini layout. Every other
        // combination inflates the full post layout.
        val view = if (isFromProfile) {
            when (forumType) {
                ForumType.OwnTopic -> LayoutInflater.from(context)
                    .inflate(R.layout.layout_forum_post_mini, parent, false)
                ForumType.Saved -> LayoutInflater.from(context)
                    .inflate(R.layout.layout_forum_post_mini, parent, false)
                else -> {
                    LayoutInflater.from(context).inflate(R.layout.layout_forum_post, parent, false)
                }
            }
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_forum_post, parent, false)
        }

        var holder = PostViewHolder(view)
        // The heading label is chosen once per holder from forumType. OwnTopic uses a fixed text
        // instead of a string resource.
        holder.textViewForumPostHeading.text = when (forumType) {
            ForumType.Saved -> parent.context.getString(R.string.community_saved_yourSavedTopics)
            ForumType.Trending -> parent.context.getString(R.string.community_nav_trending)
            ForumType.Latest -> parent.context.getString(R.string.community_nav_latest)
            ForumType.Recommended -> parent.context.getString(R.string.community_nav_recommended)
            ForumType.OwnTopic -> ("My Topic")
        }
        // viewType equals the adapter position (see getItemViewType), so only the holder created
        // for position 0 shows the heading here. onBindViewHolder sets this visibility again on
        // every bind, hiding it as well on a profile screen.
        holder.textViewForumPostHeading.visibility = if (viewType == 0) View.VISIBLE else View.GONE
        // Puts the heading icon on the end side. Latest and Recommended share the latest-topics
        // icon, and Saved, Trending and OwnTopic show the disabled bookmark icon.
        holder.textViewForumPostHeading.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            when (forumType) {
                ForumType.Saved -> R.drawable.ic_bookmark_disabled
                ForumType.Trending -> R.drawable.ic_bookmark_disabled
                ForumType.Latest -> R.drawable.ic_forum_latest_topics
                ForumType.Recommended -> R.drawable.ic_forum_latest_topics
                ForumType.OwnTopic -> R.drawable.ic_bookmark_disabled
            },
            0
        )
        return holder
    }

    override fun onBindViewHolder(holder: PostViewHolder, position: Int) {
        // On a profile screen every heading is hidden; elsewhere only the first row shows it, as
        // in onCreateViewHolder.
        holder.textViewForumPostHeading.visibility =
            if (isFromProfile || position != 0) View.GONE else View.VISIBLE
        // With a null or empty list nothing is bound, so the holder keeps whatever its views
        // already held.
        if (!list.isNullOrEmpty()) {
            val posts = list!![position]
                // A banned post keeps its position, but its card is set to GONE, so it takes no
                // visible space.
                holder.cardViewPostList.visibility = if (posts.banned) View.GONE else View.VISIBLE
            // Only the last row's bottom margin is set here, to 180 pixels, which leaves room
            // below the end of the list.
            if (position == list!!.size - 1) {
                val layoutParams =
                    holder.cardViewPostList.layoutParams as LinearLayout.LayoutParams
                layoutParams.bottomMargin = 180
                holder.cardViewPostList.layoutParams = layoutParams
            }
            holder.textViewForumUserName.text = posts.userName
            // The transition name is built from the post id, so each card's name differs from the
            // others. That card is the view handed to onPostClicked and onPostCommented.
            holder.cardViewPostList.transitionName =
                context.getString(R.string.forum_card_list_transition_name, posts.id.toString())
            holder.textViewPostListTitle.text = posts.title
            holder.textViewPostListDesc.text = posts.content
            ForumUtils.getInitialProfilePicture(
                context,
                posts.userName,
                posts.userImage,
                holder.imageViewForumUser,
                holder.textViewForumUserInitials
            )

            // The content image is shown only when the image field is non-empty and differs from
            // one fixed URL string. loadImageIntoView is called either way.
            holder.imageViewPostListContent.visibility = if (!posts.image.isNullOrEmpty() &&
                posts.image != "https://portal.example/uploads/forum/"
            ) View.VISIBLE else View.GONE
            context.loadImageIntoView(
                holder.imageViewPostListContent,
                posts.image,
                R.color.color_grey_border,
                R.color.color_white,
                false
            )
            // The image, title and description open the post the same way. Each passes the card
            // view, the post captured at bind time, forumType and this position.
            holder.imageViewPostListContent.setOnClickListener {
                performHapticFeedback(it, context)
                listener.onPostClicked(holder.cardViewPostList, posts, forumType, position)
            }
            holder.textViewPostListTitle.setOnClickListener {
                performHapticFeedback(it, context)
                listener.onPostClicked(holder.cardViewPostList, posts, forumType, position)
            }
            holder.textViewPostListDesc.setOnClickListener {
                performHapticFeedback(it, context)
                listener.onPostClicked(holder.cardViewPostList, posts, forumType, position)
            }
            holder.buttonPostLike.setTextValue(posts.totalLikes)
            // The comment count includes only replies that are not banned. For example, 5 replies
            // with 2 banned show 3 followed by the comments label.
            val bannedRemovedList = separateUnBannedReplyOnly(posts.replies)
            holder.buttonPostComment.text =
                "${bannedRemovedList.size} ${context.getString(R.string.community_topic_comments)}"
            holder.buttonPostLike.isChecked = posts.liked
            holder.buttonPostLike.setDefaultOnOffImageResource()
            holder.imageButtonPostBookmark.isChecked = posts.saved
            holder.imageButtonPostBookmark.setDefaultOnOffImageResource()
            // The like handler receives the whole holder, not just the card, which gives the
            // listener this row's views along with the post and ForumAccess.List.
            holder.buttonPostLike.setOnClickListener { view ->
                (view as CustomForumLikeButton).setDefaultOnOffImageResource(true)
                listener.mixpanel(R.string.community_topic_like_click)
                listener.onPostLiked(holder, posts, ForumAccess.List)
            }
            holder.buttonPostComment.setOnClickListener { view ->
                pushInAnimation(view, context)
                listener.mixpanel(R.string.community_topic_comment_click)
                listener.onPostCommented(holder.cardViewPostList, posts, position)
            }
            holder.buttonMoreOptions.setOnClickListener {
                listener.onOptionClicked(posts, null, ForumAccess.List)
            }

            // created must be non-null and must match this Joda pattern. Otherwise the !! throws a
            // NullPointerException, or parseDateTime throws an IllegalArgumentException, during
            // binding.
            val dateExtractorHandler = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ")
            val dateTime = dateExtractorHandler.parseDateTime(posts.created!!)
            val timeFormatted = DateUtil.formatPostedTime(dateTime)
            holder.textViewForumUserPostTime.text = timeFormatted
        }
    }

    /**
     * Builds a new list of the replies whose banned flag is false, keeping their order. A null
     * reply list gives an empty list.
     */
    private fun separateUnBannedReplyOnly(forumComment: List<ForumComment>?): List<ForumComment> {
        val list = ArrayList<ForumComment>()
        forumComment?.forEach {
            if (!it.banned) {
                list.add(it)
            }
        }

        return list
    }

    /**
     * A null argument is ignored and the current list stays. Otherwise the list reference is
     * swapped and every row is redrawn through notifyDataSetChanged.
     */
    fun updatePostList(postsList: ArrayList<ForumPosts>?) {
        if (postsList != null) {
            list = postsList
            notifyDataSetChanged()

        }
    }

    override fun getItemCount(): Int {
        return if (list == null) 0 else list!!.size

    }

    // Each position is its own view type, so the heading is shown only for the first item.
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Merges posts by id. Each incoming post replaces every existing entry with the same id and
     * notifies that index, and a post with no match is inserted at index 0. For example, [A1, B2]
     * with input [B2', C3] becomes [A1, B2'] and then [C3, A1, B2']. When several posts are new,
     * the later one ends up first. Nothing happens when list is null.
     */
    fun updateSpecificPosts(postsList: List<ForumPosts>?) {
        postsList?.forEach { post ->
            var isExistingPost = false
            list?.forEachIndexed { index, existingPost ->
                if (post.id == existingPost.id) {
                    list?.set(index, post)
                    notifyItemChanged(index)
                    isExistingPost = true
                }
            }

            if (!isExistingPost) {
                list?.add(0, post)
                notifyItemInserted(0)
            }
        }
    }

    /**
     * Parses post.created with the same pattern as onBindViewHolder and hands the formatted posted
     * time to work. It fails under the same conditions, with null or unmatched input.
     */
    private fun dateExtractorHandler(
        post: ForumPosts,
        work: (dateAndTimeFormatted: String) -> Unit
    ) {
        val dateExtractorHandler = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ")
        val dateTime = dateExtractorHandler.parseDateTime(post.created!!)
        val timeFormatted = DateUtil.formatPostedTime(dateTime)
        work(timeFormatted)
    }

}
