/*
 * Drives a step-by-step flow whose nodes come from a JSON definition stored in Realm under a
 * protocol type read from shared preferences. Content nodes appear as fragments in a container,
 * and question and popup nodes appear as dialogs. loadViewDefinition parses the definition and
 * calls loadFirstNode, which resumes at the last content node of the stored journey or starts at
 * the first node; loadNode then records each visit and shows the node unless its conditions fail.
 * Fragment callbacks feed answers into questionAnswerMap, and the action chooses the next step:
 * the next node in order, a jump by id, a step back, or an end reported to
 * OnNodeInteractionListener. Patients and followers keep separate journey rows, chosen by the user
 * type preference. setNodeInteractionListener and loadViewDefinition must run before any callback,
 * because the listener, activity and fragment manager are dereferenced with !!.
 */
package com.mellatro.ivf.ui.utils

import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.fragments.AbstractNodeDialogFragment
import com.mellatro.ivf.ui.fragments.AbstractNodeFragment
import com.mellatro.ivf.ui.fragments.AbstractQuestionFragment
import com.mellatro.ivf.ui.fragments.ContentFragment
import com.mellatro.ivf.ui.fragments.HowItWorksFragment
import com.mellatro.ivf.ui.fragments.PopUpFragment
import com.mellatro.ivf.ui.model.NewUserJourney
import com.mellatro.ivf.ui.model.NewUserJourneyFollower
import com.mellatro.ivf.ui.model.Node
import com.mellatro.ivf.ui.model.ProtocolStorage
import com.mellatro.ivf.ui.model.QuestionChoice
import com.mellatro.ivf.ui.model.USER_JOURNEY_STATE
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.model.UserJourney
import com.mellatro.ivf.ui.model.UserJourneyItems
import com.mellatro.ivf.ui.model.UserJourneyModel
import com.mellatro.ivf.ui.model.ViewDefinition
import com.mellatro.ivf.ui.questionaire.questionmodel.Condition
import com.mellatro.ivf.ui.questionaire.questionmodel.ContentNode
import com.mellatro.ivf.ui.questionaire.questionmodel.PopupNode
import com.mellatro.ivf.ui.questionaire.questionmodel.QuestionNode
import com.mellatro.ivf.ui.questionaire.ui.ChoiceFragment
import com.mellatro.ivf.ui.questionaire.ui.TextQuestionFragment
import com.google.gson.GsonBuilder
import io.realm.Realm
import io.realm.RealmQuery
import io.realm.exceptions.RealmPrimaryKeyConstraintException
import java.text.ParseException
import java.util.UUID
import kotlin.KotlinNullPointerException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.joda.time.DateTime

/**
 * Holds all navigation state for one flow: the parsed definition, the node on screen, the answers
 * so far, and in-memory lists of visited content nodes that back navigation reads. Visits
 * themselves are persisted in Realm and re-read on demand. The engine is the interaction listener
 * for both node fragments and node dialogs.
 */
class JsonNodeViewEngine : AbstractNodeFragment.OnViewFragmentInteractionListener, AbstractNodeDialogFragment.OnViewFragmentInteractionListener {

companion object {

    /**
     * Returns an engine with no activity, fragment manager, listener or definition;
     * loadViewDefinition and setNodeInteractionListener have to be called before it can show or
     * navigate.
     */
    fun newInstance(): JsonNodeViewEngine {
        return JsonNodeViewEngine()
    }
}


    /**
     * Receives end-of-flow events. Every call site uses !!, so if no listener is set, a
     * NullPointerException is thrown when a flow ends, resets or branches to pregnant or
     * discontinue.
     */
    private var mListener: OnNodeInteractionListener? = null
    /**
     * Node last passed to loadNode; the sequential loadNextNode finds its successor by this node's
     * index in viewDefinition.data.
     */
    private var node: Node? = null
    var prefs: SharedPreferences? = null
    /**
     * Set by loadViewDefinition; nearly every method dereferences it with !!, so calls before
     * loading throw.
     */
    var activity: MainActivity? =null
    /**
     * Id of the latest answer: onTextQuestionAnswered stores the node id here, and
     * onNextButtonPressed stores the chosen answer's id.
     */
    internal var answerId: String? = null
    /**
     * Fragment manager that hosts content fragments in R.id.frameLayoutJSONContainer as well as
     * the question and popup dialogs.
     */
    var childFragmentManager: FragmentManager? = null
    /**
     * Id of the node last passed to loadNode, reported to onComplete when the sequential path
     * reaches its last-index check.
     */
    private var nodeId: String? = null
    /**
     * When true, a follower's next loadViewDefinition reads KEY_PROTOCOL_TYPE instead of the
     * follower stage, and loadFirstNode skips stored history and starts at the first node.
     * resetNode() sets it; loadFirstNode clears it for non-follower users, and
     * onReturnToCurrentStageFromFollower clears it too.
     */
    private var resetNode: Boolean = false
    /**
     * Handed to the first ContentFragment shown after onReturnToCurrentStageFromFollower, then
     * cleared in loadNode so that later fragments get false.
     */
    private var returnToCurrentState: Boolean = false
    /**
     * Parsed definition; data is the ordered node list that sequential navigation, findNodeById
     * and checkpoint indices all refer to.
     */
    private var viewDefinition: ViewDefinition? = null
    /**
     * Answers keyed by question node id. isConditionMet looks up each condition's lhs here, and
     * size - 1 is passed to fragments as an index, so an empty map gives -1.
     */
    internal var questionAnswerMap = HashMap<String, QuestionChoice>()
    /**
     * While false, isConditionMet passes every node. Jumps and back steps set it to false so that
     * their target shows regardless of conditions; the sequential loadNextNode sets it back to
     * true.
     */
    private var checkForConditions = true
    /**
     * Only ever cleared in this class; hasReachedLastIndex compares its size with the node count.
     */
    private var traversedNodes = ArrayList<UserJourneyItems>()
    /**
     * Ids of content nodes in visit order, rebuilt from stored journey rows. Its last element is
     * the checkpoint that loadFirstNode resumes at and that goBackOneStepFromQuestion reloads.
     */
    private var traversedContentNodes = ArrayList<String>()
    /**
     * Ids of content nodes from follower rows whose reset counter is zero; its last element
     * becomes the follower's current stage in preferences.
     */
    private var traversedContentNodesByFollower = ArrayList<String>()
    private var showAnimation: Boolean = false
    /**
     * Journey id under which loadNode records visits. loadFirstNode and every hasReachedFirstIndex
     * call overwrite it from the patient or follower preference key, depending on the user type.
     */
    private var currentJourneyId: String? = ""
    /**
     * While true, shouldShowNode skips condition checks, so nodes loaded from loadFirstNode show
     * even if their conditions fail. The first positive answer or Next press clears it.
     */
    private var isFirstNode = false
    private var isUserInActiveState = true

    /**
     * Protocol string picked in loadViewDefinition and passed to each ContentFragment. A value
     * equal to PROTOCOL_TYPE.OTHER's name, ignoring case, shows HowItWorksFragment instead.
     */
    private var protocolType: String? = ""


    /**
     * Handles a text question answer that carries an embryo count. It replaces all stored answers
     * with this one and records the visit under the patient journey id in a background
     * transaction. It saves the count to preferences, the cached user and the Realm User row, and
     * sends it to mixpanel. Only a JUMP action navigates; any other action leaves the current
     * screen as it is.
     */
    override fun onTextQuestionAnswered(noOfEmbryos: Int, action: String, goto: String, nodeId: String, position: Int) {
        // Clearing drops earlier answers, so any later condition whose lhs names another question
        // finds no entry and fails in isConditionMet.
        questionAnswerMap.clear()
        questionAnswerMap.put(nodeId, QuestionChoice(nodeId, action, goto, HashMap(),HashMap(),""))
        answerId = nodeId
        val myPreferences = PreferenceHelper.defaultPrefs(activity!!)
        val mJourneyIdKey = PreferenceHelper.KEY_IVF_USER_JOURNEY_ID
        val mJourneyId = myPreferences.getString(mJourneyIdKey, "")
        val db = Realm.getDefaultInstance()
        // The block runs later on Realm's background thread with its own instance, so the
        // navigation below does not wait for this write; the User row update happens inside the
        // same transaction.
        db.executeTransactionAsync{ realm ->

            var currentJourneyItems = getUserJourneyFromNode(nodeId, answerId!!, DateTime.now().toString(),mJourneyId)
            addNodeInDatabase(mJourneyId!!, currentJourneyItems, realm)
                PreferenceHelper.set(myPreferences, PreferenceHelper.KEY_NO_OF_FROZEN_EMBRYOS, noOfEmbryos)
                PreferenceHelper.getUser(activity!!).frozenEmbryos = noOfEmbryos
                val user = realm.where(User::class.java).findFirst()
                user?.let{
                    it.frozenEmbryos = noOfEmbryos
                    realm.copyToRealmOrUpdate(it)
                }


        }
        db.close()
        activity!!.mixpanel.people.set("Frozen eggs",noOfEmbryos.toString())
        if (action == ACTION.JUMP.type) {
            checkForConditions = false
            loadNextNode(goto)
        }
    }




    /**
     * Central dispatch for question dialogs. The selection is stored on a background coroutine
     * first, then the action picks the step. POSITIVE moves to the next node in order, and JUMP
     * goes to answer.goto or discontinues. NEGATIVE returns to the last content node. RESET and
     * END persist the journey before telling the listener, while PREGNANT and DISCONTINUE write
     * their own state first. An action matching none of these does nothing.
     */
    override fun onQuestionAnswered(answer: QuestionChoice, nodeId: String, position: Int) {
        storeAnswerSelectionInDatabase(answer, nodeId)
        if (answer.action == ACTION.POSITIVE.type) {
            Log.i("Answers :: $answer, nodeid $nodeId")
            // Clearing isFirstNode makes conditions apply again from the next node on.
            isFirstNode = false
            Log.i("HashMap onQuestionAnswered " + questionAnswerMap.toString())
            if (hasReachedLastIndex()) {
                storeUserJourneyInDatabase()
                mListener!!.onComplete(questionAnswerMap, nodeId)
                return
            }
            Log.i("Comes in next node")
            loadNextNode()

        } else if (answer.action == ACTION.RESET.type) {
            storeUserJourneyInDatabase()
            mListener!!.onRestartOrCanceTreatmentFromSettings()
        } else if (answer.action == ACTION.END.type) {
            storeUserJourneyInDatabase()
            mListener!!.onComplete(questionAnswerMap, nodeId)
        } else if (answer.action == ACTION.JUMP.type) {
            checkForConditions = false
            // A jump whose hint is "discontinue" takes the discontinue path and never loads the
            // goto node. Any other jump requires goto to be non-null and to name a node in the
            // definition, or the !! throws.
            if(answer.action_hint == "discontinue"){
                isUserInActiveState = false
                storeDiscontinueStateInDatabase()
                mListener!!.onDiscontinue()
            }else{
                loadNextNode(answer.goto!!)
            }

        } else if (answer.action == ACTION.NEGATIVE.type) {
            // Unlike the back button, this reloads the most recent content node without marking
            // any journey row as reset.
            goBackOneStepFromQuestion()
        } else if (answer.action == ACTION.PREGNANT.type) {
            storePregnantStateInDatabase()
            mListener!!.onPregnant()
        } else if (answer.action == ACTION.DISCONTINUE.type) {
            isUserInActiveState = false
            storeDiscontinueStateInDatabase()
            mListener!!.onDiscontinue()
        }
    }

    /**
     * Linear scan of viewDefinition.data that returns the first node whose id equals gotoId, or
     * null when none does. Most callers force the result with !!, so an id missing from the
     * definition throws there. A null gotoId matches a node whose id is also null.
     */
    private fun findNodeById(gotoId: String?): Node? {

        for (node :Node in viewDefinition!!.data){
            if (node.id == gotoId){
                Log.i("check node if from nodeid " + node.id)
                return node
            }

         }

        return null

    }

    /**
     * Handles the Next button of content screens. The visit is recorded with the chosen answer id
     * in a background transaction. The action then decides the step much as in onQuestionAnswered,
     * with two differences: only POSITIVE stores the answer in questionAnswerMap, and no branch
     * here writes the journey, pregnant or discontinue state.
     */
    override fun onNextButtonPressed(answer: QuestionChoice) {
        isFirstNode = false
        answerId = answer.id
        val myPreferences = PreferenceHelper.defaultPrefs(activity!!)
        val mJourneyIdKey = PreferenceHelper.KEY_IVF_USER_JOURNEY_ID
        val mJourneyId = myPreferences.getString(mJourneyIdKey, "")
        val db = Realm.getDefaultInstance()
        // The ids are copied before the asynchronous block because loadNextNode below replaces
        // node and may run before the block does.
        val visitedNodeId = node!!.id!!
        val visitedAnswerId = answerId!!
        db.executeTransactionAsync { realm ->

            var currentJourneyItems = getUserJourneyFromNode(visitedNodeId, visitedAnswerId, DateTime.now().toString(),mJourneyId!!)
            addNodeInDatabase(mJourneyId, currentJourneyItems, realm)

        }
        db.close()
        if (answer.action == AppUtil.POSITIVE) {
            // Stored under the current node's id before advancing, so conditions on later nodes
            // can test this answer.
            questionAnswerMap.put(node!!.id!!, answer)
            if (hasReachedLastIndex()) {
                mListener!!.onComplete(questionAnswerMap, node!!.id!!)
                return
            }
            loadNextNode()

        } else if (answer.action == AppUtil.RESET) {
            mListener!!.onRestartOrCanceTreatmentFromSettings()
        } else if (answer.action == AppUtil.END) {
            mListener!!.onComplete(questionAnswerMap, node!!.id!!)
        } else if (answer.action == AppUtil.JUMP) {
            checkForConditions = false
            loadNextNode(answer.goto!!)
        } else if (answer.action == ACTION.PREGNANT.type) {
            mListener!!.onPregnant()
        }
    }


    /**
     * A cancelled question dialog pops the top back stack entry and rewinds the journey to the
     * previous checkpoint; any other cancel only pops.
     */
    override fun onCancelled(isFromQuestionNode: Boolean) {
        Log.i("onCancelled :: " + isFromQuestionNode)
        if (isFromQuestionNode) {
            childFragmentManager!!.popBackStack()
            loadPreviousCheckPoint()
        } else {
            childFragmentManager!!.popBackStack()
        }
    }

    override fun onStartQuestionFragment() {

    }

    /**
     * Takes a follower back to their own current stage. An empty stored stage sends the listener
     * onLoadFirstVisit. Otherwise that stage is copied into KEY_PROTOCOL_TYPE, and the whole
     * definition reloads with returnToCurrentState set for the first content screen.
     */
    override fun onReturnToCurrentStageFromFollower() {
        val myPreferences = PreferenceHelper.defaultPrefs(activity!!)
        val mCurrentStage = myPreferences.getString(PreferenceHelper.KEY_CURRENT_PROTOCOL_TYPE_FOLLOWER, "")
        if(mCurrentStage.isNullOrEmpty()){
            mListener!!.onLoadFirstVisit()
        }else{
            PreferenceHelper.set(myPreferences, PreferenceHelper.KEY_PROTOCOL_TYPE, mCurrentStage)
            returnToCurrentState = true
            // Cleared so that loadViewDefinition reads the follower stage key for a follower and
            // loadFirstNode keeps stored history.
            resetNode = false
            loadViewDefinition(activity!!, childFragmentManager!!)
        }

    }


    /**
     * Picks which stored definition to show, parses it and starts the flow through loadFirstNode.
     * Patients use KEY_PROTOCOL_TYPE; other users use it only after resetNode() and otherwise use
     * the follower stage key. The type is matched in lower case against PROTOCOL_TYPE names. If
     * nothing matches, or no ProtocolStorage row exists, nothing is loaded.
     */
    fun loadViewDefinition(activity: MainActivity, childFragmentManager: FragmentManager){
    this.activity = activity
    this.childFragmentManager = childFragmentManager
        val context = activity
        val myPreferences = PreferenceHelper.defaultPrefs(context)
        val mUserTypeKey = PreferenceHelper.KEY_USER_TYPE
        val mProtocolTypeKey = PreferenceHelper.KEY_PROTOCOL_TYPE
        val mFollowerStageTypeKey = PreferenceHelper.KEY_CURRENT_PROTOCOL_TYPE_FOLLOWER
        val mUserType = myPreferences.getString(mUserTypeKey, "")

        val mProtocolType = if (mUserType == USER_TYPE.PATIENT.userType  ) {
            myPreferences.getString(mProtocolTypeKey, "")
        } else {
            if(resetNode){
                myPreferences.getString(mProtocolTypeKey, "")
            }else{
                myPreferences.getString(mFollowerStageTypeKey, "")
            }
        }
        protocolType = mProtocolType
        var realmQuery : RealmQuery<ProtocolStorage>? = null
        val protocol = myPreferences.getString(mProtocolTypeKey,"")
        val currentProtocolType = myPreferences.getString(PreferenceHelper.KEY_CURRENT_PROTOCOL_TYPE_FOLLOWER, "")
        val db = Realm.getDefaultInstance()
        Log.i("realm query protocol :: " + protocol + "  KEY CURRENT:: " + currentProtocolType)
        // Discontinue state is checked before the protocol type, so it takes precedence over any
        // stored type.
        if(PreferenceHelper.isUserInDiscontinueState(context)){
            realmQuery = db.where(ProtocolStorage::class.java).equalTo("type", "DISCONTINUE")
        }else {
            when {
                mProtocolType?.toLowerCase() == PROTOCOL_TYPE.LONG.nameProtocol -> {
                    realmQuery = db.where(ProtocolStorage::class.java).equalTo("type", "LONG")

                }
                mProtocolType?.toLowerCase() == PROTOCOL_TYPE.SHORT.nameProtocol -> {
                    realmQuery = db.where(ProtocolStorage::class.java).equalTo("type", "SHORT")

                }
                mProtocolType?.toLowerCase() == PROTOCOL_TYPE.FROZEN.nameProtocol-> {
                    realmQuery = db.where(ProtocolStorage::class.java).equalTo("type", "FROZEN")
                    Log.i("realm query find first :: " + realmQuery.findFirst())
                }
                // The natural and stimulated frozen variants share the FROZEN definition.
                mProtocolType?.toLowerCase() == PROTOCOL_TYPE.FROZEN_NATURAL.nameProtocol || mProtocolType?.toLowerCase() == PROTOCOL_TYPE.FROZEN_STIMULATED.nameProtocol ->{
                    realmQuery = db.where(ProtocolStorage::class.java).equalTo("type", "FROZEN")
                    Log.i("realm query find first :: " + realmQuery.findFirst())

                }
                mProtocolType?.toLowerCase() == PROTOCOL_TYPE.DISCONTINUE.nameProtocol ->{
                    realmQuery = db.where(ProtocolStorage::class.java).equalTo("type", "DISCONTINUE")
                    Log.i("realm query find first :: " + realmQuery.findFirst())

                }
                // Both OTHER and HOW_IT_WORKS read the OTHER definition; loadNode later shows
                // HowItWorksFragment only when protocolType matches OTHER.
                mProtocolType?.toLowerCase() == PROTOCOL_TYPE.OTHER.nameProtocol ||mProtocolType?.toLowerCase() == PROTOCOL_TYPE.HOW_IT_WORKS.nameProtocol -> {
                    realmQuery = db.where(ProtocolStorage::class.java).equalTo("type", "OTHER")
                    if(realmQuery==null) {
                        realmQuery = db.where(ProtocolStorage::class.java).equalTo("type", "HOW_IT_WORKS")
                    }
                    Log.i("realm query find first :: " + realmQuery.findFirst())

                }

                mProtocolType?.toLowerCase() == PROTOCOL_TYPE.FIRST_VISIT.nameProtocol ->{
                    realmQuery = db.where(ProtocolStorage::class.java).equalTo("type", "FIRST_VISIT")
                    Log.i("realm query find first :: " + realmQuery.findFirst())

                }

            }
        }

        db.close()
        if(realmQuery!=null) {

            if (realmQuery.findFirst() != null) {

                val json = realmQuery.findFirst()!!.content

                Log.i("Json String :: $json")

                this.childFragmentManager = childFragmentManager
                // NodeDeserializer is registered for the Node type, and loadNode later branches on
                // ContentNode, QuestionNode and PopupNode instances from the parsed list.
                val gson = GsonBuilder().registerTypeAdapter(Node::class.java, NodeDeserializer())
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create()

                this.activity = activity
                viewDefinition = gson.fromJson(json, ViewDefinition::class.java)

                Log.i("View Definition "  + viewDefinition.toString())
                loadFirstNode()
            }
        }
    }

    /**
     * Resets the fragment stack and picks the starting node. It saves the current time and
     * definition version to preferences and reads the stored journey for the user type. Unless a
     * follower reset is pending or the user is in discontinue state, it rebuilds
     * traversedContentNodes and resumes at the most recent content node; otherwise it starts at
     * the first node. Finally it derives the follower's current stage from follower rows stored
     * under currentJourneyId.
     */
    fun loadFirstNode() {
        isFirstNode = true
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back stack entry, so
        // screens from a previous definition cannot be returned to.
        childFragmentManager!!.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val myPreferences = PreferenceHelper.defaultPrefs(activity!!)
        val mCurrentDate = DateTime.now().toString()
        val mJsonVersionKey = PreferenceHelper.KEY_IVF_JSON_DESIGN_VERSION
        val mCurrentJsonVersion = viewDefinition?.version
        PreferenceHelper.set(myPreferences, PreferenceHelper.KEY_CURRENT_MODIFIED_DATE, mCurrentDate)
        PreferenceHelper.set(myPreferences, mJsonVersionKey, mCurrentJsonVersion)
        val mPatientUserType = myPreferences.getString(PreferenceHelper.KEY_USER_TYPE, "")!!
        val mFollowerJourneyKey = PreferenceHelper.KEY_USER_JOURNEY_FOLLOWER
        val mFollowerJourney = myPreferences.getString(mFollowerJourneyKey, "")

        // For users who are not followers, resetNode is cleared here, so by the check below a
        // reset forces a fresh start only for a follower.
        if (mPatientUserType == USER_TYPE.FOLLOWER.userType) {
            val mJourneyKey = PreferenceHelper.KEY_USER_JOURNEY_FOLLOWER
            val mJourney = myPreferences.getString(mJourneyKey, "")
        } else {
            val mJourneyKey = PreferenceHelper.KEY_USER_JOURNEY
            val mJourney = myPreferences.getString(mJourneyKey, "")
            resetNode = false
        }
        val userOld = myPreferences.getString(PreferenceHelper.KEY_USER_TYPE, "")
        var traversedNodeList = emptyList<UserJourneyItems>()

        if (userOld == USER_TYPE.PATIENT.userType) {
            val mJourneyIdKey = PreferenceHelper.KEY_IVF_USER_JOURNEY_ID
            val mJourneyId = myPreferences.getString(mJourneyIdKey, "")
            currentJourneyId = mJourneyId
            traversedNodeList = getTraversedNodeList(mJourneyId!!)
        } else {
            val mJourneyIdKey = PreferenceHelper.KEY_IVF_USER_JOURNEY_ID_FOLLOWER
            val mJourneyId = myPreferences.getString(mJourneyIdKey, "")
            currentJourneyId = mJourneyId
            // Passing true first deletes follower rows flagged as locally traversed, so rows that
            // addNodeInDatabase created on this device are dropped before reading.
            traversedNodeList = getTraversedNodeListByFollower(mJourneyId!!, true)

        }
        if (traversedNodeList.isNotEmpty() && !resetNode && !PreferenceHelper.isUserInDiscontinueState(activity!!)) {
            for (node in traversedNodeList) {
                val currentNode = findNodeById(node.nodeId)
                Log.i("User Journey Items while loading " + node.nodeId)
                if (currentNode is ContentNode) {
                    Log.i("Testing if Content Node " + currentNode.id)
                    traversedContentNodes.add(currentNode.id!!)
                }
                Log.i("Test if node is at beggining " + hasReachedFirstIndex())

            }
            if (traversedContentNodes.isNotEmpty()) {
                // Example: with content ids [a, b, c], lastIndex is 2 and the flow resumes at c;
                // question and popup rows in the journey play no part in this choice.
                val lastIndex = traversedContentNodes.size - 1
                node = findNodeById(traversedContentNodes.get(lastIndex))!!
                val size = traversedNodeList.size
                Log.i("Last Index " + lastIndex + ", Size " + size + ", NodeId " + node!!.id)
                Log.i("Test if node is at beggining before loading view " + hasReachedFirstIndex())
                if (node is ContentNode) {
                    loadNode(node!!)
                    Log.i("Test if node is at beggining after loading view " + hasReachedFirstIndex())

                } else {
                    loadPreviousNode()

                }
                Log.i("Testing if node is at beginning " + hasReachedFirstIndex())
            }else {
                startNodeFromBeginning()
            }
        }else{
            startNodeFromBeginning()
        }
        Log.i("Testing if node is at beginning " + hasReachedFirstIndex())

        // Runs for every user type. It reads follower rows keyed by the currentJourneyId set
        // above, and with true it again deletes locally traversed follower rows first.
        val traversedListByFollower = getTraversedNodeListByFollower(currentJourneyId!!, true)
        if (traversedListByFollower.isNotEmpty()) {
            for (node in traversedListByFollower) {
                val currentNode = findNodeById(node.nodeId)
                if (currentNode is ContentNode) {
                 if(node.resetCounter == 0) {
                     traversedContentNodesByFollower.add(currentNode.id!!)
                 }

                }
            }
            if (traversedContentNodesByFollower.size > 0) {
                val lastIndex = traversedContentNodesByFollower.size - 1
                val currentNode = findNodeById(traversedContentNodesByFollower.get(lastIndex))
                if (currentNode is ContentNode) {
                    // The id and localized header title of the latest follower content node become
                    // the follower's current stage in preferences.
                    PreferenceHelper.set(myPreferences, PreferenceHelper.KEY_CURRENT_STAGE_FOLLOWER, currentNode.id)
                    PreferenceHelper.set(myPreferences, PreferenceHelper.KEY_CURRENT_STAGE_FOLLOWER_NAME, AppUtil.getLocale(activity,currentNode.design.header.title))
                }

            }
        }

        Log.i("Testing if node is at beginning " + hasReachedFirstIndex())

    }

    /**
     * Starts at the first node of the definition. It records the node with an empty answer under
     * the patient journey key, and then loadNode records it again under currentJourneyId. For a
     * patient, both ids come from the same preference, so both writes target one row id. An empty
     * definition throws at the index.
     */
    private fun startNodeFromBeginning() {
        node = viewDefinition!!.data[0]
        val myPreferences = PreferenceHelper.defaultPrefs(activity!!)
        val mJourneyIdKey = PreferenceHelper.KEY_IVF_USER_JOURNEY_ID
        val mJourneyId = myPreferences.getString(mJourneyIdKey, "")
        val db = Realm.getDefaultInstance()
        db.executeTransactionAsync{ realm ->

            var currentJourneyItems = getUserJourneyFromNode(node!!.id!!, "", DateTime.now().toString(),mJourneyId)
            addNodeInDatabase(mJourneyId!!, currentJourneyItems, realm)

            Log.i("Node :: " + node + "!!")

        }
        db.close()
        loadNode(node!!)
    }


    /**
     * Writes the current date and a new random UUID as the journey id. Patient rows are keyed by
     * journey id plus node id, so after this every visit creates fresh rows and
     * getTraversedNodeList starts from an empty history.
     */
    private fun setStartDateOfNewJourney() {
        val date = DateTime.now().toDate().toString()
        val journeyId = UUID.randomUUID().toString()
        val myPreferences = PreferenceHelper.defaultPrefs(activity!!)
        val mStartDate = PreferenceHelper.KEY_IVF_START_DATE
        val journeyIDKey = PreferenceHelper.KEY_IVF_USER_JOURNEY_ID
        PreferenceHelper.set(myPreferences, mStartDate, date)
        PreferenceHelper.set(PreferenceHelper.defaultPrefs(activity!!), journeyIDKey, journeyId)

    }

    /**
     * Makes the node current and shows it. Non-skippable nodes are recorded in the journey before
     * their conditions are checked, so a hidden node is still stored. A content node that passes
     * becomes the checkpoint and replaces the container content. A question node opens a text or
     * choice dialog, and a popup node opens PopUpFragment. For a failing node, shouldShowNode has
     * already moved on to the next node.
     */
    fun loadNode(node: Node) {
        nodeId = node.id
        this.node = node
        // A skippable node triggers loadNextNode. This node is then neither recorded nor shown.
        if(node.skippable){
            loadNextNode()
            return
        }
        val db = Realm.getDefaultInstance()
        // Recorded in the background under currentJourneyId, which loadFirstNode or
        // hasReachedFirstIndex must already have set, or the !! throws.
        db.executeTransactionAsync { realm ->

            var currentJourneyItems = getUserJourneyFromNode(node.id!!, "", DateTime.now().toString(),currentJourneyId!!)
            addNodeInDatabase(currentJourneyId!!, currentJourneyItems, realm)

        }
        db.close()

        if (node is ContentNode) {
            if (shouldShowNode((node as ContentNode).design.conditions)) {
                // setCheckPoint writes the node's step index and stage to preferences;
                // storeUserJourneyInDatabase later copies the stage id as the journey's last node.
                setCheckPoint(node as ContentNode)
                if(protocolType.equals(PROTOCOL_TYPE.OTHER.nameProtocol, true)){
                    val showFragment = HowItWorksFragment.newInstance()
                    showFragment(showFragment)
                }else {

                    // The index argument is questionAnswerMap.size - 1, for example 2 after three
                    // answers and -1 before any.
                    val showFragment = ContentFragment.newInstance(node.id!!, protocolType!!, questionAnswerMap.size-1, returnToCurrentState)
                    showFragment(showFragment)
                }
                returnToCurrentState = false
                Log.i("Current index " + viewDefinition!!.data.indexOf(node))
            }
        } else if (node is QuestionNode) {
            Log.i("QUESTION","question node!")

            if (shouldShowNode(node.design.conditions)) {
                // A choice question with exactly one choice gets a POSITIVE answer stored under
                // its node id before the dialog opens, so conditions on later nodes find an entry
                // for it. The stored answer's id is the node id, not the choice's id.
                if (node.design.type == "choice" && node.design.choices.size == 1) {
                    questionAnswerMap.put(node.id!!, QuestionChoice(node.id!!, AppUtil.POSITIVE,null, HashMap(), HashMap(),""))
                }
                // Throws for a question type other than text or choice; the engine becomes the
                // dialog's interaction listener.
                val mfragment = getFragmentByQuestionType(node)
                mfragment.setInteractionListener(this)
                val fragmentTransaction = childFragmentManager!!.beginTransaction()

                mfragment.show(fragmentTransaction, "dialog")
            }
        } else if (node is PopupNode) {
            if (shouldShowNode(node.design.conditions)) {
                val popUpFragment = PopUpFragment.newInstance(node)
                popUpFragment.show(childFragmentManager!!, "dialog")
            }

        }
    }


    /**
     * Moves to the node after the current one in definition order, with conditions turned back on.
     * If the current node is not in data, indexOf gives -1 and data[0] is loaded. Past the last
     * node, the IndexOutOfBoundsException is caught, so nothing is shown and onComplete is not
     * called.
     */
    private fun loadNextNode() {
        checkForConditions = true
        if (hasReachedLastIndex()) {
            mListener!!.onComplete(questionAnswerMap, nodeId!!)
            return
        }
        try{
            Log.i("Next Index " + questionAnswerMap.entries.size)
            val nextNode = viewDefinition!!.data[viewDefinition!!.data.indexOf(node) + 1]

                loadNode(nextNode)
            }catch (e :IndexOutOfBoundsException){

        }
    }

    /**
     * Jumps to the node with the given id and shows it without condition checks. The parameter
     * shadows the nodeId field, so onComplete here receives the jump target rather than the
     * current node. An unknown id throws at the !! on findNodeById's result.
     */
    private fun loadNextNode(nodeId: String) {
        checkForConditions = false
        if (hasReachedLastIndex()) {
            mListener!!.onComplete(questionAnswerMap, nodeId!!)
            return
        }

        val nextNode = findNodeById(nodeId)
        loadNode(nextNode!!)
    }


    class IndexStatus {
        var nodePresent: Boolean = false
        var nodePosition: Int = 0
    }


    /**
     * Tells whether the stored journey has at most one row with a zero reset counter, re-reading
     * it from Realm on each call. It also overwrites currentJourneyId with the patient or follower
     * id for the user type; for followers it reads without deleting local rows. A
     * NullPointerException, such as from a null activity, counts as being at the start. Example:
     * rows [c1] give true, and [c1, q1] give false.
     */
    fun hasReachedFirstIndex():Boolean{
        try {
            val myPreferences = PreferenceHelper.defaultPrefs(activity!!)
            val userOld = myPreferences.getString(PreferenceHelper.KEY_USER_TYPE, "")
            var traversedNodeList = emptyList<UserJourneyItems>()

            if (userOld == USER_TYPE.PATIENT.userType) {
                val mJourneyIdKey = PreferenceHelper.KEY_IVF_USER_JOURNEY_ID
                val mJourneyId = myPreferences.getString(mJourneyIdKey, "")
                currentJourneyId = mJourneyId
                traversedNodeList = getTraversedNodeList(mJourneyId!!)
            } else {
                val mJourneyIdKey = PreferenceHelper.KEY_IVF_USER_JOURNEY_ID_FOLLOWER
                val mJourneyId = myPreferences.getString(mJourneyIdKey, "")
                currentJourneyId = mJourneyId
                traversedNodeList = getTraversedNodeListByFollower(mJourneyId!!, false)

            }
           Log.i("Check for hasReachedFirstIndex " + (traversedNodeList.size <= 1))
            return traversedNodeList.size <= 1
        } catch (e: NullPointerException) {
            return true
        }

    }

    /**
     * True only when traversedNodes has more entries than the definition has nodes, for example 11
     * or more for 10 nodes. viewDefinition must be loaded, or the !! throws.
     */
    fun hasReachedLastIndex(): Boolean {

        Log.i("Current index " + (questionAnswerMap.size-1) + ", list size " + (viewDefinition!!.data.size - 1))
        return traversedNodes.size > viewDefinition!!.data.size
    }


    /**
     * Drops the most recent patient visit and reloads the one before it, which loadNode records
     * again. The cast works because getTraversedNodeList builds an ArrayList. At least two rows
     * are needed; with only one, the second index becomes -1 and get throws. Rows are removed only
     * from the local copy, and none are marked reset in Realm.
     */
    fun loadPreviousNode() {
        var traversedList: MutableList<UserJourneyItems> = getTraversedNodeList(currentJourneyId!!) as MutableList

        traversedList.removeAt(traversedList.size - 1)
        val previousNode = findNodeById(traversedList[traversedList.size - 1].nodeId)
        loadNode(previousNode!!)
    }

    /**
     * Reloads the most recent content node, without condition checks, when more than one content
     * node has been visited; with one or none, it does nothing.
     */
    fun goBackOneStepFromQuestion() {
            if(traversedContentNodes.size > 1){
                val lastIndex = traversedContentNodes.size-1
                val nodeId = traversedContentNodes.get(lastIndex)
                checkForConditions = false
                val currentNode = findNodeById(nodeId)
                loadNode(currentNode!!)
                Log.i("Back One Step " + nodeId)
            }
    }

    /**
     * Looks at the latest active patient row. A content node is reloaded as it is, while any other
     * node type rewinds through loadPreviousCheckPoint, which also marks rows reset.
     */
    fun goBackOneStepFromBackButton(){
        try {
            var traversedList = getTraversedNodeList(currentJourneyId!!)
            val nodeItems = traversedList[traversedList.size - 1]
            checkForConditions = false
            if (findNodeById(nodeItems.nodeId) is ContentNode) {
                val currentNode = findNodeById(nodeItems.nodeId)
                loadNode(currentNode!!)
            } else {
                loadPreviousCheckPoint()

            }
        } catch (e: ArrayIndexOutOfBoundsException) {

        }
    }

    /**
     * Rewinds the journey to the previous checkpoint. When more than one active row exists, the
     * latest row is marked reset in Realm and dropped, and then up to three more trailing question
     * rows are dropped the same way. The remaining last row is loaded, the pregnant flag is
     * cleared and the patient journey is saved. Example: [c1, q1, q2, c2] drops c2, q2 and q1,
     * then loads c1.
     */
    fun loadPreviousCheckPoint(){
        val myPreferences = PreferenceHelper.defaultPrefs(activity!!)
        val userOld = myPreferences.getString(PreferenceHelper.KEY_USER_TYPE, "")
        var traversedList: MutableList<UserJourneyItems>? = null
        if (userOld == USER_TYPE.PATIENT.userType) {
            traversedList = getTraversedNodeList(currentJourneyId!!) as MutableList<UserJourneyItems>
        } else {
            val mJourneyIdKey = PreferenceHelper.KEY_IVF_USER_JOURNEY_ID_FOLLOWER
            val mJourneyId = myPreferences.getString(mJourneyIdKey, "")
            traversedList = getTraversedNodeListByFollower(mJourneyId!!, false) as MutableList<UserJourneyItems>
        }
        // Checked after the list is read; hasReachedFirstIndex re-reads the same rows, so it
        // returns true when the list has one row or fewer.
        if(!hasReachedFirstIndex()) {
            var nodeItems = traversedList.get(traversedList.size - 1)
            setResetCounterInDatabase(nodeItems.nodeId!!)
            Log.i("Comes inside traverse node")
            traversedList.removeAt(traversedList.size - 1)
            var currentNodeItems = traversedList.get(traversedList.size - 1)
            if (findNodeById(currentNodeItems.nodeId) is QuestionNode) {
                nodeItems = traversedList.get(traversedList.size - 1)
                setResetCounterInDatabase(nodeItems.nodeId!!)
                traversedList.removeAt(traversedList.size - 1)
                // If the dropped rows empty the list, get(-1) throws here and the stack trace is
                // printed; the isNotEmpty check below then skips loading.
                try{
                    currentNodeItems = traversedList.get(traversedList.size - 1)
                    if (findNodeById(currentNodeItems.nodeId) is QuestionNode) {
                        nodeItems = traversedList.get(traversedList.size - 1)
                        setResetCounterInDatabase(nodeItems.nodeId!!)
                        traversedList.removeAt(traversedList.size - 1)
                        currentNodeItems = traversedList.get(traversedList.size - 1)
                        if (findNodeById(currentNodeItems.nodeId) is QuestionNode) {
                            nodeItems = traversedList.get(traversedList.size - 1)
                            setResetCounterInDatabase(nodeItems.nodeId!!)
                            traversedList.removeAt(traversedList.size - 1)
                        }

                    }
                }catch (e:Exception){
                   e.printStackTrace()
                }

            }

            traversedContentNodes.clear()
            // traversedContentNodes is rebuilt from the list just trimmed.
            for (node in traversedList) {
                val currentNode = findNodeById(node.nodeId)
                Log.i("User Journey Items while loading " + node.nodeId)
                if (currentNode is ContentNode) {
                    Log.i("Testing if Content Node " + currentNode)
                    traversedContentNodes.add(currentNode.id!!)
                }
                Log.i("Test if node is at beggining " + hasReachedFirstIndex())

            }
            try {
                Log.i("traverse node size after removing " + traversedContentNodes.size.toString())
                if (traversedList.isNotEmpty()) {
                    val currentNodeItems = traversedList.get(traversedList.size - 1)
                    val previousNode = findNodeById(currentNodeItems.nodeId)
                    loadNode(previousNode!!)
                    // Going back from any screen leaves the stored pregnant flag false.
                    val isPregnant = myPreferences.getBoolean(PreferenceHelper.KEY_PREGNANT, false)
                    if (isPregnant) {
                        PreferenceHelper.set(myPreferences, PreferenceHelper.KEY_PREGNANT, false)
                    }
                    // Saves the journey model with the last stage id from preferences, which
                    // setCheckPoint has just updated if the loaded node is a content node.
                    storeUserJourneyInDatabase()
                }
            } catch (e: NullPointerException) {
            } catch (e: IndexOutOfBoundsException) {
            }
        } else {
            // With one row or none there is nowhere to go back to, so only the in-memory lists and
            // answers are cleared and the screen stays.
            traversedContentNodes.clear()
            traversedNodes.clear()
            questionAnswerMap.clear()
        }


    }


    /**
     * Clears traversedNodes and sets resetNode. This makes a follower's next loadViewDefinition
     * use KEY_PROTOCOL_TYPE and makes loadFirstNode ignore stored history.
     */
    fun resetNode(){
        if(traversedNodes!=null){
            traversedNodes!!.clear()
            resetNode = true
        }

    }

    /**
     * Replaces the container content with the fragment and makes this engine its listener when it
     * is a node fragment. The first screen of a journey is not added to the back stack, so popping
     * can never take the container back to empty. commit() is asynchronous, so the new fragment is
     * attached after this returns.
     */
    private fun showFragment(fragment: Fragment) {
        Log.i("Comes in show fragment")
        if (fragment is AbstractNodeFragment) {

            fragment.setInteractionListener(this)
        }

        val fm = childFragmentManager!!.beginTransaction()
        Log.i("Comes in show fragmentTransation")

        fm.replace(R.id.frameLayoutJSONContainer, fragment)
        Log.i("Comes in show replace")
        if(!hasReachedFirstIndex()) {
            fm.addToBackStack(null)
        }

        Log.i("Comes in show commit")
        fm.commit()
    }



    /**
     * Maps the question's design type to a dialog: "text" to TextQuestionFragment and "choice" to
     * ChoiceFragment, while any other type throws. Both get questionAnswerMap.size - 1 as their
     * index.
     */
    private fun getFragmentByQuestionType(questionNode: QuestionNode): AbstractQuestionFragment {
        val type = questionNode.design.type

        val mFragment: AbstractQuestionFragment = when (type) {
            "text" -> {
                val textFragment = TextQuestionFragment.newInstance(questionNode, questionAnswerMap.size-1)
                Log.i("QUESTIONINDEX " + (questionAnswerMap.size -1))
                textFragment
            }
            "choice" -> {
                val choiceFragment = ChoiceFragment.newInstance(questionNode, questionAnswerMap.size-1)
                Log.i("QUESTIONINDEX " + (questionAnswerMap.size -1))
                choiceFragment
            }
            else -> throw Exception("Type not recognized")
        }
        return mFragment
    }

    /**
     * Must be called before any answer arrives, because every listener call in this class uses !!.
     */
    fun setNodeInteractionListener(mListener: OnNodeInteractionListener) {
        this.mListener = mListener
    }


    /**
     * Returns whether a node may be shown. While isFirstNode is set, every node passes. Otherwise
     * a failing node triggers loadNextNode before returning false. A run of hidden nodes is
     * therefore skipped one recursive loadNode call at a time, until one passes or the definition
     * ends.
     */
    private fun shouldShowNode(conditions: ArrayList<Condition>?): Boolean {
        var showNode = true
        if (!isFirstNode) {
            showNode = isConditionMet(conditions)
            if (!showNode) {

                loadNextNode()
            }
        }
        return showNode
    }

    /**
     * All conditions must hold. Each one looks up the answer stored for its lhs node id, and a
     * missing answer fails. "eq" requires the answer's id to equal rhs, "neq" requires it to
     * differ, and any other op throws. Null or empty lists pass, and every list passes while
     * checkForConditions is false. The loop does not stop at a failure, so an unsupported op later
     * in the list still throws. Example: lhs q1, op eq, rhs yes passes only when q1's stored
     * answer id is yes.
     */
    private fun isConditionMet(conditions: ArrayList<Condition>?): Boolean {
        if (!checkForConditions) {
            return true
        }
        if (conditions != null) {
            if (conditions.isEmpty()) {
                return true
            }
            var answer: QuestionChoice?
            var boolAnswer = true
            for (condition in conditions) {
                Log.i("Answer " + condition + ".lhs")
                if (questionAnswerMap.containsKey(condition.lhs)) {

                    answer = questionAnswerMap[condition.lhs] as QuestionChoice

                    Log.i("Answer $answer")
                    when (condition.op) {
                        "eq" -> {
                            boolAnswer = boolAnswer && answer.id == condition.rhs
                            Log.i("Test the boolean $boolAnswer")

                        }
                        "neq" -> {
                            boolAnswer = boolAnswer && answer.id != condition.rhs
                        }
                        else -> {
                            throw Exception("The operation not supported")
                        }
                    }
                } else {
                    boolAnswer = false
                }


            }
            return boolAnswer
        }
        return true
    }

    /**
     * Callbacks that hand control back to the host: normal completion with the collected answers
     * and a node id, pregnancy, discontinuation, reset, cancellation, and a return to the first
     * visit.
     */
    interface OnNodeInteractionListener {
        fun onComplete(answers: java.util.HashMap<String,QuestionChoice>, questionnaireId: String)
        fun onPregnant()
        fun onDiscontinue()
        fun onRestartOrCanceTreatmentFromSettings()
        fun onCancelled()
        fun onLoadFirstVisit()
    }

    /**
     * True when the current node is a content node or the stored journey has at most one active
     * row; calling it also refreshes currentJourneyId through hasReachedFirstIndex.
     */
    fun hasReachedCheckPoint():Boolean{
        Log.i("Node " + (node is ContentNode) + " hasreahedFirstIndex " + hasReachedFirstIndex() + " ")
        return (node is ContentNode || hasReachedFirstIndex())
    }


    /**
     * Stores the node's position in the definition as the flow step. A header whose progress is
     * exactly "%" updates only that step; the previous progress, stage title, stage id and stage
     * bar value stay in preferences.
     */
    private fun setCheckPoint(node: ContentNode) {
        val currentIndex = viewDefinition!!.data.indexOf(node)
        val myPreferences =  PreferenceHelper.defaultPrefs(activity!!)
        PreferenceHelper.set(myPreferences, PreferenceHelper.KEY_FLOW_STEP, currentIndex)
        if (node.design.header.progress != "%") {
            PreferenceHelper.set(myPreferences, PreferenceHelper.KEY_FLOW_PROGRESS, node.design.header.progress)
            PreferenceHelper.set(myPreferences, PreferenceHelper.KEY_CURRENT_STAGE, AppUtil.getLocale(activity,node.design.header.title))
            PreferenceHelper.set(myPreferences, PreferenceHelper.KEY_CURRENT_STAGE_ID, node.id)
            PreferenceHelper.set(myPreferences, PreferenceHelper.KEY_STAGE, node.design.header.stage_bar.current_stage.toString())
        }


    }
    

    /**
     * Marks one journey row as reset inside a synchronous transaction. For patients, the row is
     * found by node id and the patient journey id from preferences. The journey model must exist,
     * or the !! throws inside the transaction. For followers, the matching row is only looked up
     * and logged.
     */
    private fun setResetCounterInDatabase(nodeID: String) {
        val db = Realm.getDefaultInstance()
        db.executeTransaction { realm ->
            val myPreferences = PreferenceHelper.defaultPrefs(activity!!)
            val mPatientUserType = myPreferences.getString(PreferenceHelper.KEY_USER_TYPE, "")

            if (mPatientUserType == USER_TYPE.PATIENT.userType) {


                val mJourneyId = myPreferences.getString(PreferenceHelper.KEY_IVF_USER_JOURNEY_ID, "")

                val currentJourney = realm.where(UserJourneyModel::class.java).equalTo("id", mJourneyId).findFirst()

                val userJourneyItem = realm.where(NewUserJourney::class.java)
                        .equalTo("nodeId", nodeID)
                        .equalTo("currentJourney", mJourneyId).findFirst()
                Log.i("Reset user journey item " + userJourneyItem)

                // Example: with rev 2, the row gets resetCounter 3 and rev becomes 3; when no row
                // matches, only rev changes.
                userJourneyItem?.let {
                    // The reset counter is the journey's rev after the increment below, so it is
                    // never 0 and the reset item no longer passes the resetCounter == 0 filter.
                    userJourneyItem.resetCounter = currentJourney!!.rev!! + 1
                }
                // rev goes up by one on each reset.
                currentJourney!!.rev = currentJourney.rev!!+1
            } else {
                val mJourneyId = myPreferences.getString(PreferenceHelper.KEY_IVF_USER_JOURNEY_ID_FOLLOWER, "")

                var userJourneyItem = realm.where(NewUserJourneyFollower::class.java)
                        .equalTo("nodeId", nodeID)
                        .equalTo("currentJourney", mJourneyId)
                        .findFirst()
                Log.i("Reset user journey item " + userJourneyItem)
            }
        }
        db.close()
    }

    /**
     * Saves the patient journey model: the definition version plus the protocol type, stage,
     * action and last stage id from preferences. It then empties the model's items list. Followers
     * are skipped. A NullPointerException, including one from a missing model, and an
     * IllegalStateException are swallowed, so in those cases nothing is saved.
     */
    internal fun storeUserJourneyInDatabase() {

        val myPreferences =  PreferenceHelper.defaultPrefs(activity!!)
        val mPatientUserType = myPreferences!!.getString(PreferenceHelper.KEY_USER_TYPE, "")

        if (mPatientUserType == USER_TYPE.FOLLOWER.userType) {

        } else {
            try {
                val db = Realm.getDefaultInstance()
                db.executeTransaction { realm ->

                    val myPreferences = PreferenceHelper.defaultPrefs(activity!!)
                    val mJourneyId = myPreferences.getString(PreferenceHelper.KEY_IVF_USER_JOURNEY_ID, "")
                    var userJourneyItems: UserJourneyModel = realm.where(UserJourneyModel::class.java).equalTo("id", mJourneyId).findFirst()!!

                        userJourneyItems.jsonDesignVersion = viewDefinition!!.version
                        userJourneyItems.protocolType = myPreferences.getString(PreferenceHelper.KEY_PROTOCOL_TYPE, "")
                        userJourneyItems.stage = myPreferences.getString(PreferenceHelper.KEY_STAGE, "")
                        Log.i("Actions :: $myPreferences[KEY_ACTION_JOURNEY]")
                        userJourneyItems.action = myPreferences.getString(PreferenceHelper.KEY_ACTION_JOURNEY, "")
                        // lastNode takes KEY_CURRENT_STAGE_ID, which setCheckPoint writes, so it
                        // names the last content node whose header progress was not "%".
                        userJourneyItems.lastNode = myPreferences.getString(PreferenceHelper.KEY_CURRENT_STAGE_ID, "")
                        userJourneyItems.stage = myPreferences.getString(PreferenceHelper.KEY_STAGE, "")
                        val journeyState = userJourneyItems.state
                        val journey = myPreferences.getString(PreferenceHelper.KEY_USER_JOURNEY, "")

                        userJourneyItems.items!!.clear()

                    realm.copyToRealmOrUpdate(userJourneyItems)

                }
                db.close()
            }catch(e: IllegalStateException){

            }catch(n: NullPointerException){

            }
        }

    }


    /**
     * Builds a journey item stamped with the stored start date. Content nodes get an empty answer,
     * and any other node is cast to QuestionNode and gets its first choice's id. A popup node
     * fails the cast, and a question with no choices throws at the index.
     */
    private fun getUserJourney(node: Node, mJourneyId: String): UserJourneyItems {
        val myPreferences = PreferenceHelper.defaultPrefs(activity!!)
        if (node is ContentNode) {
            val journeyItems = UserJourneyItems()
            journeyItems.nodeId = node.id
            journeyItems.answerId = ""
            journeyItems.currentJourney = mJourneyId
            journeyItems.timeStamp = myPreferences.getString(PreferenceHelper.KEY_IVF_START_DATE, "")
            journeyItems.resetCounter = 0
            return journeyItems

        } else {
            val answerID = (node as QuestionNode).design.choices[0].id
            val journeyItems = UserJourneyItems()
            journeyItems.nodeId = node.id
            journeyItems.answerId = answerID
            journeyItems.currentJourney = mJourneyId
            journeyItems.timeStamp = myPreferences.getString(PreferenceHelper.KEY_IVF_START_DATE, "")
            journeyItems.resetCounter = 0

            return journeyItems

        }

    }

    /**
     * Plain builder for a journey item with resetCounter 0; the caller supplies the timestamp
     * string, which addNodeInDatabase converts when it first creates the row.
     */
    private fun getUserJourneyFromNode(nodeId: String, answerId: String, timeStamp:String, mJourneyId: String?): UserJourneyItems {

        val journeyItems = UserJourneyItems()
        journeyItems.nodeId = nodeId
        journeyItems.answerId = answerId
        journeyItems.currentJourney = mJourneyId
        journeyItems.timeStamp = timeStamp
        journeyItems.resetCounter = 0

        return journeyItems
    }

    /**
     * Writes one visit row inside the caller's transaction, as createObject requires. Patient rows
     * use the journey id joined with the node id as primary key, so a revisit updates the same
     * row. Follower rows use the follower journey id from preferences rather than mJourneyId. Null
     * and state errors are swallowed, so a failed write leaves no row and raises no error.
     */
    internal fun addNodeInDatabase(mJourneyId: String, userJourneyItems: UserJourneyItems, it: Realm) {
        try {

            val myPreferences = PreferenceHelper.defaultPrefs(activity!!)
            val mPatientUserType = myPreferences.getString(PreferenceHelper.KEY_USER_TYPE, "")

            if (mPatientUserType == USER_TYPE.PATIENT.userType) {

                // Example: journey j1 and node n5 give the row id j1n5.
                var getMyItems: NewUserJourney? = it.where(NewUserJourney::class.java).equalTo("id", mJourneyId + userJourneyItems.nodeId).findFirst()
                Log.i("Check user journey from unique entry $getMyItems")
                if (getMyItems == null) {
                    Log.i("Check user journey from unique entry $getMyItems")
                    getMyItems = it.createObject(NewUserJourney::class.java, mJourneyId + userJourneyItems.nodeId)
                    // Set only on creation; later visits keep the first timestamp, so the node
                    // keeps its original place in the time order of getTraversedNodeList.
                    getMyItems!!.timeStamp = DateUtil.convertDateToFormat(userJourneyItems.timeStamp!!, "yyyy-MM-dd'T'HH:mm:ssZ")
                }

                getMyItems.nodeId = userJourneyItems.nodeId
                getMyItems.answerId = userJourneyItems.answerId
                // Resetting to 0 makes a row that loadPreviousCheckPoint marked as reset count as
                // visited again.
                getMyItems.resetCounter = 0
                getMyItems.currentJourney = mJourneyId
                it.copyToRealmOrUpdate(getMyItems)
            } else {
                val mFollowerJourneyIdKey = PreferenceHelper.KEY_IVF_USER_JOURNEY_ID_FOLLOWER
                val mFollowerJourneyId = myPreferences.getString(mFollowerJourneyIdKey, "")


                val currentNode = findNodeById(userJourneyItems.nodeId)
                var getMyItems: NewUserJourneyFollower? = null

                // Follower entries are only stored for content nodes.
                if (currentNode is ContentNode) {
                    getMyItems = it.where(NewUserJourneyFollower::class.java).equalTo("id", mFollowerJourneyId + userJourneyItems.nodeId).findFirst()
                    Log.i("Check user journey from unique entry $getMyItems")
                    if (getMyItems == null) {
                        Log.i("Check user journey from unique entry $getMyItems")
                        try {
                            getMyItems = it.createObject(NewUserJourneyFollower::class.java, mFollowerJourneyId + userJourneyItems.nodeId)
                        }catch (e: RealmPrimaryKeyConstraintException){

                        }
                        try {
                            getMyItems!!.timeStamp = DateUtil.convertDateToFormat(userJourneyItems.timeStamp!!, "yyyy-MM-dd'T'HH:mm:ssZ")
                            // New follower rows are flagged as locally traversed, which lets
                            // getTraversedNodeListByFollower delete them when asked to exclude
                            // local visits.
                            getMyItems!!.isLocallyTraversedByFollower = true
                        }catch (e: RealmPrimaryKeyConstraintException){

                        }
                    }
                    try {
                        getMyItems!!.nodeId = userJourneyItems.nodeId
                        getMyItems!!.answerId = userJourneyItems.answerId
                        // Unlike the patient branch, this copies the item's own resetCounter,
                        // which is 0 for items from the builders here.
                        getMyItems!!.resetCounter = userJourneyItems.resetCounter
                        getMyItems!!.currentJourney = mFollowerJourneyId
                        it.copyToRealmOrUpdate(getMyItems)
                    } catch (e: KotlinNullPointerException) {

                    }

                }
            }
        }catch(n: NullPointerException){

        } catch(i: IllegalStateException){

        }


    }
    /**
     * Records a pregnancy for patients only. In one synchronous transaction, it parses the stored
     * PREGNANT definition. If that definition's first node is a content node, it becomes the
     * journey's last node and a visit to it is recorded under currentJourneyId. A missing PREGNANT
     * row throws at the !!.
     */
    private fun storePregnantStateInDatabase(){

        val myPreferences =  PreferenceHelper.defaultPrefs(activity!!)
        val mPatientUserType = myPreferences!!.getString(PreferenceHelper.KEY_USER_TYPE, "")

        if (mPatientUserType == USER_TYPE.FOLLOWER.userType) {

        } else {
            val mRealmJsonString = "PREGNANT"
            val mJourneyId = myPreferences.getString(PreferenceHelper.KEY_IVF_USER_JOURNEY_ID, "")
            val db = Realm.getDefaultInstance()
            db.executeTransaction { realm ->

                val userPregnantJourney = realm.where(ProtocolStorage::class.java).equalTo("type",mRealmJsonString).findFirst()!!
                val json = userPregnantJourney.content

                val gson = GsonBuilder().registerTypeAdapter(Node::class.java, NodeDeserializer())
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create()
                // Only the first node of the PREGNANT definition is used; if that node is not a
                // content node, the journey is left unchanged.
                val pregnantNode = gson.fromJson(json, ViewDefinition::class.java).data[0]
                if (pregnantNode is ContentNode) {
                    val userJourneyItems: UserJourneyModel? = realm.where(UserJourneyModel::class.java).equalTo("id",mJourneyId).findFirst()
                    userJourneyItems?.let {
                        it.lastNode = pregnantNode.id
                        realm.insertOrUpdate(it)

                    }
                    val journeyItems = getUserJourneyFromNode(pregnantNode.id!!, "", DateUtil.convertDateToFormat(DateTime.now().toString(), "yyyy-MM-dd'T'HH:mm:ssZ"),currentJourneyId!!)


                    var currentDate = DateTime.now().toString()
                    journeyItems.timeStamp = DateUtil.convertDateToFormat(currentDate ,"yyyy-MM-dd'T'HH:mm:ssZ")

                    addNodeInDatabase(currentJourneyId!!,journeyItems,realm)
                }

            }
            db.close()
        }
    }

    /**
     * Records discontinuation for patients only. The journey model's state becomes discontinued
     * whatever the DISCONTINUE definition holds. The definition's first node, if it is a content
     * node, is recorded as a visit under currentJourneyId. A missing DISCONTINUE definition or
     * journey model throws at the !! inside the transaction.
     */
    private fun storeDiscontinueStateInDatabase(){

        val myPreferences =  PreferenceHelper.defaultPrefs(activity!!)
        val mPatientUserType = myPreferences!!.getString(PreferenceHelper.KEY_USER_TYPE, "")

        if (mPatientUserType == USER_TYPE.FOLLOWER.userType) {

        } else {
            val mRealmJsonString = "DISCONTINUE"
            val mJourneyId = myPreferences.getString(PreferenceHelper.KEY_IVF_USER_JOURNEY_ID, "")
            val db = Realm.getDefaultInstance()
            db.executeTransaction { realm ->

                val userDiscontinueJourney = realm.where(ProtocolStorage::class.java).equalTo("type",mRealmJsonString).findFirst()!!
                val json = userDiscontinueJourney.content

                val gson = GsonBuilder().registerTypeAdapter(Node::class.java, NodeDeserializer())
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create()
                val discontinueNode = gson.fromJson(json, ViewDefinition::class.java).data[0]

                    val userJourneyItems: UserJourneyModel = realm.where(UserJourneyModel::class.java).equalTo("id",mJourneyId).findFirst()!!

                    userJourneyItems.state = USER_JOURNEY_STATE.USER_JOURNEY_STATE_DISCONTINUED.cycleState
                    realm.copyToRealmOrUpdate(userJourneyItems)

                if (discontinueNode is ContentNode) {
                    val journeyItems = getUserJourneyFromNode(discontinueNode.id!!, "", DateUtil.convertDateToFormat(DateTime.now().toString(), "yyyy-MM-dd'T'HH:mm:ssZ"),currentJourneyId!!)

                    var currentDate = DateTime.now().toString()
                    journeyItems.timeStamp = DateUtil.convertDateToFormat(currentDate ,"yyyy-MM-dd'T'HH:mm:ssZ")
                    addNodeInDatabase(currentJourneyId!!,journeyItems, realm)
                }

            }
            db.close()
        }

    }

    /**
     * Returns the active patient rows of a journey as detached UserJourneyItems, oldest first.
     * Rows are copied out of Realm and sorted by parsed timestamp. Only rows with resetCounter 0
     * that are not already in the list are kept, and the list is sorted again. Callers rely on the
     * last element being the latest visit. Example: c1 at t1, q1 at t2 reset to 3, and c2 at t3
     * give [c1, c2].
     */
    private fun getTraversedNodeList(currentJourneyId: String): List<UserJourneyItems> {
        val currentUserJourney = ArrayList<UserJourneyItems>()
        val db = Realm.getDefaultInstance()
        val currentJourney = UserJourney()

        db.executeTransaction{ realm ->

            currentJourney.journeyID = currentJourneyId

            // copyFromRealm detaches the rows, so the built list stays usable after db.close()
            // below.
            val traversedList = realm.copyFromRealm(realm.where(NewUserJourney::class.java)
                    .equalTo("currentJourney", currentJourneyId).findAll())

            traversedList.sortWith(Comparator<NewUserJourney> { u1, u2 ->
            val format = DateUtil.getDateFormat(u1.timeStamp!!)
            val date1 = format.parse(u1.timeStamp!!)!!
            val format2 = DateUtil.getDateFormat(u2.timeStamp!!)
            val date2 = format2.parse(u2.timeStamp!!)!!

            return@Comparator date1.compareTo(date2)
        })

            if(traversedList.isNotEmpty()) {
                for (userJourney in traversedList) {
                    val journeyItems = UserJourneyItems()
                    journeyItems.nodeId = userJourney.nodeId
                    journeyItems.answerId = userJourney.answerId
                    journeyItems.currentJourney = userJourney.currentJourney
                    journeyItems.timeStamp = DateUtil.convertDateToFormat(userJourney.timeStamp!!, "yyyy-MM-dd'T'HH:mm:ssZ")
                    journeyItems.resetCounter = userJourney.resetCounter
                    if (!currentUserJourney.contains(journeyItems) && userJourney.resetCounter == 0) {
                        currentUserJourney.add(journeyItems)
                    }

                    Log.i("User Journey Items " + journeyItems.nodeId)
                    Log.i("User Journey Items " + journeyItems.answerId)
                    Log.i("User Journey Items " + journeyItems.timeStamp)
                }
            }

                // Sort the traversed nodes by time.
                try {
                    currentUserJourney.sortWith(Comparator<UserJourneyItems> { journeyItems1, journeyItems2 ->


                        val sdf = DateUtil.getDateFormat(journeyItems1.timeStamp!!)
                        val date1 = sdf.parse(journeyItems1.timeStamp!!)!!


                        val sdf2 = DateUtil.getDateFormat(journeyItems2.timeStamp!!)
                        val date2 = sdf2.parse(journeyItems2.timeStamp!!)!!

                        date1.compareTo(date2)
                    })
                } catch (e: ParseException) {
                    e.printStackTrace()
                }


        }


        db.close()

        return currentUserJourney
    }

    /**
     * Returns the active follower rows of a journey, oldest first. The list is built the same way
     * as in getTraversedNodeList, but from live query results that are not copied first. With
     * excludeLocalTraverse true, rows flagged as locally traversed are deleted from Realm in the
     * same transaction.
     */
    private fun getTraversedNodeListByFollower(currentJourneyId: String, excludeLocalTraverse: Boolean): List<UserJourneyItems> {
        val currentUserJourney = ArrayList<UserJourneyItems>()
        val db = Realm.getDefaultInstance()
        val currentJourney = UserJourney()


        db.executeTransaction { realm ->
            currentJourney.journeyID = currentJourneyId

            val traversedList = realm.where(NewUserJourneyFollower::class.java)
                    .equalTo("currentJourney", currentJourneyId).findAll()
            if(excludeLocalTraverse){
               realm.where(NewUserJourneyFollower::class.java)
                        .equalTo("currentJourney", currentJourneyId).equalTo("isLocallyTraversedByFollower",true).findAll().deleteAllFromRealm()

            }
            if(traversedList==null||traversedList.isEmpty()){

            }else {
                var resetCounter:Int? = 0
                if(traversedList!=null) {
                    val currentCycle = traversedList[0]
                    if (currentCycle != null) {
                        resetCounter = currentCycle.resetCounter
                    }
                }
                for (userJourney in traversedList) {

                    val journeyItems = UserJourneyItems()
                    journeyItems.nodeId = userJourney.nodeId
                    journeyItems.answerId = userJourney.answerId
                    journeyItems.currentJourney = userJourney.currentJourney
                    journeyItems.timeStamp = DateUtil.convertDateToFormat(userJourney.timeStamp!!, "yyyy-MM-dd'T'HH:mm:ssZ")
                    journeyItems.resetCounter = userJourney.resetCounter
                    if (!currentUserJourney.contains(journeyItems) && userJourney.resetCounter == 0) {
                        currentUserJourney.add(journeyItems)
                    }

                    Log.i("User Journey Items " + journeyItems.nodeId)
                    Log.i("User Journey Items " + journeyItems.answerId)
                    Log.i("User Journey Items " + journeyItems.timeStamp)
                }

                // Sort the traversed nodes by time.
                try {
                    currentUserJourney.sortWith(Comparator<UserJourneyItems> { journeyItems1, journeyItems2 ->


                        val sdf = DateUtil.getDateFormat(journeyItems1.timeStamp!!)
                        val date1 = sdf.parse(journeyItems1.timeStamp!!)!!


                        val sdf2 = DateUtil.getDateFormat(journeyItems2.timeStamp!!)
                        val date2 = sdf2.parse(journeyItems2.timeStamp!!)!!

                        date1.compareTo(date2)
                    })
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

            }
        }
        db.close()

        return currentUserJourney
    }


    /**
     * Hands the selection to storeAnswerSelection on a GlobalScope coroutine and returns at once.
     * onQuestionAnswered therefore navigates without waiting for it, and the work is not tied to
     * any screen's lifecycle.
     */
    private fun storeAnswerSelectionInDatabase(answer: QuestionChoice, nodeID: String) {
        GlobalScope.launch {
           storeAnswerSelection(answer,this@JsonNodeViewEngine,nodeID)
        }
    }

}
