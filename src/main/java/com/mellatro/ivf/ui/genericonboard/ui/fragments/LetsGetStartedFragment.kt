/*
 * Shows the entry screen with get-started, sign-in and have-a-code actions, and passes each tap to
 * the host through LetsGetStartedInteraction. The listener is set only when the attaching context
 * implements that interface, and otherwise taps have no effect. onCreate also recolors the status
 * bar through AppUtil. It extends Fragment directly and takes no arguments.
 */
package com.mellatro.ivf.ui.genericonboard.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomTextview

class LetsGetStartedFragment : Fragment() {

    companion object {
        fun newInstance(): LetsGetStartedFragment = LetsGetStartedFragment().apply {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireActivity succeeds here because onCreate runs after the fragment is attached.
        AppUtil.changeStatusBarColor(requireActivity(), true, R.color.colorIce)
    }

    var listener : LetsGetStartedFragment.LetsGetStartedInteraction? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface is ignored silently, leaving listener null.
        if (context is LetsGetStartedFragment.LetsGetStartedInteraction) {
            listener = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_lets_get_started, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {


        requireView().findViewById<CustomButton>(R.id.buttonGetStarted).setOnClickListener {
            // The get-started button reports onPaywallClose to the host.
            listener?.onPaywallClose()
        }


        requireView().findViewById<CustomButton>(R.id.buttonSignIn).setOnClickListener {
            listener?.onAlreadyHaveAnAccountInteraction()
        }


        requireView().findViewById<CustomTextview>(R.id.textViewHaveACodeClickHere).setOnClickListener {
            // Starts the press animation on the tapped view, then notifies the host in the same
            // click handler.
            AppUtil.pushInAnimation(it,requireContext())
            listener?.onIHaveACode()
        }

    }

    /**
     * Must be implemented by the host activity, because onAttach only looks at the attaching
     * context.
     */
    interface LetsGetStartedInteraction {
        fun onIHaveACode()
        fun onPaywallClose()
        fun onAlreadyHaveAnAccountInteraction()
    }
}
