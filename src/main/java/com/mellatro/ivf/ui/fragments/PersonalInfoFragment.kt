/*
 * Shows the stored user's avatar, ID, name, phone or email, birth date and subscription or clinic
 * details, and lets the user edit the name, birth date and picture. Edits go to PreferenceHelper's
 * stored user first and then to the server. The name and birth date go through a fragment-scoped
 * SettingsViewModel, and the picture through the activity-scoped ForumViewModel. A picture change
 * passes from the chooser dialog to imageChooser, which checks permissions, through
 * onRequestPermissionsResult after a new grant, and ends in onActivityResult, which uploads the
 * image and redraws the avatar. The host listener is optional, and each call to it is null-safe.
 */
package com.mellatro.ivf.ui.fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.app.DatePickerDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.MutableLiveData
import com.mellatro.ivf.ui.viewmodel.SettingsViewModel
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.forum.ForumActivity
import com.mellatro.ivf.ui.forum.data.ForumBottomDialogData
import com.mellatro.ivf.ui.forum.enums.ForumAttachmentType
import com.mellatro.ivf.ui.forum.fragments.dialogs.BlockPopupFragment
import com.mellatro.ivf.ui.forum.fragments.dialogs.ForumBottomDialogCompose
import com.mellatro.ivf.ui.forum.utils.ForumUtils
import com.mellatro.ivf.ui.forum.viemodels.ForumViewModel
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.DateUtil
import com.mellatro.ivf.ui.utils.FileUtils
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PURCHASE_TYPE
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.SUBSCRIPTION_USER_TYPE
import com.mellatro.ivf.ui.utils.USER_TYPE
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomEdittext
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.repository.ResponseEvent
import com.google.android.material.snackbar.Snackbar
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import io.realm.Realm
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.io.InputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

/**
 * Argument keys. newInstance and onCreate use the same strings, written there as literals.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class PersonalInfoFragment : Fragment() {

    /**
     * Scoped to the activity, so any fragment of the same activity gets this instance. Here it
     * carries the chooser items and performs the profile picture upload.
     */
    val forumViewModel: ForumViewModel by activityViewModels()

    private var param1: String? = null
    private var param2: String? = null
    /**
     * Holds the last chosen image. onActivityResult sets it and reads it straight back, which
     * works because setValue on the main thread updates the value at once.
     */
    private var imageUri = MutableLiveData<Uri>()
    /**
     * FileProvider URI of the temp file the camera writes into. imageChooser creates it before the
     * camera starts, and onActivityResult copies it into imageUri when the camera returns
     * RESULT_OK.
     */
    var cameraImageUri: Uri? = null

    /**
     * Set in onAttach only when the host implements the interface, and cleared in onDetach, so it
     * may be null at any call.
     */
    private var listener: OnFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs on every view creation, before inflation, with changeIcon = false and the purple
        // color.
        AppUtil.changeStatusBarColor(
            requireActivity(),
            changeIcon = false,
            color = R.color.color_purple
        )

        return inflater.inflate(R.layout.fragment_personal_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // context is the fragment's host. Only MainActivity and ForumActivity hosts record the
        // view event; any other host records nothing.
        if (context is MainActivity) {
            (context as MainActivity).mixpanel.track(getString(R.string.setting_personal_info_view))
        } else if (context is ForumActivity) {
            (context as ForumActivity).mixpanel.track(getString(R.string.setting_personal_info_view))
        }


        val userName = PreferenceHelper.getUser(requireContext()).name
        val userImage = PreferenceHelper.getUser(requireContext()).image

        val imageMyProfileBlur: ImageView = requireView().findViewById(R.id.imageViewMyInfoProfile)
        val textViewUserInitials = requireView().findViewById<CustomTextview>(R.id.textViewUserInitials)


        // Hands the stored name and image, the avatar ImageView and the initials text view to
        // ForumUtils.getInitialProfilePicture, with the dark purple color and no outline.
        ForumUtils.getInitialProfilePicture(
            requireContext(),
            userName,
            userImage,
            imageMyProfileBlur,
            textViewUserInitials,
            R.color.color_purple_dark,
            outline = false
        )
        requireView().findViewById<ImageView>(R.id.imagebuttonClose).visibility = View.GONE

        requireView().findViewById<CustomTextview>(R.id.textviewBotTitle).text =
            resources.getString(R.string.personal_info)

        requireView().findViewById<CustomTextview>(R.id.textviewUserIdValue).text =
            PreferenceHelper.getUser(requireContext()).id.toString()
        requireView().findViewById<CustomTextview>(R.id.textViewNamePInfo).text =
            PreferenceHelper.getUser(requireContext()).name
        // The label and the value use the same test. A null or empty phone shows the email-address
        // label with the email; otherwise the phone label shows with the phone. For example, a
        // user whose phone is null sees your_email_address and the email.
        requireView().findViewById<CustomTextview>(R.id.textViewPhoneLabel).text =
            if (!PreferenceHelper.getUser(requireContext()).phone.isNullOrEmpty()) {
                getString(R.string.phone)
            } else {
                getString(R.string.your_email_address)
            }

        requireView().findViewById<CustomTextview>(R.id.textviewPhonePInfo).text =
            if (PreferenceHelper.getUser(requireContext()).phone.isNullOrEmpty()) PreferenceHelper.getUser(
                requireContext()
            ).email else PreferenceHelper.getUser(requireContext()).phone

        // Shown in DateUtil's profile format. The birth-date button below parses this text as
        // yyyy-MM-dd, so a display format that does not parse makes the picker open at today's
        // date.
        requireView().findViewById<CustomEdittext>(R.id.editTextDOBPInfo).setText(
            DateUtil.getDateInProfileDOBFormat(
                PreferenceHelper.getUser(requireContext()).dob
            )
        )

        val sharedPref = PreferenceHelper.defaultPrefs(requireContext())
        val stageInfo = sharedPref.getString(PreferenceHelper.KEY_STAGE, "")!!
        Log.i("StageInfo $stageInfo")
        // Followers read the stage under KEY_CURRENT_STAGE_FOLLOWER_NAME, and everyone else under
        // KEY_CURRENT_STAGE. A missing key yields the default given here.
        val currentStageFollower = if(USER_TYPE.FOLLOWER.userType == PreferenceHelper.getUser(requireContext()).userType) {
            sharedPref.getString(PreferenceHelper.KEY_CURRENT_STAGE_FOLLOWER_NAME, "")!!
        }else{
            sharedPref.getString(PreferenceHelper.KEY_CURRENT_STAGE, "")!!
        }
        val purchaseType = PreferenceHelper.getPurchaseType(requireContext())
        Log.i(
            "PurchaseTestPersonalInfo",
            "PurchaseType: $purchaseType isTrialPeriod: ${PreferenceHelper.getIsTrialPeriod(requireContext())}"
        )

        // The branches are tested in order and the first match wins: trial, then one-time
        // purchase, then clinic-code subscription, then the monthly, quarterly and yearly purchase
        // types. For example, a trial user whose purchase type is ONE_TIME sees the trial text,
        // not PLUS.
        if (PreferenceHelper.getIsTrialPeriod(requireContext())) {
            requireView().findViewById<CustomTextview>(R.id.textViewSubscription).text =
                getString(R.string.paywall_1_comp_free)
            requireView().findViewById<Group>(R.id.groupSubscriptionCode).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.groupClinicCode).visibility =
                View.GONE

        } else if (PreferenceHelper.getPurchaseType(requireContext()) == PURCHASE_TYPE.ONE_TIME.purchaseType) {


            requireView().findViewById<CustomTextview>(R.id.textViewSubscription).text =
                "PLUS"
            requireView().findViewById<Group>(R.id.groupSubscriptionCode).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.groupClinicCode).visibility =
                View.GONE
        } else if (PreferenceHelper.subscriptionType(requireContext()) == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_CLINIC_CODE.userType) {

            // Clinic users get the subscription label renamed to clinic, the clinic name in both
            // text views and the clinic code shown. The clinic group is made visible and the
            // subscription group is hidden.
            requireView().findViewById<CustomTextview>(R.id.textViewSubscriptionLabel).text =
                getString(R.string.clinic)

            requireView().findViewById<CustomTextview>(R.id.textViewSubscription).text =
                PreferenceHelper.getClinicName(
                    requireContext()
                )
            requireView().findViewById<CustomTextview>(R.id.textViewClinicCode).text =
                PreferenceHelper.getClinicCode(
                    requireContext()
                )

            requireView().findViewById<ConstraintLayout>(R.id.groupClinicCode).visibility =
                View.VISIBLE
            requireView().findViewById<Group>(R.id.groupSubscriptionCode).visibility = View.GONE
            requireView().findViewById<CustomTextview>(R.id.textViewClinicValue).text =
                PreferenceHelper.getClinicName(
                    requireContext()
                )


        } else {

            // The three plan branches do the same thing: PLUS as the text, the clinic group hidden
            // and the subscription group shown.
            if (PreferenceHelper.getPurchaseType(requireContext()) == PURCHASE_TYPE.MONTHLY.purchaseType) {
                requireView().findViewById<CustomTextview>(R.id.textViewSubscription).text =
                    "PLUS"

                requireView().findViewById<ConstraintLayout>(R.id.groupClinicCode).visibility =
                    View.GONE
                requireView().findViewById<Group>(R.id.groupSubscriptionCode).visibility =
                    View.VISIBLE

            } else if (PreferenceHelper.getPurchaseType(requireContext()) == PURCHASE_TYPE.QUARTERLY.purchaseType) {
                requireView().findViewById<CustomTextview>(R.id.textViewSubscription).text =
                    "PLUS"

                requireView().findViewById<ConstraintLayout>(R.id.groupClinicCode).visibility =
                    View.GONE
                requireView().findViewById<Group>(R.id.groupSubscriptionCode).visibility =
                    View.VISIBLE

            } else if (PreferenceHelper.getPurchaseType(requireContext()) == PURCHASE_TYPE.YEARLY.purchaseType) {
                requireView().findViewById<CustomTextview>(R.id.textViewSubscription).text =
                    "PLUS"
                requireView().findViewById<ConstraintLayout>(R.id.groupClinicCode).visibility =
                    View.GONE
                requireView().findViewById<Group>(R.id.groupSubscriptionCode).visibility =
                    View.VISIBLE

            } else {
                // No known plan: only the subscription group is hidden, and the clinic group keeps
                // the visibility it has in the layout.
                requireView().findViewById<Group>(R.id.groupSubscriptionCode).visibility =
                    View.GONE
            }
        }

        // Does nothing when no listener is attached.
        requireView().findViewById<CustomTextview>(R.id.textViewSubscription).setOnClickListener { listener?.onTapChangeSubscription() }
        // Hides the keyboard only if the name editor is open. It then pops the parent fragment
        // manager's back stack directly instead of using the activity's back handling.
        requireView().findViewById<ImageView>(R.id.imagebuttonBack).setOnClickListener {
            AppUtil.pushInAnimation(it, it.context)
            if (requireView().findViewById<CustomEdittext>(R.id.editTextNamePInfo).visibility == View.VISIBLE) {
                AppUtil.hideKeyboard(requireContext())
            }
            parentFragmentManager.popBackStack()
        }

        requireView().findViewById<ImageView>(R.id.imagebuttonClose).setOnClickListener {
            AppUtil.pushInAnimation(it, it.context)
            // With a listener, onCloseButtonPressed returns Unit, which is non-null, so the back
            // stack is popped only when no listener is set.
            listener?.onCloseButtonPressed() ?: parentFragmentManager.popBackStack()
        }

        // The branch taken depends only on the name editor's visibility. buttonNameEdit toggles
        // that visibility; this button changes only its own text and icon.
        requireView().findViewById<CustomButton>(R.id.buttonEditInfo).setOnClickListener {
            AppUtil.pushInAnimation(requireView().findViewById(R.id.buttonEditInfo), requireContext())
            AppUtil.performHapticFeedback(requireView().findViewById(R.id.buttonEditInfo),requireContext())
            // While the name field is closed, this button only reloads the stored name and turns
            // into "save". When the field is open, it saves.
            if (requireView().findViewById<CustomEdittext>(R.id.editTextNamePInfo).visibility != View.VISIBLE) {

                requireView().findViewById<CustomEdittext>(R.id.editTextNamePInfo).setText(
                    PreferenceHelper.getUser(requireContext()).name
                )


                requireView().findViewById<CustomButton>(R.id.buttonEditInfo).text =
                    resources.getString(R.string.save)

                requireView().findViewById<CustomButton>(R.id.buttonEditInfo)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        null, null, ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_check_save
                        ), null
                    )


            } else {
                postSaveClick()
            }
        }

        // Returning true consumes IME Done after saving. Any other action returns false, so the
        // default editor handling still runs.
        requireView().findViewById<CustomEdittext>(R.id.editTextNamePInfo)
            .setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    postSaveClick()
                    return@setOnEditorActionListener true
                } else false
            }

        // Builds the chooser, fills the activity-scoped list, then shows the dialog, so the items
        // are in place before the dialog appears.
        requireView().findViewById<ImageView>(R.id.imageViewCameraPersonalInfo).setOnClickListener {
            AppUtil.pushInAnimation(it, requireContext())
            val bottomDialog = ForumBottomDialogCompose.newInstance(
                getString(R.string.community_dialogTitle_selectAnOption), tickDisabled = true,
                listener = object : ForumBottomDialogCompose.ForumBottomDialogInteraction {
                    // The clicked position is compared with the ForumAttachmentType codes, so the
                    // dialog's positions must equal those codes. Any other position does nothing.
                    override fun onItemClicked(position: Int) {
                        if (position == ForumAttachmentType.CAMERA.code) imageChooser(
                            ForumAttachmentType.CAMERA
                        )
                        else if (position == ForumAttachmentType.FILES.code) imageChooser(
                            ForumAttachmentType.FILES
                        )
                    }
                })

            // Replaces the whole list on each tap, with one item per ForumAttachmentType. A code
            // other than CAMERA or FILES gets an empty title.
            forumViewModel.forumDialogListData.value = ArrayList<ForumBottomDialogData>().apply {
                for (item in ForumAttachmentType.values()) {
                    add(
                        ForumBottomDialogData(
                            code = item.code,
                            title = when (item.code) {
                                ForumAttachmentType.CAMERA.code -> getString(R.string.community_button_takeAPhoto)
                                ForumAttachmentType.FILES.code -> getString(R.string.community_button_pickAphoto)
                                else -> ""
                            }
                        )
                    )
                }
            }
            bottomDialog.show(childFragmentManager, "ChooserDialog")
        }

        // Local state captured by the click listener below. It starts again at true whenever the
        // view is recreated.
        var toggleNameEdit = true

        AppUtil.hideKeyboard(requireContext())
        requireView().findViewById<AppCompatButton>(R.id.buttonNameEdit).setOnClickListener {
            AppUtil.pushInAnimation(it, requireContext())
            // Opening swaps the name label for the editor, copies the label text in, focuses it,
            // shows the keyboard and moves the cursor to the end. For example, a 6-character name
            // leaves the cursor at index 6.
            if (toggleNameEdit) {
                requireView().findViewById<AppCompatButton>(R.id.buttonNameEdit).setText(getString(R.string.universal_done))
                requireView().findViewById<CustomTextview>(R.id.textViewNamePInfo).visibility =
                    View.GONE
                requireView().findViewById<CustomEdittext>(R.id.editTextNamePInfo).visibility =
                    View.VISIBLE

                requireView().findViewById<CustomEdittext>(R.id.editTextNamePInfo).isCursorVisible =
                    true
                requireView().findViewById<CustomEdittext>(R.id.editTextNamePInfo).requestFocus()
                requireView().findViewById<CustomEdittext>(R.id.editTextNamePInfo).setText(
                    requireView().findViewById<CustomTextview>(R.id.textViewNamePInfo).text.toString()
                )
                requireView().findViewById<CustomEdittext>(R.id.editTextNamePInfo).setFocusable(
                    true
                )
                AppUtil.showKeyboard(requireContext(), requireView().findViewById(R.id.editTextNamePInfo))
                requireView().findViewById<CustomEdittext>(R.id.editTextNamePInfo)
                    .setSelection(requireView().findViewById<CustomEdittext>(R.id.editTextNamePInfo).text.toString().length)

                toggleNameEdit = false
            } else {

                toggleNameEdit = true
                AppUtil.hideKeyboard(requireContext())

                // Closing with text saves through postSaveClick, then shows the label again with
                // the edited text. Closing with an empty field shows a 1000 ms snackbar anchored
                // to this button and leaves the editor visible.
                if (!TextUtils.isEmpty(requireView().findViewById<CustomEdittext>(R.id.editTextNamePInfo).text.toString())) {
                    postSaveClick()
                    requireView().findViewById<AppCompatButton>(R.id.buttonNameEdit).text = getString(R.string.community_button_edit)

                    requireView().findViewById<CustomTextview>(R.id.textViewNamePInfo).visibility =
                        View.VISIBLE
                    requireView().findViewById<CustomEdittext>(R.id.editTextNamePInfo).clearFocus()

                    requireView().findViewById<CustomEdittext>(R.id.editTextNamePInfo).visibility =
                        View.GONE
                    requireView().findViewById<CustomTextview>(R.id.textViewNamePInfo).text =
                        requireView().findViewById<CustomEdittext>(R.id.editTextNamePInfo).text.toString()
                } else {
                    AppUtil.showCustomSnackBar(
                        requireActivity(),
                        getString(R.string.cannot_be_empty),
                        1000L,
                        false,
                        false,
                        view?.findViewById(R.id.buttonNameEdit)
                    )
                }

            }

        }

        // Follows the same pattern as the name. The first tap opens the picker and turns the
        // button into Done; the second tap sends the stored birth date to the server and turns the
        // button back into Edit.
        var toggleDOBEdit = true

        requireView().findViewById<CustomEdittext>(R.id.editTextDOBPInfo).isCursorVisible = false

        requireView().findViewById<AppCompatButton>(R.id.buttonDOBEdit).setOnClickListener {
            AppUtil.pushInAnimation(it, requireContext())
            if (toggleDOBEdit) {
                val date =
                    requireView().findViewById<CustomEdittext>(R.id.editTextDOBPInfo).text.toString()
                val spf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                var newCal: Calendar = Calendar.getInstance()
                // If the field text does not parse as yyyy-MM-dd, the ParseException is ignored
                // and newCal keeps the current date, so the picker starts at today.
                try {
                    spf.parse(date)?.let { newCal.setTime(it) }
                } catch (e: ParseException) {
                }
                // Calendar.MONTH is zero-based, as DatePickerDialog expects, so the month is
                // passed on unchanged.
                val year = newCal[Calendar.YEAR]
                val month = newCal[Calendar.MONTH]
                val day = newCal[Calendar.DAY_OF_MONTH]
                // The callback stores the chosen date locally at once. Nothing reaches the server
                // until the button is tapped a second time.
                val datePickerDialog = DatePickerDialog(
                    requireContext(),
                    R.style.OrangeDatePickerTheme,
                    { datePicker, yearP, monthOfYear, dayOfMonth ->
                        requireView().findViewById<CustomEdittext>(R.id.editTextDOBPInfo).setText("$yearP-${monthOfYear + 1}-$dayOfMonth")
                        // The month is made one-based and zero-padded only for the stored value.
                        // For example, monthOfYear 2 shows as 3 in the field and becomes 03 in
                        // dob, while monthOfYear 10 gives 11 in both.
                        val month =
                            if (monthOfYear + 1 < 10) "0${monthOfYear + 1}" else (monthOfYear + 1)
                        val user = PreferenceHelper.getUser(requireContext())
                        user.dob = "$yearP-$month-${dayOfMonth}T00:00:00+00:00"
                        PreferenceHelper.setUser(requireContext(), user)
                    }, year, month, day
                )
                datePickerDialog.show()
                requireView().findViewById<AppCompatButton>(R.id.buttonDOBEdit).text =
                    getString(R.string.universal_done)
                toggleDOBEdit = false
            } else {
                // The picker callback has already stored any new date, so this reads it back. If
                // the picker was dismissed without a choice, the unchanged birth date is sent.
                val user = PreferenceHelper.getUser(requireContext())
                PreferenceHelper.setUser(requireContext(), user)
                // The server keeps the birth date too, or the next sync of the user brings the old one back.
                ViewModelProvider(this)[SettingsViewModel::class.java].userRepository!!
                    .patchUserData(PreferenceHelper.getAPIKey(requireContext()), hashMapOf("user" to hashMapOf("dob" to user.dob)))
                requireView().findViewById<AppCompatButton>(R.id.buttonDOBEdit).text =
                    getString(R.string.community_button_edit)
                toggleDOBEdit = true
            }
        }

        // Only followers see the patient section, which is filled from the stored user's parent.
        if (PreferenceHelper.getUser(requireContext()).userType == USER_TYPE.FOLLOWER.userType) {
            requireView().findViewById<ConstraintLayout>(R.id.groupPatientProfile).visibility =
                View.VISIBLE
            updatePatientProfile()
        }
    }

    /**
     * The attachment type's code doubles as the request code for both the permission request and
     * the launched activity. That is how onRequestPermissionsResult and onActivityResult tell the
     * camera from files.
     */
    internal fun imageChooser(attachmentType: ForumAttachmentType) {
        // The gallery needs no permission. For the camera this compares against -1
        // (PERMISSION_DENIED), so both CAMERA and READ_EXTERNAL_STORAGE must be granted. If either
        // is missing, both are requested together.
        val allPermissionGranted = attachmentType == ForumAttachmentType.FILES || ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.CAMERA
        ) != -1 && ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) != -1

        if (!allPermissionGranted) requestPermissions(
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ), attachmentType.code
        ) else {
            // Files: any image type through ACTION_GET_CONTENT. The chosen URI comes back as the
            // result intent's data.
            if (attachmentType == ForumAttachmentType.FILES) {
                val getImageIntent = Intent()
                getImageIntent.type = "image/*"
                getImageIntent.action = Intent.ACTION_GET_CONTENT

                startActivityForResult(getImageIntent, attachmentType.code)
            } else if (attachmentType == ForumAttachmentType.CAMERA) {
                // The authority must match a FileProvider declared in the app manifest.
                // File.createTempFile creates an empty JPEG in the cache directory, and the camera
                // writes the photo there.
                cameraImageUri = FileProvider.getUriForFile(
                    requireActivity().applicationContext,
                    "com.mellatro.ivf.provider",
                    File.createTempFile(
                        "temp",
                        ".jpg",
                        requireActivity().cacheDir
                    )
                )

                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // With EXTRA_OUTPUT the camera writes to this URI, which is why onActivityResult
                // uses cameraImageUri rather than the result intent. The write-permission flag
                // lets the camera app write to it.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

                startActivityForResult(takePictureIntent, attachmentType.code)

            }
        }
    }

    /**
     * Saves only a non-empty name: first to the stored user, then through updateProfile to Realm,
     * the server and the screen. On empty input the field ends up showing Invalid name, which
     * replaces the error validateNameField has just set.
     */
    private fun postSaveClick() {
        AppUtil.hideKeyboard(requireContext())
        val isValid = validateNameField()
        if (isValid) {
            val user = PreferenceHelper.getUser(requireContext())
            user.name =
                requireView().findViewById<CustomEdittext>(R.id.editTextNamePInfo).text.toString()
            PreferenceHelper.setUser(requireContext(), user)

            updateProfile(requireView().findViewById<CustomEdittext>(R.id.editTextNamePInfo).text.toString())
        } else {
            requireView().findViewById<CustomEdittext>(R.id.editTextNamePInfo).error = "Invalid name"
        }
    }

    /**
     * Fails only for empty text, and in that case also sets the please_enter_name error on the
     * field.
     */
    private fun validateNameField(): Boolean {
        return if (TextUtils.isEmpty(requireView().findViewById<CustomEdittext>(R.id.editTextNamePInfo).text.toString())) {
            requireView().findViewById<CustomEdittext>(R.id.editTextNamePInfo).error =
                resources.getString(R.string.please_enter_name)
            false
        } else {
            true
        }
    }

    /**
     * Forwards the URI to the host. Nothing happens without a listener.
     */
    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    /**
     * Unlike OtherTreatmentOptionsFragment, a host that does not implement the interface is
     * accepted, and the listener stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    /**
     * Cleared so the fragment keeps no reference to a detached host.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
        fun onTapChangeSubscription()
        fun onCloseButtonPressed()
        fun onBackButtonPressed()
    }

    companion object {

        /**
         * Stores both values under the keys that onCreate reads back into param1 and param2.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            PersonalInfoFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }

    /**
     * The request code, set from the attachment type in imageChooser, picks the source. The camera
     * uses its temp URI, and files use the URI in the returned intent, each only on RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ForumAttachmentType.CAMERA.code && resultCode == Activity.RESULT_OK) {
            imageUri.value = cameraImageUri
        } else if (requestCode == ForumAttachmentType.FILES.code && resultCode == Activity.RESULT_OK) {
            imageUri.value = data?.data
        }

        if (imageUri.value != null) {
            val inputStream: InputStream? =
                imageUri.value?.let { requireContext().contentResolver?.openInputStream(it) }

            val requestBody: RequestBody =
                inputStream!!.readBytes().toRequestBody("image/*".toMediaTypeOrNull())


            val newFileName: String =
                FileUtils.getFileName(requireContext(), imageUri.value!!)!!
            // The result is observed only if this call returns a non-null LiveData.
            val response = forumViewModel.uploadProfilePicture(
                PreferenceHelper.getAPIKey(requireContext())!!,
                requestBody,
                newFileName
            )

            // Observed with the view's lifecycle owner, so updates stop when the view is
            // destroyed. Loading shows the dialog; failure shows a snackbar and closes it.
            response?.observe(viewLifecycleOwner) { responseEvent: ResponseEvent ->

                if (responseEvent.isLoading) {

                    AppUtil.showLoadingDialog(requireActivity())

                } else if (responseEvent.isSuccess) {

                    try {

                        val serverCommentResponse = responseEvent.serverResponseData

                        serverCommentResponse?.let {
                            // The returned user replaces the stored one before the avatar is
                            // reloaded from its image. The loading dialog closes in both Picasso
                            // callbacks, whether the image loads or fails.
                            PreferenceHelper.setUser(requireContext(), serverCommentResponse)
                            Picasso.get().load(it.image).into(requireView().findViewById<ImageView>(R.id.imageViewMyInfoProfile), object : Callback {
                                override fun onSuccess() {
                                    AppUtil.closeLoadingDialog(requireActivity())
                                    AppUtil.showCustomSnackBar(
                                        requireActivity(),
                                        getString(R.string.community_toastsSnackbar_ProfilepicUploaded),
                                        2000L,
                                        false,
                                        true
                                    )
                                }

                                override fun onError(e: Exception) {
                                    AppUtil.showCustomSnackBar(
                                        requireActivity(),
                                        getString(R.string.community_toastsSnackbar_ProfilepicFailed),
                                        2000L,
                                        false,
                                        true
                                    )
                                    AppUtil.closeLoadingDialog(requireActivity())
                                }

                            }
                            )
                        }
                    } catch (e: ClassCastException) {
                        e.printStackTrace()
                    }
                } else {
                    AppUtil.showCustomSnackBar(
                        requireActivity(),
                        getString(R.string.community_toastsSnackbar_ProfilepicFailed),
                        2000L,
                        false,
                        true
                    )

                    Log.i("Upload  failed")
                    AppUtil.closeLoadingDialog(requireActivity())
                }
            }
        } else {
            // A snackbar needs a view. Without one, the same message falls back to a toast.
            if (view != null) {
                Snackbar.make(
                    requireView(),
                    "Image result is null. Cannot upload",
                    Snackbar.LENGTH_LONG
                ).show()
            } else {
                Toast.makeText(
                    requireContext(),
                    "Image result is null. Cannot upload",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Handles only the two attachment request codes. imageChooser runs again with the matching
     * type only if every entry in grantResults is granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == ForumAttachmentType.CAMERA.code || requestCode == ForumAttachmentType.FILES.code) {
            var allPermissionsGranted = true
            for (i in grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    // If the system would show a rationale for neither permission, as after the
                    // user chose not to be asked again, only a snackbar appears. Otherwise a popup
                    // offers to ask again.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) && !shouldShowRequestPermissionRationale(
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    ) {
                        AppUtil.showCustomSnackBar(
                            requireActivity(),
                            getString(R.string.community_toastsSnackbar_permissionNeeded),
                            1500L,
                            anchorView = view?.findViewById(R.id.containerCommentSectionCoordinatorLayout),
                        )
                    } else {
                        BlockPopupFragment.newInstance(
                            getString(R.string.community_dialog_important),
                            getString(R.string.community_dialog_cameraAndFileReadPermission),
                            getString(R.string.community_dialogButton_grantPermission),
                            null,
                            listener = object : BlockPopupFragment.BlockPopupFragmentAdapter() {
                                // Dismisses the popup and calls imageChooser again, which requests
                                // both permissions once more.
                                override fun onButtonOne(dialogFragment: BlockPopupFragment) {
                                    dialogFragment.dismiss()
                                    imageChooser(
                                        when (requestCode) {
                                            ForumAttachmentType.CAMERA.code -> ForumAttachmentType.CAMERA
                                            ForumAttachmentType.FILES.code -> ForumAttachmentType.FILES
                                            else -> ForumAttachmentType.FILES
                                        }
                                    )
                                }

                                override fun onButtonTwo(dialogFragment: BlockPopupFragment) {
                                    dialogFragment.dismiss()
                                }

                                override fun onExitButton() {}

                            }
                        ).show(parentFragmentManager, "PermissionDialog")
                    }
                    allPermissionsGranted = false
                }
            }
            // On a full grant the original camera or file action continues without another tap.
            if (allPermissionsGranted) {
                imageChooser(
                    attachmentType = when (requestCode) {
                        ForumAttachmentType.CAMERA.code -> ForumAttachmentType.CAMERA
                        ForumAttachmentType.FILES.code -> ForumAttachmentType.FILES
                        else -> ForumAttachmentType.FILES
                    }
                )
            }
        }
    }

    /**
     * Writes the name to the first User in the default Realm and sends it to the server. It then
     * confirms with a snackbar and updates the stored user name and the editor text.
     */
    private fun updateProfile(updatedName: String) {
        val realm: Realm = Realm.getDefaultInstance()
        // The transaction is committed even when no User exists. The Realm instance is closed
        // right after, so the User object is not used past that point.
        realm.beginTransaction()
        val user: User? = realm.where(User::class.java).findFirst()
        if (user != null) {
            user.name = updatedName

        }

        realm.commitTransaction()
        realm.close()
        // The server keeps the name too, or the next sync of the user brings the old one back.
        ViewModelProvider(this)[SettingsViewModel::class.java].postUpdateProfile(PreferenceHelper.getAPIKey(requireContext()), updatedName)

        Snackbar.make(
            requireView(),
            resources.getText(R.string.response_updated_successfully),
            Snackbar.LENGTH_SHORT
        ).show()
        PreferenceHelper.setUserName(requireContext(), updatedName)
        requireView().findViewById<CustomEdittext>(R.id.editTextNamePInfo).setText(updatedName)

    }

    /**
     * Does nothing without a parent. A null parent name or clinic code leaves that text view as
     * laid out, but the avatar is always redrawn from the parent's name and image.
     */
    private fun updatePatientProfile() {

        if (PreferenceHelper.getUser(requireContext()).parent != null) {
            if (PreferenceHelper.getUser(requireContext()).parent!!.name != null) {
                val patientName =
                    PreferenceHelper.getUser(requireContext()).parent!!.name
                Log.i("PatientDetail $patientName")
                requireView().findViewById<CustomTextview>(R.id.textViewPatientNameValue).text =
                    patientName
            }
            if (PreferenceHelper.getUser(requireContext()).parent!!.clinicCode != null) {

                val patientClinicCode =
                    PreferenceHelper.getUser(requireContext()).parent!!.clinicCode
                Log.i("PatientDetail $patientClinicCode")
                requireView().findViewById<CustomTextview>(R.id.textViewPatientClinicCodeValue).text =
                    patientClinicCode
            }

            val patientImage =
                PreferenceHelper.getUser(requireContext()).parent!!.image
            Log.i("PatientDetail $patientImage")

            ForumUtils.getInitialProfilePicture(
                requireContext(),
                PreferenceHelper.getUser(requireContext()).parent?.name,
                PreferenceHelper.getUser(requireContext()).parent?.image,
                requireView().findViewById(R.id.imageViewPatientProfile),
                requireView().findViewById(R.id.textViewPatientUserInitials),
                R.color.color_purple_dark,
                outline = false
            )
        }


    }


    override fun onPause() {
        super.onPause()

    }
}
