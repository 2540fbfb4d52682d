/*
 * Builds the data behind the treatment cycle and journey timeline screens from the local Realm
 * database, and writes a few single-field updates back to it. Cycle lists come from copying every
 * UserJourneyModel, sorting the copies by created or start date and numbering them by position. A
 * journey timeline is built by choosing a stored protocol JSON by the journey's protocol type and
 * parsing it with Gson into a ViewDefinition of nodes. The recorded steps of that journey, sorted
 * by timestamp, are then matched to those nodes by id to emit UserJourneyProfile items in display
 * order. Results reach the caller through a new SingleLiveEvent per call, whose value is set
 * before the method returns.
 */
package com.mellatro.ivf.ui.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.api.ResponseTypeAdapterFactory
import com.mellatro.ivf.ui.api.SingleLiveEvent
import com.mellatro.ivf.ui.model.NewUserJourney
import com.mellatro.ivf.ui.model.NewUserJourneyFollower
import com.mellatro.ivf.ui.model.Node
import com.mellatro.ivf.ui.model.ProtocolStorage
import com.mellatro.ivf.ui.model.Treatment
import com.mellatro.ivf.ui.model.USER_JOURNEY_STATE
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.model.UserJourney
import com.mellatro.ivf.ui.model.UserJourneyItems
import com.mellatro.ivf.ui.model.UserJourneyModel
import com.mellatro.ivf.ui.model.UserMedication
import com.mellatro.ivf.ui.model.ViewDefinition
import com.mellatro.ivf.ui.questionaire.questionmodel.ContentNode
import com.mellatro.ivf.ui.questionaire.questionmodel.QuestionNode
import com.mellatro.ivf.ui.utils.DateUtil
import com.mellatro.ivf.ui.utils.IVFDateUtils
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.NodeDeserializer
import com.mellatro.ivf.ui.utils.PROTOCOL_TYPE
import com.mellatro.ivf.ui.utils.PROTOCOL_TYPE.DISCONTINUE
import com.mellatro.ivf.ui.utils.PROTOCOL_TYPE.FIRST_VISIT
import com.mellatro.ivf.ui.utils.PROTOCOL_TYPE.FROZEN
import com.mellatro.ivf.ui.utils.PROTOCOL_TYPE.FROZEN_NATURAL
import com.mellatro.ivf.ui.utils.PROTOCOL_TYPE.FROZEN_STIMULATED
import com.mellatro.ivf.ui.utils.PROTOCOL_TYPE.LONG
import com.mellatro.ivf.ui.utils.PROTOCOL_TYPE.NOT_SURE
import com.mellatro.ivf.ui.utils.PROTOCOL_TYPE.OTHER
import com.mellatro.ivf.ui.utils.PROTOCOL_TYPE.SHORT
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.USER_TYPE
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import io.realm.Realm
import io.realm.RealmQuery
import io.realm.Sort
import java.io.ByteArrayOutputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import org.joda.time.DateTime

/**
 * Keeps no state besides the Context, which is used for preferences, assets and string resources,
 * so every call reads the database afresh.
 */
class UserJourneyViewModel(val context: Context) : ViewModel() {
    /**
     * Counts the cycles that are not deleted and maps each protocol type to a journey id. Journeys
     * are numbered by their position after an ascending date sort, deleted ones included, so
     * numbers can skip: with three journeys where the second is deleted, the result holds
     * treatments 1 and 3 and a count of 2.
     */
    fun getTreatmentCycleStat(): SingleLiveEvent<TreatmentCycleStats> {
        val cycleStatsLiveData = SingleLiveEvent<TreatmentCycleStats>()
        var cyclesNum = 0
        // Stays null when there are no journeys, so the empty result carries no map.
        var journeyIdsList : LinkedHashMap<String, String?>? = null
        val realmInstance = Realm.getDefaultInstance()
        var userJourneyModelList = realmInstance.where(UserJourneyModel::class.java).findAll().sort("createdDate", Sort.DESCENDING)
        userJourneyModelList = userJourneyModelList ?: realmInstance.where(UserJourneyModel::class.java).findAll().sort("startDate", Sort.DESCENDING)
        // copyFromRealm gives unmanaged objects that can be sorted in place and still read once
        // the Realm is closed at the end.
        val userJourneyQuestion = realmInstance.copyFromRealm(userJourneyModelList)
        // Having no journey rows at all is reported the same way as every cycle being deleted:
        // count 0 and isAllCyclesDeleted true.
        if (userJourneyModelList.isEmpty()) {
            cycleStatsLiveData.value = TreatmentCycleStats(cyclesNum, isAllCyclesDeleted = true)
        } else {
            journeyIdsList = LinkedHashMap()
            val treatments = ArrayList<Treatment>()
            val cycleResetJourneyId = PreferenceHelper.getCycleResetJourneyIdForProduction(context)
            val resetEntryUserJourneyModel = realmInstance.where(UserJourneyModel::class.java).equalTo("id", cycleResetJourneyId).findFirst()
            resetEntryUserJourneyModel?.let {
                val initialStartDateStr = resetEntryUserJourneyModel.createdDate ?: resetEntryUserJourneyModel.startDate
                if (!initialStartDateStr.isNullOrEmpty()) {
                    val initialDateFormat: SimpleDateFormat = DateUtil.getDateFormat(initialStartDateStr)
                    initialDateFormat.parse(initialStartDateStr)
                }
            }
            // Sorts the copies oldest first. If a date cannot be parsed or is missing, the
            // exception is printed and the loop below runs on the list in whatever order it has at
            // that point.
            try {
                userJourneyQuestion.sortWith(java.util.Comparator { model, model2 ->
                    if (!model.createdDate.isNullOrEmpty() && !model2.createdDate.isNullOrEmpty()) {
                        // DateUtil.getDateFormat picks the pattern from the string itself, so
                        // dates stored in different formats are still compared as Date values.
                        val startDateSDF = DateUtil.getDateFormat(model.createdDate!!)
                        val journeyDate1 = startDateSDF.parse(model.createdDate!!)!!
                        val startDate2SDF = DateUtil.getDateFormat(model2.createdDate!!)
                        val journeyDate2 = startDate2SDF.parse(model2.createdDate!!)!!
                        journeyDate1.compareTo(journeyDate2)
                    } else {
                        val startDateSDF = DateUtil.getDateFormat(model.startDate!!)
                        val journeyDate1 = startDateSDF.parse(model.startDate!!)!!
                        val startDate2SDF = DateUtil.getDateFormat(model2.startDate!!)
                        val journeyDate2 = startDate2SDF.parse(model2.startDate!!)!!
                        journeyDate1.compareTo(journeyDate2)
                    }
                })
            } catch (e: ParseException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
            Log.i("SoredUserJourneyLists $userJourneyQuestion")
            for ((index, userJourneyEntry) in userJourneyQuestion.withIndex()) {
                val journeyType = userJourneyEntry.protocolType
                // Keyed by protocol type, so a later journey of the same type replaces the earlier
                // id while the key keeps its first position: LONG j1, SHORT j2, LONG j3 gives
                // {LONG=j3, SHORT=j2}. Deleted journeys are put into the map too, since this runs
                // before the state check.
                journeyIdsList.put(journeyType!!, userJourneyEntry.id)
                val treatmentState = userJourneyEntry.state
                Log.i("UserJourneyMedicationViewModel", "SortedDate: ${userJourneyEntry.createdDate}Index name: $index" + "State of Treatment $treatmentState")
                // The state is compared ignoring case.
                if (!treatmentState.equals(USER_JOURNEY_STATE.USER_JOURNEY_STATE_DELETED.cycleState, true)) {
                    treatments.add(Treatment(id = userJourneyEntry.id!!, treatmentNumber = index + 1))
                }
            }
            Log.i("Treatment Ids :: ${treatments.size}")
            cyclesNum = treatments.size
            // The map and the list both come from the same sorted pass, so a treatmentNumber lines
            // up with the order of the journeys in the map.
            cycleStatsLiveData.value = TreatmentCycleStats(treatmentCycleCount = cyclesNum, treatmentCyclesMap = journeyIdsList, isAllCyclesDeleted = false, treatments = treatments)
        }
        realmInstance.close()
        return cycleStatsLiveData
    }

    /**
     * Builds the full list of non-deleted cycles, each with its protocol type, start date, number
     * of taken medications and a flag for the stored current journey. treatmentCycleCount is left
     * at its default here; only the treatments list is filled.
     */
    fun getAllTreatments(): SingleLiveEvent<TreatmentCycleStats> {
        val treatmentCycleLiveData = SingleLiveEvent<TreatmentCycleStats>()
        val realmInstance = Realm.getDefaultInstance()
        var userJourneyModelList = realmInstance.where(UserJourneyModel::class.java).findAll().sort("createdDate", Sort.DESCENDING)
        userJourneyModelList = userJourneyModelList ?: realmInstance.where(UserJourneyModel::class.java).findAll().sort("startDate", Sort.DESCENDING)
        val userJourneys = realmInstance.copyFromRealm(userJourneyModelList)
        if (userJourneyModelList.isEmpty()) {
            treatmentCycleLiveData.value = TreatmentCycleStats(0, isAllCyclesDeleted = true)
        } else {
            PreferenceHelper.getCycleResetJourneyIdForProduction(context)
            val cyclesList = ArrayList<Treatment>()
            // Unlike getTreatmentCycleStat, this sort has no try/catch, so a date that cannot be
            // parsed or is missing ends the call with an exception.
            userJourneys.sortWith(java.util.Comparator { model, model2 -> compareCycleModels(model, model2) })
            for ((index, userJourneyEntry) in userJourneys.withIndex()) {
                // The state is compared case-sensitively here, so only the exact deleted value is
                // skipped.
                if (userJourneyEntry.state != USER_JOURNEY_STATE.USER_JOURNEY_STATE_DELETED.cycleState) {
                    var isResetJourney = false
                    val journeyType = userJourneyEntry.protocolType!!
                    val startDate = userJourneyEntry.startDate
                    val journeyId = userJourneyEntry.id
                    // Marks the treatment whose id equals the journey id stored as current in the
                    // preferences; at most one matches if ids are unique.
                    if (journeyId.equals(PreferenceHelper.getCurrentJourneyId(context))) {
                        isResetJourney = true
                    }
                    // Medications of this cycle taken up to the start of tomorrow
                    val userMedicationModelList = realmInstance.where(UserMedication::class.java)
                        .equalTo("deleted", false)
                        .lessThanOrEqualTo("timeToTake", IVFDateUtils.getTomorrowsDayBeginning())
                        .equalTo("journeyId", journeyId)
                        .equalTo("medTaken", true)
                        .findAll()
                    // The query result is never null, so an empty result gives a count of 0.
                    val treatmentMedTakenCount = userMedicationModelList?.size ?: 0
                    // Numbering uses the position in the sorted list, so deleted cycles still take
                    // up numbers. startDate and id must be set, or the !! throws.
                    val treatment = Treatment(journeyType, startDate!!, treatmentMedTakenCount, journeyId!!, index + 1, isCurrentJourney = isResetJourney)
                    Log.i("treatment", "$treatment")
                    cyclesList.add(treatment)
                }
            }
            treatmentCycleLiveData.value = TreatmentCycleStats(isAllCyclesDeleted = false, treatments = cyclesList)
        }
        realmInstance.close()
        return treatmentCycleLiveData
    }

    /**
     *Custom comparator implementation for UserJourney Models to be sorted on the bases of their created or start date
     */
    private fun compareCycleModels(model: UserJourneyModel, model2: UserJourneyModel): Int {
        //If created date is provided in model and being compared with other model having created date, then comparison will be made on the bases of created date properties
        //If created date is not provided in any of the model then on the bases of start date comparison will be made
        return if (model.createdDate != null && model2.createdDate != null) {
            // Both createdDate values are only checked for null here, so an empty string still
            // goes to the parser.
            val startDateSDF: SimpleDateFormat = DateUtil.getDateFormat(model.createdDate!!)
            val journeyDate1: Date = startDateSDF.parse(model.createdDate!!)!!
            val startDate2SDF: SimpleDateFormat = DateUtil.getDateFormat(model2.createdDate!!)
            val journeyDate2: Date = startDate2SDF.parse(model2.createdDate!!)!!
            journeyDate1.compareTo(journeyDate2)
        } else {
            // Used as soon as either model lacks createdDate; both startDate values must then be
            // present and parseable, or the !! throws.
            val startDateSDF: SimpleDateFormat = DateUtil.getDateFormat(model.startDate!!)
            val journeyDate1: Date = startDateSDF.parse(model.startDate!!)!!
            val startDate2SDF: SimpleDateFormat = DateUtil.getDateFormat(model2.startDate!!)
            val journeyDate2: Date = startDate2SDF.parse(model2.startDate!!)!!
            journeyDate1.compareTo(journeyDate2)
        }
    }

    /**
     * Builds the timeline for one journey. Depending on the data it can include First Visit,
     * QuestionAnswer, ChosenProtocol, Content and CurrentContent items, followed by at most one
     * FutureContent item. The loading value set first is always replaced before the method
     * returns, so the event that is returned carries the finished list.
     */
    fun getCurrentUserJourneyList(journeyId: String): SingleLiveEvent<JourneyEvent> {
        val journeyLiveEvent = SingleLiveEvent<JourneyEvent>()
        journeyLiveEvent.value = JourneyEvent(isLoading = true)
        val pref = PreferenceHelper.defaultPrefs(context)
        val realmDBInstance = Realm.getDefaultInstance()
        val currentUserType = pref.getString(PreferenceHelper.KEY_USER_TYPE, "")
        val traversedNodes = ArrayList<Node?>()
        val userJourneyListProfiles: MutableList<UserJourneyProfile> = ArrayList()
        val userJourneyModel = realmDBInstance.where(UserJourneyModel::class.java).equalTo("id", journeyId).findFirst()
        val journeyProtocolType = userJourneyModel?.protocolType
        Log.i("User Journey Current version")
        // Stays empty and is passed as the stages list for question and chosen-protocol items,
        // which show no stage bar content.
        val noFreezingEmbriosStages = ArrayList<HashMap<String, String>>()
        // The FIRST_VISIT protocol JSON can be absent; in that case the first-visit helper adds
        // nothing.
        val firstVisitDetailsDesignStorage = realmDBInstance.where(ProtocolStorage::class.java).equalTo("type", "FIRST_VISIT").findFirst()
        val firstVisitGSONString = firstVisitDetailsDesignStorage?.content
        // NodeDeserializer is registered for Node, so the nodes inside a ViewDefinition are built
        // by it. The later ContentNode and QuestionNode checks depend on the subtypes it produces.
        val gsonBuilder = GsonBuilder().
        registerTypeAdapter(Node::class.java, NodeDeserializer()).
        setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
        val gsonInstance = gsonBuilder.create()
        // With no id or no stored journey, only the first visit and the first question are shown,
        // both with an empty protocol type, which getProtocolFullName turns into an empty answer.
        if (journeyId.isNullOrEmpty() || userJourneyModel == null) {
            addFirstVisitInUserJourneyList(gsonInstance, userJourneyListProfiles, firstVisitGSONString, DateTime.now().toString(), "")
            addFirstQuestionInJourneyList(userJourneyListProfiles, "", DateTime.now().toString(), noFreezingEmbriosStages)
            journeyLiveEvent.value = JourneyEvent(isLoading = false, userJourneyListProfiles = userJourneyListProfiles, showSnackBar = true, isCurrentJourneyType = true, prefillTV = getProtocolFullName(PROTOCOL_TYPE.FIRST_VISIT.nameProtocol),
                journeyStartDate = DateTime.now().toString())
            return journeyLiveEvent
        }
        val journeyStartDate = userJourneyModel.startDate
        // The when below compares this lowercased value exactly with each nameProtocol. The !!
        // requires the stored journey to have a protocol type.
        val currentCategory = journeyProtocolType!!.toLowerCase()
        var currentProtocolStorage: RealmQuery<ProtocolStorage>? = null
        // Picks which stored protocol definition drives the timeline. All three frozen variants
        // share the FROZEN definition.
        when (currentCategory) {
            LONG.nameProtocol -> {
                currentProtocolStorage = realmDBInstance.where(ProtocolStorage::class.java).equalTo("type", "LONG")
            }
            SHORT.nameProtocol -> {
                currentProtocolStorage = realmDBInstance.where(ProtocolStorage::class.java).equalTo("type", "SHORT")
            }
            FROZEN.nameProtocol, FROZEN_NATURAL.nameProtocol, FROZEN_STIMULATED.nameProtocol -> {
                currentProtocolStorage = realmDBInstance.where(ProtocolStorage::class.java).equalTo("type", "FROZEN")
                Log.i("realm query find first :: ${currentProtocolStorage?.findFirst()}")
            }
            DISCONTINUE.nameProtocol -> {
                currentProtocolStorage = realmDBInstance.where(ProtocolStorage::class.java).equalTo("type", "DISCONTINUE")
                Log.i("realm query find first :: ${currentProtocolStorage?.findFirst()}")
            }
            else -> {
                currentProtocolStorage = realmDBInstance.where(ProtocolStorage::class.java).equalTo("type", "OTHER")
                    ?: realmDBInstance.where(ProtocolStorage::class.java).equalTo("type", "HOW_IT_WORKS")
                Log.i("realm query find first :: ${currentProtocolStorage?.findFirst()}")
                if(currentProtocolStorage?.findFirst() != null) {
                    val jsonString = currentProtocolStorage?.findFirst()?.content
                    // The item is stamped with the current time and an empty protocol type, and it
                    // is labelled "First Visit" by the helper.
                    addHowItWorksInUserJourneyList(gsonInstance, userJourneyListProfiles, jsonString, DateTime.now().toString(), "")
                }
                journeyLiveEvent.value = JourneyEvent(isLoading = false,
                    isCurrentJourneyType = true,
                    userJourneyListProfiles = userJourneyListProfiles,
                    showSnackBar = true,
                    prefillTV = getProtocolFullName(PROTOCOL_TYPE.OTHER.nameProtocol),
                    journeyStartDate = userJourneyModel.startDate)
                return journeyLiveEvent
            }
        }
        val currentProtocolStorageFromDB = currentProtocolStorage?.findFirst()
        // Returns the recorded steps of this journey in timestamp order, plus a flag saying
        // whether a how_it_works step was recorded.
        val traversedUserJourneyNodes = getUserJourney(realmDBInstance, journeyId)
        val userPreviousJourneys = traversedUserJourneyNodes.currentJourneyItems
        val showHowItWorks = traversedUserJourneyNodes.showHowItWorks
        Log.i("Travversed Nodes Size",userPreviousJourneys.size.toString())
        // When how_it_works was recorded, the first visit, the first-question answer and a
        // ChosenProtocol item titled with the protocol's full name in both locales go before the
        // protocol's own items.
        if(showHowItWorks) {
            addFirstVisitInUserJourneyList(gsonInstance, userJourneyListProfiles, firstVisitGSONString, userJourneyModel.startDate, journeyProtocolType)
            addFirstQuestionInJourneyList(userJourneyListProfiles, userJourneyModel.protocolType, userJourneyModel.startDate, noFreezingEmbriosStages)
            val howItWorksId = hashMapOf("sv_se" to getProtocolFullName(journeyProtocolType), "en_us" to getProtocolFullName(journeyProtocolType))
            val chosenProtocolHowItWorks = UserJourneyProfile(hashMapOf(), "ChosenProtocol", howItWorksId, "", 1, noFreezingEmbriosStages, journeyProtocolType)
            userJourneyListProfiles.add(chosenProtocolHowItWorks)
        }
        // If no definition is stored for this type, no protocol items are added and the final
        // event carries only what was built above.
        if (currentProtocolStorageFromDB != null) {
            val protocolContent = currentProtocolStorageFromDB.content
            Log.i("Json String :: $protocolContent")
            val userJourneyProtocol = gsonInstance.fromJson(protocolContent, ViewDefinition::class.java)

            Log.i("View Definition $userJourneyProtocol")

            //If no user journey exists which was stored previously, then it will simply show content node and user has to clck on start to move
            //to next node.
            if (userPreviousJourneys.isEmpty() && journeyProtocolType.isNullOrEmpty()) {
                journeyLiveEvent.value = JourneyEvent(isLoading = false,
                    userJourneyListProfiles = userJourneyListProfiles,
                    isCurrentJourneyType = true,
                    showSnackBar = true,
                    prefillTV = getProtocolFullName(journeyProtocolType),
                    journeyStartDate = journeyStartDate)
                return journeyLiveEvent
            } else if (userPreviousJourneys.isEmpty()) {
                if (!journeyProtocolType.isNullOrEmpty()) {
                    val startContentNode = userJourneyProtocol.data[0] as? ContentNode
                    startContentNode?.let {
                        val title = it.design.header.title
                        val progressValue = it.design.header.stage_bar.current_stage
                        val stagesContent = it.design.header.stage_bar.stages
                        val timeStamp = pref.getString(PreferenceHelper.KEY_IVF_START_DATE, "")!!
                        userJourneyListProfiles.add(UserJourneyProfile(title, "CurrentContent", HashMap(), timeStamp, progressValue, stagesContent, journeyProtocolType))
                        traversedNodes.add(it)
                        journeyLiveEvent.value = JourneyEvent(isLoading = false,
                            userJourneyListProfiles = userJourneyListProfiles,
                            showSnackBar = false,
                            isCurrentJourneyType = false,
                            prefillTV = getProtocolFullName(journeyProtocolType),
                            journeyStartDate = journeyStartDate)
                    }
                }
            } else {
                var answeraction = ""
                // Goes through the steps in time order and scans every node for each one, so the
                // items follow the order the user went through them, not the order of nodes in the
                // definition.
                for (traversedUserJourney in userPreviousJourneys) {
                    Log.i("UserJourney Saved", traversedUserJourney.nodeId)
                    //Comparison to check which nodeid is similar to journeyProtocol node Data item at particular index
                    for (node in userJourneyProtocol.data) {
                        if (node.id == traversedUserJourney.nodeId) {
                            // Every ContentNode is added to traversedNodes, and only ContentNodes
                            // are ever added there, which the casts to ContentNode further down
                            // rely on.
                            if (node is ContentNode) {
                                val title = node.design.header.title
                                val stageContent = node.design.header.stage_bar.stages
                                val timeStamp = traversedUserJourney.timeStamp
                                Log.i("CurrentStateInPref " + "1")
                                // A header progress of "%" pins the stage to 1; any other value
                                // uses the stage bar's current_stage, so a node with progress "%"
                                // and current_stage 4 still shows stage 1.
                                val progressValue = if (node.design.header.progress == "%") "1".toInt() else node.design.header.stage_bar.current_stage
                                userJourneyListProfiles.add(UserJourneyProfile(title, "Content", hashMapOf(), timeStamp, progressValue, stageContent, journeyProtocolType, node.step))
                                traversedNodes.add(node)
                            } else if (node is QuestionNode) {
                                val questionTitle = node.design.header.title
                                val timeStamp = traversedUserJourney.timeStamp
                                val answerid = traversedUserJourney.answerId
                                var answerTitle = hashMapOf<String, String>()
                                //For the text question of the frozen protocol the answer is the number of frozen embryos,
                                //read from the preferences or, if not stored there, from the user
                                if (journeyProtocolType.equals(PROTOCOL_TYPE.FROZEN.nameProtocol, true) && node.design.type == "text") {
                                    // A stored count of 0 is taken to mean it was not saved, and
                                    // the User row's frozenEmbryos is used instead. With no User
                                    // row the answer shows 0.
                                    var noOfEmbryos: Int? = pref.getInt(PreferenceHelper.KEY_NO_OF_FROZEN_EMBRYOS, 0)
                                    Log.i("No of embryos $noOfEmbryos")
                                    if (noOfEmbryos == 0) {
                                        val userInstance = realmDBInstance.where(User::class.java).findFirst()
                                        if (userInstance != null) {
                                            noOfEmbryos = userInstance.frozenEmbryos
                                        }
                                    }
                                    answerTitle["sv_se"] = noOfEmbryos.toString()
                                    answerTitle["en_us"] = noOfEmbryos.toString()
                                } else {
                                    // The answer label is taken from the choice whose id equals
                                    // the recorded answer id. If no choice matches, the answer
                                    // stays an empty map.
                                    val designChoices = node.design.choices
                                    for (option in designChoices) {
                                        if (answerid == option.id) {
                                            answerTitle = option.label
                                        }
                                         answeraction = option.action
                                    }
                                }
                                // A question is only shown once some content node has been passed;
                                // its stage is taken from the latest such node.
                                if (traversedNodes.size > 0) {
                                    val progressValue = (traversedNodes[traversedNodes.size - 1] as ContentNode).design.header.stage_bar.current_stage
                                    val questionItem = UserJourneyProfile(questionTitle, "QuestionAnswer", answerTitle, timeStamp, progressValue, noFreezingEmbriosStages, journeyProtocolType, node.step)
                                    // indexOf finds the first step equal to this one, so the check
                                    // below compares that position with the last index.
                                    val nodeIndex = userPreviousJourneys.indexOf(traversedUserJourney)
                                    //If query node index is same as the last node opened, then no need to show question answer item
                                    Log.i("Check anser Action $answeraction")
                                    if (nodeIndex != userPreviousJourneys.size - 1) {
                                        userJourneyListProfiles.add(questionItem)
                                    }
                                }
                            }
                        }
                    }

                    // The PREGNANT and DISCONTINUE definitions are loaded and parsed again for
                    // every recorded step; each helper expects its protocol row to exist.
                    val pregnantContentNode = getPregnantContentNode(realmDBInstance)
                    val traversedNodeId = traversedUserJourney.nodeId!!
                    // Steps that point at the first node of the pregnant or discontinue definition
                    // are not in this protocol's nodes, so they are matched and added separately.
                    if (pregnantContentNode != null && traversedNodeId == pregnantContentNode.id) {
                        val title = pregnantContentNode.design.header.title
                        val stage = pregnantContentNode.design.header.stage_bar.current_stage
                        val stageContent = pregnantContentNode.design.header.stage_bar.stages
                        val timeStamp = traversedUserJourney.timeStamp
                        userJourneyListProfiles.add(UserJourneyProfile(title, "Content", hashMapOf(), timeStamp, stage, stageContent, journeyProtocolType, pregnantContentNode.step))
                        traversedNodes.add(pregnantContentNode)
                    }
                    val discontinueNode = getDiscontinuedContentNode(realmDBInstance)
                    // A discontinue step becomes the current item. Its stage is taken from the
                    // last passed content node, or else from the journey's stage string parsed as
                    // an Int, or 1 when that is null; for example a stage of "3" gives 3.
                    if(discontinueNode != null && traversedNodeId == discontinueNode.id) {
                        val title = discontinueNode.design.header.title
                        val stage = discontinueNode.design.header.stage_bar.current_stage
                        val stageContent = discontinueNode.design.header.stage_bar.stages
                        val timeStamp = traversedUserJourney.timeStamp
                        val answerid = traversedUserJourney.answerId
                        var userJourneyItem: UserJourneyProfile? = null
                        userJourneyItem = if (traversedNodes.size > 0) {
                            UserJourneyProfile(title, "CurrentContent", hashMapOf(), timeStamp, (traversedNodes[traversedNodes.size -1] as ContentNode).design.header.stage_bar.current_stage, stageContent, journeyProtocolType)
                        } else
                            UserJourneyProfile(title, "CurrentContent", hashMapOf(), timeStamp, if (userJourneyModel.stage != null) userJourneyModel.stage!!.toInt() else 1, stageContent, journeyProtocolType)
                        userJourneyListProfiles.add(userJourneyItem)
                        traversedNodes.add(discontinueNode)
                    }
                }
            }

            //Now check if last node of journey has been reached then simply return from here showing the last node data fetched above
            if (!userJourneyModel.state!!.equals(USER_JOURNEY_STATE.USER_JOURNEY_STATE_ACTIVE.cycleState, true)) {
                realmDBInstance.close()
                journeyLiveEvent.value = JourneyEvent(isLoading = false,
                    activateView = true,
                    userJourneyListProfiles = userJourneyListProfiles,
                    isCurrentJourneyType = true,
                    prefillTV = getProtocolFullName(journeyProtocolType),
                    journeyStartDate = journeyStartDate)
                return journeyLiveEvent
            }
            // When no node was passed, the definition's first node becomes the current node
            // without adding a list item. Otherwise the last list item is rewritten as
            // CurrentContent with the same title, timestamp, stage, stages and step.
            val currentContentNode = if (traversedNodes.isEmpty()) userJourneyProtocol.data[0] as? ContentNode
            else {
                val lastNode = (traversedNodes[traversedNodes.size - 1] as ContentNode)
                val previousNodeData = userJourneyListProfiles[userJourneyListProfiles.size - 1]
                val updatedTimeStamp = previousNodeData.timeStamp
                val updatedContentItem = UserJourneyProfile(previousNodeData.title, "CurrentContent",
                    hashMapOf(),
                    updatedTimeStamp,
                    previousNodeData.stage,
                    previousNodeData.stages, journeyProtocolType,
                    previousNodeData.step)
                userJourneyListProfiles[userJourneyListProfiles.size - 1] = updatedContentItem
                val indexNode = userJourneyProtocol.data.indexOf(lastNode)
                lastNode
            }
            Log.i("User Journey List Current INdex Modified $userJourneyListProfiles")
            // A current node with no footer goto, or a first node that is not a ContentNode,
            // leaves the timeline without a future item.
            val nextNodeId = currentContentNode?.design?.footer?.goto
            if (nextNodeId.isNullOrEmpty()) {
                realmDBInstance.close()
                journeyLiveEvent.value = JourneyEvent(isLoading = false,
                    activateView = true,
                    userJourneyListProfiles = userJourneyListProfiles,
                    isCurrentJourneyType = true,
                    prefillTV = getProtocolFullName(journeyProtocolType),
                    journeyStartDate = journeyStartDate)
                return journeyLiveEvent
            }
            // Only the next content node reachable from the current one is added as a future item;
            // question nodes in between are passed through by their first choice.
            val nextNode = getContentNodeByTraversingThroughNodes(nextNodeId, userJourneyProtocol)
            nextNode?.let {
                userJourneyListProfiles.add(getUserJourneyFromNode(it))
                val futureNodeId = it.design?.footer?.goto
            }
            Log.i("User Journey List First Future Index $userJourneyListProfiles")
        }
        realmDBInstance.close()
        journeyLiveEvent.value = JourneyEvent(isLoading = false,
            activateView = true,
            userJourneyListProfiles = userJourneyListProfiles,
            isCurrentJourneyType = false,
            prefillTV = getProtocolFullName(journeyProtocolType), journeyStartDate = journeyStartDate)
        return journeyLiveEvent
    }

    /**
     * Returns the first node of the stored DISCONTINUE definition when it is a ContentNode, else
     * null. The !! requires that row to exist, and a new Gson is built on every call.
     */
    private fun getDiscontinuedContentNode(realm: Realm): ContentNode? {
        var contentNode : ContentNode? = null
        val discontinueProtocol = realm.where(ProtocolStorage::class.java).equalTo("type", "DISCONTINUE").findFirst()
        val discontinueProtocolContent = discontinueProtocol!!.content
        val gsonBuilder = GsonBuilder().
        registerTypeAdapter(Node::class.java, NodeDeserializer()).
        setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
        val gsonInstance = gsonBuilder.create()
        val viewDefination = gsonInstance.fromJson(discontinueProtocolContent, ViewDefinition::class.java)
        val node = viewDefination.data[0]
        if(node is ContentNode) {
            contentNode = node
        }
        return contentNode
    }

    /**
     * Same as getDiscontinuedContentNode, but reads the PREGNANT definition, whose row must exist.
     */
    private fun getPregnantContentNode(realm: Realm): ContentNode? {
        var contentNode : ContentNode? = null
        val pregnantProtocol = realm.where(ProtocolStorage::class.java).equalTo("type", "PREGNANT").findFirst()
        val pregnantProtocolContent = pregnantProtocol!!.content
        val gsonBuilder = GsonBuilder().
        registerTypeAdapter(Node::class.java, NodeDeserializer()).
        setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
        val gsonInstance = gsonBuilder.create()
        val viewDefination = gsonInstance.fromJson(pregnantProtocolContent, ViewDefinition::class.java)
        val node = viewDefination.data[0]
        if(node is ContentNode) {
            contentNode = node
        }
        return contentNode
    }

    /**
     * Resolves an id to the nearest content node. A question node is passed by following the goto
     * of its first choice, recursively: for question q1 whose first choice goes to c5, it returns
     * c5. An unknown id, another node type or an empty goto gives null.
     */
    private fun getContentNodeByTraversingThroughNodes(nodeId: String?, journeyProtocolDataFromDB: ViewDefinition): ContentNode? {
        val node = findNodeById(nodeId, journeyProtocolDataFromDB)
        if(isContentNode(node)) {
            return node as ContentNode
        } else if(isQuestionNode(node)) {
            val nextId = (node as QuestionNode).design.choices[0]?.goto
            if(nextId.isNullOrEmpty()) {
                return null
            }
            return getContentNodeByTraversingThroughNodes(nextId, journeyProtocolDataFromDB)
        }
        return null
    }

    private fun isContentNode(node: Node?): Boolean {
        return node is ContentNode
    }

    private fun isQuestionNode(node: Node?): Boolean {
        return node is QuestionNode
    }

    /**
     * Reads the recorded steps of one journey from the table that matches the stored user type. A
     * patient's steps come from NewUserJourney and keep only rows with resetCounter 0. Anyone
     * else's come from NewUserJourneyFollower and skip rows marked as locally traversed by the
     * follower. Duplicates are dropped through contains, which uses the equals of
     * UserJourneyItems.
     */
    private fun getUserJourney(realm: Realm, journeyId: String): UserJourneyStats {
        val userJourneyItemsList = ArrayList<UserJourneyItems>()
        val currentJourney = UserJourney()
        val pref = PreferenceHelper.defaultPrefs(context)
        var userJourney = UserJourneyStats(userJourneyItemsList, false)
        val currentUserstring = pref.getString(PreferenceHelper.KEY_USER_TYPE, "")!!
        var showHow = false
        if (currentUserstring == USER_TYPE.PATIENT.userType) {
            currentJourney.journeyID = journeyId
            val newuserJourney = realm.where(NewUserJourney::class.java).equalTo("currentJourney", journeyId).findAll()
            if (newuserJourney.isNullOrEmpty())
                // No rows gives an empty list and showHowItWorks false.
                return userJourney
            val highestResetCounter = newuserJourney?.get(0)?.resetCounter
            newuserJourney?.forEachIndexed { index, user_journey ->
                val userJourneyItems = UserJourneyItems()
                userJourneyItems.nodeId = user_journey.nodeId
                // The how_it_works flag is set from any row, including a row later left out by the
                // reset counter filter.
                if (!userJourneyItems.nodeId.isNullOrEmpty() && userJourneyItems.nodeId == "how_it_works")
                    showHow = true
                userJourneyItems.answerId = user_journey.answerId
                userJourneyItems.currentJourney = user_journey.currentJourney
                userJourneyItems.timeStamp = user_journey.timeStamp
                userJourneyItems.resetCounter = user_journey.resetCounter
                Log.i( "Rev ${user_journey.resetCounter}" + ", index : ${index}")
                if (!userJourneyItemsList.contains(userJourneyItems) && user_journey.resetCounter == 0) userJourneyItemsList.add(userJourneyItems)
                Log.i("User Journey Items ${userJourneyItems.nodeId}")
                Log.i("User Journey Items ${userJourneyItems.answerId}")
                Log.i("User Journey Items ${userJourneyItems.timeStamp}")
            }
        } else {
            val follower = realm.where(NewUserJourneyFollower::class.java).equalTo("currentJourney", journeyId).findAll()
            if(follower.isNullOrEmpty()) {
                return userJourney
            }
            val followerResetCounter = follower[0]?.resetCounter
            if (follower != null && follower.isNotEmpty()) {
                for (ntller in follower) {
                    val userJourneyItems = UserJourneyItems()
                    userJourneyItems.nodeId = ntller.nodeId
                    if (userJourneyItems.nodeId == "how_it_works")
                        showHow = true
                    userJourneyItems.answerId = ntller.answerId
                    userJourneyItems.currentJourney = ntller.currentJourney
                    userJourneyItems.timeStamp = ntller.timeStamp
                    userJourneyItems.resetCounter = ntller.resetCounter
                    if (!userJourneyItemsList.contains(userJourneyItems) && !ntller.isLocallyTraversedByFollower)
                        userJourneyItemsList.add(userJourneyItems)
                    Log.i("User Journey Items ${userJourneyItems.nodeId}")
                    Log.i("User Journey Items ${userJourneyItems.answerId}")
                    Log.i("User Journey Items ${userJourneyItems.timeStamp}")
                }
            }
        }
        //To sorted user journey items based on their timestamp date value
        userJourneyItemsList.sortWith(java.util.Comparator { model, model2 -> compareUserJourneyItems(model, model2) })
        return UserJourneyStats(userJourneyItemsList, showHow)
    }

    /**
     * Orders steps oldest first. Both timestamps must be non-null and parseable by the format
     * DateUtil picks, or the !! throws and stops the sort.
     */
    private fun compareUserJourneyItems(model: UserJourneyItems, model2: UserJourneyItems): Int {
        val userJourneyDate = model.timeStamp!!
        val timeStampSDF: SimpleDateFormat = DateUtil.getDateFormat(userJourneyDate)
        val journeyDate1: Date = timeStampSDF.parse(userJourneyDate)!!
        val journeyDate2Val = model2.timeStamp!!
        val startDate2SDF: SimpleDateFormat = DateUtil.getDateFormat(journeyDate2Val)
        val journeyDate2: Date = startDate2SDF.parse(journeyDate2Val)!!
        return journeyDate1.compareTo(journeyDate2)
    }
			/**
			* This function added the first visit stored in local db for reference to be present always and to view it in immplemntation of user journey
			**/
			private fun  addFirstVisitInUserJourneyList(gson: Gson,
														userJourneyList: MutableList<UserJourneyProfile>,
														firstVisitGsonString: String?,
														firstVisitStartDate: String?,
														protocolType: String) {
				// Gson returns null for null JSON, so the safe calls leave the list unchanged when
				// no first-visit definition is stored.
				val firstVisitJourneyProtocolData = gson.fromJson(firstVisitGsonString, ViewDefinition::class.java)
				var firstVisitNode = firstVisitJourneyProtocolData?.data?.get(0)
				if(firstVisitNode != null && firstVisitNode is ContentNode) {
					val title = firstVisitNode.design.header.title
					val stage = firstVisitNode.design.header.stage_bar.current_stage
					val stageContent = firstVisitNode.design.header.stage_bar.stages
					userJourneyList.add(UserJourneyProfile(title, "First Visit", HashMap(), firstVisitStartDate, stage, stageContent, protocolType))
				}
			}

    /**
     * Adds the first node of the given definition in the same way as
     * addFirstVisitInUserJourneyList. It is called with the OTHER definition, and the item it adds
     * is still labelled "First Visit".
     */
    private fun  addHowItWorksInUserJourneyList(gson: Gson,
                                                userJourneyList: MutableList<UserJourneyProfile>,
                                                firstVisitGsonString: String?,
                                                firstVisitStartDate: String,
                                                protocolType: String) {
        val firstVisitJourneyProtocolData = gson.fromJson(firstVisitGsonString, ViewDefinition::class.java)
        var firstVisitNode = firstVisitJourneyProtocolData?.data?.get(0)
        if(firstVisitNode != null && firstVisitNode is ContentNode) {
            val title = firstVisitNode.design.header.title
            val stage = firstVisitNode.design.header.stage_bar.current_stage
            val stageContent = firstVisitNode.design.header.stage_bar.stages
            userJourneyList.add(UserJourneyProfile(title, "First Visit", HashMap(), firstVisitStartDate, stage, stageContent, protocolType))
        }
    }
			/**
			* This function adds the first question in the user journey list, which is already answered by the user with respect to first visit data node stored in local db
			*/
			private fun addFirstQuestionInJourneyList(userJourneyList: MutableList<UserJourneyProfile>,
													  protocolType: String?,
													  firstQuestionStartDate: String?,
													  stages: ArrayList<HashMap<String, String>>) {
				// The question text is fixed rather than read from a definition; the maps are
				// keyed by the locale codes sv_se and en_us, like the labels coming from the
				// definitions.
				val title = hashMapOf("sv_se" to "Vilken typ av fertilitetsbehandling gör du?", "en_us" to "Which fertility treatment are you doing?")
				val answer = hashMapOf("sv_se" to getProtocolFullName(protocolType), "en_us" to getProtocolFullName(protocolType))
				// Always shown at stage 1. protocolType must not be null, so callers pass an empty
				// string when there is no journey.
				val firstQuestionItem = UserJourneyProfile(title, "QuestionAnswer", answer, firstQuestionStartDate, 1, stages, protocolType!!)
				userJourneyList.add(firstQuestionItem)
			}

			/**
			 * Maps a protocol type, ignoring case, to its display name: all three frozen variants
			 * share one string, first visit is a fixed text, and null or any unmatched type gives
			 * an empty string.
			 */
			private fun getProtocolFullName(protocolType: String?): String {
				val protocolFullName = when {
					protocolType.equals(LONG.nameProtocol, true) -> {
						context.getString(R.string.long_protocol)
					}
					protocolType.equals(SHORT.nameProtocol, true) -> {
						context.getString(R.string.short_protocol)
					}
					protocolType.equals(FROZEN.nameProtocol, true) -> {
						context.getString(R.string.frozen_cycle)
					}
					protocolType.equals(FROZEN_STIMULATED.nameProtocol, true) -> {
						context.getString(R.string.frozen_cycle)
					}
					protocolType.equals(FROZEN_NATURAL.nameProtocol, true) -> {
						context.getString(R.string.frozen_cycle)
					}
					protocolType.equals(FIRST_VISIT.nameProtocol, true) -> {
						"First Visit"
					}
					protocolType.equals(OTHER.nameProtocol, true) -> {
						context.getString(R.string.flow_60_3_0_treatment5)
					}
					protocolType.equals(NOT_SURE.nameProtocol, true) -> {
						context.getString(R.string.flow_60_3_0_treatment6)
					}
					else -> {
						""
					}
				}
				protocolFullName.toUpperCase()
				return protocolFullName
			}

			/**
			* returns the node data based on the node id fetched from any view data definition
			**/
			private fun findNodeById(gotoId: String?, viewDefinition: ViewDefinition?): Node? {
				// Linear scan that returns the first node with a matching id; the return inside
				// the inline forEach returns from findNodeById itself. viewDefinition must not be
				// null.
				viewDefinition!!.data.forEach {
					if(it.id == gotoId) {
                        Log.i("check node if from nodeid ${it.id}")
						return it
					}
				}
				return null
			}

			/**
			 * Future items have no timestamp and no answer, only the node's title and stage bar.
			 */
			private fun getUserJourneyFromNode(node: ContentNode): UserJourneyProfile {
				val title = node.design.header.title
				val progress = node.design.header.stage_bar.current_stage
				val stagesVal = node.design.header.stage_bar.stages
				return UserJourneyProfile(title, "FutureContent", HashMap(), "", progress, stagesVal)
			}


			/**
			 * Creates a UserJourneyViewModel whatever class is asked for, so it must only be used
			 * to request this view model.
			 */
			class ViewModelFactory(private val context: Context) : ViewModelProvider.Factory {

				override fun <T : ViewModel> create(modelClass: Class<T>): T {
					return UserJourneyViewModel(context) as T
				}
			}
    /**
     * A member extension, so it can only be called inside this class; the anonymous TypeToken
     * keeps the list's element type so Gson can build UserJourney.UserJourneyItems.
     */
    fun Gson.fromJson(json: String): ArrayList<UserJourney.UserJourneyItems> = fromJson(json, object : TypeToken<ArrayList<UserJourney.UserJourneyItems>>() {}.type)

    /**
     * reified T lets the TypeToken capture the full generic type at each call site.
     */
    inline fun <reified T> Gson.fromJson(json: String) = fromJson<T>(json, object : TypeToken<T>() {}.type)

    /**
     * Reads the whole mock journey asset one byte at a time until read returns -1, then turns the
     * bytes into a String using the platform default charset.
     */
    fun getProtocolJSON(): String {
        val stream = context.assets.open("mockjson/DummyJourneyData.json")
        val byteBuffer = ByteArrayOutputStream()
        var nRead = 0
        while( (stream.read().also { nRead = it }) != -1 ) {
            byteBuffer.write(nRead)
        }
        stream.close()
        return byteBuffer.toString()
    }

    /**
     * Parses the mock asset into a list of MockUserJourneyProfile, with the same Node deserializer
     * and date format as the journey parsing above plus ResponseTypeAdapterFactory.
     */
    fun getMockUserJourney(): SingleLiveEvent<List<MockUserJourneyProfile>> {
        val usertype = object : TypeToken<List<MockUserJourneyProfile>>() {}.type
        val mockUserJourneyLiveData = SingleLiveEvent<List<MockUserJourneyProfile>>()
        val jsonString = getProtocolJSON()
        val gsonBuilder = GsonBuilder().
        registerTypeAdapterFactory(ResponseTypeAdapterFactory()).
        registerTypeAdapter(Node::class.java, NodeDeserializer()).
        setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
        val userJourney : List<MockUserJourneyProfile> = gsonBuilder.create().fromJson<List<MockUserJourneyProfile>>(jsonString, usertype)
        mockUserJourneyLiveData.value = userJourney
        return mockUserJourneyLiveData
    }

    /**
     * Returns an unmanaged copy of the first step with exactly this timestamp, so it can still be
     * read after the Realm is closed, or null when none matches.
     */
    fun getNewUserJourneyByTimeStamp(timeStamp: String): NewUserJourney? {
        val realm = Realm.getDefaultInstance()
        val userJourneyItem = realm?.where(NewUserJourney::class.java)?.equalTo("timeStamp", timeStamp)?.findFirst()?.let { realm.copyFromRealm(it) }
        realm.close()
        return userJourneyItem
    }

    /**
     * Only fertilityStartDate can be set by name; any other field name, or a missing User row,
     * still runs the transaction but changes nothing. A null value skips the transaction.
     */
    fun updateSpecifically(fieldName: String, value: String?) {
        val realm = Realm.getDefaultInstance()
        val user = realm.where(User::class.java).findFirst()
        value?.let { newValue ->
            realm.executeTransaction {
                when (fieldName) {
                    User.UserFields.fertilityStartDate.fieldName ->  user?.fertilityStartDate = newValue
                }
            }
        }
        realm.close()
    }

    /**
     * The start date is changed on the managed object inside the transaction, so it is saved on
     * commit. A missing journey still commits an empty transaction.
     */
    fun updateStartDateInUserJourney(date: String, journeyId: String) {
        val realmInstance = Realm.getDefaultInstance()
        val userJourney = realmInstance.where(UserJourneyModel::class.java)?.equalTo("id", journeyId)?.findFirst()
        realmInstance.beginTransaction()
        userJourney?.startDate = date
        userJourney?.let { realmInstance.copyToRealmOrUpdate(it) }
        realmInstance.commitTransaction()
        realmInstance.close()
    }

    /**
     * Marks a cycle as deleted instead of removing the row; getTreatmentCycleStat and
     * getAllTreatments then leave it out by its state. The event reports true even when no journey
     * has this id, and executeTransaction runs on the calling thread before close.
     */
    fun setDeleteStateInUserJourney(journeyId: String?) : SingleLiveEvent<Boolean> {
        val cycleDeletedLiveData = SingleLiveEvent<Boolean>()
        //Updating corresponding state of cycle to deleted in Realm DB
        val realmInstance = Realm.getDefaultInstance()
        realmInstance.executeTransaction { transactionRealm ->
            val userJourneyModel = transactionRealm.where(UserJourneyModel::class.java).equalTo("id", journeyId).findFirst()
            userJourneyModel?.apply {
                state = USER_JOURNEY_STATE.USER_JOURNEY_STATE_DELETED.cycleState
                transactionRealm.copyToRealmOrUpdate(userJourneyModel)
            }
            cycleDeletedLiveData.setValue(true)
        }
        realmInstance.close()
        cycleDeletedLiveData.setValue(true)
        return cycleDeletedLiveData
    }

}
