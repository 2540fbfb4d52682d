/*
 * Shows a full-screen, two-page feature tutorial in which an arrow and a card point at parts of
 * the screen behind the dialog. onViewCreated wires up the pager, the dots indicator, the close
 * button and the Back and Next buttons. Each button tracks the page it was pressed on, fades the
 * arrow and card out, re-anchors them with new constraints and a horizontal bias, fades them back
 * in and then changes page after a 300 ms delay. Selecting a page relabels the buttons and resizes
 * the pager to that page's description. Done on the last page dismisses the dialog and calls
 * onDone.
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
import com.google.android.material.card.MaterialCardView
import com.mixpanel.android.mpmetrics.MixpanelAPI
import me.relex.circleindicator.CircleIndicator3

/**
 * Hosts a two-page tutorial. Each step fades the arrow and card out, moves them with
 * changePositionOfDialog, then fades them back in. The Mixpanel getter casts the host to
 * MainActivity, so showing this from any other activity throws ClassCastException on the first
 * track call. The listener defaults to null, so the system can recreate the dialog.
 */
class TutorialNewFeatureDialogFragment(
  private val listenerTutorialNewFeatureInterface: TutorialNewFeatureInterface? = null
) : DialogFragment() {
  /**
   * Each access looks up the activity again, so requireActivity throws IllegalStateException if a
   * track call runs after the fragment has detached.
   */
  private val mixpanel: MixpanelAPI
    get() = (requireActivity() as MainActivity).mixpanel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // This runs in onCreate, which comes before the dialog is built, so the full-screen style
    // takes effect.
    setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.layout_new_feature_tutorial, container, false)
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    // Swiping is turned off, so pages change only through setCurrentItem in the button handlers.
    // This keeps the arrow position in step with the shown page.
    val adapter = TutorialNewFeatureAdapter(fragment = this@TutorialNewFeatureDialogFragment)
    requireView().findViewById<ViewPager2>(R.id.viewPagerTutorialCard)
      .adapter = adapter
    requireView().findViewById<ViewPager2>(R.id.viewPagerTutorialCard)
      .isUserInputEnabled = false

    //bind dots indicator
    val indicator =
      requireView().findViewById<CircleIndicator3>(R.id.tutorialDotsIndicator)
    // Binding the indicator and registering its observer lets the dots follow the adapter if its
    // item count changes after setup.
    indicator.setViewPager(requireView().findViewById(R.id.viewPagerTutorialCard))
    adapter.registerAdapterDataObserver(
      requireView().findViewById<CircleIndicator3>(R.id.tutorialDotsIndicator)
        .adapterDataObserver
    )

    // close on click event
    requireView().findViewById<CustomImageButton>(R.id.imageViewTutorialClose)
      .setOnClickListener {
        // The page index is read at click time, so the close event names the page the user left.
        // Only this close path saves the shown flag, because mixpanelTriggersForClosing does that.
        mixpanelTriggersForClosing(requireView().findViewById<ViewPager2>(R.id.viewPagerTutorialCard).currentItem)
        dismiss()
      }

    // view pager change listener
    requireView().findViewById<ViewPager2>(R.id.viewPagerTutorialCard)
      .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
          mixpanelTriggersForView(position)
          // The adapter's two pages map to 0 and 1. Any other position leaves the button label and
          // visibility unchanged.
          when (position) {
            0 -> {
              requireView().findViewById<CustomButton>(R.id.buttonTutorialBack)
                .visibility = View.INVISIBLE
              requireView().findViewById<CustomButton>(R.id.buttonTutorialNext)
                .text = getString(R.string.tutorial_next)
            }
            1 -> {
              requireView().findViewById<CustomButton>(R.id.buttonTutorialBack)
                .visibility = View.VISIBLE
              requireView().findViewById<CustomButton>(R.id.buttonTutorialNext)
                .text = getString(R.string.universal_done)
            }
          }
          // viewpager dynamic height
          val currentFragment = adapter.getItem(position)
          // descriptionView is null until the page's view exists, and in that case the pager keeps
          // its current height.
          if (currentFragment is TutorialPageFragment) {
            currentFragment.descriptionView?.let {
              // post defers the read until after layout, so height holds the measured size. For
              // example, a 200 px description gives a pager 200 + dp2px(73) px tall.
              it.post {
                requireView().findViewById<ViewPager2>(R.id.viewPagerTutorialCard).apply {

                  val params = layoutParams as ConstraintLayout.LayoutParams
                  params.height = it.height + AppUtil.dp2px(73f)
                  layoutParams = params
                }
              }
            }
          }
        }
      })

    // back button on click
    requireView().findViewById<CustomButton>(R.id.buttonTutorialBack)
      .setOnClickListener {
        // This is the page shown before the move. It is used both for the Back event and for
        // working out the target page.
        val prevPosition =
          requireView().findViewById<ViewPager2>(R.id.viewPagerTutorialCard)
            .currentItem

        mixpanelTriggersForButtons(ButtonType.BACK, prevPosition)

        // arrow and card view animation
        setTransition(
          arrayOf(
            requireView().findViewById(R.id.imageViewTutorialArrow),
            requireView().findViewById(R.id.cardViewNewFeatureTutorial)
          ), State.VISIBLE, State.INVISIBLE, 300, object : AnimationListener {
            override fun onAnimationEnd() {
              // The fade can outlive the view if the dialog is dismissed within 300 ms, and
              // changePositionOfDialog calls requireView, which would throw. Back always returns
              // the arrow to the Profile placement.
              if (view != null) changePositionOfDialog(Bias.Profile)
            }
          })

        // scroll the pager back after 300ms (transition complete)
        Handler(Looper.getMainLooper()).postDelayed({
          // The delay matches the 300 ms fade, and view? skips the change if the view is already
          // gone. The clamp keeps page 0 in place, so going back from page 1 lands on 0 and from
          // page 0 stays on 0.
          view?.findViewById<ViewPager2>(R.id.viewPagerTutorialCard)
            ?.setCurrentItem(
              if (prevPosition - 1 >= 0) prevPosition - 1 else prevPosition
            )
        }, 300)
      }

    // next button on click
    requireView().findViewById<CustomButton>(R.id.buttonTutorialNext)
      .setOnClickListener {
        // This is the current page before advancing, not the new one. It decides between advancing
        // and finishing.
        val newPosition =
          requireView().findViewById<ViewPager2>(R.id.viewPagerTutorialCard)
            .currentItem

        mixpanelTriggersForButtons(ButtonType.NEXT, newPosition)

        // arrow and card view animation
        setTransition(
          arrayOf(
            requireView().findViewById(R.id.imageViewTutorialArrow),
            requireView().findViewById(R.id.cardViewNewFeatureTutorial)
          ), State.VISIBLE, State.INVISIBLE, 300, object : AnimationListener {
            override fun onAnimationEnd() {
              // Unlike Back, both the re-anchoring and the page change start inside this end
              // callback. The page therefore changes about 600 ms after the click.
              if (view == null) return
              // With two items, page 0 moves the arrow to the Community placement and then shows
              // page 1, while page 1 acts as Done.
              if (newPosition != adapter.itemCount - 1) {

                // change animation of dialog fragment view animation
                changePositionOfDialog(Bias.Community)

                // scroll the pager after 300ms (transition complete)
                Handler(Looper.getMainLooper()).postDelayed({
                  view?.findViewById<ViewPager2>(R.id.viewPagerTutorialCard)
                    ?.setCurrentItem(
                      if (newPosition + 1 < adapter.itemCount) newPosition + 1 else newPosition
                    )
                }, 300)
              } else {
                // The dialog is dismissed before the listener is told, so onDone runs with this
                // dialog already closing.
                dismiss()
                listenerTutorialNewFeatureInterface?.onDone()
              }
            }
          })
      }
  }

  /**
   * The values are the alpha endpoints passed to setTransition, where 0 is fully transparent and 1
   * is opaque.
   */
  enum class State(val value: Float) {
    INVISIBLE(0f), VISIBLE(1f)
  }

  // Function for animation of Arrow and card view
  private fun setTransition(
    views: Array<View>,
    from: State,
    to: State,
    duration: Int,
    listener: AnimationListener? = null
  ) {
    // Each view gets one alpha animator, and the set plays them together with a shared duration.
    // Its end callback therefore fires once for the whole group, not once per view.
    val animators: MutableList<Animator> = ArrayList()
    for (view in views) {
      // The animator drives the view's setAlpha through the "alpha" property name.
      val propertyValuesHolder = PropertyValuesHolder.ofFloat("alpha", from.value, to.value)
      val opacity = ObjectAnimator.ofPropertyValuesHolder(view, propertyValuesHolder)
      animators.add(opacity)
    }
    val animatorSet = AnimatorSet()
    animatorSet.playTogether(animators)
    animatorSet.duration = duration.toLong()
    animatorSet.addListener(object : TutorialInitializerV2.AnimatorAdapter() {
      // AnimatorSet also calls onAnimationEnd after cancel, so the listener runs whether the fade
      // finishes or is cancelled.
      override fun onAnimationEnd(animation: Animator) {
        if (listener != null) listener.onAnimationEnd()
      }
    })
    animatorSet.start()
  }

  /**
   * The values are horizontal bias values for the arrow within its constraints. 0.14 sits near the
   * start edge, and 0.66 sits past the center.
   */
  enum class Bias(val bias: Float) {
    Profile(0.14f), Community(0.66f)
  }

  enum class ArrowType { LEFT, RIGHT, UP }

  // change position of arrow and dialog
  internal fun changePositionOfDialog(biasType: Bias) {

    // for updating bias value
    val params =
      requireView().findViewById<ImageView>(R.id.imageViewTutorialArrow).layoutParams as ConstraintLayout.LayoutParams
    // Cloning copies every child's current constraints, so applyTo changes only the edges
    // connected or cleared below and leaves the rest of the layout as it was.
    val constraintSet = ConstraintSet()

    constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.mainContainerTutorialNewFeature))

    // change constraints and arrow based on bias type
    when (biasType) {
      // The arrow is pinned 70 dp above the parent bottom, and the card sits on top of the arrow.
      // Both TOP constraints are cleared so no opposing vertical anchor remains.
      Bias.Community -> {
        changeArrow(
          requireView().findViewById<ImageView>(R.id.imageViewTutorialArrow),
          ArrowType.RIGHT
        )
        constraintSet.connect(
          requireView().findViewById<ImageView>(R.id.imageViewTutorialArrow).id,
          ConstraintSet.BOTTOM,
          ConstraintSet.PARENT_ID,
          ConstraintSet.BOTTOM, AppUtil.dp2px(70f)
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
      // This mirrors the Community case: the arrow is 60 dp below the parent top, the card hangs
      // below the arrow, and both BOTTOM constraints are cleared.
      Bias.Profile -> {
        changeArrow(
          requireView().findViewById<ImageView>(R.id.imageViewTutorialArrow),
          ArrowType.UP
        )
        constraintSet.connect(
          requireView().findViewById<ImageView>(R.id.imageViewTutorialArrow).id,
          ConstraintSet.TOP,
          ConstraintSet.PARENT_ID,
          ConstraintSet.TOP, AppUtil.dp2px(60f)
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
    }
    constraintSet.applyTo(requireView().findViewById<ConstraintLayout>(R.id.mainContainerTutorialNewFeature))
    // The bias is set after applyTo so the cloned set, which still carries the old bias, cannot
    // overwrite it.
    params.horizontalBias = biasType.bias
    // Reassigning layoutParams requests a new layout with the new bias. The fade-in after it shows
    // the arrow and card only once they are placed.
    requireView().findViewById<ImageView>(R.id.imageViewTutorialArrow).layoutParams = params

    // start animation
    // arrow and card view animation
    setTransition(
      arrayOf(
        requireView().findViewById(R.id.imageViewTutorialArrow),
        requireView().findViewById(R.id.cardViewNewFeatureTutorial)
      ), State.INVISIBLE, State.VISIBLE, 300, null
    )
  }

  private fun changeArrow(
    imageView: ImageView,
    arrowType: ArrowType
  ) {
    // Each arrow type maps to one drawable. Profile uses UP and Community uses RIGHT.
    when (arrowType) {
      ArrowType.LEFT -> imageView.setImageResource(R.drawable.ic_tutorial_home_arrow)
      ArrowType.RIGHT -> imageView.setImageResource(R.drawable.ic_tutorial_right_arrow)
      ArrowType.UP -> imageView.setImageResource(R.drawable.ic_tutorial_up_left_arrow)
    }
  }

  enum class ButtonType {
    BACK, NEXT
  }

  /**
   * position is the page shown when the button was pressed. On page 1 NEXT is the Done press, and
   * Back on page 0 records nothing.
   */
  private fun mixpanelTriggersForButtons(
    buttonType: ButtonType,
    position: Int
  ) {
    when (position) {
      0 -> {
        if (buttonType == ButtonType.NEXT) mixpanel.track(getString(R.string.community_tutorial_1_next_click))
      }
      1 -> {
        if (buttonType == ButtonType.NEXT) mixpanel.track(getString(R.string.community_tutorial_2_done_click))
        else mixpanel.track(getString(R.string.community_tutorial_2_back_click))
      }
    }
  }

  /**
   * Each selected page sends its own view event, and positions outside 0 and 1 send nothing.
   */
  private fun mixpanelTriggersForView(position: Int) {
    when (position) {
      0 -> {
        mixpanel.track(getString(R.string.community_tutorial_1_view))
      }
      1 -> {
        mixpanel.track(getString(R.string.community_tutorial_2_view))
      }
    }
  }

  private fun mixpanelTriggersForClosing(position: Int) {
    // The shown flag is saved before tracking, so it is set whichever page the user closes from.
    PreferenceHelper.isTutorialShown(requireContext(), true)
    when (position) {
      0 -> mixpanel.track(getString(R.string.community_tutorial_1_close_click))
      1 -> mixpanel.track(getString(R.string.community_tutorial_2_close_click))
    }
  }

  /**
   * onDone is called only after Next on the last page, not when the close button is used.
   */
  interface TutorialNewFeatureInterface {
    fun onDone()
  }

  /**
   * setTransition calls this from the AnimatorSet end callback, once per fade group.
   */
  interface AnimationListener {
    fun onAnimationEnd()
  }
}
