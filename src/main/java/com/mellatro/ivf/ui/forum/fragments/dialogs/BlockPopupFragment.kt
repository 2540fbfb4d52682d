package com.mellatro.ivf.ui.forum.fragments.dialogs

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.DialogFragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomImageButton
import com.mellatro.ivf.ui.view.CustomTextview

/**
 * A dialog fragment showing a popup with a header, a body and up to two buttons
 *
 * Use the [BlockPopupFragment.newInstance] factory method to
 * create an instance of this fragment and then call .show() to display it.
 */
class BlockPopupFragment : DialogFragment() {

    private var listener: BlockPopupFragmentInteraction? = null
    private var header: String? = null
    private var body: String? = null
    private var button1: String? = null
    private var button2: String? = null
    private var dismissible: Boolean = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            header = it.getString(HEADER)
            body = it.getString(BODY)
            button1 = it.getString(BUTTON1)
            button2 = it.getString(BUTTON2)
            // Defaults to false if the key is absent, but newInstance always writes it, with true
            // unless the caller passes otherwise.
            dismissible = it.getBoolean(DISMISSIBLE)
        }
    }

    /**
     * Instantiates the view for the dialog
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?

    ): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_forum_block_popup, container, false)
        // Transparent window background lets the layout's own rounded or shaped background show
        // instead of the default dialog frame.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return root
    }

    //============================ CALLBACK METHODS
    /**
     * Instantiates view with interactivity
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Applied to the dialog rather than the fragment, so back press and outside taps both
        // follow the dismissible flag.
        dialog?.setCancelable(dismissible)
        dialog?.setCanceledOnTouchOutside(dismissible)
        // Called before texts and listeners are bound, so the callback sees the view inflated but
        // not yet populated.
        listener?.onViewed()
        requireView().findViewById<CustomTextview>(R.id.textViewHeader).text = header
        requireView().findViewById<CustomTextview>(R.id.textViewBody1).text = body
        requireView().findViewById<CustomButton>(R.id.buttonFooterOne).text = button1
        if (button2 != null) {
            requireView().findViewById<CustomButton>(R.id.buttonFooterTwo).text = button2
        } else {
            // Hide the second button and center the first one
            requireView().findViewById<CustomButton>(R.id.buttonFooterTwo).visibility = View.GONE
            val buttonOne = requireView().findViewById<CustomButton>(R.id.buttonFooterOne)
            val layoutParams = buttonOne.layoutParams as ConstraintLayout.LayoutParams

            val constraints = ConstraintSet()
            constraints.clone(requireView().findViewById<ConstraintLayout>(R.id.containerBlockPopup))
            // With the second button gone, the first button's end is tied to the exit button's end
            // so it spans the full width and the 0.5 bias centers it.
            constraints.connect(
                    requireView().findViewById<CustomButton>(R.id.buttonFooterOne).id,
                    ConstraintSet.END,
                    requireView().findViewById<CustomImageButton>(R.id.imageButtonExitPopup).id,
                    ConstraintSet.END
            )
            // Applying the set replaces the container's constraints with the cloned ones plus this
            // change; the bias is set afterwards on the layout params so it is not overwritten.
            constraints.applyTo(requireView().findViewById<ConstraintLayout>(R.id.containerBlockPopup))


            layoutParams.horizontalBias = 0.5f
            buttonOne.layoutParams = layoutParams

        }
        requireView().findViewById<CustomButton>(R.id.buttonFooterOne).setOnClickListener {
            AppUtil.pushInAnimation(it, it.context)
            listener?.onButtonOne(this) ?: dismiss()
        }
        requireView().findViewById<CustomButton>(R.id.buttonFooterTwo).setOnClickListener {
            AppUtil.pushInAnimation(it, it.context)
            listener?.onButtonTwo(this) ?: dismiss()
        }
        requireView().findViewById<CustomImageButton>(R.id.imageButtonExitPopup).setOnClickListener {
            // Dismissal comes first, so onExitButton runs after the dialog has begun closing.
            dismiss()
            listener?.onExitButton()
        }
    }

    /**
     * Runs for back press or outside tap when dismissible; the exit button calls dismiss()
     * directly, which does not trigger onCancel, so onExitButton fires once per path.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onExitButton()
    }
    //===============================================
    // interface methods
    interface BlockPopupFragmentInteraction {
        fun onViewed()
        fun onExitButton()
        fun onButtonOne(dialogFragment: BlockPopupFragment)
        fun onButtonTwo(dialogFragment: BlockPopupFragment)
    }

    /**
     * Empty defaults let callers override only the callbacks they need.
     */
    abstract class BlockPopupFragmentAdapter: BlockPopupFragmentInteraction{
        override fun onViewed() {}
        override fun onExitButton() {}
        override fun onButtonOne(dialogFragment: BlockPopupFragment) {}
        override fun onButtonTwo(dialogFragment: BlockPopupFragment) {}

    }

    companion object {
        const val HEADER = "Header"
        const val BODY = "Body"
        const val BUTTON1 = "Button1"
        const val BUTTON2 = "Button2"
        const val DISMISSIBLE = "Dismissible"

        /**
         * Builds a new instance of [BlockPopupFragment]
         * @param header Header text
         * @param body Body text
         * @param button1 Button1 text
         * @param button2 Button2 text, if null button2 is not displayed
         * @param listener the listener to return events to
         * @param isDismissible whether the dialog can be canceled
         * @return A new instance of fragment [BlockPopupFragment].
         */
        fun newInstance(
                header: String, body: String, button1: String,
                button2: String? = null, listener: BlockPopupFragmentInteraction,
                isDismissible: Boolean = true

        ) =
                BlockPopupFragment().apply {
                    // Texts and the dismissible flag go into the arguments bundle so they survive
                    // fragment recreation; onCreate reads them back from there.
                    arguments = Bundle().apply {
                        putString(HEADER, header)
                        putString(BODY, body)
                        putString(BUTTON1, button1)
                        putString(BUTTON2, button2)
                        putBoolean(DISMISSIBLE, isDismissible)
                    }
                    // The listener is held only in this field, not in the arguments bundle, so a
                    // fragment recreated by the system after a configuration change or process
                    // death has a null listener: its callbacks become no-ops and the footer
                    // buttons only close it.
                    this.listener = listener
                }
    }
}
