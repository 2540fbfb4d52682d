/*
 * Renders a static description screen for a locked feature, taking its texts, images and colors
 * from a feature name passed as an argument. newInstance stores the name, and onCreate reads it
 * and sets an initial status bar color. onViewCreated compares the name with FeatureName entries
 * and runs one of four branches (Discomforts, Faq, WaitingRoom, or either IVF journey variant),
 * each logging a view event and restyling the same layout. The unlock button logs a
 * feature-specific click and calls onProceedButtonClick, and the back arrow pops the back stack
 * and calls onBackPressedFromDiscomfortFeatureDetail. The host must be a MainActivity that
 * implements OnFragmentInteractionListener.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.FeatureName
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.view.DynamicCurve
import kotlin.jvm.JvmStatic

private const val FEATURE_NAME = "featureName"

class DiscomfortFeatureDescNoSubFragment : Fragment() {
    /**
     * Compared by string equality with each FeatureName entry's featureName. Null or an unknown
     * name matches no branch, which leaves the layout's own texts and colors and tracks no view or
     * click event.
     */
    private var featureName: String? = null
    /**
     * Assigned in onAttach and not cleared by this class; both click handlers assert it non-null.
     */
    var listener: OnFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The key literal has to match the one newInstance writes, or featureName stays null
            // and no branch matches.
            featureName = requireArguments().getString("featureName")
            // Applies a default dark bluish status bar whenever arguments exist. Because onCreate
            // runs before onViewCreated, each matched branch later replaces it with its own header
            // color, and only an unmatched name keeps this one.
            AppUtil.changeStatusBarColor(
                requireActivity(),
                false,
                R.color.color_bluish_dark
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // One layout serves every feature; all per-feature differences are applied in code
        // afterwards.
        return inflater.inflate(
            R.layout.fragment_common_discomfort_nosub,
            container,
            false
        )
    }

    /**
     * Both click handlers are attached for every feature name, matched or not; styling follows and
     * touches only the views the matched branch names.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order is haptic feedback, then the per-feature click event, then the host callback. The
        // event lookup needs a non-null MainActivity host, so it is sent before control passes to
        // the listener.
        requireView().findViewById<CustomButton>(R.id.buttonUnlockFeatureDetail)
            .setOnClickListener {
                AppUtil.performHapticFeedback(it,requireContext())
                setMixpanelButtonTriggerAccToFeature()
                listener!!.onProceedButtonClick()
            }

        // popBackStack only queues the pop, so the host is notified after the pop is requested,
        // not necessarily after it has completed.
        requireView().findViewById<ImageView>(R.id.imageViewNoSubStaticBack)
            .setOnClickListener {
                AppUtil.performHapticFeedback(it,requireContext())
                parentFragmentManager.popBackStack()
                listener!!.onBackPressedFromDiscomfortFeatureDetail()
            }

        // Discomforts branch: bluish header, status bar and footer curve, a teal button and a
        // green back icon. Unlike the other three branches, it leaves the body, the user story
        // curve and the footer band with their layout colors. Each branch, this one included,
        // first casts the host to MainActivity to log its view event.
        if ((featureName == FeatureName.Discomforts.featureName)) {
            (activity as MainActivity?)!!.mixpanel
                .track(resources.getString(R.string.fd_common_discomforts_view))
            DynamicCurve(requireContext())
                .changeCurveColor(R.color.colorBluish)
            // ContextCompat.getColor resolves the color resource to an ARGB int before it reaches
            // changeCurveColor.
            requireView().findViewById<DynamicCurve>(R.id.curveNoSubStaticHeader)
                .changeCurveColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorBluish
                    )
                )
            // The header area receives a tint list instead of a new background, so its drawable
            // keeps its shape and is only recolored.
            requireView().findViewById<ConstraintLayout>(R.id.layoutNoSubStatic)
                .setBackgroundTintList(
                    ContextCompat.getColorStateList(
                        requireContext(),
                        R.color.colorBluish
                    )
                )

            // Sets the header, the subtitle and five bullet headings. The subtitle string
            // featureDesc_about is shared by all four branches, while the title and bullets are
            // feature-specific.
            requireView().findViewById<CustomTextview>(R.id.textViewNoSubStaticHeader)
                .setText(getString(R.string.featureDesc_CD_title));
            requireView().findViewById<CustomTextview>(R.id.textViewNoSubStaticSubTitle)
                .setText(getString(R.string.featureDesc_about));

            requireView().findViewById<CustomTextview>(R.id.textViewNoSubStaticAnswerBody2Header)
                .setText(getString(R.string.featureDesc_CD_bullet1));
            requireView().findViewById<CustomTextview>(R.id.textViewNoSubStaticAnswerBody3Header)
                .setText(getString(R.string.featureDesc_CD_bullet2));
            requireView().findViewById<CustomTextview>(R.id.textViewNoSubStaticAnswerBody4Header)
                .setText(getString(R.string.featureDesc_CD_bullet3));
            requireView().findViewById<CustomTextview>(R.id.textViewNoSubStaticAnswerBody5Header)
                .setText(getString(R.string.featureDesc_CD_bullet4));
            requireView().findViewById<CustomTextview>(R.id.textViewNoSubStaticAnswerBody6Header)
                .setText(getString(R.string.featureDesc_CD_bullet5));
            // Discomforts and Faq use this same doctor image resource; WaitingRoom and the journey
            // branch share a different one.
            requireView().findViewById<ImageView>(R.id.imageViewDoctor)
                .setImageResource(R.drawable.image_feature_description_bonnie);
            // The expert section gets a title, quote and name. Then come the shared user story
            // heading, this feature's story quote and three question bubbles.
            requireView().findViewById<CustomTextview>(R.id.textViewFeatureDetailMidSectionHeader)
                .setText(getString(R.string.featureDesc_CD_expert_title));
            requireView().findViewById<CustomTextview>(R.id.textViewFeatureDetailMidSectionDesc)
                .setText(getString(R.string.featureDesc_CD_expert_quote));
            requireView().findViewById<CustomTextview>(R.id.textViewFeatureDetailMidSectionFooter)
                .setText(getString(R.string.featureDesc_CD_expert_name));
            requireView().findViewById<CustomTextview>(R.id.textViewUserStoryHeading)
                .setText(getString(R.string.featureDesc_userStory_title));
            requireView().findViewById<CustomTextview>(R.id.textViewUserStoryDesc)
                .setText(getString(R.string.featureDesc_CD_userStory_quote));
            requireView().findViewById<CustomTextview>(R.id.textViewQuestion1)
                .setText(getString(R.string.featureDesc_CD_bubble1));
            requireView().findViewById<CustomTextview>(R.id.textViewQuestion2)
                .setText(getString(R.string.featureDesc_CD_bubble2));
            requireView().findViewById<CustomTextview>(R.id.textViewQuestion3)
                .setText(getString(R.string.featureDesc_CD_bubble3));
            // Replaces the status bar color set in onCreate with this branch's header color.
            AppUtil.changeStatusBarColor(requireActivity(), false, R.color.colorBluish);

            // The button gets a new curved drawable but, unlike the Faq and journey branches, no
            // tint list on top of it.
            requireView().findViewById<CustomButton>(R.id.buttonUnlockFeatureDetail)
                .setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.curve_drawable_dark_teal
                    )
                )
            requireView().findViewById<ImageView>(R.id.imageViewNoSubStaticBack)
                .setImageResource(R.drawable.ic_green_back)

            // In every branch the footer curve takes the same color as the header curve; here that
            // is colorBluish.
            requireView().findViewById<DynamicCurve>(R.id.curveFeatureDetailFooter)
                .changeCurveColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorBluish
                    )
                )
        } else if (featureName ==
            FeatureName.Faq.featureName
        ) {
            (activity as MainActivity?)!!.mixpanel
                .track(resources.getString(R.string.fd_faq_view))
            // Faq branch: purple header, status bar and footer curve, and light lavender for the
            // body, user story curve and footer band. It also uses a dark purple button and a
            // purple back icon. Only the title uses a FAQ string; the bullets, expert section,
            // story and bubbles come from the featureDesc_IVF strings.
            requireView().findViewById<DynamicCurve>(R.id.curveNoSubStaticHeader)
                .changeCurveColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_purple_faq
                    )
                )
            // Same tinting as the header curve, through a ColorStateList, so header curve and
            // header area share one purple.
            requireView().findViewById<ConstraintLayout>(R.id.layoutNoSubStatic)
                .setBackgroundTintList(
                    ContextCompat.getColorStateList(
                        requireContext(),
                        R.color.color_purple_faq
                    )
                )

            requireView().findViewById<CustomTextview>(R.id.textViewNoSubStaticHeader)
                .setText(getString(R.string.featureDesc_FAQ_title));
            requireView().findViewById<CustomTextview>(R.id.textViewNoSubStaticSubTitle)
                .setText(getString(R.string.featureDesc_about));

            requireView().findViewById<CustomTextview>(R.id.textViewNoSubStaticAnswerBody2Header)
                .setText(getString(R.string.featureDesc_IVF_bullet1));
            requireView().findViewById<CustomTextview>(R.id.textViewNoSubStaticAnswerBody3Header)
                .setText(getString(R.string.featureDesc_IVF_bullet2));
            requireView().findViewById<CustomTextview>(R.id.textViewNoSubStaticAnswerBody4Header)
                .setText(getString(R.string.featureDesc_IVF_bullet3));
            requireView().findViewById<CustomTextview>(R.id.textViewNoSubStaticAnswerBody5Header)
                .setText(getString(R.string.featureDesc_IVF_bullet4));
            requireView().findViewById<CustomTextview>(R.id.textViewNoSubStaticAnswerBody6Header)
                .setText(getString(R.string.featureDesc_IVF_bullet5));
            requireView().findViewById<ImageView>(R.id.imageViewDoctor)
                .setImageResource(R.drawable.image_feature_description_bonnie);
            // Overrides the dark bluish status bar from onCreate with the purple header color.
            AppUtil.changeStatusBarColor(requireActivity(), false, R.color.color_purple_faq);
            requireView().findViewById<CustomTextview>(R.id.textViewFeatureDetailMidSectionHeader)
                .setText(getString(R.string.featureDesc_IVF_expert_title));
            requireView().findViewById<CustomTextview>(R.id.textViewFeatureDetailMidSectionDesc)
                .setText(getString(R.string.featureDesc_IVF_expert_quote));
            requireView().findViewById<CustomTextview>(R.id.textViewFeatureDetailMidSectionFooter)
                .setText(getString(R.string.featureDesc_IVF_expert_name));
            requireView().findViewById<CustomTextview>(R.id.textViewUserStoryDesc)
                .setText(getString(R.string.featureDesc_IVF_userStory_quote));
            requireView().findViewById<CustomTextview>(R.id.textViewUserStoryHeading)
                .setText(getString(R.string.featureDesc_userStory_title));
            requireView().findViewById<CustomTextview>(R.id.textViewQuestion1)
                .setText(getString(R.string.featureDesc_IVF_bubble1));
            requireView().findViewById<CustomTextview>(R.id.textViewQuestion2)
                .setText(getString(R.string.featureDesc_IVF_bubble2));
            requireView().findViewById<CustomTextview>(R.id.textViewQuestion3)
                .setText(getString(R.string.featureDesc_IVF_bubble3));

            // The body, the user story curve and the footer band are all set to light lavender,
            // the same set of views the WaitingRoom and journey branches recolor.
            requireView().findViewById<ConstraintLayout>(R.id.clFeatureDetailBody)
                .setBackgroundTintList(
                    ContextCompat.getColorStateList(
                        requireContext(), R.color.color_light_lavender_two
                    )
                )
            requireView().findViewById<DynamicCurve>(R.id.curveUserStory)
                .changeCurveColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_light_lavender_two
                    )
                )
            requireView().findViewById<DynamicCurve>(R.id.curveFeatureDetailFooter)
                .changeCurveColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_purple_faq
                    )
                )
            // The button first receives a dark purple curved drawable and then a dark purple tint
            // list applied to that background; the journey branch repeats this same pair.
            requireView().findViewById<CustomButton>(R.id.buttonUnlockFeatureDetail)
                .setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.curve_drawable_purple_dark
                    )
                )

            requireView().findViewById<CustomButton>(R.id.buttonUnlockFeatureDetail)
                .setBackgroundTintList(
                    ContextCompat.getColorStateList(
                        requireContext(), R.color.color_purple_dark
                    )
                )
            // The footer band behind the footer curve matches the body color, light lavender here.
            requireView().findViewById<ConstraintLayout>(R.id.clFooterCurve)
                .setBackgroundTintList(
                    ContextCompat.getColorStateList(
                        requireContext(), R.color.color_light_lavender_two
                    )
                )
            // The back arrow icon is swapped per branch; Faq and the journey branch share the
            // purple one.
            requireView().findViewById<ImageView>(R.id.imageViewNoSubStaticBack)
                .setImageResource(R.drawable.ic_purple_back)
        } else if (featureName ==
            FeatureName.WaitingRoom.featureName
        ) {
            (activity as MainActivity?)!!.mixpanel
                .track(resources.getString(R.string.fd_wr_view))
            // WaitingRoom branch: orange header, status bar and footer curve, and light orange for
            // the body, user story curve and footer band. It uses a light peach button with no
            // tint list and its own back icon drawable.
            requireView().findViewById<DynamicCurve>(R.id.curveNoSubStaticHeader)
                .changeCurveColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_orange
                    )
                )
            requireView().findViewById<ConstraintLayout>(R.id.layoutNoSubStatic)
                .setBackgroundTintList(
                    ContextCompat.getColorStateList(
                        requireContext(),
                        R.color.color_orange
                    )
                )
            // The title is set from featureDesc_WR_title; the subtitle below is the shared
            // featureDesc_about string.
            requireView().findViewById<CustomTextview>(R.id.textViewNoSubStaticHeader)
                .setText(getString(R.string.featureDesc_WR_title));
            requireView().findViewById<DynamicCurve>(R.id.curveNoSubStaticHeader)
                .setPaintColor(R.color.color_orange);
            requireView().findViewById<CustomTextview>(R.id.textViewNoSubStaticSubTitle)
                .setText(getString(R.string.featureDesc_about));
            // The five bullet headings come from the featureDesc_WR strings, in the same view
            // order as the other branches.
            requireView().findViewById<CustomTextview>(R.id.textViewNoSubStaticAnswerBody2Header)
                .setText(getString(R.string.featureDesc_WR_bullet1));
            requireView().findViewById<CustomTextview>(R.id.textViewNoSubStaticAnswerBody3Header)
                .setText(getString(R.string.featureDesc_WR_bullet2));
            requireView().findViewById<CustomTextview>(R.id.textViewNoSubStaticAnswerBody4Header)
                .setText(getString(R.string.featureDesc_WR_bullet3));
            requireView().findViewById<CustomTextview>(R.id.textViewNoSubStaticAnswerBody5Header)
                .setText(getString(R.string.featureDesc_WR_bullet4));
            requireView().findViewById<CustomTextview>(R.id.textViewNoSubStaticAnswerBody6Header)
                .setText(getString(R.string.featureDesc_WR_bullet5));
            // This doctor image is shared with the journey branch.
            requireView().findViewById<ImageView>(R.id.imageViewDoctor)
                .setImageResource(R.drawable.image_feature_description_josefinv);
            // Overrides the onCreate status bar color with orange.
            AppUtil.changeStatusBarColor(requireActivity(), false, R.color.color_orange);
            // Expert title, quote and name, then the shared story heading, the WaitingRoom story
            // quote and three bubbles.
            requireView().findViewById<CustomTextview>(R.id.textViewFeatureDetailMidSectionHeader)
                .setText(getString(R.string.featureDesc_WR_expert_title));
            requireView().findViewById<CustomTextview>(R.id.textViewFeatureDetailMidSectionDesc)
                .setText(getString(R.string.featureDesc_WR_expert_quote));
            requireView().findViewById<CustomTextview>(R.id.textViewFeatureDetailMidSectionFooter)
                .setText(getString(R.string.featureDesc_WR_expert_name));
            requireView().findViewById<CustomTextview>(R.id.textViewUserStoryHeading)
                .setText(getString(R.string.featureDesc_userStory_title));
            requireView().findViewById<CustomTextview>(R.id.textViewUserStoryDesc)
                .setText(getString(R.string.featureDesc_WR_userStory_quote));
            requireView().findViewById<CustomTextview>(R.id.textViewQuestion1)
                .setText(getString(R.string.featureDesc_WR_bubble1));
            requireView().findViewById<CustomTextview>(R.id.textViewQuestion2)
                .setText(getString(R.string.featureDesc_WR_bubble2));
            requireView().findViewById<CustomTextview>(R.id.textViewQuestion3)
                .setText(getString(R.string.featureDesc_WR_bubble3));

            // Body tint is light orange, the same color later given to the user story curve and
            // the footer band.
            requireView().findViewById<ConstraintLayout>(R.id.clFeatureDetailBody)
                .setBackgroundTintList(
                    ContextCompat.getColorStateList(
                        requireContext(), R.color.color_light_orange
                    )
                )
            // Only a new background drawable is set here; no tint list follows, so the drawable
            // shows its own color.
            requireView().findViewById<CustomButton>(R.id.buttonUnlockFeatureDetail)
                .setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.curve_drawable_light_peach
                    )
                )
            // The footer curve repeats the header orange, as in every branch.
            requireView().findViewById<DynamicCurve>(R.id.curveFeatureDetailFooter)
                .changeCurveColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_orange
                    )
                )
            requireView().findViewById<DynamicCurve>(R.id.curveUserStory)
                .changeCurveColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_light_orange
                    )
                )
            requireView().findViewById<ConstraintLayout>(R.id.clFooterCurve)
                .setBackgroundTintList(
                    ContextCompat.getColorStateList(
                        requireContext(), R.color.color_light_orange
                    )
                )
            requireView().findViewById<ImageView>(R.id.imageViewNoSubStaticBack)
                .setImageResource(R.drawable.ic_article_back_button)
        } else if (featureName ==
            FeatureName.IvfJourney.featureName || featureName ==
            FeatureName.IvfJourneyFromTreatment.featureName
        ) {
            (activity as MainActivity?)!!.mixpanel
                .track(resources.getString(R.string.fd_user_journey_view))
            // Journey branch, reached by either IvfJourney or IvfJourneyFromTreatment, so both
            // names produce an identical screen. It uses the Faq purple and lavender palette and
            // button styling, the featureDesc_UJ strings and the WaitingRoom doctor image.
            requireView().findViewById<DynamicCurve>(R.id.curveNoSubStaticHeader)
                .changeCurveColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_purple_faq
                    )
                )
            requireView().findViewById<ConstraintLayout>(R.id.layoutNoSubStatic)
                .setBackgroundTintList(
                    ContextCompat.getColorStateList(
                        requireContext(),
                        R.color.color_purple_faq
                    )
                )
            // Title, shared subtitle and five bullet headings from the featureDesc_UJ strings.
            requireView().findViewById<CustomTextview>(R.id.textViewNoSubStaticHeader)
                .setText(getString(R.string.featureDesc_UJ_title));
            requireView().findViewById<CustomTextview>(R.id.textViewNoSubStaticSubTitle)
                .setText(getString(R.string.featureDesc_about));
            requireView().findViewById<CustomTextview>(R.id.textViewNoSubStaticAnswerBody2Header)
                .setText(getString(R.string.featureDesc_UJ_bullet1));
            requireView().findViewById<CustomTextview>(R.id.textViewNoSubStaticAnswerBody3Header)
                .setText(getString(R.string.featureDesc_UJ_bullet2));
            requireView().findViewById<CustomTextview>(R.id.textViewNoSubStaticAnswerBody4Header)
                .setText(getString(R.string.featureDesc_UJ_bullet3));
            requireView().findViewById<CustomTextview>(R.id.textViewNoSubStaticAnswerBody5Header)
                .setText(getString(R.string.featureDesc_UJ_bullet4));
            requireView().findViewById<CustomTextview>(R.id.textViewNoSubStaticAnswerBody6Header)
                .setText(getString(R.string.featureDesc_UJ_bullet5));
            requireView().findViewById<ImageView>(R.id.imageViewDoctor)
                .setImageResource(R.drawable.image_feature_description_josefinv);
            // Overrides the onCreate status bar color with the purple header color, as the Faq
            // branch does.
            AppUtil.changeStatusBarColor(requireActivity(), false, R.color.color_purple_faq);
            // Expert section, story quote and bubbles, all from featureDesc_UJ strings; the story
            // heading is set last here but uses the shared string.
            requireView().findViewById<CustomTextview>(R.id.textViewFeatureDetailMidSectionHeader)
                .setText(getString(R.string.featureDesc_UJ_expert_title));
            requireView().findViewById<CustomTextview>(R.id.textViewFeatureDetailMidSectionDesc)
                .setText(getString(R.string.featureDesc_UJ_expert_quote));
            requireView().findViewById<CustomTextview>(R.id.textViewFeatureDetailMidSectionFooter)
                .setText(getString(R.string.featureDesc_UJ_expert_name));
            requireView().findViewById<CustomTextview>(R.id.textViewUserStoryDesc)
                .setText(getString(R.string.featureDesc_UJ_userStory_quote));
            requireView().findViewById<CustomTextview>(R.id.textViewQuestion1)
                .setText(getString(R.string.featureDesc_UJ_bubble1));
            requireView().findViewById<CustomTextview>(R.id.textViewQuestion2)
                .setText(getString(R.string.featureDesc_UJ_bubble2));
            requireView().findViewById<CustomTextview>(R.id.textViewQuestion3)
                .setText(getString(R.string.featureDesc_UJ_bubble3));
            requireView().findViewById<CustomTextview>(R.id.textViewUserStoryHeading)
                .setText(getString(R.string.featureDesc_userStory_title));

            // The body, footer curve, button and user story curve are styled exactly as in the Faq
            // branch.
            requireView().findViewById<ConstraintLayout>(R.id.clFeatureDetailBody)
                .setBackgroundTintList(
                    ContextCompat.getColorStateList(
                        requireContext(), R.color.color_light_lavender_two
                    )
                )
            requireView().findViewById<DynamicCurve>(R.id.curveFeatureDetailFooter)
                .changeCurveColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_purple_faq
                    )
                )
            requireView().findViewById<CustomButton>(R.id.buttonUnlockFeatureDetail)
                .setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.curve_drawable_purple_dark
                    )
                )
            // The dark purple tint list is applied to the curved drawable just set as background.
            requireView().findViewById<CustomButton>(R.id.buttonUnlockFeatureDetail)
                .setBackgroundTintList(
                    ContextCompat.getColorStateList(
                        requireContext(),
                        R.color.color_purple_dark
                    )
                )
            requireView().findViewById<DynamicCurve>(R.id.curveUserStory)
                .changeCurveColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_light_lavender_two
                    )
                )
            // The footer band matches the light lavender body.
            requireView().findViewById<ConstraintLayout>(R.id.clFooterCurve)
                .setBackgroundTintList(
                    ContextCompat.getColorStateList(
                        requireContext(), R.color.color_light_lavender_two
                    )
                )
            // Uses the same purple back icon as the Faq branch.
            requireView().findViewById<ImageView>(R.id.imageViewNoSubStaticBack)
                .setImageResource(R.drawable.ic_purple_back)
        }
    }

    /**
     * Logs the unlock click for the current feature using the same name matching as onViewCreated.
     * The two journey variants share one event, and an unmatched name logs nothing while the host
     * callback still runs afterwards. Each matched case requires a MainActivity host.
     */
    private fun setMixpanelButtonTriggerAccToFeature() {
        if ((featureName == FeatureName.Discomforts.featureName)) {
            (activity as MainActivity?)!!.mixpanel
                .track(resources.getString(R.string.fd_cd_unlock_btn_click))
        } else if (featureName ==
            FeatureName.Faq.featureName
        ) {
            (activity as MainActivity?)!!.mixpanel
                .track(resources.getString(R.string.fd_faq_unlock_btn_click))
        } else if (featureName ==
            FeatureName.IvfJourney.featureName || featureName ==
            FeatureName.IvfJourneyFromTreatment.featureName
        ) {
            (activity as MainActivity?)!!.mixpanel
                .track(resources.getString(R.string.fd_uj_unlock_btn_click))
        } else if (featureName ==
            FeatureName.WaitingRoom.featureName
        ) {
            (activity as MainActivity?)!!.mixpanel
                .track(resources.getString(R.string.fd_wr_unlock_btn_click))
        }
    }

    /**
     * Any context that does not implement the listener fails here, before a view or click handler
     * exists; this is what lets the handlers assert listener non-null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    /**
     * onProceedButtonClick fires after the unlock click event is logged;
     * onBackPressedFromDiscomfortFeatureDetail fires after the back stack pop is requested.
     */
    interface OnFragmentInteractionListener {
        fun onProceedButtonClick()
        fun onBackPressedFromDiscomfortFeatureDetail()
    }

    companion object {
        /**
         * Stores the name under the same literal key onCreate reads. Pass a FeatureName entry's
         * featureName; any other string yields the unstyled layout with no analytics events.
         */
        @JvmStatic
        fun newInstance(featureName: String): DiscomfortFeatureDescNoSubFragment {
            val fragment = DiscomfortFeatureDescNoSubFragment()
            val args = Bundle()
            args.putString("featureName", featureName)
            fragment.arguments = args
            return fragment
        }
    }
}
