/*
 * Supplies the text and state for one onboarding question screen from an OnboardNode. Title,
 * subtitle, description, footer and skip labels are resource names in the node that are looked up
 * as string resources, and the title, subtitle and skip label then have ${key} placeholders filled
 * from the answers map. getJourneyPoints builds the list of journey steps for a protocol from the
 * protocol JSON stored in Realm. Back presses go to an optional listener.
 */
package com.mellatro.ivf.ui.genericonboard.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import com.mellatro.ivf.ui.genericonboard.dto.JourneyPoint
import com.mellatro.ivf.ui.genericonboard.dto.JourneyPointItem
import com.mellatro.ivf.ui.genericonboard.dto.OnboardNode
import com.mellatro.ivf.ui.model.Node
import com.mellatro.ivf.ui.model.ProtocolStorage
import com.mellatro.ivf.ui.model.ViewDefinition
import com.mellatro.ivf.ui.questionaire.questionmodel.ContentNode
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.NodeDeserializer
import com.google.gson.GsonBuilder
import io.realm.Realm
import io.realm.RealmQuery
import org.apache.commons.lang3.text.StrSubstitutor
import java.util.HashMap

class SimpleQuestionViewModel(private var context: Context?, private var onboardNode: OnboardNode?, private var answers: HashMap<String, Any>) : ViewModel() {

    /**
     * Returned by answer when answers has no entry for this node's id.
     */
    var placeholder: String? = null

    var listener: UserInteractionListener? = null

    /**
     * Example: answers {"cycle" to "3"} turns resource text "Day ${cycle}" into "Day 3", and keys
     * missing from answers stay as written. If no resource has the title's name, getIdentifier
     * returns 0 and getString throws.
     */
    val questionTitle: String
        get() =
                StrSubstitutor(answers).replace(context!!.getString(context!!.resources.getIdentifier((String.format("%s", onboardNode?.title)), "string", context!!.packageName)))

    val subTitle: String
        get() =
                StrSubstitutor(answers).replace(context!!.getString(context!!.resources.getIdentifier((String.format("%s", onboardNode?.subTitle)), "string", context!!.packageName)))

    val nodeDescription: String?
        get() {
            return context?.let {
                it.getString(it.resources.getIdentifier(onboardNode?.description, "string", context?.packageName))
            }
        }

    /**
     * The stored value is cast to String, so a non-string answer under this id throws.
     */
    val answer: String?
        get() = if (answers.containsKey(onboardNode!!.id)) {
            answers[onboardNode!!.id] as String?
        } else {
            placeholder
        }


    val isSkippable: Boolean
        get() = onboardNode!!.skippable

    /**
     * Any failure in the lookup, such as a missing resource, yields null instead of throwing.
     */
    val skippableLabel: String?
        get() =
            try {
                StrSubstitutor(answers).replace(context!!.getString(context!!.resources.getIdentifier((String.format("%s", onboardNode?.skippable_label)), "string", context!!.packageName)))
            } catch (e: Exception) {
                null
            }

    /**
     * Requires a non-null footer; the text counts as available only when the footer is visible and
     * its label is non-empty.
     */
    val isFooterTextAvailable: Boolean
        get() = onboardNode!!.footer!!.visible && !onboardNode!!.footer!!.label.isEmpty()


    val footerText: String?
        get() {
            return context?.let {
                it.getString(it.resources.getIdentifier(onboardNode?.footer?.label!!, "string", context?.packageName))
            }
        }


    /**
     * Returns an empty list when Realm holds no ProtocolStorage of the chosen type.
     */
    fun getJourneyPoints(journeyType: String): List<JourneyPointItem> {
            var viewDefinition: ViewDefinition? = null
            var journeyPoint: JourneyPoint? = null
            val journeyPointItems = ArrayList<JourneyPointItem>()
            val realm = Realm.getDefaultInstance()

            Log.i("Protocol type $journeyType")

            // Each journey type selects its journey point and the stored protocol to read
            var protocolType: String
            // Journey points are picked by position: long 0, short 1, both frozen types 2 and any
            // other type 3. The node's list must therefore hold more entries than the index used.
            when (journeyType) {
                "long" -> {
                    protocolType = "LONG"
                    journeyPoint = onboardNode!!.journeyPoints?.get(0)!!
                }
                "short" -> {
                    protocolType = "SHORT"
                    journeyPoint = onboardNode!!.journeyPoints?.get(1)
                }
                "frozen_natural", "frozen_stimulated" -> {
                    protocolType = "FROZEN"
                    journeyPoint = onboardNode!!.journeyPoints?.get(2)
                }
                else -> {
                    protocolType = "HOW_IT_WORKS"
                    journeyPoint = onboardNode!!.journeyPoints?.get(3)
                }
            }

            val storageRealmResults: RealmQuery<ProtocolStorage> = realm.where(ProtocolStorage::class.java).equalTo("type", protocolType)
            if (storageRealmResults.findFirst() != null) {
                val storageRealm: ProtocolStorage = storageRealmResults.findFirst()!!
                val json = storageRealm.content
                // Node elements are parsed by NodeDeserializer rather than by Gson's default
                // reflection.
                val gson = GsonBuilder().registerTypeAdapter(Node::class.java, NodeDeserializer()).create()
                viewDefinition = gson.fromJson(json, ViewDefinition::class.java)
                viewDefinition!!.data.size
                val flowList = journeyPoint!!.nodes
                val titleList = journeyPoint.titles

            // Items follow the order of viewDefinition.data, not the journey point's node list.
            // Only ContentNodes whose id appears in that list are kept.
            for (node in viewDefinition.data) {
                    if (node is ContentNode) {
                        if (flowList.contains(node.id!!)) {

                            // titles runs parallel to nodes: with nodes ["a","b"] and titles
                            // ["t_a","t_b"], node "b" gets index 1 and takes its title from
                            // resource t_b.
                            val titleIndex = flowList.indexOf(node.id!!)

                            // Without titles, the label is the node's header title, localized
                            // through AppUtil.
                            if (titleList.isNullOrEmpty()) {
                                journeyPointItems.add(JourneyPointItem(AppUtil.getLocale(context, node.design.header.title), false, node.id!!,
                                        node.design.header.stage_bar.current_stage.toString(), node))
                                continue
                            }

                             val journeyPointTitle = getJourneyPointTitleFromStringResource(titleList.get(titleIndex))!!
                             val journeyPointItem = JourneyPointItem(journeyPointTitle, false, node.id!!,
                                    node.design.header.stage_bar.current_stage.toString(), node)
                            journeyPointItems.add(journeyPointItem)

                            Log.i("Journey Point ${journeyPointItem.label}")

                        }

                    }
                }

            }

            return journeyPointItems
        }

    val progress: Int
        get() = onboardNode!!.progress



    /**
     * Returns null when there is no context, and otherwise the text of the string resource with
     * that name.
     */
    fun getJourneyPointTitleFromStringResource(stringResource: String): String? {
        return context?.let {
            it.getString(it.resources.getIdentifier(stringResource, "string", context?.packageName))
        }
    }
    /**
     * Does nothing when no listener is set.
     */
    fun onBackPressed() {
        listener?.onBackPressed()
    }


    interface UserInteractionListener {
        fun onBackPressed()
    }
}
