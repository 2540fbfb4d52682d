/*
 * Shows one forum image full screen in a dialog, with a close button. newInstance puts the image
 * string into the arguments Bundle, and onCreate reads it back. onCreateView clears the window
 * background and inflates the layout. onViewCreated reports the view to the optional listener,
 * loads the image, and wires the close button. onStart then stretches the window to match the
 * parent.
 */
package com.mellatro.ivf.ui.forum.fragments.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.forum.interfaces.ForumInterfaces
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.view.CustomImageButton

/**
 * The listener lives only in this constructor property, not in the arguments, so it is null unless
 * passed here or through newInstance.
 */
class ImageDialogFragment(val listener: ImageDialogFragmentInteraction? = null) : DialogFragment() {
    private var image: String? = null
    private var mListener: ForumInterfaces.PostInteractionInterface? = null

    interface ImageDialogFragmentInteraction {
        fun onViewed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If the fragment was built without newInstance, arguments are absent and image stays
            // null.
            image = it.getString(IMAGE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog!!.window!!.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.color.color_transparent))
        return inflater.inflate(R.layout.fragment_image_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs each time the view is created, so the listener may hear onViewed more than once.
        this.listener?.onViewed()
        this.mListener?.mixpanel(R.string.community_topic_detail_image_view)
        AppUtil.loadImageIntoView(
            requireContext(),
            view?.findViewById(R.id.imageViewForum)!!,
            image,
            R.color.color_grey_border,
            R.color.color_white,
            false
        )

        view?.findViewById<CustomImageButton>(R.id.imageViewCloseDialog)!!.setOnClickListener {
            AppUtil.performHapticFeedback(it, requireContext())
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // The layout is set in onStart, once the dialog window exists, so both width and height
        // match the parent.
        dialog?.let { it.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
    }

    companion object {
        @JvmStatic
        fun newInstance(image: String, listener: ImageDialogFragmentInteraction? = null) =
            ImageDialogFragment(listener).apply {
                arguments = Bundle().apply {
                    // This writes under the same IMAGE key that onCreate reads.
                    putString(IMAGE, image)
                }
            }
    }
}

private const val IMAGE = "image"
