/*
 * Shows the stored user's name and follow code, draws the code as a QR bitmap, and shares that
 * image through send intents. onViewCreated wires the back and close buttons, shows a loading
 * dialog and launches loadUserData. loadUserData reads the stored user, fills the views, builds
 * the QR once, attaches handlers to the four share buttons and then closes the dialog. Each share
 * tap first turns the bitmap into a media-store URI through getFileURI, which needs write-storage
 * permission; without it the tap requests the permission and stops. shareOnSocialMedia then
 * narrows the send intent to an installed app whose package matches the chosen tag, while
 * moreOptions leaves the choice to the system.
 */
package com.mellatro.ivf.ui.fragments

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomTextview
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val FACEBOOK = "facebook"
private const val INSTAGRAM = "instagram"
private const val WECHAT = "wechat"
/**
 * Request code sent with the storage permission request and returned as requestCode to
 * onRequestPermissionsResult.
 */
private val WRITE_EXTERNAL_STORAGE_PERMISSION = 203

class SettingsShareCodeFragment : Fragment() {
    // TODO: Rename and change types of parameters
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Sent as EXTRA_TEXT with the image in both share paths.
     */
    val shareMessage = "Follow Code"

    companion object {
        @JvmStatic
        fun newInstance() =
            SettingsShareCodeFragment().apply {
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance sets no arguments, so when the fragment is made through that factory both
        // params stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_share_follow_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CustomTextview>(R.id.textviewBotTitle)
            .setText(resources.getString(R.string.share_follow_code))

        requireView().findViewById<ImageView>(R.id.imagebuttonBack).setOnClickListener {
            requireActivity().supportFragmentManager.popBackStack()
        }

        requireView().findViewById<ImageView>(R.id.imagebuttonClose).setOnClickListener {
            // Popping with a null name and POP_BACK_STACK_INCLUSIVE clears every back-stack entry,
            // while the back button removes only the top one.
            requireActivity().supportFragmentManager?.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }

        // Closed at the end of loadUserData, once all views are filled.
        AppUtil.showLoadingDialog(requireActivity())

        lifecycleScope.launch {
            loadUserData()
        }
    }

    private suspend fun loadUserData() {
        //Get user name and etc
        val storedUser = PreferenceHelper.getUser(requireContext())
        // The stored user must carry a follow code; a null value throws here before any view is
        // filled.
        val followCodeStored = storedUser.followCode!!

        withContext(Dispatchers.Main) {
            requireView().findViewById<CustomTextview>(R.id.textViewFollowCodeName).setText(storedUser.name)
            requireView().findViewById<CustomTextview>(R.id.textViewFollowCodeCode).setText("${followCodeStored}")

            // Built once and captured by all four click handlers, so every share uses the same
            // bitmap.
            val qr = getQRCodeImage(followCodeStored, 500, 500)
            requireView().findViewById<ImageView>(R.id.imageViewFollowCodeQRScanner).setImageBitmap(qr)

            requireView().findViewById<LinearLayout>(R.id.imageViewShareCodeMoreOptions).setOnClickListener {
                // A null URI means permission was just requested, so this tap shares nothing and
                // the user must tap again after granting.
                val fileURI = getFileURI(qr)
                if (fileURI != null) {
                    moreOptions(fileURI)
                }
            }

            requireView().findViewById<LinearLayout>(R.id.imageViewShareCodeFacebook).setOnClickListener {
                val fileURI = getFileURI(qr)
                if (fileURI != null) {
                    shareOnSocialMedia(fileURI, "https://www.facebook.com")
                }
            }

            requireView().findViewById<LinearLayout>(R.id.imageViewShareCodeInstagram).setOnClickListener {
                val fileURI = getFileURI(qr)
                if (fileURI != null) {
                    shareOnSocialMedia(fileURI, INSTAGRAM)
                }
            }

            requireView().findViewById<LinearLayout>(R.id.imageViewShareCodeWhatsApp).setOnClickListener {
                val fileURI = getFileURI(qr)
                if (fileURI != null) {
                    shareOnSocialMedia(fileURI, WECHAT)
                }
            }

            AppUtil.closeLoadingDialog(requireActivity())
        }
    }

    fun moreOptions(fileURI: Uri)
    {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "image/*"
        share.putExtra(Intent.EXTRA_STREAM, fileURI)
        share.putExtra(Intent.EXTRA_TEXT, shareMessage)
        startActivity(share)
    }

    /**
     * Inserts the bitmap into the shared image store and returns its URI. Each call adds a new
     * image entry, so repeated taps store repeated copies. Without write permission it starts the
     * permission request and returns null.
     */
    private fun getFileURI(qrBitmap: Bitmap): Uri?
    {
        if(checkPermission())
        {
            val path = MediaStore.Images.Media.insertImage(requireActivity().contentResolver, qrBitmap,"FOLLOW code", null)
            val uri: Uri = Uri.parse(path)
            return uri
        }
        else
        {
            requestPermission()
        }
        return null
    }

    private fun checkPermission(): Boolean
    {
        return ContextCompat.checkSelfPermission(requireContext(), WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED
    }

    private fun requestPermission()
    {
        ActivityCompat.requestPermissions(requireActivity(), arrayOf(WRITE_EXTERNAL_STORAGE), WRITE_EXTERNAL_STORAGE_PERMISSION)
    }

    private fun getQRCodeImage(text: String, width: Int, height: Int): Bitmap {
        val bitMatrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height)
        val w = bitMatrix.width
        val h = bitMatrix.height
        // Row-major pixel buffer with pixel (x, y) at y * w + x; for a 500 by 500 matrix that is
        // 250,000 ints.
        val bitmapQR = IntArray(w * h)
        for (y in 0 until height) {
            val offset = y * w
            for (x in 0 until w) {
                // Set modules take color_black and all others color_white, and both colors are
                // resolved from resources again for each pixel.
                bitmapQR[offset + x] = if (bitMatrix.get(x, y)) ContextCompat.getColor(requireContext(), R.color.color_black) else ContextCompat.getColor(requireContext(), R.color.color_white)
            }
        }
        // ARGB_8888 uses four bytes per pixel, so a 500 by 500 code takes about 1 MB.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(bitmapQR, 0, width, 0, 0, w, h)
        return bitmap
    }

    /**
     * The intent starts as plain text. When a URI is given it becomes an image share with a read
     * grant, so the receiving app can open the stored QR.
     */
    private fun shareOnSocialMedia(qrBitmap: Uri?, socialMediaURL: String) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
        if (qrBitmap != null) {
            sharingIntent.putExtra(Intent.EXTRA_STREAM, qrBitmap)
            sharingIntent.addFlags(FLAG_GRANT_READ_URI_PERMISSION)
            sharingIntent.type = "image/*"
        }

        val resolveInfoList: List<ResolveInfo> = requireActivity().packageManager
            .queryIntentActivities(sharingIntent, PackageManager.MATCH_DEFAULT_ONLY)
        // The first resolved activity whose package name starts with the prefix for the chosen tag
        // becomes the explicit target. If none matches, the intent stays implicit and the system
        // picks the receiver.
        for (info in resolveInfoList) {
            var facebook = "com.facebook.katana"
            var instagram = "com.instagram.android"
            var wechat = "com.tencent.mm"
            // Lowercasing with Locale.ENGLISH keeps the prefix comparison the same in every device
            // language.
            if (socialMediaURL == "https://www.facebook.com" && info.activityInfo.packageName.lowercase(
                    Locale.ENGLISH).startsWith(facebook)) {
                sharingIntent.setPackage(info.activityInfo.packageName)
                break
            }
            else if (socialMediaURL == INSTAGRAM && info.activityInfo.packageName.lowercase(
                    Locale.ENGLISH).startsWith(instagram)) {
                sharingIntent.setPackage(info.activityInfo.packageName)
                break
            }
            else if (socialMediaURL == WECHAT && info.activityInfo.packageName.lowercase(
                    Locale.ENGLISH).startsWith(wechat)) {
                sharingIntent.setPackage(info.activityInfo.packageName)
                break
            }
        }
        requireActivity().startActivity(sharingIntent)
    }

    /**
     * Only the value 0 leads to a system check; any other value returns false.
     */
    private fun checkPermission(permission: Int) : Boolean
    {
        if(permission==0)
            return ContextCompat.checkSelfPermission(requireContext(), WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED
        return false
    }

    /**
     * For 0 it asks for both read and write storage through the fragment, with request code 0;
     * other values do nothing.
     */
    private fun requestPermission(permission: Int)
    {
        if(permission==0)
            requestPermissions(arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE), 0)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.i("Settings", "test "+requestCode)
        // Both the first and second results must be granted before the stored copy is made.
        if(grantResults.isNotEmpty() && grantResults[0]== PackageManager.PERMISSION_GRANTED && grantResults[1]==PackageManager.PERMISSION_GRANTED)
        {
            // The QR is taken again by drawing the image view, because the bitmap built in
            // loadUserData is held only by the click handlers.
            val imageBitmap = requireView().findViewById<ImageView>(R.id.imageViewFollowCodeQRScanner).getBitmapFromView()
            getFileURI(imageBitmap)
        }
    }

    /**
     * The view must already be laid out, since a zero width or height makes createBitmap throw.
     */
    fun ImageView.getBitmapFromView(): Bitmap {

        // Define a bitmap with the same size as the view
        val returnedBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)

        // Bind a canvas to it
        val canvas = Canvas(returnedBitmap)

        // Draw the view on the canvas
        this.draw(canvas)

        return returnedBitmap
    }
}
