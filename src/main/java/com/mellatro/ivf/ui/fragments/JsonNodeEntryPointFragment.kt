/*
 * Decides which child screen fills this fragment's container and hosts a node-driven view engine
 * that walks the user through it. When the view is created, it reads shared preferences and may
 * also read the first journey row from Realm. The preferences used are the selected protocol, user
 * type, pregnancy, discontinue and restart-lock flags. From these it shows either the engine's
 * view definition, a pregnancy screen, a first-visit screen or a how-it-works screen. The engine
 * calls back into this fragment through the node interaction callbacks, which update preferences
 * and stack further child fragments with a back stack entry. Several paths cast the context to
 * MainActivity, and the restart paths dereference the host listener, so the host must be that
 * activity and implement the listener.
 */
package com.mellatro.ivf.ui.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.model.ProtocolStorage
import com.mellatro.ivf.ui.model.QuestionChoice
import com.mellatro.ivf.ui.model.USER_JOURNEY_STATE
import com.mellatro.ivf.ui.model.UserJourneyModel
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.JsonNodeViewEngine
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PROTOCOL_TYPE
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.USER_TYPE
import io.realm.Realm

class JsonNodeEntryPointFragment : Fragment(), JsonNodeViewEngine.OnNodeInteractionListener {
    /**
     * Assigned only in onAttach when the host implements the interface; otherwise it stays null,
     * and the restart paths that use !! would throw.
     */
    var listener: JsonEntryPointFragmentInteractionListener? = null
    var nodeInteractionListener: JsonNodeViewEngine.OnNodeInteractionListener? = null

    /**
     * One engine per fragment instance, created with the fragment; every navigation method below
     * acts on this same engine.
     */
    private val jsonNodeViewEngine = JsonNodeViewEngine.newInstance()
    /**
     * The pregnant flag is saved before storage is checked, so isPregnant reports true on the next
     * view creation even when no pregnant content is stored and nothing is shown now.
     */
    override fun onPregnant() {
        val prefs = PreferenceHelper.defaultPrefs(requireContext())
        PreferenceHelper.set(prefs,PreferenceHelper.KEY_PREGNANT,true)
        loadPregnantContent()
    }

    override fun onRestartOrCanceTreatmentFromSettings() {
        val title = getString(R.string.settings_restart_popuptitle)
        val text = getString(R.string.settings_restart_popuptxt)
        CustomPopupFragment.newInstance(
            title,
            text,
            "null",
            "null",
            getString(R.string.settings_restart_popupbtn),
            null,
            true,
            true,
            false,
            false,
            false,
            false,
            false,
            false,
            object : CustomPopupFragment.CustomPopupAdapter() {
                override fun onPositiveButtonClicked() {
                    // Clearing the lock first keeps a later onViewCreated out of the locked
                    // branch, which would otherwise ask the host to start a new treatment again at
                    // once.
                    PreferenceHelper.setIsProtocolLockedInRestartTreatment(requireContext(),false)
                    Log.i("listener, $listener")
                    jsonNodeViewEngine.resetNode()
                    listener!!.onStartNewTreatment(true)
                }
            }
        ).show(childFragmentManager, "Start New Cycle Popup")
    }
    /**
     * Shows the first-visit screen only when first-visit protocol storage exists.
     */
    override fun onLoadFirstVisit() {
        loadFirstVisitContent()
    }

    /**
     * The flag set here makes canBackTrack return false. It also makes later onViewCreated and
     * startNodeFromBeginning calls mark the journey row as discontinued.
     */
    override fun onDiscontinue() {
        PreferenceHelper.setIsUserInDiscontinueState(requireContext(),true)
       jsonNodeViewEngine.loadViewDefinition((context as MainActivity), childFragmentManager)
    }

    private fun showDiscontinueFragment() {
        childFragmentManager.beginTransaction()
            .add(
                R.id.frameLayoutJSONContainer,
                DiscontinueTreatmentFragment.newInstance(),
                "Cycle"
            )
            .setCustomAnimations(
                R.anim.enter_from_left,
                R.anim.exit_to_right,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
            .addToBackStack(null)
            .commit()
    }

    /**
     * The answers and questionnaire id are not used; completion always stacks FinalFragment over
     * the container with a back stack entry.
     */
    override fun onComplete(
        answers: HashMap<String, QuestionChoice>,
        questionnaireId: String
    ) {
        // Animations are set before add because a transaction applies them only to operations
        // added after the call.
        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.enter_from_left,
                R.anim.exit_to_right,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
            .add(
                R.id.frameLayoutJSONContainer,
                FinalFragment.newInstance()
            )
            .addToBackStack(null)
            .commit()
    }
    /**
     * A cancelled node flow leaves the current child screen as it is.
     */
    override fun onCancelled() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_json_node_entry_point, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        jsonNodeViewEngine.setNodeInteractionListener(this)
        // Example: a patient with a selected protocol whose type is not first visit, other or not
        // sure, with no restart lock and no pregnancy, gets the engine's view definition. Any
        // failing check drops to the discontinue, lock and journey checks below.
        if ((isProtocolSelected() && hasUserJourney()) && !PreferenceHelper.isProtocolLockedInRestartTreatment(requireContext())) {
            if (isPregnant()) {
                loadPregnantFragment()
            } else {
                jsonNodeViewEngine.loadViewDefinition(
                    (context as MainActivity), childFragmentManager
                )
            }
        } else {
            // A discontinued user without a valid selection still reaches the engine, after the
            // journey row is marked discontinued.
            if(PreferenceHelper.isUserInDiscontinueState(requireContext())){
                setDiscontinueStatusInDatabase()
                jsonNodeViewEngine.loadViewDefinition(
                    (context as MainActivity), childFragmentManager
                )
            }else{
                if(PreferenceHelper.isProtocolLockedInRestartTreatment(requireContext())){
                    // With the restart lock set, nothing is shown here; the host is asked straight
                    // away to start a new treatment.
                    listener!!.onStartNewTreatment(true)
                }
                else{
                    // The journey is read once and the realm closed before comparing; protocolType
                    // is copied before close, and a missing row yields null, which routes to
                    // loadHowItWorks.
                    val realm = Realm.getDefaultInstance()
                    val userJ = realm.where(UserJourneyModel::class.java).findFirst()
                    val userProtocolType = userJ?.protocolType
                    realm.close()
                    if(userProtocolType.equals(PROTOCOL_TYPE.FIRST_VISIT.nameProtocol,true)){
                        loadFirstVisitFragment()
                    }else{
                        loadHowItWorks()
                    }
                }

            }

        }
        // These values are read again after the branch ran, so they show what loadHowItWorks or
        // loadFirstVisitFragment wrote, such as the cleared selection flag.
        Log.i("JsonNodeEntryTest","isProtocolSelected: ${isProtocolSelected()}  HasUserJourney: ${hasUserJourney()}  IsProtocolNotLocked: ${!PreferenceHelper.isProtocolLockedInRestartTreatment(requireContext())}")
        Log.i("selectedProtocol, ${PreferenceHelper.isProtocolLockedInRestartTreatment(requireContext())}")
    }

    /**
     * Finds the journey row whose id matches the current journey id saved in preferences and sets
     * it to the discontinued state inside one write transaction. If no row matches, the
     * transaction commits with no change.
     */
    private fun setDiscontinueStatusInDatabase() {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val bleID = PreferenceHelper.getCurrentJourneyId(requireContext())
        val user = realm.where(UserJourneyModel::class.java).equalTo("id",bleID).findFirst()
        user?.let {
            it.state = USER_JOURNEY_STATE.USER_JOURNEY_STATE_DISCONTINUED.cycleState
            realm.insertOrUpdate(it)}
        realm.commitTransaction()
        realm.close()
    }

    /**
     * Unlike the how-it-works and first-visit screens, this one is added without the "Cycle" tag.
     */
    private fun loadPregnantFragment() {
        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.enter_from_left,
                R.anim.exit_to_right,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
            .add(
                R.id.frameLayoutJSONContainer,
                PregnantFragment.newInstance()
            )
            .addToBackStack(null)
            .commit()
    }

    /**
     * Only stores the listener; the engine's own listener stays this fragment.
     */
    fun setListener(listener: JsonNodeViewEngine.OnNodeInteractionListener) {
        nodeInteractionListener = listener
    }

    /**
     * Returns true when no protocol is selected; otherwise the engine's checkpoint state decides.
     */
    fun checkIfNodeHasReachedFirstIndexOrCheckPoint(): Boolean {
        return if(!isProtocolSelected()){
            true
        }
        else{
            jsonNodeViewEngine.hasReachedCheckPoint()
        }
    }

    fun isNodeAtBeginning(): Boolean {
        // A pregnant user is never at the beginning, so canBackTrack also returns false for them.
        if (isPregnant()) return false
        return jsonNodeViewEngine.hasReachedFirstIndex()
    }

    fun canBackTrack(): Boolean {
        // Discontinue state blocks backtracking whatever the engine's position.
        if (PreferenceHelper.isUserInDiscontinueState(requireContext()))
            return false
        return isNodeAtBeginning()
    }

    /**
     * Patients are checked against their own protocol type and other user types against the
     * follower's current protocol type. Example: a follower in discontinue state with an empty
     * follower protocol type gets true even when the selection flag is false. The default argument
     * calls requireContext, so it needs an attached fragment.
     */
    fun isProtocolSelected(
        context: Context = requireContext()
    ): Boolean {
        val prefs = PreferenceHelper.defaultPrefs(context)
        val userType = PreferenceHelper[prefs, PreferenceHelper.KEY_USER_TYPE, ""]!!
        val protocolType = if (userType == USER_TYPE.PATIENT.userType){
            PreferenceHelper[prefs, PreferenceHelper.KEY_PROTOCOL_TYPE, ""]!!
        }
        else{
            PreferenceHelper[prefs, PreferenceHelper.KEY_CURRENT_PROTOCOL_TYPE_FOLLOWER, ""]!!
        }
        if(PreferenceHelper.isUserInDiscontinueState(context)) {
            if(protocolType == ""){
                return true
            }
        }
        // Otherwise the stored selection flag decides; it defaults to false.
        return PreferenceHelper[
                prefs,
                PreferenceHelper.KEY_PROTOCOL_SELECTED,
                false]!!
    }

    /**
     * Returns true only for a non-empty patient protocol type that matches none of first visit,
     * other or not sure, ignoring case. An empty value gives false. It reads the patient key for
     * every user type, and a NullPointerException also yields false.
     */
    fun hasUserJourney(): Boolean {
        return try {
            val userType = PreferenceHelper[
                    PreferenceHelper.defaultPrefs(requireContext()),
                    PreferenceHelper.KEY_PROTOCOL_TYPE, ""
            ]
            !userType.isNullOrEmpty() &&
                    !userType.equals(PROTOCOL_TYPE.FIRST_VISIT.nameProtocol,true) &&
                    !userType.equals(PROTOCOL_TYPE.OTHER.nameProtocol,true) &&
                    !userType.equals(PROTOCOL_TYPE.NOT_SURE.nameProtocol,true)
        } catch (e: NullPointerException) {
            false
        }
    }



    fun isPregnant(): Boolean {
        return try {
            val userType = PreferenceHelper[
                    PreferenceHelper.defaultPrefs(requireContext()),
                    PreferenceHelper.KEY_PROTOCOL_TYPE, ""
            ]
            // This comparison is case-sensitive, unlike the case-insensitive protocol checks in
            // hasUserJourney.
            if(userType.equals("pregnant"))
                true
           else
                (PreferenceHelper.isPregnant(requireContext()))
        } catch (e: IllegalStateException) {
            false
        }
    }

    fun loadPreviousCheckPoint() {
        // On the pregnant path, onViewCreated showed PregnantFragment without loading the engine's
        // definition, so it is loaded here before stepping back.
        if(isPregnant())
        {
            jsonNodeViewEngine.loadViewDefinition((context as MainActivity), childFragmentManager)
            jsonNodeViewEngine.loadPreviousCheckPoint()
        }
        else{
            jsonNodeViewEngine.loadPreviousCheckPoint()
        }

    }

    fun resetNode() {
        jsonNodeViewEngine.resetNode()
    }

    /**
     * Clears the selection flag and saved journey before stacking the screen, so a later
     * isProtocolSelected returns false unless the discontinue rule applies. A NullPointerException
     * is only printed, and preference writes made before it remain.
     */
    fun loadHowItWorks() {
        try {
            val prefs = PreferenceHelper.defaultPrefs(
                requireContext())
            PreferenceHelper[
                    prefs,
                    PreferenceHelper.KEY_PROTOCOL_SELECTED] = false

            PreferenceHelper[
                    prefs,
                    PreferenceHelper.KEY_USER_JOURNEY] = ""

            childFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.enter_from_left,
                    R.anim.exit_to_right,
                    R.anim.enter_from_left,
                    R.anim.exit_to_right
                )
                .add(
                    R.id.frameLayoutJSONContainer,
                    HowItWorksFragment.newInstance(),
                    "Cycle"
                )
                .addToBackStack(null)
                .commit()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Same steps as loadHowItWorks, but stacks the first-visit screen; both screens are added with
     * the "Cycle" tag.
     */
    fun loadFirstVisitFragment() {
        try {
            val prefs = PreferenceHelper.defaultPrefs(
                requireContext()
            )
            PreferenceHelper[
                    prefs,
                    PreferenceHelper.KEY_PROTOCOL_SELECTED] = false

            PreferenceHelper[
                    prefs,
                    PreferenceHelper.KEY_USER_JOURNEY] = ""

            childFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.enter_from_left,
                    R.anim.exit_to_right,
                    R.anim.enter_from_left,
                    R.anim.exit_to_right
                )
                .add(
                    R.id.frameLayoutJSONContainer,
                    FirstVisitFragment.newInstance(),
                    "Cycle"
                )
                .addToBackStack(null)
                .commit()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    fun loadCycleTypeFragment(origin: String, isFromRestartTreatment: Boolean) {
        try {
            val fragment = CycleTypeFragment.newInstance(origin, isFromRestartTreatment);
            val ft: FragmentTransaction = childFragmentManager.beginTransaction()
            ft.setCustomAnimations(
                R.anim.enter_from_left,
                R.anim.exit_to_right,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
            // show adds the dialog through the given transaction and commits it. An
            // IllegalStateException, such as one raised after the state has been saved, is
            // swallowed and nothing is shown.
            fragment.show(ft, "dialog")
            Log.i("Cycle Type Fragment")
        } catch (e: IllegalStateException) {
        }
    }

    /**
     * The definition is loaded and this fragment set again as listener before the first node
     * loads. In discontinue state the journey row is marked discontinued first.
     */
    fun startNodeFromBeginning() {
        jsonNodeViewEngine.loadViewDefinition((context as MainActivity), childFragmentManager)
        jsonNodeViewEngine.setNodeInteractionListener(this)
        if(PreferenceHelper.isUserInDiscontinueState(requireContext())){
            setDiscontinueStatusInDatabase()
            jsonNodeViewEngine.loadFirstNode()
        }else{
            jsonNodeViewEngine.loadFirstNode()
        }
    }

    fun goBackOneStep() {
        jsonNodeViewEngine.goBackOneStepFromBackButton()
    }

    /**
     * Only when a stored protocol of type FIRST_VISIT exists are the loading dialog closed and the
     * first-visit screen shown; otherwise nothing changes.
     */
    private fun loadFirstVisitContent() {
        val realm = Realm.getDefaultInstance()
        val storage = realm.where(ProtocolStorage::class.java)
            .equalTo("type", "FIRST_VISIT")?.findFirst()
        if (storage != null) {
            AppUtil.closeLoadingDialog(requireActivity())
            loadFirstVisitFragment()
            realm.close()
        }
    }

    private fun getUserJourney(work: (UserJourneyModel?) -> Unit) {
        val realm = Realm.getDefaultInstance()
        val userJourney = realm.where(UserJourneyModel::class.java)
            .findFirst()
        realm.close()
        work(userJourney)
    }

    /**
     * Shows the pregnant screen only when at least one stored protocol has type PREGNANT.
     */
    private fun loadPregnantContent() {
        val realm = Realm.getDefaultInstance()
        val query = realm.where(ProtocolStorage::class.java)
            .equalTo("type", "PREGNANT")
        if (query != null && query.count() > 0) {
            realm.close()
            loadPregnantFragment()
        }
    }

    /**
     * Implemented by the host to be asked to start a new treatment.
     */
    interface JsonEntryPointFragmentInteractionListener {
        fun onStartNewTreatment(isStartNewTreatment: Boolean)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The listener is taken from the attached context only when that context implements the
        // interface.
        if (context is JsonEntryPointFragmentInteractionListener) {
            listener = context as JsonEntryPointFragmentInteractionListener
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): JsonNodeEntryPointFragment {
            val fragment = JsonNodeEntryPointFragment()
            val args = Bundle()

            fragment.arguments = args
            return fragment
        }
    }
}
