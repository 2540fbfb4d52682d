/*
 * Shows the about screen inside MainActivity: it fills the header title and version text, hides
 * the close icon, and wires up the back icon, a read-more button and a view-sources label. Back
 * presses go to the host through the listener captured in onAttach and cleared in onDetach. Each
 * of the two link actions logs an analytics event through the host activity and opens
 * CustomBrowserActivity, passing the link and its title in the KEY_LINK and KEY_LINK_TITLE extras.
 * The two strings given to newInstance go into the arguments bundle and are read back in onCreate.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.CustomBrowserActivity
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomTextview

/**
 * These are the bundle keys that newInstance writes under and onCreate reads from, so both sides
 * must use the same constants.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [AboutMellatroFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class AboutMellatroFragment : Fragment(), View.OnLongClickListener {
    private var param1: String? = null
    private var param2: String? = null
    private var listener: OnFragmentInteractionListener? = null

    override fun onLongClick(p0: View?): Boolean {
        TODO("not implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments are null when the fragment is built without newInstance, and both params
        // then stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_about_mellatro, container, false)
    }

    /**
     * Every tracking call here casts requireActivity() to MainActivity, so this fragment can only
     * be hosted by that activity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.setting_about_mellatro_view))

        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CustomTextview>(R.id.textviewBotTitle).text = resources.getString(R.string.about_mellatro)
        // The version label is a fixed literal and does not follow the build's own version.
        requireView().findViewById<CustomTextview>(R.id.aboutAppVersion).text = "3.9.5"

        requireView().findViewById<ImageView>(R.id.imagebuttonBack)
                .setOnClickListener {
                    (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.setting_about_go_back_click))

                    // The fragment does not navigate back itself; the host decides what back means
                    // through the listener set in onAttach.
                    listener!!.onBackButtonPressed()
                }

        // The close icon is hidden, so the back icon is the only header control on this screen.
        requireView().findViewById<ImageView>(R.id.imagebuttonClose).visibility = View.GONE

        // A long press only plays the haptic and press animation. Returning true consumes the
        // event, so the click handler below does not also fire and open the browser.
        requireView().findViewById<CustomButton>(R.id.buttonReadMore).setOnLongClickListener {
            AppUtil.performHapticFeedback(requireView().findViewById(R.id.buttonReadMore), requireContext())
            AppUtil.pushInAnimation(requireView().findViewById(R.id.buttonReadMore), requireContext())
            true
        }

        requireView().findViewById<CustomButton>(R.id.buttonReadMore)
                .setOnClickListener {
                    (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.setting_about_read_more_view))

                    AppUtil.performHapticFeedback(requireView().findViewById(R.id.buttonReadMore), requireContext())
                    AppUtil.pushInAnimation(requireView().findViewById(R.id.buttonReadMore), requireContext())
                    val title = resources.getString(R.string.about_mellatro)
                    val intent2 = Intent(requireContext(), CustomBrowserActivity::class.java)
                    // This starts the browser activity in a new task rather than stacking it as a
                    // plain child of the current one.
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // The extra keys are plain string literals, so they must match exactly what
                    // CustomBrowserActivity reads.
                    intent2.putExtra("KEY_LINK", "https://nestwell.example")
                    intent2.putExtra("KEY_LINK_TITLE", title)
                    requireContext().startActivity(intent2)
                }

        requireView().findViewById<CustomTextview>(R.id.textViewViewSources)
                .setOnClickListener {
                    (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.setting_about_view_sources_click))
                    // Here `it` is the tapped label, so the haptic feedback comes from that view.
                    AppUtil.performHapticFeedback(it, requireContext())
                    val intent2 = Intent(requireContext(), CustomBrowserActivity::class.java)
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent2.putExtra("KEY_LINK", "https://ivf.nestwell.example/contentreview")
                    intent2.putExtra("KEY_LINK_TITLE", "Nestwell")
                    requireContext().startActivity(intent2)
                }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The check fails at attach time when the host lacks the interface, instead of failing
        // later on the first back tap.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference stops the fragment from holding on to an activity it is no longer
        // attached to.
        listener = null
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
        /**
         * This is invoked from the back icon's click handler in onViewCreated.
         */
        fun onBackButtonPressed()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment AboutMellatroFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                AboutMellatroFragment().apply {
                    // The arguments bundle is restored by the framework when the fragment is
                    // recreated, which is why the values go here rather than into constructor
                    // parameters.
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }
}
