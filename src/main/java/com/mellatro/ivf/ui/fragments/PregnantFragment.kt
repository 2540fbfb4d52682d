/*
 * Shows the home screen for the pregnant stage of a treatment journey, built from a content record
 * kept in Realm. onCreate loads and parses that record into a ContentDesign before any view
 * exists, and onCreateView and onViewCreated then read it with !!, so this order of lifecycle
 * calls is required. onViewCreated binds the header image, a day counter from the journey start
 * date, the stage bar, the progress ring, highlight bullets, text blocks and the footer, and wires
 * the navigation buttons. Taps are forwarded to an OnFragmentInteractionListener taken from the
 * host in onAttach. The subscription-lock banner is reapplied in onResume.
 */
package com.mellatro.ivf.ui.fragments

import android.animation.ValueAnimator
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.adapter.TextBlockAdapter
import com.mellatro.ivf.ui.forum.views.ForumNotificationButton
import com.mellatro.ivf.ui.model.ContentDesign
import com.mellatro.ivf.ui.model.ContentHeader
import com.mellatro.ivf.ui.model.ContentHighlight
import com.mellatro.ivf.ui.model.FooterView
import com.mellatro.ivf.ui.model.Node
import com.mellatro.ivf.ui.model.ProtocolStorage
import com.mellatro.ivf.ui.model.TextBlock
import com.mellatro.ivf.ui.model.ViewDefinition
import com.mellatro.ivf.ui.questionaire.questionmodel.ContentNode
import com.mellatro.ivf.ui.utils.AnimationUtils
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.MellatroFirebaseMessagingService
import com.mellatro.ivf.ui.utils.BottomNavAnimationUtils
import com.mellatro.ivf.ui.utils.FeatureName
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.NodeDeserializer
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.PreferenceHelper.set
import com.mellatro.ivf.ui.utils.Span
import com.mellatro.ivf.ui.utils.USER_TYPE
import com.mellatro.ivf.ui.utils.UserServices
import com.mellatro.ivf.ui.view.CustomTextview
import com.google.gson.GsonBuilder
import io.realm.Realm
import kotlinx.android.synthetic.main.fragment_first_visit.*
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * Fragment for the pregnant stage; its content fields are filled from storage in onCreate, before
 * the layout is inflated.
 */
class PregnantFragment : AbstractNodeFragment() {
    /**
     * When UserServices.showNoSubLayout is true, hides the bean image and shows the
     * no-subscription panel, whose learn-more button reports the IvfJourney feature to the
     * listener; otherwise it does the reverse. It is called only from onViewCreated, so unlike the
     * header banner it is not refreshed on resume.
     */
    private fun handleLockIconVisibility() {
        if (UserServices.showNoSubLayout(requireContext())) {
            imageViewBeanHome.visibility=View.GONE
            layoutNoSubAboutThisStep.visibility=View.VISIBLE
            // With no attached listener, a tap on this button only plays the push-in animation.
            layoutNoSubAboutThisStep.findViewById<CustomTextview>(R.id.buttonNoSubLearnMore).setOnClickListener {
                AppUtil.pushInAnimation(it,requireContext())
                listener?.onStartMyFreeTrialClick(FeatureName.IvfJourney.featureName)
            }
        } else {
            imageViewBeanHome.visibility=View.VISIBLE
            layoutNoSubAboutThisStep.visibility=View.GONE
        }
    }
    /**
     * Shows or hides the unlock banner using the same subscription check. It runs from both
     * onViewCreated and onResume, so the banner follows subscription changes made while the
     * fragment was paused. Each call replaces the earlier click listener on the free-trial button.
     */
    private fun handleLockUnlockHeaderChanges() {
        if (UserServices.showNoSubLayout(requireContext()))
            layoutUnlockMellatro.visibility=View.VISIBLE
        else
            layoutUnlockMellatro.visibility=View.GONE
        textViewStartMyFreeTrial.setOnClickListener {

            (activity as MainActivity).mixpanel.track(getString(R.string.home_no_sub_banner_click))

            // Haptic feedback fires before the listener is asked to open the paywall.
            AppUtil.performHapticFeedback(it, requireContext())

            listener?.redirectToPaywall()
        }
    }

    /**
     * newInstance passes no arguments, because all content is read from storage in onCreate.
     */
    companion object {
        @JvmStatic
        fun newInstance(): PregnantFragment {
            val fragment = PregnantFragment()
            return fragment
        }
    }


    /**
     * Set by loadPregnantContent in onCreate; onCreateView, onViewCreated and the helpers all
     * dereference it with !!, so it must be non-null by then.
     */
    private var contentDesign: ContentDesign? = null
    private var contentHeader: ContentHeader? = null
    /**
     * Assigned only in onAttach, when the host implements the interface; otherwise it stays null
     * and every forwarded tap is dropped by the safe calls.
     */
    private var listener: OnFragmentInteractionListener? = null
    private var contentHighlight: ContentHighlight? = null
    /**
     * Localized highlight points, rebuilt from the design each time loadHighLightDetails runs.
     */
    private var highlightPoints: MutableList<String>? = null
    /**
     * Line count for the collapsed cycle description, and also the threshold the load-more toggle
     * uses to choose between expanding and collapsing.
     */
    private val MAX_LINES = 5
    /**
     * Id of the loaded content node, compared with the follower's stored value in
     * handleFollowerGoBackButtonVisibility.
     */
    private var contentId: String? = null

    /**
     * Content is loaded here so that it is ready when onCreateView reads the header title.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        loadPregnantContent()
    }
    override fun onResume() {
        super.onResume()

        handleLockUnlockHeaderChanges()
    }

    /**
     * Binds the whole screen from contentDesign; the lock state is applied first, then header,
     * highlight, dates, stages, text blocks, footer and navigation listeners.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        handleLockUnlockHeaderChanges()

        handleLockIconVisibility()

        getNotificationCountData()

        // Stores the localized header title as the current stage under KEY_CURRENT_STAGE, using
        // the set operator imported from PreferenceHelper.
        PreferenceHelper.defaultPrefs(context!!)[PreferenceHelper.KEY_CURRENT_STAGE] =
            AppUtil.getLocale(context, contentDesign!!.header.title)

        contentHeader = contentDesign!!.header
        try {


            val resources: Resources = resources
            // Looks up a drawable whose name is given by the header's image field. A
            // NullPointerException anywhere in this lookup, for example from a null header, falls
            // back to the stage-5 drawable.
            val resourceId = resources.getIdentifier(
                contentHeader!!.image, "drawable",
                activity!!.packageName
            )
            circularImageViewContent.setImageResource(resourceId)
        } catch (e: NullPointerException) {
            circularImageViewContent.setImageResource(R.drawable.ic_ivf_stage_5)
        }
        contentHighlight = contentDesign!!.highlight
        // With a highlight, the bullet layout and the localized about_the_cycle description are
        // shown, and loadHighLightDetails adds one text row per point.
        if (contentHighlight != null) {
            layoutHighlightBullet.visibility = View.VISIBLE
            textViewCycleDescription.visibility = View.VISIBLE
            textViewCycleDescription.text = AppUtil.getLocale(context, contentDesign!!.about_the_cycle)
            loadHighLightDetails()
        }
        // A design with no highlight hides the label, as an empty label does.
        if (contentHighlight == null || TextUtils.isEmpty(
                AppUtil.getLocale(
                    context,
                    contentHighlight!!.label
                )
            )
        ) {
            // INVISIBLE keeps the label's space in the layout. With no load-more toggle, the
            // description is capped at 10 lines instead.
            textViewHighlightLabel.visibility = View.INVISIBLE
            textViewLoadMore.visibility = View.GONE
            textViewCycleDescription.maxLines = 10
        } else {
            textViewHighlightLabel.visibility = View.VISIBLE
            textViewLoadMore.visibility = View.VISIBLE
        }

        bodyBlockContainer.visibility = View.GONE
        val header = contentDesign!!.header

        header.circular_progress_bar.start_date
        // The stored start date string is parsed below; its format is not fixed, so several
        // patterns are tried.
        val instertDate =
            getStartDateOfCurrentJourney()

        // Try the known start date formats one after another
        val date: Date? = try {
            // The attempts run in this order: the Date.toString-style pattern with a zone name in
            // the default locale, the same pattern in English with a numeric zone offset, then ISO
            // local time with no zone. If all of them fail, date becomes null. Only the first
            // attempt catches every exception; the later ones catch just ParseException, so any
            // other exception they throw propagates.
            val dateFormat =
                SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.getDefault());
            dateFormat.parse(instertDate)
        } catch (e: Exception) {
            try {
                val format = SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZ yyyy", Locale.ENGLISH);
                val parseDate = format.parse(instertDate);
                e.printStackTrace();
                parseDate
            } catch (e1: ParseException) {
                try {
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(instertDate)
                } catch (e2: ParseException) {
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
                    null
                }
            }
        }

        // The counter shows the value from AppUtil.getPassedDays plus one, so a result of 0 shows
        // "1" and the start day counts as day 1. With a null date the text view keeps its layout
        // text.
        if (date != null) {
            val daysPassed: Long = AppUtil.getPassedDays(date)
            val i = daysPassed + 1
            textViewDaysPassed.text = i.toString()
        }
        // current_stage is treated as 1-based: stageBar highlights the row at index currentStage -
        // 1.
        val currentStage = header.stage_bar.current_stage
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(
            context,
            RecyclerView.HORIZONTAL, false
        )
        val stages: ArrayList<HashMap<String, String>> = header.stage_bar.stages
        // For example, stage 2 of 5 stages gives 2.0 / 5.0 * 100 = 40.0. An empty stage list
        // divides by 0.0, which yields Infinity (or NaN at stage 0) instead of throwing.
        val daysPassedInPercent: Double =
            currentStage.toDouble() / stages.size.toDouble() * 100
        textViewTimePassed.text = header.progress.toString()
        // The ring animates to the stage percentage, while the text above shows header.progress
        // instead.
        progressAnimation(currentStage, daysPassedInPercent)
        stageBar(stages, currentStage)
        textViewCurrentStage.text = currentStage.toString()
        Log.i("Get stage", currentStage.toString())

        textViewContentTitle.text = AppUtil.getLocale(context, header.title)
        groupCommonDiscomfort.visibility = View.GONE

        // Both heights are measured after layout. The first post reads the height at the current
        // line cap and stores it as the expanded height, then sets MAX_LINES, and the nested post
        // reads the collapsed height. The dp fallbacks apply only when the view reference is null.
        // A tap that arrives before both posts run animates with 0.
        var expandedHeight = 0
        var collapsedHeight = 0
        textViewCycleDescription?.post {
            expandedHeight = textViewCycleDescription?.height ?: AppUtil.dp2px(400f)
            textViewCycleDescription?.maxLines = MAX_LINES
            textViewCycleDescription?.post {
                collapsedHeight =
                    textViewCycleDescription?.height ?: AppUtil.dp2px(200f)
            }
        }

        textViewLoadMore.setOnClickListener { _ ->
            AppUtil.performHapticFeedback(textViewLoadMore, requireContext())

            // The branch is chosen by lineCount against MAX_LINES: at or below it, the text is
            // uncapped, an up arrow is shown and the height grows from collapsed to expanded;
            // above it, the text is capped again and animated back down.
            if (textViewCycleDescription.lineCount <= MAX_LINES) {
                // Switch to maximum line setup
                textViewCycleDescription.maxLines = Integer.MAX_VALUE
                textViewLoadMore.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_keyboard_arrow_up_white_24dp,
                    0
                )
                viewChange(collapsedHeight, expandedHeight, true)
            } else {
                // Switch back to collapsed line setup
                textViewCycleDescription.maxLines = MAX_LINES
                textViewLoadMore.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_keyboard_arrow_down_white_24dp,
                    0
                )
                viewChange(collapsedHeight, expandedHeight, false)
            }
        }
        // Fills the text-block list; the footer and the navigation listeners are wired after it.
        loadTextBlockDetail()
        val footer: FooterView = contentDesign!!.footer
        buttonText.text = AppUtil.getLocale(context, footer.label)
        // The footer tap sends an analytics event holding the English step title, plays haptic
        // feedback, forces the bottom navigation visible, and then opens the store listing.
        layoutFooterContainer.setOnClickListener {

            (context as MainActivity).mixpanel.track(
            "CB.Proceed button (CLICK)",
            JSONObject().put("CB Step", AppUtil.getEnLocale(contentDesign!!.header.title)!!)
                    )

            AppUtil.performHapticFeedback(layoutFooterContainer, requireContext())

            BottomNavAnimationUtils(requireActivity() as MainActivity).manuallyShowBottomNav()

            // The market scheme is handled by an installed store app. When none exists,
            // ActivityNotFoundException triggers the web URL instead, and that second start is not
            // guarded.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.android")))
            } catch (anfe: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.android")))
            }
        }

        imageViewHomeSettings.setOnClickListener {

            AppUtil.pushInAnimation(it, requireContext())

            listener?.onSettingsTap()
        }
        imageButtonMyTreatment.setOnClickListener {
            AppUtil.pushInAnimation2(it, it.context)

            listener?.onMyTreatmentTap()
        }

        // After forwarding the tap, the stored forum notification count and the badge are both
        // reset to 0.
        imageButtonHomeNotification.setOnInteractionListeners(object :
            ForumNotificationButton.KitchenNotificationButtonInteraction {
            override fun onClick() {
                listener?.onNotificationButtonTap()

                PreferenceHelper.forumNotificationCount(requireActivity(), 0)
                imageButtonHomeNotification.notificationSize(0)
            }
        })

        // The go-back-to-current-step bar starts hidden.
        linearLayoutGoBackToCurrentStep.visibility=View.GONE

        // Toggles motionLayoutHomeStats between its two states. Moving to the end shows a close
        // icon on a dark purple tint, and returning to the start restores the back icon on the
        // twilight tint. Any other state, such as mid-transition, is treated like the start and
        // goes to the end.
        layoutGoBackToPreviousStep.setOnClickListener {
            AppUtil.performHapticFeedback(it, requireContext())

            val motionLayoutHomeScreen=motionLayoutHomeStats
            when (motionLayoutHomeScreen.currentState) {
                motionLayoutHomeScreen.startState -> {
                    motionLayoutHomeScreen.transitionToEnd()

                    imageViewGoBackToPreviousStep2.setImageResource(R.drawable.ic_close_white)
                    layoutGoBackToPreviousStep.backgroundTintList=ContextCompat.getColorStateList(requireContext(),R.color.color_purple_dark)
                }
                motionLayoutHomeScreen.endState -> {
                    motionLayoutHomeScreen.transitionToStart()

                    imageViewGoBackToPreviousStep2.setImageResource(R.drawable.ic_go_back_to_previous_step)
                    layoutGoBackToPreviousStep.backgroundTintList=ContextCompat.getColorStateList(requireContext(),R.color.colorTwilight)
                }
                else -> {
                    motionLayoutHomeScreen.transitionToEnd()

                    imageViewGoBackToPreviousStep2.setImageResource(R.drawable.ic_close_white)
                    layoutGoBackToPreviousStep.backgroundTintList=ContextCompat.getColorStateList(requireContext(),R.color.color_purple_dark)
                }
            }
        }

        // Sends the analytics event with the English step title before the animations run and the
        // listener moves to the previous state.
        textViewGoBackToPreviousStep.setOnClickListener {
            (context as MainActivity).mixpanel.track(getString(R.string.home_go_back_to_previous_step_click),
                    JSONObject().put(getString(R.string.home_go_back_to_previous_step_click_event_property_key),AppUtil.getEnLocale(contentDesign!!.header.title)!!))

            AppUtil.performHapticFeedback(it, requireContext())

            AppUtil.pushInAnimation(it, requireContext())
            listener?.onGoToPreviousState()
        }

        handleInAppReview()

        handleScrollView()

        // Sends a step-specific view event, formatted from home_cb_view with the English title.
        try {
            val cbStepStringId = AppUtil.getEnLocale(contentDesign!!.header.title)!!
            val cbViewString = resources.getString(R.string.home_cb_view,cbStepStringId)
            (requireActivity() as MainActivity).mixpanel.track(cbViewString)
        } catch (e: KotlinNullPointerException) {

        }
    }

    /**
     * Asks AppUtil to run its in-app review flow for this activity, passing the value 3000L.
     */
    private fun handleInAppReview() {
        AppUtil.inAppReview(requireActivity(),3000L)
    }

    /**
     * Takes the first ProtocolStorage row of type "PREGNANT" from the default Realm and parses its
     * JSON content into a ViewDefinition with Gson, using NodeDeserializer for Node and the given
     * date pattern. The first data entry is then used as the ContentNode. A missing row or a first
     * node of another type throws at the !! calls, and an empty data list throws on index 0.
     */
    private fun loadPregnantContent() {
      val realm: Realm = Realm.getDefaultInstance()
      val storedData = realm.where(ProtocolStorage::class.java).equalTo("type", "PREGNANT").findFirst()
      val content = storedData!!.content
      val contentData: List<Node?> =  GsonBuilder().registerTypeAdapter(Node::class.java, NodeDeserializer()).setDateFormat(
          "yyyy-MM-dd'T'HH:mm:ssZ").create().fromJson(
        content,
        ViewDefinition::class.java
      ).data
      // as? yields null instead of throwing when the first node is not a ContentNode; the !! below
      // then fails.
      val contentNode = contentData[0] as? ContentNode
      // The content string is read before the Realm is closed, and the design comes from the Gson
      // result, not from a Realm-managed object.
      realm.close()
      contentDesign = contentNode!!.design
      contentId = contentNode.id
      Log.i("InAppContentPreg","ID: ${contentId}")
    }

    /**
     * Sends two events, a plain home view and a home view carrying the English step title, which
     * relies on contentDesign already being loaded. It then inflates fragment_first_visit, the
     * layout that the synthetic view references in this file bind to.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as MainActivity).mixpanel.track(resources.getString(R.string.home_view))
        val cbStepStringId = AppUtil.getEnLocale(contentDesign!!.header.title)!!
        (activity as MainActivity).mixpanel.track(getString(R.string.home_view) , JSONObject().put(getString(
            R.string.cb_step_event_property_name),cbStepStringId))
        return inflater.inflate(R.layout.fragment_first_visit, container, false)
    }

    /**
     * Lets BottomNavAnimationUtils react to scrolling of the fragment's scroll view. Each view
     * referenced by the activity's groupGoToNextStep gets a click that notifies the utils and, 500
     * ms later, posts a full scroll to the bottom. These views belong to the activity, so each
     * call replaces their earlier click listeners.
     */
    private fun handleScrollView() {
        val bottomNavAnimationUtils = BottomNavAnimationUtils(requireActivity() as MainActivity)
        bottomNavAnimationUtils.handleScrollView(view!!.findViewById<NestedScrollView>(R.id.scrollViewFirstVisitContainer))


        for (id in requireActivity().findViewById<Group>(R.id.groupGoToNextStep).referencedIds) requireActivity().findViewById<View>(id)?.setOnClickListener {
            AppUtil.pushInAnimation(it, requireActivity())
            bottomNavAnimationUtils.onGoToNextButton(view!!.findViewById<NestedScrollView>(R.id.scrollViewFirstVisitContainer))
            Handler().postDelayed({
                view!!.findViewById<NestedScrollView>(R.id.scrollViewFirstVisitContainer).post(Runnable {
                    view!!.findViewById<NestedScrollView>(R.id.scrollViewFirstVisitContainer).fullScroll(View.FOCUS_DOWN)
                })
            }, 500)
        }

    }


    /**
     * Rebuilds the stage bar by inflating one list_stages row per stage. The first row gets a left
     * curve, and the last gets a right curve unless it is also the first. Only the row at index
     * currentStage - 1 shows its localized label and the dark purple fill: tinted when it is an
     * end row, a solid color in the middle. With 4 stages and current stage 2, only index 1 is
     * labeled and filled. A currentStage of 0 or above the stage count highlights nothing.
     */
    private fun stageBar(stages: ArrayList<HashMap<String, String>>, currentStage: Int) {
        val linearLayoutStageContainer: ViewGroup =
            requireView().findViewById<ViewGroup>(R.id.linearLayoutStageContainer)
        linearLayoutStageContainer.removeAllViews()
        val size: Int = stages.size
        if (size > 0) {
            var i = 0
            while (i < size) {
                var view: View? = null
                Log.i("I " + i + " , Current stage " + currentStage)
                val inflater: LayoutInflater =
                    requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                view = inflater.inflate(R.layout.list_stages, linearLayoutStageContainer, false)
                val stageLabel: TextView = view.findViewById<TextView>(R.id.textViewStageLabel)
                val stageIndicator: View = view.findViewById<View>(R.id.stageIndicator)
                if (i == 0) {
                    stageIndicator.setBackgroundResource(R.drawable.stage_left_curve)

                } else if (i == stages.size - 1) {
                    stageIndicator.setBackgroundResource(R.drawable.stage_right_curve)
                }
                if (i == currentStage - 1) {
                    Log.i("I is equal to Current stage " + i + "," + currentStage)
                    val timeData = stages[i]
                    stageLabel.text = AppUtil.getLocale(context, timeData)
                    stageLabel.visibility = View.VISIBLE
                    if (i == 0) {
                        stageIndicator.setBackgroundResource(R.drawable.stage_left_curve)
                        stageIndicator.setBackgroundTintList(
                            ContextCompat.getColorStateList(
                                requireContext(),
                                R.color.color_purple_dark
                            )
                        )
                    } else if (i == stages.size - 1) {
                        stageIndicator.setBackgroundResource(R.drawable.stage_right_curve)
                        stageIndicator.setBackgroundTintList(
                            ContextCompat.getColorStateList(
                                requireContext(),
                                R.color.color_purple_dark
                            )
                        )
                    } else {
                        stageIndicator.setBackgroundColor(resources.getColor(R.color.color_purple_dark))
                    }
                } else {
                    stageLabel.visibility = View.GONE
                }
                linearLayoutStageContainer.addView(view)
                // Advances to the next index until the last stage is added, which makes the loop
                // visit each index exactly once.
                if (i + 1 < size) {
                    i++
                    continue
                } else break
            }
        }
    }

    /**
     * Animates the ring from 0 to the given percentage over 1000 ms; each frame also sets the
     * stage header text and the current stage as the footer.
     */
    fun progressAnimation(currentStage: Int, daysPassedInPercent: Double) {
        val progressAnimator: ValueAnimator =
            ValueAnimator.ofFloat(0f, daysPassedInPercent.toFloat())
        progressAnimator.duration = 1000
        progressAnimator.addUpdateListener { valueAnimator ->
            val progress = valueAnimator.animatedValue as Float
            crpv.percent = (progress)
            crpv.headerText = (resources.getString(R.string.stage))
            crpv.footerText = (currentStage)
        }
        progressAnimator.start()
    }

    /**
     * Wraps each design text block as a TextBlock numbered from 1, with localized label and
     * description. The adapter also gets the English step title and an interaction object that
     * forwards both learn-more taps to the listener.
     */
    private fun loadTextBlockDetail() {
        val textBlocks: ArrayList<TextBlock> = ArrayList<TextBlock>()
        var i = 0
        for (textBlock in contentDesign!!.text_blocks) {
            i++
            val label = AppUtil.getLocale(context, textBlock.label)
            val description = AppUtil.getLocale(context, textBlock.description)
            textBlocks.add(TextBlock(i, label, description))
        }
        recyclerViewTextBlock.apply {
            layoutManager = LinearLayoutManager(this@PregnantFragment.context)
            hasFixedSize()
            adapter= TextBlockAdapter(requireContext(),textBlocks,AppUtil.getEnLocale(contentDesign!!.header.title)!!,object : TextBlockAdapter.TextBlockAdapterInteraction {
                override fun onLearnMoreFromWhatToExpect() {
                    listener?.onLearnMoreClickFromWhatToExpect()
                }

                override fun onLearnMoreFromKeepInMind() {
                    listener?.onLearnMoreClickFromKeepInMind()
                }
            })
        }
    }

    /**
     * Collects the localized highlight points and trims each one. Every non-empty result becomes a
     * styled CustomTextview appended to layoutHighlightBullet, and all of them share one Span
     * instance.
     */
    private fun loadHighLightDetails() {
        highlightPoints = ArrayList<String>()
        textViewHighlightLabel.text = AppUtil.getLocale(context, contentHighlight!!.label)
        for (item in contentHighlight!!.points) {
            highlightPoints!!.add(AppUtil.getLocale(context, item))
        }
        val largerTextSizeSpan: Span = Span()
        for (item in highlightPoints!!) {
            var point = item
            // Trim leading and trailing characters up to and including the space
            val st = 0
            val val2: CharSequence = point
            val len = val2.length
            val en = len - 1
            var v2: CharSequence = val2
            var newStart = st
            var newEnd = en

            // Moves the start forward past characters with code 32 or less, then, once a visible
            // character is found, moves the end backward until the next visible one. For example,
            // "  ab \n" gives start 2 and end 3, so the result is "ab". An all-blank or empty
            // point ends up as an empty subsequence and is skipped below.
            var startHasBeenFound: Boolean = false
            while (newStart <= newEnd) {
                val index = if (startHasBeenFound) newEnd else newStart
                val mustCheck: Char = v2.get(index)
                val charCode = mustCheck.code
                val test = charCode <= 32
                if (!startHasBeenFound) {
                    if (!test) {
                        startHasBeenFound = true
                    } else {
                        newStart += 1
                    }
                } else if (test) {
                    newEnd -= 1
                } else {
                    break
                }
            }
            v2 = v2.subSequence(newStart, newEnd + 1).toString()
            point = v2.toString()
            if (!TextUtils.isEmpty(point)) {
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // setMargins takes pixels, so each row gets 10 px on every side.
                layoutParams.setMargins(10, 10, 10, 10)
                val wordtoSpan: Spannable = SpannableString(point)
                // The span covers the whole point, with flags 0.
                wordtoSpan.setSpan(largerTextSizeSpan, 0, point.length, 0)
                val textView: CustomTextview =
                    CustomTextview(view!!.context)
                textView.setTypeface("normal")
                textView.setLineSpacing(12f, 1f)
                textView.setTextColor(view!!.context.resources.getColor(R.color.color_theme_text_white))
                textView.text = wordtoSpan
                textView.textSize = AppUtil.dp2px(8f).toFloat()
                textView.layoutParams = layoutParams
                view!!.findViewById<LinearLayout>(R.id.layoutHighlightBullet).addView(textView)
            }
        }
    }

    /**
     * The host context becomes the listener only if it implements OnFragmentInteractionListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    /**
     * Animates the cycle description between the two measured heights through
     * AnimationUtils.expandCollapseHeight; increase selects the direction.
     */
    private fun viewChange(startHeight: Int, endHeight: Int, increase: Boolean) = AnimationUtils.expandCollapseHeight(view!!.findViewById<View>(R.id.textViewCycleDescription),startHeight,endHeight,increase)

    /**
     * Patients get motionLayoutHomeScreen sent to its start and nothing else. For other users, the
     * stored follower stage value is compared with contentId (case-sensitive) and the follower
     * protocol type with the current protocol type (case-insensitive). A full match also goes to
     * the start. Otherwise the go-back button is wired and the layout moves to its end after 700
     * ms.
     */
    private fun handleFollowerGoBackButtonVisibility() {
        val user = PreferenceHelper.getUser(context!!)!!
        if(user.userType!! == USER_TYPE.PATIENT.userType) {
            view!!.findViewById<MotionLayout>(R.id.motionLayoutHomeScreen).transitionToStart()
            return
        }
        val userFollowerStartDate = PreferenceHelper.defaultPrefs(context!!).getString(PreferenceHelper.KEY_CURRENT_STAGE_FOLLOWER, "")
        val currentContentIdOfFollower = PreferenceHelper.defaultPrefs(context!!).getString(PreferenceHelper.KEY_CURRENT_PROTOCOL_TYPE_FOLLOWER, "")
        val currentProtocolType = PreferenceHelper.defaultPrefs(context!!).getString(PreferenceHelper.KEY_PROTOCOL_TYPE, "")
        when {
            userFollowerStartDate.equals(contentId!!, false) && currentContentIdOfFollower.equals(currentProtocolType,true) ->
                view!!.findViewById<MotionLayout>(R.id.motionLayoutHomeScreen).transitionToStart()
            else -> {
                buttonGoBackToCurrentStep.setOnClickListener {
                    AppUtil.pushInAnimation(buttonGoBackToCurrentStep, requireContext())

                    view!!.findViewById<MotionLayout>(R.id.motionLayoutHomeScreen).transitionToStart()
                    view!!.findViewById<MotionLayout>(R.id.motionLayoutHomeScreen).postDelayed({
                        // The 700 ms delay follows the transition back to the start before
                        // mListener is notified.
                        mListener!!.onReturnToCurrentStageFromFollower()
                    },700L)
                }
                view!!.findViewById<MotionLayout>(R.id.motionLayoutHomeScreen).postDelayed({
                    view?.findViewById<MotionLayout>(R.id.motionLayoutHomeScreen)?.transitionToEnd()
                },700L)
            }
        }
        // On each transition start, the content header height is animated from its current value
        // to that value plus the height of the go-back-to-current-step bar.
        view!!.findViewById<MotionLayout>(R.id.motionLayoutHomeScreen).setTransitionListener(object :MotionLayout.TransitionListener {
            override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
                val rollingAnimation=ValueAnimator.ofInt(view!!.findViewById<View>(R.id.layoutContentHeader).height,view!!.findViewById<View>(R.id.layoutContentHeader).height+view!!.findViewById<ConstraintLayout>(R.id.linearLayoutGoBackToCurrentStep).height)
                rollingAnimation.apply {
                    // The duration is the transition time minus 10 ms, or 690 ms when the motion
                    // layout is null.
                    this.duration=((motionLayout?.transitionTimeMs ?: 700L) - 10).toLong()
                    this.addUpdateListener {
                        val value=it.animatedValue as Int
                        view!!.findViewById<View>(R.id.layoutContentHeader).layoutParams = (view!!.findViewById<View>(R.id.layoutContentHeader).layoutParams as ConstraintLayout.LayoutParams).apply {
                            height=value
                        }
                    }
                    this.start()
                }
            }

            override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {

            }

            override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {

            }

            override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {

            }

        })
    }

    /**
     * Observes notificationReceived with viewLifecycleOwner, so the observer is removed along with
     * the view. An emission only updates the badge, to the stored forum count, when
     * PreferenceHelper reports a new forum message.
     */
    private fun getNotificationCountData() = MellatroFirebaseMessagingService
        .notificationReceived
        .observe(viewLifecycleOwner) {
            if (!PreferenceHelper.hasNewForumMessage(requireActivity()))
                return@observe
            val notificationCount=PreferenceHelper.forumNotificationCount(requireActivity())
            view!!.findViewById<ForumNotificationButton>(R.id.imageButtonHomeNotification).notificationSize(notificationCount)
        }

    /**
     * Callbacks the host activity implements; the fragment forwards its navigation, learn-more,
     * paywall and free-trial taps to them.
     */
    interface OnFragmentInteractionListener {
        fun onSettingsTap()
        fun onMyTreatmentTap()
        fun onNotificationButtonTap()
        fun onLearnMoreClickFromWhatToExpect()
        fun onLearnMoreClickFromKeepInMind()
        fun onGoToPreviousState()
        fun redirectToPaywall()
        fun onStartMyFreeTrialClick(featureName:String)
    }
}
