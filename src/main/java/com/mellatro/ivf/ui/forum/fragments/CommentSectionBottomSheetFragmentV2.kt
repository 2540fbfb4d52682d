/*
 * Shows a post's comments in a full-height bottom sheet and lets the user write, edit, report and
 * delete replies, with an optional image. Each emission of the view model's current post rebuilds
 * the Compose list of unbanned replies, newest first, and rebinds the controls through
 * commentSection. The imageUri and isCommentUpdate LiveData drive the composer views. The picker,
 * permission and activity-result callbacks feed imageUri, and onCommentEdit drives the edit state.
 * Report and delete call the view model, then remove the reply from the current post, inside a
 * Realm transaction when the post is managed, while keyboard insets move the whole view up by the
 * keyboard height.
 */
package com.mellatro.ivf.ui.forum.fragments

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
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
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.forum.data.ForumBottomDialogData
import com.mellatro.ivf.ui.forum.enums.ForumAttachmentType
import com.mellatro.ivf.ui.forum.enums.SortType
import com.mellatro.ivf.ui.forum.fragments.dialogs.BlockPopupFragment
import com.mellatro.ivf.ui.forum.fragments.dialogs.ForumBottomDialogCompose
import com.mellatro.ivf.ui.forum.models.ForumComment
import com.mellatro.ivf.ui.forum.models.ForumPosts
import com.mellatro.ivf.ui.forum.utils.ForumUtils
import com.mellatro.ivf.ui.forum.utils.keyboard.KeyboardHeightProvider
import com.mellatro.ivf.ui.forum.viemodels.ForumViewModel
import com.mellatro.ivf.ui.fragments.ButtonStyle
import com.mellatro.ivf.ui.fragments.CustomPopupFragmentV3
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView
import com.mellatro.ivf.ui.utils.AnimationUtils
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.CloseSnackBarListener
import com.mellatro.ivf.ui.utils.AppUtil.afterTextChanged
import com.mellatro.ivf.ui.utils.DateUtil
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
import io.realm.RealmModel
import java.io.File
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.joda.time.format.DateTimeFormat

/**
 * The view model is scoped to the host activity, and the interaction listener comes from
 * MainActivity in onAttach. Posts, keyboard state and chooser data are therefore shared with
 * anything else using that activity's ForumViewModel.
 */
class CommentSectionBottomSheetFragmentV2 : BottomSheetDialogFragment() {

    /*  ---  Views  ---  */
    private var root: View? = null

    /**
     * Content address of the temporary camera file. imageChooser sets it before the camera opens,
     * and onActivityResult copies it into imageUri when the capture returns RESULT_OK.
     */
    var cameraImageUri: Uri? = null
    /**
     * True while an existing reply is being edited. The observer in commentSection shows the
     * update label while it is true, and on false clears the text, the image and replyId.
     */
    val isCommentUpdate = MutableLiveData(false)

    val forumViewModel: ForumViewModel by activityViewModels()
    /**
     * Created only below Android R in controlKeyboard and reused across onStart runs; onResume
     * starts it and onPause dismisses it.
     */
    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    /**
     * Set in onAttach only when the host is MainActivity. Every use goes through a safe call, so
     * without it the send button does nothing, because posting runs inside
     * checkUserBlockStatusFromComment.
     */
    internal var listener: CommentSectionBottomSheetFragment.CommentSectionBottomSheetFragmentInteraction? = null

    /**
     * Argument key that onCreate reads to get the post id.
     */
    val POSTID = "postId"

    internal var postId = 0
    /**
     * Id of the reply being edited. onCommentEdit sets it, and the edit-state observer puts it
     * back to 0 when editing ends.
     */
    var replyId = 0

    /*    --- LiveData  ---   */
    var imageUri = MutableLiveData<Uri>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so the view model's post id is used only when
        // there are no arguments at all. For example, arguments without postId give 0, while null
        // arguments and a current post with id 42 give 42.
        postId = arguments?.getInt(POSTID) ?: forumViewModel.currentForumPosts.value?.id ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // root is kept because onStart looks up the comment container through it.
        root = inflater.inflate(R.layout.fragment_comment_section_v2, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AnimationUtils.setTransparentBackground(this)

        // Wires the expand/collapse button to the motion layout, passing the expand icon and then
        // the collapse icon.
        AnimationUtils.expansionCollapseDrawableMotion(
            view.context,
            arrayOf(
                R.drawable.ic_forum_comment_expand,
                R.drawable.ic_forum_comment_collapse,
            ),
            requireView().findViewById(R.id.commentSectionExpandCollapseButton),
            requireView().findViewById(R.id.containerMotionLayoutCommentSection),
        )
        //keyboard
        forumViewModel.isKeyboardOpen.observe(viewLifecycleOwner) {
            // From Android R the visibility is read from the view's window insets after a post to
            // the view's queue, so it reflects the insets once pending layout has run rather than
            // the observed value. Older versions use the observed value directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                view.post {
                    val imeVisible = view.rootWindowInsets.inset(view.rootWindowInsets.getInsets(WindowInsets.Type.ime())).isVisible(WindowInsetsCompat.Type.ime())
                    handleAttachmentViews(imeVisible)
                }
            } else {
                handleAttachmentViews(it)
            }
        }

        // Every emission, including the ones this fragment makes after a report or delete,
        // rebuilds the list and rebinds all controls through commentSection; null posts are
        // ignored.
        forumViewModel.currentForumPosts.observe(viewLifecycleOwner) {
            it?.let { commentSection(it) }
        }
        // image portion observers
        imageUri.observe(viewLifecycleOwner) {
            // The attachment button and the image preview swap places. With no image the button
            // shows and the preview container is gone; with an image the button turns invisible,
            // keeping its space, and the preview shows.
            requireView().findViewById<CustomTextview>(R.id.commentSectionAttachmentButton).visibility = if (it == null) View.VISIBLE else View.INVISIBLE
            requireView().findViewById<View>(R.id.commentSectionImageAttachmentContainer).visibility = if (it == null) View.GONE else View.VISIBLE
            if (imageUri.value != null)
                requireView().findViewById<ImageView>(R.id.commentSectionImageAttachment).setImageURI(imageUri.value)
            else
                requireView().findViewById<ImageView>(R.id.commentSectionImageAttachment).setImageDrawable(null)
            // Re-anchors the comment field above whichever of the two is now visible. It does this
            // in both the start and end motion states, so the anchor holds whether the section is
            // expanded or collapsed.
            changeConstraintSets(
                arrayOf(
                    R.id.commentSectionExpandCollapseMotionStart,
                    R.id.commentSectionExpandCollapseMotionEnd,
                )
            )
        }

        // comment edit text
        requireView().findViewById<CustomEdittext>(R.id.commentSectionPostComment).afterTextChanged {
            isCommentReady()
        }
    }

    /**
     * Runs after every text change and picks the send icon by whether the field holds any text. A
     * null text counts as length 0, so an empty field gets the other icon.
     */
    private fun isCommentReady() {
        requireView().findViewById<CustomImageButton>(R.id.commentSectionPostButton).setImageResource(
            if (requireView().findViewById<CustomEdittext>(R.id.commentSectionPostComment).text?.length ?: 0 > 0) R.drawable.ic_send_comment else R.drawable.ic_forum_comment_send
        )
    }

    @OptIn(ExperimentalMaterialApi::class)
    private fun commentSection(forumPosts: ForumPosts) {

        // Banned replies are dropped and the rest sorted newest first. The same list drives both
        // the Compose list and the count label, so 5 replies with 2 banned show a count of 3.
        val commentReplies = separateUnBannedReplyOnly(forumPosts.replies, SortType.DESC)

        /* ==  Show the user comments  == */
        requireView().findViewById<ComposeView>(R.id.forumCommentComposeView).apply {

            // Disposes the composition with the view lifecycle, so a recreated view starts a fresh
            // composition instead of keeping one tied to the old view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
            // setContent replaces the previous content, so each post emission swaps in the new
            // reply list; the list state and coroutine scope are remembered within the
            // composition.
            setContent {
                val lazyListState = rememberLazyListState()
                val coroutineScope = rememberCoroutineScope()
                MaterialTheme {
                    ComposableView(commentReplies, lazyListState)
                }

                // The send listener is set from inside the composable content, so it is rebound
                // whenever this block composes and captures the current list state and scope that
                // CommentPostAction uses. The keyboard is hidden first, and the post action runs
                // only through the block-status check callback.
                requireView().findViewById<CustomImageButton>(R.id.commentSectionPostButton).setOnClickListener {
                    listener?.mixpanel(R.string.community_comment_send_button_click)
                    AppUtil.hideKeyboardFromView(it)
                    listener?.checkUserBlockStatusFromComment {
                        CommentPostAction(this@CommentSectionBottomSheetFragmentV2, coroutineScope, lazyListState)()
                    }
                }
            }
        }

        /* ==  Get the comment count  == */
        requireView().findViewById<CustomTextview>(R.id.commentSectionCommentInfo).text = "${getString(R.string.community_topic_comments_caps)} (${commentReplies.size})"
        /* ==  Open the image chooser on click  == */
        requireView().findViewById<CustomTextview>(R.id.commentSectionAttachmentButton).setOnClickListener {
            AppUtil.pushInAnimation(it, it.context)
            listener?.mixpanel(R.string.community_comment_add_attachment_click)
            ForumBottomDialogCompose.newInstance(
                getString(R.string.community_dialogTitle_selectAnOption),
                true,
                AttachmentClickListener(this@CommentSectionBottomSheetFragmentV2)
            ).apply {
                // The chooser reads its options from the shared view model, which is filled here
                // before show: one entry per ForumAttachmentType in declaration order. Only CAMERA
                // and FILES get labels, any other type an empty one, and the choice comes back
                // through AttachmentClickListener.
                this@CommentSectionBottomSheetFragmentV2.forumViewModel.forumDialogListData.value = ForumAttachmentType.values().mapTo(ArrayList()) {
                    ForumBottomDialogData(
                        it.code,
                        when (it.code) {
                            ForumAttachmentType.CAMERA.code -> this@CommentSectionBottomSheetFragmentV2.getString(R.string.community_button_takeAPhoto)
                            ForumAttachmentType.FILES.code -> this@CommentSectionBottomSheetFragmentV2.getString(R.string.community_button_pickAphoto)
                            else -> ""
                        }
                    )
                }
            }.show(childFragmentManager, "ChooserDialog")
        }
        /*  ==  Clear image attachment  == */
        requireView().findViewById<CustomImageButton>(R.id.imageButtonClearAttachment).setOnClickListener { imageUri.value = null }
        /*  ==   Close the dialog fragment  == */
        requireView().findViewById<CustomImageButton>(R.id.commentSectionCloseButton).setOnClickListener { dismiss() }
        /* ==  Keep touches inside the comment field while it is pressed  == */
        requireView().findViewById<CustomEdittext>(R.id.commentSectionPostComment).setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            // Masking with ACTION_MASK strips the pointer index bits, so ACTION_UP still matches
            // on multi-touch events. Parent interception stays blocked from the first touch until
            // the finger lifts, and returning false lets the field handle the event as usual.
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_UP -> {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                    listener?.mixpanel(R.string.community_comment_write_click)
                }
            }
            false
        }
        // observe the edit status, once per view rather than on each change of the post
        if (!isCommentUpdate.hasObservers()) isCommentUpdate.observe(viewLifecycleOwner) {
            requireView().findViewById<CustomTextview>(R.id.textViewCommentSectionUpdate).visibility = if (it) View.VISIBLE else View.GONE
            // Ending an edit, whether through the update label or anything else that sets false,
            // empties the field, drops the attachment and resets replyId.
            if (!it) {
                requireView().findViewById<CustomEdittext>(R.id.commentSectionPostComment).text?.clear()
                imageUri.value = null
                replyId = 0
            }
        }
    }

    /* ==  remove banned replies  == */
    private fun separateUnBannedReplyOnly(forumComment: List<ForumComment>?, sortType: SortType = SortType.ASC): List<ForumComment> {
        // Keeps replies whose banned flag is false, in input order; a null list gives an empty
        // list.
        val forumNonBannedComment = mutableListOf<ForumComment>()
        forumComment?.forEach {
            if (it.banned.not()) {
                forumNonBannedComment.add(it)
            }
        }
        // Only DESC sorts; the default ASC leaves input order as it is. The comparator parses both
        // created strings with an offset-aware pattern and compares o2 to o1, so a later reply
        // sorts first. A null created fails on !!, and a string that does not match makes Joda
        // throw, aborting the whole sort.
        if (sortType == SortType.DESC) {
            forumNonBannedComment.sortWith(Comparator { o1, o2 ->
                Date(DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ").parseDateTime(o2.created!!).millis).compareTo(
                    Date(DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ").parseDateTime(o1.created!!).millis)
                )
            })
        }
        return forumNonBannedComment
    }

    /*    ---  Compose  ---   */
    @ExperimentalMaterialApi
    @Composable
    fun ComposableView(commentReplies: List<ForumComment>, lazyListState: LazyListState) {

        // Fills the sheet's space and scrolls with the state remembered in commentSection, which
        // is the same state handed to the post action; item content comes from
        // ComposableViewLazyColumnBlock.
        LazyColumn(modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth(), state = lazyListState, content = ComposableViewLazyColumnBlock(commentReplies, this@CommentSectionBottomSheetFragmentV2))
    }

    @Composable
    fun CommentView(comment: ForumComment, position: Int, onOptionsClicked: () -> Unit, onImageClicked: (imageUrl: String?) -> Unit) {

        val hapticFeedback = LocalHapticFeedback.current
        // counter is null when the message is null, which makes collapseExpansionLogic false.
        val counter = comment.message?.let { AppUtil.countWords(it) }
        // True means the message has 60 words or fewer and is always shown in full without a
        // read-more control. For example, 80 words fall outside the range, so the text is capped
        // at 5 lines until isExpanded turns true; a null message is capped as well.
        val collapseExpansionLogic = counter != null && counter in 0..60
        // Remembered per item composition. Nothing in this view sets it back to false, so a
        // message stays expanded while its item stays composed.
        val isExpanded = remember { mutableStateOf(false) }
        Column(Modifier
            .fillMaxWidth()
            .padding(top = 26.dp)) {

            // The reply must have a created value, or !! throws. The options tap goes through
            // HapticOptionsClick with the caller's callback.
            ForumUtils.TopUserInfoDesign(
                comment.userName,
                comment.userImage,
                comment.created!!,
                16
            ) {
                HapticOptionsClick(hapticFeedback, onOptionsClicked)()
            }

            // animateContentSize animates the height change when maxLines lifts on expansion.
            Box(Modifier.animateContentSize()) {

                Text(text = comment.message ?: "", modifier = Modifier.padding(top = 20.dp, bottom = 15.dp), style = CustomJetpackView.customTextRegular.copy(fontSize = 16.sp), maxLines = if (collapseExpansionLogic || isExpanded.value) Int.MAX_VALUE else 5)
            }
            // The read-more control shows only for long messages that are still collapsed, and it
            // hides once ReadMoreContent sets isExpanded.
            AnimatedVisibility(visible = collapseExpansionLogic.not() && isExpanded.value.not()) {
                with(ReadMoreContent(hapticFeedback, isExpanded, this@CommentSectionBottomSheetFragmentV2)) { Content() }
            }
            // image field part
            if (comment.image.isNullOrEmpty().not() && comment.image != "https://uploads.portal.example/uploads/forum/") {

                Card(
                    modifier = Modifier
                        .padding(horizontal = 15.dp)
                        .padding(top = 11.dp, bottom = 16.dp)
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp)
                ) {
                    CommentImage(comment, hapticFeedback, onImageClicked).Content()
                }
            }
            Divider(color = colorResource(R.color.color_grey_border), thickness = 1.dp)
        }
    }

    /* ==  extract dateTime out of reply time  == */
    private fun dateExtractorHandler(reply: ForumComment, work: (String) -> Unit) {
        // Parses created with the same pattern as the sort and hands the formatted posted time to
        // work. A null created throws on !! before work runs.
        val dateTime = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ").parseDateTime(reply.created!!)

        work(DateUtil.formatPostedTime(dateTime))
    }

    /* ==  Reply Report  == */
    fun onCommentReport(postId: Int, reply: ForumComment) {
        // Runs with the activity as receiver, so getString and findViewById resolve on the
        // activity, while requireView still means this fragment's view. The coordinator inside the
        // sheet is preferred as the snackbar's parent, with the activity's content view as the
        // fallback.
        requireActivity().run {
            val text = getString(R.string.community_toastsSnackbar_reporting)
            val rootView = requireView().findViewById<View?>(R.id.containerCommentSectionCoordinatorLayout) ?: findViewById(android.R.id.content)
            // Empty text and an indefinite duration are used because the visible text comes from
            // the custom layout inserted at index 0 of the snackbar's own layout, made
            // transparent. It stays until displayMessageAndDismiss or the close button ends it.
            val snackBar = Snackbar.make(rootView, "", Snackbar.LENGTH_INDEFINITE)
            val snackBarView = snackBar.view
            snackBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_transparent))
            val customSnackView = snackBarView as Snackbar.SnackbarLayout
            val snackView = View.inflate(this, R.layout.layout_custom_snackbar, null)
            snackView.findViewById<ImageView>(R.id.imageViewSnackChecked).visibility = View.GONE
            snackView.findViewById<CustomTextview>(R.id.textViewSnackHeader).text = text
            val line = snackView.findViewById<View>(R.id.viewLine)
            val snackDismissButton = snackView.findViewById<ImageView>(R.id.imageViewSnackCloseButton)
            line.visibility = View.VISIBLE
            snackDismissButton.visibility = View.VISIBLE
            customSnackView.addView(snackView, 0)
            snackDismissButton.setOnClickListener(CloseSnackBarListener(snackBar))
            // reportComment may return null, in which case nothing is observed and no snackbar
            // appears. Otherwise each state update is handled: loading shows the snackbar, success
            // removes the reply locally, and anything else shows the error text.
            forumViewModel.reportComment(PreferenceHelper.getAPIKey(requireContext()), postId, reply.id)?.observe(viewLifecycleOwner) {
                if (it.isLoading)
                    snackBar.show()
                else if (it.isSuccess) {
                    // refreshInAllViewPager is posted here and again inside both branches below.
                    val post = forumViewModel.currentForumPosts.value
                    forumViewModel.refreshInAllViewPager.postValue(true)
                    // A Realm-managed post may be changed only inside a write transaction. A fresh
                    // default instance opens one and is closed afterwards, before the stored copy
                    // is rewritten.
                    if (post?.isManaged == true) {
                        val realmIns = Realm.getDefaultInstance()
                        realmIns.executeTransaction {
                            post.run {
                                // forEachIndexed overwrites removeIndex on each match, so with
                                // duplicate ids only the last match is removed; with no match
                                // nothing is removed.
                                var removeIndex: Int? = null
                                replies?.forEachIndexed { index, forumComment ->
                                    if (forumComment.id == reply.id) {
                                        removeIndex = index
                                    }
                                }
                                removeIndex?.let { index -> replies?.removeAt(index) }
                                // Setting the value re-emits the post, and the observer in
                                // onViewCreated rebuilds the list and count without the reported
                                // reply.
                                forumViewModel.currentForumPosts.value = post
                                forumViewModel.refreshInAllViewPager.postValue(true)
                            }
                        }
                        realmIns.close()
                        // Writes the post back only if a post with its id is already stored.
                        updateRealmIfExists(post)
                    } else {
                        // An unmanaged post is an in-memory copy, so its list is edited directly
                        // on the main thread without a transaction.
                        this@CommentSectionBottomSheetFragmentV2.lifecycleScope.launch(Dispatchers.Main) {
                            // removeIf drops every reply with the id, unlike the managed branch,
                            // which drops one.
                            post?.let { postToUpdateComment ->
                                reply.id.let { commentReplyIdToBeRemoved ->
                                    postToUpdateComment.replies?.removeIf { it.id == commentReplyIdToBeRemoved }
                                    forumViewModel.currentForumPosts.value = postToUpdateComment
                                    forumViewModel.refreshInAllViewPager.postValue(true)
                                }
                            }
                        }
                    }
                    // On success the snackbar's message is replaced with the reported notice and
                    // AppUtil dismisses it; a failed state shows the generic error text instead.
                    AppUtil.displayMessageAndDismiss(snackBar, getString(R.string.community_toastsSnackbar_thisCommentHasBeenReported))
                } else {
                    AppUtil.displayMessageAndDismiss(snackBar, getString(R.string.response_error_message), true)
                }
            }
        }
    }

    /* ==  Comment Delete  == */
    fun onCommentDelete(reply: ForumComment) {
        // Deletion waits for confirmation in a popup; only onPositiveButtonClicked is overridden
        // here, so that button alone starts the request.
        CustomPopupFragmentV3.newInstance(
            0,
            getString(R.string.community_comments_threeDots_deleteComment),
            getString(R.string.community_areYouSureYouWantToDeleteThisComment),
            null, null, true, true,
            getString(R.string.community_yesDeleteComment),
            null, R.color.color_theme,
            R.color.color_white,
            ButtonStyle.FILLED, ButtonStyle.FILLED, true,
            false,
            object : CustomPopupFragmentV3.CustomPopupAdapterV2() {
                // Follows the same snackbar and local-removal flow as onCommentReport, but calls
                // deleteAComment with only the reply id. In the managed branch
                // refreshInAllViewPager is posted once before the transaction, not again inside
                // it.
                override fun onPositiveButtonClicked() {
                    requireActivity().run {
                        val text = getString(R.string.community_toastsSnackbar_deletingComment)
                        val rootView = requireView().findViewById<View?>(R.id.containerCommentSectionCoordinatorLayout) ?: findViewById(android.R.id.content)
                        val snackBar = Snackbar.make(rootView, "", Snackbar.LENGTH_INDEFINITE)
                        val snackBarView = snackBar.view
                        snackBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_transparent))
                        val customSnackView = snackBarView as Snackbar.SnackbarLayout
                        val snackView = View.inflate(this, R.layout.layout_custom_snackbar, null)
                        snackView.findViewById<ImageView>(R.id.imageViewSnackChecked).visibility = View.GONE
                        snackView.findViewById<CustomTextview>(R.id.textViewSnackHeader).text = text
                        val line = snackView.findViewById<View>(R.id.viewLine)
                        val snackDismissButton = snackView.findViewById<ImageView>(R.id.imageViewSnackCloseButton)
                        line.visibility = View.VISIBLE
                        snackDismissButton.visibility = View.VISIBLE
                        customSnackView.addView(snackView, 0)
                        snackDismissButton.setOnClickListener(CloseSnackBarListener(snackBar))
                        forumViewModel.deleteAComment(PreferenceHelper.getAPIKey(requireContext()), reply.id)?.observe(viewLifecycleOwner) {
                            if (it.isLoading)
                                snackBar.show()
                            else if (it.isSuccess) {
                                val post = forumViewModel.currentForumPosts.value
                                forumViewModel.refreshInAllViewPager.postValue(true)
                                if (post?.isManaged == true) {
                                    val realmIns = Realm.getDefaultInstance()
                                    realmIns.executeTransaction {
                                        post.run {
                                            var removeIndex: Int? = null
                                            replies?.forEachIndexed { index, forumComment ->
                                                if (forumComment.id == reply.id) {
                                                    removeIndex = index
                                                }
                                            }
                                            removeIndex?.let { index -> replies?.removeAt(index) }
                                            forumViewModel.currentForumPosts.value = post
                                        }
                                    }
                                    realmIns.close()
                                    updateRealmIfExists(post)
                                } else {
                                    this@CommentSectionBottomSheetFragmentV2.lifecycleScope.launch(Dispatchers.Main) {
                                        post?.let { postToUpdateComment ->
                                            reply.id.let { commentReplyIdToBeRemoved ->
                                                postToUpdateComment.replies?.removeIf { it.id == commentReplyIdToBeRemoved }
                                                forumViewModel.currentForumPosts.value = postToUpdateComment
                                                forumViewModel.refreshInAllViewPager.postValue(true)
                                            }
                                        }
                                    }
                                }
                                AppUtil.displayMessageAndDismiss(snackBar, getString(R.string.community_toastsSnackbar_commentDeleted))
                            } else {
                                AppUtil.displayMessageAndDismiss(snackBar, getString(R.string.response_error_message), true)
                            }
                        }
                    }
                }
            }
        ).show(childFragmentManager, "DeleteCommentPopup")
    }

    /* ==   Edit a comment  == */
    /** Opens the options of the comment at the position. */
    internal fun commentEditAction(comment: ForumComment, position: Int) = ShowCommentOptionsClick(this, comment, position)()

    /** Opens the comment's image. */
    internal fun commentMenuAction(imageUrl: String?) {
        // A null address is ignored; otherwise OpenAttachmentDialog is built with this fragment
        // and invoked with the address.
        imageUrl?.let { OpenAttachmentDialog(this)(it) }
    }

    fun onCommentEdit(reply: ForumComment, position: Int) {
        // Loads the reply into the composer in order: the text, then the edit flag, whose observer
        // shows the update label, then the id of the reply being edited.
        requireView().findViewById<CustomEdittext>(R.id.commentSectionPostComment).setText(reply.message)
        isCommentUpdate.value = true
        replyId = reply.id
        // Tapping the update label ends the edit by setting the flag to false, which makes the
        // observer clear the composer.
        requireView().findViewById<CustomTextview>(R.id.textViewCommentSectionUpdate).setOnClickListener {
            AppUtil.pushInAnimation(it, it.context)
            isCommentUpdate.value = false
        }
        // The reply's image is fetched asynchronously as a bitmap and written to a file under the
        // app's external pictures directory. Its address then becomes the attachment, which reruns
        // the preview and constraint updates from the imageUri observer.
        AppUtil.getBitmapFromImageUrl(lifecycleScope, reply.image, R.color.color_transparent, R.color.color_transparent, false).observe(viewLifecycleOwner) {
            val uri = AppUtil.convertBitmapIntoURI(requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), it)
            imageUri.value = uri
        }
    }

    /* ==  Image chooser  == */
    fun imageChooser(attachmentType: ForumAttachmentType) {

        // The file picker needs no permission. The camera opens only when neither camera nor
        // storage permission is denied; otherwise both are requested together.
        if (attachmentType == ForumAttachmentType.FILES || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
            // Both branches pass the type's code as the request code, which onActivityResult and
            // onRequestPermissionsResult match on.
            if (attachmentType == ForumAttachmentType.FILES) {
                Intent().run {
                    this.type = "image/*"
                    this.action = Intent.ACTION_GET_CONTENT
                    startActivityForResult(this, attachmentType.code)
                }
            } else if (attachmentType == ForumAttachmentType.CAMERA) {
                // A fresh temp file in the cache directory gets a content address through
                // FileProvider so the camera app can write to it with the granted write
                // permission. The address is kept in cameraImageUri because onActivityResult reads
                // the image from it rather than from the result intent.
                cameraImageUri = FileProvider.getUriForFile(requireActivity().applicationContext, "com.mellatro.ivf.provider", File.createTempFile("temp", ".jpg", requireActivity().cacheDir))
                Intent(MediaStore.ACTION_IMAGE_CAPTURE).run {
                    this.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
                    this.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    try {
                        // When no activity can handle the capture intent, the exception's message
                        // is shown in a snackbar in the sheet's coordinator.
                        startActivityForResult(this, attachmentType.code)
                    } catch (exception: ActivityNotFoundException) {
                        AppUtil.showCustomSnackBar(requireActivity(), exception.message, 1500, false, false, requireView().findViewById(R.id.containerCommentSectionCoordinatorLayout))
                    }
                }
            }
        } else {
            // Both permissions are requested together under the type's code, and the keyboard
            // offset is reset to 0.
            requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE), attachmentType.code)
            changeCommentSectionMarginBasedOnKeyboard()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the two attachment request codes are handled; the type to retry is recovered from
        // the code, with FILES as the fallback.
        if (requestCode == ForumAttachmentType.CAMERA.code || requestCode == ForumAttachmentType.FILES.code) {
            var isGranted = true
            // The popup or message is shown once, for the first refused permission.
            for (result in grantResults) {
                // On the first refused result the loop marks failure, shows one message and stops.
                // If Android would show no rationale for either permission, only a snackbar
                // appears; otherwise a popup offers to grant and retry.
                if (result != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) && !shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))
                        AppUtil.showCustomSnackBar(requireActivity(), getString(R.string.community_toastsSnackbar_permissionNeeded), 1500, false, false, requireView().findViewById(R.id.containerCommentSectionCoordinatorLayout))
                    else {

                        BlockPopupFragment.newInstance(
                            getString(R.string.community_dialog_important),
                            getString(R.string.community_dialog_cameraAndFileReadPermission),
                            getString(R.string.community_dialogButton_grantPermission),
                            null,
                            object : BlockPopupFragment.BlockPopupFragmentAdapter() {
                                override fun onButtonOne(dialogFragment: BlockPopupFragment) {
                                    dialogFragment.dismiss()
                                    // Retrying calls imageChooser again, which repeats the
                                    // permission request if permission is still denied.
                                    imageChooser(
                                        if (requestCode == ForumAttachmentType.CAMERA.code)
                                            ForumAttachmentType.CAMERA
                                        else if (requestCode == ForumAttachmentType.FILES.code)
                                            ForumAttachmentType.FILES
                                        else ForumAttachmentType.FILES
                                    )
                                }

                                override fun onButtonTwo(dialogFragment: BlockPopupFragment) {
                                }
                            }
                        ).show(parentFragmentManager, "PermissionDialog")
                    }
                    break
                }
            }
            // An empty grantResults, as when the request is interrupted, leaves isGranted true.
            // imageChooser then runs again and requests once more if permission is still missing.
            if (isGranted)
                imageChooser(
                    if (requestCode == ForumAttachmentType.CAMERA.code)
                        ForumAttachmentType.CAMERA
                    else if (requestCode == ForumAttachmentType.FILES.code)
                        ForumAttachmentType.FILES
                    else ForumAttachmentType.FILES
                )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A camera RESULT_OK takes the stored temp-file address. A file pick takes the returned
        // data address, which may be null and then clears the attachment. Other results, including
        // cancel, keep the current image.
        if (requestCode == ForumAttachmentType.CAMERA.code && resultCode == Activity.RESULT_OK) {
            imageUri.value = cameraImageUri
        } else if (requestCode == ForumAttachmentType.FILES.code && resultCode == Activity.RESULT_OK) {
            imageUri.value = data?.data
        }
        // The keyboard offset and the field's top margin are reset to 0 after any result.
        changeCommentSectionMarginBasedOnKeyboard()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // as is an unchecked cast, so a forumListeners of another type throws ClassCastException;
        // a host that is not MainActivity leaves listener null.
        if (context is MainActivity) {
            listener = context.forumListeners as CommentSectionBottomSheetFragment.CommentSectionBottomSheetFragmentInteraction
        }
    }

    /**
     * Works on the sheet container holding the fragment's view: it makes it transparent and, in
     * portrait only, applies the dimension margins. The cast assumes that container sits in a
     * CoordinatorLayout.
     */
    private fun marginControl() {
        (requireView().parent as View).run {
            this.setBackgroundColor(Color.TRANSPARENT)
            val resources = this@CommentSectionBottomSheetFragmentV2.resources
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                val params = this.layoutParams as CoordinatorLayout.LayoutParams
                params.setMargins(
                    resources.getDimensionPixelSize(R.dimen.forumCommentDialogMarginStart),
                    resources.getDimensionPixelSize(R.dimen.forumCommentDialogMarginTop),
                    resources.getDimensionPixelSize(R.dimen.forumCommentDialogMarginEnd),
                    resources.getDimensionPixelSize(R.dimen.forumCommentDialogMarginBottom)
                )
                this.layoutParams = params
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // On show the sheet is expanded and onStart is called again, so its steps rerun once the
        // dialog's sheet view exists.
        dialog.setOnShowListener { dialog1 ->
            val bottomSheet = (dialog1 as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
            val bottomSheetBehavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(bottomSheet as View)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            onStart()
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            controlKeyboard(dialog!!)
            // The sheet is made full height, expanded and not draggable, so it cannot be dragged
            // down to dismiss.
            dialog!!.findViewById<View>(R.id.design_bottom_sheet)?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            val bottomSheetBehavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(dialog!!.findViewById<View>(R.id.design_bottom_sheet)!!)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            bottomSheetBehavior.isDraggable = false
            val rootView = root?.findViewById<ConstraintLayout>(R.id.containerCommentSection)!!
            // A new global layout listener is added on each onStart run and not removed.
            rootView.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // the block below is only created here, it is never run
                    {
                        AppUtil.onStartLayoutListener(
                            rootView,
                            bottomSheetBehavior,
                            this@CommentSectionBottomSheetFragmentV2
                        )
                    }
                }
            })
        }
        // Runs even when there is no dialog, since it depends only on the fragment view's parent.
        marginControl()
    }

    /*    ---  Helping hand  ---   */
    private fun handleAttachmentViews(isVisible: Boolean) {
        // The attachment button shows only with the keyboard visible and no image attached. The
        // expand button follows the keyboard alone, and hiding the keyboard also collapses the
        // motion layout.
        requireView().findViewById<CustomTextview>(R.id.commentSectionAttachmentButton).visibility = if (isVisible && imageUri.value == null) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<CustomImageButton>(R.id.commentSectionExpandCollapseButton).visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        if (isVisible.not()) AnimationUtils.collapse(requireView().findViewById(R.id.containerMotionLayoutCommentSection))
    }

    private fun controlKeyboard(dialog: Dialog) {
        // The window is not resized for the keyboard; instead the fragment moves its own view by
        // the keyboard height.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From Android R the decor no longer fits system windows, so IME insets and their
            // animation reach this view. DISPATCH_MODE_STOP keeps the callback from being passed
            // on to child views.
            WindowCompat.setDecorFitsSystemWindows(dialog.window!!, false)
            requireView().setWindowInsetsAnimationCallback(object : WindowInsetsAnimation.Callback(WindowInsetsAnimation.Callback.DISPATCH_MODE_STOP) {
                var startBottom = 0
                var endBottom = 0
                var animation: WindowInsetsAnimation? = null
                override fun onStart(animation: WindowInsetsAnimation, bounds: WindowInsetsAnimation.Bounds): WindowInsetsAnimation.Bounds {
                    this.animation = animation
                    startBottom = bounds.lowerBound.bottom
                    endBottom = bounds.upperBound.bottom
                    // At animation start the view is offset by the difference between the
                    // lower-bound and upper-bound bottoms, and onProgress then tracks the live IME
                    // height.
                    requireView().translationY = (startBottom - endBottom).toFloat()
                    return bounds
                }

                override fun onProgress(insets: WindowInsets, runningAnimations: MutableList<WindowInsetsAnimation>): WindowInsets {
                    val keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                    // Each frame moves the view up by the current keyboard height. For example, a
                    // fully shown keyboard of 800 px gives translationY -800, and a hidden one
                    // gives 0.
                    changeCommentSectionMarginBasedOnKeyboard(keyboardHeight)
                    return insets
                }
            })
        } else {
            // Below Android R a KeyboardHeightProvider measures the keyboard; it is created once
            // and kept across onStart runs. Within this class only its callback writes
            // keyboardHeight and isKeyboardOpen, where a height of 0 means closed.
            keyboardHeightProvider = keyboardHeightProvider ?: KeyboardHeightProvider(
                requireContext(),
                requireActivity().windowManager,
                dialog.window?.decorView,
                object : KeyboardHeightProvider.KeyboardHeightListener {
                    override fun onKeyboardHeightChanged(height: Int, isLandscape: Boolean) {
                        forumViewModel.keyboardHeight.value = height
                        forumViewModel.isKeyboardOpen.value = height > 0

                        changeCommentSectionMarginBasedOnKeyboard(height)
                        Log.i("KeyboardTest", "Height: $height")
                    }
                }
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // The provider exists only below Android R, so on newer versions these calls do nothing.
        // onStart runs before onResume, so the provider exists by the first resume.
        keyboardHeightProvider?.start()
    }

    override fun onPause() {
        super.onPause()
        keyboardHeightProvider?.dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
    }

    private fun changeCommentSectionMarginBasedOnKeyboard(value: Int = 0) {
        // Moves the whole view up by value pixels and sets the same value as the comment field's
        // top margin to the parent in the end constraint set; the default 0 undoes both. If the
        // motion layout returns no end set, only the translation is applied.
        requireView().translationY = (-value).toFloat()
        requireView().findViewById<MotionLayout>(R.id.containerMotionLayoutCommentSection).getConstraintSet(R.id.commentSectionExpandCollapseMotionEnd)?.let {
            it.connect(requireView().findViewById<CustomEdittext>(R.id.commentSectionPostComment).id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, value)
        }

    }

    /**
     * For each given constraint set, anchors the comment field's bottom above the image preview
     * when an image is attached, and above the attachment button otherwise. Ids the motion layout
     * does not know return null and are skipped.
     */
    private fun changeConstraintSets(constraintSetsId: Array<Int>) {
        for (id in constraintSetsId) {
            requireView().findViewById<MotionLayout>(R.id.containerMotionLayoutCommentSection).getConstraintSet(id)?.let {
                if (imageUri.value != null) {
                    it.connect(requireView().findViewById<CustomEdittext>(R.id.commentSectionPostComment).id, ConstraintSet.BOTTOM, requireView().findViewById<View>(R.id.commentSectionImageAttachmentContainer).id, ConstraintSet.TOP)
                } else {
                    it.connect(requireView().findViewById<CustomEdittext>(R.id.commentSectionPostComment).id, ConstraintSet.BOTTOM, requireView().findViewById<CustomTextview>(R.id.commentSectionAttachmentButton).id, ConstraintSet.TOP)
                }
                // requestLayout makes the changed constraint take effect on the field.
                requireView().findViewById<CustomEdittext>(R.id.commentSectionPostComment).requestLayout()
            }
        }
    }

    /**
     * Opens its own default Realm instance and writes the post with insertOrUpdate only when a
     * post with the same id is already stored. A null post or no stored match changes nothing, and
     * the instance is closed after the query.
     */
    fun updateRealmIfExists(post: ForumPosts?) {
        post?.let {
            val realmIns = Realm.getDefaultInstance()
            realmIns.where(ForumPosts::class.java)
                .equalTo("id", post.id)
                .findFirst()?.let {realmIns.executeTransaction {
                    realm->
                    realm.insertOrUpdate(post as RealmModel)
                }

            }
            realmIns.close()
        }
    }

}
