/*
 * Shows the start screen for the protocol of type "OTHER". loadHowItWorks takes the stored
 * ProtocolStorage from Realm, or fetches it through ProtocolsViewModel when none is stored, then
 * parses its JSON content with Gson into a ViewDefinition and keeps the first node as contentNode.
 * loadData reads that node's design to fill the header image, progress ring, stage bar, day
 * counter, collapsible cycle description, highlight bullets and text block list. It also wires the
 * buttons to the host's OnFragmentInteractionListener and ends by pushing profile properties to
 * the activity's mixpanel tracker. The fields contentNode, contentDesign, contentHighlight and
 * prefs are set along this path and later dereferenced with !!, so loadData must run only after
 * contentNode and contentDesign are assigned. The host must implement the listener, which onAttach
 * checks, and must be a MainActivity, because its mixpanel field and bottom navigation helpers are
 * used throughout.
 */
package com.mellatro.ivf.ui.fragments

import android.animation.ValueAnimator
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
import com.mellatro.ivf.ui.utils.DateUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.NodeDeserializer
import com.mellatro.ivf.ui.utils.PROTOCOL_TYPE
import com.mellatro.ivf.ui.utils.PURCHASE_TYPE
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.SUBSCRIPTION_USER_TYPE
import com.mellatro.ivf.ui.utils.Span
import com.mellatro.ivf.ui.view.CustomImageButton
import com.mellatro.ivf.ui.view.CustomProgressView
import com.mellatro.ivf.ui.view.CustomScrollView
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.viewmodel.ProtocolsViewModel
import com.google.gson.GsonBuilder
import com.makeramen.roundedimageview.RoundedImageView
import io.realm.Realm
import org.joda.time.DateTime
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * All loading starts in onViewCreated. onResume only re-applies the header visibility.
 */
class HowItWorksFragment : Fragment() {
    /**
     * Holds the localized text of each highlight point. loadHighLightDetails replaces it with a
     * new empty list on every call before filling it, so earlier points do not carry over.
     */
    private var highlightPoints: MutableList<String>? = null

    /**
     * The number of lines the cycle description shows when collapsed. The load-more toggle also
     * uses it as its threshold for deciding which way to switch.
     */
    private val MAX_LINES = 5
    /**
     * Assigned in loadData. mixpanelTrigger reads it with !!, which works only because loadData
     * calls mixpanelTrigger after the assignment.
     */
    private var prefs: SharedPreferences? = null

    private var contentId: String? = null
    /**
     * Copied from contentDesign.highlight in loadData. When it is null, neither the highlight
     * bullets nor the cycle description text are filled from the design.
     */
    private var contentHighlight: ContentHighlight? = null
    /**
     * Set from contentNode.design just before loadData runs. loadData, loadTextBlockDetail and
     * mixpanelTrigger all dereference it with !!.
     */
    private var contentDesign: ContentDesign? = null

    /**
     * Assigned in onAttach. Reading it before the fragment is attached throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mListener : OnFragmentInteractionListener
    /**
     * Nothing in this class assigns it apart from its initializer. The footer tap passes its
     * current value unchanged to onHowItWorks, so an empty string is sent unless the value is set
     * from outside.
     */
    var firstVisitJourneyId = ""
    /**
     * Set only when the first parsed node is a ContentNode. Otherwise it keeps its earlier value,
     * which is null on a fresh fragment.
     */
    var contentNode: ContentNode? = null

    /**
     * Each callback is invoked from a click handler or from a loading step in this fragment, which
     * leaves the navigation itself to the host.
     */
    interface OnFragmentInteractionListener {
        fun onNotificationButtonTap()
        fun onHowItWorks(firstVisitJourneyId: String)
        fun onGoToPreviousState()
        fun onLearnMoreClickFromKeepInMind()
        fun onLearnMoreClickFromWhatToExpect()
        /**
         * Called at the start of every progressAnimation run, before the ring starts animating.
         */
        fun onLoadFirstVisit()
        fun onSettingsTap()
        fun onMyTreatmentTap()
    }

    /**
     * Fails fast: a host that does not implement the listener throws RuntimeException here, before
     * any view is created.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }



    /**
     * Two paths lead to loadData. The cached path reads the first ProtocolStorage of type "OTHER"
     * and runs synchronously. The network path observes the result of getProtocols with
     * viewLifecycleOwner, so the observer stops when the view is destroyed and loadData runs
     * later, on a success event.
     */
    private fun loadHowItWorks() {
        val realm = Realm.getDefaultInstance()

        var protocolJourney = realm.where(ProtocolStorage::class.java)
            .equalTo("type", "OTHER")
            .findFirst()?.let { realm.copyFromRealm(it) }
        // The Realm is closed before protocolJourney.content is read further down, so an unmanaged
        // copy of the stored object is kept.
        realm.close()

        // A stored journey needs no network call, so any loading dialog that may be showing is
        // closed first.
        if (protocolJourney != null) {
            AppUtil.closeLoadingDialog(requireActivity())
            // Node entries are built through NodeDeserializer, which is how data[0] can come back
            // as a ContentNode. Dates are parsed with a pattern that ends in a numeric zone
            // offset.
            val gson = GsonBuilder().registerTypeAdapter(
                Node::class.java,
                NodeDeserializer()
            ).setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create()
            val data: ViewDefinition = gson.fromJson(
                protocolJourney.content,
                ViewDefinition::class.java
            )
            // Only the first node is used. An empty data list throws IndexOutOfBoundsException
            // here.
            val node = data.data[0]
            // If the first node is not a ContentNode, contentNode keeps its earlier value. On
            // first load that value is null, so the !! below throws NullPointerException.
            if (node is ContentNode) {
                contentNode = node
            }
            contentDesign = contentNode!!.design
            contentId = contentNode!!.id
            loadData()
        } else {
            val otherProtocolViewModel = ProtocolsViewModel(
                UserRepository(
                    IvfRemoteDataService().apiService
                )
            )

            // A null resource means nothing is observed and no content loads.
            val resource = otherProtocolViewModel.getProtocols(PROTOCOL_TYPE.OTHER)
            // Each event has exactly one of three outcomes: still loading, success, or failure.
            resource?.observe(viewLifecycleOwner) { event ->
                if (event.isLoading) {
                    // While the request is in progress, a long toast and the blocking loading
                    // dialog are both shown.
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.response_please_wait),
                        Toast.LENGTH_LONG
                    ).show()
                    AppUtil.showLoadingDialog(requireActivity())
                } else if (event.isSuccess) {
                    // The dialog is closed both before and after loadData, so it is gone even
                    // though loadData itself never touches it.
                    AppUtil.closeLoadingDialog(requireActivity())
                    // Replaces the null from the cache lookup with the server copy. The !! below
                    // throws if the response carries none.
                    protocolJourney = event.serverResponseProtocolStorage
                    val gson = GsonBuilder().registerTypeAdapter(
                        Node::class.java,
                        NodeDeserializer()
                    ).setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create()
                    val data: ViewDefinition =
                        gson.fromJson(
                            protocolJourney!!.content,
                            ViewDefinition::class.java
                        )
                    val node = data.data[0]
                    if (node is ContentNode) {
                        contentNode = node
                        Log.i("HowItWorksTest", "Node: " + contentNode!!.id + "  Design: " + contentNode!!.design)
                    }
                    contentDesign = contentNode!!.design
                    contentId = contentNode!!.id
                    loadData()
                    AppUtil.closeLoadingDialog(requireActivity())
                } else {
                    // On failure the dialog is dismissed and the error's toString is shown as a
                    // toast. Nothing is retried.
                    AppUtil.closeLoadingDialog(requireActivity())
                    Toast.makeText(requireContext(), event.error.toString(), Toast.LENGTH_LONG)
                        .show()
                }
            }
        }
    }

    /**
     * Sends the home_view event every time the view is created, including when it is recreated.
     * The cast throws ClassCastException if the activity is not a MainActivity.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        (activity as MainActivity?)!!.mixpanel.track(resources.getString(R.string.home_view))

        return inflater.inflate(R.layout.fragment_first_visit, container, false)
    }

    /**
     * The order matters: header visibility first, then the notification observer (which needs
     * viewLifecycleOwner), then the content load, then hiding the go-back layout, then the scroll
     * wiring.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        handleLockIconVisibility()

        handleLockUnlockHeaderChanges()

        // Must run after the view exists, because it observes with viewLifecycleOwner.
        getNotificationCountData()
        // A NullPointerException thrown synchronously by the first attempt, for example on the
        // cached path, triggers exactly one more call. A second exception propagates.
        try {
            loadHowItWorks()
        } catch (npe: NullPointerException) {
            loadHowItWorks()
        }
        // The cached path has already run loadData at this point, so the go-back click handlers
        // exist, but their container starts hidden.
        requireView().findViewById<ConstraintLayout>(R.id.layoutGoBackToPreviousStep).visibility = View.GONE

        handleScrollView()


    }

    /**
     * Applied unconditionally: the bean image is always shown and the no-subscription section is
     * always hidden.
     */
    private fun handleLockIconVisibility() {
        requireView().findViewById<ImageView>(R.id.imageViewBeanHome).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.layoutNoSubAboutThisStep).visibility = View.GONE
    }

    /**
     * Hands the fragment's scroll container to BottomNavAnimationUtils, then attaches click
     * listeners to views that belong to the activity's layout rather than to the fragment's.
     */
    private fun handleScrollView() {
        val animationUtils = BottomNavAnimationUtils((requireActivity() as MainActivity))

        animationUtils.handleScrollView(requireView().findViewById<NestedScrollView>(
            R.id.scrollViewFirstVisitContainer
        ))

        // Each view id referenced by the activity's groupGoToNextStep group gets its own listener.
        // Running this again replaces the listeners that were set before.
        for (id in requireActivity().findViewById<Group>(R.id.groupGoToNextStep).referencedIds) requireActivity().findViewById<View>(id)
            .setOnClickListener { view ->
                AppUtil.pushInAnimation(
                    view, requireActivity()
                )
                // The animation helper is handled first; the delayed block below then scrolls the
                // container to the bottom.
                animationUtils.onGoToNextButton(requireView().findViewById<NestedScrollView>(
                    R.id.scrollViewFirstVisitContainer
                ))
                // After 500 ms the container is scrolled to the very bottom. The inner post waits
                // for layout so fullScroll sees the final height. Nothing happens if the view
                // is gone by the time this runs.
                Handler().postDelayed({

                    this@HowItWorksFragment.view?.findViewById<CustomScrollView>(R.id.scrollViewFirstVisitContainer)
                        ?.post {
                            this@HowItWorksFragment.view?.findViewById<CustomScrollView>(R.id.scrollViewFirstVisitContainer)
                                ?.fullScroll(
                                    View.FOCUS_DOWN
                                )
                        }
                }, 500)

            }
    }

    /**
     * Re-applied on every resume, so the unlock header stays hidden after the fragment returns
     * from another screen.
     */
    override fun onResume() {
        super.onResume()
        handleLockUnlockHeaderChanges()
    }


    /**
     * Hides the unlock layout unconditionally.
     */
    private fun handleLockUnlockHeaderChanges() {
        requireView().findViewById<ConstraintLayout>(R.id.layoutUnlockMellatro).visibility =
            View.GONE

    }


    /**
     * Fills every part of the screen from contentDesign and contentNode, registers all click
     * listeners, and finally sends profile properties. It is called once per successful load.
     */
    private fun loadData() {
        // The analytics event name is the step followed by the English header title. A
        // NullPointerException from a missing title or step is swallowed, so only this event is
        // skipped and loading continues.
        try {
            val contentTitle =
                AppUtil.getEnLocale(contentDesign!!.header.title)!!
            val eventName =
                contentNode!!.step!! + " " + contentTitle
            val event = resources.getString(R.string.home_cb_view, eventName)
            (requireActivity() as MainActivity?)!!.mixpanel.track(event)
        } catch (npe: NullPointerException) {
        }
        // Each load resets the stored current stage to an empty string and the protocol-selected
        // flag to false.
        prefs = PreferenceHelper.defaultPrefs(requireContext())
        PreferenceHelper.set(prefs!!, PreferenceHelper.KEY_CURRENT_STAGE, "")
        PreferenceHelper.set(
            prefs!!,
            PreferenceHelper.KEY_PROTOCOL_SELECTED,
            false
        )
        // The cycle description text is set only when a highlight exists. Without one, the text
        // view keeps whatever text its layout gives it.
        contentHighlight = contentDesign!!.highlight
        if (contentHighlight != null) {
            requireView().findViewById<CustomTextview>(R.id.textViewCycleDescription)
                .setText(
                    AppUtil.getLocale(
                        context,
                        contentDesign!!.about_the_cycle
                    )
                )
            loadHighLightDetails()
        }
        val contentHeader =
            contentDesign!!.header

        contentHeader.circular_progress_bar.start_date
        // The fallback image is used only when a NullPointerException is thrown. A name that
        // matches no drawable gives id 0 from getIdentifier, and setImageResource(0) then shows no
        // image.
        try {
            val imageId =
                resources.getIdentifier(
                    contentHeader.image,
                    "drawable",
                    requireActivity().packageName
                )
            requireView().findViewById<RoundedImageView>(R.id.circularImageViewContent)
                .setImageResource(imageId)
        } catch (npe: NullPointerException) {
            requireView().findViewById<RoundedImageView>(R.id.circularImageViewContent)
                .setImageResource(R.drawable.ivf_stage_1)
        }
        // The day counter is based on the user's stored creation timestamp.
        val user = PreferenceHelper.getUser(requireContext())
        val creationDate = user.created
        // The pattern has no zone part, so the timestamp is read in the device's default time
        // zone.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        try {
            val date: Date = format.parse(creationDate)!!
            val curr_date_in_long = date

            // Adding one makes the result of getPassedDays count from 1. For example, a result of
            // 4 shows "5"; a result of -1 shows "0"; a result of -3 gives -2, which shows "-".
            val passedDays =
                AppUtil.getPassedDays(curr_date_in_long) + 1
            requireView().findViewById<CustomTextview>(R.id.textViewDaysPassed)
                .setText(if (passedDays >= 0) passedDays.toString() else "-")
        } catch (e: ParseException) {
            // An unparseable creation date is replaced with the current moment, and the same +1
            // and "-" rules apply.
            val curr_date_in_long = Date()
            val passedDays =
                AppUtil.getPassedDays(curr_date_in_long) + 1
            requireView().findViewById<CustomTextview>(R.id.textViewDaysPassed)
                .setText(if (passedDays >= 0) passedDays.toString() else "-")
        }

        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        // Fixed at 1, so the ring, the stage label and the stage bar all point at the first stage.
        var currentStage = 1

        val stages: ArrayList<HashMap<String, String>> =
            contentHeader.stage_bar.stages

        // Shows header.progress through toString; a null value shows as "null".
        requireView().findViewById<CustomTextview>(R.id.textViewTimePassed)
            .setText(
                contentHeader.progress.toString()
            )

        // The ring fills one stage's share of 100. For example, 4 stages give 1.0 / 4 * 100 =
        // 25.0. With zero stages the Double division yields Infinity instead of throwing.
        progressAnimation(
            currentStage,
            1.0 / stages.size * 100
        )

        // Builds one bar item per stage and marks the item at index currentStage - 1.
        stageBar(stages, currentStage)
        requireView().findViewById<CustomTextview>(R.id.textViewCurrentStage)
            .setText(
                (currentStage).toString()
            )

        Log.i("Get stage", currentStage.toString())
        requireView().findViewById<CustomTextview>(R.id.textViewContentTitle)
            .setText(AppUtil.getLocale(context, contentHeader.title))
        requireView().findViewById<Group>(R.id.groupCommonDiscomfort).visibility =
            View.GONE
        // Both heights are filled inside posted runnables after layout. The load-more listener
        // reads them at tap time, so a tap before the layout pass passes 0 for both.
        var collapseHeight = 0
        var expandHeight = 0
        // Measure the full height first, then the height when limited to MAX_LINES
        if (requireView().findViewById<CustomTextview>(R.id.textViewCycleDescription) != null) {
            // The first post reads the unlimited height once layout is done. The line limit is
            // then applied and a second post reads the collapsed height. When the view is missing,
            // 400dp and 200dp converted to pixels are used instead.
            requireView().findViewById<CustomTextview>(R.id.textViewCycleDescription)
                .post {
                    expandHeight =
                        if (requireView().findViewById<CustomTextview>(R.id.textViewCycleDescription) != null) requireView().findViewById<CustomTextview>(
                            R.id.textViewCycleDescription
                        ).height else AppUtil.dp2px(400F)
                    requireView().findViewById<CustomTextview>(R.id.textViewCycleDescription)
                        ?.maxLines = MAX_LINES
                    if (requireView().findViewById<CustomTextview>(R.id.textViewCycleDescription) != null) {
                        requireView().findViewById<CustomTextview>(R.id.textViewCycleDescription)
                            .post {
                                collapseHeight =
                                    if (requireView().findViewById<CustomTextview>(R.id.textViewCycleDescription) != null) requireView().findViewById<CustomTextview>(
                                        R.id.textViewCycleDescription
                                    ).height else AppUtil.dp2px(200F)
                            }
                    }
                }
        }
        // Toggles between collapsed and expanded. Take a 9-line description: collapsed, it reports
        // 5 lines, which is <= MAX_LINES, so the tap expands it; expanded, it reports 9, so the
        // next tap collapses it. A description of 5 lines or fewer always takes the expand branch.
        requireView().findViewById<CustomTextview>(R.id.textViewLoadMore)
            .setOnClickListener {
                AppUtil.performHapticFeedback(
                    requireView().findViewById(R.id.textViewLoadMore),
                    requireContext()
                )
                if (requireView().findViewById<CustomTextview>(
                        R.id.textViewCycleDescription
                    )
                        .lineCount <= MAX_LINES
                ) {
                    // Int.MAX_VALUE removes the line limit, and the arrow flips to point up.
                    requireView().findViewById<CustomTextview>(R.id.textViewCycleDescription)
                        .maxLines = Int.MAX_VALUE
                    requireView().findViewById<CustomTextview>(R.id.textViewLoadMore)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            0, 0,
                            R.drawable.ic_keyboard_arrow_up_white_24dp,
                            0
                        )
                    viewChange(collapseHeight, expandHeight, true)
                } else {
                    requireView().findViewById<CustomTextview>(R.id.textViewCycleDescription)
                        .maxLines = MAX_LINES
                    // When collapsing, the block scroll view is moved back to the top so the
                    // shortened text is visible from its start.
                    requireView().findViewById<ScrollView>(R.id.scrollViewBlockLayout)
                        .scrollTo(0, 0)
                    requireView().findViewById<CustomTextview>(R.id.textViewLoadMore)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            0, 0,
                            R.drawable.ic_keyboard_arrow_down_white_24dp,
                            0
                        )
                    viewChange(collapseHeight, expandHeight, false)
                }
            }


        // Built from contentDesign.text_blocks. An English-title lookup that returns null throws
        // from inside this call.
        loadTextBlockDetail()
        val contentFooter =
            contentDesign!!.footer

        requireView().findViewById<CustomTextview>(R.id.buttonText)
            .setText(
                AppUtil.getLocale(
                    context,
                    contentFooter.label
                )
            )
        val footerContainer =
            requireView().findViewById<RelativeLayout>(R.id.layoutFooterContainer)
        // Tracks the proceed click with the current step, gives haptic feedback, hands control to
        // the host with firstVisitJourneyId, and then forces the bottom navigation to be visible.
        footerContainer.setOnClickListener { view: View? ->
            (context as MainActivity?)!!.mixpanel.track(
                "CB.Proceed button (CLICK)",
                JSONObject().put("CB Step", contentNode!!.step)
            )
            AppUtil.performHapticFeedback(
                requireView().findViewById(R.id.layoutFooterContainer),
                requireContext()
            )

            mListener.onHowItWorks(firstVisitJourneyId)

            BottomNavAnimationUtils(requireActivity() as MainActivity).manuallyShowBottomNav()

        }
        // Settings and My Treatment only run their press animation and then delegate to the host.
        requireView().findViewById<CustomImageButton>(R.id.imageViewHomeSettings)
            .setOnClickListener { view ->
                AppUtil.pushInAnimation(
                    view,
                    requireContext()
                )
                mListener.onSettingsTap()
            }

        requireView().findViewById<CustomTextview>(R.id.imageButtonMyTreatment)
            .setOnClickListener { view ->
                AppUtil.pushInAnimation2(view, view.context)
                mListener.onMyTreatmentTap()
            }
        // Toggles the stats MotionLayout between its start and end states and swaps the button
        // icon and tint to match.
        requireView().findViewById<ConstraintLayout>(R.id.layoutGoBackToPreviousStep)
            .setOnClickListener { view ->

                    AppUtil.performHapticFeedback(
                        view,
                        requireContext()
                    )

                    // Re-read on each tap. Any value other than the start or end state, such as
                    // while the layout is between states, is handled like the start state and
                    // moves to the end.
                    val currentState =
                        requireView().findViewById<MotionLayout>(R.id.motionLayoutHomeStats).currentState
                    if (currentState == requireView().findViewById<MotionLayout>(R.id.motionLayoutHomeStats).startState) {
                        // Transition to endState

                        requireView().findViewById<MotionLayout>(R.id.motionLayoutHomeStats).transitionToEnd()
                        requireView().findViewById<ImageView>(R.id.imageViewGoBackToPreviousStep2)
                            .setImageResource(R.drawable.ic_close_white)

                        requireView().findViewById<ConstraintLayout>(R.id.layoutGoBackToPreviousStep)
                            .backgroundTintList = ContextCompat.getColorStateList(
                            requireContext(), R.color.color_purple_dark
                        )
                    } else if (currentState == requireView().findViewById<MotionLayout>(R.id.motionLayoutHomeStats).endState) {
                        // Transition to startState
                        requireView().findViewById<MotionLayout>(R.id.motionLayoutHomeStats).transitionToStart()
                        requireView().findViewById<ImageView>(R.id.imageViewGoBackToPreviousStep2)
                            .setImageResource(R.drawable.ic_go_back_to_previous_step)
                        requireView().findViewById<ConstraintLayout>(R.id.layoutGoBackToPreviousStep)
                            .backgroundTintList = ContextCompat.getColorStateList(
                            requireContext(), R.color.colorTwilight
                        )
                    } else {
                        requireView().findViewById<MotionLayout>(R.id.motionLayoutHomeStats).transitionToEnd()
                        requireView().findViewById<ImageView>(R.id.imageViewGoBackToPreviousStep2)
                            .setImageResource(R.drawable.ic_close_white)
                        requireView().findViewById<ConstraintLayout>(R.id.layoutGoBackToPreviousStep)
                            .backgroundTintList = ContextCompat.getColorStateList(
                            requireContext(), R.color.color_purple_dark
                        )
                    }


            }

        // Gives haptic feedback and a press animation, then leaves the navigation to the host.
        requireView().findViewById<CustomTextview>(R.id.textViewGoBackToPreviousStep)
            .setOnClickListener { view ->
                    AppUtil.performHapticFeedback(
                        view,
                        requireContext()
                    )
                    AppUtil.pushInAnimation(view, requireContext())

                    //goBack to the previous stage

                mListener.onGoToPreviousState()

            }


        // The stored forum count is reset to 0 before the host is notified, and the badge is
        // cleared afterwards.
        requireView().findViewById<ForumNotificationButton>(R.id.imageButtonHomeNotification)
            .setOnInteractionListeners(object :
                ForumNotificationButton.KitchenNotificationButtonInteraction {
                override fun onClick() {
                    PreferenceHelper.forumNotificationCount(
                        requireActivity(), 0
                    )
                    mListener.onNotificationButtonTap()
                    requireView().findViewById<ForumNotificationButton>(R.id.imageButtonHomeNotification)
                        .notificationSize(0)
                }
            })

        // Runs last because it reads prefs and the textViewDaysPassed text, both of which are set
        // above.
        mixpanelTrigger()
    }

    /**
     * Numbers the blocks from 1 in design order, so three blocks become 1, 2 and 3, each with its
     * label and description localized.
     */
    private fun loadTextBlockDetail() {
        val textBlockContentList = ArrayList<TextBlock>()
        var count = 0
        for (textBlock in contentDesign!!.text_blocks) {
            count += 1
            val textBlock1 = TextBlock(
                count,
                AppUtil.getLocale(context, textBlock.label),
                AppUtil.getLocale(
                    context,
                    textBlock.description
                )
            )
            textBlockContentList.add(textBlock1)
        }
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewTextBlock).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerViewTextBlock).hasFixedSize()
        // The adapter also receives the English header title, taken with !!, so a null result
        // throws NullPointerException.
        val textBlockAdapter = TextBlockAdapter(
            requireContext(),
            textBlockContentList,

            AppUtil.getEnLocale(contentDesign!!.header.title)!!,
            object :
                TextBlockAdapter.TextBlockAdapterInteraction {
                override fun onLearnMoreFromKeepInMind() {
                mListener.onLearnMoreClickFromKeepInMind()
                }

                // Each adapter callback routes to its own host method.
                override fun onLearnMoreFromWhatToExpect() {
                    mListener.onLearnMoreClickFromWhatToExpect()
                }

            },
            true

        )
        requireView().findViewById<RecyclerView>(R.id.recyclerViewTextBlock).adapter = textBlockAdapter
    }

    /**
     * Adds one styled text view per non-blank point to layoutHighlightBullet. Existing children
     * are not removed, so each call appends to whatever is already there.
     */
    private fun loadHighLightDetails() {
        highlightPoints = ArrayList()
        requireView().findViewById<CustomTextview>(R.id.textViewHighlightLabel).text = AppUtil.getLocale(context, contentHighlight!!.label)
        Log.i("about " + contentHighlight + "!!.label")
        for (data in contentHighlight!!.points) {
            // Each point must be a HashMap; any other element type throws ClassCastException.
            data as HashMap<String, String>
            highlightPoints!!.add(AppUtil.getLocale(context, data))
        }
        val customTypeface = Span()
        // Each point is trimmed of leading and trailing characters with code <= 32, which covers
        // space and the ASCII control characters. For example, "  Rest\n" gives startIndex 2 and
        // endIndex 5, which is "Rest". An all-blank point ends with startIndex past endIndex,
        // which gives an empty string that is then skipped.
        for (key in highlightPoints!!) {
            // Trim leading and trailing whitespace and control characters
            var startIndex = 0
            var endIndex = key.length - 1
            var startTrimmed = false
            while (startIndex <= endIndex) {
                // Checks the start character until the first non-blank one is found, then switches
                // to walking back from the end.
                val startChar = key[if (!startTrimmed) startIndex else endIndex]
                val leadingWhitespace = startChar.code <= 32
                if (!startTrimmed) {
                    if (!leadingWhitespace) {
                        startTrimmed = true
                    } else {
                        startIndex++
                    }
                } else {
                    if (!leadingWhitespace) {
                        break
                    }
                    endIndex--
                }
            }
            val key = key.subSequence(startIndex, endIndex + 1).toString()
            if (key.isNotEmpty()) {
                // The margins are raw pixel values: 10 on the left, top and right, and 20 on the
                // bottom.
                val wrapContent = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                wrapContent.setMargins(10, 10, 10, 20)
                var s: SpannableString
                s = SpannableString(key)
                // The same Span instance is applied across the full length of every point's
                // string.
                s.setSpan(customTypeface, 0, key.length, 0)
                val textView =
                    CustomTextview(requireView().context)
                // Adds 12 pixels of extra spacing between lines without scaling the line height.
                textView.setLineSpacing(12f, 1f)
                textView.setTextColor(
                    requireView().context.resources.getColor(
                        R.color.color_theme_text_white
                    )
                )
                textView.text = s
                // The pixel count returned by dp2px is used as the text size, and the textSize
                // setter reads that number in scaled-pixel units.
                textView.textSize = AppUtil.dp2px(8F).toFloat()
                textView.layoutParams = wrapContent
                requireView().findViewById<LinearLayout>(R.id.layoutHighlightBullet).addView(textView)
            }
        }
    }

    /**
     * Writes profile properties to the mixpanel tracker: the name, the English title of the first
     * step, subscription details (in a try block that catches only NullPointerException), phone or
     * email, device language, stored stage, current progress, and the day count shown in
     * textViewDaysPassed.
     */
    private fun mixpanelTrigger() {
        // API 24 and newer read the first locale of the configuration's locale list; older
        // versions use the single locale field.
        val locale: Locale? =
            if (Build.VERSION.SDK_INT >= 24) {
                requireContext().resources.configuration.locales[0]
            } else {
                requireContext().resources.configuration.locale //Deprecated in API level 24.
            }
        // The stored PIN code is sent only as the activation code for clinic-code users.
        val pinCode = prefs!!.
            getString(
                PreferenceHelper.KEY_PIN_CODE,
                ""
            )
        // The language code only, for example "en".
        val langCode = locale!!.language
        // Reads KEY_STAGE, which is a different key from the KEY_CURRENT_STAGE cleared in
        // loadData. It falls back to an empty string.
        val stage = prefs!!.getString(PreferenceHelper.KEY_STAGE, "")
        // Stays empty unless the paid branch below matches a known purchase type.
        var durationType = ""

        (activity as MainActivity?)!!.mixpanel.people.set(
            resources.getString(R.string.track_name),
            PreferenceHelper.getUser(requireContext()).name
        )

        // A NullPointerException anywhere in this block stops the rest of its properties, but the
        // properties set after the block are still sent.
        try {
            (activity as MainActivity?)!!.mixpanel.people
                .set(
                    resources.getString(R.string.track_first_step),
                    AppUtil.getEnLocale(
                        contentDesign!!.header.title
                    )
                )
            // Each comparison below calls getCurrentUser again, which opens and closes the default
            // Realm every time.
            val currentUser = getCurrentUser()
            // Clinic-code users get the clinic name, the subscription type, an empty duration and
            // the PIN code as the activation code.
            if (currentUser?.subscriptionType == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_CLINIC_CODE.userType) {
                (activity as MainActivity?)!!.mixpanel.people.set(
                    resources.getString(R.string.track_clinic),
                    getCurrentUser()!!.clinicName
                )
                (activity as MainActivity?)!!.mixpanel.people.set(
                    resources.getString(R.string.paywall_subscription_type),
                    SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_CLINIC_CODE.userType
                )
                (activity as MainActivity?)!!.mixpanel.people.set(
                    resources.getString(R.string.paywall_subscription_duration),
                    ""
                )


                Log.i("ClinicStatuss " + getCurrentUser()!!.clinicName)

                (activity as MainActivity?)!!.mixpanel.people.set(
                    resources.getString(R.string.track_activation_code),
                    pinCode
                )
                AppUtil.setUserProperty(
                    requireContext(), resources.getString(R.string.subscription_type_ga),
                    SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_CLINIC_CODE.userType
                )

            } else if (getCurrentUser()?.subscriptionType ==
                SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID.userType
            ) {

                // The purchase type selects the duration label. A value matching none of the four
                // types sends an empty duration.
                val purchaseType = PreferenceHelper.getPurchaseType(requireContext())

                PreferenceHelper.getIsTrialPeriod(requireContext())

                (activity as MainActivity?)!!.mixpanel.people.set(
                    resources.getString(R.string.paywall_subscription_type),
                    SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID.userType
                )
                if (purchaseType == PURCHASE_TYPE.ONE_TIME.purchaseType) {
                    durationType = resources.getString(R.string.one_time_text)
                } else if (purchaseType == PURCHASE_TYPE.MONTHLY.purchaseType) {
                    durationType =
                        resources.getString(R.string.paywall_subscription_type_one_month)
                } else if (purchaseType == PURCHASE_TYPE.QUARTERLY.purchaseType) {
                    durationType =
                        resources.getString(R.string.paywall_subscription_type_three_months)
                } else if (purchaseType == PURCHASE_TYPE.YEARLY.purchaseType) {
                    durationType =
                        resources.getString(R.string.paywall_subscription_type_one_year)
                }

                (activity as MainActivity?)!!.mixpanel.people.
                    set(
                    resources.getString(R.string.paywall_subscription_duration),
                    durationType
                )
                AppUtil.setUserProperty(
                    requireContext(), resources.getString(R.string.subscription_type_ga),
                    SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID.userType
                )

            } else if (getCurrentUser()?.subscriptionType ==
                SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_NOSUB.userType
            ) {
                (activity as MainActivity?)!!.mixpanel.people.
                    set(
                    resources.getString(R.string.paywall_subscription_type),
                    SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_NOSUB.userType
                )
                AppUtil.setUserProperty(
                    requireContext(), resources.getString(R.string.subscription_type_ga),
                    SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_NOSUB.userType
                )
            } else if (getCurrentUser()?.subscriptionType ==
                SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED.userType
            ) {
                (activity as MainActivity?)!!.mixpanel.people.
                    set(
                    resources.getString(R.string.paywall_subscription_type),
                    SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED.userType
                )
                (activity as MainActivity?)!!.mixpanel.people.
                    set(
                    resources.getString(R.string.paywall_subscription_duration),
                    resources.getString(R.string.paywall_subscription_type_unsubbed)
                )
                AppUtil.setUserProperty(
                    requireContext(), resources.getString(R.string.subscription_type_ga),
                    SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED.userType
                )
            }
        } catch (npe: NullPointerException) {
            // The stack trace is printed and execution continues with the properties below.
            npe.printStackTrace()
        }

        (activity as MainActivity?)!!.mixpanel.people.
            set(
            resources.getString(R.string.track_phone_number),
            PreferenceHelper.getUser(requireContext()).phone
        )
        // The phone number is always sent; the email is sent only when the phone is null or empty.
        if (PreferenceHelper.getUser(requireContext())
                .phone
                .isNullOrEmpty()
        ) {
            (activity as MainActivity?)!!.mixpanel.people.
                set(
                resources.getString(R.string.track_email),
                PreferenceHelper.getUser(requireContext()).email
            )
        }

        (activity as MainActivity?)!!.mixpanel.people.
            set(
            resources.getString(R.string.track_device_language),
            langCode
        )
        (activity as MainActivity?)!!.mixpanel.people.
            set(
            resources.getString(R.string.track_stage),
            stage
        )
        (activity as MainActivity?)!!.mixpanel.people.
            set(
            resources.getString(R.string.track_current_progress),
            AppUtil.getEnLocale(
                contentDesign!!.header.title
            )
        )
        (activity as MainActivity?)!!.mixpanel.people.
            set(
            resources.getString(R.string.track_days),
            requireView().findViewById<CustomTextview>(R.id.textViewDaysPassed).text
        )
    }

    /**
     * The Realm user takes priority and the preferences copy is the fallback. The returned object
     * is an unmanaged copy, readable after the Realm is closed.
     */
    private fun getCurrentUser(): User? {
        // Set from the first User stored in Realm, if any.
        var user: User?
        val realm = Realm.getDefaultInstance()
        user =
            realm.where(User::class.java).findFirst()?.let { realm.copyFromRealm(it) }
        realm.close()
        if (user == null) {
            user = PreferenceHelper.getUser(requireContext())
        }
        return user
    }

    /**
     * Animates the description between the two heights measured after layout, and hides the
     * common-discomfort group again after every toggle.
     */
    private fun viewChange(collapseHeight: Int, expandHeight: Int, isExpand: Boolean) {
        val textView =
            requireView().findViewById<View>(R.id.textViewCycleDescription)
        AnimationUtils.expandCollapseHeight(textView!!, collapseHeight, expandHeight, isExpand)
        requireView().findViewById<Group>(R.id.groupCommonDiscomfort).visibility =
            View.GONE
    }

    private fun storeUserJourneyInDatabase(journeyOtherStartId: String) {
        val realm = Realm.getDefaultInstance()
        var userJourneyModel = realm.where(UserJourneyModel::class.java).findFirst()
        Log.i("Check user journey other before: $userJourneyModel")
        realm.beginTransaction()
        if (userJourneyModel == null) {
            userJourneyModel =
                realm.createObject(UserJourneyModel::class.java, journeyOtherStartId)
        }
        realm.commitTransaction()
        realm.executeTransaction { realm1: Realm? ->
            userJourneyModel?.jsonDesignVersion = ""
            userJourneyModel?.startDate = DateUtil.convertDateToFormat(
                DateTime.now().toString(),
                "yyyy-MM-dd'T'HH:mm:ssZ"
            )
            userJourneyModel?.howItWorksDate = DateUtil.convertDateToFormat(
                DateTime.now().toString(),
                "yyyy-MM-dd'T'HH:mm:ssZ"
            )
            userJourneyModel?.protocolType = "OTHER"
            userJourneyModel?.stage = "1"
            userJourneyModel?.action = "other"
            userJourneyModel?.items?.clear()
        }
        realm.close()
        Log.i("Check user journey other after: $userJourneyModel")
    }

    /**
     * On each emission, the badge is updated from the stored count only when a new forum message
     * is flagged. Otherwise the badge keeps its current number.
     */
    private fun getNotificationCountData() {
        MellatroFirebaseMessagingService.notificationReceived.observe(viewLifecycleOwner) {
            if (PreferenceHelper.hasNewForumMessage(requireActivity())) {
                val count = PreferenceHelper.forumNotificationCount(requireActivity())
                requireView().findViewById<ForumNotificationButton>(R.id.imageButtonHomeNotification)
                    .notificationSize(count)
            }
        }
    }

    /**
     * Notifies the host, then animates the ring from 0 to stagePercent over 1000 ms. Each frame
     * sets the percent, the "stage" header and the stage number. Exceptions are caught and printed
     * so that a frame arriving after the view is gone does not crash.
     */
    fun progressAnimation(currentStage: Int, stagePercent: Double) {

        mListener.onLoadFirstVisit()

        // For example, a stagePercent of 25.0 reaches about 12.5 halfway through the animation
        // with a linear interpolator.
        val anim = ValueAnimator.ofFloat(0f, stagePercent.toFloat())
        anim.duration = 1000
        anim.addUpdateListener { animation: ValueAnimator ->
            val animProgress = animation.animatedValue as Float
            try {
                val circleProgressView =
                    requireView().findViewById<CustomProgressView>(R.id.crpv)
                circleProgressView.percent = (animProgress)
                circleProgressView.headerText = (resources.getString(R.string.stage))
                circleProgressView.footerText = (currentStage)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        anim.start()
    }

    /**
     * Rebuilds the bar from scratch. Every stage gets one inflated item; the first gets a left
     * curve and the last a right curve. Only the item at index currentStage - 1 shows its
     * localized label and is tinted purple. A currentStage outside 1..size highlights nothing.
     */
    private fun stageBar(stages: ArrayList<HashMap<String, String>>, currentStage: Int) {
        val linearLayoutStageContainer =
            requireView().findViewById<ViewGroup>(R.id.linearLayoutStageContainer)
        // Clearing first means repeated calls do not stack bars.
        linearLayoutStageContainer.removeAllViews()
        val size = stages.size
        if (size > 0) {
            var i = 0
            // Runs once for each index from 0 to size - 1, stopping at the break below.
            while (true) {
                Log.i("I " + i + " , Current stage " + currentStage)

                // "layout_inflater" is the string value of Context.LAYOUT_INFLATER_SERVICE.
                val inflater =
                    requireActivity().getSystemService("layout_inflater") as LayoutInflater
                val stageBarItemView =
                    inflater.inflate(R.layout.list_stages, linearLayoutStageContainer, false)
                val textViewStageLabel =
                    stageBarItemView.findViewById<TextView>(R.id.textViewStageLabel)
                val stageIndicator = stageBarItemView.findViewById<View>(R.id.stageIndicator)
                // With a single stage, index 0 is both first and last, and the left-curve branch
                // wins.
                if (i == 0) {
                    stageIndicator.setBackgroundResource(R.drawable.stage_left_curve)
                } else if (i == stages.size - 1) {
                    stageIndicator.setBackgroundResource(R.drawable.stage_right_curve)
                }
                if (i == currentStage - 1) {
                    Log.i(
                        "I is equal to Current stage " +
                                i + "," + currentStage
                    )

                    textViewStageLabel.text = AppUtil.getLocale(context, stages[i])
                    textViewStageLabel.visibility = View.VISIBLE
                    if (i == 0) {
                        stageIndicator.setBackgroundResource(
                            R.drawable.stage_left_curve
                        )
                        stageIndicator.backgroundTintList = ContextCompat.getColorStateList(
                            requireContext(), R.color
                                .color_purple_dark
                        )
                    } else if (i == stages.size - 1) {
                        stageIndicator.setBackgroundResource(
                            R.drawable.stage_right_curve
                        )
                        stageIndicator.backgroundTintList = ContextCompat.getColorStateList(
                            requireContext(), R.color
                                .color_purple_dark
                        )
                    } else {
                        // A highlighted middle stage has its drawable replaced by a plain purple
                        // color instead of a tint.
                        stageIndicator.setBackgroundColor(
                            resources
                                .getColor(R.color.color_purple_dark)
                        )
                    }
                } else {
                    textViewStageLabel.visibility = View.GONE
                }
                linearLayoutStageContainer.addView(stageBarItemView)
                if (i + 1 >= size) {
                    break
                } else {
                    i += 1
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): HowItWorksFragment {
            return HowItWorksFragment()
        }
    }
}
