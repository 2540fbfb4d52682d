/*
 * Collects a name, email address, free-text feedback and optional image attachments, then files
 * them as a support ticket through the Zendesk Support SDK. onViewCreated sets up the form: it
 * prefills name and email from the stored user, installs text watchers that keep the send button
 * enabled only while all three fields hold text, and attaches click handlers. Picked images arrive
 * in onActivityResult and build up in imageFileUriList, while filteredImageUris holds the ones
 * kept for upload. On send, the code sets an anonymous Zendesk identity, uploads each filtered
 * image, and calls createTicket with the upload tokens once the count of successful uploads
 * matches the filtered list. Outcomes go to the host through OnFragmentInteractionListener.
 */
package com.mellatro.ivf.ui.fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.adapter.ImagesGridAdapter
import com.mellatro.ivf.ui.forum.ForumActivity
import com.mellatro.ivf.ui.syncmanager.SyncWorkerReport
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.REPORT
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomEdittext
import com.mellatro.ivf.ui.view.CustomTextview
import com.google.android.material.snackbar.Snackbar
import com.zendesk.service.ErrorResponse
import com.zendesk.service.ZendeskCallback
import java.io.ByteArrayOutputStream
import java.io.File
import zendesk.core.AnonymousIdentity
import zendesk.core.Zendesk
import zendesk.support.CreateRequest
import zendesk.support.Request
import zendesk.support.Support
import zendesk.support.UploadResponse

class SendFeedBackFragment : Fragment() {
    /**
     * Title text taken from the arguments; setViewsVisibility compares it against the literal text
     * "null".
     */
    private var header: String? = null
    var mimeType: String? = null
    var file: File? = null
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Tags from the arguments; when null or empty, createTicket falls back to
     * AppUtil.getTagsForZendesk.
     */
    private var tag: ArrayList<String>? = null
    /**
     * Serves as both the activity request code and the permission request code for the gallery
     * path, so the two result callbacks can be routed by the same value.
     */
    val RESULT_LOAD_IMAGE = 1
    /**
     * Same dual role as RESULT_LOAD_IMAGE, but for the camera path.
     */
    val RESULT_LOAD_IMAGE_FROM_CAMERA = 2
    /**
     * Overwritten by the camera path and by each iteration of uploadAttachment, so it only ever
     * holds the most recently resolved file.
     */
    var imageFile: File? = null
    var selectedImageUri: Uri? = null
    /**
     * Every URI picked from the gallery or camera, including oversized ones; it grows across
     * repeated picks and is cleared only after a ticket is created.
     */
    var imageFileUriList = ArrayList<Uri>()
    /**
     * Rebuilt from imageFileUriList on each gallery pick; the camera path appends to it directly.
     * uploadAttachment reads this list, not the unfiltered one.
     */
    var filteredImageUris = ArrayList<Uri>()

    /**
     * If no arguments were set, header and tag both stay null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            header = it.getString(ARG_KEY_HEADER)
            tag = it.getStringArrayList(ARG_KEY_TAGS)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_send_feedback, container, false)
    }

    /**
     * Autofill runs before validateInputFields installs the watchers, so the prefilled text
     * triggers no watcher; checkFieldsForValidation is then called directly to set the initial
     * button state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Records the view event on the host activity's tracker; a host of any other type records
        // nothing.
        if (requireActivity() is MainActivity) {
            (requireActivity() as MainActivity).mixpanel
                .track(
                    resources.getString(R.string.setting_send_feedback_view)
                )
        } else if (requireActivity() is ForumActivity) {
            (requireActivity() as ForumActivity).mixpanel
                .track(
                    resources.getString(R.string.setting_send_feedback_view)
                )
        }
        autoFillNameandEmail()
        setViewsVisibility()
        validateInputFields()
        checkFieldsForValidation()
        handleClickListeners()
    }

    /**
     * The name is always copied in. The stored email is copied only when AppUtil.isValidEmail
     * accepts it, so an invalid stored address leaves the field empty.
     */
    private fun autoFillNameandEmail() {
        view?.findViewById<CustomEdittext>(R.id.editTextName)
            ?.setText(
                PreferenceHelper.getUser(requireContext()).name.toString(),
                TextView.BufferType.EDITABLE
            )
        if (AppUtil.isValidEmail(PreferenceHelper.getUser(requireContext()).email.toString())) {
            view?.findViewById<CustomEdittext>(R.id.editTextYourEmailAddress)
                ?.setText(
                    PreferenceHelper.getUser(requireContext()).email.toString(),
                    TextView.BufferType.EDITABLE
                )
        }
    }

    /**
     * The close button is hidden here because this screen is left through the back button handled
     * in handleClickListeners.
     */
    private fun setViewsVisibility() {
        view?.findViewById<ImageView>(R.id.imagebuttonClose)?.visibility = View.GONE
        // Falls back to the send_feedback string only when header is the literal text "null"; any
        // other value, converted by toString, is shown as it is.
        view?.findViewById<CustomTextview>(R.id.textviewBotTitle)?.text =
            if (header == "null") getString(R.string.send_feedback) else header.toString()
        // Focus starts on the email field.
        view?.findViewById<CustomEdittext>(R.id.editTextYourEmailAddress)?.requestFocus()

        // The Done action set here is handled in handleClickListeners, where it hides the
        // keyboard.
        view?.findViewById<CustomEdittext>(R.id.editTextFeedbackBox)?.imeOptions = EditorInfo.IME_ACTION_DONE
        view?.findViewById<CustomEdittext>(R.id.editTextFeedbackBox)?.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)

        // Keep the parent from stealing touches so the feedback box can scroll itself
        view?.findViewById<CustomEdittext>(R.id.editTextFeedbackBox)?.setOnTouchListener(View.OnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            if (event.action and MotionEvent.ACTION_UP != 0 && event.actionMasked and MotionEvent.ACTION_UP != 0) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            // Returning false leaves the event unconsumed, so the EditText still does its own
            // scrolling and cursor handling.
            false
        })
    }

    private fun handleClickListeners() {
        view?.findViewById<ImageView>(R.id.imagebuttonBack)?.setOnClickListener {
            AppUtil.pushInAnimation(it, requireContext())
            listener?.onBackButtonPressed()
        }
        // A ConstraintLayout Group does not pass clicks on to its members, so
        // setAllOnClickListener gives each referenced view the same listener. The !! throws if the
        // group is missing from the layout.
        setAllOnClickListener(view?.findViewById<Group>(R.id.groupAddAttachment)!!, View.OnClickListener {
            AppUtil.pushInAnimation(it, requireContext())
            showPictureDialog()
        })
        // Done hides the keyboard and consumes the action; any other action returns false so the
        // default handling runs.
        view?.findViewById<CustomEdittext>(R.id.editTextFeedbackBox)?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val imm: InputMethodManager =
                    requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
                return@setOnEditorActionListener true
            }
            false
        }
        // Validation is run again first so the button state reflects the current text before the
        // checks below.
        view?.findViewById<CustomButton>(R.id.buttonSendFeedback)?.setOnClickListener {
            checkFieldsForValidation()
            Log.i("clickable ${view?.findViewById<CustomButton>(R.id.buttonSendFeedback)?.isClickable} enabled ${view?.findViewById<CustomButton>(R.id.buttonSendFeedback)?.isEnabled}")
            Log.i(
                "Email valid ${
                    AppUtil.isValidEmail(
                        view?.findViewById<CustomEdittext>(R.id.editTextYourEmailAddress)?.text.toString()
                    )
                }"
            )
            // The email format check runs only when name and feedback both hold text; if either is
            // empty, execution goes straight to the send path below.
            if (view?.findViewById<CustomEdittext>(R.id.editTextName)?.text.toString()
                    .isNotEmpty() &&
                view?.findViewById<CustomEdittext>(R.id.editTextFeedbackBox)?.text.toString()
                    .isNotEmpty()
            ) {
                if (!AppUtil.isValidEmail(
                        view?.findViewById<CustomEdittext>(R.id.editTextYourEmailAddress)?.text.toString()
                    )
                ) {
                    AppUtil.pushInAnimation(it, requireContext())
                    AppUtil.performHapticFeedback(it, requireContext())
                    // The snackbar stays up for 1500 ms, and the return stops any identity or
                    // upload work.
                    AppUtil.showCustomSnackBar(
                        requireActivity(),
                        getString(R.string.feedback_invalidEmail),
                        1500L,
                        view = view
                    )
                    return@setOnClickListener
                }
            }
            AppUtil.pushInAnimation(it, requireContext())
            AppUtil.performHapticFeedback(it, requireContext())

            // The identity is set before any SDK request, so both the uploads and the ticket carry
            // the name and email typed in the form.
            Zendesk.INSTANCE.setIdentity(
                AnonymousIdentity.Builder()
                    .withNameIdentifier(view?.findViewById<CustomEdittext>(R.id.editTextName)?.text.toString())
                    .withEmailIdentifier(
                        view?.findViewById<CustomEdittext>(R.id.editTextYourEmailAddress)?.text.toString()
                    )
                    .build()
            )
            Log.i("No of images " + imageFileUriList.size)
            // This loading dialog is closed in createTicket's callbacks or in the upload failure
            // lambda below.
            AppUtil.showLoadingDialog(requireActivity())
            // The branch tests the unfiltered list, but uploadAttachment walks filteredImageUris.
            // For example, with two picked images of which one is over 30 MB, only one is uploaded
            // and success fires after that single upload.
            if (imageFileUriList.size > 0) {
                uploadAttachment({
                    createTicket(it)
                }, {
                    // Each failed upload calls this lambda, so several failures can close the
                    // dialog and show the toast more than once.
                    Log.i("Msg " + it!!.reason)
                    AppUtil.closeLoadingDialog(requireActivity())
                    Toast.makeText(requireContext(), getString(R.string.feedback_uploadFailed), Toast.LENGTH_SHORT)
                        .show()
                })
            } else {
                // With no attachments, the ticket is created right away with an empty token list.
                createTicket(ArrayList())
            }
        }
    }

    /**
     * Builds a CreateRequest from the form and the upload results and submits it through the SDK's
     * request provider; the callbacks close the loading dialog and report the result.
     */
    private fun createTicket(uploadResponse: ArrayList<UploadResponse>) {
        val requestProvider = Support.INSTANCE.provider()!!.requestProvider()
        val createRequest = CreateRequest()
        if (uploadResponse.size > 0) {
            // Only the token of each upload is sent; the ticket links attachments by these tokens.
            createRequest.attachments = uploadResponse.map { it.token }
        }
        // The description is put together by AppUtil.getDescription from the feedback box, the
        // stored user id and a fixed version string.
        createRequest.description = AppUtil.getDescription(
            view?.findViewById<CustomEdittext>(R.id.editTextFeedbackBox)!!,
            PreferenceHelper.getUser(requireContext()).id,
            "3.9.5"
        )
        // Tags passed in at creation take priority; otherwise the default "feedback" tags are
        // used.
        if (!tag.isNullOrEmpty()) {
            createRequest.tags = tag
        } else {
            createRequest.tags = AppUtil.getTagsForZendesk("feedback", requireContext())
        }
        requestProvider.createRequest(
            createRequest,
            object : ZendeskCallback<Request>() {
                override fun onSuccess(p0: Request?) {
                    // The callback can arrive after the fragment has detached, when activity and
                    // view are null; the safe calls then skip the UI work.
                    activity?.let { AppUtil.closeLoadingDialog(it) }
                    // The picked list is emptied so a later send does not reuse these images.
                    imageFileUriList.clear()
                    if (!view?.findViewById<CustomEdittext>(R.id.editTextFeedbackBox)?.text.isNullOrEmpty()) {
                        view?.findViewById<CustomEdittext>(R.id.editTextFeedbackBox)?.text?.clear()
                    }
                    // The host decides what happens after a successful send.
                    listener?.onFeedBackSentSuccessfully()
                }

                override fun onError(p0: ErrorResponse?) {
                    activity?.let { AppUtil.closeLoadingDialog(it) }
                    // The error snackbar is anchored to the send button and is skipped if the view
                    // no longer exists.
                    view?.findViewById<View>(R.id.buttonSendFeedback)?.let {
                        Snackbar.make(
                            it,
                            getString(R.string.feedback_ticketFailed),
                            Snackbar.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        )
    }

    /**
     * Uploads every URI in filteredImageUris one after another without waiting, then collects the
     * asynchronous responses. Responses are stored in the order they complete, which need not
     * match selection order.
     */
    private fun uploadAttachment(
        success: (ArrayList<UploadResponse>) -> Unit,
        failure: (ErrorResponse?) -> Unit
    ) {
        // The !! throws if the Support SDK has no provider.
        val uploadProvider = Support.INSTANCE.provider()!!.uploadProvider()

        // index is increased in the loop itself, before any callback runs, so three images are
        // named screenshot-0.png, screenshot-1.png and screenshot-2.png.
        var index = 0
        val allImages = arrayListOf<UploadResponse>()
        filteredImageUris.forEach {
            // mimeType is a shared field, overwritten on each pass; each upload call reads it in
            // the same pass.
            mimeType = requireContext().contentResolver.getType(it)
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            val cursor = requireContext().contentResolver.query(it, projection, null, null, null)
            // columnIndex is -1 when there is no cursor or no DATA column, which sends the image
            // to the cache copy below.
            val columnIndex = cursor?.getColumnIndex(projection[0]) ?: -1
            val filePath = if (cursor != null && cursor.moveToFirst() && columnIndex >= 0) cursor.getString(columnIndex) else null
            cursor?.close()
            // A real file path is used when MediaStore supplies one; otherwise the content is
            // copied into the cache under the upload name.
            imageFile = if (filePath != null) File(filePath) else copyToCache(it, "screenshot-${index}.png")
            uploadProvider.uploadAttachment(
                "screenshot-${index}.png",
                imageFile!!, mimeType.toString(),
                object : ZendeskCallback<UploadResponse>() {
                    override fun onSuccess(uploadResponse: UploadResponse?) {
                        allImages.add(uploadResponse!!)
                        // Create the ticket once every attachment has been uploaded
                        if (allImages.size == filteredImageUris.size) {
                            success(allImages)
                        }
                    }

                    override fun onError(error: ErrorResponse?) {
                        failure(error)
                    }
                }
            )
            index++
        }
    }

    /**
     * Writes the content behind uri into a cache file called name, replacing any earlier file with
     * that name. The use blocks close both streams even if the copy throws, and the !! throws if
     * the resolver cannot open the uri.
     */
    private fun copyToCache(uri: Uri, name: String): File {
        val out = File(requireContext().cacheDir, name)
        requireContext().contentResolver.openInputStream(uri)!!.use { input ->
            out.outputStream().use { input.copyTo(it) }
        }
        return out
    }

    /**
     * Queues SyncWorkerReport with the report type under REPORT.REPORT_TYPE.reportType. Because it
     * is unique work named "IVF_SYNC" with REPLACE, any pending or running work under that name is
     * cancelled in favour of this request.
     */
    fun prepareReport(from: String) {
        Toast.makeText(requireContext(), getString(R.string.response_report_building), Toast.LENGTH_SHORT).show()
        val uploadWorkRequest: OneTimeWorkRequest =
            OneTimeWorkRequest.Builder(SyncWorkerReport::class.java)
                .setInputData(
                    Data.Builder()
                        .putString(REPORT.REPORT_TYPE.reportType, from)
                        .build()
                )
                .build()
        WorkManager.getInstance(requireContext())
            .enqueueUniqueWork("IVF_SYNC", ExistingWorkPolicy.REPLACE, uploadWorkRequest)
    }

    /**
     * Each of the three fields gets a watcher that revalidates in both onTextChanged and
     * afterTextChanged, so one edit runs checkFieldsForValidation twice; repeating it is harmless
     * because it only sets state.
     */
    private fun validateInputFields() {
        view?.findViewById<CustomEdittext>(R.id.editTextFeedbackBox)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkFieldsForValidation()
            }

            override fun afterTextChanged(s: Editable?) {
                checkFieldsForValidation()
            }
        })
        view?.findViewById<CustomEdittext>(R.id.editTextName)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkFieldsForValidation()
            }

            override fun afterTextChanged(s: Editable?) {
                checkFieldsForValidation()
            }
        })
        view?.findViewById<CustomEdittext>(R.id.editTextYourEmailAddress)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkFieldsForValidation()
            }

            override fun afterTextChanged(s: Editable?) {
                checkFieldsForValidation()
            }
        })
    }

    /**
     * Tests only that all three fields are non-empty; the email format is checked when the button
     * is clicked.
     */
    private fun checkFieldsForValidation() {
        Log.i("Name Field is Empty " + view?.findViewById<CustomEdittext>(R.id.editTextName)?.text)
        if (view?.findViewById<CustomEdittext>(R.id.editTextFeedbackBox)?.text.toString().isNotEmpty() &&
            view?.findViewById<CustomEdittext>(R.id.editTextName)?.text.toString().isNotEmpty() &&
            view?.findViewById<CustomEdittext>(R.id.editTextYourEmailAddress)?.text.toString().isNotEmpty()
        ) {
            // The overlay is shown whenever the button is disabled and hidden when it is enabled.
            view?.findViewById<LinearLayout>(R.id.llOverLay)?.visibility = View.GONE
            view?.findViewById<CustomButton>(R.id.buttonSendFeedback)?.isEnabled = true
            view?.findViewById<CustomButton>(R.id.buttonSendFeedback)?.isClickable = true
        } else {
            view?.findViewById<CustomButton>(R.id.buttonSendFeedback)?.isEnabled = false
            view?.findViewById<CustomButton>(R.id.buttonSendFeedback)?.isClickable = false
            view?.findViewById<LinearLayout>(R.id.llOverLay)?.visibility = View.VISIBLE
        }
    }

    /**
     * Item 0 is the gallery and item 1 the camera, matching the codes used by checkPermission and
     * requestPermission. When permission is missing, onRequestPermissionsResult carries on with
     * the chosen action once access is granted.
     */
    private fun showPictureDialog() {
        val pictureDialog = AlertDialog.Builder(requireContext())
        pictureDialog.setTitle(getString(R.string.feedback_cameraDialog_select))
        val pictureDialogItems =
            arrayOf(
                getString(R.string.feedback_cameraDialog_gallery),
                getString(R.string.feedback_cameraDialog_camera)
            )
        pictureDialog.setItems(pictureDialogItems) { dialog, which ->
            when (which) {
                0 -> {
                    AppUtil.performHapticFeedback(
                        view?.findViewById<View>(R.id.containerSendFeedback)!!,
                        requireContext()
                    )
                    if (checkPermission(0))
                        openGallery()
                    else requestPermission(0)
                }
                1 -> {
                    AppUtil.performHapticFeedback(
                        view?.findViewById<View>(R.id.containerSendFeedback)!!,
                        requireContext()
                    )
                    if (checkPermission(1)) {
                        takePhotoFromCamera()
                    } else requestPermission(1)
                }
            }
        }
        pictureDialog.show()
    }

    /**
     * EXTRA_ALLOW_MULTIPLE lets the picker return several images; onActivityResult then reads
     * clipData instead of data.
     */
    private fun openGallery() {
        val gallery = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        gallery.type = "image/*"
        gallery.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        startActivityForResult(gallery, RESULT_LOAD_IMAGE)
    }

    /**
     * No output URI is given, so the camera app returns a small bitmap in the "data" extra, which
     * onActivityResult reads.
     */
    private fun takePhotoFromCamera() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(cameraIntent, RESULT_LOAD_IMAGE_FROM_CAMERA)
    }

    // 0 = gallery, 1 = camera
    private fun checkPermission(validation: Int): Boolean {
        // Any code other than 0 or 1 returns false.
        return when (validation) {
            0 -> {
                ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            }
            1 -> {
                ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            }
            else -> false
        }
    }

    // 0 = gallery, 1 = camera
    private fun requestPermission(requestPermission: Int) {
        // Gallery asks for read and write storage, camera asks for camera and write storage. The
        // request codes reuse the activity result codes so onRequestPermissionsResult can route
        // them, and any other value requests nothing.
        when (requestPermission) {
            0 -> {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), RESULT_LOAD_IMAGE
                )
            }
            1 -> {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), RESULT_LOAD_IMAGE_FROM_CAMERA
                )
            }
        }
    }

    /**
     * The pending action runs only when the first two requested permissions are granted; a denial
     * does nothing further.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.i("test " + requestCode)
        if (requestCode == RESULT_LOAD_IMAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                openGallery()
            }
        } else if (requestCode == RESULT_LOAD_IMAGE_FROM_CAMERA) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                takePhotoFromCamera()
            }
        } else Log.i("test " + requestCode)
    }

    /**
     * The listener is set only when the host implements the interface; otherwise it stays null and
     * every listener call in this class is skipped.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    /**
     * Clearing the reference keeps the fragment from holding on to a detached activity.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Routes picker results: the gallery path adds and filters URIs, the camera path stores the
     * photo in MediaStore and appends it.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.i("req " + requestCode)
        Log.i("res " + resultCode)

        // Any result other than RESULT_OK, including a cancel, shows the "not selected" toast.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RESULT_LOAD_IMAGE && data != null && resultCode == Activity.RESULT_OK) {

                Log.i("gallery data " + data.data)
                Log.i("gallery clipdata " + data.clipData)

                // A single pick arrives in data.data and a multiple pick in clipData. Both append,
                // so images from earlier picks stay in the list.
                if (data.clipData == null) {
                    val selectedImage = data.data
                    selectedImage?.let {
                        imageFileUriList.add(selectedImage)
                    }
                } else {
                    val totalItemsSelected = data.clipData!!.itemCount
                    var currentItemSelect = 0

                    if (totalItemsSelected > 0) {
                        while (currentItemSelect < totalItemsSelected) {
                            val selectedImage = data.clipData!!.getItemAt(currentItemSelect).uri
                            imageFileUriList.add(selectedImage)
                            currentItemSelect++
                        }
                    }
                }

                Log.i("imageFileFromGallery " + imageFile)
                // A horizontal layout manager lays the previews out in a single row.
                view?.findViewById<RecyclerView>(R.id.gridViewUploadedImage)
                    ?.layoutManager =
                    LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                Log.i("File size:::", "filteredImageUris")

                // Only images smaller than 30 MB are kept for upload
                filteredImageUris = imageFileUriList.filter {
                    // The size comes from OpenableColumns.SIZE on a query with no projection, and
                    // a null cursor drops the URI. The limit is 30 * 1024 * 1024 = 31,457,280
                    // bytes, and the test is strict, so an image of exactly that size is dropped.
                    // The whole list is filtered again, so earlier picks are rechecked each time.
                    val cursor = requireContext().contentResolver.query(it, null, null, null, null)
                    if (cursor != null) {
                        val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                        cursor.moveToFirst()
                        Log.i("File size:::", cursor.getLong(sizeIndex).toString())
                        cursor.getLong(sizeIndex) < (30 * 1024 * 1024)
                    } else false
                } as ArrayList<Uri>

                // Example: three images picked, two kept, gives the "some images were skipped"
                // toast; a single picked image that is too big gives the single-image message.
                if (filteredImageUris.size < imageFileUriList.size) {
                    if (imageFileUriList.size == 1)
                        Toast.makeText(
                            requireContext(),
                            "The image is too big, please select an image less than 30 MB",
                            Toast.LENGTH_SHORT
                        ).show()
                    else Toast.makeText(
                        requireContext(),
                        "Some images were bigger than 30 MB and were skipped",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // The grid shows only the images kept by the filter.
                view?.findViewById<RecyclerView>(R.id.gridViewUploadedImage)
                    ?.adapter =
                    ImagesGridAdapter(requireContext(), filteredImageUris)

            } else if (requestCode == RESULT_LOAD_IMAGE_FROM_CAMERA && data != null) {

                // This is the thumbnail bitmap the camera puts in the "data" extra.
                val bitmapI = data.extras?.get("data") as Bitmap
                val baos = ByteArrayOutputStream()
                bitmapI.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                // insertImage saves the bitmap in the shared MediaStore with the title "IVF" and
                // returns its content URI as a string.
                selectedImageUri = Uri.parse(
                    MediaStore.Images.Media.insertImage(
                        requireContext().contentResolver,
                        bitmapI,
                        "IVF",
                        null
                    )
                )

                imageFile = File(selectedImageUri!!.path)
                // The camera photo goes into both lists and is not checked against the 30 MB
                // limit.
                imageFileUriList.add(selectedImageUri!!)
                filteredImageUris.add(selectedImageUri!!)
                Log.i("Imazesize " + imageFileUriList.size)
                view?.findViewById<RecyclerView>(R.id.gridViewUploadedImage)
                    ?.layoutManager =
                    LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                // The camera path shows the whole unfiltered list. The upload reads
                // filteredImageUris, to which the camera photo is also added.
                view?.findViewById<RecyclerView>(R.id.gridViewUploadedImage)
                    ?.adapter =
                    ImagesGridAdapter(
                        requireContext(), imageFileUriList
                    )
                Log.i("imageFileFromCamera " + imageFile)
            }
        } else {
            Toast.makeText(requireContext(), "Images not selected", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Host activities implement this to be told about back presses and a successful send.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
        fun onCloseButtonPressed()
        fun onBackButtonPressed()
        fun onFeedBackSentSuccessfully()
        fun onAddAttachmentClicked()
    }

    /**
     * Each id the group references is looked up from the root view and given the same listener; a
     * referenced id missing from the hierarchy would make findViewById return null.
     */
    private fun setAllOnClickListener(group: Group, listener: View.OnClickListener) {
        group.referencedIds.forEach { id ->
            group.rootView.findViewById<View>(id).setOnClickListener(listener)
        }
    }

    /**
     * newInstance is the only place the argument keys are written, and onCreate reads them back
     * under the same keys.
     */
    companion object {
        private const val ARG_KEY_HEADER = "header"
        private const val ARG_KEY_TAGS = "tag"

        @JvmStatic
        fun newInstance(header: String, tag: ArrayList<String>) =
            SendFeedBackFragment().apply {
                // The header and tags are stored in the arguments Bundle so onCreate can read them
                // back after the fragment is recreated.
                arguments = Bundle().apply {
                    putString(ARG_KEY_HEADER, header)
                    putStringArrayList(ARG_KEY_TAGS, tag)
                }
            }
    }
}
