/*
 * Shows a post's comments in a full-height bottom sheet, where the user can post, edit, delete or
 * report comments and attach one image. Each emission of the view model's currentForumPosts
 * rebuilds the list in commentSection. Delete and report also remove the reply from that post
 * locally, inside a Realm transaction when the post is managed. The imageUri and isCommentUpdate
 * LiveData hold the draft's attachment and edit mode, and their observers update the views and the
 * MotionLayout constraint sets. The keyboard height comes from a WindowInsetsAnimation callback on
 * API 30 and up, else from a KeyboardHeightProvider, and the sheet is lifted by that height.
 */
package com.mellatro.ivf.ui.forum.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.forum.adapters.ForumCommentAdapter
import com.mellatro.ivf.ui.forum.data.ForumBottomDialogData
import com.mellatro.ivf.ui.forum.enums.ForumAttachmentType
import com.mellatro.ivf.ui.forum.enums.PostManipulationEnum
import com.mellatro.ivf.ui.forum.fragments.dialogs.BlockPopupFragment
import com.mellatro.ivf.ui.forum.fragments.dialogs.ForumBottomDialogCompose
import com.mellatro.ivf.ui.forum.fragments.dialogs.ImageDialogFragment
import com.mellatro.ivf.ui.forum.models.ForumComment
import com.mellatro.ivf.ui.forum.models.ForumPosts
import com.mellatro.ivf.ui.forum.utils.keyboard.KeyboardHeightProvider
import com.mellatro.ivf.ui.forum.viemodels.ForumViewModel
import com.mellatro.ivf.ui.fragments.CustomPopupFragmentV3
import com.mellatro.ivf.ui.utils.AnimationUtils
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.AppUtil.afterTextChanged
import com.mellatro.ivf.ui.utils.AppUtil.displayMessageAndDismiss
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomEdittext
import com.mellatro.ivf.ui.view.CustomImageButton
import com.mellatro.ivf.ui.view.CustomTextview
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import io.realm.Realm
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Lifecycle order matters here: onCreate fixes postId, onViewCreated installs the observers, and
 * onStart plus the dialog's show listener size and expand the sheet and hook up keyboard tracking.
 */
class CommentSectionBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Argument key read in onCreate; being an instance property rather than a constant, it can
     * only be reached through an instance.
     */
    val POSTID = "postId"

    private var root: View? = null
    /**
     * Post that new comments go to when the post button sends outside edit mode; set once in
     * onCreate.
     */
    internal var postId: Int = 0
    /**
     * Id of the comment being edited. onCommentEdit sets it, it is reset to 0 when edit mode ends,
     * and it is sent only while isCommentUpdate is true.
     */
    internal var replyId: Int = 0
    /**
     * Set only in onAttach when the host is MainActivity. Every use goes through ?., so with a
     * null listener no analytics are sent and the post button sends nothing.
     */
    internal var listener: CommentSectionBottomSheetFragmentInteraction? = null
    /**
     * Draft attachment: the camera file, a picked content Uri, or a file made from an edited
     * comment's image; null means no attachment.
     */
    internal val imageUri = MutableLiveData<Uri?>()
    /**
     * True while an existing comment is being edited; on send it picks editAComment over
     * postAComment.
     */
    internal val isCommentUpdate = MutableLiveData(false)
    /**
     * Where the camera app is told to write its photo; onActivityResult copies it into imageUri
     * only when the capture returns RESULT_OK.
     */
    var cameraImageUri: Uri? = null
    val forumViewModel: ForumViewModel by activityViewModels()
    private var keyboardHeightProvider: KeyboardHeightProvider? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so the view model fallback is used only when
        // there are no arguments at all; with neither source, postId is 0.
        postId = arguments?.getInt(POSTID) ?: forumViewModel.currentForumPosts.value?.id ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        root = inflater.inflate(R.layout.fragment_comment_section, container, false)
        return root
    }

    /**
     * Installs the observers for this view; the click listeners are set later in commentSection,
     * which runs every time the current post changes.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AnimationUtils.setTransparentBackground(this)
        AnimationUtils.expansionCollapseDrawableMotion(
            view.context,
            arrayOf(R.drawable.ic_forum_comment_expand, R.drawable.ic_forum_comment_collapse),
            requireView().findViewById(R.id.commentSectionExpandCollapseButton),
            requireView().findViewById(R.id.containerMotionLayoutCommentSection)
        )
        // On API 30 and up the emitted value only acts as a trigger, and visibility is read from
        // the root window insets after the view's next layout pass; below that, the emitted
        // Boolean is used as is.
        forumViewModel.isKeyboardOpen.observe(viewLifecycleOwner){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                view.post {
                    val rootInset = view.rootWindowInsets
                    val keyboardInset = rootInset.inset(rootInset.getInsets(WindowInsets.Type.ime()))
                    handleAttachmentViews(keyboardInset.isVisible(WindowInsetsCompat.Type.ime()))
                }
            } else {
                // Below API 30 this value comes from the KeyboardHeightProvider callback in
                // controlKeyboard, as height > 0.
                handleAttachmentViews(it)
            }
        }

        // A null post is ignored, so the previous list stays on screen.
        forumViewModel.currentForumPosts.observe(viewLifecycleOwner) {
            it?.let {
                commentSection(it)
            }
        }
        // An attached image replaces the attachment button with a preview. INVISIBLE rather than
        // GONE keeps the button's space, so constraints anchored to it still resolve.
        imageUri.observe(viewLifecycleOwner) { imageUri ->
            requireView().findViewById<CustomTextview>(R.id.commentSectionAttachmentButton).visibility =
                if (imageUri != null) {
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }
            requireView().findViewById<View>(R.id.commentSectionImageAttachmentContainer).visibility =
                if (imageUri == null) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            // Reads the field rather than the lambda parameter; both hold the same value when the
            // observer is called.
            if (this.imageUri.value != null) {
                requireView().findViewById<ImageView>(R.id.commentSectionImageAttachment)
                    .setImageURI(this.imageUri.value)
            } else {
                // Clearing the drawable keeps a removed attachment from staying visible in the
                // hidden preview.
                requireView().findViewById<ImageView>(R.id.commentSectionImageAttachment)
                    .setImageDrawable(null)

            }
            // Both the collapsed and the expanded constraint sets are rewired, so the text field
            // sits above whichever view is showing in either motion state.
            changeConstraintSets(
                arrayOf(
                    R.id.commentSectionExpandCollapseMotionStart,
                    R.id.commentSectionExpandCollapseMotionEnd
                )
            )
        }
        // Refreshes the send icon on every text change.
        requireView().findViewById<CustomEdittext>(R.id.commentSectionPostComment)
            .afterTextChanged {
                isCommentReady()
            }
    }

    /**
     * Only the icon changes; the post button is never disabled for empty text. The elvis binds
     * tighter than >, so null text counts as length 0: "" gives ic_forum_comment_send and "a"
     * gives ic_send_comment.
     */
    private fun isCommentReady() {
        requireView().findViewById<CustomImageButton>(R.id.commentSectionPostButton)
            .setImageResource(
                if (requireView().findViewById<CustomEdittext>(R.id.commentSectionPostComment)
                        .text?.length ?: 0 > 0
                ) {
                    R.drawable.ic_send_comment
                } else {
                    R.drawable.ic_forum_comment_send
                }
            )
    }

    /**
     * Runs on every emission of currentForumPosts. Each time it creates a new layout manager and
     * an adapter that starts empty, then fills it, and it replaces every click listener rather
     * than adding more.
     */
    private fun commentSection(forumPost: ForumPosts) {
        requireView().findViewById<RecyclerView>(R.id.recyclerViewForumComment).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewForumComment).adapter =
            ForumCommentAdapter(
                requireContext(),
                arrayListOf(),
                forumPost.id,
                object :
                    ForumCommentAdapter.ForumCommentAdapterInteraction {
                    override fun onOptionsClicked(
                        postId: Int,
                        reply: ForumComment,
                        position: Int
                    ) {
                        // The analytics event name is passed as a string resource id.
                        listener?.mixpanel(R.string.community_comment_three_dots_click)
                        // The codes placed in the item list below are what onItemClicked receives
                        // back; a code not matched in the when does nothing.
                        ForumBottomDialogCompose.newInstance(true,
                            object : ForumBottomDialogCompose.ForumBottomDialogInteraction {
                                override fun onItemClicked(code: Int) {
                                    when (code) {
                                        PostManipulationEnum.Edit.code -> onCommentEdit(reply, position)
                                        PostManipulationEnum.Delete.code -> onCommentDelete(reply)
                                        PostManipulationEnum.Report.code -> onCommentReport(postId, reply)
                                    }
                                }
                            }
                        ).let { compose ->
                            forumViewModel.forumDialogListData.value = arrayListOf<ForumBottomDialogData>().apply {
                                // Ownership is decided only by comparing the reply's userId with
                                // the stored user's id: own comments get Edit and Delete, and
                                // other comments get only Report.
                                if (reply.userId == PreferenceHelper.getUser(requireContext()).id) {
                                    add(ForumBottomDialogData(PostManipulationEnum.Edit.code,getString(R.string.community_comments_threeDots_editComment)))
                                    add(ForumBottomDialogData(PostManipulationEnum.Delete.code,getString(R.string.community_comments_threeDots_deleteComment)))
                                } else {
                                    add(ForumBottomDialogData(PostManipulationEnum.Report.code,getString(R.string.community_comments_threeDots_reportComment)))
                                }
                            }
                            compose.show(childFragmentManager, "ForumBottomDialog")
                        }
                    }

                    override fun onImageOpened(imageUrl: String?) {
                        // Nothing opens for a null or empty url, or for a url exactly equal to
                        // that one fixed string.
                        if (!imageUrl.isNullOrEmpty() && imageUrl != "https://forum-host.example/uploads/forum/") {
                            ImageDialogFragment.newInstance(imageUrl)
                                .show(childFragmentManager, "ImageDialog")
                        }
                    }

                })
        // The header count leaves out banned replies, while the adapter below gets every reply; 5
        // replies with 2 banned show as (3).
        val list = separateUnBannedReplyOnly(forumPost.replies)
        requireView().findViewById<CustomTextview>(R.id.commentSectionCommentInfo).text =
            "${getString(R.string.community_topic_comments_caps)} (${list.size})"
        // With null replies the adapter stays empty and nothing scrolls.
        forumPost.replies?.let {
            if (requireView().findViewById<RecyclerView>(R.id.recyclerViewForumComment).adapter is ForumCommentAdapter) {
                (requireView().findViewById<RecyclerView>(R.id.recyclerViewForumComment).adapter as ForumCommentAdapter).updateReplies(
                    arrayListOf<ForumComment>().apply {
                        // The adapter gets a new ArrayList, not the post's own replies list
                        // object.
                        it.forEach {
                            add(it)
                        }
                    }
                )
                // Posting the scroll lets it run after the adapter's update has been laid out; it
                // targets the last index, size - 1.
                requireView().findViewById<RecyclerView>(R.id.recyclerViewForumComment).post {
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewForumComment)
                        .scrollToPosition(it.size - 1)
                }
            }
        }
        requireView().findViewById<CustomTextview>(R.id.commentSectionAttachmentButton)
            .setOnClickListener {
                listener?.mixpanel(R.string.community_comment_add_attachment_click)
                ForumBottomDialogCompose.newInstance(
                    getString(R.string.community_dialogTitle_selectAnOption),
                    true,
                    object : ForumBottomDialogCompose.ForumBottomDialogInteraction {
                        override fun onItemClicked(code: Int) {
                            // Maps the clicked code back to its enum value; an unknown code does
                            // nothing.
                            ForumAttachmentType.values().firstOrNull { it.code == code }?.let {
                                imageChooser(it)
                            }
                        }
                    }
                ).let { compose ->
                    forumViewModel.forumDialogListData.value = arrayListOf<ForumBottomDialogData>().apply {
                        // One chooser entry per enum value; any value other than CAMERA and FILES
                        // gets an empty label.
                        ForumAttachmentType.values().forEach {
                            add(ForumBottomDialogData(it.code,when(it.code) {
                                ForumAttachmentType.CAMERA.code -> {
                                    getString(R.string.community_button_takeAPhoto)
                                }
                                ForumAttachmentType.FILES.code -> {
                                    getString(R.string.community_button_pickAphoto)
                                }
                                else -> ""
                            }))
                        }
                    }
                    // The chooser uses a different tag from the options dialog, although both read
                    // their items from forumDialogListData.
                    compose.show(childFragmentManager, "ChooserDialog")
                }
            }
        // Clearing goes through the imageUri observer, which hides the preview, restores the
        // button and rewires the constraints.
        requireView().findViewById<CustomImageButton>(R.id.imageButtonClearAttachment)
            .setOnClickListener { imageUri.value = null }


        requireView().findViewById<CustomImageButton>(R.id.commentSectionCloseButton)
            .setOnClickListener { dismiss() }
        // The send runs only if the listener invokes work, and the message and attachment are read
        // at that moment, not at click time.
        requireView().findViewById<CustomImageButton>(R.id.commentSectionPostButton)
            .setOnClickListener {
                listener?.mixpanel(R.string.community_comment_send_button_click)
                AppUtil.hideKeyboardFromView(it)
                listener?.checkUserBlockStatusFromComment(
                    work = {
                        val message = requireView().findViewById<CustomEdittext>(R.id.commentSectionPostComment)
                            .text?.toString().orEmpty()
                        val apiKey = PreferenceHelper.getAPIKey(requireContext())
                        if (isCommentUpdate.value == true) {
                            // Edit mode sends replyId with the current text and attachment; empty
                            // text is not checked before either call.
                            forumViewModel.editAComment(apiKey, replyId, message, imageUri.value)
                        } else {
                            // Outside edit mode the comment goes to postId, the post fixed in
                            // onCreate.
                            forumViewModel.postAComment(apiKey, postId, message, imageUri.value)
                        }
                    }
                )

            }
        // While the finger is down the parent is asked not to intercept, so the text field can
        // scroll its own content inside the sheet.
        requireView().findViewById<CustomEdittext>(R.id.commentSectionPostComment)
            .setOnTouchListener { v, event ->
                v.parent.requestDisallowInterceptTouchEvent(true)
                // The mask drops the pointer index bits before the action is compared.
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_UP -> {
                        v.parent.requestDisallowInterceptTouchEvent(false)
                        listener?.mixpanel(R.string.community_comment_write_click)
                    }
                }
                // Returning false leaves the touch to the text field itself, for focus and cursor
                // placement.
                false
            }
        // Leaving edit mode clears the text, the image and replyId, so the next send posts a new
        // comment. It is observed once per view, not again on each change of the post.
        if (!isCommentUpdate.hasObservers()) isCommentUpdate.observe(viewLifecycleOwner) { isCommentUpdate ->
            requireView().findViewById<CustomTextview>(R.id.textViewCommentSectionUpdate).visibility =
                when {
                    // Shows the update label, which onCommentEdit makes clickable to leave edit
                    // mode.
                    isCommentUpdate -> View.VISIBLE
                    else -> View.GONE
                }
            if (!isCommentUpdate) {
                requireView().findViewById<CustomEdittext>(R.id.commentSectionPostComment)
                    .text?.clear()
                // Setting the LiveData fires the imageUri observer, which resets the preview views
                // and the constraints.
                this.imageUri.value = null
                replyId = 0
            }
        }
    }

    /**
     * Keeps the replies whose banned flag is false, in their order; a null list gives an empty
     * list.
     */
    private fun separateUnBannedReplyOnly(forumComment: List<ForumComment>?): List<ForumComment> {
        val list = arrayListOf<ForumComment>()
        forumComment?.forEach {
            if (!it.banned) {
                list.add(it)
            }
        }
        return list
    }

    /**
     * Reports a comment and uses a custom indefinite snackbar as progress. On success the reply is
     * removed from the current post locally so the list rebuilds without it, and any state that is
     * neither loading nor success shows the error text.
     */
    internal fun onCommentReport(postId: Int, reply: ForumComment) {
        val activity = requireActivity()
        val message = getString(R.string.community_toastsSnackbar_reporting)
        val coordinatorLayout =
            this.getView()?.findViewById<View>(R.id.containerCommentSectionCoordinatorLayout)
        if (message == null) return
        // Anchored to the sheet's coordinator layout when the view exists, else to the activity
        // content; its empty text is covered by the inflated layout.
        val snackbar1 = Snackbar.make(
            coordinatorLayout ?: activity.findViewById(android.R.id.content),
            "",
            Snackbar.LENGTH_INDEFINITE
        )
        // The transparent background lets only the inflated layout be seen.
        snackbar1.view.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_transparent))
        @SuppressLint("RestrictedApi") val snackbarLayout1 =
            snackbar1.view as Snackbar.SnackbarLayout
        val view1 = View.inflate(activity, R.layout.layout_custom_snackbar, null)
        // The check icon is hidden while the request runs, and the divider line and close button
        // are shown.
        view1.findViewById<ImageView>(R.id.imageViewSnackChecked).visibility = View.GONE
        view1.findViewById<CustomTextview>(R.id.textViewSnackHeader).text = message
        val viewLine = view1.findViewById<View>(R.id.viewLine)
        val viewCloseBtn = view1.findViewById<ImageView>(R.id.imageViewSnackCloseButton)
        viewLine.visibility = View.VISIBLE
        viewCloseBtn.visibility = View.VISIBLE


        // Index 0 places the custom layout before the snackbar's own children.
        snackbarLayout1.addView(view1, 0)
        viewCloseBtn.setOnClickListener { snackbar1.dismiss() }
        // If the view model returns null, nothing is observed and the snackbar is never shown.
        forumViewModel.reportComment(
            PreferenceHelper.getAPIKey(requireContext()),
            postId,
            reply.id
        )?.observe(viewLifecycleOwner) {
            when {
                it.isLoading -> {
                    // The snackbar stays up until the user closes it or displayMessageAndDismiss
                    // is called on it.
                    snackbar1.show()
                }
                it.isSuccess -> {
                    val forumPost = forumViewModel.currentForumPosts.value
                    forumViewModel.refreshInAllViewPager.postValue(true)
                    // A Realm-managed object can only be changed inside a write transaction, so
                    // the removal is wrapped here; an unmanaged post is changed directly in the
                    // else branch.
                    if (forumPost?.isManaged == true) {
                        val instance = Realm.getDefaultInstance()
                        instance.executeTransaction {
                            var index: Int? = null
                            // The index ends at the last reply with a matching id, and only that
                            // one reply is removed; with no match nothing changes.
                            forumPost.replies?.forEachIndexed { i, comment ->
                                if (comment.id == reply.id) {
                                    index = i
                                }
                            }
                            index?.let { position ->
                                forumPost.replies?.removeAt(position)
                            }
                            // Setting the same object again still notifies observers, so
                            // commentSection rebuilds the list without the reported reply.
                            forumViewModel.currentForumPosts.value = forumPost
                            forumViewModel.refreshInAllViewPager.postValue(true)
                        }
                        // The instance is closed after the transaction; updateRealmIfExists then
                        // opens its own.
                        instance.close()
                        updateRealmIfExists(forumPost)
                    } else {
                        // The unmanaged list is changed off the main thread, so the result is
                        // delivered with postValue rather than value.
                        lifecycleScope.launch(Dispatchers.IO) {
                            var index: Int? = null
                            forumPost?.replies?.forEachIndexed { i, comment ->
                                if (comment.id == reply.id) {
                                    index = i
                                }
                            }
                            index?.let { position ->
                                forumPost?.replies?.removeAt(position)
                            }
                            forumViewModel.currentForumPosts.postValue(forumPost)
                        }
                    }
                    snackbar1.displayMessageAndDismiss(
                        getString(R.string.community_toastsSnackbar_thisCommentHasBeenReported)
                    )
                }
                else -> {
                    // The true argument goes with the error text, unlike the success call.
                    snackbar1.displayMessageAndDismiss(
                        getString(R.string.response_error_message),
                        true
                    )
                }
            }
        }
    }


    /**
     * Asks for confirmation first. The delete then follows the same snackbar, local removal and
     * Realm steps as onCommentReport, using deleteAComment.
     */
    internal fun onCommentDelete(reply: ForumComment) {
        CustomPopupFragmentV3.newInstance(0,
            header = getString(R.string.community_comments_threeDots_deleteComment),
            body1 = getString(R.string.community_areYouSureYouWantToDeleteThisComment),
            buttonFooterPositive = getString(R.string.community_yesDeleteComment),
            buttonFooterBackgroundColor = R.color.color_theme,
            buttonFooterTextColor = R.color.color_white,
            imageOnTop = false,
            isDeleteBoardPopup = false,
            callback = object : CustomPopupFragmentV3.CustomPopupAdapterV2() {
                override fun onPositiveButtonClicked() {
                    val activity: Activity = requireActivity()
                    val message = getString(R.string.community_toastsSnackbar_deletingComment)
                    // Qualified so that the fragment's view is used inside the callback object.
                    val coordinatorLayout =
                        this@CommentSectionBottomSheetFragment.getView()
                            ?.findViewById<View>(R.id.containerCommentSectionCoordinatorLayout)
                    if (message == null) return
                    val snackbar1 = Snackbar.make(
                        coordinatorLayout ?: activity.findViewById(android.R.id.content),
                        "",
                        Snackbar.LENGTH_INDEFINITE
                    )
                    snackbar1.view.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_transparent))
                    @SuppressLint("RestrictedApi") val snackbarLayout1 =
                        snackbar1.view as Snackbar.SnackbarLayout
                    val view1 = View.inflate(activity, R.layout.layout_custom_snackbar, null)
                    view1.findViewById<ImageView>(R.id.imageViewSnackChecked).visibility =
                        View.GONE
                    view1.findViewById<CustomTextview>(R.id.textViewSnackHeader).text = message
                    val viewLine = view1.findViewById<View>(R.id.viewLine)
                    val viewCloseBtn = view1.findViewById<ImageView>(R.id.imageViewSnackCloseButton)
                    viewLine.visibility = View.VISIBLE
                    viewCloseBtn.visibility = View.VISIBLE


                    snackbarLayout1.addView(view1, 0)
                    viewCloseBtn.setOnClickListener { snackbar1.dismiss() }
                    // As in onCommentReport, a null LiveData skips the whole progress and result
                    // flow.
                    forumViewModel.deleteAComment(
                        PreferenceHelper.getAPIKey(requireContext()), reply.id
                    )
                        ?.observe(viewLifecycleOwner) {
                            when {
                                it.isLoading -> {
                                    snackbar1.show()
                                }
                                it.isSuccess -> {
                                    val forumPost = forumViewModel.currentForumPosts.value
                                    forumViewModel.refreshInAllViewPager.postValue(true)
                                    if (forumPost?.isManaged == true) {
                                        val instance = Realm.getDefaultInstance()
                                        instance.executeTransaction {
                                            var index: Int? = null
                                            forumPost.replies?.forEachIndexed { i, comment ->
                                                if (comment.id == reply.id) {
                                                    index = i
                                                }
                                            }
                                            index?.let { position ->
                                                forumPost.replies?.removeAt(position)
                                            }
                                            // Setting the value inside the transaction notifies
                                            // observers right away, so the list rebuilds without
                                            // the deleted reply.
                                            forumViewModel.currentForumPosts.value = forumPost
                                        }
                                        instance.close()
                                        updateRealmIfExists(forumPost)
                                    } else {
                                        lifecycleScope.launch(Dispatchers.IO) {
                                            var index: Int? = null
                                            forumPost?.replies?.forEachIndexed { i, comment ->
                                                if (comment.id == reply.id) {
                                                    index = i
                                                }
                                            }
                                            index?.let { position ->
                                                forumPost?.replies?.removeAt(position)
                                            }
                                            // postValue hands the changed post back to the main
                                            // thread for observers.
                                            forumViewModel.currentForumPosts.postValue(forumPost)
                                        }
                                    }
                                    // Shown after the local removal has been started, whichever
                                    // branch ran.
                                    snackbar1.displayMessageAndDismiss(
                                        getString(R.string.community_toastsSnackbar_commentDeleted)
                                    )
                                }
                                else -> {
                                    snackbar1.displayMessageAndDismiss(
                                        getString(R.string.response_error_message),
                                        true
                                    )
                                }
                            }
                        }
                }
            }).show(childFragmentManager, "DeleteCommentPopup")
    }

    /**
     * Enters edit mode: it scrolls to the comment, fills in its text, records replyId and loads
     * the comment's existing image into imageUri, so a send without changes keeps that image.
     */
    internal fun onCommentEdit(reply: ForumComment, position: Int) {
        requireView().findViewById<RecyclerView>(R.id.recyclerViewForumComment)
            .smoothScrollToPosition(position)
        requireView().findViewById<CustomEdittext>(R.id.commentSectionPostComment)
            .setText(reply.message)
        // Turning edit mode on shows the update label. Turning it off later makes the observer
        // clear the text, the image and replyId.
        isCommentUpdate.value = true
        replyId = reply.id
        requireView().findViewById<CustomTextview>(R.id.textViewCommentSectionUpdate)
            .setOnClickListener {
                AppUtil.pushInAnimation(it, it.context)
                isCommentUpdate.value = false
            }
        AppUtil.getBitmapFromImageUrl(
            lifecycleScope,
            reply.image,
            R.color.color_transparent,
            R.color.color_transparent,
            false
        )
            .observe(
                viewLifecycleOwner,
                {
                    // The loaded bitmap is written to a file under the app's external Pictures
                    // directory, and its Uri replaces any attachment already chosen.
                    imageUri.value = AppUtil.convertBitmapIntoURI(
                        requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        it
                    )
                })
    }

    /**
     * Starts the chosen source, or asks for permissions first. The request code is the type's
     * code, so onActivityResult and onRequestPermissionsResult can tell the sources apart.
     */
    internal fun imageChooser(attachmentType: ForumAttachmentType) {
        //check permission
        val cameraPermission =
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
        val writePermission =
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            )

        //if not done, request

        // The file picker needs no permission; the camera needs both.
        if (attachmentType == ForumAttachmentType.FILES || cameraPermission != PackageManager.PERMISSION_DENIED && writePermission != PackageManager.PERMISSION_DENIED) {

            if (attachmentType == ForumAttachmentType.FILES) {
                Intent().apply {
                    type = "image/*"
                    action = Intent.ACTION_GET_CONTENT
                    // The result comes back to this fragment's onActivityResult under the FILES
                    // code.
                    startActivityForResult(this, attachmentType.code)
                }
            } else if (attachmentType == ForumAttachmentType.CAMERA) {
                // A new empty temp file in the cache directory is exposed through the FileProvider
                // authority so the camera app can write to it; each camera launch makes a fresh
                // file.
                cameraImageUri = FileProvider.getUriForFile(
                    requireActivity().applicationContext,
                    "com.mellatro.ivf.provider",
                    File.createTempFile("temp", ".jpg", requireActivity().cacheDir)
                )
                Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                    putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
                    // The write grant lets the camera app write to the content Uri.
                    addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    try {
                        startActivityForResult(this, attachmentType.code)
                    } catch (e: ActivityNotFoundException) {
                        // When no activity handles the capture intent, the exception message is
                        // shown instead.
                        AppUtil.showCustomSnackBar(
                            requireActivity(),
                            e.message,
                            durationInMillis = 1500,
                            coordinatorLayout = view?.findViewById(R.id.containerCommentSectionCoordinatorLayout)
                        )
                    }
                }

            }
        } else {
            // Both permissions are always asked for together.
            requestPermissions(
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE),
                attachmentType.code
            )


            // Resets the sheet offset and the expanded set's top margin to zero while the
            // permission dialog is up.
            changeCommentSectionMarginBasedOnKeyboard()
        }
    }

    /**
     * Handles only the attachment request codes, and the first result that is not granted stops
     * the loop. If neither permission should show a rationale, the user is only told that a
     * permission is needed; otherwise a popup offers to run imageChooser again, which asks again.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == ForumAttachmentType.CAMERA.code || requestCode == ForumAttachmentType.FILES.code) {
            // An empty grantResults leaves this true, so imageChooser runs again and re-checks the
            // permissions.
            var allAccepted = true
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allAccepted = false
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) && !shouldShowRequestPermissionRationale(
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    ) {
                        AppUtil.showCustomSnackBar(
                            requireActivity(),
                            getString(R.string.community_toastsSnackbar_permissionNeeded),
                            durationInMillis = 1500,
                            coordinatorLayout = view?.findViewById(R.id.containerCommentSectionCoordinatorLayout)
                        )
                    } else {
                        BlockPopupFragment.newInstance(
                            getString(R.string.community_dialog_important),
                            getString(R.string.community_dialog_cameraAndFileReadPermission),
                            getString(R.string.community_dialogButton_grantPermission),
                            null,
                            object : BlockPopupFragment.BlockPopupFragmentAdapter() {
                                override fun onButtonOne(dialogFragment: BlockPopupFragment) {
                                    dialogFragment.dismiss()
                                    // The guard above lets only the CAMERA and FILES codes reach
                                    // this mapping.
                                    imageChooser(when (requestCode) {
                                        ForumAttachmentType.CAMERA.code -> {
                                            ForumAttachmentType.CAMERA
                                        }
                                        ForumAttachmentType.FILES.code -> {
                                            ForumAttachmentType.FILES
                                        }
                                        else -> ForumAttachmentType.FILES
                                    })
                                }

                                // The second button does nothing.
                                override fun onButtonTwo(dialogFragment: BlockPopupFragment) {
                                }
                            }).show(parentFragmentManager, "PermissionDialog")

                    }
                    break
                }
            }
            // When every result is granted, the same source is started right away.
            if (allAccepted) {
                imageChooser(when (requestCode) {
                    ForumAttachmentType.CAMERA.code -> {
                        ForumAttachmentType.CAMERA
                    }
                    ForumAttachmentType.FILES.code -> {
                        ForumAttachmentType.FILES
                    }
                    else -> ForumAttachmentType.FILES
                })
            }
        }

    }

    /**
     * A cancelled or failed result leaves imageUri unchanged. For the camera, the photo is at
     * cameraImageUri rather than in data; for the picker, the Uri comes from data and can be null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ForumAttachmentType.CAMERA.code && resultCode == Activity.RESULT_OK) {
            imageUri.value = cameraImageUri
        } else if (requestCode == ForumAttachmentType.FILES.code && resultCode == Activity.RESULT_OK) {
            imageUri.value = data?.data
        }
        // Always resets the sheet offset and the margin to zero after an activity returns.
        changeCommentSectionMarginBasedOnKeyboard()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MainActivity) {
            // The cast throws if forumListeners does not implement the interface.
            listener = context.forumListeners as CommentSectionBottomSheetFragmentInteraction
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

    }

    /**
     * In portrait the sheet's container, which is the fragment view's parent, gets margins from
     * dimension resources; in landscape only its background is changed.
     */
    private fun marginControl() {
        (this.getView()?.parent as View).setBackgroundColor(0)
        if (resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val parentView = this.getView()?.parent as View
            parentView.layoutParams = (parentView.layoutParams as CoordinatorLayout.LayoutParams).apply {
                setMargins(
                    resources.getDimensionPixelSize(R.dimen.forumCommentDialogMarginStart),
                    resources.getDimensionPixelSize(R.dimen.forumCommentDialogMarginTop),
                    resources.getDimensionPixelSize(R.dimen.forumCommentDialogMarginEnd),
                    resources.getDimensionPixelSize(R.dimen.forumCommentDialogMarginBottom)
                )
            }
        }
    }

    /**
     * Once the dialog is shown, forces the sheet to fully expanded and runs onStart again so its
     * sizing works on the shown sheet.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            setOnShowListener {
                val dialog = it as BottomSheetDialog
                val bottomSheet =
                    dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
                val behavior = BottomSheetBehavior.from(bottomSheet!!)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                onStart()
            }
        }
    }

    /**
     * Makes the sheet fill the height and open expanded, sets up keyboard tracking and applies the
     * margins. It also runs from the dialog's show listener, so these steps happen again then.
     */
    override fun onStart() {
        super.onStart()
        dialog?.let { dialog ->
            controlKeyboard(dialog)
            dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet).apply {
                val sheetBehavior = BottomSheetBehavior.from(this!!)
                // A MATCH_PARENT height with STATE_EXPANDED makes the sheet as tall as its parent
                // and fully open.
                this.layoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT
                sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                val containerLayout: ConstraintLayout =
                    this@CommentSectionBottomSheetFragment.root?.findViewById<ConstraintLayout>(R.id.containerCommentSection)!!
                containerLayout.viewTreeObserver?.addOnGlobalLayoutListener {
                    // The inner block is only created here, it is never invoked.
                    {
                        if (containerLayout.height > 0) {
                            sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                            this@CommentSectionBottomSheetFragment.view?.requestLayout()
                        }
                    }
                }
            }
        }
        marginControl()
    }

    /**
     * The attachment button shows only while the keyboard is up and no image is attached; the
     * expand button follows the keyboard alone. With the keyboard open and an image attached, the
     * attachment button is INVISIBLE and the expand button is VISIBLE.
     */
    private fun handleAttachmentViews(isVisible: Boolean) {
        requireView().findViewById<CustomTextview>(R.id.commentSectionAttachmentButton).visibility =
            if (isVisible && imageUri.value == null) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<CustomImageButton>(R.id.commentSectionExpandCollapseButton).visibility =
            if (!isVisible) View.INVISIBLE else View.VISIBLE
    }

    /**
     * ADJUST_NOTHING stops the window from resizing for the keyboard, so the sheet is moved by
     * hand through translationY instead.
     */
    private fun controlKeyboard(dialog: Dialog) {
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Not fitting system windows lets the IME insets reach the view's animation callback.
            WindowCompat.setDecorFitsSystemWindows(dialog.window!!, false)
            view?.setWindowInsetsAnimationCallback(
                object :
                    WindowInsetsAnimation.Callback(DISPATCH_MODE_STOP) {

                    var startBottom: Int = 0
                    var endBottom: Int = 0
                    var animation: WindowInsetsAnimation? = null

                    override fun onStart(
                        animation: WindowInsetsAnimation,
                        bounds: WindowInsetsAnimation.Bounds
                    ): WindowInsetsAnimation.Bounds {
                        // The starting offset is the lower bound's bottom minus the upper bound's:
                        // with 0 and 840 the view starts at -840, and onProgress then sets it on
                        // each frame.
                        this.animation = animation
                        startBottom = bounds.lowerBound.bottom
                        endBottom = bounds.upperBound.bottom
                        this@CommentSectionBottomSheetFragment.getView()?.translationY =
                            (startBottom - endBottom).toFloat()
                        return bounds
                    }

                    override fun onProgress(
                        insets: WindowInsets,
                        runningAnimations: List<WindowInsetsAnimation>
                    ): WindowInsets {
                        // On each frame the current IME bottom inset, for example 420 halfway,
                        // becomes a translationY of -420.
                        val insetBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                        changeCommentSectionMarginBasedOnKeyboard(insetBottom)
                        return insets
                    }
                })

        } else {
            // Below API 30 the provider reports the keyboard height; it runs between onResume and
            // onPause.
            keyboardHeightProvider = KeyboardHeightProvider(
                requireContext(),
                requireActivity().windowManager,
                dialog.window?.decorView, object : KeyboardHeightProvider.KeyboardHeightListener {
                    override fun onKeyboardHeightChanged(height: Int, landscape: Boolean) {

                        forumViewModel.keyboardHeight.value = height
                        // Feeds the isKeyboardOpen observer installed in onViewCreated, which
                        // updates the attachment and expand buttons.
                        forumViewModel.isKeyboardOpen.value = height > 0
                        changeCommentSectionMarginBasedOnKeyboard(height)
                        Log.i("KeyboardTest", "Height: $height")

                    }

                })
        }
    }

    override fun onResume() {
        super.onResume()
        // Null unless controlKeyboard ran below API 30, so on newer devices these calls do
        // nothing.
        keyboardHeightProvider?.start()
    }

    override fun onPause() {
        super.onPause()
        keyboardHeightProvider?.dismiss()
    }

    /**
     * Lifts the whole view by value pixels and gives the comment field the same top margin in the
     * expanded set; the default of 0 resets both.
     */
    private fun changeCommentSectionMarginBasedOnKeyboard(value: Int = 0) {
        view?.let {
            it.translationY = -value.toFloat()
        }
        val containerSet =
            requireView().findViewById<MotionLayout>(R.id.containerMotionLayoutCommentSection)
                .getConstraintSet(R.id.commentSectionExpandCollapseMotionEnd)
        containerSet?.connect(
            requireView().findViewById<CustomEdittext>(R.id.commentSectionPostComment).id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            value
        )
    }


    /**
     * For each set id, ties the comment field's bottom to the preview's top when an image is
     * attached, else to the attachment button's top; a missing set is skipped.
     */
    private fun changeConstraintSets(constraintSetsId: Array<Int>) {
        constraintSetsId.forEach {
            val constraintSet =
                requireView().findViewById<MotionLayout>(R.id.containerMotionLayoutCommentSection)
                    .getConstraintSet(it)
            constraintSet?.let { set ->
                if (imageUri.value != null) {
                    set.connect(
                        requireView().findViewById<CustomEdittext>(R.id.commentSectionPostComment).id,
                        ConstraintSet.BOTTOM,
                        requireView().findViewById<View>(R.id.commentSectionImageAttachmentContainer).id,
                        ConstraintSet.TOP
                    )

                } else {
                    set.connect(
                        requireView().findViewById<CustomEdittext>(R.id.commentSectionPostComment).id,
                        ConstraintSet.BOTTOM,
                        requireView().findViewById<CustomTextview>(R.id.commentSectionAttachmentButton).id,
                        ConstraintSet.TOP
                    )
                }
                // Requests a new layout so the changed anchors can be picked up.
                requireView().findViewById<CustomEdittext>(R.id.commentSectionPostComment)
                    .requestLayout()
            }
        }
    }


    /**
     * Host-side hooks: mixpanel receives a string resource id, and checkUserBlockStatusFromComment
     * decides whether the passed send code runs.
     */
    interface CommentSectionBottomSheetFragmentInteraction {
        fun mixpanel(eventName: Int)
        fun checkUserBlockStatusFromComment(work: () -> Unit)
    }

    /**
     * Writes the post back only if a row with its id is already stored, so it never adds a new
     * post; a null post does nothing.
     */
    fun updateRealmIfExists(forumPost: ForumPosts?) {
        forumPost?.let { post ->
            val realm = Realm.getDefaultInstance()
            if (realm.where(ForumPosts::class.java)
                    .equalTo("id", post.id).findFirst() != null
            ) {
                realm.executeTransaction {
                    // insertOrUpdate overwrites the stored row that has the same id.
                    it.insertOrUpdate(post)
                }
            }
            // Closes the instance whether or not a write happened.
            realm.close()
        }
    }


}
