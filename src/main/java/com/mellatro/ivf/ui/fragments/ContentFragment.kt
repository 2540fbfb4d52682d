/*
 * Shows one content step of a treatment protocol. In onCreate it finds the step's ContentNode by
 * id inside protocol JSON stored in Realm, which is parsed with Gson. onViewCreated then fills the
 * header, stage strip, progress ring, day counter, highlight bullets, text blocks and common
 * discomforts from the node's design. Taps go to the host through OnFragmentInteractionListener or
 * the inherited mListener, and analytics go through MainActivity's mixpanel. Subscription state
 * from UserServices decides whether locked banners and a blurred discomfort overlay replace
 * content, and onResume re-checks the header banner.
 */
package com.mellatro.ivf.ui.fragments

import android.annotation.SuppressLint
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.BuildConfig
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.DiscomfortDetailActivity
import com.mellatro.ivf.ui.activity.DiscomfortListActivity
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.adapter.DiscomfortAdapter
import com.mellatro.ivf.ui.adapter.TextBlockAdapter
import com.mellatro.ivf.ui.forum.views.ForumNotificationButton
import com.mellatro.ivf.ui.model.CommonDiscomfort
import com.mellatro.ivf.ui.model.ContentDesign
import com.mellatro.ivf.ui.model.ContentHeader
import com.mellatro.ivf.ui.model.ContentHighlight
import com.mellatro.ivf.ui.model.FooterView
import com.mellatro.ivf.ui.model.Node
import com.mellatro.ivf.ui.model.ProtocolStorage
import com.mellatro.ivf.ui.model.QuestionChoice
import com.mellatro.ivf.ui.model.TextBlock
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.model.ViewDefinition
import com.mellatro.ivf.ui.questionaire.questionmodel.ContentNode
import com.mellatro.ivf.ui.questionaire.ui.ChoiceFragment
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.MellatroFirebaseMessagingService
import com.mellatro.ivf.ui.utils.BottomNavAnimationUtils
import com.mellatro.ivf.ui.utils.FeatureName
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.NodeDeserializer
import com.mellatro.ivf.ui.utils.PROTOCOL_TYPE
import com.mellatro.ivf.ui.utils.PURCHASE_TYPE
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.SUBSCRIPTION_USER_TYPE
import com.mellatro.ivf.ui.utils.Span
import com.mellatro.ivf.ui.utils.USER_TYPE
import com.mellatro.ivf.ui.utils.UserServices
import com.mellatro.ivf.ui.view.CurveBackground
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomImageButton
import com.mellatro.ivf.ui.view.CustomProgressView
import com.mellatro.ivf.ui.view.CustomScrollView
import com.mellatro.ivf.ui.view.CustomTextview
import com.google.gson.GsonBuilder
import com.makeramen.roundedimageview.RoundedImageView
import io.realm.Realm
import io.realm.RealmQuery
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import jp.wasabeef.blurry.Blurry
import org.json.JSONObject
import com.google.gson.Gson

/**
 * Fragment for a single content node. It also serves as the DiscomfortAdapter click callback, so a
 * tapped discomfort row opens its detail screen from here.
 */
class ContentFragment : AbstractNodeFragment(), DiscomfortAdapter.OnDiscomfortDetailClick {

    /**
     * Serializes the tapped discomfort to JSON with Gson and passes it as a string extra.
     * DiscomfortDetailActivity has to decode it with the same key and the same CommonDiscomfort
     * type.
     */
    override fun clickDiscomfort(discomforts: CommonDiscomfort) {
        val detailIntent = Intent(context, DiscomfortDetailActivity::class.java)
        detailIntent.putExtra(ARG_DISCOMFORT_DETAIL_ACTIVITY, Gson().toJson(discomforts))
        requireContext().startActivity(detailIntent)
    }
    /**
     * Node id taken from the arguments. It is also checked against AppUtil's in-app review list
     * once the view exists.
     */
    private var contentId: String? = null
    /**
     * Node resolved in onCreate. If the lookup finds no ContentNode, onCreate throws at the design
     * access, so code after that can rely on it with !!.
     */
    private var contentNode: ContentNode? = null
    /**
     * The node's design, read by every view-building step: header, highlight, text blocks, footer
     * and discomforts.
     */
    private var contentDesign: ContentDesign? = null
    private var contentHeader: ContentHeader? = null
    /**
     * Set from the design in onViewCreated. When it is null, the highlight label and the read-more
     * control stay hidden.
     */
    private var contentHighlight: ContentHighlight?= null
    /**
     * Set only when the host context implements the interface. Every call goes through ?., so
     * without such a host the taps do nothing.
     */
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Localized highlight strings, replaced with a new list on each loadHighLightDetails call.
     */
    private var highlightPoints : MutableList<String>? = null
    /**
     * Intent extra key that carries the content node id to DiscomfortListActivity.
     */
    private val ARG_DISCOMFORTS_ACTIVITY="discomforts"
    /**
     * Assigned in onViewCreated before mixpanelTrigger runs. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var prefs:SharedPreferences

    /**
     * Read from ARG_POSITION; Bundle.getInt yields 0 when the key is absent.
     */
    private var position:Int = 0
    /**
     * When true, the scroll container plays a slow slide-up animation as the view is created.
     */
    private var returnToCurrentState:Boolean = false

    /**
     * Picks up the host as listener only if it implements OnFragmentInteractionListener; otherwise
     * the listener stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    /**
     * Needs both the node id and the protocol type in the arguments: a missing string throws at
     * the !! before any lookup. The lookup calls requireActivity, which is available because
     * onAttach has already run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            contentId = arguments?.getString(ARG_CONTENT_NODE_ID)

            val protocolType = arguments?.getString(ARG_PROTOCOL_TYPE)
            // Example: id "n12" with protocol type "long" queries the LONG ProtocolStorage record
            // and returns the ContentNode whose id is "n12", or null.
            contentNode = getCurrentContentNode(contentId!!, protocolType!!)
            Log.i("Protocol Type", protocolType)
            Log.i("contentId", contentId)
            Log.i("Content ${contentNode}")

            // Throws here when no ContentNode matched, so a bad id or protocol type fails before
            // any view is built.
            contentDesign = contentNode!!.design
            contentNode?.run {
                Log.i("InAppContent", "ARG: $ARG_CONTENT_NODE_ID "+" ID: $id")
            }
            // The !! cannot fail here, because this block only runs when arguments is non-null.
            position = arguments!!.getInt(ARG_POSITION)
            // A missing flag is read as false, so no slide-up animation plays.
            returnToCurrentState = arguments?.getBoolean(ARG_RETURN_TO_CURRENT_STEP) ?: false
        }
    }

    /**
     * Tracks a home-view event each time the layout is inflated. The cast means only a
     * MainActivity host works; any other host throws ClassCastException.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val activity: MainActivity = getActivity() as MainActivity
        activity.mixpanel.track(resources.getString(R.string.home_view))

        return inflater.inflate(R.layout.fragment_content, container, false)
    }
    /**
     * Builds the whole screen in a fixed order. Visibility handlers come first, then header data,
     * dates, the stage strip and progress ring, the title, modules and discomforts, and the click
     * listeners. mixpanelTrigger runs last because it reads the prefs field and the days label set
     * earlier.
     */
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.i("onViewCreated")

        // These handlers use the fragment's view getter, which is already set because onCreateView
        // has returned.
        handleFollowerGoBackButtonVisibility()
        handleLockUnlockHeaderChanges()
        handleLockIconVisibility()
        // Badge updates are bound to viewLifecycleOwner, so they stop when this view is destroyed.
        getNotificationCountData()
        // requireActivity and requireContext throw IllegalStateException when the fragment is
        // detached. In that case the go-back control keeps its layout visibility.
        try {
            view?.findViewById<View>(R.id.layoutGoBackToPreviousStep)?.visibility =
                if ((requireActivity() as MainActivity).checkIfUserCanGoBackToPreviousStep(requireContext())) View.VISIBLE else View.GONE
        } catch (e: IllegalStateException) {

        }
        // Runs only when the fragment was created with the return-to-current-step flag.
        if (returnToCurrentState) {
            val animation = AnimationUtils.loadAnimation(requireContext(),
                R.anim.slide_up_slow)
            view?.findViewById<CustomScrollView>(R.id.scrollViewContentContainer)?.startAnimation(
                animation
            )
        }
        // The English header title must exist or the !! throws. Example: step "3" with English
        // title "Stimulation" gives stepStr "3 Stimulation", which is formatted into the
        // home_cb_view event name.
        val stepEng = AppUtil.getEnLocale(contentDesign!!.header.title)!!
        val stepStr = "${contentNode!!.step!!} $stepEng"
        val mixPanelString = resources.getString(R.string.home_cb_view, stepStr)
        (activity as MainActivity).mixpanel.track(getString(R.string.home_view), JSONObject().put(getString(R.string.cb_step_event_property_name), AppUtil.getEnLocale(contentDesign!!.header.title)!!))
        (activity as MainActivity).mixpanel.track(mixPanelString)
        // The highlight is read here and not in onCreate, so it always comes from the design that
        // was just resolved.
        contentHighlight = contentDesign!!.highlight
        prefs = PreferenceHelper.defaultPrefs(requireContext())
        // The stage is stored as a string and later parsed with toInt. An empty or non-numeric
        // value throws NumberFormatException when the stage bar is built.
        val stageNumber: String? = prefs.getString(PreferenceHelper.KEY_STAGE, "")
        val daysPassed: String? = prefs.getString(PreferenceHelper.KEY_FLOW_PROGRESS, "")

        // The run block executes only for a non-null highlight: it reveals the bullets and the
        // cycle description, then adds the bullet views.
        contentHighlight?.run {
            view?.findViewById<LinearLayout>(R.id.layoutHighlightBullet)?.visibility = View.VISIBLE
            view?.findViewById<CustomTextview>(R.id.textViewCycleDescription)?.visibility = View.VISIBLE
            view?.findViewById<CustomTextview>(R.id.textViewCycleDescription)?.text = AppUtil.getLocale(context, contentDesign!!.about_the_cycle)
            loadHighLightDetails()
        }

        // Default collapsed View For Description
        if(contentHighlight == null || TextUtils.isEmpty(AppUtil.getLocale(context, contentHighlight!!.label))){
            // Without a highlight label, both the label and the read-more link are hidden, and the
            // description is capped at 10 lines instead of collapsing.
            view?.findViewById<CustomTextview>(R.id.textViewHighlightLabel)?.visibility = View.GONE
            view?.findViewById<CustomTextview>(R.id.textViewLoadMore)?.visibility = View.GONE
            view?.findViewById<CustomTextview>(R.id.textViewCycleDescription)?.maxLines = 10
        }else {
            view?.findViewById<CustomTextview>(R.id.textViewHighlightLabel)?.visibility = View.VISIBLE
            view?.findViewById<CustomTextview>(R.id.textViewLoadMore)?.visibility = View.VISIBLE
        }
        contentHeader = contentDesign!!.header

        // The journey start date comes from the base class as a string whose format can vary,
        // hence the cascade of parsers below.
        val startDateLocal = getStartDateOfCurrentJourney()
        Log.i("Local start date $startDateLocal")
        var date1: Date?
        var dates: String
        var sdf2: SimpleDateFormat?

        val standardDate = SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.getDefault())
        // Tries formats in order: the date toString-style pattern in the default locale, the same
        // pattern in English with a numeric zone, then an ISO local date-time. If none parse,
        // date1 stays null and the days label keeps its layout text.
        try {
            date1 = standardDate.parse(startDateLocal)
        }
        catch (e: Exception) {
            date1 = null
            try {
                // The English locale lets English day and month names parse even when the device
                // locale is different.
                sdf2 = SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZ yyyy", Locale.ENGLISH)
                date1 = sdf2.parse(startDateLocal)
                e.printStackTrace()
            } catch (e: ParseException) {
                try {
                    sdf2= SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                    date1 = sdf2.parse(startDateLocal)
                } catch (e: ParseException) {
                    sdf2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
                }
            }
        }
        if (date1 != null) {
            // The +1 counts the start day as day 1. Example: a start date today gives 0 passed
            // days and shows "1". A start two days ahead gives -1 and shows "-".
            val days = AppUtil.getPassedDays(date1) + 1
            dates = if (days >= 0) days.toString() else "-"
            view?.findViewById<CustomTextview>(R.id.textViewDaysPassed)?.text = dates
        }


        Log.i("image " + contentHeader!!.image)
        // Looks up the header image by drawable name. The stage-based drawables are used only if
        // this block throws a NullPointerException, and stages outside "1" to "5" leave the image
        // as it is.
        try {
            val resourceId = resources.getIdentifier(contentHeader!!.image, "drawable", requireActivity().packageName)
            view?.findViewById<RoundedImageView>(R.id.circularImageViewContent)?.setImageResource(resourceId)
        } catch (npe:NullPointerException){
            when(stageNumber){
                "1" ->{view?.findViewById<RoundedImageView>(R.id.circularImageViewContent)?.setImageResource(R.drawable.ic_ivf_stage_1)}
                "2" ->{view?.findViewById<RoundedImageView>(R.id.circularImageViewContent)?.setImageResource(R.drawable.ic_ivf_stage_2)}
                "3" ->{view?.findViewById<RoundedImageView>(R.id.circularImageViewContent)?.setImageResource(R.drawable.ic_ivf_stage_3)}
                "4" ->{view?.findViewById<RoundedImageView>(R.id.circularImageViewContent)?.setImageResource(R.drawable.ic_ivf_stage_4)}
                "5" ->{view?.findViewById<RoundedImageView>(R.id.circularImageViewContent)?.setImageResource(R.drawable.ic_ivf_stage_5)}
            }
        }
        var linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)



        // Despite its name, totalStages holds the user's current stage number parsed from prefs,
        // not the stage count.
        val stageNoArray = contentHeader!!.stage_bar.stages
        val totalStages=stageNumber!!.toInt()
        // Example: current stage 2 with 5 stages gives 2 / 5.0 * 100 = 40.0, the percent the
        // progress ring animates to.
        val percentStage: Double = totalStages / stageNoArray.size.toDouble() * 100
        Log.i("Stage Percent $percentStage  No. of Stage ${stageNoArray.size} Current Stage $totalStages")

        // Builds the stage strip with the current stage highlighted.
        stageBar(stageNoArray, totalStages)
        // Shows the stored flow progress string as it is, without formatting.
        view?.findViewById<CustomTextview>(R.id.textViewTimePassed)?.text = daysPassed.toString()
        view?.findViewById<CustomTextview>(R.id.textViewCurrentStage)?.text = stageNumber

        if ((daysPassed == null || TextUtils.isEmpty(daysPassed))) {
        }

        // Animates the ring from 0 to the computed percent, with the stage number as footer text.
        progressAnimation(stageNumber.toInt(), percentStage)
        var locale = AppUtil.getLocale(context, contentHeader!!.title)
        // Debug builds append the step to the title. Example: title "Retrieval" with step 4 shows
        // "Retrieval4".
        if (BuildConfig.DEBUG_MODE){
            view?.findViewById<CustomTextview>(R.id.textViewContentTitle)?.text = "$locale${contentNode!!.step}"

        }else {
            view?.findViewById<CustomTextview>(R.id.textViewContentTitle)?.text = locale

        }
        // Text blocks and discomforts both read contentDesign, which is fixed after onCreate.
        loadModuleDetails()
        loadDiscomfort()

        // The footer design supplies the button label and the id, action and goto that become the
        // next-step choice.
        val footerView: FooterView = contentDesign!!.footer
        val buttonText: CustomTextview? = view?.findViewById(R.id.buttonText)
        buttonText?.text = AppUtil.getLocale(context, footerView.label)
        // On tap it tracks the proceed event with the English step title, gives haptic feedback
        // and hands a QuestionChoice to the inherited mListener, then shows the bottom nav again.
        // mListener must be set or the !! throws.
        view?.findViewById<RelativeLayout>(R.id.layoutFooterContainer)?.setOnClickListener { v: View? ->
            (context as MainActivity).mixpanel.track("CB.Proceed button (CLICK)", JSONObject().put("CB Step", AppUtil.getEnLocale(contentDesign!!.header.title)!!))
            AppUtil.performHapticFeedback(view.findViewById(R.id.layoutFooterContainer), requireContext())
            // The footer label fills both text fields of the choice, and the last field is an
            // empty string.
            mListener!!.onNextButtonPressed(QuestionChoice(footerView.id, footerView.action, footerView.goto, footerView.label, footerView.label,""))
            val bottomNavAnimationUtils = BottomNavAnimationUtils(requireActivity() as MainActivity)
            bottomNavAnimationUtils.manuallyShowBottomNav()
        }

        // The lambdas below capture these heights. They stay 0 until the posted measurements run,
        // so a read-more tap before layout animates between zeros.
        var collapse = 0
        var expand = 0

        // Measures twice. The first post reads the full laid-out height, then caps the text at
        // MAX_LINES. The second post reads the height after that relayout. If the view has gone,
        // fallbacks of 400 dp and 200 dp are used.
        view?.findViewById<CustomTextview>(R.id.textViewCycleDescription)?.post {
            expand =  view?.findViewById<CustomTextview>(R.id.textViewCycleDescription)?.height ?: AppUtil.dp2px(400f)
            view?.findViewById<CustomTextview>(R.id.textViewCycleDescription)?.maxLines = MAX_LINES
            view?.findViewById<CustomTextview>(R.id.textViewCycleDescription)?.post {
                collapse = view?.findViewById<CustomTextview>(R.id.textViewCycleDescription)?.height ?: AppUtil.dp2px(200f)
            }
        }
        // Toggles the description. A collapsed text lays out at most MAX_LINES lines, so lineCount
        // of MAX_LINES or fewer means expand. Text that is only MAX_LINES lines long or shorter
        // always takes the expand branch.
        view?.findViewById<CustomTextview>(R.id.textViewLoadMore)?.setOnClickListener { v: View? ->
            (context as MainActivity).mixpanel.track("CB.AboutThisPeriod.Read more (CLICK)", JSONObject().put("CB Step", AppUtil.getEnLocale(contentDesign!!.header.title)!!))
            AppUtil.performHapticFeedback(view.findViewById(R.id.textViewLoadMore), requireContext())
            if (view?.findViewById<CustomTextview>(R.id.textViewCycleDescription)!!.lineCount <= MAX_LINES) {
                view?.findViewById<CustomTextview>(R.id.textViewCycleDescription)?.maxLines = Int.MAX_VALUE
                view?.findViewById<CustomTextview>(R.id.textViewLoadMore)?.text = resources.getString(R.string.read_less)
                view?.findViewById<CustomTextview>(R.id.textViewLoadMore)?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_up_white_24dp, 0)
                // Animates between the measured heights and then reloads the discomfort section.
                viewChange(collapse,expand,true);
            } else {
                view?.findViewById<CustomTextview>(R.id.textViewCycleDescription)?.maxLines = MAX_LINES
                view?.findViewById<CustomTextview>(R.id.textViewLoadMore)?.text = resources.getString(R.string.read_more)
                view?.findViewById<CustomTextview>(R.id.textViewLoadMore)?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_white_24dp, 0)
                viewChange(collapse,expand,false);

            }
        }
        // Tracks the settings tap, plays the press animation and leaves the navigation to the
        // listener.
        view?.findViewById<CustomImageButton>(R.id.imageViewHomeSettings)?.setOnClickListener { v ->
            (activity as MainActivity).mixpanel.track(getString(R.string.home_settings_click))
            AppUtil.pushInAnimation(v, requireContext())
            listener?.onSettingsTap()
        }

        // Only animates and forwards the tap; the host decides what the treatment screen is.
        view?.findViewById<CustomTextview>(R.id.imageButtonMyTreatment)?.setOnClickListener { v ->
            AppUtil.pushInAnimation2(v, v.context)
            listener?.onMyTreatmentTap()
        }

        // On tap it resets the stored forum count and the badge to 0 before notifying the
        // listener, so the badge is already cleared when the host reacts.
        view?.findViewById<ForumNotificationButton>(R.id.imageButtonHomeNotification)?.setOnInteractionListeners(
            object : ForumNotificationButton.KitchenNotificationButtonInteraction {
                override fun onClick() {
                    AppUtil.pushInAnimation(view.findViewById(R.id.imageButtonHomeNotification), requireContext())
                    PreferenceHelper.forumNotificationCount(requireActivity() as Context,0)
                    view?.findViewById<ForumNotificationButton>(R.id.imageButtonHomeNotification)?.notificationSize(0)
                    listener?.onNotificationButtonTap()
                }
            })

        // Toggles the stats panel between its start and end states
        view.findViewById<ConstraintLayout>(R.id.layoutGoBackToPreviousStep)?.setOnClickListener {
            // The current state is compared with the MotionLayout's start and end state ids to
            // pick a direction.
            AppUtil.performHapticFeedback(it, requireContext())
            val currentState = view.findViewById<MotionLayout>(R.id.motionLayoutHomeStats).currentState
            if (currentState == view.findViewById<MotionLayout>(R.id.motionLayoutHomeStats).startState) {
                view.findViewById<MotionLayout>(R.id.motionLayoutHomeStats).transitionToEnd()
                view.findViewById<ImageView>(R.id.imageViewGoBackToPreviousStep2).setImageResource(R.drawable.ic_close_white)
                // Dark purple marks the opened panel, and the close icon goes with it.
                view.findViewById<ConstraintLayout>(R.id.layoutGoBackToPreviousStep).backgroundTintList =
                    ContextCompat.getColorStateList(requireContext(), R.color.color_purple_dark)
            } else if (currentState == view.findViewById<MotionLayout>(R.id.motionLayoutHomeStats).endState) {
                view.findViewById<MotionLayout>(R.id.motionLayoutHomeStats).transitionToStart()
                view.findViewById<ImageView>(R.id.imageViewGoBackToPreviousStep2).setImageResource(R.drawable.ic_go_back_to_previous_step)
                view.findViewById<ConstraintLayout>(R.id.layoutGoBackToPreviousStep).backgroundTintList =
                    ContextCompat.getColorStateList(requireContext(), R.color.colorTwilight)
            } else {
                // Any state other than start or end, such as mid-transition, is handled like the
                // start state, so the tap always opens the panel.
                view.findViewById<MotionLayout>(R.id.motionLayoutHomeStats).transitionToEnd()
                view.findViewById<ImageView>(R.id.imageViewGoBackToPreviousStep2).setImageResource(R.drawable.ic_close_white)
                view.findViewById<ConstraintLayout>(R.id.layoutGoBackToPreviousStep).backgroundTintList =
                    ContextCompat.getColorStateList(requireContext(), R.color.color_purple_dark)
            }
        }

        // Tracks the event with the English step title, then asks the host to move back one state.
        view?.findViewById<CustomTextview>(R.id.textViewGoBackToPreviousStep)?.setOnClickListener {
            (context as MainActivity).mixpanel.track(getString(R.string.home_go_back_to_previous_step_click), JSONObject().put(getString(R.string.home_go_back_to_previous_step_click_event_property_key), AppUtil.getEnLocale(contentDesign!!.header.title)!!))
            AppUtil.performHapticFeedback(it, requireContext())
            AppUtil.pushInAnimation(it, requireContext())
            listener?.onGoToPreviousState()

        }
        // When contentId is on AppUtil's rate list, requests an in-app review, passing 3000 to
        // AppUtil.inAppReview.
        handleInAppReview()
        handleScrollView()
        // Runs after the days label is filled, because that label's text is sent as a profile
        // property.
        mixpanelTrigger()
        inAppRatingViewTrigger()
    }

    /**
     * Uses the same contentId list check as handleInAppReview and passes the same 3000 argument to
     * AppUtil.inAppReview.
     */
    private fun inAppRatingViewTrigger() {
        if (AppUtil.isContentBlockInAppRateIdList(contentId!!)){
            AppUtil.inAppReview(requireActivity() as Activity, 3000)
        }
    }

    private fun handleInAppReview() {
        if (AppUtil.isContentBlockInAppRateIdList(contentId!!)){
            AppUtil.inAppReview(requireActivity() as Activity, 3000)
        }
    }

    /**
     * For users UserServices marks as no-sub, swaps the bean image for the locked about-this-step
     * panel. Its learn-more button starts the free trial flow with the IvfJourney feature name.
     */
    private fun handleLockIconVisibility() {
        Log.i("SubscriptionTypeTest", "Type: ${PreferenceHelper.subscriptionType(requireContext())}")
        if (UserServices.showNoSubLayout(requireContext())){
            view?.findViewById<ImageView>(R.id.imageViewBeanHome)?.visibility = View.GONE
            view?.findViewById<View>(R.id.layoutNoSubAboutThisStep)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.layoutNoSubAboutThisStep)?.findViewById<CustomTextview>(R.id.buttonNoSubLearnMore)?.setOnClickListener { v ->
                AppUtil.pushInAnimation(v, requireContext())
                listener?.onDiscomfortStartMyFreeTrialButtonClick(featureName = FeatureName.IvfJourney.featureName)
            }
        } else {
            view?.findViewById<ImageView>(R.id.imageViewBeanHome)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.layoutNoSubAboutThisStep)?.visibility = View.GONE
        }
    }

    /**
     * Shows the unlock banner only for no-sub users. onResume calls this again, so the banner
     * follows subscription changes made on other screens, and re-setting the click listener
     * replaces the old one.
     */
    private fun handleLockUnlockHeaderChanges() {
        if (UserServices.showNoSubLayout(requireContext())){
            view?.findViewById<ConstraintLayout>(R.id.layoutUnlockMellatro)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<ConstraintLayout>(R.id.layoutUnlockMellatro)?.visibility = View.GONE
        }
        view?.findViewById<CustomTextview>(R.id.textViewStartMyFreeTrial)?.setOnClickListener { v ->
            (activity as MainActivity).mixpanel.track(getString(R.string.home_no_sub_banner_click))
            AppUtil.performHapticFeedback(v, requireContext())
            listener?.redirectToPaywall()
        }
    }

    /**
     * Lets the bottom nav react to scrolling. It then wires every view referenced by the
     * activity-level groupGoToNextStep Group; a missing group yields an empty array and no
     * listeners. Because the views belong to the activity, the fragment that ran this last owns
     * their listeners.
     */
    private fun handleScrollView() {
        val bottomNavAnimationUtils = BottomNavAnimationUtils(requireActivity() as MainActivity)
        // Throws if the view or scroll container is absent; this is called at the end of
        // onViewCreated, where both exist.
        val nestedScrollView = view?.findViewById<NestedScrollView>(R.id.scrollViewContentContainer)!!
        bottomNavAnimationUtils.handleScrollView(nestedScrollView)
        for (id in requireActivity().findViewById<Group?>(R.id.groupGoToNextStep)?.referencedIds ?: IntArray(0)) requireActivity().findViewById<View>(id)?.setOnClickListener { v ->
            (activity as MainActivity).mixpanel.track(getString(R.string.home_goto_next_step_click))
            AppUtil.pushInAnimation(v, requireActivity())
            val scrollView = view?.findViewById<NestedScrollView>(R.id.scrollViewContentContainer)!!
            // Handler() binds to the calling thread's looper, which is the main thread inside a
            // click listener.
            val mScrollBottomHandler = Handler()
            bottomNavAnimationUtils.onGoToNextButton(scrollView)
            val mScrollBottomRunnable = Runnable {
                val scrollValue = view?.findViewById<CustomScrollView>(R.id.scrollViewContentContainer)
                scrollValue?.post {
                    view?.findViewById<CustomScrollView>(R.id.scrollViewContentContainer)?.fullScroll(View.FOCUS_DOWN)
                }
            }
            // The full scroll to the bottom runs 500 ms after the tap, following the bottom-nav
            // change started just before.
            mScrollBottomHandler.postDelayed(mScrollBottomRunnable, 500)
        }
    }

    /**
     * Patients always see the start state and return early, so no transition listener is attached
     * for them. Followers see the start state only when the stored follower stage equals this
     * node's id and the protocol types match ignoring case. Otherwise they get the end state with
     * a button back to the patient's current step.
     */
    private fun handleFollowerGoBackButtonVisibility() {
        Log.i("Show showAnimation value ${showAnimation()}")
        if (getCurrentUser() != null && getCurrentUser()!!.userType == USER_TYPE.PATIENT.userType) {
            view?.findViewById<MotionLayout>(R.id.motionLayoutHomeScreen)?.transitionToStart()
            return
        } else {
            // Followers viewing a step other than the patient's current one
            val preferences = PreferenceHelper.defaultPrefs(requireContext())
            val currentStage = preferences.getString(PreferenceHelper.KEY_CURRENT_STAGE_FOLLOWER, "")
            val currentProtocolTypeFollower = preferences.getString(PreferenceHelper.KEY_CURRENT_PROTOCOL_TYPE_FOLLOWER, "")
            val protocolTypeContent = preferences.getString(PreferenceHelper.KEY_PROTOCOL_TYPE, "")

            // The id comparison is case-sensitive and the protocol comparison is not. A null
            // stored value never equals a non-null id.
            if ((currentStage.equals(contentNode!!.id)) && currentProtocolTypeFollower.equals(protocolTypeContent, true)) {
                view?.findViewById<MotionLayout>(R.id.motionLayoutHomeScreen)?.transitionToStart()
            } else {
                Log.i("Show showAnimation value ${showAnimation()}")
                // The listener call runs 500 ms after the press animation starts.
                view?.findViewById<CustomButton>(R.id.buttonGoBackToCurrentStep)?.setOnClickListener {
                    AppUtil.pushInAnimation(it, requireContext())
                    view?.findViewById<MotionLayout>(R.id.motionLayoutHomeScreen)?.postDelayed({
                        mListener!!.onReturnToCurrentStageFromFollower()
                    }, 500)
                }
                // showAnimation comes from the base class. When true the move to the end state is
                // delayed 500 ms; otherwise it happens at once.
                if (showAnimation()){
                    view?.findViewById<MotionLayout>(R.id.motionLayoutHomeScreen)?.postDelayed({
                        view?.findViewById<MotionLayout?>(R.id.motionLayoutHomeScreen)?.transitionToEnd()
                    }, 500)
                } else {
                    view?.findViewById<MotionLayout?>(R.id.motionLayoutHomeScreen)?.transitionToEnd()
                }
            }
        }
        // Only the transition start is handled; the other callbacks are empty.
        view?.findViewById<MotionLayout>(R.id.motionLayoutHomeScreen)?.setTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionTrigger(
                p0: MotionLayout?,
                p1: Int,
                p2: Boolean,
                p3: Float
            ) {

            }

            override fun onTransitionChange(
                p0: MotionLayout?,
                p1: Int,
                p2: Int,
                p3: Float
            ) {

            }

            override fun onTransitionCompleted(p0: MotionLayout?, p1: Int) {

            }

            override fun onTransitionStarted(p0: MotionLayout?, p1: Int, p2: Int) {
                // Animates the header height from its current value to that value plus the go-back
                // bar's height. Every view lookup uses !!, so a missing view throws.
                val expand = ValueAnimator.ofInt(view?.findViewById<View>(R.id.layoutContentHeader)!!.height, view?.findViewById<View>(R.id.layoutContentHeader)!!.height + view?.findViewById<ConstraintLayout>(R.id.linearLayoutGoBackToCurrentStep)!!.height)
                // The duration is the transition time minus 10 ms. Example: a 400 ms transition
                // gives 390 ms. A null MotionLayout gives 90 ms.
                expand.duration = (p0?.transitionTimeMs ?: 100L) - 10
                expand.addUpdateListener { animation: ValueAnimator ->
                    val percentValue = animation.animatedValue as Int
                    // The cast assumes the header's parent is a ConstraintLayout. Writing
                    // layoutParams back triggers relayout for each animated value.
                    val layoutParams = view?.findViewById<View>(R.id.layoutContentHeader)!!.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.height = percentValue
                    view?.findViewById<View>(R.id.layoutContentHeader)!!.layoutParams = layoutParams
                }
                expand.start()
            }
        })
    }

    /**
     * Sets the analytics people profile: name, subscription details, contact, device language,
     * stage, English step title and days passed. The subscription part sits in a try block, so a
     * missing user or type skips only those properties and the rest are still set.
     */
    private fun mixpanelTrigger() {
        val locale: Locale
        // The per-configuration locale list exists from API 24. Older releases read the single
        // deprecated locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = requireContext().resources.configuration.locales.get(0)

        } else{
            locale = requireContext().resources.configuration.locale
        }
        val pinCode: String? = prefs.getString(PreferenceHelper.KEY_PIN_CODE, "")
        val langCode = locale.language
        val stage: String? = prefs.getString(PreferenceHelper.KEY_STAGE, "")

        val activity: MainActivity = getActivity() as MainActivity
        val name = PreferenceHelper.getUser(requireContext()).name
        activity.mixpanel.people.set(resources.getString(R.string.track_name), name)
        try {
            // A missing user or subscription type throws here, and the catches below keep the
            // remaining properties from being skipped.
            val subType = getCurrentUser()!!.subscriptionType!!
            when{
                subType == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_CLINIC_CODE.userType -> {
                    activity.mixpanel.people.set(resources.getString(R.string.track_clinic),getCurrentUser()!!.clinicName)
                    activity.mixpanel.people.set(resources.getString(R.string.paywall_subscription_type),SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_CLINIC_CODE.userType)
                    activity.mixpanel.people.set(resources.getString(R.string.paywall_subscription_duration),"")
                    Log.i("ClinicStatus ${getCurrentUser()!!.clinicName}")
                    Log.i("ClinicStatus $pinCode")
                    activity.mixpanel.people.set(resources.getString(R.string.track_activation_code),pinCode)
                    AppUtil.setUserProperty(requireContext(),resources.getString(R.string.subscription_type_ga), SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_CLINIC_CODE.userType)
                }
                subType ==SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID.userType -> {
                    val purchaseType = PreferenceHelper.getPurchaseType(requireContext())
                    val isTrial= PreferenceHelper.getIsTrialPeriod(requireContext())
                    activity.mixpanel.people.set(resources.getString(R.string.paywall_subscription_type),SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID.userType)
                    // Maps the stored purchase type to a duration label. Unknown types send an
                    // empty string.
                    val value = if (purchaseType == PURCHASE_TYPE.ONE_TIME.purchaseType){
                        resources.getString(R.string.one_time_text)
                    } else if (purchaseType == PURCHASE_TYPE.MONTHLY.purchaseType) {
                        resources.getString(R.string.paywall_subscription_type_one_month)
                    } else if (purchaseType == PURCHASE_TYPE.QUARTERLY.purchaseType) {
                        resources.getString(R.string.paywall_subscription_type_three_months)
                    } else if (purchaseType == PURCHASE_TYPE.YEARLY.purchaseType) {
                        resources.getString(R.string.paywall_subscription_type_one_year)
                    } else {
                        ""
                    }
                    activity.mixpanel.people.set(resources.getString(R.string.paywall_subscription_duration),
                        value
                    )
                    AppUtil.setUserProperty(requireContext(),resources.getString(R.string.subscription_type_ga), SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID.userType)
                }
                subType==SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_NOSUB.userType -> {
                    activity.mixpanel.people.set(resources.getString(R.string.paywall_subscription_type),SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_NOSUB.userType)
                    AppUtil.setUserProperty(requireContext(),resources.getString(R.string.subscription_type_ga), SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_NOSUB.userType)
                }
                subType==SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED.userType -> {
                    activity.mixpanel.people.set(resources.getString(R.string.paywall_subscription_type),SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED.userType)
                    activity.mixpanel.people.set(resources.getString(R.string.paywall_subscription_duration),resources.getString(R.string.paywall_subscription_type_unsubbed))
                    AppUtil.setUserProperty(requireContext(),resources.getString(R.string.subscription_type_ga), SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED.userType)
                }
            }
        } catch (e: KotlinNullPointerException){
            e.printStackTrace()
        }catch (e:NullPointerException){
            e.printStackTrace()
        }

        // The phone is always sent; the email is added only when the phone is null or empty.
        activity.mixpanel.people.set(resources.getString(R.string.track_phone_number), PreferenceHelper.getUser(requireContext()).phone)
        if (PreferenceHelper.getUser(requireContext()).phone.isNullOrEmpty()){
            activity.mixpanel.people.set(resources.getString(R.string.track_email), PreferenceHelper.getUser(requireContext()).email)
        }

        activity.mixpanel.people.set(resources.getString(R.string.track_device_language), langCode)
        activity.mixpanel.people.set(resources.getString(R.string.track_stage), stage)
        activity.mixpanel.people.set(resources.getString(R.string.track_current_progress), AppUtil.getEnLocale(contentHeader!!.title))
        // Sends the text shown in the days label, which stays the layout default when no start
        // date parsed.
        activity.mixpanel.people.set(resources.getString(R.string.track_days), view?.findViewById<CustomTextview>(R.id.textViewDaysPassed)?.text)
    }

    /**
     * Returns the first User stored in the default Realm, or null when the table is empty.
     */
    private fun getCurrentUser(): User? {
        val realm = Realm.getDefaultInstance()
        val user = realm.where(User::class.java).findFirst()
        realm.close()
        return user
    }

    /**
     * Rebuilds the stage strip from scratch: it clears the container and inflates one list_stages
     * cell per stage. The first and last cells get curved ends. Only the cell at index
     * currentStage - 1 shows its localized label in dark purple. Example: 5 stages and stage 2
     * highlight index 1 with a flat purple fill. A stage of 0 or past the end highlights none.
     */
    @SuppressLint("InflateParams")
    private fun stageBar(list: ArrayList<HashMap<String, String>>, currentStage: Int) {
        var mScrollImage1: View
        val mLayout: ViewGroup = requireView().findViewById(R.id.linearLayoutStageContainer)
        mLayout.removeAllViews()
        if (list.size > 0) {
            for (index in list.indices) {
                val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

                mScrollImage1 = inflater.inflate(R.layout.list_stages, mLayout, false)
                val txtStage = mScrollImage1.findViewById<TextView>(R.id.textViewStageLabel)
                val viewStage = mScrollImage1.findViewById<View>(R.id.stageIndicator)
                // With a single stage, index 0 is also the last index, but only the left curve
                // applies because it is checked first.
                if (index == 0) {
                    viewStage.setBackgroundResource(R.drawable.stage_left_curve)
                } else if (index == list.size-1) {
                    viewStage.setBackgroundResource(R.drawable.stage_right_curve)
                }
                if (index == currentStage - 1) {
                    // AppUtil.getLocale receives the whole localized map for this stage.
                    txtStage.text = AppUtil.getLocale(context, list[index])
                    txtStage.visibility = View.VISIBLE
                    if (index == 0) {
                        viewStage.setBackgroundResource(R.drawable.stage_left_curve)
                        viewStage.backgroundTintList =
                            ContextCompat.getColorStateList(requireContext(), R.color.color_purple_dark)
                    } else if (index == list.size-1) {
                        viewStage.setBackgroundResource(R.drawable.stage_right_curve)
                        viewStage.backgroundTintList =
                            ContextCompat.getColorStateList(requireContext(), R.color.color_purple_dark)
                    } else {
                        viewStage.setBackgroundColor(resources.getColor(R.color.color_purple_dark))
                    }
                } else {
                    txtStage.visibility = View.GONE
                }
                mLayout.addView(mScrollImage1)
            }
        }
    }

    /**
     * Notifies the listener, then animates the ring from 0 to the given percent over 500 ms. Each
     * frame also sets the upper-cased stage header and the stage number footer.
     * NullPointerExceptions inside frames are swallowed, for example when the view is gone
     * mid-animation.
     */
    private fun progressAnimation(currentStage:Int,daysPassedInPercent: Double) {
        try {
            listener?.onProgressChanged()
            val anim = ValueAnimator.ofFloat(0f, daysPassedInPercent.toFloat())

            anim.duration = 500
            anim.addUpdateListener { animation ->
                try {
                    val progress = animation.animatedValue as Float
                    view?.findViewById<CustomProgressView>(R.id.crpv)?.percent = (progress)
                    view?.findViewById<CustomProgressView>(R.id.crpv)?.headerText = (getString(R.string.stage).toUpperCase())
                    view?.findViewById<CustomProgressView>(R.id.crpv)?.footerText = (currentStage)
                } catch (e: NullPointerException) {
                }
            }
            anim.start()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Numbers the design's text blocks from 1 in design order; three blocks become 1, 2, 3. It
     * shows them in a vertical list whose learn-more callbacks are forwarded to the listener. The
     * English header title must exist or the !! throws.
     */
    private fun loadModuleDetails() {
        val textBlockList = ArrayList<TextBlock>()

        var count = 0
        for (textBlock in contentDesign!!.text_blocks) {
            count += 1
            val label = AppUtil.getLocale(context, textBlock.label)
            val description = AppUtil.getLocale(context, textBlock.description)
            textBlockList.add(TextBlock(count, label, description))
        }

        view?.findViewById<RecyclerView>(R.id.recyclerViewTextBlock)?.layoutManager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.recyclerViewTextBlock)?.adapter = TextBlockAdapter(
            requireContext(),
            textBlockList,
            AppUtil.getEnLocale(contentDesign!!.header.title)!!,
            object : TextBlockAdapter.TextBlockAdapterInteraction{

                override fun onLearnMoreFromWhatToExpect() {
                    listener?.onLearnMoreClickFromWhatToExpect()
                }

                override fun onLearnMoreFromKeepInMind() {
                    listener?.onLearnMoreClickFromKeepInMind()
                }

            }
        )
    }

    /**
     * A null list leaves the section as laid out. An empty list hides the group on a white
     * background. A non-empty list fills the adapter with this fragment as its click handler.
     * viewChange calls this again, so every read-more toggle rebuilds the adapter and registers
     * the listeners again.
     */
    private fun loadDiscomfort() {
        val commonDiscomforts = contentDesign!!.common_discomforts
        if (commonDiscomforts != null) {
            try {
                if (commonDiscomforts.isEmpty()) {
                    view?.findViewById<Group>(R.id.groupCommonDiscomfort)?.visibility = View.GONE
                    view?.findViewById<CurveBackground>(R.id.aboutContentContainer)?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_white))
                } else {
                    view?.findViewById<CurveBackground>(R.id.aboutContentContainer)?.background = resources.getDrawable(R.drawable.bg_content)
                    view?.findViewById<Group>(R.id.groupCommonDiscomfort)?.visibility = View.VISIBLE
                    view?.findViewById<RecyclerView>(R.id.recyclerViewCommonDiscomfort)?.layoutManager = LinearLayoutManager(context)
                    view?.findViewById<RecyclerView>(R.id.recyclerViewCommonDiscomfort)?.hasFixedSize()
                    view?.findViewById<RecyclerView>(R.id.recyclerViewCommonDiscomfort)?.adapter = DiscomfortAdapter(
                        requireContext(),
                        commonDiscomforts,
                        true,
                        this
                    )
                    // Tracks the all-discomforts event only for clinic-code or paid users. It then
                    // opens the list screen with this node's id for every user.
                    view?.findViewById<CustomTextview>(R.id.allTheDiscomfort)?.setOnClickListener{ v: View? ->
                        AppUtil.performHapticFeedback(view?.findViewById<View>(R.id.allTheDiscomfort)!!, requireContext())
                        val isSubscribed = getCurrentUser()?.subscriptionType
                        if (isSubscribed == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_CLINIC_CODE.userType ||isSubscribed==SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID.userType ) {
                            val activity: MainActivity = getActivity() as MainActivity
                            activity.mixpanel.track(resources.getString(R.string.all_discomforts_click_event))
                        }
                        val intent = Intent(context,DiscomfortListActivity::class.java)
                        intent.putExtra(ARG_DISCOMFORTS_ACTIVITY, contentNode!!.id)
                        requireContext().startActivity(intent)
                    }

                    // No-sub users see an overlay, a recoloured status bar and a blurred copy of
                    // the list in place of the real one.
                    if(UserServices.showNoSubLayout(requireContext())){
                        view?.findViewById<ConstraintLayout>(R.id.layoutNoSubCommonDiscomfortOverlay)?.visibility = View.VISIBLE
                        AppUtil.changeStatusBarColor(requireActivity() as Activity, false, R.color.color_purple)
                        // Waits for a layout pass so the container has been drawn before it is
                        // captured. The listener removes itself the first time the list is found,
                        // so the snapshot is taken once per registration.
                        view?.findViewById<ConstraintLayout>(R.id.recyclerViewCommonDiscomfortContainer)?.viewTreeObserver?.addOnGlobalLayoutListener(
                            object : ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    if (view?.findViewById<View>(R.id.recyclerViewCommonDiscomfort) != null) {
                                       view?.findViewById<ConstraintLayout>(R.id.recyclerViewCommonDiscomfortContainer)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                                        // The real list is made INVISIBLE, not GONE, so it keeps
                                        // its space under the blurred image.
                                        view?.findViewById<ConstraintLayout>(R.id.recyclerViewCommonDiscomfortContainer)?.visibility = View.INVISIBLE
                                        Blurry.with(requireContext()).async().sampling(4).radius(10).capture(view?.findViewById(R.id.recyclerViewCommonDiscomfortContainer)).into(view?.findViewById<ImageView?>(R.id.imageViewBlurOverlay))
                                    }
                                }
                            }
                        )
                        view?.findViewById<CustomTextview>(R.id.textViewStartMyFreeTrialNoSubPromo)?.setOnClickListener { v ->
                            AppUtil.pushInAnimation(v, requireContext())
                            // Throws if no user or subscription type is stored. The trial click
                            // event is tracked only for no-sub or unsubscribed users.
                            val subscriptionType = getCurrentUser()?.subscriptionType!!
                            if (subscriptionType == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_NOSUB.userType || subscriptionType == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED.userType) {
                                val activity: MainActivity = getActivity() as MainActivity
                                activity.mixpanel.track(
                                    resources.getString(R.string.what_is_this_click_event)
                                )
                            }
                            listener?.onDiscomfortStartMyFreeTrialButtonClick(featureName = FeatureName.Discomforts.featureName)
                            Log.i("feature ${FeatureName.Discomforts.featureName}")
                        }
                    }
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sets the highlight label, then localizes each point and trims it, where trim removes
     * characters up to and including space. Blank points are skipped. Each remaining point becomes
     * a CustomTextview spanned over its full text with 10 px margins, appended to
     * layoutHighlightBullet without clearing it first.
     */
    private fun loadHighLightDetails() {
        highlightPoints = ArrayList()
        view?.findViewById<CustomTextview>(R.id.textViewHighlightLabel)?.text = AppUtil.getLocale(context, contentHighlight!!.label)
        for (textBlock in contentHighlight!!.points) {

            highlightPoints!!.add(AppUtil.getLocale(context, textBlock))
        }
        val span = Span()
        for (highlightTxt in highlightPoints!!) {
            val txt = highlightTxt.trim { it <= ' ' }
            if (txt.isNotEmpty()) {
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                params.setMargins(10, 10, 10, 10)
                val s = SpannableString(txt)
                s.setSpan(span, 0, txt.length, 0)
                val textParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                textParams.setMargins(50, 50, 50, 50)
                val highlightView = CustomTextview(requireView().context)
                highlightView.setLineSpacing(12f, 1f)
                highlightView.setTextColor(requireView().context.resources.getColor(R.color.color_theme_text_white))
                highlightView.text = s
                highlightView.textSize = AppUtil.dp2px(8f).toFloat()
                highlightView.layoutParams = params
                view?.findViewById<LinearLayout>(R.id.layoutHighlightBullet)!!.addView(highlightView)
            }
        }
    }

    /**
     * Observes the messaging service's notification signal with viewLifecycleOwner, so it must run
     * after the view exists. The badge changes only while the prefs report a new forum message.
     */
    private fun getNotificationCountData() {
        MellatroFirebaseMessagingService.notificationReceived.observe(viewLifecycleOwner){
            if (PreferenceHelper.hasNewForumMessage(requireActivity() as Context)){
                val notificationCount = PreferenceHelper.forumNotificationCount(requireActivity() as Context)
                view?.findViewById<ForumNotificationButton>(R.id.imageButtonHomeNotification)?.notificationSize(notificationCount)
            }
        }
    }

    /**
     * Callbacks the host activity implements. onAttach stores it, and every call is optional
     * because the field may be null.
     */
    interface OnFragmentInteractionListener {
        fun onProgressChanged()
        fun onLearnMoreClickFromWhatToExpect()
        fun onLearnMoreClickFromKeepInMind()
        fun onSettingsTap()
        fun onMyTreatmentTap()
        fun onNotificationButtonTap()
        fun redirectToPaywall()
        fun onDiscomfortStartMyFreeTrialButtonClick(featureName:String)
        fun onGoToPreviousState()
    }

    /**
     * Re-checks the unlock banner on each resume, since the subscription may have changed while
     * the fragment was in the background.
     */
    override fun onResume() {
        super.onResume()
        handleLockUnlockHeaderChanges()
    }

    /**
     * Animates the description between the measured heights, for example 200 px collapsed and 600
     * px expanded, then rebuilds the discomfort section.
     */
    private fun viewChange(collapse: Int, expand: Int, isExpanded: Boolean) {
        com.mellatro.ivf.ui.utils.AnimationUtils.expandCollapseHeight(view?.findViewById<View>(R.id.textViewCycleDescription)!!, collapse, expand, isExpanded)
        loadDiscomfort()
    }

    /**
     * Picks a ProtocolStorage query: the discontinue state overrides the protocol type. It parses
     * the first matching record's JSON with the custom Node deserializer into the inherited
     * viewDefinition, then returns the node with the given id only if it is a ContentNode. An
     * unmatched type, missing record, absent id or other node subtype all yield null.
     */
    protected fun getCurrentContentNode(nodeId: String, protocolType: String): ContentNode? {
        val realm = Realm.getDefaultInstance()
        val query: RealmQuery<ProtocolStorage>? = if (PreferenceHelper.isUserInDiscontinueState(requireActivity()) ) {
            realm.where(ProtocolStorage::class.java).equalTo("type", "DISCONTINUE")
        } else {
            // The type is lowercased before it is compared with the nameProtocol values. The three
            // frozen variants share the FROZEN record.
            when (protocolType.toLowerCase()) {
                PROTOCOL_TYPE.LONG.nameProtocol -> {
                    realm.where(ProtocolStorage::class.java).equalTo("type", "LONG")
                }
                PROTOCOL_TYPE.SHORT.nameProtocol -> {
                    realm.where(ProtocolStorage::class.java).equalTo("type", "SHORT")
                }
                PROTOCOL_TYPE.FROZEN.nameProtocol, PROTOCOL_TYPE.FROZEN_NATURAL.nameProtocol, PROTOCOL_TYPE.FROZEN_STIMULATED.nameProtocol -> {
                    val query1 =  realm.where(ProtocolStorage::class.java).equalTo("type", "FROZEN")
                    Log.i("realm query find first :: ${query1.findFirst()}")
                    query1
                }
                PROTOCOL_TYPE.DISCONTINUE.nameProtocol -> {
                    realm.where(ProtocolStorage::class.java).equalTo("type", "DISCONTINUE").also {
                        Log.i("realm query find first :: ${it.findFirst()}")
                    }
                }
                PROTOCOL_TYPE.OTHER.nameProtocol, PROTOCOL_TYPE.HOW_IT_WORKS.nameProtocol -> {
                    var otherQuery: RealmQuery<ProtocolStorage>? = realm.where(ProtocolStorage::class.java).equalTo("type", "OTHER")
                    if (otherQuery == null) {
                        otherQuery = realm.where(ProtocolStorage::class.java).equalTo("type", "HOW_IT_WORKS")
                    }
                    Log.i("realm query find first :: ${otherQuery!!.findFirst()}")
                    otherQuery
                }
                PROTOCOL_TYPE.FIRST_VISIT.nameProtocol -> {
                    realm.where(ProtocolStorage::class.java).equalTo("type", "FIRST_VISIT").also {
                        Log.i("realm query find first :: ${it.findFirst()}")
                    }
                }
                else -> {
                    null
                }
            }
        }
        Log.i("Json String abstract realmquery :: $query")
        // findFirst runs again on the next line, so the record is fetched twice.
        if (query?.findFirst() != null) {
            val result = query.findFirst()
            val json = result!!.content
            Log.i("Json String abstract node :: $json")
            // Dates in the stored JSON must match the pattern given to setDateFormat, which has a
            // numeric zone offset.
            viewDefinition = GsonBuilder()
                .registerTypeAdapter(Node::class.java, NodeDeserializer())
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create()
                .fromJson(json, ViewDefinition::class.java)
            Log.i("View Definition " + viewDefinition)

            var node: Node? = null
            // The first node with an equal id wins. A null entry in the data list throws at n!!.
            for (n in viewDefinition!!.data) {
                if (n!!.id == nodeId) {
                    node = n

                    break
                }
            }
            Log.i("This is discontinue $node")
            if (node is ContentNode) {
                return node
            }
            realm.close()
        }
        return null
    }


    /**
     * Argument keys shared by newInstance and onCreate, plus shared constants.
     */
    companion object {
        // the fragment initialization parameters

        const val ARG_CONTENT_NODE_ID = "content_node_id"
        const val ARG_PROTOCOL_TYPE = "protocol_type"
        const val ARG_POSITION = "position"
        const val ARG_RETURN_TO_CURRENT_STEP = "return_to_current_step"
        const val ARG_DISCOMFORT_DETAIL_ACTIVITY="common_discomforts"
        /**
         * Number of description lines shown while collapsed; the read-more toggle compares
         * lineCount with it.
         */
        const val MAX_LINES = 5

        /**
         * Creates the fragment with its arguments in a Bundle, so they survive recreation.
         * onCreate reads them back under the same keys.
         */
        @JvmStatic
        fun newInstance(
            nodeId: String,
            protocolType: String,
            position:Int,
            returnToCurrentState: Boolean
        ): ContentFragment = ContentFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_CONTENT_NODE_ID, nodeId)
                putString(ARG_PROTOCOL_TYPE, protocolType)
                putInt(ChoiceFragment.ARG_POSITION,position)
                putBoolean(ARG_RETURN_TO_CURRENT_STEP, returnToCurrentState)
            }
        }
    }
}
