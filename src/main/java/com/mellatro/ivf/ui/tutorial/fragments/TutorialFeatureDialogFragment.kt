/*
 * Shows a full-screen guided tour as a dialog: a ViewPager2 of tutorial cards with a dot
 * indicator, plus an arrow image that points at parts of the screen behind it. Back and Next first
 * fade the arrow and card out over 300 ms. The fade's end callback then moves them for the target
 * page through changePositionOfDialog, which fades them back in, while a delayed post changes the
 * pager page. Each page selection scrolls the host scroll view, resizes the pager to the tallest
 * description seen for that page, updates the buttons and logs a view event. Close, cancel and
 * button presses log events through the host activity's mixpanel tracker, and finishing the last
 * page dismisses the dialog and calls the listener's onDone.
 */
package com.mellatro.ivf.ui.tutorial.fragments

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.DialogFragment
import androidx.viewpager2.widget.ViewPager2
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.tutorial.TutorialInitializerV2
import com.mellatro.ivf.ui.tutorial.viewpager.TutorialPageFragment
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomImageButton
import com.mellatro.ivf.ui.view.CustomScrollView
import com.google.android.material.card.MaterialCardView
import android.content.DialogInterface
import me.relex.circleindicator.CircleIndicator3

/**
 * Needs a MainActivity host, because the mixpanel getter casts to it. Every view lookup goes
 * through requireView, so the layout must already be inflated when any member below runs.
 */
class TutorialFeatureDialogFragment : DialogFragment() {
    /**
     * Alpha endpoints used by setTransition: INVISIBLE is fully transparent (0) and VISIBLE fully
     * opaque (1). Only alpha changes, so the faded views keep their place in the layout.
     */
    enum class State(val value: Float) {
        INVISIBLE(0f),
        VISIBLE(1f)
    }

    /**
     * Horizontal bias for the arrow between its constraints, from 0 at the start edge to 1 at the
     * end. The Back and Next handlers map page index to entry as 0 HOME, 1 PROCEED, 2 MEDS, 3
     * Profile, 4 Community, 5 MORE. changePositionOfDialog also picks the arrow drawable and
     * vertical anchoring from the entry.
     */
    enum class Bias(val bias: Float) {
        HOME(0.11f),
        MEDS(0.15f),
        PROCEED(0.6f),
        Profile(0.14f),
        Community(0.66f),
        MORE(0.85f)
    }

    /**
     * Set through setListener. Its onDone is called only after Next on the last page finishes its
     * fade-out and the dialog is dismissed; when it is null, finishing just dismisses.
     */
    private var listener: TutorialFeatureInterface? = null

    /**
     * Indexed by page position, holds the largest description height in pixels measured so far for
     * that page. A value only ever grows, so revisiting a page never shrinks the pager below an
     * earlier size.
     */
    private val prevHeight = arrayListOf<Int>()

    fun getPrevHeight() = prevHeight

    /**
     * Evaluated on every use. requireActivity throws when the fragment is detached, and the cast
     * throws ClassCastException if the host is not MainActivity.
     */
    private val mixpanel
        get() = (requireActivity() as MainActivity).mixpanel

    fun setListener(listener: TutorialFeatureInterface) {
        this.listener = listener
    }

    interface TutorialFeatureInterface {
        fun onDone()
    }

    /**
     * Prefers the first-visit container over the content container. Returns null when the host is
     * not MainActivity or neither view is found, which turns controlScroll into a no-op.
     */
    private fun getGlobalScrollView(): CustomScrollView? {
        var scrollView: CustomScrollView? = null

        if (activity is MainActivity) {
            val activity = activity as MainActivity?
            if (activity!!.findViewById<CustomScrollView>(R.id.scrollViewFirstVisitContainer) != null) {
                scrollView =
                    activity.findViewById(R.id.scrollViewFirstVisitContainer)
            } else if (activity.findViewById<CustomScrollView>(R.id.scrollViewContentContainer) != null) {
                scrollView =
                    activity.findViewById(R.id.scrollViewContentContainer)
            }
        }

        return scrollView
    }

    /**
     * Page 1 scrolls the host content to its bottom and every other page to its top. Posting
     * defers the scroll to a later pass of the main thread's queue, and the view is looked up
     * again inside the runnable.
     */
    private fun controlScroll(position: Int) {
        if (position == 1) {
            this.getGlobalScrollView()?.post {
                this.getGlobalScrollView()?.fullScroll(View.FOCUS_DOWN)
            }
        } else {
            this.getGlobalScrollView()?.post {
                this.getGlobalScrollView()?.fullScroll(View.FOCUS_UP)
            }
        }
    }

    /**
     * setStyle has to run before DialogFragment builds its dialog, which happens after onCreate,
     * so the full-screen style takes effect here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.layout_new_feature_tutorial, container, false)

        return view
    }

    /**
     * All wiring lives here because requireView only succeeds once the view exists. The first
     * placement uses HOME, the entry for page 0.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // set the dialog position
        changePositionOfDialog(Bias.HOME)

        // set the adapter
        val adapter = TutorialFeatureAdapter(this)
        requireView().findViewById<ViewPager2>(R.id.viewPagerTutorialCard).adapter = adapter
        // Swiping is disabled, so pages change only through Back and Next, which keeps the arrow
        // placement in step with the page shown.
        requireView().findViewById<ViewPager2>(R.id.viewPagerTutorialCard).isUserInputEnabled = false

        requireView().findViewById<CircleIndicator3>(R.id.tutorialDotsIndicator).setViewPager(
            requireView().findViewById<ViewPager2>(R.id.viewPagerTutorialCard)
        )
        // Registering the indicator's own observer on the adapter lets the dots redraw when the
        // adapter reports item changes.
        requireView().findViewById<CircleIndicator3>(R.id.tutorialDotsIndicator)
            .adapterDataObserver.apply {
                adapter.registerAdapterDataObserver(this)
            }

        // set the card closing listener
        requireView().findViewById<CustomImageButton>(R.id.imageViewTutorialClose).setOnClickListener {
            // Logs the close for the current page, which also passes true to
            // PreferenceHelper.isTutorialShown, then dismisses. dismiss() does not route through
            // onCancel, so this close is logged once.
            val currentIndex =
                requireView().findViewById<ViewPager2>(R.id.viewPagerTutorialCard).currentItem

            mixpanelTriggersForClosing(currentIndex)
            dismiss()
        }

        // set the listener for the view pager
        requireView().findViewById<ViewPager2>(R.id.viewPagerTutorialCard).registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                // Runs for every page change made by the Back and Next posts. It scrolls, logs,
                // and sets the button state before the pager is resized.
                override fun onPageSelected(position: Int) {
                    controlScroll(position)

                    mixpanelTriggersForView(position)

                    // Back is hidden on page 0. Index 5 is treated as the last page here, and Next
                    // there shows the end-tour label.
                    when (position) {
                        0 -> {
                            // Home page
                            requireView().findViewById<CustomButton>(R.id.buttonTutorialBack).visibility =
                                View.INVISIBLE
                        }

                        5 -> {
                            // the end of tutorial
                            requireView().findViewById<CustomButton>(R.id.buttonTutorialBack).visibility =
                                View.VISIBLE
                            requireView().findViewById<CustomButton>(R.id.buttonTutorialNext)
                                .setText(getString(R.string.tutorial_endtour))
                        }

                        else -> {
                            requireView().findViewById<CustomButton>(R.id.buttonTutorialBack).visibility =
                                View.VISIBLE
                            requireView().findViewById<CustomButton>(R.id.buttonTutorialNext)
                                .setText(getString(R.string.tutorial_next))
                        }
                    }


                    // Posting lets the pager finish attaching the selected page before the
                    // adapter's getItem result is read. Resizing happens only when that result is
                    // a TutorialPageFragment with a non-null descriptionView.
                    requireView().findViewById<ViewPager2>(R.id.viewPagerTutorialCard).post {
                        val theFragment = adapter.getItem(position)

                        if (theFragment is TutorialPageFragment) {
                            val descriptionView = theFragment.descriptionView

                            // The second post waits for the description to be laid out, so its
                            // height is a measured value rather than zero from an unmeasured view.
                            descriptionView?.post {
                                val viewPager =
                                    requireView().findViewById<ViewPager2>(R.id.viewPagerTutorialCard)

                                val viewPagerParams = viewPager.layoutParams

                                val viewPagerCastedParams =
                                    viewPagerParams as ConstraintLayout.LayoutParams

                                // Keeps the maximum per page. For example, page 2 first measured
                                // at 120 px stores 120; a later 90 px leaves 120, and a later 150
                                // px replaces it with 150.
                                try {
                                    if (getPrevHeight()[position] <= descriptionView.height) {
                                        getPrevHeight()[position] = descriptionView.height
                                    }
                                } catch (e: IndexOutOfBoundsException) {
                                    getPrevHeight().add(
                                        position,
                                        descriptionView.height
                                    )
                                }

                                // Pager height is the pixel value dp2px gives for 73 plus the
                                // stored description height. If dp2px returns 146 and 120 is
                                // stored, the height becomes 266 px.
                                viewPagerCastedParams.height =
                                    AppUtil.dp2px(73f) + getPrevHeight()[position]

                                // Assigning layoutParams back requests a layout pass, so the new
                                // height is applied.
                                viewPager.layoutParams = viewPagerParams
                            }
                        }
                    }
                }
            }
        )

        // back button
        requireView().findViewById<CustomButton>(R.id.buttonTutorialBack).setOnClickListener {
            // The index is read before anything is animated. Both the fade callback and the
            // delayed post use this captured value, not the pager's later position.
            val currentIndex =
                requireView().findViewById<ViewPager2>(R.id.viewPagerTutorialCard).currentItem
            mixpanelTriggersForButtons(ButtonType.BACK, currentIndex)

            // set animation - from visible to invisible
            setTransition(
                arrayOf(
                    requireView().findViewById(R.id.imageViewTutorialArrow),
                    requireView().findViewById(R.id.cardViewNewFeatureTutorial)
                ),
                State.VISIBLE,
                State.INVISIBLE,
                300,
                object : AnimationListener {
                    // The dialog can be dismissed during the 300 ms fade, and requireView would
                    // then throw, so a null view stops here. Each branch places the arrow for the
                    // previous page: for example, from index 3 it applies MEDS, the entry for page
                    // 2. Index 0 has no branch.
                    override fun onAnimationEnd() {
                        if (this@TutorialFeatureDialogFragment.view == null) return
                        when (currentIndex) {
                            1 -> {
                                changePositionOfDialog(Bias.HOME)
                            }

                            2 -> {
                                changePositionOfDialog(Bias.PROCEED)
                            }

                            3 -> {
                                changePositionOfDialog(Bias.MEDS)
                            }

                            4 -> {
                                changePositionOfDialog(Bias.Profile)
                            }

                            5 -> {
                                changePositionOfDialog(Bias.Community)
                            }

                        }
                    }

                })

            // Fires after the same 300 ms as the fade-out and is guarded the same way. newIndex is
            // clamped at 0, so from index 0 the computed -1 falls back to 0 and the page stays
            // put.
            Handler(Looper.getMainLooper()).postDelayed({
                if (this@TutorialFeatureDialogFragment.view == null) return@postDelayed
                // after trigger the animation we start the back action
                var newIndex = currentIndex - 1
                newIndex = if (newIndex >= 0) newIndex else currentIndex

                requireView().findViewById<ViewPager2>(R.id.viewPagerTutorialCard).currentItem =
                    newIndex
            }, 300)

        }

        // next button
        requireView().findViewById<CustomButton>(R.id.buttonTutorialNext).setOnClickListener {
            // Captures the index before the fade and the delayed post, like the Back handler.
            val currentIndex =
                requireView().findViewById<ViewPager2>(R.id.viewPagerTutorialCard).currentItem
            mixpanelTriggersForButtons(ButtonType.NEXT, currentIndex)
            // set animation - from visible to invisible
            setTransition(
                arrayOf(
                    requireView().findViewById(R.id.imageViewTutorialArrow),
                    requireView().findViewById(R.id.cardViewNewFeatureTutorial)
                ),
                State.VISIBLE,
                State.INVISIBLE,
                300,
                object : AnimationListener {
                    override fun onAnimationEnd() {
                        if (this@TutorialFeatureDialogFragment.view == null) return
                        // On the last adapter item the dialog closes instead of moving. Otherwise
                        // the arrow is placed for the next page: for example, from index 2 it
                        // applies Profile, the entry for page 3.
                        if (currentIndex != adapter.itemCount - 1) {
                            when (currentIndex) {
                                0 -> {
                                    changePositionOfDialog(Bias.PROCEED)
                                }

                                1 -> {
                                    changePositionOfDialog(Bias.MEDS)
                                }

                                2 -> {
                                    changePositionOfDialog(Bias.Profile)
                                }

                                3 -> {
                                    changePositionOfDialog(Bias.Community)
                                }

                                4 -> {
                                    changePositionOfDialog(Bias.MORE)
                                }
                            }
                        } else {
                            // This path neither calls mixpanelTriggersForClosing nor triggers
                            // onCancel. Here the close is only logged as the Next click made
                            // before the fade.
                            dismiss()
                            listener?.onDone()
                        }
                    }

                })

            // No page change is posted on the last page, since the fade-out callback dismisses the
            // dialog there.
            if (currentIndex != (adapter.itemCount - 1)) {
                Handler(Looper.getMainLooper()).postDelayed({
                    if (this@TutorialFeatureDialogFragment.view == null) return@postDelayed
                    // after trigger the animation we start the next action
                    var newIndex = currentIndex + 1
                    // The upper clamp keeps the index within the adapter. For example, with 6
                    // items, index 5 would give 6, which falls back to 5.
                    newIndex = if (newIndex < adapter.itemCount) newIndex else currentIndex

                    requireView().findViewById<ViewPager2>(R.id.viewPagerTutorialCard).currentItem =
                        newIndex
                }, 300)
            }
        }
    }

    /**
     * Builds one alpha animator per view and plays them together for duration milliseconds. The
     * optional listener is told when the whole set ends.
     */
    private fun setTransition(
        views: Array<View>,
        start: State,
        end: State,
        duration: Int,
        listener: AnimationListener? = null
    ) {
        val animators = mutableListOf<Animator>()
        for (current in views) {
            val holder = PropertyValuesHolder.ofFloat("alpha", start.value, end.value)
            val animator = ObjectAnimator.ofPropertyValuesHolder(current, holder)
            animators.add(animator)
        }

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animators)
        animatorSet.duration = duration.toLong()
        // Android also delivers onAnimationEnd after an AnimatorSet is cancelled, so the listener
        // runs in that case too.
        animatorSet.addListener(object : TutorialInitializerV2.AnimatorAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                listener?.onAnimationEnd()
            }
        })
        animatorSet.start()
    }

    /**
     * Single callback used by setTransition to chain work after a fade finishes.
     */
    interface AnimationListener {
        fun onAnimationEnd()
    }

    /**
     * Clones the container's constraints, re-anchors the arrow and card vertically for the given
     * entry, applies the set, and then sets the arrow's horizontal bias. It ends by fading both
     * views in from transparent. PROCEED and MORE leave the vertical constraints from the previous
     * call untouched. In the Back and Next handlers, PROCEED follows HOME or MEDS and MORE follows
     * Community, so both stay bottom-anchored.
     */
    internal fun changePositionOfDialog(bias: Bias) {
        val arrowParams = requireView().findViewById<View>(R.id.imageViewTutorialArrow).layoutParams
        // castedParams and arrowParams are the same object, so the bias written through the cast
        // is what gets reassigned at the end.
        val castedParams = arrowParams as ConstraintLayout.LayoutParams

        // clone copies every child's current constraints, so only the connections edited below
        // change when the set is applied.
        val constraintSet = ConstraintSet()
        constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.mainContainerTutorialNewFeature))


        when (bias) {
            Bias.HOME -> {
                changeArrow(
                    requireView().findViewById(R.id.imageViewTutorialArrow),
                    ArrowType.LEFT
                )

                constraintSet.connect(
                    requireView().findViewById<ImageView>(R.id.imageViewTutorialArrow).id,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM,
                    AppUtil.dp2px(70f)
                )

                // Clearing the opposite side leaves the arrow anchored by its bottom alone.
                // Keeping both sides would centre it between top and bottom instead.
                constraintSet.clear(
                    requireView().findViewById<ImageView>(R.id.imageViewTutorialArrow).id,
                    ConstraintSet.TOP
                )


                // Bottom-anchored layout: the arrow sits 70 dp above the parent bottom and the
                // card's bottom sits on the arrow's top, so the card appears above the arrow.
                constraintSet.connect(
                    requireView().findViewById<MaterialCardView>(R.id.cardViewNewFeatureTutorial).id,
                    ConstraintSet.BOTTOM,
                    requireView().findViewById<ImageView>(R.id.imageViewTutorialArrow).id,
                    ConstraintSet.TOP
                )

                constraintSet.clear(
                    requireView().findViewById<MaterialCardView>(R.id.cardViewNewFeatureTutorial).id,
                    ConstraintSet.TOP
                )

            }


            Bias.PROCEED -> {
                changeArrow(
                    requireView().findViewById(R.id.imageViewTutorialArrow),
                    ArrowType.RIGHT
                )
            }

            Bias.MEDS -> {
                changeArrow(
                    requireView().findViewById(R.id.imageViewTutorialArrow),
                    ArrowType.RIGHT
                )

                constraintSet.connect(
                    requireView().findViewById<ImageView>(R.id.imageViewTutorialArrow).id,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM,
                    AppUtil.dp2px(70f)
                )

                constraintSet.clear(
                    requireView().findViewById<ImageView>(R.id.imageViewTutorialArrow).id,
                    ConstraintSet.TOP
                )


                constraintSet.connect(
                    requireView().findViewById<MaterialCardView>(R.id.cardViewNewFeatureTutorial).id,
                    ConstraintSet.BOTTOM,
                    requireView().findViewById<ImageView>(R.id.imageViewTutorialArrow).id,
                    ConstraintSet.TOP
                )

                constraintSet.clear(
                    requireView().findViewById<MaterialCardView>(R.id.cardViewNewFeatureTutorial).id,
                    ConstraintSet.TOP
                )
            }

            Bias.Profile -> {
                changeArrow(
                    requireView().findViewById(R.id.imageViewTutorialArrow),
                    ArrowType.UP
                )

                // Top-anchored layout for Profile: the arrow sits 60 dp below the parent top and
                // the card hangs below it, the reverse of the other entries.
                constraintSet.connect(
                    requireView().findViewById<ImageView>(R.id.imageViewTutorialArrow).id,
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP,
                    AppUtil.dp2px(60f)
                )

                constraintSet.clear(
                    requireView().findViewById<ImageView>(R.id.imageViewTutorialArrow).id,
                    ConstraintSet.BOTTOM
                )


                constraintSet.connect(
                    requireView().findViewById<MaterialCardView>(R.id.cardViewNewFeatureTutorial).id,
                    ConstraintSet.TOP,
                    requireView().findViewById<ImageView>(R.id.imageViewTutorialArrow).id,
                    ConstraintSet.BOTTOM
                )

                constraintSet.clear(
                    requireView().findViewById<MaterialCardView>(R.id.cardViewNewFeatureTutorial).id,
                    ConstraintSet.BOTTOM
                )
            }

            Bias.Community -> {
                changeArrow(
                    requireView().findViewById(R.id.imageViewTutorialArrow),
                    ArrowType.RIGHT
                )

                constraintSet.connect(
                    requireView().findViewById<ImageView>(R.id.imageViewTutorialArrow).id,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM,
                    AppUtil.dp2px(70f)
                )

                constraintSet.clear(
                    requireView().findViewById<ImageView>(R.id.imageViewTutorialArrow).id,
                    ConstraintSet.TOP
                )


                constraintSet.connect(
                    requireView().findViewById<MaterialCardView>(R.id.cardViewNewFeatureTutorial).id,
                    ConstraintSet.BOTTOM,
                    requireView().findViewById<ImageView>(R.id.imageViewTutorialArrow).id,
                    ConstraintSet.TOP
                )

                constraintSet.clear(
                    requireView().findViewById<MaterialCardView>(R.id.cardViewNewFeatureTutorial).id,
                    ConstraintSet.TOP
                )
            }

            Bias.MORE -> {
                changeArrow(
                    requireView().findViewById(R.id.imageViewTutorialArrow),
                    ArrowType.RIGHT
                )
            }
        }


        // The cloned set carries the arrow's previous horizontal bias. Applying it first and
        // setting the new bias afterward stops the old value being written back over the new one.
        constraintSet.applyTo(requireView().findViewById<ConstraintLayout>(R.id.mainContainerTutorialNewFeature))

        castedParams.horizontalBias = bias.bias

        // Reassigning the params requests layout so the new bias moves the arrow.
        requireView().findViewById<View>(R.id.imageViewTutorialArrow).layoutParams = arrowParams


        // Fade-in with no listener. It brings back the views that the Back and Next handlers faded
        // out, and on the first call it fades them in from transparent.
        setTransition(
            arrayOf(
                requireView().findViewById(R.id.imageViewTutorialArrow),
                requireView().findViewById(R.id.cardViewNewFeatureTutorial)
            ),
            State.INVISIBLE,
            State.VISIBLE, 300
        )
    }

    /**
     * Selects the arrow drawable in changeArrow: LEFT is used by HOME, UP by Profile, and RIGHT by
     * the other entries.
     */
    enum class ArrowType {
        LEFT,
        RIGHT,
        UP
    }

    /**
     * Only swaps the image resource; position and bias are set by changePositionOfDialog.
     */
    private fun changeArrow(
        arrow: ImageView,
        type: ArrowType
    ) {
        when (type) {
            ArrowType.LEFT -> {
                arrow.setImageResource(R.drawable.ic_tutorial_home_arrow)
            }

            ArrowType.RIGHT -> {
                arrow.setImageResource(R.drawable.ic_tutorial_right_arrow)
            }

            ArrowType.UP -> {
                arrow.setImageResource(R.drawable.ic_tutorial_up_left_arrow)
            }
        }
    }

    /**
     * Tells mixpanelTriggersForButtons which button was pressed.
     */
    enum class ButtonType {
        BACK,
        NEXT
    }

    /**
     * Maps page index and button to an event name from string resources and tracks it. Positions
     * outside 0 to 5 log nothing.
     */
    private fun mixpanelTriggersForButtons(buttonType: ButtonType, position: Int) {
        when (position) {
            // Back is hidden on page 0, so only Next has an event there.
            0 -> {
                return when (buttonType) {
                    ButtonType.NEXT -> {
                        mixpanel.track(getString(R.string.tutorial_1_next_click))
                        return
                    }

                    ButtonType.BACK -> {
                        // do nothing
                    }
                }
            }

            1 -> {
                return when (buttonType) {
                    ButtonType.NEXT -> {
                        mixpanel.track(getString(R.string.tutorial_2_next_click))
                    }

                    ButtonType.BACK -> {
                        mixpanel.track(getString(R.string.tutorial_2_back_click))
                    }
                }
            }

            2 -> {
                return when (buttonType) {
                    ButtonType.NEXT -> {
                        mixpanel.track(getString(R.string.tutorial_3_next_click))
                    }

                    ButtonType.BACK -> {
                        mixpanel.track(getString(R.string.tutorial_3_back_click))
                    }
                }
            }

            3 -> {
                return when (buttonType) {
                    ButtonType.NEXT -> {
                        mixpanel.track(getString(R.string.tutorial_4_next_click))
                    }

                    ButtonType.BACK -> {
                        mixpanel.track(getString(R.string.tutorial_4_back_click))
                    }
                }
            }

            4 -> {
                return when (buttonType) {
                    ButtonType.NEXT -> {
                        mixpanel.track(getString(R.string.tutorial_5_next_click))
                    }

                    ButtonType.BACK -> {
                        mixpanel.track(getString(R.string.tutorial_5_back_click))
                    }
                }

            }

            // On the last page Next ends the tour, so it logs the end event rather than a next
            // event.
            5 -> {
                return when (buttonType) {
                    ButtonType.NEXT -> {
                        mixpanel.track(getString(R.string.tutorial_6_end_click))
                    }

                    ButtonType.BACK -> {
                        mixpanel.track(getString(R.string.tutorial_6_back_click))
                    }
                }
            }
        }
    }

    /**
     * Called from onPageSelected, so each page arrival logs one view event. Positions outside 0 to
     * 5 log nothing.
     */
    private fun mixpanelTriggersForView(position: Int) {
        when (position) {
            0 -> {
                // Home page
                mixpanel.track(getString(R.string.tutorial_1_view))
            }

            1 -> {
                mixpanel.track(getString(R.string.tutorial_2_view))
            }

            2 -> {
                mixpanel.track(getString(R.string.tutorial_3_view))
            }

            3 -> {
                mixpanel.track(getString(R.string.tutorial_4_view))
            }

            4 -> {
                mixpanel.track(getString(R.string.tutorial_5_view))
            }

            5 -> {
                mixpanel.track(getString(R.string.tutorial_6_view))
            }


        }
    }

    /**
     * Besides logging, this passes true to PreferenceHelper.isTutorialShown on every close,
     * including positions with no matching event.
     */
    private fun mixpanelTriggersForClosing(position: Int) {
        PreferenceHelper.isTutorialShown(
            requireContext(),
            true
        )
        when (position) {
            0 -> {
                // Home page
                mixpanel.track(getString(R.string.tutorial_1_close_click))
            }

            1 -> {
                mixpanel.track(getString(R.string.tutorial_2_close_click))
            }

            2 -> {
                mixpanel.track(getString(R.string.tutorial_3_close_click))
            }

            3 -> {
                mixpanel.track(getString(R.string.tutorial_4_close_click))
            }

            4 -> {
                mixpanel.track(getString(R.string.tutorial_5_close_click))
            }

            5 -> {
                mixpanel.track(getString(R.string.tutorial_6_close_click))
            }

        }
    }

    /**
     * Runs when the dialog is cancelled rather than dismissed in code, as with back press or an
     * outside touch. It logs a close for the current page before the default cancel handling.
     */
    override fun onCancel(dialog: DialogInterface) {
        mixpanelTriggersForClosing(
            requireView().findViewById<ViewPager2>(R.id.viewPagerTutorialCard).currentItem
        )
        super.onCancel(dialog)
    }
}
