/*
 * Shows a user's mock fertility journey as a RecyclerView list. Each MockUserJourneyProfile node
 * becomes one row, and one extra row sits after the last node. Nodes tagged "Promo" use a promo
 * card. Other nodes use a journey row, and manageUI switches that row's sections on or off
 * according to the node's tag. The extra trailing row is bound with no profile and shows the
 * start-of-mock-journey block. Every free-trial button runs the push-in animation and then reports
 * to ProfileMockJourneyInteraction. The constructor lists are read by position on each bind, and
 * showFutureJourney is read only while binding rows.
 */
package com.mellatro.ivf.ui.adapter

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
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.utils.AppUtil.dp2px
import com.mellatro.ivf.ui.utils.AppUtil.getLocale
import com.mellatro.ivf.ui.utils.AppUtil.pushInAnimation
import com.mellatro.ivf.ui.utils.DateUtil.getDateFormat
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.viewmodel.MockUserJourneyProfile
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * stageChangePosition holds the adapter positions whose row shows the stage bar. showFutureJourney
 * is mutable but is read only inside binding, so a change shows up only after rows are rebound.
 */
class ProfileMockJourneyAdapter(val activity: Activity, private val traversedNodes : List<MockUserJourneyProfile>, private val stageChangePosition : List<Int>, var showFutureJourney : Boolean, val listener: ProfileMockJourneyInteraction) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes produced by getItemViewType. onCreateViewHolder tests only for
     * normalViewType, so any other value inflates the promo layout.
     */
    private var normalViewType: Int = 0
    private val promoViewType: Int = 1

    /**
     * Callback fired by all three free-trial buttons: the promo card button and the bottom and top
     * buttons of the journey row.
     */
    interface ProfileMockJourneyInteraction {
        fun onStartFreeTrial()
    }

    /**
     * Picks the layout by view type. Each holder's constructor looks up its views at once, so each
     * layout must contain every id its holder expects.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == normalViewType) {
            val view = LayoutInflater.from(activity).inflate(R.layout.fragment_user_journey_list_mock, parent, false)
            ViewHolder(view)
        } else {
            val view = LayoutInflater.from(activity).inflate(R.layout.layout_nosub_promo, parent, false)
            PromoViewHolder(view)
        }
    }

    /**
     * The position == size test comes first so that the short-circuit || never indexes past the
     * list. For example, with 3 nodes, position 3 is the trailing row and gets the normal type
     * without reading traversedNodes[3].
     */
    override fun getItemViewType(position: Int): Int {
        return if(traversedNodes.size == position || traversedNodes[position].tag != "Promo"){
            normalViewType
        }else{
            promoViewType
        }
    }

    /**
     * One extra row past the nodes for the start-of-mock-journey block, so an empty list still
     * shows 1 row.
     */
    override fun getItemCount(): Int {
        return traversedNodes.size + 1
    }

    /**
     * The casts below depend on getItemViewType having chosen the matching holder type for the
     * same position. Tags are matched as exact, case-sensitive strings.
     */
    override fun onBindViewHolder(rootHolder: RecyclerView.ViewHolder, position: Int) {
        // Trailing row: the end-of-journey block is hidden, and manageUI with a null profile and
        // the "Promo" tag turns on the start-of-mock-journey block.
        if(position == traversedNodes.size) {
            val holder = rootHolder as ViewHolder
            showHideEndOfJourney(holder,position,false)
            manageUI(holder,position,null,"Promo")
        }else{
            val rawUserJourneyProfile = traversedNodes[position]
            // show promo
            if (rawUserJourneyProfile.tag == "Promo") {

                val holder = rootHolder as PromoViewHolder

                holder.textViewNoSubPromoHeading.text = getLocale(activity, rawUserJourneyProfile.title)
                // A null description gives an empty string, so a recycled holder does not keep
                // text from an earlier node.
                holder.textViewNoSubPromoDescription.text = if (rawUserJourneyProfile.description != null) {
                    getLocale(activity, rawUserJourneyProfile.description!!)
                } else ""
                // When buttonText is null the button text is left as it is, which is either the
                // layout default or the last value bound to this holder.
                if (rawUserJourneyProfile.buttonText != null) {
                    holder.textViewStartMyFreeTrialNoSubPromo.text = getLocale(activity, rawUserJourneyProfile.buttonText)
                }
                holder.groupDummyViewPurchaseBlocks.visibility = View.VISIBLE

                // The drawable is looked up by its resource name at runtime. getIdentifier returns
                // 0 when no drawable has that name.
                holder.imageViewNoSubPromo.setImageResource(
                    activity.resources.getIdentifier(
                        rawUserJourneyProfile.image,
                        "drawable",
                        activity.packageName
                    )
                )

                // Forces the image to wrap_content in both dimensions on every bind, whatever the
                // layout params were before.
                val lParams = holder.imageViewNoSubPromo.layoutParams as ConstraintLayout.LayoutParams
                lParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
                lParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                holder.imageViewNoSubPromo.layoutParams = lParams

                holder.textViewStartMyFreeTrialNoSubPromo.setOnClickListener {
                    pushInAnimation(it, activity)
                    listener.onStartFreeTrial()
                }

            } else { // load content
                val holder = rootHolder as ViewHolder
                // The start block is hidden on every node row because this holder may be a
                // recycled trailing row that had it turned on.
                holder.groupStartOfMockJourney.visibility = View.GONE
                // Only "First Visit" passes true to showHideEndOfJourney, so the end-of-journey
                // block can appear only for a First Visit node at position 0. Any tag not listed
                // here is drawn as "QuestionAnswer".
                when (rawUserJourneyProfile.tag) {
                    "First Visit" -> {
                        showHideEndOfJourney(holder,position,true)
                        manageUI(holder,position,rawUserJourneyProfile,"First Visit")
                    }
                    "Content" -> {
                        showHideEndOfJourney(holder,position,false)
                        manageUI(holder,position,rawUserJourneyProfile,"Content")
                    }
                    "CurrentContent" -> {
                        showHideEndOfJourney(holder,position,false)
                        manageUI(holder,position,rawUserJourneyProfile,"CurrentContent")
                    }
                    "ChosenProtocol" -> {
                        showHideEndOfJourney(holder,position,false)
                        manageUI(holder,position,rawUserJourneyProfile,"ChosenProtocol")
                    }
                    "QuestionAnswer" -> {
                        showHideEndOfJourney(holder,position,false)
                        manageUI(holder,position,rawUserJourneyProfile,"QuestionAnswer")
                    }
                    "FutureContent" -> {
                        showHideEndOfJourney(holder,position,false)
                        manageUI(holder,position,rawUserJourneyProfile,"FutureContent")
                    }
                    else -> {
                        showHideEndOfJourney(holder,position,false)
                        manageUI(holder,position,rawUserJourneyProfile,"QuestionAnswer")
                    }
                }
            }
        }

    }

    /**
     * Rebuilds the stage bar from scratch. It clears the views left from an earlier bind, then
     * inflates one list_stages segment per map, all tinted colorSea. The first segment gets the
     * left-curve shape and the last the right-curve shape. stage is 1-based: the segment at index
     * stage-1 is tinted colorDarkTeal and only that one shows its label. For example, with 5
     * stages and stage 3, index 2 is a middle segment, so it is tinted dark teal and labelled. A
     * stage below 1 or above the count highlights nothing. With a single stage, index 0 takes the
     * left-curve branch.
     */
    private fun stageBar(holder: ViewHolder, stages: ArrayList<HashMap<String, String>>, stage: Int){
        holder.containerJourneyStages.removeAllViews()
        for (value in stages.indices) {
            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val stageLayout = inflater.inflate(R.layout.list_stages, holder.containerJourneyStages, false)
            val stageName = stageLayout.findViewById<TextView>(R.id.textViewStageLabel)
            val stageIndicator = stageLayout.findViewById<View>(R.id.stageIndicator)

            if(value==0){
                stageIndicator.setBackgroundResource(R.drawable.stage_left_curve)
                stageIndicator.backgroundTintList = ContextCompat.getColorStateList(activity,R.color.colorSea)
            }else if(value==stages.size-1){
                stageIndicator.setBackgroundResource(R.drawable.stage_right_curve)
                stageIndicator.backgroundTintList = ContextCompat.getColorStateList(activity,R.color.colorSea)
            }else{
                stageIndicator.backgroundTintList = ContextCompat.getColorStateList(activity, R.color.colorSea)
            }

            // The colour and shape branches here repeat those above, so the current segment keeps
            // its end shape and only its tint changes.
            if(value==stage-1){
                val item = stages[value]
                // The whole map for this stage is handed to getLocale to produce the label text.
                stageName.text = getLocale(activity,item)
                stageName.visibility = View.VISIBLE
                stageName.setTextColor(ContextCompat.getColorStateList(activity,R.color.colorDarkTeal))

                if(value==0){
                    stageIndicator.setBackgroundResource(R.drawable.stage_left_curve)
                    stageIndicator.backgroundTintList = ContextCompat.getColorStateList(activity,R.color.colorDarkTeal)
                }else if(value==stages.size-1){
                    stageIndicator.setBackgroundResource(R.drawable.stage_right_curve)
                    stageIndicator.backgroundTintList = ContextCompat.getColorStateList(activity,R.color.colorDarkTeal)
                }else{
                    stageIndicator.backgroundTintList = ColorStateList.valueOf(activity.resources.getColor(R.color.colorDarkTeal))
                }
            } else {
                stageName.visibility = View.GONE
            }
            holder.containerJourneyStages.addView(stageLayout)
        }
    }

    /**
     * Configures a journey row for one tag. The branches show or hide the description,
     * fertility-treatment, question-answer, stage-bar and future-journey sections, then fill in
     * text and styling. A null profile is handled only for the "Promo" tag.
     */
    private fun manageUI(holder:ViewHolder,position: Int,userJourneyProfile: MockUserJourneyProfile?,tag: String){
        if (userJourneyProfile != null) {
                when (tag) {
                    "First Visit" -> {
                        holder.groupFertilityTreatment.visibility = View.GONE
                        holder.groupJourneyDescription.visibility = View.VISIBLE
                        stageBarUIManagement(holder, position, userJourneyProfile)
                        holder.dummyView5.visibility = View.GONE
                        holder.groupQuestionAnswer.visibility = View.GONE
                        holder.textViewJourneyDescriptionTitle.text = getLocale(
                            activity,
                            userJourneyProfile.title
                        )
                        holder.textViewDate.text =
                            returnDateTime(holder, userJourneyProfile.timeStamp, true)
                        holder.textViewTime.text =
                            returnDateTime(holder, userJourneyProfile.timeStamp, false)
                        // First Visit is drawn as the current, highlighted entry only when no
                        // protocol is selected and there are at most 2 nodes. For example, nodes
                        // [First Visit, Promo] give size 2, so the row is highlighted and the
                        // end-of-journey block gets 250dp of top padding. Otherwise the padding is
                        // reset to 0.
                        if(userJourneyProfile.selectedProtocol.isNullOrEmpty() && traversedNodes.size <= 2){
                            currentJourney(holder,true)
                            holder.endOfJourney.setPadding(0, dp2px(250f), 0, 0)
                        }else{
                            currentJourney(holder,false)
                            holder.endOfJourney.setPadding(0, 0, 0, 0)
                        }
                        holder.textViewBottomPromoStartFreeTrial.setOnClickListener {
                            pushInAnimation(it, activity)
                            listener.onStartFreeTrial()
                        }

                        showFutureJourneys(holder,false)
                    }
                    "Content" -> {
                        holder.groupFertilityTreatment.visibility = View.GONE
                        holder.groupJourneyDescription.visibility = View.VISIBLE
                        stageBarUIManagement(holder, position, userJourneyProfile)
                        // dummyView5 is hidden only on the first row.
                        holder.dummyView5.visibility = if(position==0){ View.GONE }else{ View.VISIBLE }
                        holder.groupQuestionAnswer.visibility = View.GONE
                        holder.marginViewForJourneyDetail.visibility = View.VISIBLE
                        holder.textViewJourneyDescriptionTitle.text = getLocale(
                            activity,
                            userJourneyProfile.title
                        )
                        holder.textViewDate.text =
                            returnDateTime(holder, userJourneyProfile.timeStamp, true)
                        holder.textViewTime.text =
                            returnDateTime(holder, userJourneyProfile.timeStamp, false)

                        showHideEndOfJourney(holder,position,false)

                        currentJourney(holder,false)

                        showFutureJourneys(holder,false)
                    }
                    "CurrentContent" -> {
                        holder.groupFertilityTreatment.visibility = View.GONE
                        holder.groupJourneyDescription.visibility = View.VISIBLE
                        stageBarUIManagement(holder, position, userJourneyProfile)
                        holder.dummyView5.visibility = if(position==0){ View.GONE }else{ View.VISIBLE }
                        holder.groupQuestionAnswer.visibility = View.GONE
                        holder.marginViewForJourneyDetail.visibility = View.VISIBLE
                        holder.textViewJourneyDescriptionTitle.text = getLocale(
                            activity,
                            userJourneyProfile.title
                        )
                        holder.textViewDate.text =
                            returnDateTime(holder, userJourneyProfile.timeStamp, true)
                        holder.textViewTime.text =
                            returnDateTime(holder, userJourneyProfile.timeStamp, false)

                        // CurrentContent rows always use the highlighted styling from
                        // currentJourney.
                        currentJourney(holder,true)

                        showFutureJourneys(holder,false)
                    }
                    "ChosenProtocol" -> {
                        // The treatment group appears only when a protocol has been selected. Its
                        // text comes from the node's answer field, not its title.
                        holder.groupFertilityTreatment.visibility = if (userJourneyProfile.selectedProtocol.isNullOrEmpty()) View.GONE else View.VISIBLE
                        holder.groupJourneyDescription.visibility = View.GONE
                        holder.containerJourneyStages.visibility = View.GONE
                        holder.groupQuestionAnswer.visibility = View.GONE
                        holder.textViewFertilityTreatment.text = getLocale(activity,
                            userJourneyProfile.answer
                        )
                        showFutureJourneys(holder,false)
                    }
                    "QuestionAnswer" -> {
                        val question = getLocale(
                            activity,
                            userJourneyProfile.title
                        )
                        val answer = getLocale(
                            activity,
                            userJourneyProfile.answer
                        )
                        Log.i("answer $answer")
                        holder.groupFertilityTreatment.visibility = View.GONE
                        holder.groupJourneyDescription.visibility = View.GONE
                        holder.containerJourneyStages.visibility = View.GONE
                        // The question-answer group depends on selectedProtocol as well, so a
                        // question row with no selected protocol leaves all its sections hidden.
                        holder.groupQuestionAnswer.visibility = if (userJourneyProfile.selectedProtocol.isNullOrEmpty()) View.GONE else View.VISIBLE
                        holder.textViewQuestion.text = question
                        // capitalize uppercases only the first character and leaves the rest
                        // unchanged.
                        holder.textViewAnswer.text = answer.capitalize()

                        showFutureJourneys(holder,false)
                    }
                    "FutureContent" -> { // Set phase future i.e., upcoming journey
                        holder.groupFertilityTreatment.visibility = View.GONE
                        holder.groupJourneyDescription.visibility = View.GONE
                        holder.containerJourneyStages.visibility = View.GONE
                        holder.groupQuestionAnswer.visibility = View.GONE
                        holder.textViewFutureJourneyTitle.text =
                            getLocale(activity, userJourneyProfile.title)
                        // Only FutureContent rows and the trailing row pass showFutureJourney
                        // through. Every other branch hides the future-journey group.
                        showFutureJourneys(holder,showFutureJourney)
                    }
                }
        } else {
                // With a null profile, any tag other than "Promo" leaves the holder untouched.
                if (tag == "Promo") { // start of mock journey
                    holder.groupFertilityTreatment.visibility = View.GONE
                    holder.groupJourneyDescription.visibility = View.GONE
                    holder.containerJourneyStages.visibility = View.GONE
                    holder.groupQuestionAnswer.visibility = View.GONE
                    holder.groupStartOfMockJourney.visibility = View.VISIBLE
                    holder.textViewTopPromoStartFreeTrial.setOnClickListener {
                        pushInAnimation(it, activity)
                        listener.onStartFreeTrial()
                    }
                    showFutureJourneys(holder,showFutureJourney)
                }
        }
    }

    /**
     * Fallback used when a node has no stages of its own: five separate maps, each holding the
     * single key "1" with the same text.
     */
    private fun dummyStages() : ArrayList<HashMap<String,String>>{
        val stages = ArrayList<HashMap<String,String>>()
        for(value in 0..4){
            val text = HashMap<String,String>()
            text["1"] = "Hello"
            stages.add(text)
        }
        return stages
    }

    /**
     * Holds the journey row's views, looked up once when the holder is created and reused across
     * rebinds by manageUI, stageBar, currentJourney and the show/hide helpers.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val profileJourneyMainContainer: ConstraintLayout = itemView.findViewById(R.id.profileJourneyMainContainer)
        val containerJourneyStages = itemView.findViewById<LinearLayout>(R.id.containerJourneyStages)

        val groupFertilityTreatment: Group = itemView.findViewById(R.id.groupFertilityTreatment)
        val groupQuestionAnswer: Group = itemView.findViewById(R.id.groupQuestionAnswer)
        val groupJourneyDescription: Group = itemView.findViewById(R.id.groupJourneyDescription)
        val groupFutureJourneyDescription: Group = itemView.findViewById(R.id.groupFutureJourneyDescription)
        val endOfJourney: ConstraintLayout = itemView.findViewById(R.id.layoutEndOfJourney)

        val cardViewJourneyDetail: CardView = itemView.findViewById(R.id.cardViewJourneyDetail)
        val dummyView5: View = itemView.findViewById(R.id.dummyView5)
        val textViewFertilityTreatment: CustomTextview = itemView.findViewById(R.id.textViewFertilityTreatment)

        val textViewJourneyDescriptionTitle: CustomTextview = itemView.findViewById(R.id.textViewJourneyDescriptionTitle)
        val textViewQuestion: CustomTextview = itemView.findViewById(R.id.textViewQuestion)
        val textViewAnswer: CustomTextview = itemView.findViewById(R.id.textViewAnswer)
        val textViewDate: CustomTextview = itemView.findViewById(R.id.textViewDate)
        val textViewTime: CustomTextview = itemView.findViewById(R.id.textViewTime)
        val textViewFutureJourneyTitle: CustomTextview = itemView.findViewById(R.id.textViewFutureJourneyTitle)

        val textViewBottomPromoStartFreeTrial: CustomTextview = itemView.findViewById(R.id.textViewBottomPromoStartFreeTrial)

        val textViewTopPromoStartFreeTrial: CustomTextview = itemView.findViewById(R.id.textViewTopPromoStartFreeTrial)
        val layoutStartOfMockJourney: ConstraintLayout = itemView.findViewById(R.id.layoutStartOfMockJourney)
        val groupStartOfMockJourney: Group = itemView.findViewById(R.id.groupLayoutStartOfMockJourney)

        val marginViewForJourneyDetail: View = itemView.findViewById(R.id.marginViewForJourneyDetail)
    }

    /**
     * Holds the promo card's views, which are filled in onBindViewHolder for nodes tagged "Promo".
     */
    inner class PromoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val textViewNoSubPromoHeading: CustomTextview = itemView.findViewById(R.id.textViewNoSubPromoHeading)
        val textViewNoSubPromoDescription: CustomTextview = itemView.findViewById(R.id.textViewNoSubPromoDescription)
        val imageViewNoSubPromo: ImageView = itemView.findViewById(R.id.imageViewNoSubPromo)

        val textViewStartMyFreeTrialNoSubPromo: CustomTextview = itemView.findViewById(R.id.textViewStartMyFreeTrialNoSubPromo)

        val groupDummyViewPurchaseBlocks: Group = itemView.findViewById(R.id.groupDummyViewPurchaseBlocks)

    }

    /**
     * The end-of-journey block is visible only when the row is at position 0 and the caller passes
     * true.
     */
    private fun showHideEndOfJourney(holder: ViewHolder, position: Int, boolean: Boolean) {
        holder.endOfJourney.visibility = if (position==0 && boolean) { View.VISIBLE } else { View.GONE }
    }
    /**
     * Shows or hides the future-journey description group from the flag it is given.
     */
    private fun showFutureJourneys(holder: ViewHolder, showFutureJourneys: Boolean) {
        holder.groupFutureJourneyDescription.visibility = if (showFutureJourneys) { View.VISIBLE } else { View.GONE }
    }

    /**
     * Returns "" for a null or empty timestamp. Otherwise the string is parsed with the parser
     * that getDateFormat chooses for it, and each part is formatted in the default locale and the
     * device's default time zone. With bool true the result follows the shape "EEEE, MMM dd yyyy",
     * a full day name, a short month, a two-digit day and a four-digit year. With bool false it is
     * a 24-hour "HH:mm" time. A string the parser rejects makes parse throw, and a null result
     * fails the !! check.
     */
    private fun returnDateTime(holder:ViewHolder,timeStamp: String?, bool: Boolean) : String{
        val dtfFromUser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
        if(timeStamp!=null && timeStamp.isNotEmpty()) {
            val date: Date = getDateFormat(timeStamp).parse(timeStamp)!!
            val gmtDayFormat = SimpleDateFormat("EEEE", Locale.getDefault())
            val gmtDayStr = gmtDayFormat.format(date)
            val gmtDateFormat = SimpleDateFormat("dd", Locale.getDefault())
            val gmtDateStr = gmtDateFormat.format(date)
            val gmtMonthFormat = SimpleDateFormat("MMM", Locale.getDefault())
            val gmtMonthStr = gmtMonthFormat.format(date)
            val gmtYearFormat = SimpleDateFormat("yyyy", Locale.getDefault())
            val gmtYearStr = gmtYearFormat.format(date)

            val outputHoursFormat = SimpleDateFormat("HH", Locale.getDefault())

            val outputMinutesFormat = SimpleDateFormat("mm", Locale.getDefault())

            val hoursStr = outputHoursFormat.format(date)
            val minutesStr = outputMinutesFormat.format(date)

            return if (bool) { "$gmtDayStr, $gmtMonthStr $gmtDateStr $gmtYearStr" } else { "$hoursStr:$minutesStr" }
        }
        return ""
    }

    /**
     * true gives the highlighted current-entry style: white text, 0.7 alpha and 14sp date and
     * time, a 22sp title with 15dp of bottom padding, and an orange card. false restores black
     * text, full alpha, 12sp and 18sp, no padding and a white card. Every property is set on both
     * paths, so a recycled holder never keeps the other style.
     */
    private fun currentJourney(holder: ViewHolder, bool: Boolean) {
        val color = ContextCompat.getColorStateList(activity, if(bool) R.color.color_white else R.color.color_black)
        val bgColor = ContextCompat.getColorStateList(activity, if(bool) R.color.color_orange else R.color.color_white)

        holder.textViewDate.setTextColor(color)
        holder.textViewDate.alpha = if(bool) 0.7f else 1.0f
        holder.textViewDate.textSize = if(bool) 14f else 12f

        holder.textViewTime.setTextColor(color)
        holder.textViewTime.alpha = if(bool) 0.7f else 1.0f
        holder.textViewTime.textSize = if(bool) 14f else 12f

        holder.textViewJourneyDescriptionTitle.setTextColor(color)
        holder.textViewJourneyDescriptionTitle.textSize = if(bool) 22f else 18f
        holder.textViewJourneyDescriptionTitle.setPadding(
            0, 0, 0, if (bool) {
                dp2px(15f)
            } else {
                0
            }
        )

        holder.cardViewJourneyDetail.setCardBackgroundColor(bgColor)
    }

    /**
     * Always rebuilds the stage bar, then decides from stageChangePosition whether it is visible.
     * Each non-matching entry sets GONE until a match sets VISIBLE and stops the loop. For
     * example, with [0, 4] and position 4, the first entry hides the bar and the second shows it.
     * If stageChangePosition is empty the loop does nothing, and the container keeps its previous
     * visibility.
     */
    private fun stageBarUIManagement(holder: ViewHolder, position: Int, userJourneyProfile: MockUserJourneyProfile?){
        val stages : ArrayList<HashMap<String, String>>? = userJourneyProfile?.stages

        // A node without stages falls back to dummyStages, and a missing stage defaults to 1,
        // which highlights the first segment.
        stageBar(holder,stages ?: dummyStages(),userJourneyProfile?.stage ?: 1)

        for (value in stageChangePosition) {
            if (position == value) {
                holder.containerJourneyStages.visibility = View.VISIBLE
                break
            } else {
                holder.containerJourneyStages.visibility = View.GONE
            }
        }
    }
}
