/*
 * Renders a user's treatment journey as a vertical timeline in a RecyclerView, with one row per
 * UserJourneyProfile node. getItemViewType turns each node's tag into an int through AppUtil.
 * onCreateViewHolder inflates the layout and holder for that int, and onBindViewHolder switches on
 * the tag string and casts the holder before handing it to manageUI, so each tag must map to a
 * view type whose holder matches that cast. manageUI styles each row from the node, from the
 * showFutureJourney and isCurrentJourney flags, from the list size and position, and, for some
 * rows, from the discontinued state read out of Realm. The halo on current-step rows pulses
 * through animators tracked per view in haloAnimators.
 */
package com.mellatro.ivf.ui.adapter

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.BuildConfig
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.model.USER_JOURNEY_STATE
import com.mellatro.ivf.ui.model.UserJourneyModel
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.DateUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PROTOCOL_TYPE
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.viewmodel.UserJourneyProfile
import io.realm.Realm
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.WeakHashMap

/**
 * The constructor copies traversedNodes into localTraversedNodes at init, so later changes to the
 * caller's list do not alter item count or binding. profileJourneyAdapterAccess only picks the
 * trailing-padding rule in the CurrentContent branch.
 */
class ProfileJourneyAdapter(
        val activity: Activity,
        private val traversedNodes: List<UserJourneyProfile>,
        private val stageChangePosition: List<Int>,
        private var showFutureJourney: Boolean,
        private var isCurrentJourney: Boolean = true,
        private val profileJourneyAdapterAccess: ProfileJourneyAdapterAccess,
        val listener: ProfileJourneyInteraction
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The value is in pixels, not dp, because it is written straight into layoutParams.height
     * without going through AppUtil.dp2px.
     */
    private val goneMargin = 50  // Row height used when a row is hidden
    /**
     * Keyed weakly by the halo view, so an entry goes away once its view is collected.
     * animateCurrentStepBullet uses it to cancel the animator a recycled view was still running
     * before it starts a new one.
     */
    private val haloAnimators = WeakHashMap<View, ObjectAnimator>()
    /**
     * Every position passed to the adapter indexes this copy, never the constructor list.
     */
    private  var localTraversedNodes = ArrayList<UserJourneyProfile>()
    init {
        localTraversedNodes.addAll(traversedNodes)
    }
    /**
     * onBindViewHolder later casts the holder based on the tag string, not on this int, so the two
     * must agree for every tag.
     */
    override fun getItemViewType(position: Int): Int {
        return AppUtil.getJourneyIntTag(localTraversedNodes[position].tag)
    }

    override fun getItemCount() = localTraversedNodes.size;

    /**
     * Types 1, 5 and any unknown type share the description layout and holder with type 3. Type 3
     * differs only in the view hidden at inflation.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootView: View
        Log.i("viewType $viewType")
        // This logs the constructor list, not localTraversedNodes, although both have the same
        // size unless the caller changes its list.
        Log.i("traversed nodes size ${traversedNodes.size}")
        when {
            viewType == 0 ->  {//Question Answer
                rootView = LayoutInflater.from(activity).inflate(R.layout.user_journey_question_answer, parent, false)
                return QuestionAnswerViewHolder(rootView)
            }
            viewType == 1 -> {
                rootView = LayoutInflater.from(activity).inflate(R.layout.user_journey_journey_description, parent, false)
                return JourneyDescriptionViewHolder(rootView)
            }
            viewType == 2 -> {  //Future Node
                rootView = LayoutInflater.from(activity).inflate(R.layout.user_journey_future_journey, parent, false)
                return FutureContentViewHolder(rootView)
            }
            viewType == 3 -> {  //Current Node
                val inflatedView = LayoutInflater.from(activity).inflate(R.layout.user_journey_journey_description, parent, false)
                // Hidden once at creation and never reset in binding. This holds because
                // RecyclerView reuses a holder only for rows of the same view type.
                inflatedView.findViewById<View>(R.id.dummyView4).visibility = View.INVISIBLE
                return JourneyDescriptionViewHolder(inflatedView)
            }
            viewType == 4 -> {
                rootView = LayoutInflater.from(activity).inflate(R.layout.user_journey_fertility_treatment, parent, false)
                return FertilityTreatmentViewHolder(rootView)
            }
            viewType == 5 -> {
                rootView = LayoutInflater.from(activity).inflate(R.layout.user_journey_journey_description, parent, false)
                return JourneyDescriptionViewHolder(rootView)
            }
            else ->{
                rootView = LayoutInflater.from(activity).inflate(R.layout.user_journey_journey_description, parent, false)
                return JourneyDescriptionViewHolder(rootView)
            }
        }
    }

    /**
     * Each branch picks the holder class and the manageUI branch for one tag. Any other tag is
     * drawn by the QuestionAnswer branch, which casts the holder to QuestionAnswerViewHolder.
     */
    override fun onBindViewHolder(rootHolder: RecyclerView.ViewHolder, position: Int) {

        Log.i("UserJourneyProfileTest", "Position: $position " +
                "SelectedProtocol: ${localTraversedNodes[position].selectedProtocol} " +
                "Stage: ${localTraversedNodes[position].stage} " +
                "Type: ${localTraversedNodes[position].tag} " +
                "NodeSize: ${localTraversedNodes.size} " +
                "Time: ${localTraversedNodes[position].timeStamp}")
        when (localTraversedNodes[position].tag) {
            "CurrentContent" -> {
                val holder = rootHolder as JourneyDescriptionViewHolder
                // The end-of-journey block can appear only on the first row, because
                // showHideEndOfJourney needs position 0 as well as show.
                showHideEndOfJourney(holder, position, position == 0)
                manageUI(holder, position, localTraversedNodes[position],"CurrentContent")
                return
            }

            "QuestionAnswer" ->{
                val holder = rootHolder as QuestionAnswerViewHolder
                manageUI(holder, position,localTraversedNodes[position], "QuestionAnswer")
                return
            }
            "Content" -> {
                val holder = rootHolder as JourneyDescriptionViewHolder
                showHideEndOfJourney(holder, position, position == 0)
                manageUI(holder, position, localTraversedNodes[position], "Content")
                return
            }
            "FutureContent" -> {
                val holder = rootHolder as FutureContentViewHolder
                manageUI(holder, position,localTraversedNodes[position], "FutureContent")
                return
            }
            "First Visit" -> {
                val holder = rootHolder as JourneyDescriptionViewHolder
                // Passing true does not force the block on. A First Visit row at position 2, for
                // example, still gets it GONE.
                showHideEndOfJourney(holder, position, true)
                manageUI(holder, position, localTraversedNodes[position],"First Visit")
                return
            }
            "ChosenProtocol" -> {
                val holder = rootHolder as FertilityTreatmentViewHolder
                manageUI(holder, position,localTraversedNodes[position], "ChosenProtocol")
                return
            }
            else -> manageUI(rootHolder, position, localTraversedNodes[position], "QuestionAnswer")
        }
    }

    /**
     * Rebuilds the stage strip from scratch: the container is emptied, then one list_stages view
     * is inflated per stage and added in order. The first segment gets the left curve and the last
     * gets the right curve, and all are tinted sea. The stage at index currentStage - 1
     * (currentStage counts from 1) is tinted dark teal and shows its localized label, while every
     * other label is GONE. With 4 stages and currentStage 2, index 1 is a middle segment that
     * turns dark teal and shows its label. A currentStage of 0 or above the size highlights
     * nothing.
     */
    private fun stageBar(holder: JourneyDescriptionViewHolder, stages: ArrayList<HashMap<String, String>>, currentStage: Int) {
        val containerJourneyStages = holder.containerJourneyStages
        containerJourneyStages.removeAllViews()
        // With an empty list the loop is skipped and the container stays empty after
        // removeAllViews.
        stages.size.let {
            if (it > 0) {
                for (i in 0 until it) {
                    val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val view = inflater.inflate(R.layout.list_stages, containerJourneyStages, false)
                    val textViewStageLabel = view.findViewById<TextView>(R.id.textViewStageLabel)
                    val stageIndicator = view.findViewById<View>(R.id.stageIndicator)
                    // With a single stage, index 0 takes this branch, so the only segment gets the
                    // left curve and never the right.
                    if (i == 0) {
                        stageIndicator.setBackgroundResource(R.drawable.stage_left_curve)
                        stageIndicator.backgroundTintList = ContextCompat.getColorStateList(activity, R.color.colorSea)
                    } else if(i == stages.size-1)
                    {
                        stageIndicator.setBackgroundResource(R.drawable.stage_right_curve)
                        stageIndicator.backgroundTintList = ContextCompat.getColorStateList(activity, R.color.colorSea)
                    }
                    else {
                        stageIndicator.backgroundTintList = ContextCompat.getColorStateList(activity, R.color.colorSea)
                    }
                    // The highlight branch sets the curve again for the end segments because it
                    // also changes their tint.
                    if (i == currentStage - 1){
                        textViewStageLabel.text = AppUtil.getLocale(activity, stages[i])
                        textViewStageLabel.visibility = View.VISIBLE
                        textViewStageLabel.setTextColor(ContextCompat.getColorStateList(activity, R.color.colorDarkTeal))
                        if (i == 0) {
                            stageIndicator.setBackgroundResource(R.drawable.stage_left_curve)
                            stageIndicator.backgroundTintList = ContextCompat.getColorStateList(activity, R.color.colorDarkTeal)
                        } else if (i == stages.size - 1) {
                            stageIndicator.setBackgroundResource(R.drawable.stage_right_curve)
                            stageIndicator.backgroundTintList = ContextCompat.getColorStateList(activity, R.color.colorDarkTeal)
                        } else stageIndicator.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.colorDarkTeal))
                    } else {
                        textViewStageLabel.visibility = View.GONE
                    }
                    containerJourneyStages.addView(view)
                }
            }
        }
    }

    /**
     * Sets up one row for the given tag. Rows are recycled, so a branch must set each property
     * that can differ between nodes of the same type. Heights set here to goneMargin collapse
     * hidden rows to a thin strip rather than to zero.
     */
    private fun manageUI(rootHolder: RecyclerView.ViewHolder, position: Int, userJourneyProfile: UserJourneyProfile, tag: String) {
        val wrapContent = RecyclerView.LayoutParams.WRAP_CONTENT
        when (tag) {
            "QuestionAnswer" -> {
                try {
                    val holder = rootHolder as QuestionAnswerViewHolder
                    val question = AppUtil.getLocale(activity, userJourneyProfile.title)
                    // Shown only when a protocol has been chosen and it is neither first visit nor
                    // other, with case ignored. For example, an empty selectedProtocol gives GONE
                    // and a height of 50 px.
                    holder.groupQuestionAnswer.visibility = if (!((userJourneyProfile.selectedProtocol.equals(PROTOCOL_TYPE.FIRST_VISIT.nameProtocol, true))) && !((userJourneyProfile.selectedProtocol.equals(PROTOCOL_TYPE.OTHER.nameProtocol, true))) && userJourneyProfile.selectedProtocol.isNotEmpty()) View.VISIBLE else View.GONE
                    // This mutates the existing layoutParams object in place, with no
                    // setLayoutParams call, so the new height is picked up on the next layout
                    // pass.
                    holder.groupQuestionAnswer.layoutParams.height = if (userJourneyProfile.selectedProtocol.equals(PROTOCOL_TYPE.FIRST_VISIT.nameProtocol, true) || userJourneyProfile.selectedProtocol.isEmpty()) goneMargin else ViewGroup.LayoutParams.WRAP_CONTENT
                    holder.textViewQuestion.text = question
                    // The answer text is only replaced when the node has an answer.
                    if (userJourneyProfile.answer != null) {
                        val answer = AppUtil.getLocale(activity, userJourneyProfile.answer)
                        Log.i("answer $answer")
                        // Upper-cases just the first character, using the device's default locale.
                        holder.textViewAnswer.text = answer.capitalize(Locale.getDefault())
                    }
                } catch (ex: NullPointerException) {
                    //Empty Block
                }
            }

            "Content" -> {
                val holder = rootHolder as JourneyDescriptionViewHolder
                holder.groupJourneyDescription.visibility = View.VISIBLE
                holder.dummyView6.visibility = View.VISIBLE
                holder.dummyView5.visibility = View.GONE
                // Debug builds append the node's step to the title, which helps match rows to
                // journey steps.
                if(BuildConfig.DEBUG_MODE) holder.textViewJourneyDescriptionTitle.text = AppUtil.getLocale(activity, userJourneyProfile.title)+userJourneyProfile.step
                else holder.textViewJourneyDescriptionTitle.text = AppUtil.getLocale(activity, userJourneyProfile.title)
                /** Show Date and time from client timestamp ***/
                holder.textViewDate.text = returnDateTime(userJourneyProfile.timeStamp, true)
                holder.textViewTime.text = returnDateTime(userJourneyProfile.timeStamp, false)
                // Gives the row the past-node look: black date, time and title at full alpha,
                // smaller text sizes and a white card.
                currentJourney(holder, false)
                // Journeys of at most 4 nodes, or those on the first-visit protocol, keep 250 dp
                // above the end-of-journey block. For example, a 3-node list gets 250 dp, while a
                // 6-node list on another protocol gets 0.
                if(localTraversedNodes.size <= 4 || userJourneyProfile.selectedProtocol.equals(PROTOCOL_TYPE.FIRST_VISIT.nameProtocol, true)) {
                    // Short journeys keep extra space above the end-of-journey view
                    holder.endOfJourney.setPadding(0, AppUtil.dp2px(250f), 0, 0)
                }else {
                    holder.endOfJourney.setPadding(0, 0, 0, 0)
                }
                // The second-to-last row loses its top padding when future nodes are hidden and
                // the journey is not discontinued. With 6 nodes that is position 4. Because &&
                // short-circuits, the Realm read in isInDiscontinuedState runs only when the first
                // two tests pass.
                if (localTraversedNodes.size - 2 == position && !showFutureJourney && !isInDiscontinuedState) {
                    holder.groupJourneyDescription.setPadding(0, AppUtil.dp2px(0f), 0, 0)
                }
            }
            "FutureContent" -> {
                // The group is cast to RecyclerView.LayoutParams, which works only while it is the
                // row's root view placed directly in the RecyclerView.
                var params: RecyclerView.LayoutParams
                val holder = rootHolder as FutureContentViewHolder
                holder.groupFutureJourneyDescription.visibility = if (showFutureJourney)  View.VISIBLE else View.GONE
                params = holder.groupFutureJourneyDescription.layoutParams as RecyclerView.LayoutParams
                // Hidden future rows keep 50 px of height instead of vanishing. Reassigning params
                // below makes the change take effect.
                params.height = if (!showFutureJourney) goneMargin else wrapContent
                holder.groupFutureJourneyDescription.layoutParams = params
                holder.textViewFutureJourneyTitle.text = AppUtil.getLocale(activity, userJourneyProfile.title)
                // Only the final row has its top padding cleared.
                if (localTraversedNodes.size - 1 == position) {
                    holder.groupFutureJourneyDescription.setPadding(0, AppUtil.dp2px(0f), 0, 0)
                }
            }
            "ChosenProtocol" -> {
                val holder = rootHolder as FertilityTreatmentViewHolder
                // Unlike the question-answer rule, the other protocol still shows this row. Only
                // first visit or no protocol hides it.
                holder.groupFertilityTreatment.visibility = if (!(userJourneyProfile.selectedProtocol.equals(PROTOCOL_TYPE.FIRST_VISIT.nameProtocol, true)) && !userJourneyProfile.selectedProtocol.isEmpty()) View.VISIBLE else View.GONE
                val layoutParams = holder.groupFertilityTreatment.layoutParams
                layoutParams.height = if (userJourneyProfile.selectedProtocol.equals(PROTOCOL_TYPE.FIRST_VISIT.nameProtocol, true) || userJourneyProfile.selectedProtocol.isEmpty()) goneMargin else wrapContent
                holder.groupFertilityTreatment.layoutParams = layoutParams
                // The treatment name comes from the node's answer, not from its title.
                holder.textViewFertilityTreatment.text = AppUtil.getLocale(activity, userJourneyProfile.answer)
            }
            "First Visit" -> {
                // First Visit rows hide both connector views, dummyView5 and dummyView6, whatever
                // their position.
                val holder = rootHolder as JourneyDescriptionViewHolder
                holder.groupJourneyDescription.visibility = View.VISIBLE
                holder.dummyView5.visibility = View.GONE
                holder.dummyView6.visibility = View.GONE
                // A two-node list means the first visit is still the current step, so its halo is
                // shown and animated. With any other size it is drawn as a completed node with a
                // tick.
                when (localTraversedNodes.size == 2) {
                    true -> {   //if current node
                        holder.imageViewJourneyDescriptionCurrentNode.visibility = View.VISIBLE
                        holder.imageViewJourneyDescriptionHalo.visibility = View.VISIBLE
                        holder.imageViewJourneyDescriptionPreviousNode.visibility = View.GONE
                        holder.imageViewJourneyDescriptionTick.visibility = View.GONE
                        animateCurrentStepBullet(holder.imageViewJourneyDescriptionHalo)
                    }
                    else -> {   //if previous node
                        holder.imageViewJourneyDescriptionCurrentNode.visibility = View.GONE
                        holder.imageViewJourneyDescriptionHalo.visibility = View.GONE
                        holder.imageViewJourneyDescriptionPreviousNode.visibility = View.VISIBLE
                        holder.imageViewJourneyDescriptionTick.visibility = View.VISIBLE
                    }
                }
                holder.textViewJourneyDescriptionTitle.text = AppUtil.getLocale(activity, userJourneyProfile.title)

                /** Show Date and time from client timestamp ***/
                holder.textViewDate.text = returnDateTime(userJourneyProfile.timeStamp,true)
                holder.textViewTime.text = returnDateTime(userJourneyProfile.timeStamp,false)
                Log.i("Time in first visit ${returnDateTime(userJourneyProfile.timeStamp,false)}")
                Log.i("Timestamp in first visit ${userJourneyProfile.timeStamp}")
                // These colours can be overwritten below, because currentJourney sets the card and
                // text colours again when the list has at most 2 nodes. With 2 nodes and
                // isCurrentJourney false, for example, the card ends up white and the text black
                // even on the first-visit protocol.
                if (localTraversedNodes[position].selectedProtocol.equals(PROTOCOL_TYPE.FIRST_VISIT.nameProtocol, true)) {
                    holder.cardViewJourneyDetail.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.color_orange))
                    holder.textViewJourneyDescriptionTitle.setTextColor(ContextCompat.getColor(activity, R.color.color_white))
                    holder.textViewDate.setTextColor(ContextCompat.getColor(activity, R.color.color_white))
                    holder.textViewTime.setTextColor(ContextCompat.getColor(activity, R.color.color_white))
                }
                // With no protocol, first visit or other, the end-of-journey padding is 250 dp
                // whatever the list size, and the row's own top padding is cleared. Other
                // protocols get the 250 dp only for lists of at most 4 nodes.
                if (userJourneyProfile.selectedProtocol.isEmpty() ||
                        userJourneyProfile.selectedProtocol.equals(PROTOCOL_TYPE.FIRST_VISIT.nameProtocol, true) ||
                        userJourneyProfile.selectedProtocol.equals(PROTOCOL_TYPE.OTHER.nameProtocol, true)) {
                    if(localTraversedNodes.size <= 2) {
                        currentJourney(holder, true)
                    }
                    holder.endOfJourney.setPadding(0, AppUtil.dp2px(250f), 0, 0)
                    holder.groupJourneyDescription.setPadding(0, AppUtil.dp2px(0f), 0, 0)
                }else {
                    // Short journeys keep extra space above the end-of-journey view
                    if(localTraversedNodes.size <= 4) {
                        if(localTraversedNodes.size <= 2) {
                            currentJourney(holder, true)
                        }
                        holder.endOfJourney.setPadding(0, AppUtil.dp2px(250f), 0, 0)
                    }else {
                        holder.endOfJourney.setPadding(0, 0, 0, 0)
                    }

                }
            }

            "CurrentContent" -> {
                // CurrentContent marks the latest reached node. Its upper connector, dummyView5,
                // is hidden only on the first row.
                val holder = rootHolder as JourneyDescriptionViewHolder
                holder.groupJourneyDescription.visibility = View.VISIBLE
                holder.dummyView5.visibility = if(position==0) View.GONE else View.VISIBLE
                if(BuildConfig.DEBUG_MODE) holder.textViewJourneyDescriptionTitle.text = AppUtil.getLocale(activity, userJourneyProfile.title)+userJourneyProfile.step
                else holder.textViewJourneyDescriptionTitle.text = AppUtil.getLocale(activity, userJourneyProfile.title)
                /** Show Date and time from client timestamp ***/
                holder.textViewDate.text = returnDateTime(userJourneyProfile.timeStamp, true)
                holder.textViewTime.text = returnDateTime(userJourneyProfile.timeStamp, false)
                // The arrow toward future nodes is shown only when future nodes are shown.
                holder.imageViewFutureJourneyIndicator.visibility = if (showFutureJourney) View.VISIBLE else View.GONE
                // Flags the halo as having transient state so that its running animation is kept.
                // RecyclerView by default treats an item view with transient state as not
                // recyclable.
                holder.imageViewJourneyDescriptionHalo.setHasTransientState(true)

                // Only an open journey gets the animated current-node bullet. A closed journey's
                // latest node keeps the lower connector and the completed-node images instead.
                if (isCurrentJourney) {
                    holder.imageViewJourneyDescriptionCurrentNode.visibility = View.VISIBLE
                    holder.imageViewJourneyDescriptionHalo.visibility = View.VISIBLE
                    holder.imageViewJourneyDescriptionPreviousNode.visibility = View.GONE
                    holder.imageViewJourneyDescriptionTick.visibility = View.GONE
                    holder.dummyView6.visibility = View.GONE
                    animateCurrentStepBullet(holder.imageViewJourneyDescriptionHalo)
                } else {
                    holder.dummyView5.visibility = View.GONE
                    holder.dummyView6.visibility = View.VISIBLE
                }
                // current is always true here, but inside currentJourney the highlight colours and
                // sizes still need isCurrentJourney as well. The 15 dp title padding depends on
                // current alone.
                currentJourney(holder, true)
                if(localTraversedNodes.size <= 4 || userJourneyProfile.selectedProtocol.equals(PROTOCOL_TYPE.FIRST_VISIT.nameProtocol, true)) {
                    // Short journeys keep extra space above the end-of-journey view
                    holder.endOfJourney.setPadding(0, AppUtil.dp2px(250f), 0, 0)
                }else {
                    holder.endOfJourney.setPadding(0, 0, 0, 0)
                }
                // Unless this is the current journey and it is discontinued, TreatmentCycle clears
                // the top padding on the last two rows and other access modes clear it only on the
                // second-to-last, in both cases only with future nodes hidden. For example, 5
                // nodes under TreatmentCycle gives positions 3 and 4. A discontinued current
                // journey clears it only on the last row. isInDiscontinuedState is evaluated only
                // when isCurrentJourney is true.
                if(!isInDiscontinuedState || !isCurrentJourney) {
                    when (profileJourneyAdapterAccess) {
                        ProfileJourneyAdapterAccess.TreatmentCycle -> if (((localTraversedNodes.size - 2 == position) || (localTraversedNodes.size - 1 == position)) && !showFutureJourney) holder.groupJourneyDescription.setPadding(0, AppUtil.dp2px(0f), 0, 0)
                        else -> if (localTraversedNodes.size - 2 == position && !showFutureJourney) holder.groupJourneyDescription.setPadding(0, AppUtil.dp2px(0f), 0, 0)
                    }
                }else{
                    if(localTraversedNodes.size-1==position) holder.groupJourneyDescription.setPadding(0, AppUtil.dp2px(0f), 0, 0)
                }
            }
        }
    }


    /**
     * Set Parent Journey Ui when selected either for current journey or for closed journey
     */
    private fun currentJourney(holder: JourneyDescriptionViewHolder, current: Boolean) {
        // The highlighted look needs both the current flag and isCurrentJourney. It gives white
        // date, time and title at 70% alpha, 14 sp date and time, a 22 sp title and an orange
        // card. Otherwise the row gets black text at full alpha, 12 sp, an 18 sp title and a white
        // card.
        val textColorTime = ContextCompat.getColorStateList(activity, when (current && isCurrentJourney) {
            true -> R.color.color_white
            else -> R.color.color_black
        })
        val textColorLabel = ContextCompat.getColorStateList(activity, when (current && isCurrentJourney){
            true -> R.color.color_orange
            else -> R.color.color_white
        })
        holder.textViewDate.setTextColor(textColorTime)
        holder.textViewDate.alpha = when(current && isCurrentJourney) {
            true -> 0.7f
            else -> 1.0f
        }
        // The textSize setter takes scaled pixels (sp), so 14f and 12f are sp values.
        holder.textViewDate.textSize = when(current && isCurrentJourney) {
            true-> 14f
            else-> 12f
        }
        holder.textViewTime.setTextColor(textColorTime)
        holder.textViewTime.alpha = when(current && isCurrentJourney) {
            true -> 0.7f
            else -> 1.0f
        }
        holder.textViewTime.textSize = when(current && isCurrentJourney) {
            true-> 14f
            else-> 12f
        }
        holder.textViewJourneyDescriptionTitle.setTextColor(textColorTime)
        holder.textViewJourneyDescriptionTitle.textSize = when(current && isCurrentJourney) {
            true-> 22f
            else-> 18f
        }
        // The bottom padding follows the current flag alone, so a closed journey's current row
        // still gets the 15 dp.
        holder.textViewJourneyDescriptionTitle.setPadding(0,0,0, when(current) {
            true-> AppUtil.dp2px(15f)
            else-> 0
        })
        holder.cardViewJourneyDetail.setCardBackgroundColor(textColorLabel)
        // The 31 dp top margin is applied only in this case. Other binds leave the card's margin
        // as it was.
        if(current && !showFutureJourney) {
            val params = holder.cardViewJourneyDetail.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin= AppUtil.dp2px(31f)
            holder.cardViewJourneyDetail.layoutParams = params
        }
    }

    /**
     * Lets the host receive a start date string from this adapter.
     */
    interface ProfileJourneyInteraction {
        fun onEditStartDate(date: String)

    }


    /**
     * @param timeStamp Timestamp in calendar format
     * @param isDate If true, then display only date and if false then display only  time
     * @return Returns Date and Time in String
     */

    private fun returnDateTime(timeStamp: String?, isDate: Boolean) : String{
        // A null or empty timestamp yields an empty string for both date and time.
        if(!timeStamp.isNullOrEmpty()) {
            // DateUtil picks the parsing pattern that fits the given string. Each part is then
            // formatted separately in the device's default locale.
            val pattern: SimpleDateFormat = DateUtil.getDateFormat(timeStamp)
            val formattedDate: Date? = pattern.parse(timeStamp)
            if (formattedDate != null) {
                val day = SimpleDateFormat("EEEE", Locale.getDefault()).format(formattedDate)
                val date = SimpleDateFormat("dd", Locale.getDefault()).format(formattedDate)
                val month = SimpleDateFormat("MMM", Locale.getDefault()).format(formattedDate)
                val year = SimpleDateFormat("yyyy", Locale.getDefault()).format(formattedDate)
                val hour = SimpleDateFormat("HH", Locale.getDefault()).format(formattedDate)
                val minute = SimpleDateFormat("mm", Locale.getDefault()).format(formattedDate)
                // A date comes out as full weekday, abbreviated month, two-digit day and
                // four-digit year, in the shape "EEEE, MMM dd yyyy". A time is 24-hour "HH:mm".
                return when (isDate) {
                    true -> "$day, $month $date $year"
                    else -> "$hour:$minute"
                }
            }
        }
        return ""
    }

    //Question Answer Holder
    inner class QuestionAnswerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textViewQuestion = itemView.findViewById(R.id.textViewQuestion) as CustomTextview
        val textViewAnswer = itemView.findViewById(R.id.textViewAnswer) as CustomTextview
        val groupQuestionAnswer = itemView.findViewById(R.id.groupQuestionAnswer) as ConstraintLayout
    }

    //Fertility Treatment Holder
    inner class FertilityTreatmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val groupFertilityTreatment = itemView.findViewById(R.id.groupFertilityTreatment) as ConstraintLayout
        val imageViewFertilityTreatment = itemView.findViewById(R.id.imageViewFertilityTreatment) as ImageView
        val textViewFertilityTreatment = itemView.findViewById(R.id.textViewFertilityTreatment) as CustomTextview
    }

    //Journey Node Holder
    inner class JourneyDescriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val groupJourneyDescription = itemView.findViewById(R.id.groupJourneyDescription) as ConstraintLayout
        val cardViewJourneyDetail = itemView.findViewById(R.id.cardViewJourneyDetail) as CardView
        val textViewJourneyDescriptionTitle = itemView.findViewById(R.id.textViewJourneyDescriptionTitle) as CustomTextview
        val imageViewFutureJourneyIndicator = itemView.findViewById(R.id.imageViewFutureJourneyIndicator) as ImageView
        /**
         * The ImageViews fetched through the generic findViewById are not null-checked here,
         * unlike the fields cast with as.
         */
        val imageViewJourneyDescriptionPreviousNode = itemView.findViewById<ImageView>(R.id.imageViewJourneyDescriptionPrevious)
        val imageViewJourneyDescriptionCurrentNode = itemView.findViewById<ImageView>(R.id.imageViewJourneyDescriptionCurrentNode)
        val imageViewJourneyDescriptionTick = itemView.findViewById<ImageView>(R.id.imageViewTick)
        val imageViewJourneyDescriptionHalo = itemView.findViewById<ImageView>(R.id.imageViewJourneyDescriptionHalo)
        val textViewDate = itemView.findViewById(R.id.textViewDate) as CustomTextview
        val textViewTime = itemView.findViewById(R.id.textViewTime) as CustomTextview
        val dummyView5 = itemView.findViewById(R.id.dummyView5) as View
        val dummyView6 = itemView.findViewById(R.id.dummyView6) as View
        val containerJourneyStages = itemView.findViewById(R.id.containerJourneyStages) as LinearLayout
        val endOfJourney = itemView.findViewById(R.id.layoutEndOfJourney) as ConstraintLayout
    }

    //Future Journey Holder
    inner class FutureContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textViewFutureJourneyTitle = itemView.findViewById(R.id.textViewFutureJourneyTitle) as CustomTextview
        val groupFutureJourneyDescription = itemView.findViewById<ConstraintLayout>(R.id.groupFutureJourneyDescription)!!
    }

    /**
     * @param holder ViewHolder
     * @param position Current Position
     * @param show True for Current Position
     * This method show End of journey view for current open journey. In case of first visit, this view
     * needs to be adjustred to show where end fo this journey resides
     */

    private fun showHideEndOfJourney(holder: JourneyDescriptionViewHolder, position: Int, show: Boolean) {
        // The block is visible only when the row is at position 0 and show is true. Position 0
        // with show false gives GONE, and so does any other position.
        holder.endOfJourney.visibility = when(position == 0 && show) {
            true -> View.VISIBLE
            else-> View.GONE
        }
    }

    /**
     * Reads the current journey from the default Realm on every access, and it is read while
     * binding rows. The state is read before the Realm is closed. A missing journey or a null
     * state makes the !! throw. The
     * result is a case-insensitive match against the discontinued cycle state.
     */
    private val isInDiscontinuedState: Boolean
    get(){
        val realm = Realm.getDefaultInstance()
        // The journey id comes from preferences and is matched against the id field, and findFirst
        // returns the first match.
        val userJourneyModel = realm.where(UserJourneyModel::class.java).equalTo("id", PreferenceHelper.getCurrentJourneyId(activity)).findFirst()
        val myJourneyState = userJourneyModel?.state
        realm.close()
        return myJourneyState!!.equals(USER_JOURNEY_STATE.USER_JOURNEY_STATE_DISCONTINUED.cycleState, true)
    }

    /**
     * The loop test runs with i from 0 to 4 before each increment, so five stage maps are built.
     * Each holds one entry, under key "1".
     */
    private fun dummyStages(): ArrayList<HashMap<String, String>> {
        val stages: ArrayList<HashMap<String, String>> = ArrayList()
        var i = 0
        while (i <= 4) {
            i += 1
            val stageDetail= HashMap<String,String>()
            stageDetail["1"] = "Hello"
            stages.add(stageDetail)
        }
        return stages
    }

    private fun animateCurrentStepBullet(view: ImageView) {
        // Pulses the halo between scale 1.0 and 1.2 every 700 ms, forever. Each bind replaces
        // the animator previously started on the same view.
        haloAnimators.remove(view)?.cancel()
        // Cancelling can leave the view part-way through a pulse, so scale is reset to 1.0 before
        // the new animator starts.
        view.scaleX = 1f
        view.scaleY = 1f
        // Each holder gets only an end value, so the animator starts from the current scale of
        // 1.0. REVERSE makes one 700 ms growth to 1.2 followed by a 700 ms shrink back, repeated
        // without end.
        haloAnimators[view] = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", 1.2f), PropertyValuesHolder.ofFloat("scaleY", 1.2f)).apply {
            duration = 700
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
        }
        haloAnimators[view]?.start()
    }

    /**
     * Picks which trailing rows of a CurrentContent node lose their top padding, and only
     * TreatmentCycle is tested by name.
     */
    enum class ProfileJourneyAdapterAccess{
        MyTreatment,
        TreatmentCycle
    }
}
