/*
 * Shows the screen for a discontinued treatment and builds it from a stored protocol definition.
 * onCreate marks the current user journey as discontinued in Realm and parses the stored
 * "DISCONTINUE" protocol JSON into a ContentNode, whose design then drives everything
 * onViewCreated draws: the header (days since IVF start, stage bar, animated progress ring),
 * highlight bullets, text blocks and common discomforts. contentNode and contentDesign must be set
 * in onCreate before onViewCreated reads them with !!. Taps go to the host through
 * OnFragmentInteractionListener or the inherited mListener, and analytics events and profile
 * properties go to MainActivity's mixpanel tracker. UserServices.showNoSubLayout decides whether
 * lock overlays, paywall banners and a blurred discomfort preview are shown.
 */
package com.mellatro.ivf.ui.fragments

import android.animation.ValueAnimator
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
import com.mellatro.ivf.ui.model.ContentTextBlock
import com.mellatro.ivf.ui.model.Node
import com.mellatro.ivf.ui.model.ProtocolStorage
import com.mellatro.ivf.ui.model.QuestionChoice
import com.mellatro.ivf.ui.model.TextBlock
import com.mellatro.ivf.ui.model.USER_JOURNEY_STATE
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.model.UserJourneyModel
import com.mellatro.ivf.ui.model.ViewDefinition
import com.mellatro.ivf.ui.questionaire.questionmodel.ContentNode
import com.mellatro.ivf.ui.utils.AnimationUtils
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.MellatroFirebaseMessagingService
import com.mellatro.ivf.ui.utils.BottomNavAnimationUtils
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.NodeDeserializer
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
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.makeramen.roundedimageview.RoundedImageView
import io.realm.Realm
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import jp.wasabeef.blurry.Blurry

/**
 * Implements DiscomfortAdapter.OnDiscomfortDetailClick so the adapter built in loadDiscomfort can
 * report a tapped discomfort through clickDiscomfort. mListener, used for the footer and the
 * return-to-stage button, is not declared here, so it comes from AbstractNodeFragment.
 */
class DiscontinueTreatmentFragment : AbstractNodeFragment(), DiscomfortAdapter.OnDiscomfortDetailClick {
    /**
     * Set in onAttach only when the host context implements the interface, and left null
     * otherwise, which is why each call through it is null-checked or uses ?.
     */
    private var listener: OnFragmentInteractionListener? = null
    /**
     * First entry of the parsed ViewDefinition, kept only when it is a ContentNode; onCreate
     * dereferences it with !! straight after parsing, so a non-content first node fails there.
     */
    private var contentNode: ContentNode? = null
    /**
     * Source of header, highlight, text blocks, footer and discomforts for the whole screen; set
     * once in onCreate.
     */
    private var contentDesign: ContentDesign? = null
    private var contentHeader: ContentHeader? = null
    private var contentHighlight: ContentHighlight? = null
    /**
     * Assigned in onViewCreated; mixpanelTrigger reads it with !!, which works because
     * onViewCreated assigns it before calling mixpanelTrigger at its end.
     */
    private var prefs: SharedPreferences? = null
    /**
     * Localized highlight strings, rebuilt from scratch each time loadHighLightDetails runs.
     */
    private var highlightPoints: MutableList<String>? = null
    /**
     * Id of the content node, sent to DiscomfortListActivity as the extra under
     * ARG_DISCOMFORTS_ACTIVITY.
     */
    private var contentId: String? = null
    private val ARG_DISCOMFORTS_ACTIVITY = "discomforts"

    /**
     * Serializes the tapped discomfort to JSON with a plain Gson instance so
     * DiscomfortDetailActivity receives it as a string extra under ARG_DISCOMFORT_DETAIL_ACTIVITY
     * and must parse it back.
     */
    override fun clickDiscomfort(discomforts: CommonDiscomfort) {
        val intent = Intent(context, DiscomfortDetailActivity::class.java)
        intent.putExtra(ARG_DISCOMFORT_DETAIL_ACTIVITY, Gson().toJson(discomforts))
        context!!.startActivity(intent)
    }

    /**
     * The host is kept as the listener only if it implements OnFragmentInteractionListener; no
     * other check is made.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    /**
     * Runs the Realm write and the content parsing before any view exists, so onViewCreated can
     * rely on contentNode and contentDesign.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default Realm instance is opened on the calling thread and must be closed on the
        // same thread, which happens after the commit.
        val realm = Realm.getDefaultInstance()
        val designObject = realm.where(ProtocolStorage::class.java)
            .equalTo("type", "DISCONTINUE")
            .findFirst()
        // Changing a field of a managed Realm object is only allowed inside a write transaction,
        // so the state change sits between beginTransaction and commitTransaction.
        realm.beginTransaction()
        // If no UserJourneyModel has the stored journey id, findFirst returns null and the !! that
        // follows throws, so a current journey id must already be saved.
        val id = PreferenceHelper.getCurrentJourneyId(context!!)
        val userJourneyModel = realm.where(UserJourneyModel::class.java)
            .equalTo("id", id)
            .findFirst()
        // The journey's state is replaced with the discontinued cycle state taken from the
        // USER_JOURNEY_STATE enum entry.
        userJourneyModel!!.state = USER_JOURNEY_STATE.USER_JOURNEY_STATE_DISCONTINUED.cycleState
        realm.copyToRealmOrUpdate(userJourneyModel)
        realm.commitTransaction()
        realm.close()
        val designJson = designObject?.content
        // NodeDeserializer is registered so each Node in the definition's data list is built by
        // it, which is how the first entry can come out as a ContentNode; Date fields are read
        // with the yyyy-MM-dd'T'HH:mm:ssZ pattern.
        val gson = GsonBuilder()
            .registerTypeAdapter(Node::class.java, NodeDeserializer())
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .create()
        // Only data[0] is used; an empty data list throws IndexOutOfBoundsException, and a null
        // JSON string makes Gson return null so the .data access throws.
        val node = gson.fromJson(designJson, ViewDefinition::class.java).data[0]
        // A first node of another Node subtype leaves contentNode null, and the design access
        // below then throws.
        if (node is ContentNode) {
            contentNode = node
        }
        contentDesign = contentNode!!.design

        contentId = (contentNode!!.id)
    }

    /**
     * Tracks the home view event before inflating; the cast to MainActivity means this fragment
     * only works when hosted by MainActivity.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val activity = activity as MainActivity?
        activity!!.mixpanel!!.track(resources.getString(R.string.home_view))
        return inflater.inflate(R.layout.fragment_content, container, false)
    }

    /**
     * Order matters here: the visibility helpers and the LiveData observer need the created view
     * and viewLifecycleOwner, and mixpanelTrigger at the end reads the days text this method sets.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.i("onViewCreated")
        handleFollowerGoBackButtonVisibility()
        handleLockIconVisibility()
        handleLockUnlockHeaderChanges()
        // Observes with viewLifecycleOwner, so it can only be called once the view exists and the
        // observer is dropped when the view is destroyed.
        getNotificationCountData()

        val headerTitle = AppUtil.getLocale(context, contentDesign!!.header.title)!!
        // Joins the node step and localized header title with a space, for example step "4" and
        // title "Stop" give "4 Stop", which is formatted into the home_cb_view event name.
        val mixpanelContent = contentNode!!.step!! + " " + headerTitle

        val m_cb_home_view = resources.getString(R.string.home_cb_view, mixpanelContent)
        (activity as MainActivity).mixpanel!!.track(m_cb_home_view)
        contentHighlight = contentDesign!!.highlight
        prefs = PreferenceHelper.defaultPrefs(context!!)
        // Stage is kept as a string; it is converted with toInt further down, so a missing value,
        // which defaults to "", would throw NumberFormatException there.
        val stage = prefs!!.getString(PreferenceHelper.KEY_STAGE, "")
        val moduleProgressString = prefs!!.getString(PreferenceHelper.KEY_FLOW_PROGRESS, "")
        // The bullet container and cycle description are shown only when the design has a
        // highlight, and loadHighLightDetails then fills the bullets.
        if (contentHighlight != null) {
            requireView().findViewById<LinearLayout>(R.id.layoutHighlightBullet).visibility = View.VISIBLE
            requireView().findViewById<CustomTextview>(R.id.textViewCycleDescription).visibility = View.VISIBLE
            requireView().findViewById<CustomTextview>(R.id.textViewCycleDescription).text = AppUtil.getLocale(context, contentDesign!!.about_the_cycle)
            loadHighLightDetails()
        }
        // An empty localized highlight label hides both the label and the read-more toggle, so the
        // description gets no expand control.
        if (TextUtils.isEmpty(AppUtil.getLocale(context, contentHighlight!!.label))) {
            requireView().findViewById<CustomTextview>(R.id.textViewHighlightLabel).visibility = View.GONE
            requireView().findViewById<CustomTextview>(R.id.textViewLoadMore).visibility = View.GONE
            requireView().findViewById<CustomTextview>(R.id.textViewCycleDescription).maxLines = 10
        } else {
            requireView().findViewById<CustomTextview>(R.id.textViewHighlightLabel).visibility = View.VISIBLE
            requireView().findViewById<CustomTextview>(R.id.textViewLoadMore).visibility = View.VISIBLE
        }

        contentHeader = contentDesign!!.header
        val prefs = PreferenceHelper.defaultPrefs(context!!)
        val ivfStartDate = prefs.getString(PreferenceHelper.KEY_IVF_START_DATE, "")!!
        Log.i("Local start date $ivfStartDate")
        // Tries several date patterns in turn, each catch falling through to the next: first the
        // Date.toString() layout with a zone name, then with a numeric zone offset, then ISO-like
        // forms with and without a literal Z. The innermost parse has no catch, so a string
        // matching none of them throws ParseException out of onViewCreated.
        val sdf = SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.getDefault())
        var sdate: Date? = null
        try {
            sdate = sdf.parse(ivfStartDate)
        } catch (e: Exception) {
            try {
                sdate =
                    SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZ yyyy", Locale.ENGLISH).parse(ivfStartDate)
                e.printStackTrace()
            } catch (e1: ParseException) {
                try {
                    sdate =
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(
                            ivfStartDate
                        )
                } catch (e2: ParseException) {
                    try {
                        sdate =
                            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH).parse(
                                ivfStartDate
                            )
                    } catch (e3: ParseException) {
                        try {
                            sdate =
                                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(
                                    ivfStartDate
                                )
                        } catch (e4: ParseException) {
                            sdate =
                                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH).parse(
                                    ivfStartDate
                                )
                        }
                    }
                }
            }
        }
        // The shown day count is getPassedDays plus one: a result of 0 shows "1", while a result
        // of -3 gives -2, which is negative and shows "-". If no date was parsed, the text view
        // keeps its layout value.
        if (sdate != null) {
            val result = AppUtil.getPassedDays(sdate)
            val days = result + 1
            requireView().findViewById<CustomTextview>(R.id.textViewDaysPassed).text = if (days >= 0) "" + days else "-"
        }

        Log.i("image " + contentHeader!!.image)
        // The header image is named in the design and looked up as a drawable at runtime;
        // getIdentifier returns 0 when no drawable has that name.
        val resourceId = resources.getIdentifier(contentHeader!!.image, "drawable", activity!!.packageName)
        requireView().findViewById<RoundedImageView>(R.id.circularImageViewContent).setImageResource(resourceId)
        var layoutManager: LinearLayoutManager? = null
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val stages: ArrayList<HashMap<String, String>> = contentHeader!!.stage_bar.stages
        // Percent of stages reached, for example stage 2 of 5 gives 2.0 / 5 * 100 = 40.0; an empty
        // stage list divides by zero, which for doubles gives Infinity, or NaN when the stage is
        // 0.
        val stagePassed = stage!!.toInt()
        val stagePercent: Double = stagePassed.toDouble() / stages.size * 100.0f
        Log.i("Stage Percent $stagePercent  No. of Stage ${stages.size} Current Stage $stagePassed")

        // Rebuilds the stage bar, highlighting index stagePassed - 1.
        stageBar(stages, stagePassed)
        requireView().findViewById<CustomTextview>(R.id.textViewTimePassed).text = moduleProgressString.toString()
        requireView().findViewById<CustomTextview>(R.id.textViewCurrentStage).text = stage
        if (moduleProgressString != null) {
            TextUtils.isEmpty(moduleProgressString)
        }
        // The progress ring animates from 0 to the stage percent and shows the stage number as its
        // footer.
        progressAnimation(stage!!.toInt(), stagePercent.toDouble())
        val title = AppUtil.getLocale(context, contentHeader!!.title)
        // Debug builds append the node step to the title so the shown node can be identified on
        // screen.
        if (BuildConfig.DEBUG_MODE) {
            requireView().findViewById<CustomTextview>(R.id.textViewContentTitle).text = "$title${contentNode!!.step}"
        } else {
            requireView().findViewById<CustomTextview>(R.id.textViewContentTitle).text = title
        }
        loadModuleDetails()
        loadDiscomfort()
        val footerView = contentDesign!!.footer
        requireView().findViewById<CustomTextview>(R.id.buttonText).text = AppUtil.getLocale(context, footerView.label)
        // The footer tap gives haptic feedback, hands a QuestionChoice built from the footer to
        // mListener.onNextButtonPressed (the label fills two of its arguments), then brings the
        // bottom navigation back into view.
        requireView().findViewById<RelativeLayout>(R.id.layoutFooterContainer)
            .setOnClickListener {
                AppUtil.performHapticFeedback(requireView().findViewById(R.id.layoutFooterContainer), context!!)
                mListener!!.onNextButtonPressed(
                    QuestionChoice(
                        footerView.id,
                        footerView.action,
                        footerView.goto,
                        footerView.label,
                        footerView.label,
                        footerView.action_hint
                    )
                )
                val activity = activity as MainActivity
                BottomNavAnimationUtils(activity).manuallyShowBottomNav()
            }
        // Captured by the posted runnables and by the read-more listener; both stay 0 until the
        // layout passes below have run, so a toggle before then animates between zero heights.
        var expandedHeight = 0
        var collapsedHeight = 0

        // Load more text view for about the cycle.
        requireView().findViewById<CustomTextview>(R.id.textViewCycleDescription)?.post(Runnable {
            // The first post runs after layout, so the height measured before the line limit is
            // applied is taken as the expanded height; if the view is gone, 400dp converted to
            // pixels is used instead.
            expandedHeight =
                getView()?.findViewById<CustomTextview>(R.id.textViewCycleDescription)
                    ?.getHeight() ?: AppUtil.dp2px(400f)
            getView()?.findViewById<CustomTextview>(R.id.textViewCycleDescription)?.setMaxLines(
                MAX_LINES
            )
            // Collapsed height is measured in a second post because the new maxLines only affects
            // height after another layout pass; the fallback is 200dp in pixels.
            getView()?.findViewById<CustomTextview>(R.id.textViewCycleDescription)?.post(Runnable {
                collapsedHeight =
                    getView()?.findViewById<CustomTextview>(R.id.textViewCycleDescription)
                        ?.getHeight() ?: AppUtil.dp2px(200f)
            })
        })

        requireView().findViewById<CustomTextview>(R.id.textViewLoadMore)
            .setOnClickListener { v ->
                AppUtil.performHapticFeedback(
                    requireView().findViewById(R.id.textViewLoadMore),
                    v.context
                )
                // A lineCount at or below MAX_LINES is read as the collapsed state: the
                // description is expanded to unlimited lines and the toggle switches to read less
                // with an up arrow. Otherwise it collapses back to MAX_LINES with read more and a
                // down arrow.
                if (requireView().findViewById<CustomTextview>(R.id.textViewCycleDescription).lineCount <= MAX_LINES) {
                    requireView().findViewById<CustomTextview>(R.id.textViewCycleDescription)
                        .setMaxLines(Integer.MAX_VALUE)
                    requireView().findViewById<CustomTextview>(R.id.textViewLoadMore).text =
                        resources.getString(R.string.read_less)
                    requireView().findViewById<CustomTextview>(R.id.textViewLoadMore)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.ic_keyboard_arrow_up_white_24dp,
                            0
                        )
                    // Animates the description height from the collapsed to the expanded measure;
                    // viewChange also rebuilds the discomfort section.
                    viewChange(collapsedHeight, expandedHeight, true)
                } else {
                    requireView().findViewById<CustomTextview>(R.id.textViewCycleDescription)
                        .setMaxLines(MAX_LINES)
                    requireView().findViewById<CustomTextview>(R.id.textViewLoadMore).text =
                        resources.getString(R.string.read_more)
                    requireView().findViewById<CustomTextview>(R.id.textViewLoadMore)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.ic_keyboard_arrow_down_white_24dp,
                            0
                        )
                    viewChange(collapsedHeight, expandedHeight, false)
                }
            }

        //Show no sub layout
        if (UserServices.showNoSubLayout(requireContext())) {
            requireView().findViewById<View>(R.id.layoutNoSubAboutThisStep).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.layoutNoSubAboutThisStep).setOnClickListener {
                if (listener != null) {
                    listener!!.redirectToPaywall()
                }
            }
        }

        // Runs after every view is bound, since mixpanelTrigger reads the days text set above.
        handleScrollView()
        mixpanelTrigger()

        requireView().findViewById<CustomImageButton>(R.id.imageViewHomeSettings)
            .setOnClickListener { v ->
                AppUtil.pushInAnimation(v, requireContext())
                if (listener != null) {
                    listener!!.onSettingsTap()
                }
            }

        requireView().findViewById<CustomTextview>(R.id.imageButtonMyTreatment)
            .setOnClickListener { v ->
                AppUtil.pushInAnimation2(v, v!!.context)
                if (listener != null) {
                    listener!!.onMyTreatmentTap()
                }
            }

        // show notification count
        requireView().findViewById<ForumNotificationButton>(R.id.imageButtonHomeNotification)
            .setOnInteractionListeners(object :
                ForumNotificationButton.KitchenNotificationButtonInteraction {
                override fun onClick() {
                    if (listener != null) {
                        listener!!.onNotificationButtonTap()
                    }
                    val context = requireActivity()
                    PreferenceHelper.forumNotificationCount(context, 0)
                    val forumNotificationButton =
                        requireView().findViewById<ForumNotificationButton>(R.id.imageButtonHomeNotification)
                    forumNotificationButton.notificationSize(0)
                }
            })
    }

    /**
     * For users without a subscription this hides the bean icon and shows the no-sub overlay,
     * whose learn-more button opens the paywall; for others it does the reverse.
     */
    private fun handleLockIconVisibility() {
        if (UserServices.showNoSubLayout(requireContext())) {
            requireView().findViewById<ImageView>(R.id.imageViewBeanHome).visibility = View.GONE
            requireView().findViewById<View>(R.id.layoutNoSubAboutThisStep).visibility =
                View.VISIBLE
            requireView().findViewById<View>(R.id.layoutNoSubAboutThisStep)
                .findViewById<CustomTextview>(R.id.buttonNoSubLearnMore)
                .setOnClickListener { v ->
                    AppUtil.pushInAnimation(v, requireContext())
                    if (listener != null) {
                        listener!!.redirectToPaywall()
                    }
                }
        } else {
            requireView().findViewById<ImageView>(R.id.imageViewBeanHome).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.layoutNoSubAboutThisStep).visibility = View.GONE
        }
    }

    /**
     * Shows the unlock banner only for users without a subscription. It runs again from onResume,
     * so a subscription change made while the fragment was paused shows when it returns.
     */
    private fun handleLockUnlockHeaderChanges() {
        if (UserServices.showNoSubLayout(requireContext())) {
            requireView().findViewById<ConstraintLayout>(R.id.layoutUnlockMellatro).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.layoutUnlockMellatro).visibility =
                View.GONE
        }
        // setOnClickListener replaces any earlier listener, so the repeated calls from onResume do
        // not stack handlers; a tap tracks the banner event, gives haptic feedback and asks the
        // host for the paywall.
        requireView().findViewById<CustomTextview>(R.id.textViewStartMyFreeTrial)
            .setOnClickListener { v ->
                val activity = activity as MainActivity
                activity.mixpanel!!.track(getString(R.string.home_no_sub_banner_click))
                AppUtil.performHapticFeedback(v, requireContext())
                if (listener != null) {
                    listener!!.redirectToPaywall()
                }
            }
    }

    /**
     * Refreshes only the banner; the lock icon and discomfort overlay are set once per view
     * creation.
     */
    override fun onResume() {
        super.onResume()
        handleLockUnlockHeaderChanges()
    }

    /**
     * Hands the content scroll view to BottomNavAnimationUtils and wires every view referenced by
     * the go-to-next-step group.
     */
    private fun handleScrollView() {
        val activity = activity as MainActivity?
        val bottomAnimationUtils = BottomNavAnimationUtils(activity!!)
        bottomAnimationUtils.handleScrollView(
            requireView().findViewById<NestedScrollView>(R.id.scrollViewContentContainer)
        )
        // The group and its referenced views are looked up in the activity's hierarchy, not in
        // this fragment's view.
        for (id in requireActivity().findViewById<Group>(R.id.groupGoToNextStep).referencedIds) requireActivity().findViewById<View>(id)
            .setOnClickListener { v ->
                AppUtil.pushInAnimation(v, requireActivity())
                bottomAnimationUtils.onGoToNextButton(requireView().findViewById(R.id.scrollViewContentContainer))
                // Waits 500 ms before scrolling to the bottom, and the inner post puts the scroll
                // after any pending layout so fullScroll sees the final content height.
                Handler().postDelayed({
                    requireView().findViewById<CustomScrollView>(R.id.scrollViewContentContainer)
                        .post {
                            requireView().findViewById<CustomScrollView>(R.id.scrollViewContentContainer)
                                .fullScroll(View.FOCUS_DOWN)
                        }
                }, 500)
            }

    }

    private fun handleFollowerGoBackButtonVisibility() {
        // Patients never see the "Return to current stage" button.
        // Others only see it when the shown stage or protocol type differs from their current one.
        if (getCurrentUser() != null && getCurrentUser()!!.userType!! == USER_TYPE.PATIENT.userType) {
            requireView().findViewById<MotionLayout>(R.id.motionLayoutHomeScreen)
                .transitionToStart()
            return
        }
        // The follower's current stage and protocol type are read from preferences and compared
        // with what this screen shows.
        val preferences = PreferenceHelper.defaultPrefs(context!!)
        val currentStageFollower = preferences.getString(PreferenceHelper.KEY_CURRENT_STAGE_FOLLOWER, "")
        val currentProtocolTypeFollower = preferences.getString(
            PreferenceHelper.KEY_CURRENT_PROTOCOL_TYPE_FOLLOWER,
            ""
        )
        val protocolType = preferences.getString(PreferenceHelper.KEY_PROTOCOL_TYPE, "")

        // The stage id must match this node's id exactly, while protocol types are compared
        // ignoring case; when both match, the layout stays at its start state and the return
        // button is never wired.
        if (currentStageFollower.equals(
                contentNode!!.id,
                ignoreCase = false
            ) && currentProtocolTypeFollower.equals(
                protocolType,
                ignoreCase = true
            )
        ) {
            requireView().findViewById<MotionLayout>(R.id.motionLayoutHomeScreen)
                .transitionToStart()
        } else {
            // The return button moves the layout back to its start state and, 700 ms later, asks
            // mListener to return to the current stage, giving the transition time to play first.
            requireView().findViewById<CustomButton>(R.id.buttonGoBackToCurrentStep)
                .setOnClickListener { v ->
                    AppUtil.pushInAnimation(
                        requireView().findViewById(R.id.buttonGoBackToCurrentStep),
                        requireContext()
                    )
                    requireView().findViewById<MotionLayout>(R.id.motionLayoutHomeScreen)
                        .transitionToStart()
                    requireView().findViewById<MotionLayout>(R.id.motionLayoutHomeScreen)
                        .postDelayed({ mListener!!.onReturnToCurrentStageFromFollower() }, 700)
                }
            // Reveals the return bar 700 ms after view creation; the safe view?. lookup makes this
            // a no-op if the view is destroyed before the delay ends.
            requireView().findViewById<MotionLayout>(R.id.motionLayoutHomeScreen)
                .postDelayed({
                    view?.findViewById<MotionLayout>(R.id.motionLayoutHomeScreen)
                        ?.transitionToEnd()
                }, 700)
        }
        // Each time a transition starts, the header is animated from its current height to that
        // height plus the return bar's height, for example 300 px plus 80 px grows to 380 px. It
        // runs over the transition time minus 10 ms, with 700 ms assumed if motionLayout is null.
        requireView().findViewById<MotionLayout>(R.id.motionLayoutHomeScreen)
            .setTransitionListener(object : MotionLayout.TransitionListener {
                override fun onTransitionStarted(
                    motionLayout: MotionLayout?,
                    startId: Int,
                    endId: Int
                ) {
                    val backToCurrentStageAnimator =
                        ValueAnimator.ofInt(
                            requireView().findViewById<View>(R.id.layoutContentHeader).height,
                            requireView().findViewById<View>(R.id.layoutContentHeader).height + requireView()
                                .findViewById<ConstraintLayout>(R.id.linearLayoutGoBackToCurrentStep).height
                        )
                    backToCurrentStageAnimator.duration =
                        (motionLayout?.transitionTimeMs ?: 700L) - 10
                    // Each frame writes the animated value into the header's ConstraintLayout
                    // params; reassigning layoutParams is what triggers the relayout.
                    backToCurrentStageAnimator.addUpdateListener {
                        val value = it.animatedValue as Int
                        val layoutContentHeader =
                            requireView().findViewById<View>(R.id.layoutContentHeader)
                        val params =
                            layoutContentHeader.layoutParams as ConstraintLayout.LayoutParams
                        params.height = value
                        layoutContentHeader.layoutParams = params
                    }
                    backToCurrentStageAnimator.start()
                }

                override fun onTransitionChange(
                    motionLayout: MotionLayout?,
                    startId: Int,
                    endId: Int,
                    progress: Float
                ) {
                }

                override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {}
                override fun onTransitionTrigger(
                    motionLayout: MotionLayout?, triggerId: Int, positive: Boolean,
                    progress: Float
                ) {
                }
            })

    }

    /**
     * Writes the user's profile properties to the mixpanel tracker: name, subscription details,
     * phone or email, device language, stage, the English header title and the shown day count.
     * Each subscription branch also mirrors the type through AppUtil.setUserProperty.
     */
    private fun mixpanelTrigger() {

        //mixpanel profiling data
        val locale: Locale
        // From Android N the configuration holds a locale list, whose first entry is the primary
        // locale; older versions expose a single locale field.
        locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context!!
                .resources.configuration.locales[0]
        } else {
            context!!.resources.configuration.locale
        }
        val pin = prefs!!.getString(PreferenceHelper.KEY_PIN_CODE, "")
        val langauge = locale.language
        val stage = prefs!!.getString(PreferenceHelper.KEY_STAGE, "")
        val activity = activity as MainActivity?
        activity!!.mixpanel!!.people.set(
            resources.getString(R.string.track_name),
            PreferenceHelper.getUser(context!!).name
        )
        try {
            // The subscription type picks one branch: clinic-code users also get the clinic name
            // and activation PIN with an empty duration, paid users get a duration, no-sub users
            // only the type, and unsubscribed users an unsubscribed duration.
            if (getCurrentUser()!!.subscriptionType!! == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_CLINIC_CODE.userType) {
                activity.mixpanel!!
                    .people.set(
                        resources.getString(R.string.track_clinic),
                        getCurrentUser()!!.clinicName
                    )
                activity.mixpanel!!.people.set(
                    resources
                        .getString(R.string.paywall_subscription_type),
                    SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_CLINIC_CODE.userType
                )
                activity.mixpanel!!.people.set(
                    resources
                        .getString(R.string.paywall_subscription_duration), ""
                )
                Log.i("ClinicStatus " + getCurrentUser()!!.clinicName)
                activity.mixpanel!!.people
                    .set(
                        resources.getString(R.string.track_activation_code), pin
                    )

                AppUtil.setUserProperty(requireContext(), resources.getString(R.string.subscription_type_ga), SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_CLINIC_CODE.userType)
            } else if (getCurrentUser()!!.subscriptionType!! == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID.userType) {
                // The purchase type is mapped to a duration label, for example MONTHLY gives the
                // one-month string; an unknown type gives an empty string.
                val purchaseType = PreferenceHelper.getPurchaseType(context!!)
                val isTrialPeriod = PreferenceHelper.getIsTrialPeriod(context!!)

                activity.mixpanel!!.people.set(
                    resources
                        .getString(R.string.paywall_subscription_type),
                    SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID.userType
                )
                activity.mixpanel!!.people.set(
                    resources
                        .getString(R.string.paywall_subscription_duration),
                    if (purchaseType == PURCHASE_TYPE.ONE_TIME.purchaseType) {
                        resources
                            .getString(R.string.one_time_text)
                    } else if (purchaseType == PURCHASE_TYPE.MONTHLY.purchaseType) {
                        resources
                            .getString(R.string.paywall_subscription_type_one_month)
                    } else if (purchaseType == PURCHASE_TYPE.QUARTERLY.purchaseType) {
                        resources
                            .getString(R.string.paywall_subscription_type_three_months)
                    } else if (purchaseType == PURCHASE_TYPE.YEARLY.purchaseType) {
                        resources
                            .getString(R.string.paywall_subscription_type_one_year)
                    } else {
                        ""
                    }
                )

                AppUtil.setUserProperty(requireContext(), resources.getString(R.string.subscription_type_ga), SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID.userType)

            } else if (getCurrentUser()!!.subscriptionType!! == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_NOSUB.userType) {

                activity.mixpanel!!.people
                    .set(
                        resources
                            .getString(R.string.paywall_subscription_type),
                        SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_NOSUB.userType
                    )

                AppUtil.setUserProperty(requireContext(), resources.getString(R.string.subscription_type_ga), SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_NOSUB.userType)
            } else if (getCurrentUser()!!.subscriptionType!! == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED.userType) {

                activity.mixpanel!!.people
                    .set(
                        resources
                            .getString(R.string.paywall_subscription_type),
                        SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED.userType
                    )
                activity.mixpanel!!.people
                    .set(
                        resources
                            .getString(R.string.paywall_subscription_duration),
                        resources.getString(R.string.paywall_subscription_type_unsubbed)
                    )
                AppUtil.setUserProperty(requireContext(), resources.getString(R.string.subscription_type_ga), SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED.userType)

            }
        } catch (e: KotlinNullPointerException) {
            e.printStackTrace()
        }

        activity.mixpanel!!.people.set(
            resources.getString(R.string.track_phone_number),
            PreferenceHelper.getUser(context!!).phone
        )
        // Email is sent only when the stored phone is null or empty, so a profile carries the
        // phone or, failing that, the email.
        if (PreferenceHelper.getUser(context!!).phone.isNullOrEmpty()) {
            activity.mixpanel!!.people.set(
                resources.getString(R.string.track_email),
                PreferenceHelper.getUser(context!!).email
            )
        }
        activity.mixpanel!!.people
            .set(resources.getString(R.string.track_device_language), langauge)
        activity.mixpanel!!.people.set(resources.getString(R.string.track_stage), stage)
        activity.mixpanel!!.people.set(
            resources.getString(R.string.track_current_progress),
            AppUtil.getEnLocale(
                contentHeader!!.title
            )
        )
        // The day count is taken from the text view, so this must run after onViewCreated has set
        // it.
        activity.mixpanel!!.people.set(
            resources.getString(R.string.track_days),
            requireView().findViewById<CustomTextview>(R.id.textViewDaysPassed).text
        )
    }

    /**
     * Returns the first stored User, or null when none exists; each call opens and closes its own
     * default Realm instance.
     */
    private fun getCurrentUser(): User? {
        val realm = Realm.getDefaultInstance()
        val user = realm.where(User::class.java).findFirst()
        realm.close()
        return user
    }

    /**
     * Clears the container and inflates one list_stages item per stage. The first item gets the
     * left curve and the last the right curve. Only the item at index currentStage - 1 shows its
     * localized label and is filled dark purple, for example stage 2 of 4 highlights index 1. A
     * middle item gets a plain colour that replaces its drawable, while the end items keep their
     * curve and get a tint. A stage of 0 highlights nothing.
     */
    private fun stageBar(stages: ArrayList<HashMap<String, String>>, currentStage: Int) {
        val linearLayoutStageContainer = requireView().findViewById<LinearLayout>(
            R.id.linearLayoutStageContainer
        )
        linearLayoutStageContainer.removeAllViews()
        val size = stages.size
        // An empty stage list leaves the container empty.
        if (size > 0) {
            for (i in 0 until size) {
                val inflater = requireActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE
                ) as LayoutInflater?
                val view = inflater!!.inflate(R.layout.list_stages, linearLayoutStageContainer, false)
                val textViewStageLabel = view.findViewById<TextView>(R.id.textViewStageLabel)
                val stageIndicator = view.findViewById<View>(R.id.stageIndicator)
                if (i == 0) {
                    // Set the first item as left curve
                    stageIndicator.setBackgroundResource(R.drawable.stage_left_curve)
                } else if (i == stages.size - 1) {
                    stageIndicator.setBackgroundResource(R.drawable.stage_right_curve)
                }
                if (i == currentStage - 1) {
                    val stageName = stages[i]
                    textViewStageLabel.text = AppUtil.getLocale(context, stageName)
                    textViewStageLabel.visibility = View.VISIBLE
                    if (i == 0) {
                        // Set the first item as left curve
                        stageIndicator.setBackgroundResource(R.drawable.stage_left_curve)
                        stageIndicator.backgroundTintList =
                            ContextCompat.getColorStateList(
                                requireContext(),
                                R.color.color_purple_dark
                            )
                    } else if (i == stages.size - 1) {
                        // Set the last item as right curve
                        stageIndicator.setBackgroundResource(R.drawable.stage_right_curve)
                        stageIndicator.backgroundTintList =
                            ContextCompat.getColorStateList(
                                requireContext(),
                                R.color.color_purple_dark
                            )
                    } else {
                        stageIndicator.setBackgroundColor(resources.getColor(R.color.color_purple_dark))
                    }
                } else {
                    textViewStageLabel.visibility = View.GONE
                }
                linearLayoutStageContainer.addView(view)
            }
        }
    }

    /**
     * Notifies the host first, then animates a float from 0 to the percent over 500 ms. Each frame
     * pushes the percent, the upper-cased stage header and the stage number into the progress
     * view.
     */
    private fun progressAnimation(currentStage: Int, daysPassedInPercent: Double) {

        try {
            listener?.onProgressChanged()
            val anim: ValueAnimator = ValueAnimator.ofFloat(0.0f, daysPassedInPercent.toFloat())
            anim.duration = 500

            // The NullPointerException catch drops frames that arrive after the view is destroyed,
            // where view!! throws, so the animation cannot crash the app.
            anim.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation ->
                var animProgress: Float = 0f
                try {
                    animProgress = animation.getAnimatedValue() as Float
                    view!!.findViewById<CustomProgressView>(R.id.crpv)
                        .percent = (animProgress)
                    view!!.findViewById<CustomProgressView>(R.id.crpv)
                        .headerText = (getString(R.string.stage).toUpperCase())
                    view!!.findViewById<CustomProgressView>(R.id.crpv)
                        .footerText = (currentStage)
                } catch (e: NullPointerException) {
                }
            });
            anim.start()

        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

    }

    /**
     * Numbers the text blocks from 1 in design order and localizes their label and description.
     * The adapter also gets the English header title and forwards its two learn-more callbacks to
     * the host.
     */
    private fun loadModuleDetails() {

        val textBlockItems = ArrayList<TextBlock>()
        var i = 0
        for (textBlocks in contentDesign!!.text_blocks) {
            val contentTextBlocks: ContentTextBlock = textBlocks
            i++
            val title = AppUtil.getLocale(context, contentTextBlocks.label)
            val description =
                AppUtil.getLocale(context, contentTextBlocks.description)
            val textBlock =
                TextBlock(i, title, description)
            textBlockItems.add(textBlock)
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerViewTextBlock).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewTextBlock).adapter =
            TextBlockAdapter(
                requireContext(),
                textBlockItems,
                AppUtil.getEnLocale(contentDesign!!.header!!.title)!!,
                object : TextBlockAdapter.TextBlockAdapterInteraction {
                    override fun onLearnMoreFromKeepInMind() {
                        listener?.onLearnMoreClickFromKeepInMind()
                    }

                    override fun onLearnMoreFromWhatToExpect() {
                        listener?.onLearnMoreClickFromWhatToExpect()
                    }

                }
            )
    }

    /**
     * A null discomfort list leaves the section untouched, and an empty one hides the group on a
     * white background. Otherwise the list is bound with this fragment as the click callback. It
     * runs again from viewChange on each read-more toggle, which replaces the adapter and
     * listeners and, for users without a subscription, schedules another one-shot blur.
     */
    private fun loadDiscomfort() {

        val commonDiscomforts = contentDesign!!.common_discomforts
        if (commonDiscomforts != null) {
            try {
                if (commonDiscomforts.isEmpty()) {
                    // No common discomforts: hide the section.
                    requireView().findViewById<Group>(R.id.groupCommonDiscomfort).visibility =
                        View.GONE
                    requireView().findViewById<CurveBackground>(R.id.aboutContentContainer)
                        .setBackgroundColor((ContextCompat.getColor(requireContext(), R.color.color_white)))
                } else {
                    // Common discomforts present: show the section.
                    requireView().findViewById<CurveBackground>(R.id.aboutContentContainer)
                        .setBackgroundDrawable((resources.getDrawable(R.drawable.bg_content)))
                    requireView().findViewById<Group>(R.id.groupCommonDiscomfort).visibility =
                        View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewCommonDiscomfort).layoutManager =
                        LinearLayoutManager(context)
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewCommonDiscomfort)
                        .hasFixedSize()
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewCommonDiscomfort).adapter =
                        DiscomfortAdapter(requireContext(), commonDiscomforts, true, this)
                    // Only clinic-code and paid users fire the all-discomforts event, but every
                    // user is taken to DiscomfortListActivity with this node's id.
                    requireView().findViewById<CustomTextview>(R.id.allTheDiscomfort)
                        .setOnClickListener { v ->
                            val subscriptionType = getCurrentUser()?.subscriptionType!!
                            if (subscriptionType == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_CLINIC_CODE.userType
                                || subscriptionType == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID.userType)   {
                                val activity = activity as MainActivity
                                activity.mixpanel!!
                                    .track(resources.getString(R.string.all_discomforts_click_event))

                            }
                            val intent =
                                Intent(context, DiscomfortListActivity::class.java)
                            intent.putExtra(ARG_DISCOMFORTS_ACTIVITY, contentId)
                            context!!.startActivity(intent)
                        }

                    // For users without a subscription, the real list is covered by an overlay and
                    // a blurred copy of it.
                    if (UserServices.showNoSubLayout(requireContext())) {
                        requireView().findViewById<ConstraintLayout>(R.id.layoutNoSubCommonDiscomfortOverlay).visibility = View.VISIBLE
                        requireView().findViewById<ConstraintLayout>(R.id.recyclerViewCommonDiscomfortContainer)
                            .viewTreeObserver
                            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    requireView().findViewById<ConstraintLayout>(R.id.recyclerViewCommonDiscomfortContainer)
                                        .viewTreeObserver
                                        .removeOnGlobalLayoutListener(this)
                                    requireView().findViewById<ConstraintLayout>(R.id.recyclerViewCommonDiscomfortContainer).visibility = View.INVISIBLE
                                    Blurry.with(requireContext())
                                        .async()
                                        .sampling(4)
                                        .radius(10)
                                        .capture(requireView().findViewById(R.id.recyclerViewCommonDiscomfortContainer))
                                        .into(requireView().findViewById(R.id.imageViewBlurOverlay))
                                }
                            })
                        requireView().findViewById<CustomTextview>(R.id.textViewStartMyFreeTrialNoSubPromo)
                            .setOnClickListener { v ->
                                AppUtil.pushInAnimation(v, requireContext())
                                // Only no-sub and unsubscribed users fire the what-is-this event,
                                // before every tap is sent to the paywall.
                                val subscriptionType = getCurrentUser()?.subscriptionType!!
                                if (subscriptionType == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_NOSUB.userType
                                    || subscriptionType == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED.userType) {
                                    val activity = activity as MainActivity
                                    activity.mixpanel!!
                                        .track(resources.getString(R.string.what_is_this_click_event))

                                }
                                if (listener != null) {
                                    listener!!.redirectToPaywall()
                                }
                            }
                    }
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sets the localized highlight label, then adds one text view per point. Points that are empty
     * after trimming characters at or below a space are skipped. The container is not cleared
     * first, and this method is called once per view creation.
     */
    private fun loadHighLightDetails() {
        highlightPoints = ArrayList()
        requireView().findViewById<CustomTextview>(R.id.textViewHighlightLabel).text = AppUtil.getLocale(
            context, contentHighlight!!.label
        )
        // Each point is cast to a HashMap of strings so AppUtil.getLocale can pick the string for
        // the current locale; a point of another type throws ClassCastException.
        for (highlightMessage in contentHighlight!!.points) {
            val contentHighlight: HashMap<String, String> =
                highlightMessage as HashMap<String, String>
            val titleStr = AppUtil.getLocale(context, contentHighlight)
            highlightPoints!!.add(titleStr)
        }

        val mSpan = Span()
        for (temp in highlightPoints!!) {
            val finalString: String = temp.trim { it <= ' ' }
            if (finalString.length != 0) {
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.setMargins(10, 10, 10, 10)
                val mStrSpanned = SpannableString(finalString)
                // One Span instance is applied across the whole text of every point.
                mStrSpanned.setSpan(mSpan, 0, finalString.length, 0)
                val lp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                lp.setMargins(50, 50, 50, 50)
                val myTextView = CustomTextview(requireView().context)
                myTextView.setLineSpacing(12f, 1f)
                myTextView.setTextColor(requireView().context.resources.getColor(R.color.color_theme_text_white))
                myTextView.text = mStrSpanned
                myTextView.textSize = AppUtil.dp2px(8f).toFloat()
                myTextView.layoutParams = layoutParams
                val linearLayoutStageContainer = requireView().findViewById<LinearLayout>(
                    R.id.layoutHighlightBullet
                )
                linearLayoutStageContainer.addView(myTextView)
            }
        }
    }

    /**
     * Animates the description between the two measured heights in the direction given by
     * moveToDown, then rebuilds the discomfort section.
     */
    private fun viewChange(collapsedHeight: Int, expandedHeight: Int, moveToDown: Boolean) {
        AnimationUtils.expandCollapseHeight(
            requireView().findViewById(R.id.textViewCycleDescription),
            collapsedHeight,
            expandedHeight,
            moveToDown
        )
        loadDiscomfort()
    }

    /**
     * Reacts to each notificationReceived emission, ignoring its value. The badge is updated only
     * when preferences report a new forum message, using the stored count.
     */
    private fun getNotificationCountData() {
        MellatroFirebaseMessagingService.notificationReceived
            .observe(viewLifecycleOwner) { aBoolean ->
                if (PreferenceHelper.hasNewForumMessage(
                        requireActivity()
                    )
                ) {
                    val notificationSize = PreferenceHelper.forumNotificationCount(
                        requireActivity()
                    )
                    val forumNotificationButton =
                        requireView().findViewById<ForumNotificationButton>(R.id.imageButtonHomeNotification)
                    forumNotificationButton.notificationSize(notificationSize)
                }
            }
    }

    /**
     * Implemented by the host activity. onProgressChanged fires when the progress animation
     * starts, and the other methods fire when the matching control is tapped.
     */
    interface OnFragmentInteractionListener {
        fun onLearnMoreClickFromKeepInMind()
        fun onLearnMoreClickFromWhatToExpect()
        fun onSettingsTap()
        fun onMyTreatmentTap()
        fun onNotificationButtonTap()
        fun onProgressChanged()
        fun redirectToPaywall()
    }

    /**
     * MAX_LINES is the collapsed line limit of the cycle description. newInstance takes no
     * arguments because the content comes from Realm in onCreate.
     */
    companion object {
        private const val MAX_LINES = 5
        private const val ARG_DISCOMFORT_DETAIL_ACTIVITY = "common_discomforts"
        @JvmStatic
        fun newInstance(): DiscontinueTreatmentFragment {
            return DiscontinueTreatmentFragment()
        }
    }
}
