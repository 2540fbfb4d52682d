/*
 * Shows the onboarding step where the user picks the point in their treatment journey to start
 * from, and records that pick. onViewCreated loads the JourneyPointItem list for the user's
 * ivfType from SimpleQuestionViewModel into the points list and hands that list to
 * JourneyPointAdapter. The adapter calls back onJourneyPointSelected, which marks one selected
 * row, enables the next button and saves the pick through storeJourneyPointInLocalDataBase. That
 * method writes Realm records and preference keys. The next button sends an analytics event for
 * the chosen node, then hands the user and point to the host's JourneyPointFragmentInteraction
 * with a callback that submits the node footer as the answer. The casts and listener!! calls need
 * a host that is a GenericOnboardingActivity and implements that interface.
 */
package com.mellatro.ivf.ui.genericonboard.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.genericonboard.dto.Choice
import com.mellatro.ivf.ui.genericonboard.dto.JourneyPointItem
import com.mellatro.ivf.ui.genericonboard.ui.activity.GenericOnboardingActivity
import com.mellatro.ivf.ui.genericonboard.ui.adapter.JourneyPointAdapter
import com.mellatro.ivf.ui.genericonboard.viewmodel.SimpleQuestionViewModel
import com.mellatro.ivf.ui.model.NewUserJourney
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.model.UserJourneyModel
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.DateUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomImageButton
import com.mellatro.ivf.ui.view.CustomTextview

import io.realm.Realm

import java.util.Locale

import org.joda.time.DateTime

/**
 * Receives row taps from JourneyPointAdapter through OnJourneyPointSelectedListener. Node,
 * answers, user, totalSize, isFromStart and onChoiceItemSelected come from
 * AbstractGenericNodeFragment.
 */
class JourneyPointFragment : AbstractGenericNodeFragment(), JourneyPointAdapter.OnJourneyPointSelectedListener {
    /**
     * Set from the IS_FROM_START argument. It only picks between the snt_ and nof_ analytics event
     * names.
     */
    private var isFromSNT = false
    /**
     * Stays null until the adapter reports a tap. The next button is disabled until then.
     */
    private var selectedJourneyPoint: JourneyPointItem? = null
    /**
     * Holds the label of the last picked point and is used only for logging.
     */
    private var journeyPoint: String? = null
    private var listener: JourneyPointFragmentInteraction? = null
    /**
     * The answer to the fertility treatment type question, read in onViewCreated to choose which
     * view event is sent.
     */
    private var choice: Choice? = null

    /**
     * The adapter is built on this same list instance, and onJourneyPointSelected indexes into it
     * by the adapter position.
     */
    private var points = arrayListOf<JourneyPointItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.i("Answers $answers")

        // newInstance supplies an empty Bundle, and Bundle.getBoolean returns false for a missing
        // key, so isFromSNT stays false unless a caller puts IS_FROM_START into the arguments.
        arguments?.let { args ->
            isFromSNT = args.getBoolean("IS_FROM_START")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_journey_point, container, false)
    }

    override fun onAttach(context: Context) {
        // The listener is assigned only when the host implements the interface. Otherwise it stays
        // null, and the listener!! calls below then throw.
        if (context is JourneyPointFragmentInteraction) {
            listener = context
        }
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as GenericOnboardingActivity).showProgress(totalSize, node?.progress!!)
        // The view model is built from the current node and the answers gathered so far. It
        // supplies the title, footer text and journey point lists.
        val vm = SimpleQuestionViewModel(requireContext(), node!!, answers)
        vm.listener = (object : SimpleQuestionViewModel.UserInteractionListener {
            override fun onBackPressed() {
                requireActivity().onBackPressed()
            }
        })

        // Users without a known protocol get the generic journey point stored right away
        if (user!!.ivfType!!.equals("other", ignoreCase = true) || user!!.ivfType!!.equals(
                "not_sure",
                ignoreCase = true
            )
        ) {
            // The not_sure list is used here whatever the user's actual ivfType is, and its first
            // entry is taken. An empty list would make points[0] throw.
            val points = vm.getJourneyPoints("not_sure")

            storeJourneyPointInLocalDataBase(points[0])
            // The callback passed to the host builds a Choice from the node footer's id, label,
            // goto and action plus the node type. Submitting it is left to the host.
            listener!!.onJourneyPointSelected(user, points[0]) {
                onChoiceItemSelected(
                    Choice(
                        node?.footer?.id!!,
                        node?.footer?.label!!,
                        node?.footer?.goto!!,
                        node?.footer?.action!!,
                        node?.type!!
                    )
                )
            }
        }
        requireView().findViewById<CustomTextview>(R.id.textviewOfNameQuestion).text =
            vm.questionTitle

        requireView().findViewById<CustomButton>(R.id.buttonNextJourneyPoint).text =
            vm.footerText
        // The field is emptied before the points are added, so a second onViewCreated on the
        // same instance shows every item once.
        points.clear()
        // The list shown is looked up by the raw ivfType string. For an other or not_sure user
        // this runs after the automatic pick above, so the list is still shown.
        points.addAll(vm.getJourneyPoints(user!!.ivfType!!))

        // The button starts disabled, and only onJourneyPointSelected enables it. A click
        // therefore normally has a selection to report.
        requireView().findViewById<CustomButton>(R.id.buttonNextJourneyPoint).isEnabled = false
        requireView().findViewById<CustomImageButton>(R.id.buttonBack).setOnClickListener {
            vm.onBackPressed()
        }

        // This hard cast sits outside the try, so a missing or non-Choice answer under this key
        // throws here. Only the event tracking below is guarded.
        choice = answers["60_3_1_fertility_treatment_type"] as Choice
        Log.i("Choice id " + choice!!.id)
        try {
            // frozen_natural and frozen_stimulated both send the 60_4_1 view event, while long and
            // short both send 60_4_0. The SNT or nof prefix follows isFromSNT. Any other id sends
            // nothing.
            when (choice!!.id) {
                "frozen_natural" -> {
                    if (isFromSNT) {
                        (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                            getString(
                                R.string.snt_60_4_1_select_journey_node_view
                            )
                        )
                    } else {
                        (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                            getString(
                                R.string.nof_60_4_1_select_journey_node_view
                            )
                        )
                    }
                }
                "frozen_stimulated" -> if (isFromSNT) {
                    (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                        getString(
                            R.string.snt_60_4_1_select_journey_node_view
                        )
                    )
                } else {
                    (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                        getString(
                            R.string.nof_60_4_1_select_journey_node_view
                        )
                    )
                }
                "long" -> if (isFromSNT) {
                    (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                        getString(
                            R.string.snt_60_4_0_select_journey_node_view
                        )
                    )
                } else {
                    (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                        getString(
                            R.string.nof_60_4_0_select_journey_node_view
                        )
                    )
                }
                "short" -> if (isFromSNT) {
                    (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                        getString(
                            R.string.snt_60_4_0_select_journey_node_view
                        )
                    )
                } else {
                    (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                        getString(
                            R.string.nof_60_4_0_select_journey_node_view
                        )
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // INVISIBLE rather than GONE keeps the button's space in the layout when the view model
        // has no footer text.
        requireView().findViewById<CustomButton>(R.id.buttonNextJourneyPoint)
            .visibility = if (vm.isFooterTextAvailable) View.VISIBLE else View.INVISIBLE

        requireView().findViewById<CustomButton>(R.id.buttonNextJourneyPoint)
            .setOnClickListener {
                try {
                    Log.i("TrackJourneyPoint $selectedJourneyPoint")
                    // Each recognized node id maps to one click event, with the SNT or nof variant
                    // chosen by isFromSNT. A null selection or an id not listed falls to the else
                    // branch and throws. The empty finally does not catch that, so the host is not
                    // called.
                    when (selectedJourneyPoint?.nodeId) {
                        "content_first_visit" -> {
                            if (isFromSNT) {
                                (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                    getString(
                                        R.string.snt_60_4_1_1_from_beginning_click
                                    )
                                )
                            } else {
                                (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                    getString(
                                        R.string.nof_60_4_1_from_beginning_click
                                    )
                                )
                            }
                        }
                        "content_preparation_for_down_regulation" -> {
                            if (isFromSNT) {
                                (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                    getString(
                                        R.string.snt_60_4_0_2_hormone_stimulation_click
                                    )
                                )
                            } else {
                                (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                    getString(
                                        R.string.nof_60_4_hormone_stimulation_click
                                    )
                                )
                            }
                        }
                        "content_start_hormone_simulation" -> {
                            if (isFromSNT) {
                                (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                    getString(
                                        R.string.snt_60_4_0_2_hormone_stimulation_click
                                    )
                                )
                            } else {
                                (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                    getString(
                                        R.string.nof_60_4_hormone_stimulation_click
                                    )
                                )
                            }
                        }
                        "content_decide_start_for_down_regulation" -> {
                            if (isFromSNT) {
                                (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                    getString(R.string.snt_60_4_0_1_from_beginning_click)
                                )
                            } else {
                                (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                    getString(
                                        R.string.nof_60_4_0_from_beginning_click
                                    )
                                )
                            }
                        }
                        "content_day_for_opu_day_0" -> {
                            if (isFromSNT) {
                                (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                    getString(R.string.snt_60_4_0_3_egg_retrieval_click)
                                )
                            } else {
                                (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                    getString(
                                        R.string.nof_60_4_egg_retrieval_click
                                    )
                                )
                            }
                        }
                        "content_day_for_et" -> {
                            if (isFromSNT) {
                                (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                    getString(R.string.snt_60_4_0_4_embryo_transfer_click)
                                )
                            } else {
                                (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                    getString(R.string.nof_60_4_0_embryo_transfer_click)
                                )
                            }
                        }
                        "content_time_for_pregnancy_test" -> {
                            if (isFromSNT) {
                                (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                    getString(R.string.snt_60_4_0_5_pregnancy_test_click)
                                )
                            } else {
                                (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                    getString(R.string.nof_60_4_0_pregnancy_click)
                                )
                            }
                        }

                        "b0f145d1-8e1f-4fa3-b32e-49a695f2350f" -> {
                            if (isFromSNT) {
                                (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                    getString(
                                        R.string.snt_60_4_1_2_frozen_embryo_transfer_click
                                    )
                                )
                            } else {
                                (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                    getString(
                                        R.string.nof_60_4_1_frozen_embryo_transfer_click
                                    )
                                )
                            }
                        }

                        "feac684c-0106-4230-a5d6-44aa79d26b88" -> {
                            if (isFromSNT) {
                                (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                    getString(
                                        R.string.snt_60_4_1_3_pregnancy_test_click
                                    )
                                )
                            } else {
                                (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                    getString(
                                        R.string.nof_60_4_1_pregnancy_click
                                    )
                                )
                            }
                        }

                        else -> throw Exception("Id not recognized")
                    }

                    // Called only after an event was tracked. The host receives the fragment's
                    // user, whose journeyPoint onJourneyPointSelected has already set to the node
                    // id, together with the same footer-based Choice callback used for the
                    // automatic pick.
                    listener!!.onJourneyPointSelected(user, selectedJourneyPoint!!) {
                        onChoiceItemSelected(
                            Choice(
                                node?.footer?.id!!,
                                node?.footer?.label!!,
                                node?.footer?.goto!!,
                                node?.footer?.action!!,
                                node?.type!!
                            )
                        )
                    }
                } finally {

                }
            }

        val rvQuestions = requireView().findViewById<RecyclerView>(R.id.rvJourneyPoint)
        // Rows are laid out in a single vertical, non-reversed column.
        rvQuestions.layoutManager = LinearLayoutManager(
            requireContext(), LinearLayoutManager.VERTICAL,
            false
        )


        // The adapter shares the points list. The listener is attached after the adapter is set,
        // so taps reach onJourneyPointSelected.
        val adapter = JourneyPointAdapter(requireContext(), points)
        Log.i("points $points")
        requireView().findViewById<RecyclerView>(R.id.rvJourneyPoint)?.adapter = adapter
        adapter.listener = this
    }

    /**
     * Runs on every tap, so each tap re-enables the button, updates the user and writes a fresh
     * journey record to storage. The previous pick is not removed from the screen state.
     */
    override fun onJourneyPointSelected(selectedJourneyPoint: JourneyPointItem, selectedPosition: Int) {
        this.selectedJourneyPoint = selectedJourneyPoint
        // Enabling the button alone does not change its text color, so the color is set to white
        // explicitly here.
        requireView().findViewById<CustomButton>(R.id.buttonNextJourneyPoint).isEnabled = true
        requireView().findViewById<CustomButton>(R.id.buttonNextJourneyPoint)
            .setTextColor(ContextCompat.getColor(requireContext(), R.color.color_white))

        this.journeyPoint = selectedJourneyPoint.label
        // This changes only the in-memory user held by the base fragment. The Realm user written
        // later takes its journeyPoint from the offline answers instead.
        user!!.journeyPoint = selectedJourneyPoint.nodeId

        // A negative position skips the highlight update, but the selection is still stored and
        // saved below.
        if (selectedPosition > -1) {
            points[selectedPosition].selected = true
            val prevAdapter = requireView().findViewById<RecyclerView>(R.id.rvJourneyPoint).adapter
            if (prevAdapter != null) {
                val updatedPoints = ArrayList<JourneyPointItem>(points.size)
                // Every flag is rewritten so that exactly one item is selected. For example, with
                // four points and position 2 the flags become false, false, true, false. The new
                // list holds the same item objects, not copies.
                points.forEachIndexed { i, j ->
                    j.selected = i == selectedPosition
                    updatedPoints.add(j)
                }
                (prevAdapter as JourneyPointAdapter).updatePoints(updatedPoints)
            }
        }
        (requireActivity() as GenericOnboardingActivity).mixpanel.people.set(
            resources.getString(R.string.track_first_step),
            AppUtil.getEnLocale(selectedJourneyPoint.node.design.header.title)
        )

        storeJourneyPointInLocalDataBase(selectedJourneyPoint)
        Log.i("selectedJourneyPoint $journeyPoint")
    }

    /**
     * Writes three Realm objects in one transaction and then updates preferences. The User and its
     * ivfType, journey point and stage come from the stored offline answers, while the journey
     * record's stage and the step's node id come from journeyItem.
     */
    private fun storeJourneyPointInLocalDataBase(journeyItem: JourneyPointItem) {
        val realmDb = Realm.getDefaultInstance()
        // This id is the primary key of the UserJourneyModel and the prefix of the NewUserJourney
        // key. It is also saved as the current journey id and stage id in preferences.
        val uniqueId = AppUtil.getUniqueId()
        val preferences = PreferenceHelper.defaultPrefs(requireContext())
        val offlineAnswers =
            PreferenceHelper.getOnboardAnswers(requireContext())

        // This local user shadows the fragment's user inside the transaction. Only the object
        // built from offline answers is written to Realm.
        realmDb.executeTransaction { r ->
            val user = User()

            user.subUserTypeStatus = offlineAnswers.subUserType
            user.fertilityStartDate = offlineAnswers.fertilityStartDate
            user.futureTreatmentReminder = offlineAnswers.fertilityReminder
            user.customProtocolValue = offlineAnswers.customProtocol
            // The stored ivfType is upper-cased, while the preference written at the end takes the
            // fragment user's ivfType as it stands.
            user.ivfType = offlineAnswers.ivfType?.uppercase(Locale.getDefault())
            user.journeyPoint = offlineAnswers.journeyPointLabel
            // The offline stage is prefixed as text. For example, a journeyPointStage of 3 is
            // stored as STAGE_3.
            user.stage = "STAGE_" + offlineAnswers.journeyPointStage
            user.name = offlineAnswers.userName
            user.dob = offlineAnswers.dateOfBirth
            // Copies the needed offline answers into preferences during the transaction, before
            // the Realm objects are inserted.
            PreferenceHelper.setNecessaryAnswersToPrefs(requireContext(), offlineAnswers)

            r.insertOrUpdate(user)

            val newUserJourney = r.createObject(UserJourneyModel::class.java, uniqueId)
            newUserJourney?.jsonDesignVersion = ""
            // The start date is read from the onboarding answers again, not from the
            // offlineAnswers copy loaded above.
            newUserJourney?.startDate =
                PreferenceHelper.getOnboardAnswers(requireContext()).treatmentStartDate
            // The current time is turned into Date text and passed to DateUtil with a pattern that
            // includes the time zone offset. The same expression is used for the step timestamp
            // and the start date preference.
            newUserJourney?.createdDate =
                DateUtil.convertDateToFormat(DateTime.now().toDate().toString(), "yyyy-MM-dd'T'HH:mm:ssZ")


            newUserJourney?.protocolType = user.ivfType

            newUserJourney?.stage = journeyItem.stage
            // isFromStart comes from the base fragment. A true value marks this journey as a
            // reset, and false marks it as Onboard. The same choice is repeated for
            // KEY_ACTION_JOURNEY below.
            if (isFromStart()!!) {
                newUserJourney?.action = "reset"
            } else {
                newUserJourney?.action = "Onboard"
            }
            newUserJourney?.rev = 0
            r.copyToRealmOrUpdate(newUserJourney)

            // The step key is the journey id followed directly by the node id. For example, an id
            // abc and the node content_day_for_et give abccontent_day_for_et.
            val userStage = r.createObject(
                NewUserJourney::class.java,
                uniqueId + journeyItem.nodeId
            )

            userStage!!.timeStamp =
                DateUtil.convertDateToFormat(DateTime.now().toDate().toString(), "yyyy-MM-dd'T'HH:mm:ssZ")
            userStage.nodeId = journeyItem.nodeId
            userStage.answerId = ""
            userStage.resetCounter = 0
            userStage.currentJourney = uniqueId
            r.copyToRealmOrUpdate(userStage)
        }

        // The Realm instance is closed right after the transaction. It is opened and closed on
        // each call.
        realmDb.close()

        // The stage-related preferences are written only when the header progress holds something
        // other than a bare percent sign. Otherwise the earlier flow progress, stage title, stage
        // id and stage bar values are kept.
        if (journeyItem.node.design.header.progress != "%") {
            PreferenceHelper.set(
                preferences, PreferenceHelper.KEY_FLOW_PROGRESS,
                journeyItem.node.design.header.progress
            )
            // The current stage text is the header title converted through AppUtil.getLocale for
            // the fragment's context.
            PreferenceHelper.set(
                preferences,
                PreferenceHelper.KEY_CURRENT_STAGE,
                AppUtil.getLocale(context, journeyItem.node.design.header.title)
            )
            PreferenceHelper.set(
                preferences,
                PreferenceHelper.KEY_CURRENT_STAGE_ID,
                uniqueId
            )
            PreferenceHelper.set(
                preferences,
                PreferenceHelper.KEY_STAGE,
                journeyItem.node.design.header.stage_bar.current_stage.toString()
            )
        }

        PreferenceHelper.set(
            preferences, PreferenceHelper.KEY_IVF_USER_JOURNEY_ID,
            uniqueId
        )
        PreferenceHelper.set(
            preferences,
            PreferenceHelper.KEY_IVF_START_DATE,
            DateUtil.convertDateToFormat(DateTime.now().toDate().toString(), "yyyy-MM-dd'T'HH:mm:ssZ")
        )
        // Marks a protocol as chosen and leaves protocol selection unlocked, whichever point was
        // picked.
        PreferenceHelper.set(preferences, PreferenceHelper.KEY_PROTOCOL_SELECTED, true)
        PreferenceHelper.set(preferences, PreferenceHelper.IS_PROTOCOL_SELECTION_LOCKED, false)
        if (isFromStart()!!) {
            PreferenceHelper.set(preferences, PreferenceHelper.KEY_ACTION_JOURNEY, "reset")
        } else {
            PreferenceHelper.set(preferences, PreferenceHelper.KEY_ACTION_JOURNEY, "Onboard")
        }
        PreferenceHelper.set(
            preferences,
            PreferenceHelper.KEY_PROTOCOL_TYPE,
            user?.ivfType
        )
        // Saving a journey point always clears the discontinued flag.
        PreferenceHelper.setIsUserInDiscontinueState(requireContext(), false)
    }


    /**
     * The host decides when to call onChoice, which submits the node footer as this step's answer.
     * Both the automatic not_sure path and the next button go through this method.
     */
    interface JourneyPointFragmentInteraction {
        fun onJourneyPointSelected(user: User?, journeyPointItem: JourneyPointItem, onChoice: () -> Unit)
    }

    companion object {
        @JvmStatic
        fun newInstance() = JourneyPointFragment().apply {
            arguments = Bundle()
        }
    }
}
