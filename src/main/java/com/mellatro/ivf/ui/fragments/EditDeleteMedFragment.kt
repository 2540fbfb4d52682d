/*
 * A confirmation dialog for a medication that offers delete, edit or close. newInstance stores the
 * medication name in the arguments and keeps the callback in a field. onCreate reads the name
 * back, and onViewCreated fills the body text with it as HTML and wires the three buttons. Each
 * button logs a Mixpanel event through the host, which must be a MainActivity, plays haptic
 * feedback and dismisses the dialog. Delete and edit then call the callback.
 */
package com.mellatro.ivf.ui.fragments

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomTextview

class EditDeleteMedFragment : DialogFragment() {
    private var medName: String? = null


    /**
     * Kept only in memory, not in the arguments, so after the dialog is recreated it is null and
     * the fallback in the click handlers decides who is told.
     */
    private var listener: CustomButtonPopupCallback? = null

    /**
     * interface to give callback to the activity when button clicked
     */
    interface CustomButtonPopupCallback {
        fun onDeleteButtonClick()

        fun onEditButtonClick()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            medName = it.getString(ARG_MED_NAME)
        }
    }

    /**
     * Fragment display
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View? {
        // A transparent window background lets the layout's own shape show through at the corners.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Clip the window to its outline so the rounded corners show
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            dialog?.window?.setClipToOutline(true)
        }
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_edit_delete_popup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MainActivity).mixpanel.track(getString(R.string.meds_delete_daily_meds_popup_view))


        val btnDelete = requireView().findViewById<CustomButton>(R.id.buttonYesDelete)
        btnDelete.setOnClickListener {
            (requireActivity() as MainActivity).mixpanel.track(getString(R.string.meds_yes_delete_daily_med_click))
            val anim: View = requireView().findViewById(R.id.buttonYesDelete)
            AppUtil.performHapticFeedback(anim, requireContext())
            // The dialog is dismissed before the callback runs, so the receiver sees the dialog
            // already closing.
            dismiss()
            // The receiver is the stored listener first, then a parent fragment that implements
            // the interface, then the activity; if none applies, nothing is called.
            Log.i("Delete button clicked")
            (listener ?: parentFragment as? CustomButtonPopupCallback
                    ?: activity as? CustomButtonPopupCallback)?.onDeleteButtonClick()
        }


        val btnEdit = requireView().findViewById<CustomButton>(R.id.buttonEditMed)
        btnEdit.setOnClickListener {
            (requireActivity() as MainActivity).mixpanel.track(getString(R.string.meds_yes_delete_daily_med_change_click))
            val anim: View = requireView().findViewById(R.id.buttonEditMed)
            AppUtil.performHapticFeedback(anim, requireContext())
            // Follows the same dismiss-then-notify order and fallback chain as the delete button,
            // but calls onEditButtonClick.
            dismiss()
            Log.i("Edit button clicked")
            (listener ?: parentFragment as? CustomButtonPopupCallback
                    ?: activity as? CustomButtonPopupCallback)?.onEditButtonClick()
        }
        // Close only logs, gives feedback and dismisses; no callback is made.
        requireView().findViewById<ImageView>(R.id.imageViewClose).setOnClickListener {
            (requireActivity() as MainActivity).mixpanel.track(getString(R.string.meds_delete_daily_meds_popup_close_click))
            val anim: View = requireView().findViewById(R.id.imageViewClose)
            AppUtil.performHapticFeedback(anim, requireContext())
            dismiss()
        }
//        get medicine name and set it to textview in string resource
        val html = resources.getString(R.string.delete_medication_description, medName.toString())
        // The name is put into the resource's placeholder first and the result is then parsed as
        // HTML so its markup renders; a null name shows as the text null.
        val result: Spanned = Html.fromHtml(html)

        requireView().findViewById<CustomTextview>(R.id.textViewBody1).text = result

    }

    /**
     * Fragment get setup
     */
    companion object {
        /**
         * Key shared by newInstance, which writes the name, and onCreate, which reads it.
         */
        val ARG_MED_NAME = "MedName"

        @JvmStatic
        fun newInstance(
                medName: String, callback: CustomButtonPopupCallback,
        ) =
                EditDeleteMedFragment().apply {
                    // The callback is set on the new instance directly because it cannot be stored
                    // in a Bundle.
                    this.listener = callback
                    arguments = Bundle().apply {
                        putString(ARG_MED_NAME, medName)

                    }
                }
    }
}
