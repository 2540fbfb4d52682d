package com.mellatro.ivf.ui.fragments

import androidx.fragment.app.Fragment
import com.mellatro.ivf.ui.model.NewUserJourneyFollower
import com.mellatro.ivf.ui.model.Node
import com.mellatro.ivf.ui.model.QuestionChoice
import com.mellatro.ivf.ui.model.UserJourneyModel
import com.mellatro.ivf.ui.model.ViewDefinition
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.PreferenceHelper.get
import io.realm.Realm

/**
 * Defines the signature of any node/views that needs data transfer with the [com.mellatro.ivf.ui.activity.MainActivity]
 */
abstract class AbstractNodeFragment : Fragment() {

    /**
     * Set by the host through setInteractionListener, and null until then.
     */
    protected var mListener: OnViewFragmentInteractionListener? = null

    /**
     * Node that the Fragment is bound to
     */
    protected var node: Node? = null

    /**
     * The view type for this node
     */
    var viewDefinition: ViewDefinition? = null

    protected var interactions = HashMap<String, Any>()


    /**
     * Prefers the start date stored on the current journey record. It falls back to the saved
     * preference, which must then exist, or !! throws.
     */
    protected fun getStartDateOfCurrentJourney() : String {
        var journey = Realm.getDefaultInstance()
        var currentJourney = journey.where(UserJourneyModel::class.java)
                .equalTo("id", PreferenceHelper.defaultPrefs(requireContext()).get<String>(PreferenceHelper.KEY_IVF_USER_JOURNEY_ID))
                .findFirst()
        journey.close()
        if (currentJourney?.startDate!= null) return currentJourney?.startDate!!;
        else return PreferenceHelper.defaultPrefs(requireContext()).get<String>(PreferenceHelper.KEY_IVF_START_DATE)!!
    }

    /**
     * True only when exactly one node of the current follower journey has been traversed locally.
     * A count of 1 gives true; a count of 0 or 2 gives false.
     */
    protected fun showAnimation(): Boolean{
        var journey = Realm.getDefaultInstance()
        var followerNodes = journey.where(NewUserJourneyFollower::class.java)
                .equalTo("currentJourney", PreferenceHelper.defaultPrefs(requireContext()).get<String>(PreferenceHelper.KEY_IVF_USER_JOURNEY_ID_FOLLOWER))
                .equalTo("isLocallyTraversedByFollower", true)
                .count()
        // The count is a plain number, so it stays usable after the Realm instance is closed.
        journey.close()
        return followerNodes.toInt() == 1
    }


    fun setInteractionListener(mListener: OnViewFragmentInteractionListener) {
        this.mListener = mListener
    }

    /**
     * Callbacks for the host of this fragment.
     */
    interface OnViewFragmentInteractionListener {

        /**
         * Signal that the user has selected an answer and has pressed on next button after "selection"
         */
        fun onNextButtonPressed(answer: QuestionChoice)

        /**
         * Signal that the user has started to answer a question
         */
        fun onStartQuestionFragment()

        /**
         * Signal that the user has changed his/her question answer
         */
        fun onQuestionAnswered(answer: QuestionChoice, questionNodeId: String, questionType: Int);

        /**
         * Signal to go back to the current stage from the follower view
         */
        fun onReturnToCurrentStageFromFollower()

        /**
         * Signal that the user has cancelled the question
         */
        fun onCancelled(isFromQuestionNode: Boolean)
    }




}
