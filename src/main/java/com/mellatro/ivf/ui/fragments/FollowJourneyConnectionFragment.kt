/*
 * Shows the name and current stage of a journey the user follows, and passes the follow code to
 * the host when the next button is tapped. newInstance packs the name, stage and code into the
 * arguments bundle. onCreate unpacks them into fields, and onViewCreated writes them into the
 * layout and wires the next and back buttons. The host must implement
 * OnFragmentInteractionListener: onAttach stores it as the listener or throws, and onDetach clears
 * it.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.view.CustomTextview

class FollowJourneyConnectionFragment : Fragment() {

    private var userName:String? = null

    companion object {
        private const val ARG_FOLLOW_CODE = "followCode"
        private const val ARG_FOLLOW_NAME = "followName"
        private const val ARG_FOLLOWED_CURRENT_STAGE = "currentStage"
        private const val ARG_USER_NAME = "connectionCode"

        /**
         * Values travel in the arguments bundle rather than constructor parameters, so the
         * framework can recreate the fragment with the same inputs.
         */
        @JvmStatic
        fun newInstance(followedName: String, followedCurrentStage:String, followCode: String): FollowJourneyConnectionFragment {
            val fragment = FollowJourneyConnectionFragment()
            val bundle = Bundle()
            bundle.putString(ARG_FOLLOW_CODE, followCode)
            bundle.putString(ARG_FOLLOW_NAME, followedName)
            bundle.putString(ARG_FOLLOWED_CURRENT_STAGE, followedCurrentStage)
            fragment.arguments = bundle
            return fragment

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each field stays null when its key is missing from the bundle.
        if (arguments != null) {
            userName = arguments!!.getString(ARG_USER_NAME)
            followedUserName = arguments!!.getString(ARG_FOLLOW_NAME)
            followedCurrentStage = arguments!!.getString(ARG_FOLLOWED_CURRENT_STAGE)
            followCode = arguments!!.getString(ARG_FOLLOW_CODE)

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_follow_journey_connection_test, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CustomTextview>(R.id.textViewConnectedName).text = followedUserName

        var stage: String? = null
        // Maps the stage code to its number, so "STAGE_3" becomes "3", which is shown after the
        // stage label and a space; any other value leaves stage null.
        when (followedCurrentStage) {
            "STAGE_1" -> {
                stage = "1"
            }
            "STAGE_2" -> {
                stage = "2"
            }
            "STAGE_3" -> {
                stage = "3"
            }
            "STAGE_4" -> {
                stage = "4"
            }
            "STAGE_5" -> {
                stage = "5"
            }
        }

        requireView().findViewById<CustomTextview>(R.id.textViewCurrentStage).text = resources.getString(R.string.stage) + " " + stage
        requireView().findViewById<CustomTextview>(R.id.textViewCurrentStage).setTextColor(resources.getColor(R.color.color_purple_light))

        // The tap first animates the back icon, then hands followCode to the host; both the
        // listener and followCode must be non-null here, which relies on the fragment being
        // attached and built through newInstance.
        requireView().findViewById<CustomTextview>(R.id.buttonNextAccConn).setOnClickListener{
            val imageView = requireView().findViewById<View>(R.id.iconBackAccountConnection)
            AppUtil.pushInAnimation(imageView, requireContext())
            listener!!.onJourneyFollowVerifiedConnectionButtonClicked(followCode!!)
        }
        Log.i("FollowJourneyName",followedUserName.toString())
        // The detail text is the follow_ivf_journey_detail string formatted with the followed
        // name; toString turns a null name into the text null rather than failing.
        requireView().findViewById<CustomTextview>(R.id.textViewFollowIVF).text = resources.getString(R.string.follow_ivf_journey_detail, followedUserName.toString())
        requireView().findViewById<ImageView>(R.id.iconBackAccountConnection).setOnClickListener {
            AppUtil.performHapticFeedback(requireView().findViewById<View>(R.id.iconBackAccountConnection),requireContext())
            // Returns to the previous screen by popping the top entry of the fragment manager that
            // holds this fragment.
            fragmentManager!!.popBackStack()
        }
    }

    /**
     * Non-null only between onAttach and onDetach.
     */
    private var listener: OnFragmentInteractionListener? = null
    private var followCode: String? = null
    private var followedCurrentStage: String? = null
    private var followedUserName:String? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(
                    context.toString()
                            + " must implement OnFragmentInteractionListener"
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnFragmentInteractionListener {
        fun onJourneyFollowVerifiedConnectionButtonClicked(followCode: String)
    }
}
