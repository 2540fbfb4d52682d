/*
 * Shows the screen after a subscription is activated and hands the subscription JSON back to the
 * host when the user taps "Let's go". The JSON goes into the arguments in newInstance and is read
 * back into originalJSON in onCreate. The button handler, set in onViewCreated, passes it to the
 * listener that onAttach picked up. If no JSON is present, a Snackbar is shown instead of calling
 * the listener.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.view.CustomButton
import com.google.android.material.snackbar.Snackbar

/**
 * A simple [Fragment] subclass.
 * Use the [SubscriptionActivatedFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class SubscriptionActivatedFragment : Fragment() {

    companion object {
        /**
         * Argument key shared by newInstance, which writes the JSON, and onCreate, which reads it
         * back.
         */
        const val ORIGINAL_JSON = "OriginalJson"
        @JvmStatic
        fun newInstance(originalJSON: String): SubscriptionActivatedFragment =
            SubscriptionActivatedFragment().apply {
                arguments = Bundle().apply {
                    putString(ORIGINAL_JSON, originalJSON)
                }
            }
    }


    /**
     * Stays null if the fragment was built without newInstance arguments; the click handler then
     * shows a Snackbar.
     */
    var originalJSON: String? = null
    var listener: OnFragmentInteractionListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            originalJSON = it.getString(ORIGINAL_JSON)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_subscription_activated, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CustomButton>(R.id.buttonLetsGo).setOnClickListener {
            if (originalJSON != null) {
                // The button is disabled and relabelled before the listener is called, so a second
                // tap cannot send the same JSON again while the host is working.
                requireView().findViewById<CustomButton>(R.id.buttonLetsGo).isEnabled = false
                requireView().findViewById<CustomButton>(R.id.buttonLetsGo).text =
                    getString(R.string.response_please_wait)
                listener?.onLetsGoClicked(originalJSON!!)
            } else {
                // Reached only when no JSON came in through the arguments; nothing is sent and the
                // button stays enabled.
                Snackbar.make(view, "Subscription has not been completed", Snackbar.LENGTH_SHORT)
                    .show()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is optional here: if it does not implement the interface, listener stays null
        // and a tap only disables and relabels the button.
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    /**
     * Implemented by the hosting activity to receive the "Let's go" click
     * together with the original subscription JSON.
     */
    interface OnFragmentInteractionListener {
        fun onLetsGoClicked(originalJSON: String)
    }


}
