/*
 * Shows a "more" screen with navigation cards, a grid of upcoming features, and a feedback form
 * that files a Zendesk support request with optional image attachments. The host activity gets
 * navigation and result events through OnFragmentInteraction, which is bound in onAttach. Picked
 * images go from the picture dialog through permission checks and the gallery or camera intents
 * into onActivityResult, which fills imageFileUriList and filteredImageUris. On send,
 * uploadAttachment uploads each filtered URI and passes the collected upload responses to
 * createTicket. The send button is enabled only while both the message and email fields hold text,
 * and this is rechecked on every edit.
 */
package com.mellatro.ivf.ui.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.adapter.ComingSoonAdapter
import com.mellatro.ivf.ui.adapter.ImagesGridAdapter
import com.mellatro.ivf.ui.model.ComingSoon
import com.mellatro.ivf.ui.repository.ComingSoonRepository
import com.mellatro.ivf.ui.repository.ComingSoonResponseEvent
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.FeatureName
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.UserServices
import com.mellatro.ivf.ui.viewmodel.ComingSoonViewModel
import com.google.android.material.snackbar.Snackbar
import com.zendesk.service.ErrorResponse
import com.zendesk.service.ZendeskCallback

import io.realm.Realm

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_more_section.view.*

import org.json.JSONObject

import zendesk.core.AnonymousIdentity
import zendesk.core.Zendesk
import zendesk.support.CreateRequest
import zendesk.support.CustomField
import zendesk.support.Request
import zendesk.support.Support
import zendesk.support.UploadProvider
import zendesk.support.UploadResponse

class MoreNavFragment : Fragment() {

    /**
     * Set in onAttach only when the host context implements OnFragmentInteraction; otherwise it
     * stays null and every listener?. call in this fragment does nothing.
     */
    var listener: MoreNavFragment.OnFragmentInteraction? = null
    /**
     * Custom Zendesk tags. createTicket uses them only when this list is non-empty and otherwise
     * builds default tags.
     */
    private var tag = ArrayList<String>()

    /**
     * Used both as the startActivityForResult code for the gallery pick and as the permission
     * request code for the gallery permissions, so onActivityResult and onRequestPermissionsResult
     * both branch on it.
     */
    val RESULT_LOAD_IMAGE = 1
    /**
     * Used both as the camera intent's request code and as the permission request code for the
     * camera permissions.
     */
    val RESULT_LOAD_IMAGE_FROM_CAMERA = 2
    /**
     * The last file resolved for an attachment. uploadAttachment overwrites it once per URI, and
     * the camera branch of onActivityResult also sets it.
     */
    var imageFile: File? = null
    var file: File? = null
    /**
     * The URIs that are actually uploaded on send. For gallery picks it is rebuilt from
     * imageFileUriList by the size filter; camera captures are appended directly.
     */
    var filteredImageUris: ArrayList<Uri> = ArrayList<Uri>()
    /**
     * Every image URI picked so far. It grows across repeated gallery and camera picks and is
     * cleared only after a ticket is created.
     */
    var imageFileUriList: ArrayList<Uri> = ArrayList<Uri>()
    /**
     * Holds the content resolver's MIME type for the URI uploadAttachment is currently handling.
     * It is passed to the upload call.
     */
    var mimeType: String? = null
    /**
     * The MediaStore URI of the last camera capture inserted in onActivityResult.
     */
    var selectedImageUri: Uri? = null

    /**
     * Binds the listener before the fragment is otherwise attached. A host that does not implement
     * the interface leaves listener null.
     */
    override fun onAttach(context: Context) {
        if (context is MoreNavFragment.OnFragmentInteraction) {
            listener = context
        }
        super.onAttach(context)
    }

    /**
     * Callbacks the host activity implements to navigate away from this screen or to react to a
     * feedback ticket being created.
     */
    interface OnFragmentInteraction {
        fun onFeedBackSentSuccessfully()
        fun redirectToPaywall()
        fun onBackButtonPressed()
        fun onFAQClicked()
        fun onWaitingRoomClicked()
        fun onSettingsClicked()
        fun onFeatureClicked(item: ComingSoon)
        fun goToFeatureDetail(featureName: String)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Tints the status bar ice blue. comingSoonHideUnHide uses the same color for the feedback
        // card when the coming-soon section is hidden.
        AppUtil.changeStatusBarColor(requireActivity(), true, R.color.colorIceBlue)
        return inflater.inflate(R.layout.fragment_more_section, container, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as MainActivity).mixpanel!!.track(resources.getString(R.string.more_home_view))

        // The FAQ lock icon shows under the same UserServices.showNoSubLayout condition that the
        // FAQ card's click handler uses to choose its destination.
        handleLockIconVisibility()

        // The text watchers are registered before the email field is prefilled, so the setText
        // below triggers checkFieldsForValidation again. The direct call also sets the button
        // state when the email is not prefilled.
        validateInputFields()
        checkFieldsForValidation()
        // The stored user email is prefilled only when AppUtil.isValidEmail accepts it; otherwise
        // the field is left as the layout defines it.
        if (AppUtil.isValidEmail(PreferenceHelper.getUser(requireContext()).email.toString())) {
            requireView().editTextEmail.setText(
                PreferenceHelper.getUser(requireContext()).email.toString(),
                TextView.BufferType.EDITABLE
            )
        }


        requireView().imageViewMoreBack.setOnClickListener {
            AppUtil.pushInAnimation(it, requireContext())
            listener?.onBackButtonPressed()
        }

        requireView().imageViewSettings.setOnClickListener {
            (activity as MainActivity).mixpanel!!.track(resources.getString(R.string.more_settings_click))
            AppUtil.pushInAnimation(it, requireContext())
            listener?.onSettingsClicked()//redirect to settings screen.
        }

        // Every view referenced by the attachment Group opens the gallery/camera chooser, using
        // the setAllOnClickListener extension defined below.
        requireView().groupAddAttachmentMore.setAllOnClickListener {
            AppUtil.performHapticFeedback(it, requireContext())
            showPictureDialog()


        }


        requireView().editTextMessage.imeOptions = EditorInfo.IME_ACTION_DONE
        requireView().editTextMessage.setRawInputType(InputType.TYPE_CLASS_TEXT)
        requireView().editTextMessage.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
        // Stops the parent from intercepting touches while the message box is touched, so the
        // EditText can scroll its own text. Interception is handed back only when both action and
        // actionMasked have bit value 1 (ACTION_UP) set. ACTION_DOWN (0) and ACTION_MOVE (2) leave
        // it disallowed. Returning false lets the EditText still handle the event.
        requireView().editTextMessage.setOnTouchListener(OnTouchListener { v, event ->
            // Sets touch flag to keep listening for events causing a scroll
            // within the bounds of the EditText.
            v.parent.requestDisallowInterceptTouchEvent(true)
            if (event.action and
                MotionEvent.ACTION_UP != 0 &&
                event.actionMasked and MotionEvent.ACTION_UP != 0
            ) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        })

        requireView().cardViewWaitingRoom.setOnClickListener {
            (activity as MainActivity).mixpanel!!.track(resources.getString(R.string.more_waiting_room_click))
            AppUtil.pushInAnimation(it, requireContext())
            listener?.onWaitingRoomClicked()

        }

        requireView().cardViewFAQ.setOnClickListener {
            (activity as MainActivity).mixpanel!!.track(resources.getString(R.string.more_faq_click))
            AppUtil.pushInAnimation(it, requireContext())
            // Users for whom showNoSubLayout is true are sent to the FAQ feature-detail screen
            // instead of the FAQ itself.
            if (UserServices.showNoSubLayout(requireContext()))
                listener?.goToFeatureDetail(FeatureName.Faq.featureName)
            else
                listener?.onFAQClicked()
        }



        // Sends feedback: it revalidates the fields, rejects an invalid email only when a message
        // was typed, shows a loading dialog, sets an anonymous Zendesk identity from the stored
        // name and the typed email, then either uploads attachments first or creates the ticket
        // directly. The loading dialog is closed in createTicket's callbacks or in the upload
        // failure lambda.
        requireView().buttonMoreSendFeedback.setOnClickListener {
            checkFieldsForValidation()


            // The email format check runs only when the message is non-empty, so an empty message
            // skips the toast and goes on to sending.
            if (requireView().editTextMessage.text.toString().isNotEmpty()) {
                if (!AppUtil.isValidEmail(requireView().editTextEmail.text.toString())) {
                    AppUtil.pushInAnimation(it, requireContext())
                    AppUtil.performHapticFeedback(it, requireContext())
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.feedback_invalidEmail),
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
            }
            AppUtil.showLoadingDialog(requireActivity())
            AppUtil.pushInAnimation(it, requireContext())
            AppUtil.performHapticFeedback(it, requireContext())
            Zendesk.INSTANCE.setIdentity(
                AnonymousIdentity.Builder()
                    .withNameIdentifier(PreferenceHelper.getUser(requireContext()).name)
                    .withEmailIdentifier(requireView().editTextEmail.text.toString())
                    .build()
            )
            Log.i("No of images " + imageFileUriList.size.toString())
            // Branches on filteredImageUris, the size-filtered list, not on the imageFileUriList
            // size logged just above. With one or more filtered images, createTicket runs only
            // after every upload has succeeded.
            if (filteredImageUris.size > 0) {
                uploadAttachment(
                    {
                        createTicket(it)
                    },
                    {
                        Log.i("Msg " + it!!.getReason())
                        AppUtil.closeLoadingDialog(requireActivity())
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.feedback_uploadFailed),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                )
            }
            else {
                createTicket(ArrayList<UploadResponse>())
            }
        }

        setupRecyclerView()
    }

    /**
     * Builds a Zendesk CreateRequest from the upload tokens, the message text, the user id and a
     * fixed string passed to AppUtil.getDescription, adds tags, and submits it. An empty list
     * creates a ticket with no attachments. Both callbacks close the loading dialog opened by the
     * send button.
     */
    internal fun createTicket(uploadResponse: ArrayList<UploadResponse>) {
        val requestProvider = Support.INSTANCE.provider()!!.requestProvider()
        val createRequest = CreateRequest()
        // Only the token of each UploadResponse is attached; for example, three successful uploads
        // give three tokens in the order their uploads completed.
        if (uploadResponse.size > 0) {
            createRequest.setAttachments(uploadResponse.map {
                it.token
            })
        }

        createRequest.description = AppUtil.getDescription(
            requireView().editTextMessage,
            PreferenceHelper.getUser(requireContext()).id,
            "3.9.5"
        )
        // Falls back to AppUtil.getTagsForZendesk with "moresection" whenever the tag field is
        // empty.
        if (tag.isNullOrEmpty()) {
            createRequest.tags = AppUtil.getTagsForZendesk("moresection", requireContext())
        } else {
            createRequest.tags = tag
        }


        requestProvider.createRequest(createRequest, object : ZendeskCallback<Request?>() {

            // On success it resets the attachment lists and the message box so the next send
            // starts empty, then notifies the host.
            override fun onSuccess(request: Request?) {
                AppUtil.closeLoadingDialog(requireActivity())
                imageFileUriList.clear()
                filteredImageUris.clear()
                if (!requireView().editTextMessage.text.isNullOrEmpty()) {
                    requireView().editTextMessage.text!!.clear()
                }

                listener?.onFeedBackSentSuccessfully()
            }

            // The loading dialog shown before sending is closed on this path and a snackbar
            // is shown.
            override fun onError(error: ErrorResponse?) {
                AppUtil.closeLoadingDialog(requireActivity())
                Snackbar.make(
                    requireView().findViewById(R.id.buttonMoreSendFeedback),
                    getString(R.string.feedback_ticketFailed),
                    Snackbar.LENGTH_SHORT
                ).show()
            }
        })
    }

    /**
     * Uploads every URI in filteredImageUris through Zendesk's UploadProvider, naming each
     * "screenshot-<index>.png". Responses are gathered in completion order, and successCallback
     * fires once the count reaches the list size; for example, with three URIs it fires on the
     * third success. failureCallback runs for each failed upload, and after any failure the count
     * can no longer reach the size, so successCallback does not fire.
     */
    private fun uploadAttachment(
        successCallback: (listResponse: ArrayList<UploadResponse>) -> Unit,
        failureCallback: (error: ErrorResponse?) -> Unit
    ) {
        val provider: UploadProvider = Support.INSTANCE.provider()!!.uploadProvider()
        var index = 0
        val successIndices = ArrayList<UploadResponse>()
        // Each iteration resolves a File for the URI before uploading, and the index increments
        // per URI so names run screenshot-0, screenshot-1 and so on.
        for (i in filteredImageUris) {
            mimeType = requireContext().getContentResolver().getType(i)

            // The file path is resolved through the MediaStore DATA column; when the cursor is
            // null or empty, pathUri stays null and the content is copied to a cache file instead.
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            val cursor =
                requireContext().getContentResolver().query(i, proj, null, null, null)
            val hasRow = cursor?.moveToFirst() == true
            val column_index = cursor?.getColumnIndex(proj[0])
            val pathUri = if (hasRow) cursor?.getString(column_index!!) else null
            cursor?.close()
            // A resolved DATA path is used directly. Otherwise copyToCache streams the content
            // into the app cache so the upload provider gets a real File.
            imageFile = if (pathUri != null) File(pathUri) else copyToCache(i, index)
            provider.uploadAttachment(
                "screenshot-" + index + ".png", imageFile!!,
                mimeType.toString(), object : ZendeskCallback<UploadResponse?>() {
                    override fun onSuccess(uploadResponse: UploadResponse?) {
                        successIndices.add(uploadResponse!!)
                        // Compared with the live filteredImageUris size, so the target is whatever
                        // that list holds when each upload callback arrives.
                        if (successIndices.size == filteredImageUris.size) {
                            successCallback.invoke(successIndices)
                        }
                    }

                    override fun onError(error: ErrorResponse?) {
                        failureCallback.invoke(error)
                    }
                }
            )
            index++
        }
    }


    /**
     * Copies the URI's content into cacheDir as "screenshot-<index>", overwriting any earlier file
     * with that index. If openInputStream returns null, nothing is written and the file object is
     * still returned.
     */
    private fun copyToCache(uri: Uri, index: Int): File {
        val out = File(requireContext().cacheDir, "screenshot-" + index)
        requireContext().contentResolver.openInputStream(uri)?.use { input ->
            out.outputStream().use { input.copyTo(it) }
        }
        return out
    }

    private fun handleLockIconVisibility() {
        if (UserServices.showNoSubLayout(requireContext()))
            requireView().imageViewLockFAQ.visibility = View.VISIBLE
        else
            requireView().imageViewLockFAQ.visibility = View.GONE
    }

    /**
     * Sets up the two-column coming-soon grid from a ComingSoonViewModel backed by the default
     * Realm instance. The view model's LiveData is observed with viewLifecycleOwner, so updates
     * stop when the view is destroyed.
     */
    private fun setupRecyclerView() {
        val onFeatureClicked = object : ComingSoonAdapter.OnFeatureClicked {
            override fun onItemClicked(item: ComingSoon) {
                // Each feature tap sends an analytics event carrying the feature title as
                // "feature_name" before forwarding the item to the host.
                val analyticsObject = JSONObject()
                analyticsObject.put("feature_name", item.title)
                (context as MainActivity).mixpanel!!.track(
                    context!!.resources.getString(
                        R.string.more_feature_name_click
                    ), analyticsObject
                )

                listener?.onFeatureClicked(item)
            }
        }
        requireView().recyclerViewComingSoon.layoutManager =
            GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        val realm: Realm = Realm.getDefaultInstance()
        val repository = ComingSoonRepository(realm!!)
        val model = ComingSoonViewModel(repository);
        model.getUpcomingFeatures().observe(
            viewLifecycleOwner,
            Observer<ComingSoonResponseEvent> {
                // While loading, the shared loading dialog is shown. Both the success and failure
                // branches close it.
                if (it.isLoading)
                    AppUtil.showLoadingDialog(requireActivity())
                else {
                    if (it.isSuccess) {
                        AppUtil.closeLoadingDialog(requireActivity())
                    val comingsoon = it.responseComingSoon

                    // A null or empty list hides the section. A non-empty list shows or hides it
                    // according to the isComingSoonSectionEnabled LiveData.
                    if (comingsoon == null || comingsoon.isEmpty())
                        this.comingSoonHideUnHide(View.GONE)
                    else {
                        model.isComingSoonSectionEnabled().observe(viewLifecycleOwner, Observer<Boolean> { isEnabled ->
                            this.comingSoonHideUnHide(if (isEnabled) View.VISIBLE else View.GONE)
                        })
                    }
                    // The adapter is set with the response list on every successful event,
                    // including when it is null or empty.
                    requireView().recyclerViewComingSoon.setAdapter(
                        ComingSoonAdapter(
                            requireContext(),
                            comingsoon,
                            onFeatureClicked
                        )
                    )
                } else {
                    // On failure the grid gets an adapter over an empty list, leaving it blank.
                    AppUtil.closeLoadingDialog(requireActivity())
                        requireView().recyclerViewComingSoon.setAdapter(
                            ComingSoonAdapter(
                                requireContext(),
                                ArrayList(),
                                onFeatureClicked
                            )
                        )
                    }
                }
            })
    }

    /**
     * Shows or hides the coming-soon layout and its curved header together, and retints the
     * feedback card: ice blue when hidden, which matches the status bar, and bluish when visible.
     */
    private fun comingSoonHideUnHide(visibility: Int) {
        requireView().layoutComingSoon.visibility = visibility
        requireView().curveUpperMoreNav.visibility = visibility
        requireView().clZendesk.backgroundTintList = ContextCompat.getColorStateList(
            requireContext(),
            if (visibility == View.GONE) R.color.colorIceBlue else R.color.colorBluish
        )
    }

    /**
     * Builds three Zendesk custom fields, each pairing a numeric field id with a value: the same
     * fixed string given to getDescription, the OS base from Build.VERSION.BASE_OS, and a string
     * resource.
     */
    private fun zendeskCustomFields(): List<CustomField> {
        return listOf(
            CustomField(
                1L,
                "3.9.5"
            ), CustomField(
                2L,
                Build.VERSION.BASE_OS
            ),
            CustomField(
                3L,
                getString(R.string.zendesk_request_a_feature)
            )
        )
    }


    /**
     * Offers gallery (item 0) or camera (item 1). Each choice either opens the source at once when
     * permission is held or requests permission, and onRequestPermissionsResult then opens it
     * after a grant.
     */
    private fun showPictureDialog() {
        val pictureDialog = AlertDialog.Builder(requireContext())
        pictureDialog.setTitle(getString(R.string.feedback_cameraDialog_select))
        val pictureDialogItems = arrayOf(
            getString(R.string.feedback_cameraDialog_gallery),
            getString(R.string.feedback_cameraDialog_camera)
        )
        pictureDialog.setItems(
            pictureDialogItems
        ) { _, which ->
            when (which) {
                0 -> {
                    AppUtil.performHapticFeedback(requireView().moreContainer, requireContext())
                    if (checkPermission(0)) {
                        openGallery()
                    } else {
                        requestPermission(0)
                    }
                }
                1 -> {
                    AppUtil.performHapticFeedback(requireView().moreContainer, requireContext())
                    if (checkPermission(1)) {
                        takePhotoFromCamera()
                    } else {
                        requestPermission(1)
                    }
                }
            }
        }
        pictureDialog.show()
    }

    /**
     * Only checks the first permission of each pair that requestPermission asks for: read storage
     * for 0 and camera for 1. Any other code returns false.
     */
    private fun checkPermission(caseCore: Int): Boolean {
        return when (caseCore) {
            0 -> ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
            1 -> ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
            else -> false
        }
    }

    /**
     * Requests two permissions per case, using the activity-result codes as request codes, so
     * onRequestPermissionsResult can map the reply back to gallery or camera.
     */
    private fun requestPermission(caseCode: Int) {
        when (caseCode) {
            0 -> requestPermissions(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                RESULT_LOAD_IMAGE
            )
            1 -> requestPermissions(
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                RESULT_LOAD_IMAGE_FROM_CAMERA
            )
        }
    }



    /**
     * Opens an image picker that allows several selections. Multiple picks come back in clipData
     * and a single pick in data, which onActivityResult handles separately.
     */
    private fun openGallery() {
        val intent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        startActivityForResult(intent, RESULT_LOAD_IMAGE)
    }

    /**
     * Without an output URI extra, the camera app returns only a small bitmap under the "data"
     * extra, which onActivityResult reads.
     */
    private fun takePhotoFromCamera() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(cameraIntent, RESULT_LOAD_IMAGE_FROM_CAMERA)
    }

    /**
     * The send button stays enabled only while both fields hold text, and the overlay layout is
     * shown whenever it is disabled. Email format is not checked here; that check runs on click.
     */
    private fun checkFieldsForValidation() {
        if (requireView().editTextMessage.text.toString().isNotEmpty() &&
            requireView().editTextEmail.text.toString().isNotEmpty()
        ) {
            requireView().llButtonOverLay.visibility = View.GONE
            requireView().buttonMoreSendFeedback.isEnabled = true
            requireView().buttonMoreSendFeedback.isClickable = true
        } else {
            requireView().buttonMoreSendFeedback.isEnabled = false
            requireView().buttonMoreSendFeedback.isClickable = false
            requireView().llButtonOverLay.visibility = View.VISIBLE
        }

    }

    /**
     * A ConstraintLayout Group has no click area of its own, so the listener is set on each
     * referenced view, looked up from the root view.
     */
    private fun Group.setAllOnClickListener(listener: View.OnClickListener?) {
        referencedIds.forEach { id ->
            rootView.findViewById<View>(id).setOnClickListener(listener)
        }
    }

    /**
     * Handles picker and camera results. Anything other than RESULT_OK shows a toast and leaves
     * the lists unchanged.
     */
    @SuppressLint("Database")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        Log.i("req " + requestCode)
        Log.i("res " + resultCode)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RESULT_LOAD_IMAGE) {
                if (data != null) {
                    //the image URI
                    if (resultCode == Activity.RESULT_OK) {
                        Log.i("gallery data " + data.data)
                        Log.i("gallery clipdata " + data.clipData)
                        // One picked image arrives as data.data and several arrive as clipData
                        // items. Each is appended to imageFileUriList, so earlier picks remain.
                        if (data.clipData == null) {
                            data.data?.let { imageFileUriList.add(it) }
                        } else {
                            val clipData = data.clipData
                            if (clipData != null) {
                                val c = clipData.itemCount
                                if (c > 0) {
                                    for (i in 0 until c) {
                                        var uri: Uri = clipData.getItemAt(i).getUri()
                                        imageFileUriList.add(uri)
                                    }
                                }
                            }
                        }
                    }
                    Log.i("imageFileFromGallery " + imageFile)
                    // Attachment previews are shown in a horizontal row.
                    requireView().rvUploadedImage.layoutManager =
                        LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                    Log.i("File size:::", "filteredImageUris")

                    // Keep only images under 30 MB
                    filteredImageUris = imageFileUriList.filter {
                        val cursor = requireContext().contentResolver.query(
                            it,
                            null,
                            null,
                            null,
                            null
                        )
                        var fileSizeKB = true
                        if (cursor != null) {
                            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                            cursor.moveToFirst()
                            Log.i("File size:::", cursor.getLong(sizeIndex).toString())

                            fileSizeKB = (cursor.getLong(sizeIndex) < 30 * 1024 * 1024)
                        } else {
                            fileSizeKB = false
                        }
                        fileSizeKB
                    } as ArrayList
                    // The message depends on how many images were picked in total: a single
                    // oversized image gets one text, and several picks with any skipped get the
                    // other.
                    if (filteredImageUris.size < imageFileUriList.size) {
                        if (imageFileUriList.size == 1) {
                            Toast.makeText(
                                requireContext(),
                                "The image is too big, please select an image less than 30 MB",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                requireContext(),
                                "Some images were bigger than 30 MB and were skipped",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    // The preview row shows only the images that passed the size filter.
                    requireView().rvUploadedImage.adapter =
                        ImagesGridAdapter(requireContext(), filteredImageUris)
                }
            } else if (requestCode == RESULT_LOAD_IMAGE_FROM_CAMERA) {//camera intent
                if (data != null) {
                    // The thumbnail bitmap is saved into MediaStore with the title "IVF", and the
                    // returned content URI becomes the attachment.
                    val bitmap = data.extras?.get("data") as Bitmap
                    val bytes = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
                    selectedImageUri = Uri.parse(
                        MediaStore.Images.Media.insertImage(
                            requireContext().contentResolver,
                            bitmap,
                            "IVF",
                            null
                        )
                    )
                    val path = selectedImageUri!!.path
                    imageFile = File(path)
                    // Camera images skip the size filter and go straight into both lists; the
                    // preview here shows imageFileUriList.
                    imageFileUriList.add(selectedImageUri!!)
                    filteredImageUris.add(selectedImageUri!!)
                    Log.i("Imazesize " + imageFileUriList.size)
                    requireView().rvUploadedImage.layoutManager =
                        LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                    requireView().rvUploadedImage.adapter =
                        ImagesGridAdapter(requireContext(), imageFileUriList)
                    Log.i("imageFileFromCamera " + imageFile)


                }
            }
        } else {
            Toast.makeText(requireContext(), "Images not selected", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens the gallery or camera only when both requested permissions were granted, checked at
     * indexes 0 and 1 in the order requestPermission listed them. Any other request code is just
     * logged.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.i("test " + requestCode)
        when (requestCode) {
            RESULT_LOAD_IMAGE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                ) {
                    openGallery()
                }
            }
            RESULT_LOAD_IMAGE_FROM_CAMERA -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                ) {
                    takePhotoFromCamera()
                }
            }
            else -> {
                Log.i("test " + requestCode)
            }
        }
    }

    /**
     * Adds watchers to both input fields so that each edit re-runs checkFieldsForValidation and
     * the send button follows the field contents as the user types.
     */
    private fun validateInputFields() {
        requireView().editTextMessage.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkFieldsForValidation()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                checkFieldsForValidation()
            }
        })
        requireView().editTextEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkFieldsForValidation()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                checkFieldsForValidation()
            }
        })
    }
}
