/*
 * Dialog that asks how the app is doing, with like, dislike and close icons. Each click records an
 * event through the hosting MainActivity's mixpanel and then dismisses the dialog. Like opens the
 * app's store listing, and dislike notifies the optional listener. The activity casts mean the
 * dialog must be shown from a MainActivity.
 */
package com.mellatro.ivf.ui.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity

class CustomRatingPopup() : DialogFragment() {

    companion object {

        @JvmStatic
        fun newInstance(): CustomRatingPopup {
            // The arguments bundle is always empty.
            val fragment = CustomRatingPopup()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    var listener: CustomButtonPopupCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        if (Build.VERSION.SDK_INT >= 22) {
            // Window.setClipToOutline exists only from API 22, so older versions skip it.
            dialog?.window?.setClipToOutline(true)
        }

        val v = inflater.inflate(R.layout.fragment_custom_rating_popup, container, false)

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as MainActivity).mixpanel.track(this.resources.getString(R.string.setting_how_are_we_doing_view))
        // Only the packageName of this info is used, to build the store links below.
        val info = requireActivity().packageManager.getPackageInfo(requireActivity().packageName, PackageManager.GET_ACTIVITIES)

        view!!.findViewById<ImageView>(R.id.imageLikeButton).setOnClickListener {
            (requireActivity() as MainActivity).mixpanel.track(this.resources.getString(R.string.setting_how_are_we_doing_thumbs_up_click))
            dismiss()

            try{
                // The market scheme opens the store app; if no activity can handle it, the catch
                // opens the same listing as a web URL.
                val uri = Uri.parse("market://details?id=" + info.packageName)
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }catch (e: ActivityNotFoundException){
                val uri = Uri.parse("https://play.google.com/store/apps/details?id=" + info.packageName)
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }

        view!!.findViewById<ImageView>(R.id.imageDislikeButton).setOnClickListener {
            (requireActivity() as MainActivity).mixpanel.track(this.resources.getString(R.string.setting_how_are_we_doing_thumbs_down_click))
            dismiss()
            // Does nothing if no listener was set before the click. The like path never calls
            // onLikeButtonClicked.
            listener?.onDislikeButtonClicked()
        }

        // Close only logs the event and dismisses; no listener method is called.
        view!!.findViewById<ImageView>(R.id.imageViewClose).setOnClickListener {
            (requireActivity() as MainActivity).mixpanel.track(this.resources.getString(R.string.setting_how_are_we_doing_close_click))
            dismiss()
        }
    }

    fun setInteractionListener(listener: CustomButtonPopupCallback) {
        this.listener = listener
    }

    /**
     * Both methods have empty default bodies, so an implementer can override just one of them.
     */
    interface CustomButtonPopupCallback {
        fun onLikeButtonClicked() {}
        fun onDislikeButtonClicked() {}
    }

}
