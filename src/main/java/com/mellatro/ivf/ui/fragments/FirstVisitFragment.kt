/*
 * Shows the first-visit home screen. It takes the FIRST_VISIT protocol content from the local
 * Realm store, or from a remote call when none is cached, and parses it with Gson into a
 * ContentNode. From that it fills the header image, stage bar, progress ring, day counter,
 * collapsible description, highlights, text blocks and footer. Every navigation tap is handed to
 * the host through OnFragmentInteractionListener. onViewCreated fixes the call order: lock and
 * banner layouts, notification observer, content load, scroll wiring, then writing the
 * user-journey record. loadData must run only after contentNode and contentDesign are set. It ends
 * with mixpanelTrigger, which relies on the prefs field that loadData assigns first.
 */
package com.mellatro.ivf.ui.fragments

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.adapter.TextBlockAdapter
import com.mellatro.ivf.ui.api.IvfRemoteDataService
import com.mellatro.ivf.ui.forum.views.ForumNotificationButton
import com.mellatro.ivf.ui.model.ContentDesign
import com.mellatro.ivf.ui.model.ContentHighlight
import com.mellatro.ivf.ui.model.Node
import com.mellatro.ivf.ui.model.ProtocolStorage
import com.mellatro.ivf.ui.model.TextBlock
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.model.UserJourneyModel
import com.mellatro.ivf.ui.model.ViewDefinition
import com.mellatro.ivf.ui.questionaire.questionmodel.ContentNode
import com.mellatro.ivf.ui.repository.UserRepository
import com.mellatro.ivf.ui.utils.AnimationUtils
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.MellatroFirebaseMessagingService
import com.mellatro.ivf.ui.utils.BottomNavAnimationUtils
import com.mellatro.ivf.ui.utils.FeatureName
import com.mellatro.ivf.ui.utils.JsonNodeViewEngine
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.NodeDeserializer
import com.mellatro.ivf.ui.utils.PROTOCOL_TYPE
import com.mellatro.ivf.ui.utils.PURCHASE_TYPE
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_CLINIC_CODE
import com.mellatro.ivf.ui.utils.SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_NOSUB
import com.mellatro.ivf.ui.utils.SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID
import com.mellatro.ivf.ui.utils.SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED
import com.mellatro.ivf.ui.utils.Span
import com.mellatro.ivf.ui.utils.UserServices
import com.mellatro.ivf.ui.view.CustomImageButton
import com.mellatro.ivf.ui.view.CustomProgressView
import com.mellatro.ivf.ui.view.CustomScrollView
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.viewmodel.ProtocolsViewModel
import com.google.gson.GsonBuilder
import com.makeramen.roundedimageview.RoundedImageView
import io.realm.Realm
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import org.joda.time.DateTime
import org.json.JSONObject
import kotlin.text.equals

/**
 * The host activity must be MainActivity, because its mixpanel instance is reached through casts
 * of activity and context throughout. It should also implement OnFragmentInteractionListener so
 * that mListener gets assigned.
 */
class FirstVisitFragment : Fragment() {
    /**
     * Set from the first element of the parsed content, but only when that element is a
     * ContentNode. Otherwise it keeps its earlier value, which is null on the first load, and the
     * following contentNode!! throws.
     */
    var contentNode: ContentNode? = null
    private var contentDesign: ContentDesign? = null
    private var contentHighlight: ContentHighlight? = null
    private var highlightPoints: MutableList<String>? = null
    /**
     * The collapsed line limit for the cycle description. The load-more toggle also compares the
     * description's lineCount against it to decide whether to expand or collapse.
     */
    private val MAX_LINES = 5
    /**
     * Assigned in loadData. mixpanelTrigger dereferences it with !!, so it is valid only because
     * mixpanelTrigger is called at the end of loadData.
     */
    private var prefs: SharedPreferences? = null
    private var contentId: String? = null
    /**
     * Read from preferences in onViewCreated, defaulting to an empty string. It is passed with !!
     * to onFirstVisitFragment when the footer is tapped.
     */
    var firstVisitJourneyId: String? = ""

    /**
     * Assigned only when the attaching context implements the interface. Any handler that uses it
     * before that assignment throws UninitializedPropertyAccessException.
     */
    lateinit var mListener: OnFragmentInteractionListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            mListener = context
        }
    }

    /**
     * Sends the home_view event to the activity's mixpanel each time the view is created, then
     * inflates the layout without attaching it; the fragment manager attaches the returned view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as MainActivity).mixpanel.track(resources.getString(R.string.home_view))
        return inflater.inflate(R.layout.fragment_first_visit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These two run before any content is loaded, so the lock layout and the unlock banner
        // depend only on UserServices.showNoSubLayout.
        handleLockIconVisibility()
        handleLockUnlockHeaderChanges()
        // Subscribes the badge to new-message events before content loads, so a notification that
        // arrives during the network fetch still updates the badge.
        getNotificationCountData()
        // If a KotlinNullPointerException escapes the first attempt, the load runs once more
        // outside any try. A second failure is then not caught here, and the go-back motion reset
        // is skipped.
        try {
            loadFirstVisitContent()
            handleFollowerGoBackButtonVisibility()
        } catch (e: KotlinNullPointerException) {
            loadFirstVisitContent()
        }
        // The go-back control is made visible whether or not content has loaded. Its click handler
        // is attached later in loadData.
        view?.findViewById<ConstraintLayout>(R.id.layoutGoBackToPreviousStep)!!.visibility =
            View.VISIBLE
        handleScrollView()
        // This local prefs shadows the field of the same name, so it does not satisfy the field's
        // use in mixpanelTrigger.
        val prefs = PreferenceHelper.defaultPrefs(requireActivity())
        firstVisitJourneyId = PreferenceHelper.get(prefs, PreferenceHelper.KEY_IVF_USER_JOURNEY_ID, "")
        // Runs right away, even when content is still being fetched from the network, so the
        // journey record does not wait for the content.
        this.storeUserJourneyInDatabase(firstVisitJourneyId)
    }

    /**
     * Switches between the bean image and the no-subscription "about this step" layout. The two
     * views are always set to opposite visibility.
     */
    private fun handleLockIconVisibility() {
        val showLayout = UserServices.showNoSubLayout(requireContext())
        if (showLayout) {
            view?.findViewById<ImageView>(R.id.imageViewBeanHome)!!.visibility = View.GONE
            view?.findViewById<View>(R.id.layoutNoSubAboutThisStep)!!.visibility = View.VISIBLE
            // The learn-more button sits inside the no-sub layout and is wired only when that
            // layout is shown. It passes the IvfJourney feature name to the host.
            view?.findViewById<View>(R.id.layoutNoSubAboutThisStep)!!
                .findViewById<CustomTextview>(R.id.buttonNoSubLearnMore).setOnClickListener {
                    AppUtil.pushInAnimation(it, requireContext())
                    mListener.onStartMyFreeTrialClick(FeatureName.IvfJourney.featureName)
                }
        } else {
            view?.findViewById<ImageView>(R.id.imageViewBeanHome)!!.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.layoutNoSubAboutThisStep)!!.visibility = View.GONE
        }
    }

    /**
     * Lets the bottom-navigation helper react to scrolling of the fragment's container, then
     * rewires the activity's go-to-next views to scroll this fragment.
     */
    private fun handleScrollView() {
        val bottomNavAnimation = BottomNavAnimationUtils(requireActivity() as MainActivity)
        bottomNavAnimation.handleScrollView(view?.findViewById<NestedScrollView>(R.id.scrollViewFirstVisitContainer)!!)
        val goToNextStepLayout =
            requireActivity().findViewById<Group>(R.id.groupGoToNextStep)
        // The listener is set on the views of a Group found in the activity, not the fragment.
        // Each call to this method replaces the click handler on those shared views.
        for (id in goToNextStepLayout.referencedIds) requireActivity().findViewById<View>(id).setOnClickListener {
            // The handler looks up the scroll container again on each tap, through the fragment's
            // view. A tap after the view is destroyed fails at the !!.
            AppUtil.pushInAnimation(it, requireActivity())
            bottomNavAnimation.onGoToNextButton(view?.findViewById<NestedScrollView>(R.id.scrollViewFirstVisitContainer)!!)
            // The full scroll is delayed by 500 ms and then posted again, so it runs after the
            // go-to-next layout change has settled. A view destroyed within that delay skips the
            // scroll.
            Handler().postDelayed({
                view?.findViewById<CustomScrollView>(R.id.scrollViewFirstVisitContainer)?.post {
                    view?.findViewById<CustomScrollView>(R.id.scrollViewFirstVisitContainer)
                        ?.fullScroll(View.FOCUS_DOWN)
                }
            }, 500)
        }
    }

    /**
     * Refreshes the unlock banner and its click handler each time the fragment resumes, so it
     * follows the current subscription state.
     */
    override fun onResume() {
        super.onResume()
        handleLockUnlockHeaderChanges()
    }

    private fun handleLockUnlockHeaderChanges() {
        // show the unlock header only when the no-subscription layout applies
        view?.findViewById<ConstraintLayout>(R.id.layoutUnlockMellatro)!!.visibility =
            if (UserServices.showNoSubLayout(requireContext())) View.VISIBLE else View.GONE
        // Tapping start-free-trial tracks the banner click, gives haptic feedback, and asks the
        // host to open the paywall.
        view?.findViewById<CustomTextview>(R.id.textViewStartMyFreeTrial)!!.setOnClickListener {
            (activity as MainActivity).mixpanel.track(getString(R.string.home_no_sub_banner_click))
            AppUtil.performHapticFeedback(it, requireContext())
            mListener.redirectToPaywall()
        }
    }

    /**
     * Two paths fill contentNode and then call loadData: a synchronous Realm read when content is
     * cached, or an observed network request otherwise.
     */
    private fun loadFirstVisitContent() {
        val realm = Realm.getDefaultInstance()
        // Takes the first ProtocolStorage whose type field equals FIRST_VISIT. When there is none,
        // control falls to the network branch.
        val storageState = realm.where(ProtocolStorage::class.java).equalTo(
            "type",
            "FIRST_VISIT"
        ).findFirst()
        realm.close()
        if (storageState != null) {
            // Closes any loading dialog left from an earlier fetch before the cached content is
            // shown.
            AppUtil.closeLoadingDialog(requireActivity())
            val ivfProtocols = storageState
            val jsonObject = ivfProtocols.content
            // NodeDeserializer is registered for Node so that Gson can build the concrete node
            // subtypes inside ViewDefinition.data. Dates are parsed with a numeric zone offset.
            val gson =
                GsonBuilder().registerTypeAdapter(Node::class.java, NodeDeserializer()).setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create()
            val list = gson.fromJson(jsonObject, ViewDefinition::class.java).data
            // Only the first node is used. An empty data list throws IndexOutOfBoundsException
            // here.
            val base = list[0]
            if (base is ContentNode) {
                contentNode = base
            }
            contentDesign = contentNode!!.design
            contentId = contentNode!!.id
            loadData()
        } else {

            // The view model is built directly with a new repository and API service on each call,
            // rather than obtained from a provider.
            val protocolsViewModel = ProtocolsViewModel(UserRepository(
                IvfRemoteDataService().apiService
            ))
            // getProtocols may return null. The safe call then observes nothing, and no content or
            // error is shown.
            val protocolsEvent =
                protocolsViewModel.getProtocols(PROTOCOL_TYPE.FIRST_VISIT)
             // Bound to viewLifecycleOwner, so updates stop once the fragment's view is destroyed.
             protocolsEvent?.observe(viewLifecycleOwner, Observer { response ->
                if (response.isLoading) {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.response_please_wait),
                        Toast.LENGTH_LONG
                    ).show()
                    AppUtil.showLoadingDialog(requireActivity())
                } else if (response.isSuccess) {
                    AppUtil.closeLoadingDialog(requireActivity())
                    // Success expects serverResponseProtocolStorage to be non-null, then parses it
                    // the same way as the cached path.
                    val ivfProtocols = response.serverResponseProtocolStorage!!
                    val jsonObject = ivfProtocols.content
                    val gson =
                        GsonBuilder().registerTypeAdapter(Node::class.java, NodeDeserializer()).setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create()
                    val list = gson.fromJson(jsonObject, ViewDefinition::class.java).data
                    val base = list[0]
                    if (base is ContentNode) {
                        contentNode = base
                    }
                    contentDesign = contentNode!!.design
                    contentId = contentNode!!.id
                    loadData()
                } else {
                    // On failure, the dialog is closed and the error's string form is shown in a
                    // toast. contentNode stays unset and loadData is not called.
                    AppUtil.closeLoadingDialog(requireActivity())
                    Toast.makeText(
                        requireContext(),
                        response.error.toString(),
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
        }
    }

    @SuppressLint("ResourceType")
    private fun loadData() {
        // All step-view tracking sits in this try. Any NullPointerException, including one from !!
        // on a missing title or step, only skips tracking.
        try {
            val stateName: String = AppUtil.getEnLocale(contentDesign!!.header.title)!!
            // the tracked event name is the step number followed by the English step title
            val stateNumber = contentNode!!.step!!
            // For example, step 2 with English title "Stimulation" gives "2 Stimulation", which is
            // formatted into the home_cb_view string.
            val appendedTrackerString = "$stateNumber $stateName"
            val events = resources.getString(R.string.home_cb_view, appendedTrackerString)
            (requireActivity() as MainActivity).mixpanel.track(events)
            (getActivity() as MainActivity).mixpanel.track(
                getString(R.string.home_view),
                JSONObject().put(
                    getString(R.string.cb_step_event_property_name),
                    AppUtil.getEnLocale(contentDesign!!.header.title)!!
                )
            )

        } catch (ex: NullPointerException) {
        }
        // Sets the field that mixpanelTrigger reads later. The current stage is then cleared and
        // protocol selection is reset each time first-visit data loads.
        prefs = PreferenceHelper.defaultPrefs(requireContext())
        PreferenceHelper.set(prefs!!, PreferenceHelper.KEY_CURRENT_STAGE, "")
        PreferenceHelper.set(prefs!!, PreferenceHelper.KEY_PROTOCOL_SELECTED, false)
        // The highlight block is optional. The cycle description text and the highlight bullets
        // are filled only when it is present.
        contentHighlight = contentDesign!!.highlight
        if (contentHighlight != null) {
            view?.findViewById<CustomTextview>(R.id.textViewCycleDescription)!!.text = AppUtil.getLocale(context, contentDesign!!.about_the_cycle)
            loadHighLightDetails()
        }
        val contentHeader = contentDesign!!.header
        val date = contentHeader.circular_progress_bar.start_date

        // getIdentifier looks up a drawable by the name in header.image. The fallback ivf_stage_1
        // is used only when a NullPointerException is raised inside this block.
        try {
            var id: Int = resources.getIdentifier(
                contentHeader.image, "drawable",
                requireActivity().packageName
            )
            view?.findViewById<RoundedImageView>(R.id.circularImageViewContent)!!
                .setImageResource(id)
        } catch (nfe: NullPointerException) {
            view?.findViewById<RoundedImageView>(R.id.circularImageViewContent)!!
                .setImageResource(R.drawable.ivf_stage_1)
        }
        // The day counter comes from the stored user's created timestamp. It is parsed without a
        // zone, so the device's default time zone applies.
        val userData = PreferenceHelper.getUser(requireContext())
        val dateString = userData.created
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

        var days: Long = 0
        try {
            val mDate = sdf.parse(dateString)
            // One is added to the passed days, so a value of 0 from getPassedDays shows as 1. A
            // negative result shows "-".
            days = AppUtil.getPassedDays(mDate) + 1
            view?.findViewById<CustomTextview>(R.id.textViewDaysPassed)!!.text =
                if (days >= 0) days.toString() else "-"
        } catch (e: ParseException) {
            val date = Date()
            days = AppUtil.getPassedDays(date) + 1

            view?.findViewById<CustomTextview>(R.id.textViewDaysPassed)!!.text =
                if (days >= 0) days.toString() else "-"
        }
        val layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL, false
        )
        val stages = contentHeader.stage_bar.stages
        // Shows the header's progress value as text, separate from the ring's percent.
        view?.findViewById<CustomTextview>(R.id.textViewTimePassed)!!.text =
            contentHeader.progress.toString()
        // The ring is fixed at stage 1 of this step. Its percent is 1 divided by the stage count,
        // times 100. For example, 4 stages give 25.0, animated from 0.
        progressAnimation(1, 1.0 / stages.size * 100.0)
        // The stage bar likewise highlights only the first stage, matching the fixed stage label
        // set next.
        stageBar(stages, 1)
        view?.findViewById<CustomTextview>(R.id.textViewCurrentStage)!!.text = 1.toString()
        Log.i("Get stage", 1.toString())
        view?.findViewById<CustomTextview>(R.id.textViewContentTitle)!!.text =
            AppUtil.getLocale(context, contentHeader.title)
        // The common-discomfort group is hidden here and again in viewChange.
        view?.findViewById<Group>(R.id.groupCommonDiscomfort)!!.visibility = View.GONE

        // Single-element arrays let the posted runnables store the measured heights, which the
        // load-more click handler reads later. Until both posts have run, they hold 0.
        var initialHeight = IntArray(1)
        var finalHeight = IntArray(1)
        view?.findViewById<CustomTextview>(R.id.textViewCycleDescription)?.post(Runnable {
             // The first post measures the full height before maxLines is applied, with 400dp in
             // pixels as the fallback if the view is gone.
             initialHeight[0] = view?.findViewById<CustomTextview>(R.id.textViewCycleDescription)?.height ?: AppUtil.dp2px(400F)
            view?.findViewById<CustomTextview>(R.id.textViewCycleDescription)?.maxLines = MAX_LINES
            // The inner post runs after the relayout caused by the maxLines change, so it measures
            // the collapsed height, with a 200dp fallback.
            view?.findViewById<CustomTextview>(R.id.textViewCycleDescription)?.post {
                finalHeight[0] = view?.findViewById<CustomTextview>(R.id.textViewCycleDescription)?.height ?: AppUtil.dp2px(200F)
            }
        })

        view?.findViewById<CustomTextview>(R.id.textViewLoadMore)!!.setOnClickListener(View.OnClickListener {
            //First view change hide and expand, this will be toggle
            (context as MainActivity).mixpanel.track(
                "CB.AboutThisPeriod.Read more (CLICK)",
                JSONObject().put(
                    "CB Step",
                    AppUtil.getEnLocale(contentDesign!!.header.title)!!
                )
            )
            AppUtil.performHapticFeedback(view?.findViewById<CustomTextview>(R.id.textViewLoadMore)!!, requireContext())
            val textViewCycleDescription = view?.findViewById<CustomTextview>(R.id.textViewCycleDescription)
            // A line count at or below MAX_LINES is treated as collapsed. The tap then expands to
            // unlimited lines, shows the up arrow, and animates from the collapsed height to the
            // full height.
            if (textViewCycleDescription?.lineCount!! <= MAX_LINES) {
                view?.findViewById<CustomTextview>(R.id.textViewCycleDescription)!!.maxLines =
                    Int.MAX_VALUE
                view?.findViewById<CustomTextview>(R.id.textViewLoadMore)!!.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_keyboard_arrow_up_white_24dp,
                    0
                )
                viewChange(finalHeight[0], initialHeight[0], true)
            } else {
                // Collapsing restores the 5-line limit, scrolls the block layout back to the top,
                // and shows the down arrow before animating back.
                view?.findViewById<CustomTextview>(R.id.textViewCycleDescription)!!.maxLines = MAX_LINES
                view?.findViewById<ScrollView>(R.id.scrollViewBlockLayout)!!.scrollTo(0, 0)
                view?.findViewById<CustomTextview>(R.id.textViewLoadMore)!!.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_keyboard_arrow_down_white_24dp,
                    0
                )
                viewChange(finalHeight[0], initialHeight[0], false)
            }
        })
        loadTextBlockDetail()
        val footer = contentDesign!!.footer
        view?.findViewById<CustomTextview>(R.id.buttonText)!!.text =
            AppUtil.getLocale(context, footer.label)
        // The footer tap tracks the proceed click with the English step title, passes the stored
        // journey id to the host, and then forces the bottom navigation to show.
        view?.findViewById<RelativeLayout>(R.id.layoutFooterContainer)!!.setOnClickListener {
            (context as MainActivity).mixpanel.track(
                "CB.Proceed button (CLICK)",
                JSONObject().put("CB Step", AppUtil.getEnLocale(contentDesign!!.header.title)!!)
            )
            AppUtil.performHapticFeedback(view?.findViewById<RelativeLayout>(R.id.layoutFooterContainer)!!, requireContext())
            mListener.onFirstVisitFragment(firstVisitJourneyId!!)
            BottomNavAnimationUtils(requireActivity() as MainActivity).manuallyShowBottomNav()
        }

        view?.findViewById<CustomImageButton>(R.id.imageViewHomeSettings)!!.setOnClickListener { view ->
            AppUtil.pushInAnimation(view, requireContext())
            mListener.onSettingsTap()
        }

        view?.findViewById<CustomTextview>(R.id.imageButtonMyTreatment)!!.setOnClickListener {
            AppUtil.pushInAnimation2(it, it.context)
            mListener?.onMyTreatmentTap()
        }

        // A notification tap sets the stored forum notification count to 0 before notifying the
        // host, then clears the badge on the button.
        this.getView()?.findViewById<ForumNotificationButton>(R.id.imageButtonHomeNotification)!!
            .setOnInteractionListeners(object :
            ForumNotificationButton.KitchenNotificationButtonInteraction {
            override fun onClick() {
                PreferenceHelper.forumNotificationCount(
                    this@FirstVisitFragment.requireActivity(),
                    0
                )
                mListener.onNotificationButtonTap()
                this@FirstVisitFragment.view?.findViewById<ForumNotificationButton>(R.id.imageButtonHomeNotification)!!
                    .notificationSize(0)
            }
        })

        //for animation component
        view?.findViewById<ConstraintLayout>(R.id.layoutGoBackToPreviousStep)!!
            .setOnClickListener {
                AppUtil.performHapticFeedback(it, requireContext())
                // A three-way toggle on the stats motion layout. From the start state it opens to
                // the end with a close icon and dark-purple tint. From the end state it returns to
                // the start with the go-back icon and twilight tint.
                val motionLayout = view?.findViewById<MotionLayout>(R.id.motionLayoutHomeStats)!!
                val currState = motionLayout.getCurrentState()
                if (currState == motionLayout.getStartState()) {
                    view?.findViewById<MotionLayout>(R.id.motionLayoutHomeStats)!!.transitionToEnd()
                    view?.findViewById<ImageView>(R.id.imageViewGoBackToPreviousStep2)!!
                        .setImageResource(R.drawable.ic_close_white)
                    view?.findViewById<ConstraintLayout>(R.id.layoutGoBackToPreviousStep)!!.backgroundTintList =
                        ContextCompat.getColorStateList(
                            requireContext(),
                            R.color.color_purple_dark
                        )
                } else if (currState == motionLayout.getEndState()) {
                    view?.findViewById<MotionLayout>(R.id.motionLayoutHomeStats)!!.transitionToStart()
                    view?.findViewById<ImageView>(R.id.imageViewGoBackToPreviousStep2)!!
                        .setImageResource(R.drawable.ic_go_back_to_previous_step)
                    view?.findViewById<ConstraintLayout>(R.id.layoutGoBackToPreviousStep)!!.backgroundTintList =
                        ContextCompat.getColorStateList(
                            requireContext(),
                            R.color.colorTwilight
                        )
                } else {
                    // Any other state, such as mid-transition, is treated like the start state and
                    // opens the panel.
                    view?.findViewById<MotionLayout>(R.id.motionLayoutHomeStats)!!.transitionToEnd()
                    view?.findViewById<ImageView>(R.id.imageViewGoBackToPreviousStep2)!!
                        .setImageResource(R.drawable.ic_close_white)
                    view?.findViewById<ConstraintLayout>(R.id.layoutGoBackToPreviousStep)!!.backgroundTintList =
                        ContextCompat.getColorStateList(
                            requireContext(),
                            R.color.color_purple_dark
                        )
                }
            }
        //go to previous step
        view?.findViewById<CustomTextview>(R.id.textViewGoBackToPreviousStep)!!
            .setOnClickListener {
                (context as MainActivity).mixpanel.track(
                    getString(R.string.home_go_back_to_previous_step_click),
                    JSONObject().put(
                        getString(R.string.home_go_back_to_previous_step_click_event_property_key),
                        AppUtil.getEnLocale(contentDesign!!.header.title)!!
                    )
                )
                AppUtil.performHapticFeedback(it, requireContext())
                AppUtil.pushInAnimation(it, requireContext())
                // The host handles the step change. This fragment only tracks the tap and plays
                // the feedback.
                mListener.onGoToPreviousState()
            }
        // Called last, because it reads the prefs field and the day-counter text that were set
        // above in this method.
        mixpanelTrigger()
    }

    /**
     * Animates the description between the two heights measured in loadData, with expand choosing
     * the direction. It also keeps the common-discomfort group hidden after each toggle.
     */
    private fun viewChange(collapseHeight: Int, expandHeight: Int, expand: Boolean) {
        AnimationUtils.expandCollapseHeight(
            view?.findViewById<View>(R.id.textViewCycleDescription)!!,
            collapseHeight,
            expandHeight,
            expand
        )
        view?.findViewById<Group>(R.id.groupCommonDiscomfort)!!.visibility = View.GONE
    }

    /**
     * Notifies the host each time it is called. It then animates the ring's percent from 0 to
     * stagePercent over 1000 ms, writing the stage header and footer number on every frame.
     */
    fun progressAnimation(currentStage: Int, stagePercent: Double) {
        mListener.onLoadFirstVisit()
        val animator = ValueAnimator.ofFloat(0f, stagePercent.toFloat())
        animator.duration = 1000
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            // Errors inside a frame update, such as the view being gone after destruction, are
            // printed and do not stop the animator.
            try {
                val customProgressView = view?.findViewById<CustomProgressView>(R.id.crpv)!!
                customProgressView.percent = value
                customProgressView.headerText = resources.getString(R.string.stage)
                customProgressView.footerText = currentStage
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        animator.start()
    }

    /**
     * Rebuilds the stage bar from scratch on each call by clearing the container first. With an
     * empty list the loop body never runs, so the bar stays empty.
     */
    private fun stageBar(stages: ArrayList<HashMap<String, String>>, currentStage: Int) {
        val linearLayout = requireView().findViewById<ViewGroup>(R.id.linearLayoutStageContainer)
        linearLayout.removeAllViews()
        var i = 0
        if (i < stages.size) {
            do {
                val index = i + 1
                Log.i("I $i , Current stage $currentStage")
                val inflater =
                    requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val listItem = inflater.inflate(R.layout.list_stages, linearLayout, false)
                val stageTitle = listItem.findViewById<TextView>(R.id.textViewStageLabel)
                val stageIndicator = listItem.findViewById<View>(R.id.stageIndicator)
                // The first item gets the left-curved background and the last gets the
                // right-curved one. With a single stage, only the left curve applies.
                if (i == 0) stageIndicator.setBackgroundResource(R.drawable.stage_left_curve)
                else if (i == stages.size - 1) stageIndicator.setBackgroundResource(R.drawable.stage_right_curve)
                // currentStage is 1-based. Only that item shows its localized label and the
                // dark-purple fill. For example, with 3 stages and currentStage 1, item 0 is
                // highlighted and the rest hide their labels.
                if (i == currentStage - 1) {
                    Log.i("I is equal to Current stage $i,$currentStage")
                    val label = stages[i]
                    stageTitle.text = AppUtil.getLocale(context, label)
                    stageTitle.visibility = View.VISIBLE
                    if (i == 0) {
                        stageIndicator.setBackgroundResource(R.drawable.stage_left_curve)
                        stageIndicator.backgroundTintList = ContextCompat.getColorStateList(
                            requireContext(),
                            R.color.color_purple_dark
                        )
                    } else if (i == stages.size - 1) {
                        stageIndicator.setBackgroundResource(R.drawable.stage_right_curve)
                        stageIndicator.backgroundTintList = ContextCompat.getColorStateList(
                            requireContext(),
                            R.color.color_purple_dark
                        )
                    } else stageIndicator.setBackgroundColor(resources.getColor(R.color.color_purple_dark))
                } else {
                    stageTitle.visibility = View.GONE
                }
                linearLayout.addView(listItem)
                i = index
            } while (i < stages.size)
        }
    }

    /**
     * Builds one TextBlock for each design text block, with 1-based ids in list order, localizing
     * label and description. It then shows them in a vertical RecyclerView.
     */
    private fun loadTextBlockDetail() {

        val textBlockDetails: ArrayList<TextBlock> = ArrayList()
        var id = 0
        for (details in contentDesign!!.text_blocks) {
            id++
            val label = AppUtil.getLocale(context, details.label)
            val description = AppUtil.getLocale(context, details.description)
            val detail =
                TextBlock(id, label, description)
            textBlockDetails.add(detail)

        }
        view?.findViewById<RecyclerView>(R.id.recyclerViewTextBlock)!!.layoutManager =
            LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.recyclerViewTextBlock)!!.hasFixedSize()

        // The adapter receives the English header title. Its two learn-more callbacks are
        // forwarded unchanged to the host.
        val textBlockAdapter =
            TextBlockAdapter(
                this.requireContext(),
                textBlockDetails,
                AppUtil.getEnLocale(contentDesign!!.header.title)!!,
                object: TextBlockAdapter.TextBlockAdapterInteraction{
                    override fun onLearnMoreFromWhatToExpect() {
                        mListener.onLearnMoreClickFromWhatToExpect()
                    }

                    override fun onLearnMoreFromKeepInMind() {
                        mListener.onLearnMoreClickFromKeepInMind()
                    }
                })
        view?.findViewById<RecyclerView>(R.id.recyclerViewTextBlock)!!.adapter = textBlockAdapter
    }

    /**
     * Localizes the highlight label and points, then adds one text view per non-blank point to the
     * bullet layout.
     */
    private fun loadHighLightDetails() {
        highlightPoints = ArrayList()
        view?.findViewById<CustomTextview>(R.id.textViewHighlightLabel)!!.text =
            AppUtil.getLocale(context, contentHighlight!!.label)
        Log.i("about $contentHighlight!!.label")
        for (objects in contentHighlight!!.points) {
            highlightPoints!!.add(AppUtil.getLocale(context, objects))
        }
        val span = Span()
        for (s in highlightPoints!!) {
            // Trims every character at or below a space from both ends. Points that are empty
            // after trimming get no view.
            val trimmed = s.trim { it <= ' ' }
            if (!trimmed.isEmpty()) {
                val params =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                // Margins are raw pixel values: 10 on the left, top and right, and 20 at the
                // bottom.
                params.setMargins(10, 10, 10, 20)
                val sp = SpannableString(trimmed)
                // The same Span instance is applied across the whole text of each point.
                sp.setSpan(span, 0, trimmed.length, 0)
                val myText = CustomTextview(requireView().context)
                myText.setLineSpacing(12f, 1f)
                myText.setTextColor(requireView().context.resources.getColor(R.color.color_theme_text_white))
                myText.text = sp
                myText.textSize = AppUtil.dp2px(8f).toFloat()
                myText.layoutParams = params
                view?.findViewById<LinearLayout>(R.id.layoutHighlightBullet)!!
                    .addView(myText)
            }
        }
    }

    /**
     * Replaces the content container with a JsonNodeEntryPointFragment in the child fragment
     * manager. The transaction goes on the back stack, so Back returns to this screen.
     */
    fun loadViewsFromJson(listener: JsonNodeViewEngine.OnNodeInteractionListener) {

        //replace view with JsonNodeEntryPointFragment
        val fragment = JsonNodeEntryPointFragment.newInstance()
        fragment.setListener(listener)
        childFragmentManager.beginTransaction()
            .replace(R.id.relativeLayoutContainer, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Pushes user properties to mixpanel people: the name, subscription details by type, contact,
     * device language, stage, current step and days. Subscription details also go to
     * AppUtil.setUserProperty.
     */
    private fun mixpanelTrigger() {
        // From API level N the first locale of the list is used. Older versions read the single
        // deprecated locale field.
        val locale =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) requireContext().resources.configuration.locales[0]
            else requireContext().resources.configuration.locale
        val pinCode: String? = PreferenceHelper.get(prefs!!, PreferenceHelper.KEY_PIN_CODE, "")
        val deviceLanguage = locale.language
        val stage: String? = PreferenceHelper.get(prefs!!, PreferenceHelper.KEY_STAGE, "")
        (activity as MainActivity?)!!.mixpanel.people.set(
            resources.getString(R.string.track_name),
            PreferenceHelper.getUser(requireContext()).name
        )
        // A null user or null subscriptionType throws at the !! and is caught here. That skips
        // only the subscription properties, and the contact and progress properties below are
        // still set.
        try {
            // Clinic-code users get the clinic name, their type, an empty duration and the stored
            // activation pin code.
            if (getCurrentUser()?.subscriptionType!! == SUBSCRIPTION_USER_TYPE_CLINIC_CODE.userType) {
                (activity as MainActivity?)!!.mixpanel.people.set(
                    resources.getString(R.string.track_clinic),
                    getCurrentUser()!!.clinicName
                )
                (activity as MainActivity?)!!.mixpanel.people.set(
                    resources.getString(R.string.paywall_subscription_type),
                    SUBSCRIPTION_USER_TYPE_CLINIC_CODE.userType
                )
                (activity as MainActivity?)!!.mixpanel.people.set(
                    resources.getString(R.string.paywall_subscription_duration), ""
                )
                Log.i("ClinicStatuss ${getCurrentUser()!!.clinicName}")

                Log.i("ClinicStatuss $pinCode")
                (activity as MainActivity?)!!.mixpanel.people.set(
                    resources.getString(R.string.track_activation_code),
                    pinCode
                )
                AppUtil.setUserProperty(
                    requireContext(), resources.getString(R.string.subscription_type_ga),
                    SUBSCRIPTION_USER_TYPE_CLINIC_CODE.userType
                )
            } else {
                // For paid users, the duration label comes from the stored purchase type:
                // one-time, monthly, quarterly or yearly. Any other value sends an empty string.
                if (getCurrentUser()?.subscriptionType!! == SUBSCRIPTION_USER_TYPE_PAID.userType) {
                    val purchaseType = PreferenceHelper.getPurchaseType(requireContext())
                    val isTrialPeriod = PreferenceHelper.getIsTrialPeriod(requireContext())
                    (activity as MainActivity).mixpanel.people.set(
                        resources.getString(R.string.paywall_subscription_type),
                        SUBSCRIPTION_USER_TYPE_PAID.userType
                    )
                    (activity as MainActivity).mixpanel.people.set(
                        resources.getString(R.string.paywall_subscription_duration),
                        if (purchaseType == PURCHASE_TYPE.ONE_TIME.purchaseType) resources.getString(
                            R.string.one_time_text
                        )
                        else if (purchaseType == PURCHASE_TYPE.MONTHLY.purchaseType) resources.getString(
                            R.string.paywall_subscription_type_one_month
                        ) else if (purchaseType == PURCHASE_TYPE.QUARTERLY.purchaseType) resources.getString(
                            R.string.paywall_subscription_type_three_months
                        ) else if (purchaseType == PURCHASE_TYPE.YEARLY.purchaseType) {
                            resources.getString(R.string.paywall_subscription_type_one_year)
                        } else ""
                    )
                    AppUtil.setUserProperty(
                        requireContext(), resources.getString(R.string.subscription_type_ga),
                        SUBSCRIPTION_USER_TYPE_PAID.userType
                    )
                } else if (getCurrentUser()?.subscriptionType!! == SUBSCRIPTION_USER_TYPE_NOSUB.userType) {
                    (activity as MainActivity?)!!.mixpanel.people.set(
                        resources.getString(R.string.paywall_subscription_type),
                        SUBSCRIPTION_USER_TYPE_NOSUB.userType
                    )
                    AppUtil.setUserProperty(
                        requireContext(), resources.getString(R.string.subscription_type_ga),
                        SUBSCRIPTION_USER_TYPE_NOSUB.userType
                    )
                } else if (getCurrentUser()?.subscriptionType!! == SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED.userType) {
                    (activity as MainActivity?)!!.mixpanel.people.set(
                        resources.getString(R.string.paywall_subscription_type),
                        SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED.userType
                    )
                    (activity as MainActivity?)!!.mixpanel.people.set(
                        resources.getString(R.string.paywall_subscription_duration),
                        resources.getString(R.string.paywall_subscription_type_unsubbed)
                    )
                    AppUtil.setUserProperty(
                        requireContext(), resources.getString(R.string.subscription_type_ga),
                        SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED.userType
                    )
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        (activity as MainActivity?)!!.mixpanel.people.set(
            resources.getString(R.string.track_phone_number),
            PreferenceHelper.getUser(requireContext()).phone
        )
        // Email is sent only when the stored phone number is null or empty.
        if (PreferenceHelper.getUser(requireContext()).phone.isNullOrEmpty())
            (activity as MainActivity?)!!.mixpanel.people.set(
                resources.getString(R.string.track_email),
                PreferenceHelper.getUser(requireContext()).email
            )
        (activity as MainActivity?)!!.mixpanel.people.set(
            resources.getString(R.string.track_device_language),
            deviceLanguage
        )
        (activity as MainActivity?)!!.mixpanel.people.set(
            resources.getString(R.string.track_stage),
            stage
        )
        (activity as MainActivity?)!!.mixpanel.people.set(
            resources.getString(R.string.track_current_progress),
            AppUtil.getEnLocale(contentDesign!!.header.title)
        )
        (activity as MainActivity?)!!.mixpanel.people.set(
            resources.getString(R.string.track_days),
            view?.findViewById<CustomTextview>(R.id.textViewDaysPassed)!!.text
        )
    }

    ///realm objects ===================================================
    private fun getCurrentUser(): User? {
        // Returns the first User in the default Realm. When Realm holds none, it falls back to the
        // user stored in preferences.
        val realm = Realm.getDefaultInstance()
        val user = realm.where(User::class.java).findFirst()
        realm.close()
        if (user != null) {
            return user
        }
        return PreferenceHelper.getUser(requireContext())
    }

    /**
     * Finds or creates the UserJourneyModel keyed by id inside one Realm transaction. It then
     * turns the record into a first-visit journey unless it already is one.
     */
    private fun storeUserJourneyInDatabase(id: String?) {
        val realm = Realm.getDefaultInstance()
        val prefs = PreferenceHelper.defaultPrefs(requireContext())
        var userJourney =
            realm.where(UserJourneyModel::class.java).equalTo("id", id)
                .findFirst()
        realm.beginTransaction()
        if (userJourney == null) {
            // A new record is created with id as its primary key. Its start date is the current
            // Joda DateTime in string form.
            userJourney = realm.createObject(UserJourneyModel::class.java, id)
            userJourney?.startDate = (DateTime.now().toString())
        }
        // A null protocolType compares as not equal, so both new records and records of another
        // protocol are reset. A record already marked first-visit in any letter case is left
        // unchanged.
        if (!userJourney?.protocolType.equals(PROTOCOL_TYPE.FIRST_VISIT.nameProtocol, true)) {
            userJourney?.jsonDesignVersion = ("")
            userJourney?.howItWorksDate = (userJourney?.startDate)
            userJourney?.protocolType = ("first_visit")
            userJourney?.stage = ("1")
            userJourney?.action = ("first_visit")
            // Clears the journey's items and sets stage 1. howItWorksDate is copied from the start
            // date.
            userJourney?.items?.clear()
            realm.copyToRealmOrUpdate(userJourney)
        }
        realm.commitTransaction()
        realm.close()
        Log.i("Check user journey $userJourney")
    }


    private fun handleFollowerGoBackButtonVisibility() {
        // Moves the home motion layout back to its start state when the view is first set up.
        view?.findViewById<MotionLayout>(R.id.motionLayoutHomeScreen)!!.transitionToStart()
    }

    /**
     * Observes the messaging service's shared notificationReceived LiveData for the view's
     * lifetime. The emitted value is ignored, and the badge updates only when preferences report a
     * new forum message.
     */
    private fun getNotificationCountData() {
        MellatroFirebaseMessagingService.notificationReceived.observe(
            viewLifecycleOwner,
            Observer { isNewMessageReceived ->
                if (PreferenceHelper.hasNewForumMessage(requireActivity())) {
                    val notificationCount =
                        PreferenceHelper.forumNotificationCount(requireActivity())
                    view?.findViewById<ForumNotificationButton>(R.id.imageButtonHomeNotification)!!
                        .notificationSize(notificationCount)
                }
            })
    }

    companion object {
        /**
         * Creates a new instance of this fragment.
         *
         * @return A new instance of FirstVisitFragment.
         */
        @JvmStatic
        fun newInstance(): FirstVisitFragment {
            // Takes no arguments. All content comes from Realm, the network and preferences once
            // the view is created.
            return FirstVisitFragment()
        }
    }

    /**
     * The host's contract. Each method is called from one tap or event on this screen, except
     * onLoadFirstVisit, which fires at the start of each progressAnimation call.
     */
    interface OnFragmentInteractionListener {
        fun onLearnMoreClickFromKeepInMind()
        fun onLearnMoreClickFromWhatToExpect()
        fun onLoadFirstVisit()
        fun onFirstVisitFragment(firstVisitJourneyId: String)
        fun onSettingsTap()
        fun onNotificationButtonTap()
        fun onMyTreatmentTap()
        fun onStartMyFreeTrialClick(featureName: String)
        fun redirectToPaywall()
        fun onGoToPreviousState()
    }
}
