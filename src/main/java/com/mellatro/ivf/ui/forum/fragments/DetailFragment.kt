/*
 * Shows a single forum post full screen as a dialog-styled fragment and wires its like, bookmark,
 * comment, options and image actions to a listener supplied by the hosting MainActivity. All post
 * data comes from the activity-scoped ForumViewModel: the observer on currentForumPosts fills the
 * views each time the post changes, and getUpToDateDataFromServer pushes a freshly fetched copy
 * into that same LiveData, which runs the observer again. Click handlers read the forumPost field
 * that the observer keeps current, so they do nothing until a post has arrived. Opening the
 * comment screen is delayed by 400 ms and checked against the fragment still being attached.
 */
package com.mellatro.ivf.ui.forum.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.forum.enums.ForumAccess
import com.mellatro.ivf.ui.forum.fragments.dialogs.ImageDialogFragment
import com.mellatro.ivf.ui.forum.interfaces.ForumInterfaces
import com.mellatro.ivf.ui.forum.models.ForumComment
import com.mellatro.ivf.ui.forum.models.ForumPosts
import com.mellatro.ivf.ui.forum.utils.ForumUtils
import com.mellatro.ivf.ui.forum.viemodels.ForumViewModel
import com.mellatro.ivf.ui.forum.views.CustomForumBookmarkButton
import com.mellatro.ivf.ui.forum.views.CustomForumLikeButton
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomTextview
import com.google.android.material.transition.MaterialContainerTransform
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class DetailFragment : DialogFragment() {

    companion object {
        const val title = "TITLE"
        const val content = "CONTENT"

        /**
         * Builds an instance whose arguments carry the post's title and content under the TITLE
         * and CONTENT keys; onCreate reads only the postId and redirectToComment keys, so those
         * two stay at their defaults for an instance built here.
         */
        fun getInstance(posts: ForumPosts) =
            DetailFragment().apply {
                arguments = Bundle().apply {
                    putString(DetailFragment.title, posts.title)
                    putString(DetailFragment.content, posts.content)
                }
            }
    }

    /**
     * Set from the arguments in onCreate; when true, onViewCreated opens the comment screen
     * straight away.
     */
    var redirectToComment = false
    /**
     * Last post delivered by the view model observer; stays null until the first emission, and
     * every click handler checks it before use.
     */
    private var forumPost: ForumPosts? = null
    /**
     * Starts as the argument value and is overwritten by each observed post's id, so
     * goToCommentDialog can still navigate before forumPost is loaded.
     */
    var postId = 0
    var title = ""
    var content = ""
    /**
     * Assigned only in onAttach when the host is MainActivity; otherwise it stays null and every
     * listener call below does nothing.
     */
    private var listener: ForumInterfaces.PostInteractionInterface? = null
    /**
     * Scoped to the activity, so the post selected on the list screen is the one observed here.
     */
    val forumViewModel by activityViewModels<ForumViewModel>()

    /**
     * The shared element transition and the argument values are set before super.onCreate, and
     * setStyle applies the full-screen dialog style for this fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val materialTransform = MaterialContainerTransform().apply {
            drawingViewId = R.id.forumContainer
            duration = 500
            scrimColor = Color.TRANSPARENT
            setAllContainerColors(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_white
                )
            )
        }
        this.sharedElementEnterTransition = materialTransform

        arguments?.let {
            postId = it.getInt("postId")
            redirectToComment = it.getBoolean("redirectToComment")
        }

        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)

    }

    override
    fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_forum_post, container, false)
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Applies the dialog enter and exit animations; when the fragment is not shown as a
        // dialog, dialog is null and the line does nothing.
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation

        /** Handling toolbar buttons action **/
        view.findViewById<ImageView>(R.id.imageViewForumDetailBack).apply {
            setOnClickListener {
                AppUtil.performHapticFeedback(it, requireContext())
                findNavController().navigateUp()
            }
        }

        // The area above the content opens the post image in a child dialog, only when the current
        // post has a non-null image; the analytics event is logged on the tap and again when the
        // image dialog reports it was viewed.
        view.findViewById<View>(R.id.dummyViewTop).setOnClickListener {
            AppUtil.pushInAnimation(it, it.context)
            listener?.mixpanel(R.string.community_topic_detail_image_click)
            if (forumPost?.image != null) {
                ImageDialogFragment.newInstance(
                    forumPost?.image!!,
                    object : ImageDialogFragment.ImageDialogFragmentInteraction {
                        override fun onViewed() {
                            listener?.mixpanel(R.string.community_topic_detail_image_click)
                        }
                    }).show(
                    childFragmentManager,
                    "ImageDialog"
                )
            }
        }

        // Runs before the observer below is registered, so forumPost is still null here and the
        // navigation relies on postId from the arguments.
        if (redirectToComment) {
                goToCommentDialog()
        }

        //Fill in the post details whenever the current post changes
        forumViewModel.currentForumPosts.observe(viewLifecycleOwner) { forumPost ->

            this.forumPost = forumPost
            // The property names and the values are matched by position, so both arrays must keep
            // the same order; a null reply list is reported as 0 comments.
            forumPost?.let {
                listener?.mixpanel(
                    R.string.community_topic_detail_view,
                    arrayOf(
                        R.string.community_event_props_topic_name,
                        R.string.community_event_props_likes,
                        R.string.community_event_props_comments,
                        R.string.community_event_props_saved
                    ),
                    arrayOf(it.title, it.totalLikes, it.replies?.size ?: 0, it.saved)
                )

                it.id.let { postID ->
                    postId = postID
                }

                // For anonymous posts the name view keeps its layout text, while the initials
                // helper below still receives the real user name and image.
                if (!it.anonymous) {
                    view.findViewById<CustomTextview>(R.id.textViewDetailForumUserName).text = it.userName
                }
                ForumUtils.getInitialProfilePicture(
                    requireContext(), it.userName, it.userImage,
                    view.findViewById<ImageView>(R.id.imageViewDetailForumUser),
                    view.findViewById<CustomTextview>(R.id.textViewForumUserInitials))

                view.findViewById<CustomTextview>(R.id.forumPostTitle).text = it.title
                view.findViewById<CustomTextview>(R.id.forumPostContent).text = it.content
                view.findViewById<CustomForumLikeButton>(R.id.buttonPostLike).setTextValue(it.totalLikes)
                view.findViewById<CustomForumLikeButton>(R.id.buttonPostLike).setChecked(it.liked)
                view.findViewById<CustomForumLikeButton>(R.id.buttonPostLike).setDefaultOnOffImageResource()

                // forumPost was assigned from this same emission just above, so the non-null
                // assertion holds here.
                view.findViewById<CustomForumBookmarkButton>(R.id.imageButtonPostBookmark)
                    .setChecked(this@DetailFragment.forumPost!!.saved)
                view.findViewById<CustomForumBookmarkButton>(R.id.imageButtonPostBookmark)
                    .setDefaultOnOffImageResource()

                view.findViewById<CustomTextview>(R.id.buttonPostComment).apply {
                    // Banned replies are left out of the count, e.g. 5 replies of which 2 are
                    // banned show 3.
                    val replySize = separateUnBannedReplyOnly(it.replies).size
                    text = "$replySize ${this@DetailFragment.context?.getString(R.string.community_topic_comments)}"
                }

                /**
                 * Update topic posted date
                 */
                forumViewModel.getPostsDate(it).observe(viewLifecycleOwner) { date ->
                    view.findViewById<CustomTextview>(R.id.textViewTimeTopicDetail).text = date
                }

                //Show image content
                if (!it.image.isNullOrEmpty() && it.image != "https://media.example/uploads/forum/") {
                    // The image is loaded only when the string is non-empty and differs from the
                    // single fixed value it is compared with.
                    AppUtil.loadImageIntoView(
                        requireContext(),
                        view.findViewById<ImageView>(R.id.imageViewTopicDetailContent),
                        it.image, R.color.color_grey_border, R.color.color_white, false
                    )
                }

                // With no image, the tappable area above the content gets a height of 100 and the
                // content block a top margin of 100, both passed through toDp first; the layout is
                // not changed back if a later emission has an image.
                if (this@DetailFragment.forumPost!!.image.isNullOrEmpty()) {
                    (view.findViewById<View>(R.id.dummyViewTop).layoutParams).height = 100.toDp(requireContext())

                    val params =
                        view.findViewById<ConstraintLayout>(R.id.clTopicDetailContent).layoutParams as ConstraintLayout.LayoutParams
                    params.topMargin = 100.toDp(requireContext())
                    view.findViewById<ConstraintLayout>(R.id.clTopicDetailContent).layoutParams = params
                }
            }
        }

        // Needs the observer above to be registered already, so the refreshed post it posts is
        // shown.
        getUpToDateDataFromServer()


        // The button's own image is updated with alterValue set before the post is passed to the
        // listener with ForumAccess.Detail.
        view.findViewById<CustomForumLikeButton>(R.id.buttonPostLike).setOnClickListener {
            (it as CustomForumLikeButton).setDefaultOnOffImageResource(alterValue = true)
            if (forumPost != null) {
                listener?.onPostLiked(null, forumPost!!, ForumAccess.Detail)
            }
        }

        view.findViewById<CustomTextview>(R.id.buttonPostComment).setOnClickListener {
            AppUtil.pushInAnimation(it, requireContext())
            goToCommentDialog()
        }

        // Unlike the like button, the image is refreshed without alterValue; the listener also
        // gets the button and the coordinator so it can update them.
        view.findViewById<CustomForumBookmarkButton>(R.id.imageButtonPostBookmark).setOnClickListener {
            view.findViewById<CustomForumBookmarkButton>(R.id.imageButtonPostBookmark).setDefaultOnOffImageResource()
            if(forumPost != null) {
                listener?.onPostSaved(
                    view.findViewById<CustomForumBookmarkButton>(R.id.imageButtonPostBookmark),
                    forumPost!!, view.findViewById(R.id.coordinatorContainerTopicDetail)
                )
            }
        }

        view.findViewById<ImageView>(R.id.imageViewThreeDotTopicDetail).setOnClickListener {
            AppUtil.performHapticFeedback(it, requireContext())
            if(forumPost != null) {
                listener?.onOptionClicked(
                    forumPost!!,
                    view.findViewById(R.id.coordinatorContainerTopicDetail), ForumAccess.Detail
                )
            }
        }

        setupOverScroll()
    }

    /**
     * Does nothing when the view model holds no post yet, or when fetchPostById returns null. Only
     * successful results are posted back into currentForumPosts; failures leave the shown post
     * unchanged.
     */
    private fun getUpToDateDataFromServer() {
        //Refresh the current post from the server
        forumViewModel.currentForumPosts.value?.let { currentPost ->
            forumViewModel.fetchPostById(
                PreferenceHelper.getAPIKey(requireContext()),
                currentPost.id
            )?.observe(viewLifecycleOwner) {
                if (it.isSuccess) {
                    forumViewModel.currentForumPosts.postValue(it.realmPost)
                }
            }
        }
    }

    /**
     * Returns a new list with the non-banned comments in their original order; a null input gives
     * an empty list.
     */
    private fun separateUnBannedReplyOnly(forumComment: List<ForumComment>?): List<ForumComment> {
        val replies: List<ForumComment>? = forumComment
        val unBannedReplies = mutableListOf<ForumComment>()
        replies?.forEach {
            if (!it.banned) {
                unBannedReplies.add(it)
            }
        }
        return unBannedReplies
    }

    private fun setupOverScroll() {
        // Only a positive drag offset changes the content image: its scale is 1 + y / 700, so a
        // pull of 350 px gives 1.5.
        OverScrollDecoratorHelper.setUpOverScroll(view?.findViewById<ScrollView>(R.id.topicDetailScrollView))
            .setOverScrollUpdateListener { _, _, y: Float ->
                if (y > 0) {
                    view?.findViewById<ImageView>(R.id.imageViewTopicDetailContent)?.scaleX =
                        1.toFloat() + (y / 700)
                    view?.findViewById<ImageView>(R.id.imageViewTopicDetailContent)?.scaleY =
                        1.toFloat() + (y / 700)
                }
            }
    }

    /**
     * Posts navigation to the comment section on the main looper after 400 ms; the callback is not
     * removed when the view is destroyed, which is why it checks the fragment state itself.
     */
    private fun goToCommentDialog() {
        val myHandler = Handler(Looper.getMainLooper())
        val myRunnable = Runnable {
            // Nothing happens if the screen was left before the delay ran out.
            if (!isAdded || view == null) return@Runnable
            // Uses the loaded post's id when there is one, otherwise postId from the arguments or
            // the last emission.
            findNavController().navigate(
                DetailFragmentDirections.actionGlobalCommentSectionFragmentV2(
                    forumPost?.id ?: postId
                )
            )
        }
        myHandler.postDelayed(myRunnable, 400)
    }

    override
    fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MainActivity) {
            // forumListeners is cast with a nullable cast, so the listener is only as present as
            // the activity's value.
            listener = context.forumListeners as ForumInterfaces.PostInteractionInterface?
        }
    }

}
