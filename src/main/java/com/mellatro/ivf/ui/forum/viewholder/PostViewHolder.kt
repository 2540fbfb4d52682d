/*
 * Binds one forum post into a list card, filling in the author, title, body, optional image,
 * comment count and posted time, and routing taps to a PostInteractionInterface listener.
 * bindUniversal is the single entry point and runs on every bind. For realtime data it reads the
 * like and unlike id lists held in ForumViewModel, so the count and the checked state reflect
 * local toggles the post object does not carry. Private helpers count only unbanned replies and
 * turn the post's created timestamp into display text through DateUtil. Because every click
 * listener is reassigned on each bind, a recycled holder always reports the post it was last bound
 * to.
 */
package com.mellatro.ivf.ui.forum.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.forum.enums.ForumAccess
import com.mellatro.ivf.ui.forum.enums.ForumDataType
import com.mellatro.ivf.ui.forum.enums.ForumType
import com.mellatro.ivf.ui.forum.interfaces.ForumInterfaces
import com.mellatro.ivf.ui.forum.models.ForumComment
import com.mellatro.ivf.ui.forum.models.ForumPosts
import com.mellatro.ivf.ui.forum.utils.ForumUtils
import com.mellatro.ivf.ui.forum.viemodels.ForumViewModel
import com.mellatro.ivf.ui.forum.views.CustomForumBookmarkButton
import com.mellatro.ivf.ui.forum.views.CustomForumLikeButton
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.DateUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.view.CustomImageButton
import com.mellatro.ivf.ui.view.CustomTextview
import com.google.android.material.card.MaterialCardView
import com.makeramen.roundedimageview.RoundedImageView

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

/**
 * Every view is looked up once when the holder is built, so binding only sets values and
 * listeners.
 */
class PostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val cardViewPostList: MaterialCardView = itemView.findViewById(R.id.cardViewPostList)
    val textViewForumPostHeading: CustomTextview = itemView.findViewById(R.id.textViewForumPostHeading)
    val textViewForumUserName: CustomTextview = itemView.findViewById(R.id.textViewForumUserName)
    val imageViewForumUser: RoundedImageView = itemView.findViewById(R.id.imageViewForumUser)
    val textViewPostListTitle: CustomTextview = itemView.findViewById(R.id.textViewPostListTitle)
    val textViewPostListDesc: CustomTextview = itemView.findViewById(R.id.textViewPostListDesc)
    val buttonPostLike: CustomForumLikeButton = itemView.findViewById(R.id.buttonPostLike)
    val buttonPostComment: CustomTextview = itemView.findViewById(R.id.buttonPostComment)
    val buttonMoreOptions: CustomImageButton = itemView.findViewById(R.id.buttonMoreOptions)
    val imageButtonPostBookmark: CustomForumBookmarkButton = itemView.findViewById(R.id.imageButtonPostBookmark)
    val imageViewPostListContent: ImageView = itemView.findViewById(R.id.imageViewPostListContent)
    val textViewForumUserPostTime: CustomTextview = itemView.findViewById(R.id.textViewForumUserPostTime)
    val textViewForumUserInitials: CustomTextview = itemView.findViewById(R.id.textViewForumUserInitials)
    /**
     * Declared nullable, so a layout without this id still inflates into this holder, where the
     * non-null fields would fail.
     */
    val textViewForumHomeLatestSeeAll: CustomTextview? = itemView.findViewById(R.id.textViewForumHomeLatestSeeAll)

    /**
     * position is only forwarded to the post-click and comment callbacks, and forumDataType
     * defaults to REALTIME when callers omit it.
     */
    fun bindUniversal(
        forumPost: ForumPosts,
        position: Int,
        forumType: ForumType,
        forumViewModel: ForumViewModel,
        listener: ForumInterfaces.PostInteractionInterface,
        forumDataType: ForumDataType = ForumDataType.REALTIME
    ) {
        val context: Context = itemView.context

        Log.i("Forum Post :: ${forumPost.banned}")

        textViewForumUserName.text = forumPost.userName

        // The post id is formatted into the transition name, so each card gets a distinct name
        // that the destination screen can match for a shared-element transition.
        cardViewPostList.transitionName = context.getString(R.string.forum_card_list_transition_name, forumPost.id.toString())
        textViewPostListTitle.text = forumPost.title

        textViewPostListDesc.text = forumPost.content

        ForumUtils.getInitialProfilePicture(context, forumPost.userName, forumPost.userImage, imageViewForumUser, textViewForumUserInitials)

        buttonPostLike.setTextValue(forumPost.totalLikes)

        // For example, five replies with two banned show a count of three, and a null reply list
        // shows zero.
        val unBannedComments = separateUnBannedReplyOnly(forumPost.replies)
        buttonPostComment.text = "${unBannedComments.size} ${context.getString(R.string.community_topic_comments)}"

        // The bare upload folder URL means the post has no image
        val isImageContentAvailable = forumPost.image.isNullOrEmpty().not() &&
                forumPost.image != "https://forum-host.example/uploads/forum/"

        imageViewPostListContent.isVisible = isImageContentAvailable
        AppUtil.loadImageIntoView(context, imageViewPostListContent, forumPost.image, R.color.color_grey_border, R.color.color_white, false)

        // The image, title and description all open the same post and pass the card as the view to
        // animate from.
        imageViewPostListContent.setOnClickListener {
            AppUtil.performHapticFeedback(it, it.context)
            listener.onPostClicked(cardViewPostList, forumPost, forumType, position)
        }
        textViewPostListTitle.setOnClickListener {
            AppUtil.performHapticFeedback(it, it.context)
            listener.onPostClicked(cardViewPostList, forumPost, forumType, position)
        }
        textViewPostListDesc.setOnClickListener {
            AppUtil.performHapticFeedback(it, it.context)
            listener.onPostClicked(cardViewPostList, forumPost, forumType, position)
        }

        // Realtime data is adjusted for likes toggled locally in the view model
        buttonPostLike.setTextValue(
            when {
                // REALM data is used as stored. Otherwise the liked list is checked first, so an
                // id in both lists counts as liked. For example, with totalLikes 7, an id in
                // likedPostsList shows 8, and an id only in unlikedPostsList shows 6.
                forumDataType == ForumDataType.REALM -> {
                    forumPost.totalLikes
                }
                forumViewModel.likedPostsList.contains(forumPost.id) == true -> {
                    val total = forumPost.totalLikes + 1
                    total
                }
                forumViewModel.unlikedPostsList.contains(forumPost.id) -> {
                    val total = forumPost.totalLikes - 1
                    total
                }
                else -> forumPost.totalLikes
            }
        )

        // The checked state follows the same order of checks as the count above, so the icon and
        // the number cannot disagree.
        buttonPostLike.setChecked(
            when {
                forumDataType == ForumDataType.REALM -> {
                    forumPost.liked
                }
                forumViewModel.likedPostsList.contains(forumPost.id) == true -> {
                    true
                }
                forumViewModel.unlikedPostsList.contains(forumPost.id) -> {
                    false
                }
                else -> {
                    forumPost.liked
                }
            }
        )

        buttonPostLike.setDefaultOnOffImageResource()
        imageButtonPostBookmark.setChecked(forumPost.saved)
        imageButtonPostBookmark.setDefaultOnOffImageResource()

        // The holder itself is handed to onPostLiked, together with ForumAccess.List, so the
        // listener can reach this row's views after the like request.
        buttonPostLike.setOnClickListener {
            buttonPostLike.setDefaultOnOffImageResource(true)
            listener.mixpanel(R.string.community_topic_like_click)
            listener.onPostLiked(this, forumPost, ForumAccess.List)
        }
        buttonPostComment.setOnClickListener {
            AppUtil.pushInAnimation(it, it.context)
            listener.mixpanel(R.string.community_topic_comment_click)
            listener.onPostCommented(cardViewPostList, forumPost, position)
        }
        // The button and the post go to the listener with a null third argument.
        imageButtonPostBookmark.setOnClickListener {
            imageButtonPostBookmark.setDefaultOnOffImageResource()
            listener.mixpanel(R.string.community_topic_save_click)
            listener.onPostSaved(imageButtonPostBookmark, forumPost, null)
        }
        buttonMoreOptions.setOnClickListener {
            AppUtil.pushInAnimation(it, it.context)
            listener.onOptionClicked(forumPost, null, ForumAccess.List)
        }

        // The lambda runs synchronously, inside this bind, because the helper is inline.
        dateExtractorHandler(forumPost) {
            textViewForumUserPostTime.text = it
        }
    }

    /**
     * Builds a new list holding the unbanned replies in their original order and never returns
     * null.
     */
    private fun separateUnBannedReplyOnly(forumComment: List<ForumComment>?): List<ForumComment> {
        val listOfUnBannedPost = mutableListOf<ForumComment>()
        forumComment?.forEach {
            if (it.banned.not()) {
                listOfUnBannedPost.add(it)
            }
        }
        return listOfUnBannedPost
    }

    private inline fun dateExtractorHandler(post: ForumPosts, work: (String) -> Unit) {
        // The formatter is built again on every call, and parseDateTime throws
        // IllegalArgumentException when created does not match this pattern.
        val formatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ")
        val time: DateTime = formatter.parseDateTime(post.created!!)
        // Only the text formatted by DateUtil reaches the caller, not the parsed DateTime.
        work(DateUtil.formatPostedTime(time))
    }


}
