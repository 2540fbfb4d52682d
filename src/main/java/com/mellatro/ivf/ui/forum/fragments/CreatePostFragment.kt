/*
 * Shows a full-screen dialog for writing a new forum topic or editing an existing one. The
 * "postId" argument picks the mode, and zero means a new topic. onViewCreated wires every view:
 * the title and content fields restyle the submit button through isPostReady, and the attachment
 * link opens a bottom chooser. The chooser's choice passes through imageChooser, the permission
 * callback and onActivityResult into the imageUri LiveData. The submit button sends the title,
 * content and imageUri to ForumViewModel's createPost or editAPost and shows the loading, success
 * or error state in a custom Snackbar. Keyboard movement is followed with window inset animations
 * on Android R and newer and with KeyboardHeightProvider below that, and both shift the attachment
 * bar through controlMargins.
 */
package com.mellatro.ivf.ui.forum.fragments

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.forum.data.ForumBottomDialogData
import com.mellatro.ivf.ui.forum.enums.ForumAttachmentType
import com.mellatro.ivf.ui.forum.fragments.dialogs.BlockPopupFragment
import com.mellatro.ivf.ui.forum.fragments.dialogs.ForumBottomDialogCompose
import com.mellatro.ivf.ui.forum.utils.keyboard.KeyboardHeightProvider
import com.mellatro.ivf.ui.forum.viemodels.ForumViewModel
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.AppUtil.afterTextChanged
import com.mellatro.ivf.ui.utils.AppUtil.convertBitmapIntoURI
import com.mellatro.ivf.ui.utils.AppUtil.displayMessageAndDismiss
import com.mellatro.ivf.ui.utils.AppUtil.getBitmapFromImageUrl
import com.mellatro.ivf.ui.utils.AppUtil.hideKeyboardFromView
import com.mellatro.ivf.ui.utils.AppUtil.loadImageIntoView
import com.mellatro.ivf.ui.utils.AppUtil.performHapticFeedback
import com.mellatro.ivf.ui.utils.AppUtil.pushInAnimation
import com.mellatro.ivf.ui.utils.AppUtil.toDp
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomEdittext
import com.mellatro.ivf.ui.view.CustomImageButton
import com.mellatro.ivf.ui.view.CustomTextview
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.transition.MaterialSharedAxis
import java.io.File
import java.util.ArrayList

/**
 * Implements SnackBarInteraction only through an empty onActionClicked. The host MainActivity
 * supplies the CreatePostFragmentInteraction listener in onAttach.
 */
class CreatePostFragment : DialogFragment(), AppUtil.SnackBarInteraction {
    /**
     * Zero means create mode. Any other value is the id of the post being edited, and it switches
     * the labels, the preload and the submit call to their edit variants. It is set from the
     * fragment arguments in onCreate.
     */
    var postId = 0
    /**
     * Scoped to the host activity, so the keyboard state, chooser list data, current post and
     * refresh flag written here live in a ViewModel shared with other fragments of that activity.
     */
    val forumViewModel: ForumViewModel by activityViewModels()

    /**
     * Created only below Android R, in controlKeyboard. On newer versions it stays null, so the
     * calls in onResume and onPause do nothing.
     */
    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    /**
     * Holds the current attachment, and null means none. It is written by onActivityResult, by the
     * edit-mode preload of the existing image and by the close icon. Its observer drives the
     * preview, and its value at tap time is what the submit button sends.
     */
    private var imageUri = MutableLiveData<Uri?>()

    /**
     * Copy of the content field text, updated on every keystroke. Below Android R, controlMargins
     * observes it so the content margin is applied only once there is text.
     */
    private var postContent = MutableLiveData<String>()

    /**
     * Stays null unless the host is MainActivity. Every use goes through ?., so analytics and
     * onPostCreated are skipped without error when it is absent.
     */
    private var listener: CreatePostFragmentInteraction? = null

    /**
     * Host callbacks: onPostCreated after a new topic is posted successfully (never after an
     * edit), and mixpanel, which receives a string resource id that names the tracked event.
     */
    interface CreatePostFragmentInteraction {
        fun onPostCreated()
        fun mixpanel(triggerValueId : Int)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host's forumListeners object is cast without a check, so this throws
        // ClassCastException if it does not implement CreatePostFragmentInteraction.
        if (context is MainActivity) {
            listener = context.forumListeners as CreatePostFragmentInteraction
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shared-axis Z transitions, forward for entering and backward for returning, both using
        // the large motion duration resource.
        val enterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true)
        enterTransition.duration = resources.getInteger(R.integer.motion_duration_large).toLong()
        setEnterTransition(enterTransition)

        val returnTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false)
        returnTransition.duration = resources.getInteger(R.integer.motion_duration_large).toLong()
        setReturnTransition    (returnTransition)
        // A missing "postId" key yields 0 from Bundle.getInt, which means create mode. A fragment
        // with no arguments bundle at all makes the !! throw NullPointerException.
        postId  = arguments?.getInt("postId")!!

        // Must run in onCreate, before the dialog is built, for the full-screen style to apply to
        // it.
        setStyle(DialogFragment.STYLE_NORMAL , R.style.FullScreenDialogStyle)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_forum_create_post, container, false)
    }

    /**
     * Does all of the view wiring. LiveData hands its current value to an observer when it is
     * registered, so the imageUri observer added further down still shows an image preloaded
     * before it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val dialog = dialog

        // Set the window animation style
        val window = dialog?.window
        // Sets the animation of the dialog window itself, separate from the fragment transitions
        // set in onCreate.
        window?.attributes?.windowAnimations = R.style.DialogAnimation

        // Must run after the view exists, because on Android R and newer the inset animation
        // callback is attached to this fragment's view.
        controlKeyboard(dialog)

        // INVISIBLE rather than GONE keeps the toolbar's space in the layout while the keyboard is
        // closed.
        forumViewModel.isKeyboardOpen.observe(viewLifecycleOwner) { isopen ->
            handleKeyboardView(isopen)
        }



        requireView().findViewById<CustomImageButton>(R.id.imageButtonForumBack)?.setOnClickListener { v ->
            pushInAnimation(v, requireContext())
            dismiss()
        }

        requireView().findViewById<CustomTextview>(R.id.textViewForumAddAttachment)?.setOnClickListener { v->
            pushInAnimation(v, requireContext())
            listener?.mixpanel(R.string.community_topic_add_attachement_click)
            // The keyboard is hidden first and the chooser is posted after a delay: 500 ms if the
            // keyboard was reported open, otherwise 100 ms. This way the sheet is not laid out
            // while the keyboard is still closing.
            hideKeyboard()
            Handler(Looper.getMainLooper()).postDelayed({
                val forumDialogCompose = ForumBottomDialogCompose.Companion.newInstance(
                    getString(R.string.community_dialogTitle_selectAnOption),
                    true,
                    object :
                        ForumBottomDialogCompose.ForumBottomDialogInteraction {
                        // Maps the picked option code back to an attachment type. Codes other than
                        // CAMERA and FILES are ignored.
                        override fun onItemClicked(optionType: Int) {
                            if (optionType == ForumAttachmentType.CAMERA.code) {
                                imageChooser(ForumAttachmentType.CAMERA)
                            } else if (optionType == ForumAttachmentType.FILES.code) {
                                imageChooser(ForumAttachmentType.FILES)
                            }
                        }
                    })



                // Builds one option per ForumAttachmentType value, labelled by its code, and any
                // value besides CAMERA and FILES gets an empty label. The list is published
                // through the shared forumDialogListData before the dialog is shown.
                val list = ArrayList<ForumBottomDialogData>()
                for (attachmentType in ForumAttachmentType.values()) {
                    list.add(
                        ForumBottomDialogData(

                            attachmentType.code,

                            when (attachmentType.code) {
                                ForumAttachmentType.CAMERA.code -> {
                                    getString(R.string.community_button_takeAPhoto)
                                }
                                ForumAttachmentType.FILES.code -> {
                                    getString(R.string.community_button_pickAphoto)
                                }
                                else -> {
                                    ""
                                }
                            }
                        )
                    )
                }
                forumViewModel.forumDialogListData.value = list
                forumDialogCompose.show(childFragmentManager, "ChooserDialog")
            }, if (forumViewModel.isKeyboardOpen.value == true) 500L else 100L)
        }

        // Focusing the title shows the keyboard toolbar and tints the arrows so that only the down
        // arrow, which moves to the content field, looks active. Losing focus hides the toolbar
        // again.
        requireView().findViewById<CustomEdittext>(R.id.editTextCreatePostTitle).onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    val view =
                        requireView().findViewById<RelativeLayout>(R.id.relativeLayoutBottomView)
                    listener?.mixpanel(R.string.community_topic_add_title_click)
                    view.visibility = (View.VISIBLE)
                    disableUpArrowEnableDownArrow()
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.relativeLayoutBottomView).visibility =
                        (View.INVISIBLE)
                }
            }

        // Restyles the submit button after every title change.
        requireView().findViewById<CustomEdittext>(R.id.editTextCreatePostTitle)
            .afterTextChanged {
                isPostReady()
            }

        // Mirrors the title handler: when content has focus, only the up arrow, which moves back
        // to the title, looks active.
        requireView().findViewById<CustomEdittext>(R.id.editTextCreatePostContent).onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    val view =
                        requireView().findViewById<RelativeLayout>(R.id.relativeLayoutBottomView)
                    listener?.mixpanel(R.string.community_topic_say_smth_here_click)
                    view.visibility = (View.VISIBLE)
                    enableUpArrowDisableDownArrow()
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.relativeLayoutBottomView).visibility =
                        (View.INVISIBLE)
                }
            }

        // This watcher and the afterTextChanged helper below both run on every edit. This one only
        // copies the text into postContent for the margin logic used below Android R.
        requireView().findViewById<TextView>(R.id.editTextCreatePostContent)
            .addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    postContent.value = s.toString()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })

        requireView().findViewById<CustomEdittext>(R.id.editTextCreatePostContent)
            .afterTextChanged {
                isPostReady()
            }

        requireView().findViewById<ImageView>(R.id.imageViewFeedbackClose).setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ic_clear_green
            )
        )

        // In edit mode the fields are prefilled from currentForumPosts, which must already hold
        // the post being edited. If it is null the fields stay empty, but the button and heading
        // still switch to edit wording.
        if (postId != 0) {
            val post = forumViewModel.currentForumPosts.value
            post?.let {
                requireView().findViewById<CustomEdittext>(R.id.editTextCreatePostTitle).setText(post.title)
                requireView().findViewById<CustomEdittext>(R.id.editTextCreatePostContent).setText(post.content)
            }
            listener?.mixpanel(R.string.community_topic_edit_view)
            requireView().findViewById<CustomButton>(R.id.buttonCreatePost).text = getString(R.string.community_button_edit)
            requireView().findViewById<CustomTextview>(R.id.textViewCreateATopic).text = getString(R.string.community_topic_threeDots_editTopic)
            // An image URL equal to the bare forum uploads folder is treated as no attachment.
            // Otherwise the remote image is fetched as a bitmap, written as a file under the app's
            // external Pictures directory, and the file's URI is put into imageUri. As a result,
            // an edit that keeps the picture sends it again as imageUri.
            if (post?.image != null && post.image != "https://app.example/uploads/forum/") {
                requireView().findViewById<FrameLayout>(R.id.frameLayoutAttachmentImage).visibility =
                    View.VISIBLE
                requireView().findViewById<CustomTextview>(R.id.textViewForumAddAttachment).text =
                    getString(R.string.community_button_replaceAttachment)
                getBitmapFromImageUrl(
                    lifecycleScope,
                    post.image,
                    R.color.color_transparent,
                    R.color.color_transparent,
                    false
                ).observe(
                    viewLifecycleOwner
                ) { bitmap ->
                    val uri = convertBitmapIntoURI(
                        requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        bitmap
                    )
                    imageUri.value = uri
                }
            }
            // Runs even when the post has no image, so post?.image may be null here.
            loadImageIntoView(
                requireContext(), requireView().findViewById<ImageView>(R.id.imageViewFeedback), post?.image,
                R.color.color_transparent, R.color.color_transparent, false
            )
        } else {
            listener?.mixpanel(R.string.community_new_topic_view)
        }


        // A null value hides the preview frame and shows the add-attachment link. A non-null value
        // shows the preview, hides the link in create mode and keeps it visible in edit mode,
        // where its text reads as a replace action.
        imageUri.observe(viewLifecycleOwner) { u ->
            if (u == null) {
                requireView().findViewById<ImageView>(R.id.imageViewFeedback).setImageDrawable(null)
                requireView().findViewById<FrameLayout>(R.id.frameLayoutAttachmentImage).visibility =
                    View.GONE
                requireView().findViewById<CustomTextview>(R.id.textViewForumAddAttachment).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.imageViewFeedback).setImageURI(u)
                requireView().findViewById<FrameLayout>(R.id.frameLayoutAttachmentImage).visibility =
                    View.VISIBLE
                requireView().findViewById<CustomTextview>(R.id.textViewForumAddAttachment).visibility =
                    if (postId != 0) View.VISIBLE else View.GONE
            }
        }

        // Clearing imageUri makes its observer hide the preview. The link text is reset because
        // edit mode may have switched it to the replace wording.
        requireView().findViewById<ImageView>(R.id.imageViewFeedbackClose)
            .setOnClickListener { v->
                performHapticFeedback(v,requireContext())
                imageUri.value = null
                requireView().findViewById<CustomTextview>(R.id.textViewForumAddAttachment).text =
                    getString(R.string.community_addAnAttachment)
            }

        // Logs the event, reads both fields and hides the keyboard. If either field is empty it
        // returns without any message, because isPostReady only changes the button's look and
        // never disables it.
        requireView().findViewById<CustomButton>(R.id.buttonCreatePost).setOnClickListener { v ->
            listener?.mixpanel(if(postId!=0) R.string.community_topic_edit_done_button_click else R.string.community_topic_post_button_click)
            val postTitle = requireView().findViewById<CustomEdittext>(R.id.editTextCreatePostTitle).text.toString()
            val postAbout = requireView().findViewById<CustomEdittext>(R.id.editTextCreatePostContent).text.toString()


            hideKeyboardFromView(v)
            if (postTitle.isEmpty() || postAbout.isEmpty()) {
                return@setOnClickListener
            }
            // If the create-post coordinator is not in this layout, the Snackbar falls back to the
            // activity's content view as its parent.
            requireActivity().let {
                    val message: String = getString(R.string.community_toastsSnackbar_posting)
                    val parent =
                        requireView().findViewById<View>(R.id.coordinatorContainerCreatePost)
                            ?: it.findViewById<View>(
                                android.R.id.content
                            )


                    // Inside this block, it is the posting message, not the activity from the
                    // outer let.
                    message.let {

                        // Create the Snackbar
                        val snack = Snackbar.make(parent, "", Snackbar.LENGTH_INDEFINITE)
                        snack.view.setBackgroundColor(
                            ContextCompat.getColor(
                                requireActivity(),
                                R.color.color_transparent
                            )
                        )
                        // Get the Snackbar's layout view
                        val layout =
                            snack.view as Snackbar.SnackbarLayout

                        val snackView: View = View.inflate(requireActivity(), R.layout.layout_custom_snackbar, null)
                        // Hide the icon

                        val snackViewIcon: ImageView =
                            snackView.findViewById(R.id.imageViewSnackChecked)

                        snackViewIcon.visibility = View.GONE
                        val snackViewHeader: CustomTextview =
                            snackView.findViewById(R.id.textViewSnackHeader)
                        snackViewHeader.text = it


                        val snackViewLine = snackView.findViewById<View>(R.id.viewLine)

                        val snackCloseBtn =
                            snackView.findViewById<ImageView>(R.id.imageViewSnackCloseButton)
                        snackViewLine.visibility = View.VISIBLE
                        snackCloseBtn.visibility = View.VISIBLE
                        layout.addView(snackView, 0)

                        snackCloseBtn.setOnClickListener {
                            snack.dismiss()
                        }

                        // Edit path. If editAPost returns null, nothing is observed and no
                        // Snackbar appears.
                        if (postId != 0) {
                            val mutableLiveData =
                                forumViewModel.editAPost(
                                    PreferenceHelper.getAPIKey(requireContext()),
                                    postId, postTitle, postAbout, false,
                                    imageUri.value
                                )
                            mutableLiveData?.observe(viewLifecycleOwner) { createPostResponse ->
                                if (createPostResponse?.isLoading!!) {
                                    // In edit mode the loading state goes through
                                    // displayMessageAndDismiss with the updating text, whereas
                                    // create mode calls show().
                                    snack.displayMessageAndDismiss(
                                        getString(R.string.community_toastsSnackbar_updating),
                                        false,
                                        false
                                    )

                                } else if (createPostResponse.isSuccess) {
                                    listener?.mixpanel(R.string.community_topic_edited_result)
                                    // Stores the returned post as the shared current post and
                                    // raises the refresh flag before closing the dialog.
                                    forumViewModel.currentForumPosts.value = createPostResponse.realmPost
                                    forumViewModel.refreshInAllViewPager.value = true
                                    snack.displayMessageAndDismiss(
                                        getString(R.string.community_toastsSnackbar_yourTopicHasBeenEdited)
                                    )
                                    dismiss()
                                } else {
                                    snack.displayMessageAndDismiss(
                                        getString(R.string.response_error_message),
                                        true
                                    )
                                }
                            }
                        } else {
                            // Create path. A null LiveData is skipped the same way as in the edit
                            // path.
                            val mutableLiveData = forumViewModel.createPost(
                                PreferenceHelper.getAPIKey(requireContext()),
                                postTitle, postAbout, false,
                                imageUri.value
                            )

                            if (mutableLiveData != null) {
                                mutableLiveData.observe(
                                    viewLifecycleOwner
                                ) { createPostResponse ->
                                    if (createPostResponse?.isLoading!!) {
                                        snack.show()
                                    } else if (createPostResponse.isSuccess) {
                                        // onPostCreated fires only here, for new topics, before
                                        // the analytics event and the refresh flag.
                                        listener?.onPostCreated()
                                        listener?.mixpanel(R.string.community_topic_posted_result)
                                        forumViewModel.refreshInAllViewPager.value = true
                                        snack.displayMessageAndDismiss(
                                            getString(R.string.community_toastsSnackbar_yourTopicHasBeenPosted)
                                        )
                                        dismiss()
                                    } else {
                                        snack.displayMessageAndDismiss(
                                            getString(R.string.response_error_message),
                                            true
                                        )
                                        listener?.mixpanel(R.string.community_topic_not_posted_result)
                                    }
                                }
                            }
                        }
                    }

                }

        }
        requireView().findViewById<ImageView>(R.id.keyboardDown).setOnClickListener { v ->
            performHapticFeedback(v,requireContext())
            requireView().findViewById<CustomEdittext>(R.id.editTextCreatePostContent).requestFocus()
        }
        requireView().findViewById<ImageView>(R.id.keyboardUp).setOnClickListener { v ->
            performHapticFeedback(v,requireContext())
            requireView().findViewById<CustomEdittext>(R.id.editTextCreatePostTitle).requestFocus()
        }
        requireView().findViewById<CustomTextview>(R.id.textViewCreatePostDone).setOnClickListener { v->
            performHapticFeedback(v,requireContext())
            hideKeyboard()
        }

        Handler(Looper.getMainLooper()).postDelayed({
            this@CreatePostFragment.view?.findViewById<CustomEdittext>(R.id.editTextCreatePostTitle)?.let { et ->
                et.requestFocus()
                et.post {
                    if (this@CreatePostFragment.view != null) showKeyboard()
                }
            }

        }, 500)
    }

    /**
     * Handles only request codes equal to the CAMERA or FILES code, which are the codes
     * imageChooser passes to requestPermissions. For each denied result it checks whether a
     * rationale should be shown for camera or storage. If neither needs one, a short snackbar asks
     * for the permission. Otherwise a popup offers to retry. An empty grantResults array, which
     * Android delivers when a request is interrupted, leaves grantAllPermissions true, so
     * imageChooser runs again and re-checks the permissions.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == ForumAttachmentType.CAMERA.code || requestCode == ForumAttachmentType.FILES.code) {
            var grantAllPermissions = true
            for (grantResult in grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    grantAllPermissions = false
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) &&
                        !shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) ) {

                        AppUtil.showCustomSnackBar(
                            requireActivity(),
                            getString(R.string.community_toastsSnackbar_permissionNeeded),
                            1500, false, false,
                            requireView().findViewById(R.id.containerCommentSectionCoordinatorLayout)
                        )
                    } else {
                        val blockPopupFragment: BlockPopupFragment = BlockPopupFragment.Companion.newInstance(
                            getString(R.string.community_dialog_important),
                            getString(R.string.community_dialog_cameraAndFileReadPermission),
                            getString(R.string.community_dialogButton_grantPermission),
                            null,
                            object :
                                BlockPopupFragment.BlockPopupFragmentAdapter() {
                                override fun onButtonOne(dialogFragment: BlockPopupFragment) {
                                    dialogFragment.dismiss()
                                    // Retrying goes back through imageChooser, which checks and
                                    // requests the permissions again. Any code other than CAMERA
                                    // maps to FILES.
                                    imageChooser(
                                        if (requestCode == ForumAttachmentType.CAMERA.code) ForumAttachmentType.CAMERA
                                        else if (requestCode == ForumAttachmentType.FILES.code) ForumAttachmentType.FILES
                                        else ForumAttachmentType.FILES
                                    )
                                }

                                override fun onButtonTwo(dialogFragment: BlockPopupFragment) {
                                    dialogFragment.dismiss()
                                }

                                override fun onExitButton() {

                                }

                            })
                        blockPopupFragment.show(getParentFragmentManager(), "PermissionDialog")

                    }
                }
            }
            // Runs only when no result was denied, and reopens the chooser that triggered the
            // request.
            if (grantAllPermissions) {
                imageChooser(
                    if (requestCode == ForumAttachmentType.CAMERA.code) ForumAttachmentType.CAMERA
                    else if (requestCode == ForumAttachmentType.FILES.code) ForumAttachmentType.FILES
                    else ForumAttachmentType.FILES
                )
            }
        }
    }

    /**
     * Required by SnackBarInteraction. No action is taken here.
     */
    override fun onActionClicked(view: View) {

    }

    /**
     * Keeps the toolbar in sync with the keyboard state reported through the shared ViewModel.
     */
    private fun handleKeyboardView(keyboardOpen:Boolean){
        requireView().findViewById<RelativeLayout>(R.id.relativeLayoutBottomView).visibility =
            if (keyboardOpen) View.VISIBLE else View.INVISIBLE

    }

    /**
     * SOFT_INPUT_ADJUST_NOTHING stops the window from resizing or panning for the keyboard, so the
     * attachment bar and the content margin are moved by hand instead.
     */
    private fun controlKeyboard(dialog: Dialog?){
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        // On Android R and newer, the window draws behind system bars so the IME insets reach the
        // view and can be animated. The !! requires the dialog and its window to exist at this
        // point.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(dialog?.window!!, false)

            // Follow the keyboard animation with the attachment bar
            view?.setWindowInsetsAnimationCallback(object : WindowInsetsAnimation.Callback(WindowInsetsAnimation.Callback.DISPATCH_MODE_STOP) {
                var startBottom: Int = 0
                var endBottom: Int = 0
                var animation: WindowInsetsAnimation? = null
                override fun onStart(animation: WindowInsetsAnimation, bounds: WindowInsetsAnimation.Bounds): WindowInsetsAnimation.Bounds {
                    this.animation = animation
                    this.startBottom = bounds.lowerBound.bottom
                    this.endBottom = bounds.upperBound.bottom
                    val textView = view?.findViewById<ConstraintLayout>(R.id.attachmentContainerForCreatePost)

                    // before the animation starts lets set the views starting translationY so it can
                    // animate to the end position
                    textView?.translationY = (startBottom - endBottom).toFloat()
                    return bounds
                }

                override fun onProgress(insets: WindowInsets, runningAnimations: List<WindowInsetsAnimation>): WindowInsets {
                    // Get our current ime insets so we know the height of the keyboard, 0 if closed
                    val typeInsetsBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom

                    // Each frame passes the current IME bottom inset minus toDp(20) to
                    // controlMargins. If toDp(20) were 50 and the inset 800, the bar would move up
                    // 750 px and the content margin would become 750. With the keyboard closed the
                    // inset is 0, so the value is negative and the bar sits slightly lower.
                    controlMargins(typeInsetsBottom-toDp(20))


                    return insets
                }
            })
        } else {
            // Below Android R, each height report updates the shared keyboard height and sets the
            // open flag when the height is above 0, which the observer in onViewCreated turns into
            // toolbar visibility. It then repositions the bar.
            val keyboardHeightListener = object : KeyboardHeightProvider.KeyboardHeightListener {
                override fun onKeyboardHeightChanged(height: Int, landscape: Boolean) {

                    forumViewModel.keyboardHeight.value = height
                    forumViewModel.isKeyboardOpen.value = height > 0
                    controlMargins(height)
                }
            }

            keyboardHeightProvider = KeyboardHeightProvider(
                requireContext(),
                requireActivity().windowManager,
                dialog?.window?.decorView,
                keyboardHeightListener
            )
        }

    }

    /**
     * Moves the attachment bar up by height pixels and gives the content field an equal bottom
     * margin, so its text ends above the bar. Below Android R the margin is set inside a
     * postContent observer, so it is applied only while the content text is non-empty, using the
     * height captured by that call.
     */
    private fun controlMargins(height: Int){
        requireView().findViewById<ConstraintLayout>(R.id.attachmentContainerForCreatePost).translationY = -height.toFloat()

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            postContent.observe(viewLifecycleOwner) { post ->
                if (post.isNotEmpty()) {
                    val postContent = requireView().findViewById<View>(R.id.editTextCreatePostContent)
                    val params = postContent.layoutParams as ConstraintLayout.LayoutParams
                    params.bottomMargin = height
                    postContent.layoutParams = params
                }
            }
        }else{
            val postContent = requireView().findViewById<View>(R.id.editTextCreatePostContent)
            val params = postContent.layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = height
            postContent.layoutParams = params
        }
    }

    /**
     * Only changes the button's look: the teal gradient with white text when both fields have
     * text, otherwise grey. The click handler checks for emptiness on its own.
     */
    private fun isPostReady(){
        if(requireView().findViewById<CustomEdittext>(R.id.editTextCreatePostTitle).text?.isNotEmpty() == true &&
            requireView().findViewById<CustomEdittext>(R.id.editTextCreatePostContent).text?.isNotEmpty() == true
        ){
            requireView().findViewById<CustomButton>(R.id.buttonCreatePost).setBackgroundResource(R.drawable.button_gradient_teal_sea)
            requireView().findViewById<CustomButton>(R.id.buttonCreatePost).setTextColor(ContextCompat.getColor(requireActivity(),R.color.color_white))
        }else{
            requireView().findViewById<CustomButton>(R.id.buttonCreatePost).setBackgroundResource(R.drawable.curve_drawable_gray_light)
            requireView().findViewById<CustomButton>(R.id.buttonCreatePost).setTextColor(ContextCompat.getColor(requireActivity(),R.color.color_gray_light_2))
        }
    }

    /**
     * Shown while the title has focus: the up arrow is inactive and the down arrow, which focuses
     * the content field, is active.
     */
    private fun disableUpArrowEnableDownArrow(){
        requireView().findViewById<ImageView>(R.id.keyboardUp).setTint(R.color.arrow_inactive)
        requireView().findViewById<ImageView>(R.id.keyboardDown).setTint(R.color.arrow_active)
    }

    /**
     * The reverse of disableUpArrowEnableDownArrow, used while the content field has focus.
     */
    private fun enableUpArrowDisableDownArrow(){
        requireView().findViewById<ImageView>(R.id.keyboardUp).setTint(R.color.arrow_active)
        requireView().findViewById<ImageView>(R.id.keyboardDown).setTint(R.color.arrow_inactive)
    }

    /**
     * Resolves the colour against the view's own context and applies it as a single-colour tint
     * for every state.
     */
    fun ImageView.setTint(@ColorRes colorRes:Int){
        ImageViewCompat.setImageTintList(this,ColorStateList.valueOf(ContextCompat.getColor(context,colorRes)))
    }

    /**
     * Hides the toolbar right away rather than waiting for the keyboard callbacks to report the
     * close.
     */
    fun hideKeyboard() {
        val imm = requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // The window token is taken from the post content field
        val view = requireView().findViewById<CustomEdittext>(R.id.editTextCreatePostContent)
        // The token identifies the dialog window that holds the content field, so the keyboard
        // closes whichever field has focus.
        imm.hideSoftInputFromWindow(view.windowToken, 0)

        requireView().findViewById<RelativeLayout>(R.id.relativeLayoutBottomView).visibility = View.INVISIBLE
    }

    fun showKeyboard(){
        // show keyboard
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        requireView().findViewById<RelativeLayout>(R.id.relativeLayoutBottomView).visibility = View.VISIBLE
    }

    /**
     * Destination for the camera photo. It is set in imageChooser just before the capture intent
     * starts and read in onActivityResult when the capture succeeds.
     */
    private var cameraImageUri: Uri? = null

    fun getCameraImageUri(): Uri? {
        return cameraImageUri
    }

    fun setCameraImageUri(cameraImageUri: Uri?) {
        this.cameraImageUri = cameraImageUri
    }

    /**
     * The attachment type's code doubles as the request code for both permissions and activity
     * results. That is how onRequestPermissionsResult and onActivityResult tell the camera and
     * file flows apart. After requesting permissions the method returns, and it is entered again
     * from the permission callback.
     */
    fun imageChooser(attachmentType: ForumAttachmentType) {
        // Both permissions are required for the camera; picking a file needs none.
        if (attachmentType != ForumAttachmentType.FILES && (ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_DENIED
            || ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_DENIED)
        ) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                attachmentType.code
            )
            return;
        }
        if (attachmentType == ForumAttachmentType.FILES) {
            val takeFile = Intent()
            takeFile.setType("image/*");
            takeFile.setAction(Intent.ACTION_GET_CONTENT);
            this@CreatePostFragment.startActivityForResult(takeFile, attachmentType.code);
        } else if (attachmentType == ForumAttachmentType.CAMERA) {
            // A new empty temporary .jpg is created in the cache directory and exposed through the
            // FileProvider authority. The capture app writes the photo into it, and the write
            // grant flag gives that app access.
            setCameraImageUri(

                FileProvider.getUriForFile(
                    requireActivity().applicationContext,
                    "com.mellatro.ivf.provider",
                    File.createTempFile("temp", ".jpg", requireActivity().cacheDir)
                )
            )
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraImageUri());
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                this@CreatePostFragment.startActivityForResult(
                    takePictureIntent,
                    attachmentType.code
                );
            } catch (e: ActivityNotFoundException) {
                AppUtil.showCustomSnackBar(
                    requireActivity(), e.message, 1500, false, false,
                    requireView().findViewById(R.id.containerCommentSectionCoordinatorLayout)
                )
            }
        }
    }

    /**
     * Cancelled or failed results leave imageUri unchanged, so an earlier attachment stays.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ForumAttachmentType.CAMERA.code && resultCode == Activity.RESULT_OK) {
            imageUri.value = (getCameraImageUri())
        } else if (requestCode == ForumAttachmentType.FILES.code && resultCode == Activity.RESULT_OK) {
            // A file result with no data Intent or no URI sets imageUri to null, which clears the
            // preview.
            val uri = data?.getData()
            imageUri.value = ((uri))
        }
    }


    fun doSomething() {
        Toast.makeText(requireContext(), "KeyDown pressed", Toast.LENGTH_SHORT).show()
    }

    /**
     * Starts keyboard height tracking while the fragment is visible. This only happens below
     * Android R, where the provider exists.
     */
    override fun onResume() {
        super.onResume()
        keyboardHeightProvider?.start()
    }

    override fun onPause() {
        super.onPause()
        // Stops the provider while paused, pairing with start in onResume.
        keyboardHeightProvider?.dismiss()
    }

}
