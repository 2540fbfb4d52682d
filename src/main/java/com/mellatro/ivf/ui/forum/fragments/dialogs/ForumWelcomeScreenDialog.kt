/*
 * Shows a full-screen welcome dialog for the forum and logs an analytics event through the hosting
 * MainActivity when it appears and when each control is tapped. The close icon and "not now" only
 * dismiss. The post button dismisses and then asks the listener to start a new post. The listener
 * is taken from the activity in onAttach. The style is set in onCreate and the window animation in
 * onActivityCreated, once the dialog exists.
 */
package com.mellatro.ivf.ui.forum.fragments.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomTextview

class ForumWelcomeScreenDialog : DialogFragment() {

    var listener: ForumWelcomeScreenDialogInteraction?=null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_forum_welcome_screen, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is built, so it belongs here rather than in a later
        // callback.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
    }


    /**
     * Each tracking call casts the host to MainActivity and throws if another activity hosts this
     * dialog.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (requireActivity() as MainActivity).mixpanel.track(getString(R.string.community_welcome_view))
        requireView().findViewById<ImageView>(R.id.imageViewCloseWelcomeScreen).setOnClickListener {
            (requireActivity() as MainActivity).mixpanel.track(getString(R.string.community_welcome_close_click))
            dismiss()
        }
        requireView().findViewById<CustomButton>(R.id.buttonPostYourFirstTopic)
            .setOnClickListener {
                (requireActivity() as MainActivity).mixpanel.track(getString(R.string.community_welcome_post_your_first_topic_click))
                AppUtil.pushInAnimation(it, requireContext())
                // The dialog is dismissed before onCreatePost runs, so the listener acts after the
                // welcome screen is already closing.
                dismiss()
                listener?.onCreatePost()
            }
        requireView().findViewById<CustomTextview>(R.id.textViewNotNow).setOnClickListener {
            (requireActivity() as MainActivity).mixpanel.track(getString(R.string.community_welcome_not_now_click))
            AppUtil.pushInAnimation(it, it.context)
            dismiss()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is set only when the host is MainActivity; the cast throws if its
        // forumListeners does not implement the interface.
        if (context is MainActivity) listener =
            context.forumListeners as ForumWelcomeScreenDialogInteraction
    }

    interface ForumWelcomeScreenDialogInteraction {
        fun onCreatePost()
    }
}
