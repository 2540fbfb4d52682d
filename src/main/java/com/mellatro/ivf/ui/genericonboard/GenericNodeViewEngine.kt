/*
 * Drives the flow over a FragmentManager. onboardNodes and the listener must be set before
 * startQuestionnaire, which clears earlier answers and shows the first node. Each node fragment
 * calls back into this engine, and answerWith picks the next node and shows it. show names every
 * back-stack entry after its node's id, and currentNode reads those names back, so after Back the
 * earlier node is current again and its answer is overwritten.
 */
package com.mellatro.ivf.ui.genericonboard

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.genericonboard.dto.Choice
import com.mellatro.ivf.ui.genericonboard.dto.OnboardNode
import com.mellatro.ivf.ui.genericonboard.ui.fragments.AboutTreatmentProtocolFragment
import com.mellatro.ivf.ui.genericonboard.ui.fragments.AbstractGenericNodeFragment
import com.mellatro.ivf.ui.genericonboard.ui.fragments.FragmentChoiceQuestion
import com.mellatro.ivf.ui.genericonboard.ui.fragments.JourneyPointFragment
import com.mellatro.ivf.ui.genericonboard.ui.fragments.OnboardMagicFragment
import com.mellatro.ivf.ui.genericonboard.ui.fragments.OnboardingTreatmentDateFragment
import com.mellatro.ivf.ui.genericonboard.ui.fragments.SelectTreatmentFragment
import com.mellatro.ivf.ui.genericonboard.ui.fragments.StartFertilityTreatmentFragment
import com.mellatro.ivf.ui.genericonboard.ui.fragments.ThatsOkFragment
import com.mellatro.ivf.ui.model.User

/**
 * Runs an onboarding questionnaire: shows each node with the fragment of its type, keeps every
 * answer under its node's id and follows the answer's goto (or the next node). The magic node
 * starts the upload of the answers and its end completes the questionnaire, as does an "END"
 * action.
 */
class GenericNodeViewEngine(
    private val fragmentManager: FragmentManager,
    private val user: User,
    private val isStartTreatment: Boolean
) : AbstractGenericNodeFragment.OnViewFragmentInteractionListener {

    /**
     * onComplete gets the engine's own answers map, which the next startQuestionnaire clears.
     */
    interface OnboardFlowInteractionListener {
        fun onComplete(onboardNodes: List<OnboardNode>?, answers: HashMap<String, Any?>, questionnaireId: String)
        fun onCancelled()
        fun patchAnswersToServer()
    }

    /**
     * List order defines the next node when an answer has no usable goto.
     */
    var onboardNodes: List<OnboardNode>? = null
    var questionnaireInteractionListener: OnboardFlowInteractionListener? = null

    /**
     * Keyed by node id. Answering a node again, for example after Back, overwrites its entry,
     * while answers of later nodes stay.
     */
    private val answers = HashMap<String, Any?>()
    /**
     * Set from startQuestionnaire's type and passed back in onComplete.
     */
    private var questionnaireId = ""

    /** The node on screen: the top back-stack entry that names a node, as show() names them, so Back is followed. */
    private val currentNode: OnboardNode?
        get() = (fragmentManager.backStackEntryCount - 1 downTo 0).asSequence()
            .mapNotNull { i -> onboardNodes.orEmpty().firstOrNull { it.id == fragmentManager.getBackStackEntryAt(i).name } }
            .firstOrNull()

    /** The page about every treatment protocol, from the node that lists them. */
    val treatmentInfoNode: AbstractGenericNodeFragment
        get() = fragmentFor(onboardNodes.orEmpty().first { it.type == TYPE_TREATMENT_INFO })

    /**
     * Clears the answers of any earlier run first. With null or empty nodes, nothing is shown and
     * onCancelled is reported.
     */
    fun startQuestionnaire(type: String) {
        questionnaireId = type
        answers.clear()
        // show returns Unit, so the elvis branch runs only when there is no first node.
        onboardNodes?.firstOrNull()?.let { show(it) } ?: questionnaireInteractionListener?.onCancelled()
    }

    override fun onChoiceItemSelected(answer: Choice) = answerWith(answer)

    /**
     * A date answer is a Choice too and takes the same path as a choice.
     */
    override fun onDateInput(answer: Choice) = answerWith(answer)

    /**
     * Only asks the host to send the answers; completion waits for onMagicDone.
     */
    override fun onMagicStarted() {
        questionnaireInteractionListener?.patchAnswersToServer()
    }

    override fun onMagicDone() = complete()

    private fun answerWith(answer: Choice) {
        // An answer that arrives when no back-stack entry names a node is ignored.
        val node = currentNode ?: return
        answers[node.id] = answer
        val nodes = onboardNodes.orEmpty()
        // goto is used only when it is non-empty and matches a node id; otherwise the next node in
        // list order follows. Example: with nodes A, B, C, an answer on A with goto "C" shows C,
        // and one with goto "" or "X" shows B.
        val next = nodes.firstOrNull { answer.goto.isNotEmpty() && it.id == answer.goto }
            ?: nodes.getOrNull(nodes.indexOf(node) + 1)
        // END completes even when a next node exists; answering the last node without a matching
        // goto completes too.
        if (answer.action == ACTION_END || next == null) complete() else show(next)
    }

    private fun complete() {
        questionnaireInteractionListener?.onComplete(onboardNodes, answers, questionnaireId)
    }

    private fun show(node: OnboardNode) {
        // replace keeps one node fragment in the container. Tag and back-stack name are both the
        // node id, which currentNode depends on. commitAllowingStateLoss runs even after the
        // host's state was saved, and such a commit can be lost on restore.
        fragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
            .replace(R.id.genericOnboardMainContainer, fragmentFor(node), node.id)
            .addToBackStack(node.id)
            .commitAllowingStateLoss()
    }

    private fun fragmentFor(node: OnboardNode): AbstractGenericNodeFragment {
        // Unknown or missing types get the choice-question fragment.
        val fragment = when (node.type) {
            TYPE_START_TREATMENT -> StartFertilityTreatmentFragment.newInstance()
            TYPE_TREATMENT_DATE -> OnboardingTreatmentDateFragment.newInstance()
            TYPE_SELECT_TREATMENT -> SelectTreatmentFragment.newInstance()
            TYPE_TREATMENT_INFO -> AboutTreatmentProtocolFragment.newInstance()
            TYPE_JOURNEY_POINT -> JourneyPointFragment.newInstance()
            TYPE_THATS_OK -> ThatsOkFragment.newInstance()
            TYPE_MAGIC -> OnboardMagicFragment.newInstance()
            else -> FragmentChoiceQuestion.newInstance()
        }
        // Extends any arguments newInstance already set rather than replacing them.
        fragment.arguments = (fragment.arguments ?: Bundle()).apply {
            putString(AbstractGenericNodeFragment.ONBOARDNODE, Gson().toJson(node))
            // A copy, so later answers don't change what this fragment was given.
            putSerializable(AbstractGenericNodeFragment.ANSWERS, HashMap(answers))
            // The count of all nodes, whatever their position.
            putInt(AbstractGenericNodeFragment.TOTAL_SIZE, onboardNodes.orEmpty().size)
            putSerializable(AbstractGenericNodeFragment.USER, user)
            putBoolean(AbstractGenericNodeFragment.IS_FROM_START, isStartTreatment)
        }
        // The engine receives this fragment's answer and magic callbacks through this listener.
        fragment.setInteractionListener(this)
        fragment.setFragmentManager(fragmentManager)
        return fragment
    }

    companion object {
        /**
         * These values are compared with node.type. ACTION_END is compared with Choice.action.
         */
        const val TYPE_START_TREATMENT = "START_TREATMENT"
        const val TYPE_TREATMENT_DATE = "TREATMENT_DATE"
        const val TYPE_SELECT_TREATMENT = "SELECT_TREATMENT"
        const val TYPE_TREATMENT_INFO = "TREATMENT_INFO"
        const val TYPE_JOURNEY_POINT = "JOURNEY_POINT"
        const val TYPE_THATS_OK = "THATS_OK"
        const val TYPE_MAGIC = "MAGIC"
        const val ACTION_END = "END"
    }
}
