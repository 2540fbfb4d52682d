/*
 * Serves as the base for generic onboarding node screens. In onCreate it restores the node, stored
 * as Gson JSON, plus the answers map, the total step count, the user and the start flag from the
 * fragment arguments, so subclasses must call super.onCreate before reading them. The host
 * attaches an OnViewFragmentInteractionListener through setInteractionListener. The choice, date
 * and magic helpers forward events to it and do nothing while no listener is set. The companion
 * constants are the argument keys that callers must use when building the Bundle.
 */
package com.mellatro.ivf.ui.genericonboard.ui.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.mellatro.ivf.ui.genericonboard.dto.Choice
import com.mellatro.ivf.ui.genericonboard.dto.OnboardNode
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.model.ViewDefinition
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

abstract class AbstractGenericNodeFragment : Fragment() {

    /**
     * Stays null until onCreate runs with arguments present.
     */
    protected var node: OnboardNode? = null
    protected var totalSize: Int = 0
    /**
     * Replaced by the map from the arguments in onCreate; the empty map remains only when
     * arguments is null.
     */
    protected var answers = HashMap<String, Any>()
    protected var mListener: OnViewFragmentInteractionListener? = null
    protected var user : User? = null
    /**
     * Stays null without arguments; otherwise it holds the getBoolean result, which is false when
     * the key is missing.
     */
    private var isFromStart : Boolean? = null

    protected fun isFromStart(): Boolean? {
        return isFromStart
    }

    protected fun setFromStart(fromStart: Boolean?) {
        isFromStart = fromStart
    }
    /**
     * Assigned only through setFragmentManager; nothing in this class reads it.
     */
    var fragmentManagerLocal: FragmentManager? = null

    /**
     * Contract for the host that receives answers and magic start/done events forwarded by the
     * helper methods below.
     */
    interface OnViewFragmentInteractionListener {
        fun onChoiceItemSelected(answer: Choice)
        fun onDateInput(answer: Choice)
        fun onMagicStarted()
        fun onMagicDone()
    }

    fun onChoiceItemSelected(choice: Choice) {
        mListener?.onChoiceItemSelected(choice)
    }

    protected fun onDateInput(answer: Choice) {
        mListener?.onDateInput(answer)
    }

    fun onMagicStarted() {
        mListener?.onMagicStarted()
    }

    fun onMagicDone() {
        mListener?.onMagicDone()
    }

    fun setInteractionListener(listener: OnViewFragmentInteractionListener?) {
        this.mListener = listener
    }

    fun setFragmentManager(fragmentManagerLocal: FragmentManager) {
        this.fragmentManagerLocal = fragmentManagerLocal
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The raw JSON is kept in onboardNodeArgString. The !! on the next line throws if the
            // ONBOARDNODE entry is missing.
            onboardNodeArgString = requireArguments().getString(ONBOARDNODE)

            var gson = Gson()
             node =  gson.fromJson<OnboardNode>(onboardNodeArgString!!)

            // Both the ANSWERS and USER casts target non-null types, so a missing entry throws
            // here instead of leaving the field null.
            this.answers = requireArguments().getSerializable(ANSWERS) as HashMap<String, Any>
            // Defaults to 0 when TOTAL_SIZE is absent.
            totalSize = requireArguments().getInt(TOTAL_SIZE)
            user = requireArguments().getSerializable(USER) as User
            isFromStart = requireArguments().getBoolean(IS_FROM_START)

        }

    }
    var viewDefinition : ViewDefinition? = null

    var onboardNodeArgString : String? = null
    companion object {
        const val ONBOARDNODE: String = "onboard_node"
        const val ANSWERS: String = "answers"
        const val USER: String = "USER"
        const val TOTAL_SIZE: String = "totalSize"
        const val IS_FROM_START: String = "IS_FROM_START"
    }

    // Always deserializes an OnboardNode; the type parameter is not used.
    inline fun <reified T : Any> Gson.fromJson(json: String) =
            this.fromJson<OnboardNode>(
                    json, object : TypeToken<OnboardNode>() {}.type)

}
