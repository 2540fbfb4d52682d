/*
 * Shows a tutorial dialog in one of two modes set by its arguments: a tour prompt with image,
 * header, body and tour button, or a closing message with a single close button. onCreate reads
 * the arguments into fields, onCreateView picks the visible controls, and onViewCreated fills the
 * texts and wires each control to dismissAnimation. onStart fades the window in and turns off
 * cancelation, so every exit goes through dismissAnimation, which fades out, calls the matching
 * listener method, then dismisses.
 */
package com.mellatro.ivf.ui.tutorial.fragments

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.utils.AppUtil
import kotlinx.android.synthetic.main.dialog_take_a_tour.*
import kotlinx.android.synthetic.main.dialog_take_a_tour.view.*

class TakeATourFragment : DialogFragment() {

    companion object {
        const val IMAGE = "Image"
        const val HEADER = "Header"
        const val BODY = "Body"
        const val BUTTON = "Button"
        const val ISCLOSEDIALOG = "IsCloseDialog"
        /**
         * Builds the tour-prompt mode; a null imageId is stored as 0, which onViewCreated treats
         * as no image, and null texts fall back to the tutorial_1 strings in onCreate.
         */
        fun newInstance(
            listener: TakeATourDialogInteraction, imageId: Int? = null, header: String? = null,
            body: String? = null, button: String? = null
        ): TakeATourFragment {
            val f = TakeATourFragment()
            val bundle = Bundle()
            bundle.putInt(IMAGE, imageId ?: 0)
            bundle.putString(HEADER, header)
            bundle.putString(BODY, body)
            bundle.putString(BUTTON, button)
            f.arguments = bundle
            // The listener lives only in a field, not in the arguments, so a fragment recreated by
            // the system has none and the listener?. calls in dismissAnimation do nothing.
            f.setupListener(listener)
            return f
        }

        /**
         * Stores only the flag, so in close mode the heading and description come from the
         * tutorial_7 strings and imageId reads back as 0.
         */
        fun newInstance(listener: TakeATourDialogInteraction, isCloseDialog: Boolean): TakeATourFragment {
            val f = TakeATourFragment()
            val bundle = Bundle()
            bundle.putBoolean(ISCLOSEDIALOG, isCloseDialog)
            f.arguments = bundle
            f.setupListener(listener)
            return f
        }
    }

    var header: String? = null
    var body: String? = null
    var button: String? = null
    var isCloseDialog: Boolean = false

    var imageId: Int? = null

    private var listener: TakeATourDialogInteraction? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            isCloseDialog = bundle.getBoolean(ISCLOSEDIALOG, false)
            imageId = bundle.getInt(IMAGE)
            // The two-argument getString returns the default both when the key is absent and when
            // null was stored, as the first newInstance does for omitted texts.
            header = bundle.getString(HEADER, getString(R.string.tutorial_1_title))
            body = bundle.getString(BODY, getString(R.string.tutorial_1_txt))
            button = bundle.getString(BUTTON, getString(R.string.tutorial_1_btn1))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.dialog_take_a_tour, container, false)
        // Close mode hides the tour controls as INVISIBLE so they keep their space, while the
        // image group is GONE and collapses.
        if (!isCloseDialog) {
            root.imageViewTakeATourClose.visibility = View.VISIBLE
            root.textViewNotNow.visibility = View.VISIBLE
            root.buttonClose.visibility = View.GONE
            root.buttonTakeATour.visibility = View.VISIBLE
            root.groupTakeATourImage.visibility = View.VISIBLE

        } else {
            root.imageViewTakeATourClose.visibility = View.INVISIBLE
            root.textViewNotNow.visibility = View.INVISIBLE
            root.buttonClose.visibility = View.VISIBLE
            root.buttonTakeATour.visibility = View.INVISIBLE
            root.groupTakeATourImage.visibility = View.GONE
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        buttonTakeATour.text = button
        // Zero means no image was given, so the image view is left as inflated.
        imageId?.let {
            if (it != 0)
                imageViewTakeATourImage.setImageResource(it)
        }

        textViewWelcomeHeading.text = if (isCloseDialog) getString(R.string.tutorial_7_title) else header
        textViewWelcomeDescription.text = if (isCloseDialog) getString(R.string.tutorial_7_txt) else body

        imageViewTakeATourClose.setOnClickListener {
            dismissAnimation(ListenerType.CLOSEICON)
        }
        textViewNotNow.setOnClickListener {
            AppUtil.pushInAnimation(it, requireContext())
            dismissAnimation(ListenerType.NOTNOW)
        }
        buttonTakeATour.setOnClickListener {
            // Disabling stops repeated taps from starting several fade-outs, each of which would
            // call onTakeAButton and dismiss.
            it.isEnabled = false
            dismissAnimation(ListenerType.TAKEATOUR)
        }
        buttonClose.setOnClickListener {
            dismissAnimation(ListenerType.CLOSEBUTTON)
        }
    }

    fun setupListener(listener: TakeATourDialogInteraction) {
        this.listener = listener
    }

    interface TakeATourDialogInteraction {
        fun onTakeAButton()
        fun onCloseButton()
        fun onCloseIcon()
        fun onNotNow()
    }

    // Empty defaults let a caller override only the callbacks it needs.
    abstract class TakeATourDialogAdapter : TakeATourDialogInteraction {
        override fun onTakeAButton() {}
        override fun onCloseButton() {}
        override fun onCloseIcon() {}
        override fun onNotNow() {}
    }

    enum class ListenerType {
        TAKEATOUR, CLOSEBUTTON, CLOSEICON, NOTNOW
    }

    // Routed like a close-icon tap, so cancelation still fades out and reports onCloseIcon.
    override fun onCancel(dialog: DialogInterface) {
        dismissAnimation(ListenerType.CLOSEICON)
    }

    // Fades the window's alpha from 1 to 0 over 500 ms; the listener method for the type runs when
    // the fade ends, before dismiss() is called.
    private fun dismissAnimation(type: ListenerType) {
        val decorView = dialog?.window?.decorView
        val anim = ObjectAnimator.ofPropertyValuesHolder(
            decorView,
            PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        )
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                when (type) {
                    ListenerType.TAKEATOUR -> {
                        listener?.onTakeAButton()
                    }
                    ListenerType.CLOSEBUTTON -> {
                        listener?.onCloseButton()
                    }
                    ListenerType.CLOSEICON -> {
                        listener?.onCloseIcon()
                    }
                    ListenerType.NOTNOW -> {
                        listener?.onNotNow()
                    }
                }


                dismiss()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        anim.duration = 500
        anim.start()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawableResource(R.color.color_transparent)
        val decorView = dialog?.window?.decorView
        val anim = ObjectAnimator.ofPropertyValuesHolder(
            decorView,
            PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        )
        anim.duration = 300
        anim.start()
        // With cancelation off, back presses and outside taps don't close the dialog, leaving the
        // four controls as the exits.
        isCancelable = false
    }
}
