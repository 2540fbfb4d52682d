/*
 * Shows the stored user's community profile (name, avatar or initials, a QR button hidden from
 * followers, two topic tabs) and lets the user replace the profile picture. The camera icon
 * publishes chooser rows through forumViewModel and opens a dialog whose callback calls
 * imageChooser. imageChooser starts the gallery or camera with the attachment type's code as
 * request code, or requests permissions, and onRequestPermissionsResult calls it again once they
 * are granted. onActivityResult reads the chosen Uri, uploads it through the activity-scoped
 * ForumViewModel and, on success, saves the returned user and loads its image. QR, edit and
 * settings taps go to the listener set in onAttach.
 */
package com.mellatro.ivf.ui.forum.fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.forum.data.ForumBottomDialogData
import com.mellatro.ivf.ui.forum.enums.ForumAttachmentType
import com.mellatro.ivf.ui.forum.enums.TopicType
import com.mellatro.ivf.ui.forum.fragments.dialogs.BlockPopupFragment
import com.mellatro.ivf.ui.forum.fragments.dialogs.ForumBottomDialogCompose
import com.mellatro.ivf.ui.forum.utils.ForumUtils
import com.mellatro.ivf.ui.forum.viemodels.ForumViewModel
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.BottomNavAnimationUtils
import com.mellatro.ivf.ui.utils.FileUtils
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.USER_TYPE
import com.mellatro.ivf.ui.view.CustomImageButton
import com.mellatro.ivf.ui.view.CustomTextview
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.transition.MaterialContainerTransform
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.io.InputStream

private const val ARG_PARAM1 = "param1"
private  const val ARG_PARAM2 = "param2"

class CommunityProfileFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Set in onAttach only when the host is MainActivity. Every tap handler calls it with ?., so
     * taps do nothing while it is null.
     */
    private var listener: OnCommunityProfileInteraction? = null
    /**
     * Set by imageChooser before the camera starts and read back by onActivityResult for CAMERA
     * results, because the capture intent writes into this Uri instead of returning one.
     */
    var cameraImageUri: Uri? = null
    /**
     * Holds the image Uri to upload. onActivityResult assigns it only for RESULT_OK results of the
     * CAMERA or FILES request codes.
     */
    private var imageUri = MutableLiveData<Uri?>()
    /**
     * Scoped to the activity, so the chooser rows and the upload use the same ForumViewModel
     * instance as the topic list fragments.
     */
    val forumViewModel: ForumViewModel by activityViewModels()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Container transform for the shared-element entry: 500 ms long, drawn inside
        // forumContainer, with a white scrim and white container colors.
        sharedElementEnterTransition = MaterialContainerTransform().apply {
            drawingViewId = R.id.forumContainer
            duration = 500
            scrimColor = Color.WHITE
            setAllContainerColors(ContextCompat.getColor(requireContext(), R.color.color_white))

        }
        // Arguments are optional. Without them both params stay null.
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_community_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The entry transition waits until the view is about to draw, so the shared element has a
        // laid-out target when the animation starts.
        postponeEnterTransition()
        view.doOnPreDraw {
            startPostponedEnterTransition()
        }
        (requireActivity() as MainActivity).mixpanel.track(getString(R.string.community_profile_view))

        // Hides the bottom navigation while this profile screen is shown.
        BottomNavAnimationUtils((requireActivity() as MainActivity)).manuallyHideBottomNav()
        requireView().findViewById<CustomImageButton>(R.id.imageButtonCommunityProfileBack)
            .setOnClickListener {
                AppUtil.pushInAnimation(it, requireContext())
                findNavController().popBackStack()
            }

        // The name and user type are read from stored preferences, not from the view model. For
        // followers the QR button is INVISIBLE, so it still takes its layout space.
        requireView().findViewById<CustomTextview>(R.id.textViewProfileName).text =
            PreferenceHelper.getUser(requireContext()).name
        (requireView().findViewById<ImageView>(R.id.imageViewQr)).visibility =
            if (PreferenceHelper.getUser(requireContext()).userType == USER_TYPE.FOLLOWER.userType) View.INVISIBLE else View.VISIBLE

        (requireView().findViewById<ImageView>(R.id.imageViewQr)).setOnClickListener {
            // Track an event with Mixpanel.
            val mixpanel: MixpanelAPI = (requireActivity() as MainActivity).mixpanel
            mixpanel.track(getString(R.string.community_profile_qr_button_click))
            AppUtil.pushInAnimation(it, requireContext())
            // Handled by the host through the listener. Nothing happens when onAttach found no
            // MainActivity.
            listener?.onTapFollowCodeSettings()
        }

        requireView().findViewById<CustomTextview>(R.id.buttonEditProfile).setOnClickListener {
            // Track an event with Mixpanel.
            val mixpanel: MixpanelAPI = (requireActivity() as MainActivity).mixpanel
            mixpanel.track(getString(R.string.community_profile_edit_click))
            AppUtil.pushInAnimation(it, requireContext())
            listener?.onTapPersonalInfo()
        }

        val imageUrlUser =
            PreferenceHelper.getUser(requireContext()).image
        val name = PreferenceHelper.getUser(requireContext()).name
        // The helper receives both the picture view and the initials view. The upload success path
        // later hides the initials view once a new picture has loaded.
        ForumUtils.getInitialProfilePicture(
            requireContext(),
            name,
            imageUrlUser,
            requireView().findViewById(R.id.imageViewProfilePic),
            requireView().findViewById(R.id.textViewUserInitialsProfile),
            R.color.colorSea
        )

        requireView().findViewById<ImageView>(R.id.imageViewCameraProfile).setOnClickListener {
            // Track an event with Mixpanel.
            val mixpanel: MixpanelAPI = (requireActivity() as MainActivity).mixpanel
            mixpanel.track(getString(R.string.community_profile_camera_button_click))
            AppUtil.pushInAnimation(it, requireContext())
            // The dialog callback maps the clicked code back to CAMERA or FILES. Any other code is
            // ignored.
            val forumDialog: ForumBottomDialogCompose =
                ForumBottomDialogCompose.newInstance(getString(R.string.community_dialogTitle_selectAnOption),
                    true,
                    object : ForumBottomDialogCompose.ForumBottomDialogInteraction {
                        override fun onItemClicked(code: Int) {
                            if (code == ForumAttachmentType.CAMERA.code) {
                                imageChooser(ForumAttachmentType.CAMERA)
                            } else if (code == ForumAttachmentType.FILES.code) {
                                imageChooser(ForumAttachmentType.FILES)
                            }
                        }
                    })
            // Builds one row per ForumAttachmentType value, keyed by its code. A type other than
            // CAMERA or FILES would get an empty label.
            val list = arrayListOf<ForumBottomDialogData>()
            for (enum in ForumAttachmentType.values()) {
                val element = ForumBottomDialogData(enum.code, when (enum.code) {
                    ForumAttachmentType.CAMERA.code -> {
                        getString(R.string.community_button_takeAPhoto)
                    }
                    ForumAttachmentType.FILES.code -> {
                        getString(R.string.community_button_pickAphoto)
                    }
                    else -> {
                        ""
                    }
                })
                list.add(element)
            }
            // The rows are published through the shared view model rather than passed to
            // newInstance, and they are set before the dialog is shown.
            forumViewModel.forumDialogListData.value = list
            // Shown on the child fragment manager under the tag "ChooserDialog".
            forumDialog.show(childFragmentManager, "ChooserDialog")
        }

        requireView().findViewById<CustomImageButton>(R.id.imageButtonCommunityProfileSettings)
            .setOnClickListener {
                // Track an event with Mixpanel.
                val mixpanel: MixpanelAPI = (requireActivity() as MainActivity).mixpanel
                mixpanel.track(getString(R.string.community_profile_settings_click))
                AppUtil.pushInAnimation(it, requireContext())
                listener?.onSettingsTap()
            }
        // Two fixed pages: position 0 is MyTopic and position 1 is SavedTopic. The tab labels
        // below depend on this order.
        requireView().findViewById<ViewPager2>(R.id.viewPagerProfile).adapter =
            ProfileViewPagerAdapter(this)

        // The mediator labels tabs by adapter position, so the positions in the when must match
        // the adapter's fragmentList order.
        TabLayoutMediator(requireView().findViewById(R.id.tabsProfile),
            requireView().findViewById(R.id.viewPagerProfile)) { tab, position ->
            when (position) {
                0 -> {
                    tab.text = getString(R.string.community_profile_nav_myTopics)
                    // Track an event with Mixpanel.
                    val mixpanel: MixpanelAPI = (requireActivity() as MainActivity).mixpanel
                    mixpanel.track(getString(R.string.community_profile_nav_my_topics_click))

                }
                1 -> {
                    tab.text = getString(R.string.community_profile_nav_savedTopics)
                    // Track an event with Mixpanel.
                    val mixpanel: MixpanelAPI = (requireActivity() as MainActivity).mixpanel
                    mixpanel.track(getString(R.string.community_profile_nav_saved_topics_click))

                }
            }
        }.attach()

    }


    /**
     * The request code is type.code. onActivityResult and onRequestPermissionsResult use it to
     * tell camera results from gallery results.
     */
    fun imageChooser(type: ForumAttachmentType) {
        // The gallery needs no permission. Both CAMERA and READ_EXTERNAL_STORAGE must be not
        // denied before the camera opens. The check compares against PERMISSION_DENIED rather
        // than PERMISSION_GRANTED.
        if (type == ForumAttachmentType.FILES || ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED
        ) {

            if (type == ForumAttachmentType.FILES) {
                val galleryIntent = Intent()
                galleryIntent.type = "image/*"
                galleryIntent.action = Intent.ACTION_GET_CONTENT
                startActivityForResult(galleryIntent, type.code)
            } else if (type == ForumAttachmentType.CAMERA) {
                // Each camera launch creates a fresh temp .jpg in the cache directory and exposes
                // it through the app's FileProvider authority. The camera app writes the photo
                // into that file.
                cameraImageUri = FileProvider.getUriForFile(
                    requireActivity().applicationContext,
                    "com.mellatro.ivf.provider",
                    File.createTempFile("temp", ".jpg", requireActivity().cacheDir)
                )

                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                    putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
                    // The write grant lets the camera app write to the provider Uri, which it
                    // could not do otherwise.
                    addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                }
                startActivityForResult(
                    intent,
                    type.code
                )
            }
        } else {
            // Both permissions are requested together even if only one is missing. The result
            // comes back under the same type.code.
            requestPermissions(arrayOf(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE),
                type.code)
        }
    }


    /**
     * Walks the camera ids in order and returns the first one whose LENS_FACING is front, or null
     * if there is none. Errors from the camera service propagate as CameraAccessException.
     */
    @Throws(CameraAccessException::class)
    fun getFrontFacingCameraId(cManager: CameraManager): String? {
        for (cameraId in cManager.cameraIdList) {
            val characteristics = cManager.getCameraCharacteristics(cameraId)
            val cOrientation: Int? = characteristics.get(CameraCharacteristics.LENS_FACING)
            if (cOrientation == CameraCharacteristics.LENS_FACING_FRONT) return cameraId
        }
        return null
    }


    /**
     * Resolves which image to use, reads it into a request body and uploads it when both the body
     * and a file name exist. Otherwise it shows the failure snackbar.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        var mediaType: MediaType? = null
        var image: RequestBody? = null
        var fileName: String? = ""

        if (requestCode == ForumAttachmentType.CAMERA.code && resultCode == Activity.RESULT_OK) {
            // Camera results carry no Uri, so the one created in imageChooser is used.
            imageUri.value = cameraImageUri
        } else if (requestCode == ForumAttachmentType.FILES.code && resultCode == Activity.RESULT_OK) {
            // Gallery results return the picked Uri in data. A null intent stores null.
            imageUri.value = data?.data
        }

        if (imageUri.value != null) {
            val inputSteam: InputStream? = requireContext().contentResolver?.openInputStream(
                imageUri.value!!)
            mediaType = "image/*".toMediaTypeOrNull()
            image = inputSteam?.readBytes()!!.toRequestBody(mediaType)
            // The file name is nullable. A null name sends control to the failure branch below.
            fileName = FileUtils.getFileName(requireContext(), imageUri.value!!)
        }

        if (image != null && fileName != null) {
            // uploadProfilePicture returns nullable LiveData. If it is null, nothing is observed
            // and no feedback is shown.
            forumViewModel.uploadProfilePicture(
                PreferenceHelper.getAPIKey(requireContext()), image!!,
                fileName!!)
                ?.observe(viewLifecycleOwner) {
                    // Each emission is loading, success or failure. The loading dialog opened here
                    // is closed by a Picasso callback or by the failure branch.
                    if (it.isLoading) {
                        AppUtil.showLoadingDialog(requireActivity())
                    } else if (it.isSuccess) {
                        try {
                            it.serverResponseData?.let { userData ->
                                PreferenceHelper.setUser(requireContext(), userData)
                                Picasso.get().load(userData.image).into(
                                    requireView().findViewById<ImageView>(R.id.imageViewProfilePic),
                                    object : Callback {
                                        override fun onSuccess() {
                                            // The initials view is hidden only after the new
                                            // picture has actually loaded into the avatar.
                                            AppUtil.closeLoadingDialog(requireActivity())
                                            requireView().findViewById<CustomTextview>(R.id.textViewUserInitialsProfile).visibility =
                                                View.GONE
                                            AppUtil.showCustomSnackBar(requireActivity(),
                                                getString(R.string.community_toastsSnackbar_ProfilepicUploaded),
                                                2000L,
                                                false,
                                                true,
                                                null)
                                        }

                                        override fun onError(e: Exception?) {
                                            AppUtil.showCustomSnackBar(requireActivity(),
                                                getString(R.string.community_toastsSnackbar_ProfilepicFailed),
                                                2000L,
                                                false,
                                                true,
                                                null)
                                            AppUtil.closeLoadingDialog(requireActivity())
                                        }

                                    })
                            }
                        } catch (e: ClassCastException) {
                            e.printStackTrace()
                        }
                    } else {
                        // Neither loading nor success counts as failure: the snackbar is shown,
                        // the message is logged and the loading dialog is closed.
                        AppUtil.showCustomSnackBar(requireActivity(),
                            getString(R.string.community_toastsSnackbar_ProfilepicFailed),
                            2000L,
                            false,
                            true,
                            null)
                        Log.i(getString(R.string.community_toastsSnackbar_ProfilepicFailed))
                        AppUtil.closeLoadingDialog(requireActivity())
                    }
                }
        } else {
            // Nothing to upload, so report the failure.
            AppUtil.showCustomSnackBar(requireActivity(),
                getString(R.string.community_toastsSnackbar_ProfilepicFailed),
                2000L,
                false,
                true,
                null)
            Log.i(getString(R.string.community_toastsSnackbar_ProfilepicFailed))
            AppUtil.closeLoadingDialog(requireActivity())
        }
    }

    /**
     * Casts MainActivity.forumListeners to the interface. The cast throws ClassCastException if
     * that object does not implement it, and any other host leaves listener null.
     */
    override fun onAttach(context: Context) {
        if (context is MainActivity) {
            listener = context.forumListeners as OnCommunityProfileInteraction
        }
        super.onAttach(context)
    }

    /**
     * Reacts only to the two attachment request codes. The loop stops at the first result that is
     * not granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == ForumAttachmentType.CAMERA.code || requestCode == ForumAttachmentType.FILES.code) {
            var isAllPermissionGranted = true
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    // Show snackbar or block dialog
                    /*
                     * If shouldShowRequestPermissionRationale returns true, explain the need in a block dialog;
                     * otherwise the permission has been disabled, so only show a snackbar.
                     * */
                    if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) || shouldShowRequestPermissionRationale(
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    ) {
                        // When a rationale can be shown, a block dialog explains the need. Its
                        // button calls imageChooser again, which requests the permissions again.
                        val blockTitle =
                            getString(R.string.community_dialog_important)
                        val blockMessage =
                            getString(R.string.community_dialog_cameraAndFileReadPermission)
                        val blockButton =
                            getString(R.string.community_dialogButton_grantPermission)
                        BlockPopupFragment.newInstance(blockTitle,
                            blockMessage,
                            blockButton,
                            null,
                            object : BlockPopupFragment.BlockPopupFragmentAdapter() {

                                override fun onButtonOne(dialogFragment: BlockPopupFragment) {
                                    dialogFragment.dismiss()
                                    // The outer check limits requestCode to CAMERA or FILES, so
                                    // each maps back to its own type.
                                    imageChooser(if (requestCode == ForumAttachmentType.CAMERA.code)
                                        ForumAttachmentType.CAMERA
                                    else if (requestCode == ForumAttachmentType.FILES.code)
                                        ForumAttachmentType.FILES
                                    else
                                        ForumAttachmentType.FILES)
                                }

                                override fun onButtonTwo(dialogFragment: BlockPopupFragment) {
                                    dialogFragment.dismiss()
                                }

                                override fun onExitButton() {
                                }

                            }).show(parentFragmentManager, "PermissionDialog")

                    } else {
                        AppUtil.showCustomSnackBar(requireActivity(),
                            getString(R.string.community_toastsSnackbar_permissionNeeded),
                            1500L,
                            false,
                            false,
                            requireView().findViewById(R.id.containerCommentSectionCoordinatorLayout))

                    }
                    // One refusal is enough. Breaking here means only one dialog or snackbar
                    // appears.
                    isAllPermissionGranted = false
                    break
                }
            }
            // An empty grantResults, which Android delivers when the request is interrupted, also
            // reaches this branch. imageChooser then checks the permissions itself and requests
            // them again if they are missing.
            if (isAllPermissionGranted) {
                imageChooser(if (requestCode == ForumAttachmentType.CAMERA.code)
                    ForumAttachmentType.CAMERA
                else if (requestCode == ForumAttachmentType.FILES.code)
                    ForumAttachmentType.FILES
                else
                    ForumAttachmentType.FILES)
            }

        }
    }


    /**
     * Both topic fragments are created once, with the adapter, and createFragment returns those
     * same instances. getItem first looks for the fragment that FragmentStateAdapter has already
     * added to childFragmentManager under its "f" plus item-id tag.
     */
    inner class ProfileViewPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        val fragmentList: Array<CommunityProfileTopicFragmentV2> =
            arrayOf(
                CommunityProfileTopicFragmentV2.newInstance(TopicType.MyTopic),
                CommunityProfileTopicFragmentV2.newInstance(TopicType.SavedTopic)
            )

        override fun getItemCount(): Int {
            return fragmentList.count()
        }

        override fun createFragment(position: Int): Fragment {
            return fragmentList[position]
        }

        fun getItem(position: Int): Fragment {
            childFragmentManager.findFragmentByTag("f${getItemId(position)}")?.let { return it }
            return fragmentList[position]
        }
    }

    /**
     * Implemented by the host's forumListeners object, which onAttach casts to this type.
     */
    interface OnCommunityProfileInteraction {
        fun onTapFollowCodeSettings()
        fun onSettingsTap()
        fun onTapPersonalInfo()
    }


    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment CommunityProfileFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            CommunityProfileFragment().apply {
                // Stores both strings under the same keys that onCreate reads back.
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
