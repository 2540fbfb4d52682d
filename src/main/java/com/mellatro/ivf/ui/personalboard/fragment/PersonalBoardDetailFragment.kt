/*
 * Shows one personal board. It loads the board by id from the activity-scoped view model, draws
 * the board header and an action card with Compose inside a classic view layout, and carries out
 * download, share, edit, delete and create requests. Download and share both screenshot the board
 * frame and both run through boardDownloadOrSharePermissions. That method reads downloadBoardFlag
 * to pick the path and may detour through a storage permission request that resumes in
 * onRequestPermissionsResult. Edit and create go to the host through OnFragmentInteraction, while
 * delete confirms in a popup, calls the view model and publishes the outcome on
 * personalBoardDeleted. The board id must arrive through newInstance's arguments before
 * onViewCreated runs.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.forum.fragments.dialogs.BlockPopupFragment
import com.mellatro.ivf.ui.fragments.ButtonStyle
import com.mellatro.ivf.ui.fragments.CustomPopupFragmentV3
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView
import com.mellatro.ivf.ui.personalboard.customcompose.CustomPersonalBoardViews
import com.mellatro.ivf.ui.personalboard.model.PersonalBoard
import com.mellatro.ivf.ui.personalboard.viewmodel.PersonalBoardViewModel
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomImageButton
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

/**
 * Holds the same string that newInstance and onCreate use as the argument key.
 */
private const val BOARD_ID = "boardId"

class PersonalBoardDetailFragment : Fragment() {
    /**
     * activityViewModels returns the activity's instance, so board data is shared with other
     * fragments of the same activity.
     */
    val personalViewModel: PersonalBoardViewModel by activityViewModels()
    /**
     * Latest board emitted by the view model. PersonalBoardContent reads it with a non-null
     * assertion, so onViewCreated sets it before composing the header.
     */
    val personalBoard: MutableLiveData<PersonalBoard?> = MutableLiveData()
    /**
     * Observed as Compose state in BoardDetailContainer, so a new value recomposes the card.
     */
    private val boardContent: MutableLiveData<String?> = MutableLiveData()
    /**
     * Starts at "1" so the observer in PersonalBoardContent receives a value at once and paints
     * the colour image.
     */
    internal val selectedIndexForColor = MutableLiveData("1")
    internal var listener: OnFragmentInteraction? = null
    /**
     * Read from arguments in onCreate. onViewCreated, delete and the cycle list all assert it
     * non-null.
     */
    internal var boardId: String? = null
    /**
     * These are kept in fields so the choice survives the asynchronous permission request and is
     * still known after the result. Only downloadBoardFlag is consulted, so false means share.
     */
    var downloadBoardFlag = false
    var shareBoardFlag = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recolours the status bar for this screen; the back button restores the orange colour
        // before leaving.
        AppUtil.changeStatusBarColor(this.requireActivity(), true, R.color.colorIceBlue)
        // Without arguments, boardId stays null and the assertion in onViewCreated throws, so the
        // fragment must be built through newInstance.
        arguments?.let {
            boardId = it.getString("boardId")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        val v = inflater.inflate(R.layout.fragment_personal_board_detail, container, false)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getPersonalBoardById may return null; then no observer is added and the header
        // composition is never set. Each non-null board replaces the header composition, while
        // null emissions are ignored and leave the last board on screen.
        personalViewModel.getPersonalBoardById(boardId!!)?.observe(viewLifecycleOwner){ res ->
            res?.let { board ->
                personalBoard.value = board
                Log.i("Personal Board : " + board.color)
                view.findViewById<ComposeView>(R.id.composeViewImageViewDetailBoard)
                    .setContent {
                        PersonalBoardContent(this@PersonalBoardDetailFragment, board)()
                    }
            }
        }

        // The action card is composed once, independently of the board load, so its buttons appear
        // before the board data arrives.
        view.findViewById<ComposeView>(R.id.composeViewPersonalBoardDetailBody)
            .setContent {
                BoardDetailContainer()
            }

        view.findViewById<CustomImageButton>(R.id.backButtonCreatePersonalBoard)
            .apply {
                // popBackStackImmediate runs the pop synchronously, so this fragment's view is
                // torn down before the click handler returns.
                setOnClickListener {
                    AppUtil.changeStatusBarColor(requireActivity(), false, R.color.color_orange)
                    parentFragmentManager.popBackStackImmediate()
                }
            }
    }

    @Composable
    fun BoardDetailContainer() {
        // This is captured during composition because a CompositionLocal cannot be read inside
        // click lambdas; each action object receives it.
        val hapticFeedBack = LocalHapticFeedback.current
        val mBoardContent = boardContent.observeAsState()
        Log.i("Personal Board Board Text " + mBoardContent.value)
        // Padding comes before the size modifiers, so the card fills what remains after 30 dp at
        // the top and on both sides.
        Card (
                modifier = Modifier
                    .padding(
                        top = 30.dp,
                        bottom = 0.dp
                    )
                    .padding(horizontal = 30.dp)
                    .fillMaxHeight()
                    .fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                elevation = 5.dp
            ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Divider(
                    modifier = Modifier
                        .width(60.dp)
                        .padding(
                            top = 16.dp,
                            bottom = 18.dp
                        )
                        .clip(RoundedCornerShape(4.dp)),
                    startIndent = 0.dp,
                    thickness = 6.dp,
                    color = colorResource(id = R.color.colorBlack)
                )
                // The four tile columns each have weight 1f, so they split equally the width left
                // after the unweighted 1 dp divider between share and edit.
                Row(
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier.padding(start = 28.dp, end = 28.dp, bottom = 18.dp),
                    horizontalArrangement = Arrangement.Center
                ) {
                    Column(modifier = Modifier.weight(1f),
                        horizontalAlignment = Alignment.CenterHorizontally) {
                        // The background draws with its own shape, and clip comes before clickable
                        // so the press ripple also stays inside the rounded corners.
                        Box(modifier = Modifier.background(color = colorResource(id = R.color.colorIce),
                            shape = RoundedCornerShape(10.dp)).clip(shape = RoundedCornerShape(10.dp))
                            .clickable {
                                // A new action object is built for each click; it holds the haptic
                                // handle and this fragment, sets the download flag and starts the
                                // permission flow.
                                DownloadBoardAction(hapticFeedBack, this@PersonalBoardDetailFragment)()
                            }) {
                            Icon(
                                painter = painterResource(id = R.drawable.icon_download),
                                contentDescription = "downloadBoard",
                                modifier = Modifier.padding(horizontal = 18.dp, vertical = 18.dp)
                            )
                        }
                        // getString resolves through the fragment's context, so this composable
                        // must only run while the fragment is attached.
                        Text(text = getString(R.string.board_detail_download),
                            modifier = Modifier.padding(top = 10.dp),
                            style = CustomJetpackView.customTextBold.copy(
                                fontSize = 12.sp, textAlign = TextAlign.Center)
                        )
                    }
                    Column(modifier = Modifier.weight(1f),
                        horizontalAlignment = Alignment.CenterHorizontally) {
                        Box(modifier = Modifier.background(color = colorResource(id = R.color.colorIce),
                            shape = RoundedCornerShape(10.dp)).clip(shape = RoundedCornerShape(10.dp))
                            .clickable {
                                // Share differs from download only in the flags it sets before the
                                // same permission check.
                                ShareBoardAction(hapticFeedBack, this@PersonalBoardDetailFragment)()
                            }) {
                            Icon(
                                painter = painterResource(id = R.drawable.icon_export),
                                contentDescription = "shareBoard",
                                modifier = Modifier.padding(horizontal = 18.dp, vertical = 18.dp)
                            )
                        }
                        Text(text = getString(R.string.board_detail_share), modifier = Modifier.padding(top = 10.dp),
                            style = CustomJetpackView.customTextBold.copy(
                                fontSize = 12.sp, textAlign = TextAlign.Center)
                        )
                    }
                    Divider(
                        modifier = Modifier
                            .width(1.dp)
                            .height(60.dp)
                            .clip(RoundedCornerShape(4.dp)),
                        startIndent = 0.dp,
                        thickness = 2.dp,
                        color = colorResource(id = R.color.color_grey_border)
                    )

                    Column(modifier = Modifier.weight(1f),
                        horizontalAlignment = Alignment.CenterHorizontally) {
                        Box(modifier = Modifier.background(color = colorResource(id = R.color.colorIce),
                            shape = RoundedCornerShape(10.dp)).clip(shape = RoundedCornerShape(10.dp))
                            .clickable {
                                // Nothing in this fragment changes on edit; only the host listener
                                // is called, with boardId.
                                EditBoardAction(hapticFeedBack, this@PersonalBoardDetailFragment)()
                            }) {
                            Icon(
                                painter = painterResource(id = R.drawable.icon_edit),
                                contentDescription = "editBoard",
                                modifier = Modifier.padding(horizontal = 18.dp, vertical = 18.dp)
                            )
                        }
                        Text(text = getString(R.string.board_detail_edit),
                            modifier = Modifier.padding(top = 10.dp),
                            style = CustomJetpackView.customTextBold.copy(
                                fontSize = 12.sp, textAlign = TextAlign.Center)
                        )
                    }
                    Column(modifier = Modifier.weight(1f),
                        horizontalAlignment = Alignment.CenterHorizontally) {
                        Box(modifier = Modifier.background(color = colorResource(id = R.color.colorIce),
                            shape = RoundedCornerShape(10.dp)).clip(shape = RoundedCornerShape(10.dp))
                            .clickable {
                                // Only opens the confirmation popup; deletion waits for its
                                // positive button.
                                DeleteBoardAction(hapticFeedBack, this@PersonalBoardDetailFragment)()
                            }) {
                            Icon(
                                painter = painterResource(id = R.drawable.icon_delete),
                                contentDescription = "deleteBoard",
                                modifier = Modifier.padding(horizontal = 18.dp, vertical = 18.dp)
                            )
                        }
                        Text(text = getString(R.string.board_detail_delete),
                            modifier = Modifier.padding(top = 10.dp),
                            style = CustomJetpackView.customTextBold.copy(
                                fontSize = 12.sp, textAlign = TextAlign.Center)
                        )
                    }
                }

                Divider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            top = 16.dp,
                            bottom = 18.dp
                        )
                        .clip(RoundedCornerShape(4.dp)),
                    startIndent = 0.dp,
                    thickness = 1.dp,
                    color = colorResource(id = R.color.color_grey_border)
                )
                CreateButton()
            }
        }
    }

    @Composable
    private fun CreateButton() {
        val hapticFeedBack = LocalHapticFeedback.current
        // popBackStack is queued rather than immediate, so the listener is told to start a new
        // board while this fragment is still on screen; the haptic pulse follows both.
        OutlinedButton(
            shape = RoundedCornerShape(40.dp),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp, bottom = 20.dp, top = 10.dp),
            onClick = {
                parentFragmentManager.popBackStack()
                listener?.onCreatePersonalBoard()
                    hapticFeedBack.performHapticFeedback(HapticFeedbackType.LongPress)
                },
            colors = ButtonDefaults.buttonColors(
                backgroundColor =  colorResource(id = R.color.color_orange)
            )
        ) {
            Text(
                text = getString(R.string.board_created_createNewBoard),
                modifier = Modifier.padding(vertical = 8.dp),
                style = CustomJetpackView.customTextBold.copy(
                    color = colorResource(id = R.color.colorWhite),
                    fontSize = 20.sp
                )
            )
        }
    }

    /**
     * Builds one animated row per cycle item of the given board; each row toggles between drawn
     * and empty as the item's visibility changes.
     */
    @ExperimentalAnimationApi
    @Composable
    private fun BoardCycleResultInfo(board: PersonalBoard?) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .padding(horizontal = 28.dp, vertical = 42.dp)
                .padding(start = 10.dp)
                .fillMaxWidth()
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .padding(top = 2.dp, start = 10.dp)
            ) {
                // The board, its id and the returned list are all asserted non-null, so any of
                // them being null throws here.
                for (item in personalViewModel.getCycleItemsOfThePersonalBoard(board!!.id!!)!!) {
                    // A null isVisible() counts as hidden. When an item flips to visible, the row
                    // fades in after a 50 ms delay while the empty state fades out, as
                    // CycleResultContentTransform defines.
                    AnimatedContent(
                        targetState = item.isVisible() == true,
                        transitionSpec = CycleResultContentTransform
                    ) {
                        // CycleResultRowContent draws nothing for false, so a hidden item takes no
                        // space once the size change finishes.
                        CycleResultRowContent(item)(this, it)
                    }
                }
            }
        }
    }

    @Composable
    internal fun BoardFreeTextInfo(board: PersonalBoard) {
        Log.i("TextSizeAndAlignment ${board.fontSize} ${board.textAlignment}")
        // The text size comes from a helper that maps the stored size string. Alignment falls back
        // to End for any value other than "Start" or "Center", null included, so "Left" would
        // render at End.
        val txtSize = CustomPersonalBoardViews.returnBoardTextSize(boardTextSizeString = board.fontSize)
        val txtAlignment = when (board.textAlignment) {
            "Start" -> TextAlign.Start
            "Center" -> TextAlign.Center
            else -> TextAlign.End
        }
        // An empty freeText shows the placeholder instead, uppercased like real text so the
        // preview matches the final style.
        val text = if (board.freeText != "") {
            board.freeText
        } else {
            getString(R.string.board_create_freeText_createPlaceholder)
                .toUpperCase(Locale.current)
        }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .padding(horizontal = 28.dp, vertical = 42.dp)
                .fillMaxWidth()
        ) {
            Text(
                text = text!!.toUpperCase(Locale.current),
                modifier = Modifier
                    .fillMaxWidth(),
                color = colorResource(id = R.color.colorWhite),
                textAlign = txtAlignment,
                style = CustomJetpackView.customTextLeHavreBold.copy(fontSize = txtSize)
            )
        }
    }

    /**
     * Renders the view into a new ARGB bitmap at its measured size by drawing it on a canvas; for
     * example, a 1080 by 1920 view needs 4 bytes per pixel, about 8.3 MB. createBitmap throws for
     * a zero width or height, so a view that has not been measured yields null. A failure while
     * drawing returns the partly drawn bitmap.
     */
    private fun getScreenShot(view: View): Bitmap? {
        var screenShot: Bitmap? = null
        try {
            screenShot = Bitmap.createBitmap(
                view.measuredWidth, view.measuredHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(screenShot)
            view.draw(canvas)
        } catch (e: Exception) {
        }
        return screenShot
    }

    /**
     * Saves the bitmap as a JPEG named from the current time in milliseconds. From Android Q it
     * inserts a MediaStore row under Pictures and writes through the returned URI, which needs no
     * storage permission. Earlier versions write a file straight into the public Pictures
     * directory, which needs WRITE_EXTERNAL_STORAGE; that is why boardDownloadOrSharePermissions
     * asks for it only below Q.
     */
    private fun saveMediaToStorage(bitmap: Bitmap) {
        val filename = "${System.currentTimeMillis()}.jpg"
        var fos: OutputStream? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            requireContext().contentResolver?.also { resolver ->
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
                val imageUri: Uri? =
                    resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                // If insert returns null, fos stays null and nothing is written or announced.
                fos = imageUri?.let { resolver.openOutputStream(it) }
            }
        } else {
            val imagesDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
            val image = File(imagesDir, filename)
            fos = FileOutputStream(image)
        }
        // use closes the stream even if compress throws; the snackbar only appears when a stream
        // was opened.
        fos?.use {
            //finally we save the bitmap to the output stream
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            AppUtil.showCustomSnackBar(
                activity = requireActivity(),
                message = "Your personal board has been saved in your device",
                animationTime = 1500,
                syncView = view?.findViewById(R.id.containerPersonalBoardDetailConstraintLayout)
            )
        }
    }

    /**
     * Writes the bitmap as a PNG into a Screenshots folder at the external storage root, creating
     * the folder first. PNG is lossless, so the quality value 85 has no effect. fileName must be
     * non-null; write failures are printed, not rethrown.
     */
    fun store(bm: Bitmap, fileName: String?) {
        val dirPath = Environment.getExternalStorageDirectory().absolutePath + "/Screenshots"
        val dir = File(dirPath)
        if (!dir.exists()) dir.mkdirs()
        val file = File(dirPath, fileName!!)
        try {
            val fOut = FileOutputStream(file)
            bm.compress(Bitmap.CompressFormat.PNG, 85, fOut)
            fOut.flush()
            fOut.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a confirmation popup, and only its positive button deletes. The delete call returns
     * LiveData observed on the view lifecycle. Each emission closes the loading dialog, sets the
     * shared personalBoardDeleted flag to true, shows a short snackbar and pops this fragment
     * synchronously.
     */
    internal fun deletePersonalBoard() {
        CustomPopupFragmentV3.newInstance(
            imageResourceId = 0,
            header = getString(R.string.board_delete_popup_title),
            body1 = getString(R.string.board_delete_popup_txt),
            callback = object : CustomPopupFragmentV3.CustomPopupAdapterV2() {
                override fun onPositiveButtonClicked() {
                    // The API key comes from stored preferences; boardId must be non-null.
                    personalViewModel.deleteAPersonalBoard(
                        apiKey = PreferenceHelper.getAPIKey(requireContext()),
                        boardId = boardId!!
                    ).observe(viewLifecycleOwner) {
                        AppUtil.closeLoadingDialog(this@PersonalBoardDetailFragment.requireActivity())
                        // The companion flag is process-wide, so any screen observing it learns of
                        // the deletion after this fragment is gone.
                        personalBoardDeleted.value = true
                        AppUtil.showCustomSnackBar(
                            activity = this@PersonalBoardDetailFragment.requireActivity(),
                            message = getString(R.string.board_detail_delete_toast),
                            animationTime = 500,
                            isError = false,
                            isBoolean = false,
                            syncView = null
                        )
                        parentFragmentManager.popBackStackImmediate()
                    }
                }

                override fun onNegativeButtonClicked() {}
            },
            buttonFooterPositive = getString(R.string.board_delete_popup_btn),
            buttonFooterBackgroundColor = R.color.colorBlack,
            buttonFooterTextColor = R.color.color_white,
            positiveButtonStyle = ButtonStyle.FILLED,
            negativeButtonStyle = ButtonStyle.OUTLINED,
            imageOnTop = false,
            isDeleteBoardPopup = true,
        ).show(childFragmentManager, "Delete board popup")
    }

    /**
     * Captures only the board frame, not the whole screen, and saves it; a null screenshot skips
     * saving with no message.
     */
    private fun downloadBoard() {
        val v =
            getScreenShot(
                requireView().findViewById<View>(R.id.layoutBoardFrameContainer)
            )
        v?.let { saveMediaToStorage(it) }
    }

    private fun shareBoard() {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "image/*"

        val v =
            getScreenShot(
                requireView().findViewById<View>(R.id.layoutBoardFrameContainer)
            )
        val bytes = ByteArrayOutputStream()
        v!!.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val myImage = Uri.parse(
            MediaStore.Images.Media.insertImage(requireContext().contentResolver, v,
            "personalBoardImage", null)
        )
        shareIntent.putExtra(
            Intent.EXTRA_STREAM,
            myImage
        )
        // Without a chooser, the system picks a target app or asks the user; startActivity throws
        // ActivityNotFoundException if no app handles the intent.
        startActivity(shareIntent)
    }

    /**
     * Handles only request code 5000, the code that boardDownloadOrSharePermissions uses. Each
     * denied entry marks the request failed. If the system says a rationale should be shown, it
     * explains in a blocking dialog; otherwise it shows a snackbar, for example after the user
     * chose not to be asked again.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            5000 -> {
                var flag = true
                // With one permission requested there is one result. An empty array, which the
                // platform delivers when the request is interrupted, leaves flag true and simply
                // re-runs the check.
                for (i: Int in grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        flag = false
                        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            BlockPopupFragment.newInstance(
                                header = getString(R.string.community_dialog_important),
                                body = getString(R.string.community_dialog_cameraAndFileReadPermission),
                                button1 = getString(R.string.community_dialogButton_grantPermission),
                                button2 = null,
                                listener = object: BlockPopupFragment.BlockPopupFragmentAdapter() {
                                    // Re-runs the check, which asks for the permission again while
                                    // it is still denied.
                                    override fun onButtonOne(dialogFragment: BlockPopupFragment) {
                                        dialogFragment.dismiss()
                                        boardDownloadOrSharePermissions()
                                    }

                                    override fun onButtonTwo(dialogFragment: BlockPopupFragment) =
                                        dialogFragment.dismiss()

                                    override fun onExitButton() {}
                                }
                            ).show(parentFragmentManager, "PermissionDialog")
                        } else {
                            AppUtil.showCustomSnackBar(
                                activity = requireActivity(),
                                message = getString(R.string.community_toastsSnackbar_permissionNeeded),
                                animationTime = 1500,
                                syncView = view?.findViewById(R.id.containerPersonalBoardDetailConstraintLayout)
                            )
                        }
                    }
                }
                // When every result is granted, the check runs again and now goes on to download
                // or share, using the flags set before the request.
                if (flag)
                    boardDownloadOrSharePermissions()
            }
        }
    }

    /**
     * Before Android Q, asks for WRITE_EXTERNAL_STORAGE when it is denied and resumes from
     * onRequestPermissionsResult. When it is held, downloadBoardFlag alone picks between download
     * and share, so a caller must set that flag before calling.
     */
    internal fun boardDownloadOrSharePermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
            PackageManager.PERMISSION_DENIED
        ) {
            // The result arrives later in onRequestPermissionsResult; nothing is saved or shared
            // on this call.
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 5000)
        } else {
            if ( downloadBoardFlag ) {
                downloadBoard()
            } else {
                shareBoard()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement OnFragmentInteraction leaves listener null, so edit and
        // create requests reach no one.
        if (context is OnFragmentInteraction) {
            listener = context
        }
    }

    /**
     * Callbacks the host activity implements to receive board actions; this fragment calls
     * onEditPersonalBoard and onCreatePersonalBoard.
     */
    interface OnFragmentInteraction {
        fun onDownloadPersonalBoard(boardId: String)
        fun onSharePersonalBoard(boardId: String)
        fun onEditPersonalBoard(boardId: String?)
        fun onDeletePersonalBoard()
        fun onCreatePersonalBoard()
    }

    companion object {
        /**
         * It lives in the companion, so every instance shares it for the life of the process. It
         * starts false, and within this class only the delete path sets it, to true.
         */
        val personalBoardDeleted = MutableLiveData(false)

        @JvmStatic
        fun newInstance(boardId: String): PersonalBoardDetailFragment =
            PersonalBoardDetailFragment().apply {
                arguments = Bundle().apply {
                    putString("boardId", boardId)
                }
            }
    }
}
