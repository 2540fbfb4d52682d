/*
 * Shows a paywall with a monthly and a yearly subscription card in one of two layouts and runs the
 * Google Play purchase flow for whichever card is picked. onCreate reads the layout type and opens
 * a BillingClient whose results come back to onPurchasesUpdated, and onViewCreated fills the cards
 * and wires the clicks. The shared selectedCard reference, set by changePaywallType and
 * changeSelectedUnselectedView, decides which product id every billing, restore and analytics call
 * uses. A purchase passes through handlePurchase and acknowledgingPurchase, is saved with
 * PreferenceHelper and is handed to the host through PaywallV2FragmentInteraction. Failures show a
 * dialog, or a Snackbar if the dialog throws.
 */
package com.mellatro.ivf.ui.paywallV2.fragment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import android.widget.ViewFlipper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.CustomBrowserActivity
import com.mellatro.ivf.ui.activity.OnboardingActivity
import com.mellatro.ivf.ui.fragments.CustomPopupFragment
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PURCHASE_TYPE
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.UserServices
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomImageButton
import com.mellatro.ivf.ui.view.CustomTextview
import com.google.android.material.snackbar.Snackbar
import com.revenuecat.purchases.Purchases
import org.json.JSONObject
import java.text.DecimalFormat
import java.util.Currency
import kotlin.math.roundToInt

/**
 * The fragment is its own PurchasesUpdatedListener. Every purchase flow it launches therefore
 * reports back to onPurchasesUpdated in this class, which then routes each purchase to
 * handlePurchase.
 */
class PaywallV2Fragment : Fragment(), PurchasesUpdatedListener {

    /**
     * The host receives the purchase's original JSON here in three cases: when
     * acknowledgingPurchase succeeds, when restorePurchase finds an active auto-renewing purchase,
     * and when checkIfPurchaseHasBeenDone finds an existing one.
     */
    interface PaywallV2FragmentInteraction {
        fun onBuyIVFInteraction(originalJSON: String)
    }

    /**
     * This is set only in onAttach, and only when the host activity implements
     * PaywallV2FragmentInteraction. restorePurchase, acknowledgingPurchase and
     * checkIfPurchaseHasBeenDone all call it through `listener!!`, so the host must implement the
     * interface or those calls throw.
     */
    var listener: PaywallV2FragmentInteraction? = null

    /**
     * Holds the chosen card view. It is compared by reference against the includePayment1Month and
     * includePayment12Months views of both flippers to pick the monthly or yearly product. It is
     * first assigned in changePaywallType during onViewCreated, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var selectedCard: ConstraintLayout

    /**
     * Created in onCreate by setupBillingClient and closed in onDestroy. acknowledgingPurchase,
     * queryPurchases and launchBilling dereference it with `!!`. restorePurchase and
     * purchaseOrNotWorkFunction fall back to UserServices when it is null.
     */
    var billingClient: BillingClient? = null

    /**
     * Selects the layout variant. A puts the yearly card first and B puts the monthly card first.
     * It stays A when the fragment has no arguments.
     */
    var paywallType: PaywallV2Type = PaywallV2Type.A

    var freeTrialPeriod: MutableLiveData<String> = MutableLiveData()

    companion object {

        // Bundle key shared by newInstance, which writes the type code, and onCreate, which reads
        // it.
        const val TYPE = "Type"

        // Only the enum's int code goes into the arguments Bundle, so the choice survives fragment
        // recreation. onCreate maps the code back to a PaywallV2Type.
        fun newInstance(paywallType: PaywallV2Type) = PaywallV2Fragment().apply {
            arguments = Bundle().apply {
                putInt(TYPE, paywallType.type)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Any code other than B's code gives type A, and a missing key falls through the same
        // when.
        arguments?.let {
            val type = it.getInt(TYPE)
            paywallType = when (type) {
                PaywallV2Type.A.type -> {
                    PaywallV2Type.A
                }
                PaywallV2Type.B.type -> {
                    PaywallV2Type.B
                }
                else -> {
                    PaywallV2Type.A
                }
            }
        }

        // The billing connection opens as soon as the fragment is created, before any view exists.
        // When setup reports OK, purchases already on the account are passed to the host through
        // checkIfPurchaseHasBeenDone.
        setupBillingClient()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Only the host activity is checked. A parent fragment that implements the interface is
        // not picked up, and listener stays null.
        if (context is PaywallV2FragmentInteraction) {
            listener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_paywall_v2, container, false)
    }

    /**
     * Every lookup here goes through requireView, so this is the earliest point at which the cards
     * can be filled and the click listeners attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This call must come first because it assigns the lateinit selectedCard. The subscribe
        // and restore handlers below read selectedCard to choose a product.
        changePaywallType()
        // Next come the tappable legal footer and then the subscribe button.
        // toggleButtonState(true) enables the button and labels it with either the free-trial text
        // or the plain subscribe text.
        bottomLinkWork()
        toggleButtonState(true)

        // Back only pops the parent fragment manager's back stack. No billing connection or
        // selection state is reset here, and onDestroy closes the client later.
        requireView().findViewById<CustomImageButton>(R.id.buttonPaywallV2Back).setOnClickListener {
            parentFragmentManager.popBackStack()
        }

        // Each flipper is looked up for both a 12-month card and a 1-month card, and paywallType
        // decides which pair is visible. In type A the first flipper shows its 12-month card and
        // the second its 1-month card. Type B swaps them, so each handler picks the pair for the
        // current type before marking one card selected and the other unselected.
        requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2First).setOnClickListener {
            // If first card is 12 months
            if (paywallType == PaywallV2Type.A) {
                val first = requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2First)
                    .findViewById<ConstraintLayout>(R.id.includePayment12Months)
                val second = requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2Second)
                    .findViewById<ConstraintLayout>(R.id.includePayment1Month)
                changeSelectedUnselectedView(first, second)
            }
            // If first card is 1 month
            else {
                val first = requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2First)
                    .findViewById<ConstraintLayout>(R.id.includePayment1Month)
                val second =
                    requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2Second)
                        .findViewById<ConstraintLayout>(R.id.includePayment12Months)
                changeSelectedUnselectedView(first, second)
            }
        }

        // This mirrors the first handler for taps on the second flipper. In type A it selects the
        // second flipper's 1-month card and deselects the first flipper's 12-month card. In type B
        // it selects the second's 12-month card and deselects the first's 1-month card.
        requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2Second).setOnClickListener {
            if (paywallType == PaywallV2Type.A) {
                val first = requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2Second)
                    .findViewById<ConstraintLayout>(R.id.includePayment1Month)
                val second = requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2First)
                    .findViewById<ConstraintLayout>(R.id.includePayment12Months)
                changeSelectedUnselectedView(first, second)
            } else {
                val first = requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2Second)
                    .findViewById<ConstraintLayout>(R.id.includePayment12Months)
                val second = requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2First)
                    .findViewById<ConstraintLayout>(R.id.includePayment1Month)
                changeSelectedUnselectedView(first, second)
            }
        }

        // When PreferenceHelper already records a purchase, no new flow starts and
        // checkIfPurchaseHasBeenDone sends any active purchase to the host. Otherwise
        // differentiateSelectedView launches the Play flow for the selected card.
        requireView().findViewById<CustomButton>(R.id.buttonPaywallV2Subscribe).setOnClickListener {
            if (PreferenceHelper.getPurchase(requireContext())) {
                checkIfPurchaseHasBeenDone()
            } else {
                differentiateSelectedView()
            }
        }

        // Restore checks whether the selected card's product is already owned. If it is, active
        // purchases are sent to the host; if not, a nothing-to-restore dialog appears.
        requireView().findViewById<CustomTextview>(R.id.textViewPaywallV2RestorePurchase)
            .setOnClickListener {
                restorePurchase()
            }
    }

    /**
     * Marks selectedView as chosen: it plays the push-in animation, stores the view in
     * selectedCard and recolours both cards. Type A tints the chosen card orange and the other
     * white. Type B tints the chosen card white and the other light lavender, and changes no text
     * colours.
     */
    private fun changeSelectedUnselectedView(
        selectedView: ConstraintLayout,
        unselectedView: ConstraintLayout
    ) {
        AppUtil.pushInAnimation(selectedView, requireContext())

        // Later product lookups compare against this reference, so it must be one of the four card
        // views. Any other view makes those lookups match neither product.
        selectedCard = selectedView

        if (paywallType == PaywallV2Type.A) {

            unselectedView.setBackgroundTintList(
                ContextCompat.getColorStateList(
                    requireContext(),
                    R.color.color_white
                )
            )
            selectedView.setBackgroundTintList(
                ContextCompat.getColorStateList(
                    requireContext(),
                    R.color.color_orange
                )
            )

            // Tests by reference whether the second flipper's 1-month card, which is type A's
            // monthly card, was chosen. Both branches set the listed labels of both cards to
            // black. After any tap in type A, the labels on the two visible cards are therefore
            // black.
            if (selectedView == requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2Second)
                    .findViewById<View>(R.id.includePayment1Month)
            ) {
                changeColorOfViews(
                    listOf(
                        selectedView.findViewById(R.id.textViewPaywallV21Month),
                        selectedView.findViewById(
                            R.id.textViewPaywallV21PerMonth
                        )
                    ), R.color.color_black
                )
                changeColorOfViews(
                    listOf(
                        unselectedView.findViewById(R.id.textViewPaywallV212Months),
                        unselectedView.findViewById(R.id.textViewPaywallV212PerMonth),
                        unselectedView.findViewById(R.id.textViewPaywallV2OriginalPrice),
                        unselectedView.findViewById(R.id.textViewPaywallV2PriceCut)
                    ), R.color.color_black
                )
            } else {
                changeColorOfViews(
                    listOf(
                        unselectedView.findViewById(R.id.textViewPaywallV21Month),
                        unselectedView.findViewById(
                            R.id.textViewPaywallV21PerMonth
                        )
                    ), R.color.color_black
                )
                changeColorOfViews(
                    listOf(
                        selectedView.findViewById(R.id.textViewPaywallV212Months),
                        selectedView.findViewById(R.id.textViewPaywallV212PerMonth),
                        selectedView.findViewById(R.id.textViewPaywallV2OriginalPrice),
                        selectedView.findViewById(R.id.textViewPaywallV2PriceCut)
                    ), R.color.color_black
                )
            }

        } else {
            // Type B keeps the same tint pairing that changePaywallType sets up front, so the
            // first screen and a later tap look alike.
            unselectedView.setBackgroundTintList(
                ContextCompat.getColorStateList(
                    requireContext(),
                    R.color.color_light_lavender
                )
            )
            selectedView.setBackgroundTintList(
                ContextCompat.getColorStateList(
                    requireContext(),
                    R.color.color_white
                )
            )
        }
    }

    /**
     * Prepares both cards for the paywall type. It records the view event, shows the matching
     * child of each flipper, preselects the first card, styles the badge and writes prices from
     * SkuDetails and PreferenceHelper. It runs once from onViewCreated, so the prices reflect
     * whatever UserServices.mSkuDetailsMap and the preferences hold at that moment. Nothing in
     * this class refreshes them afterwards.
     */
    private fun changePaywallType() {
        when (paywallType) {
            // The host activity must be OnboardingActivity, or this cast throws
            // ClassCastException. Every analytics call in this class uses the same cast to reach
            // its mixpanel object.
            PaywallV2Type.A -> {
                //paywall type A: 1st card is 12 months
                (requireActivity() as OnboardingActivity).mixpanel.track(getString(R.string.paywall_v2a_view))
                // Type A shows child 0 of both flippers, and type B shows child 1 of both.
                requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2First)
                    .setDisplayedChild(
                        0
                    )

                // Preselects the yearly card, which comes first in type A. Tapping subscribe
                // without choosing a card therefore buys the yearly product.
                selectedCard = requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2First)
                    .findViewById(R.id.includePayment12Months)

                // The badge text, text colour and background tint are all set here because type B
                // gives the same badge different values.
                requireView().findViewById<CustomTextview>(R.id.textViewPaywallV2Popular)
                    .setText(
                        getString(R.string.paywall_v2A_mostpopular)
                    )
                requireView().findViewById<CustomTextview>(R.id.textViewPaywallV2Popular)
                    .setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.color_black
                        )
                    )
                requireView().findViewById<CustomTextview>(R.id.textViewPaywallV2Popular)
                    .setBackgroundTintList(
                        ContextCompat.getColorStateList(
                            requireContext(),
                            R.color.colorLightPeach
                        )
                    )

                // First card is of year

                requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2First)
                    .findViewById<ConstraintLayout>(R.id.includePayment12Months)
                    .findViewById<CustomTextview>(R.id.textViewPaywallV212PerMonth)
                    .setText(
                        "${getCurrencyCode(PURCHASE_TYPE.YEARLY.purchaseType)}${getSavings(
                            PURCHASE_TYPE.YEARLY.purchaseType
                        )} / ${getString(R.string.month)}"
                    )
                // The struck-through reference price is the monthly price times 12, printed with
                // two decimals after the yearly currency symbol. For example, monthly
                // priceAmountMicros of 9_990_000 gives 9.99, and times 12 that is 119.88, shown as
                // "$119.88" when the symbol is $. The per-month line set just above uses
                // getSavings, which is the yearly price divided by 12. String.format uses the
                // default locale, so some locales print a decimal comma.
                requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2First)
                    .findViewById<ConstraintLayout>(R.id.includePayment12Months)
                    .findViewById<CustomTextview>(R.id.textViewPaywallV2OriginalPrice).setText(
                        "${getCurrencyCode(
                            PURCHASE_TYPE.YEARLY.purchaseType
                        )}${
                            "%.2f".format(
                                getExactSubscriptionPrice(PURCHASE_TYPE.MONTHLY.purchaseType) * 12
                            )
                        }"
                    )
                // Strike-through is added by OR-ing into the existing paint flags, which keeps
                // anti-aliasing and any other flags already set.
                requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2First)
                    .findViewById<ConstraintLayout>(R.id.includePayment12Months)
                    .findViewById<CustomTextview>(R.id.textViewPaywallV2OriginalPrice).apply {
                        paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    }
                // The actual yearly price is the string saved in PreferenceHelper, not one
                // formatted here from SkuDetails. Its format comes from whatever stored it.
                requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2First)
                    .findViewById<ConstraintLayout>(R.id.includePayment12Months)
                    .findViewById<CustomTextview>(R.id.textViewPaywallV2PriceCut)
                    .setText(PreferenceHelper.getYearlySubscriptionPrice(requireContext()))


                // second card is of month

                requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2Second)
                    .findViewById<ConstraintLayout>(R.id.includePayment1Month)
                    .findViewById<CustomTextview>(R.id.textViewPaywallV21PerMonth).setText(
                        "${PreferenceHelper.getMonthlySubscriptionPrice(
                            requireContext()
                        )} / ${getString(R.string.month)}"
                    )

                // Keeps child 0 on the second flipper, which holds the monthly card that this
                // branch filled just above.
                requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2Second)
                    .setDisplayedChild(0)

                changeColorOfViews(
                    listOf(
                        requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2Second)
                            .findViewById<ConstraintLayout>(R.id.includePayment12Months)
                            .findViewById(R.id.textViewPaywallV212Months),
                        requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2Second)
                            .findViewById<ConstraintLayout>(R.id.includePayment12Months)
                            .findViewById(R.id.textViewPaywallV212PerMonth),
                        requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2Second)
                            .findViewById<ConstraintLayout>(R.id.includePayment12Months)
                            .findViewById(R.id.textViewPaywallV2OriginalPrice),
                        requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2Second)
                            .findViewById<ConstraintLayout>(R.id.includePayment12Months)
                            .findViewById(R.id.textViewPaywallV2PriceCut)
                    ), R.color.color_white
                )
            }
            // Type B mirrors type A: the monthly card comes first and is preselected, and the
            // yearly card comes second. It also gets a purple badge with white text and a faint
            // purple tint on the payment background image.
            PaywallV2Type.B -> {
                //paywall type B: 1st card is 1 month
                (requireActivity() as OnboardingActivity).mixpanel.track(getString(R.string.paywall_v2b_view))
                requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2First)
                    .setDisplayedChild(
                        1
                    )
                // Preselects the monthly card, which comes first in type B. Tapping subscribe
                // without choosing a card therefore launches the monthly product.
                selectedCard =
                    requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2First)
                        .findViewById(R.id.includePayment1Month)

                requireView().findViewById<CustomTextview>(R.id.textViewPaywallV2Popular).setText(
                    getString(R.string.paywall_v2B_popular)
                )
                requireView().findViewById<CustomTextview>(R.id.textViewPaywallV2Popular)
                    .setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.color_white
                        )
                    )
                requireView().findViewById<CustomTextview>(R.id.textViewPaywallV2Popular)
                    .setBackgroundTintList(
                        ContextCompat.getColorStateList(
                            requireContext(),
                            R.color.color_purple
                        )
                    )
                requireView().findViewById<ImageView>(R.id.imageViewPaywallV2PaymentBackground)
                    .setImageTintList(
                        ContextCompat.getColorStateList(
                            requireContext(),
                            R.color.color_purple_faint
                        )
                    )

                // First card is of month

                requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2First)
                    .findViewById<ConstraintLayout>(R.id.includePayment1Month)
                    .findViewById<CustomTextview>(R.id.textViewPaywallV21PerMonth).setText(
                        "${PreferenceHelper.getMonthlySubscriptionPrice(
                            requireContext()
                        )} / ${getString(R.string.month)}"
                    )

                // Second card is of year

                requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2Second)
                    .findViewById<ConstraintLayout>(R.id.includePayment12Months)
                    .findViewById<CustomTextview>(R.id.textViewPaywallV212PerMonth)
                    .setText(
                        "${getCurrencyCode(PURCHASE_TYPE.YEARLY.purchaseType)}${getSavings(
                            PURCHASE_TYPE.YEARLY.purchaseType
                        )} / ${getString(R.string.month)}"
                    )
                // Fills the same three yearly price fields as type A, but on the second flipper's
                // 12-month card because type B places the yearly card second.
                requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2Second)
                    .findViewById<ConstraintLayout>(R.id.includePayment12Months)
                    .findViewById<CustomTextview>(R.id.textViewPaywallV2PriceCut).setText(
                        PreferenceHelper.getYearlySubscriptionPrice(
                            requireContext()
                        )
                    )
                requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2Second)
                    .findViewById<ConstraintLayout>(R.id.includePayment12Months)
                    .findViewById<CustomTextview>(R.id.textViewPaywallV2OriginalPrice).setText(
                        "${getCurrencyCode(
                            PURCHASE_TYPE.YEARLY.purchaseType
                        )}${
                            "%.2f".format(
                                getExactSubscriptionPrice(
                                    PURCHASE_TYPE.MONTHLY.purchaseType
                                ) * 12
                            )
                        }"
                    )
                requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2Second)
                    .findViewById<ConstraintLayout>(R.id.includePayment12Months)
                    .findViewById<CustomTextview>(R.id.textViewPaywallV2OriginalPrice).apply {
                        paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    }

                // Child 1 on both flippers is the type B arrangement. Both flippers must be
                // switched, or one card from each layout would show.
                requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2Second)
                    .setDisplayedChild(
                        1
                    )

                // The yearly card starts with the light lavender tint that
                // changeSelectedUnselectedView gives the unselected card in type B. The start
                // state therefore matches what a later tap produces.
                requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2Second)
                    .findViewById<View>(
                        R.id.includePayment12Months
                    ).setBackgroundTintList(
                        ContextCompat.getColorStateList(
                            requireContext(),
                            R.color.color_light_lavender
                        )
                    )

                // This yearly card's labels start black here, whereas type A sets the labels of
                // the second flipper's 12-month card to white.
                changeColorOfViews(
                    listOf(
                        requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2Second)
                            .findViewById<ConstraintLayout>(R.id.includePayment12Months)
                            .findViewById(R.id.textViewPaywallV212Months),
                        requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2Second)
                            .findViewById<ConstraintLayout>(R.id.includePayment12Months)
                            .findViewById(R.id.textViewPaywallV212PerMonth),
                        requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2Second)
                            .findViewById<ConstraintLayout>(R.id.includePayment12Months)
                            .findViewById(R.id.textViewPaywallV2OriginalPrice),
                        requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2Second)
                            .findViewById<ConstraintLayout>(R.id.includePayment12Months)
                            .findViewById(R.id.textViewPaywallV2PriceCut)
                    ), R.color.color_black
                )
            }
        }
    }

    /**
     * Applies one colour resource to every label in the list. The colour is resolved through
     * requireContext, so this must run while the fragment is attached.
     */
    private fun changeColorOfViews(views: List<CustomTextview>, color: Int) {
        for (view in views) {
            view.setTextColor(ContextCompat.getColor(requireContext(), color))
        }
    }

    /**
     * Builds the legal footer. The terms and privacy titles inside the footer text become links to
     * the URLs stored under the config keys "user_agreement_url" and "privacy_policy_url". Each
     * link is then rewired to open in CustomBrowserActivity instead of an outside browser.
     */
    private fun bottomLinkWork() {

        val termsAndConditions = getString(R.string.paywall_0_footer)
        val terms = getString(R.string.terms_and_conditions)
        val privacyPolicy = getString(R.string.privacy_policy)

        // Both URLs are read from PreferenceHelper config each time the view is created, so a
        // config change shows up on the next paywall visit.
        val termsLink = PreferenceHelper.getConfig(
            requireContext(),
            "user_agreement_url",
            ""
        )
        val privacyPolicyLink = PreferenceHelper.getConfig(
            requireContext(),
            "privacy_policy_url",
            ""
        )

        // Turn the titles inside the footer into links; if they are missing, append the links instead
        val fullText = try {
            // Wraps an anchor around the first occurrence of each title. For example, footer
            // "Agree to Terms and Privacy" with the title "Terms" at index 9 becomes "Agree to <a
            // href='…'><b>Terms</b></a> and Privacy", and the second step wraps "Privacy" the same
            // way. If a title is missing, indexOf returns -1 and substring(0, -1) throws
            // StringIndexOutOfBoundsException, a subclass of IndexOutOfBoundsException, which
            // lands in the fallback below.
            val stringConcatenation = termsAndConditions.substring(
                0,
                termsAndConditions.indexOf(terms)
            ) + "<a href='$termsLink'><b>$terms</b></a>" +
                    termsAndConditions.substring(termsAndConditions.indexOf(terms) + terms.length)

            (stringConcatenation.substring(
                0,
                stringConcatenation.indexOf(privacyPolicy)
            ) +
                    "<a href='$privacyPolicyLink'><b>$privacyPolicy</b></a>" +
                    stringConcatenation.substring(stringConcatenation.indexOf(privacyPolicy) + privacyPolicy.length))
        } catch (e: IndexOutOfBoundsException) {
            // The fallback leaves the footer text as it is and appends both links, joined by the
            // localized "and" string.
            e.printStackTrace()
            "$termsAndConditions <a href='$termsLink'><b>$terms</b></a> ${getString(R.string.and)} <a href='$privacyPolicyLink'><b>$privacyPolicy</b></a>"
        }

        // Legacy-mode HTML parsing turns each anchor into a URLSpan and each bold tag into a style
        // span. A mutable copy is then made so the spans can be swapped.
        val spanned = HtmlCompat.fromHtml(fullText, HtmlCompat.FROM_HTML_MODE_LEGACY)
        val strBuilder = SpannableStringBuilder(spanned)
        // Every URLSpan is replaced by a ClickableSpan covering the same range. Taps then run
        // makeLinkClickable's handler instead of the default URL opening.
        val spans = strBuilder.getSpans(0, spanned.length, URLSpan::class.java)
        for (span in spans) {
            makeLinkClickable(strBuilder, span)
        }

        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans, and
        // the links would do nothing.
        requireView().findViewById<CustomTextview>(R.id.textViewPaywallV2BySigning).movementMethod =
            LinkMovementMethod.getInstance()

        requireView().findViewById<CustomTextview>(R.id.textViewPaywallV2BySigning)
            .setText(strBuilder)
        // Link colour is set separately because spans created from HTML use the TextView's link
        // colour, not its text colour.
        requireView().findViewById<CustomTextview>(R.id.textViewPaywallV2BySigning).setLinkTextColor(
            ContextCompat.getColor(
                requireActivity(),
                R.color.color_black
            )
        )
    }

    /**
     * Replaces one URLSpan with a ClickableSpan that has the same start, end and flags, then
     * removes the original so only the new handler reacts. The URL is still read from the removed
     * span object when the click happens.
     */
    private fun makeLinkClickable(strBuilder: SpannableStringBuilder, span: URLSpan) {
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)
        val clickable: ClickableSpan = object : ClickableSpan() {
            override fun onClick(p0: View) {
                AppUtil.performHapticFeedback(p0, requireContext())
                // The browser title comes from the URL's last path segment. Only an exact
                // "privacy-policy" selects the privacy title. Anything else, including a URL with
                // no path where lastPathSegment is null and equals returns false, selects the
                // terms title. For example, a URL ending in /privacy-policy shows the privacy
                // title, and one ending in /terms-of-use shows the terms title.
                val lastSegment = Uri.parse(span.url).lastPathSegment
                Log.i("p0 $p0, strBuilder $strBuilder, span ${span.url}, lastPathSegment $lastSegment")

                val intent = Intent(context, CustomBrowserActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("KEY_LINK", span.url)
                if (lastSegment.equals("privacy-policy")) {
                    intent.putExtra(
                        "KEY_LINK_TITLE",
                        resources.getString(R.string.privacy_policy)
                    )
                } else {
                    intent.putExtra(
                        "KEY_LINK_TITLE",
                        resources.getString(R.string.terms)
                    )
                }
                // The activity starts from the fragment's context with the URL in "KEY_LINK" and
                // the chosen title in "KEY_LINK_TITLE".
                requireContext().startActivity(intent)
            }
        }
        // Reusing the original span flags keeps the same inclusive or exclusive behaviour at the
        // range edges.
        strBuilder.setSpan(clickable, start, end, flags)
        strBuilder.removeSpan(span)
    }

    /**
     * Runs on every resume, including the return from the browser activity or the Play purchase
     * screen, so the white status bar is restored each time.
     */
    override fun onResume() {
        AppUtil.changeStatusBarColor(requireActivity(), true, R.color.color_white)
        super.onResume()
    }

    /**
     * Closes the Play billing connection when the fragment is destroyed. The client is not reused
     * afterwards, because a new fragment instance builds its own in onCreate.
     */
    override fun onDestroy() {
        billingClient?.endConnection()
        super.onDestroy()
    }

    /**
     * Builds the client with this fragment as the listener, so every launchBillingFlow result
     * arrives in onPurchasesUpdated. enablePendingPurchases lets PENDING purchases be delivered,
     * and handlePurchase treats those separately. startConnection returns immediately; calls made
     * before onBillingSetupFinished reports OK can come back with SERVICE_DISCONNECTED.
     */
    private fun setupBillingClient() {
        billingClient = BillingClient.newBuilder(requireContext())
            .setListener(this)
            .enablePendingPurchases()
            .build()
        billingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Only a successful setup checks for existing purchases. Any other response code
                // is only logged, and the paywall stays usable.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    checkIfPurchaseHasBeenDone()
                    Log.i("BILLING | startConnection | RESULT OK")
                } else {
                    Log.i("BILLING | startConnection | RESULT: ${billingResult.responseCode}")
                }
            }

            // The loss is only logged. The client is not reconnected here, so later calls report
            // their own response codes.
            override fun onBillingServiceDisconnected() {
                Log.i("BILLING | onBillingServiceDisconnected | DISCONNECTED")
            }
        })
    }

    /**
     * Builds the analytics properties: a single key, the paywall_v2_subscription_duration string,
     * mapped to the 1-month or 12-month label according to selectedCard. If selectedCard matches
     * none of the four card views, the value is the literal text "null", not a JSON null.
     */
    private fun getSubscriptionDuration(): JSONObject {
        return JSONObject().apply {
            put(
                getString(R.string.paywall_v2_subscription_duration),
                when {
                    selectedCard == requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2First)
                        .findViewById<View>(
                            R.id.includePayment1Month
                        ) || selectedCard == requireView().findViewById<ViewFlipper>(
                        R.id.containerPaywallV2Second
                    )
                        .findViewById<View>(
                            R.id.includePayment1Month
                        ) -> {
                        getString(R.string.paywall_v2_subscription_duration_1_month)
                    }
                    selectedCard == requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2First)
                        .findViewById<View>(
                            R.id.includePayment12Months
                        ) || selectedCard == requireView().findViewById<ViewFlipper>(
                        R.id.containerPaywallV2Second
                    )
                        .findViewById<View>(R.id.includePayment12Months) -> {
                        getString(R.string.paywall_v2_subscription_duration_12_months)
                    }
                    else -> "null"
                }
            )
        }
    }

    /**
     * This is the subscribe path when no purchase is recorded. The free-trial click event is
     * tracked only when PreferenceHelper says a trial is available. The product id is then taken
     * from the selected card and the Play flow is launched. If selectedCard matches none of the
     * four card views, no branch applies and nothing launches.
     */
    private fun differentiateSelectedView() {
        if (PreferenceHelper.isFreeTrialAvailable(requireContext())) {
            (requireActivity() as OnboardingActivity).mixpanel.track(
                getString(
                    if (paywallType == PaywallV2Type.A) {
                        R.string.paywall_v2a_free_trial_button_click
                    } else {
                        R.string.paywall_v2b_free_trial_button_click
                    }
                ),
                getSubscriptionDuration()
            )
        }

        when {
            selectedCard == requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2First)
                .findViewById<View>(R.id.includePayment1Month) || selectedCard == requireView().findViewById<ViewFlipper>(
                R.id.containerPaywallV2Second
            )
                .findViewById<View>(R.id.includePayment1Month) -> {
                launchBilling(UserServices.MONTHLY_SUBSCRIPTION_ID)
            }
            selectedCard == requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2First)
                .findViewById<View>(
                    R.id.includePayment12Months
                ) || selectedCard == requireView().findViewById<ViewFlipper>(
                R.id.containerPaywallV2Second
            )
                .findViewById<View>(R.id.includePayment12Months) -> {
                launchBilling(UserServices.YEARLY_SUBSCRIPTION_ID)
            }
        }
    }

    /**
     * Receives the Play result for every flow launched here. The button is re-enabled first, so
     * each failure branch leaves it usable; only the OK and ITEM_ALREADY_OWNED branches disable it
     * again. An OK code with a null purchases list falls through every else-if to the generic
     * failure branch at the end.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        toggleButtonState(true)
        Log.i("PaywallFlowTest", "onPurchasesUpdated")
        Log.i(
            "PurchaseTest",
            "Toggled: " + PreferenceHelper.getPurchaseNotPending(requireContext()) + "  BillingResult: " + billingResult.responseCode + "  Purchases: " + purchases?.size.toString()
        )
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            toggleButtonState(false)
            Log.i("PaywallFlowTest", "onPurchasesUpdated -> OK")
            // Each purchase is handled on its own, so one callback carrying several purchases can
            // acknowledge several of them and notify the host more than once.
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // After a cancel, the custom popup layout is shown in a plain Dialog asking the user
            // to confirm. The negative button dismisses the dialog and relaunches billing for the
            // same card. The positive button only dismisses it. "Need help" dismisses it and opens
            // an email about purchasing. Both non-retry paths re-enable a button that is already
            // enabled from the top of this method.
            val dialog = Dialog(requireContext())
            dialog.setContentView(R.layout.fragment_custom_popup)
            // The transparent window background lets the popup layout's own shape show instead of
            // the default dialog frame.
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

            dialog.findViewById<CustomTextview>(R.id.textViewHeader)
                .setText(resources.getString(R.string.are_you_sure_custom_popup))

            dialog.findViewById<CustomTextview>(R.id.textViewBody1)
                .setText(resources.getString(R.string.response_cancel_purchase))
            dialog.findViewById<CustomButton>(R.id.buttonFooterNegative).visibility = View.VISIBLE
            dialog.findViewById<CustomTextview>(R.id.textViewDialogNeedHelp).visibility =
                View.VISIBLE
            dialog.findViewById<CustomTextview>(R.id.textViewDialogNeedHelp).paintFlags =
                (Paint.UNDERLINE_TEXT_FLAG)

            dialog.findViewById<CustomButton>(R.id.buttonFooterNegative).setOnClickListener {
                dialog.dismiss()

                // Uses the same selectedCard-to-product mapping as differentiateSelectedView. When
                // nothing matches, no flow is relaunched.
                when {
                    selectedCard == requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2First)
                        .findViewById<View>(R.id.includePayment1Month) || selectedCard == requireView().findViewById<ViewFlipper>(
                        R.id.containerPaywallV2Second
                    )
                        .findViewById<View>(R.id.includePayment1Month) -> {
                        launchBilling(UserServices.MONTHLY_SUBSCRIPTION_ID)
                    }
                    selectedCard == requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2First)
                        .findViewById<View>(
                            R.id.includePayment12Months
                        ) || selectedCard == requireView().findViewById<ViewFlipper>(
                        R.id.containerPaywallV2Second
                    )
                        .findViewById<View>(R.id.includePayment12Months) -> {
                        launchBilling(UserServices.YEARLY_SUBSCRIPTION_ID)
                    }
                }
            }

            dialog.findViewById<CustomButton>(R.id.buttonFooterPositive).setOnClickListener {
                dialog.dismiss()
                toggleButtonState(true)
            }
            dialog.findViewById<CustomTextview>(R.id.textViewDialogNeedHelp).setOnClickListener {
                dialog.dismiss()
                toggleButtonState(true)
                AppUtil.openAndSendEmail(
                    requireActivity(),
                    getString(R.string.query_about_purchasing),
                    ""
                )
            }

            dialog.show()
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // For an item already owned, the button is disabled, the not-pending flag is cleared
            // and a toast is shown. purchaseOrNotWorkFunction then decides whether to relaunch
            // billing or offer to process the owned purchase.
            toggleButtonState(false)
            PreferenceHelper.setPurchaseNotPending(requireContext(), false)
            Toast.makeText(
                requireContext(),
                getString(R.string.response_already_purchased),
                Toast.LENGTH_LONG
            )
                .show()
            purchaseOrNotWorkFunction()
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
            (requireActivity() as OnboardingActivity).mixpanel.track(
                if (paywallType == PaywallV2Type.A) {
                    getString(R.string.paywall_v2a_purchase_failed)
                } else {
                    getString(R.string.paywall_v2b_purchase_failed)
                },
                getSubscriptionDuration()
            )
            // Each listed failure code records a purchase-failed event with the selected duration
            // and shows an alert through parentFragmentManager. If AppUtil.showDialog throws
            // IllegalStateException, a short Snackbar with the same message is shown instead, so
            // the user still sees the reason.
            try {
                AppUtil.showDialog(
                    parentFragmentManager,
                    resources.getString(R.string.alert),
                    getString(R.string.response_item_unavailable),
                    getString(R.string.please_contact_the_support_staff),
                    resources.getString(R.string.okay),
                    null,
                    true
                )
            } catch (ex: IllegalStateException) {
                Snackbar.make(
                    requireView(),
                    getString(R.string.response_item_unavailable),
                    Snackbar.LENGTH_SHORT
                ).show()
                ex.printStackTrace()
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
            (requireActivity() as OnboardingActivity).mixpanel.track(
                if (paywallType == PaywallV2Type.A) {
                    getString(R.string.paywall_v2a_purchase_failed)
                } else {
                    getString(R.string.paywall_v2b_purchase_failed)
                },
                getSubscriptionDuration()
            )
            try {
                AppUtil.showDialog(
                    parentFragmentManager,
                    resources.getString(R.string.error),
                    getString(R.string.response_unsupported_billing_API),
                    getString(R.string.please_contact_the_support_staff),
                    resources.getString(R.string.okay),
                    null,
                    true
                )
            } catch (ex: IllegalStateException) {
                Snackbar.make(
                    requireView(),
                    getString(R.string.response_unsupported_billing_API),
                    Snackbar.LENGTH_SHORT
                ).show()
                ex.printStackTrace()
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
            (requireActivity() as OnboardingActivity).mixpanel.track(
                if (paywallType == PaywallV2Type.A) {
                    getString(R.string.paywall_v2a_purchase_failed)
                } else {
                    getString(R.string.paywall_v2b_purchase_failed)
                },
                getSubscriptionDuration()
            )
            try {
                AppUtil.showDialog(
                    parentFragmentManager,
                    resources.getString(R.string.error),
                    getString(R.string.response_not_supported_play_store),
                    getString(R.string.please_contact_the_support_staff),
                    resources.getString(R.string.okay),
                    null,
                    true
                )
            } catch (ex: IllegalStateException) {
                Snackbar.make(
                    requireView(),
                    getString(R.string.response_not_supported_play_store),
                    Snackbar.LENGTH_SHORT
                ).show()
                ex.printStackTrace()
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
            (requireActivity() as OnboardingActivity).mixpanel.track(
                if (paywallType == PaywallV2Type.A) {
                    getString(R.string.paywall_v2a_purchase_failed)
                } else {
                    getString(R.string.paywall_v2b_purchase_failed)
                },
                getSubscriptionDuration()
            )
            try {
                AppUtil.showDialog(
                    parentFragmentManager,
                    resources.getString(R.string.error),
                    getString(R.string.response_consumption_failure),
                    getString(R.string.please_contact_the_support_staff),
                    resources.getString(R.string.okay),
                    null,
                    true
                )
            } catch (ex: IllegalStateException) {
                Snackbar.make(
                    requireView(),
                    getString(R.string.response_consumption_failure),
                    Snackbar.LENGTH_SHORT
                ).show()
                ex.printStackTrace()
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            (requireActivity() as OnboardingActivity).mixpanel.track(
                if (paywallType == PaywallV2Type.A) {
                    getString(R.string.paywall_v2a_purchase_failed)
                } else {
                    getString(R.string.paywall_v2b_purchase_failed)
                },
                getSubscriptionDuration()
            )
            try {
                AppUtil.showDialog(
                    parentFragmentManager,
                    resources.getString(R.string.error),
                    getString(R.string.response_playstore_disconnected),
                    getString(R.string.please_contact_the_support_staff),
                    resources.getString(R.string.okay),
                    null,
                    true
                )
            } catch (ex: IllegalStateException) {
                Snackbar.make(
                    requireView(),
                    getString(R.string.response_playstore_disconnected),
                    Snackbar.LENGTH_SHORT
                ).show()
                ex.printStackTrace()
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
            (requireActivity() as OnboardingActivity).mixpanel.track(
                if (paywallType == PaywallV2Type.A) {
                    getString(R.string.paywall_v2a_purchase_failed)
                } else {
                    getString(R.string.paywall_v2b_purchase_failed)
                },
                getSubscriptionDuration()
            )
            try {
                AppUtil.showDialog(
                    parentFragmentManager,
                    resources.getString(R.string.error),
                    getString(R.string.response_playstore_timeout),
                    getString(R.string.please_contact_the_support_staff),
                    resources.getString(R.string.okay),
                    null,
                    true
                )
            } catch (ex: IllegalStateException) {
                Snackbar.make(
                    requireView(),
                    getString(R.string.response_playstore_timeout),
                    Snackbar.LENGTH_SHORT
                ).show()
                ex.printStackTrace()
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
            (requireActivity() as OnboardingActivity).mixpanel.track(
                if (paywallType == PaywallV2Type.A) {
                    getString(R.string.paywall_v2a_purchase_failed)
                } else {
                    getString(R.string.paywall_v2b_purchase_failed)
                },
                getSubscriptionDuration()
            )
            // SERVICE_UNAVAILABLE shows the no-network dialog instead of the error popup, and has
            // no Snackbar fallback.
            AppUtil.showNoNetworkDialog(requireContext())
        } else {
            (requireActivity() as OnboardingActivity).mixpanel.track(
                if (paywallType == PaywallV2Type.A) {
                    getString(R.string.paywall_v2a_purchase_failed)
                } else {
                    getString(R.string.paywall_v2b_purchase_failed)
                },
                getSubscriptionDuration()
            )
            try {
                // Any code not listed above gets the generic purchase error without the line about
                // contacting support.
                AppUtil.showDialog(
                    parentFragmentManager,
                    resources.getString(R.string.error),
                    getString(R.string.purchase_error_message),
                    null,
                    resources.getString(R.string.okay),
                    null,
                    true
                )
            } catch (ex: IllegalStateException) {
                Snackbar.make(
                    requireView(),
                    getString(R.string.purchase_error_message),
                    Snackbar.LENGTH_SHORT
                ).show()
                ex.printStackTrace()
            }
        }
    }

    /**
     * Routes one purchase by its state. An unacknowledged PURCHASED purchase is acknowledged. An
     * acknowledged one goes through restorePurchase so the host still receives it. PENDING keeps
     * the button disabled and shows the activity loader, which within this class only
     * acknowledgingPurchase's callback hides again. Any other state is tracked as a failure and
     * the button is re-enabled.
     */
    private fun handlePurchase(purchase: Purchase) {
        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                Log.i("PaywallFlowTest", "PurchaseState -> Purchased")
                if (!purchase.isAcknowledged) {
                    acknowledgingPurchase(purchase)
                } else {
                    // An acknowledged purchase needs no further billing call. restorePurchase
                    // re-checks ownership of the selected product and sends active purchases to
                    // the host.
                    restorePurchase()
                    toggleButtonState(true)
                }
            }
            Purchase.PurchaseState.PENDING -> {
                toggleButtonState(false)
                requireActivity().findViewById<View>(R.id.onboardingLoader).visibility = View.VISIBLE
                Snackbar.make(
                    requireView(),
                    getString(R.string.response_purchase_pending),
                    Snackbar.LENGTH_LONG
                ).show()
            }
            else -> {
                (requireActivity() as OnboardingActivity).mixpanel.track(
                    getString(if (paywallType == PaywallV2Type.A) R.string.paywall_v2a_purchase_failed else R.string.paywall_v2b_purchase_failed),
                    getSubscriptionDuration()
                )
                toggleButtonState(true)
                Snackbar.make(
                    requireView(),
                    getString(R.string.unspecified_state_error),
                    Snackbar.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Restore records the click and maps selectedCard to a product id, using monthly when nothing
     * matches. It then asks UserServices.isPurchased whether that product is owned. If it is,
     * every PURCHASED, auto-renewing purchase found is sent to the host and saved. If not, the
     * stored purchase flag is cleared and a nothing-to-restore dialog is shown.
     */
    private fun restorePurchase() {
        (requireActivity() as OnboardingActivity).mixpanel.track(
            getString(if (paywallType == PaywallV2Type.A) R.string.paywall_v2a_restore_purchase_click else R.string.paywall_v2b_restore_purchase_click)
        )
        val subscriptionNeeded: String = when {
            selectedCard == requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2First)
                .findViewById<View>(R.id.includePayment1Month) || selectedCard == requireView().findViewById<ViewFlipper>(
                R.id.containerPaywallV2Second
            )
                .findViewById<View>(R.id.includePayment1Month) -> {
                UserServices.MONTHLY_SUBSCRIPTION_ID
            }
            selectedCard == requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2First)
                .findViewById<View>(
                    R.id.includePayment12Months
                ) || selectedCard == requireView().findViewById<ViewFlipper>(
                R.id.containerPaywallV2Second
            )
                .findViewById<View>(R.id.includePayment12Months) -> {
                UserServices.YEARLY_SUBSCRIPTION_ID
            }
            else -> {
                UserServices.MONTHLY_SUBSCRIPTION_ID
            }
        }
        // When billingClient is null, UserServices supplies a client for this check, so restore
        // still works when called before setup.
        if (UserServices.isPurchased(
                requireContext(),
                subscriptionNeeded,
                UserServices.queryPurchases(),
                PreferenceHelper.getUser(requireContext()),
                UserServices.mSkuDetailsMap,
                billingClient ?: UserServices.getBillingClient(requireContext())
            )
        ) {
            // The loading dialog covers only the query loop below, which returns its result
            // synchronously, and is closed before the method ends.
            AppUtil.showLoadingDialog(requireActivity())
            // The live SUBS query is preferred. The UserServices cache is used when the client is
            // null or returns no list.
            val purchaseList =
                billingClient?.queryPurchases(BillingClient.SkuType.SUBS)?.purchasesList
                    ?: UserServices.queryPurchases()
            if (!purchaseList.isNullOrEmpty()) {
                for (purchase in purchaseList) {
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        if (purchase.isAutoRenewing) {
                            // Each matching purchase triggers a host callback and overwrites the
                            // stored JSON, so when several match, the last one saved wins.
                            listener!!.onBuyIVFInteraction(purchase.originalJson)
                            PreferenceHelper.setPurchase(
                                requireContext(),
                                true,
                                purchase.originalJson
                            )
                        }
                    }
                }
            } else {
                // An empty or null list clears the stored flag even though isPurchased reported
                // ownership.
                PreferenceHelper.setPurchase(requireContext(), false)
            }
            AppUtil.closeLoadingDialog(requireActivity())
        } else {
            PreferenceHelper.setPurchase(requireContext(), false)
            AppUtil.showDialog(
                parentFragmentManager,
                getString(R.string.oops),
                getString(R.string.response_nothing_to_restore),
                getString(R.string.response_not_purchased),
                getString(R.string.okay),
                null,
                true
            )
        }
    }

    /**
     * Acknowledges a newly PURCHASED purchase using its token, with the activity loader visible
     * until the callback runs. On OK the purchase is saved, synced to RevenueCat, tracked as
     * successful and sent to the host. Failure codes are tracked and shown as in
     * onPurchasesUpdated, and ITEM_ALREADY_OWNED goes to purchaseOrNotWorkFunction. Whatever the
     * code, the callback ends by re-enabling the button and hiding both loaders.
     */
    private fun acknowledgingPurchase(purchase: Purchase) {
        Log.i("PaywallFlowTest", "acKnowledgingPurchase")
        requireActivity().findViewById<View>(R.id.onboardingLoader).visibility = View.VISIBLE
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
        billingClient!!.acknowledgePurchase(
            acknowledgePurchaseParams.build()
        ) { billingResult ->
            android.util.Log.i(
                "PurchaseTesting",
                "ResponseCode: ${billingResult.responseCode}  DebugMessage: ${billingResult.debugMessage}  BillingResult: $billingResult"
            )
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    Log.i("PaywallFlowTest", "onPurchasesUpdated -> OK")
                    // The success message depends on whether the sku equals
                    // UserServices.PURCHASE_ID or is any other product.
                    if (purchase.sku == UserServices.PURCHASE_ID) {
                        showSnackBar(getString(R.string.response_purchased_successfully))
                    } else {
                        showSnackBar(getString(R.string.subscribed_successfully))
                    }
                    android.util.Log.i(
                        "PurchaseTesting",
                        "OrderID: ${purchase.orderId}"
                    )
                    // The purchase is saved before the host is notified, so anything the host
                    // reads from PreferenceHelper during its callback already sees it.
                    PreferenceHelper.setPurchase(
                        requireContext(),
                        true,
                        purchase.originalJson
                    )
                    // Asks the RevenueCat SDK to sync the Play purchases after the local record is
                    // written.
                    Purchases.sharedInstance.syncPurchases()
                    (requireActivity() as OnboardingActivity).mixpanel.track(
                        getString(if (paywallType == PaywallV2Type.A) R.string.paywall_v2a_purchase_successful else R.string.paywall_v2b_purchase_successful),
                        getSubscriptionDuration()
                    )
                    // The host is told last, after the save, the sync and the success event.
                    listener!!.onBuyIVFInteraction(purchase.originalJson)
                }
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {

                    (requireActivity() as OnboardingActivity).mixpanel.track(
                        if (paywallType == PaywallV2Type.A) {
                            getString(R.string.paywall_v2a_purchase_failed)
                        } else {
                            getString(R.string.paywall_v2b_purchase_failed)
                        },
                        getSubscriptionDuration()
                    )

                    try {
                        AppUtil.showDialog(
                            parentFragmentManager,
                            resources.getString(R.string.error),
                            getString(R.string.response_playstore_disconnected),
                            getString(R.string.please_contact_the_support_staff),
                            resources.getString(R.string.okay),
                            null,
                            true
                        )
                    } catch (ex: IllegalStateException) {
                        Snackbar.make(
                            requireView(),
                            getString(R.string.response_playstore_disconnected),
                            Snackbar.LENGTH_SHORT
                        ).show()
                        ex.printStackTrace()
                    }
                }
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {

                    (requireActivity() as OnboardingActivity).mixpanel.track(
                        if (paywallType == PaywallV2Type.A) {
                            getString(R.string.paywall_v2a_purchase_failed)
                        } else {
                            getString(R.string.paywall_v2b_purchase_failed)
                        },
                        getSubscriptionDuration()
                    )
                    AppUtil.showNoNetworkDialog(requireContext())
                }
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {

                    (requireActivity() as OnboardingActivity).mixpanel.track(
                        if (paywallType == PaywallV2Type.A) {
                            getString(R.string.paywall_v2a_purchase_failed)
                        } else {
                            getString(R.string.paywall_v2b_purchase_failed)
                        },
                        getSubscriptionDuration()
                    )

                    try {
                        AppUtil.showDialog(
                            parentFragmentManager,
                            resources.getString(R.string.error),
                            getString(R.string.response_unsupported_billing_API),
                            getString(R.string.please_contact_the_support_staff),
                            resources.getString(R.string.okay),
                            null,
                            true
                        )
                    } catch (ex: IllegalStateException) {
                        Snackbar.make(
                            requireView(),
                            getString(R.string.response_unsupported_billing_API),
                            Snackbar.LENGTH_SHORT
                        ).show()
                        ex.printStackTrace()
                    }
                }
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {

                    (requireActivity() as OnboardingActivity).mixpanel.track(
                        if (paywallType == PaywallV2Type.A) {
                            getString(R.string.paywall_v2a_purchase_failed)
                        } else {
                            getString(R.string.paywall_v2b_purchase_failed)
                        },
                        getSubscriptionDuration()
                    )
                    try {
                        AppUtil.showDialog(
                            parentFragmentManager,
                            resources.getString(R.string.alert),
                            getString(R.string.response_item_unavailable),
                            getString(R.string.please_contact_the_support_staff),
                            resources.getString(R.string.okay),
                            null,
                            true
                        )
                    } catch (ex: IllegalStateException) {
                        Snackbar.make(
                            requireView(),
                            getString(R.string.response_item_unavailable),
                            Snackbar.LENGTH_SHORT
                        ).show()
                        ex.printStackTrace()
                    }
                }
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {

                    (requireActivity() as OnboardingActivity).mixpanel.track(
                        if (paywallType == PaywallV2Type.A) {
                            getString(R.string.paywall_v2a_purchase_failed)
                        } else {
                            getString(R.string.paywall_v2b_purchase_failed)
                        },
                        getSubscriptionDuration()
                    )

                    try {
                        AppUtil.showDialog(
                            parentFragmentManager,
                            resources.getString(R.string.error),
                            getString(R.string.response_not_supported_play_store),
                            getString(R.string.please_contact_the_support_staff),
                            resources.getString(R.string.okay),
                            null,
                            true
                        )
                    } catch (ex: IllegalStateException) {
                        Snackbar.make(
                            requireView(),
                            getString(R.string.response_not_supported_play_store),
                            Snackbar.LENGTH_SHORT
                        ).show()
                        ex.printStackTrace()
                    }
                }
                // Handled like the same code in onPurchasesUpdated, but without the toast or the
                // not-pending flag change. The button is re-enabled by the shared steps after the
                // when.
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    purchaseOrNotWorkFunction()
                }
                BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {

                    (requireActivity() as OnboardingActivity).mixpanel.track(
                        if (paywallType == PaywallV2Type.A) {
                            getString(R.string.paywall_v2a_purchase_failed)
                        } else {
                            getString(R.string.paywall_v2b_purchase_failed)
                        },
                        getSubscriptionDuration()
                    )
                    try {
                        AppUtil.showDialog(
                            parentFragmentManager,
                            resources.getString(R.string.error),
                            getString(R.string.response_playstore_timeout),
                            getString(R.string.please_contact_the_support_staff),
                            resources.getString(R.string.okay),
                            null,
                            true
                        )
                    } catch (ex: IllegalStateException) {
                        Snackbar.make(
                            requireView(),
                            getString(R.string.response_playstore_timeout),
                            Snackbar.LENGTH_SHORT
                        ).show()
                        ex.printStackTrace()
                    }
                }
                BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {

                    (requireActivity() as OnboardingActivity).mixpanel.track(
                        if (paywallType == PaywallV2Type.A) {
                            getString(R.string.paywall_v2a_purchase_failed)
                        } else {
                            getString(R.string.paywall_v2b_purchase_failed)
                        },
                        getSubscriptionDuration()
                    )
                    try {
                        AppUtil.showDialog(
                            parentFragmentManager,
                            resources.getString(R.string.error),
                            getString(R.string.response_consumption_failure),
                            getString(R.string.please_contact_the_support_staff),
                            resources.getString(R.string.okay),
                            null,
                            true
                        )
                    } catch (ex: IllegalStateException) {
                        Snackbar.make(
                            requireView(),
                            getString(R.string.response_consumption_failure),
                            Snackbar.LENGTH_SHORT
                        ).show()
                        ex.printStackTrace()
                    }
                }
                // A developer error shows the numeric response code in the dialog and offers a
                // contact button that opens a support email. The stored purchase flag is then
                // cleared.
                BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {

                    (requireActivity() as OnboardingActivity).mixpanel.track(
                        if (paywallType == PaywallV2Type.A) {
                            getString(R.string.paywall_v2a_purchase_failed)
                        } else {
                            getString(R.string.paywall_v2b_purchase_failed)
                        },
                        getSubscriptionDuration()
                    )
                    AppUtil.showDialog(
                        parentFragmentManager,
                        getString(R.string.oops),
                        getString(R.string.there_was_an_error_acknowledging_the_purchase),
                        "Error Code: ${billingResult.responseCode}",
                        resources.getString(R.string.contact_fragment_title),
                        resources.getString(R.string.universal_cancel),
                        true, object : CustomPopupFragment.CustomPopupAdapter() {

                            override fun onPositiveButtonClicked() {
                                super.onPositiveButtonClicked()
                                AppUtil.openAndSendEmail(
                                    requireActivity(),
                                    getString(R.string.contact_fragment),
                                    ""
                                )
                            }
                        }
                    )
                    PreferenceHelper.setPurchase(requireContext(), false)
                }
                else -> {

                    (requireActivity() as OnboardingActivity).mixpanel.track(
                        if (paywallType == PaywallV2Type.A) {
                            getString(R.string.paywall_v2a_purchase_failed)
                        } else {
                            getString(R.string.paywall_v2b_purchase_failed)
                        },
                        getSubscriptionDuration()
                    )
                    // Any other acknowledgement code gets the same contact dialog, with the
                    // support line in place of the code, and also clears the stored flag.
                    AppUtil.showDialog(
                        parentFragmentManager,
                        getString(R.string.oops),
                        getString(R.string.there_was_an_error_acknowledging_the_purchase),
                        getString(R.string.please_contact_the_support_staff),
                        resources.getString(R.string.contact_fragment_title),
                        resources.getString(R.string.universal_cancel),
                        true, object : CustomPopupFragment.CustomPopupAdapter() {
                            override fun onPositiveButtonClicked() {
                                super.onPositiveButtonClicked()
                                AppUtil.openAndSendEmail(
                                    requireActivity(),
                                    getString(R.string.contact_fragment),
                                    ""
                                )
                            }
                        }
                    )
                    PreferenceHelper.setPurchase(requireContext(), false)
                }
            }
            // Runs after the when for every response code, OK included, so the button returns to
            // its enabled label and both the activity loader and the loading dialog close.
            toggleButtonState(true)
            requireActivity().findViewById<View>(R.id.onboardingLoader).visibility = View.GONE
            AppUtil.closeLoadingDialog(requireActivity())
        }
    }

    /**
     * Shows a short Snackbar on this fragment's view. requireView throws if the view no longer
     * exists when a billing callback arrives.
     */
    private fun showSnackBar(message: String) {
        Snackbar.make(
            requireView(),
            message,
            Snackbar.LENGTH_SHORT
        ).show()
    }

    /**
     * Called when Play reports the item as already owned. UserServices.isPurchased is asked about
     * the selected card's product, with monthly as the default. If it says not purchased, billing
     * is simply relaunched for the selected card. If it says purchased, the local flag is set, the
     * button is re-enabled and a dialog offers to process the owned purchases.
     */
    private fun purchaseOrNotWorkFunction() {
        if (!UserServices.isPurchased(
                requireContext(),
                when {
                    selectedCard == requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2First)
                        .findViewById<View>(R.id.includePayment1Month) || selectedCard == requireView().findViewById<ViewFlipper>(
                        R.id.containerPaywallV2Second
                    )
                        .findViewById<View>(R.id.includePayment1Month) -> {
                        UserServices.MONTHLY_SUBSCRIPTION_ID
                    }
                    selectedCard == requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2First)
                        .findViewById<View>(
                            R.id.includePayment12Months
                        ) || selectedCard == requireView().findViewById<ViewFlipper>(
                        R.id.containerPaywallV2Second
                    )
                        .findViewById<View>(R.id.includePayment12Months) -> {
                        UserServices.YEARLY_SUBSCRIPTION_ID
                    }
                    else -> {
                        UserServices.MONTHLY_SUBSCRIPTION_ID
                    }
                },
                UserServices.queryPurchases(),
                PreferenceHelper.getUser(requireContext()),
                UserServices.mSkuDetailsMap,
                billingClient ?: UserServices.getBillingClient(requireContext())
            )
        ) {
            when {
                selectedCard == requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2First)
                    .findViewById<View>(R.id.includePayment1Month) || selectedCard == requireView().findViewById<ViewFlipper>(
                    R.id.containerPaywallV2Second
                )
                    .findViewById<View>(R.id.includePayment1Month) -> {
                    launchBilling(UserServices.MONTHLY_SUBSCRIPTION_ID)
                }
                selectedCard == requireView().findViewById<ViewFlipper>(R.id.containerPaywallV2First)
                    .findViewById<View>(
                        R.id.includePayment12Months
                    ) || selectedCard == requireView().findViewById<ViewFlipper>(
                    R.id.containerPaywallV2Second
                )
                    .findViewById<View>(R.id.includePayment12Months) -> {
                    launchBilling(UserServices.YEARLY_SUBSCRIPTION_ID)
                }
            }
        } else {
            // The local purchase flag is set and the button re-enabled before the user is asked to
            // confirm, so dismissing the dialog still leaves the purchase recorded.
            PreferenceHelper.setPurchase(requireContext(), true)
            toggleButtonState(true)
            try {
                AppUtil.showDialog(
                    parentFragmentManager,
                    getString(R.string.oops),
                    getString(R.string.response_already_purchased),
                    getString(R.string.please_proceed_by_pressing_restore_purchase),
                    resources.getString(R.string.okay),
                    null,
                    true,
                    object : CustomPopupFragment.CustomPopupAdapter() {
                        // Confirming sends every owned purchase through handlePurchase, which
                        // either acknowledges it or restores it, and so reaches the host.
                        override fun onPositiveButtonClicked() {
                            super.onPositiveButtonClicked()
                            var purchaseList =
                                billingClient?.queryPurchases(BillingClient.SkuType.SUBS)?.purchasesList
                            // The cached purchases take precedence over the subscription query
                            purchaseList = UserServices.queryPurchases() ?: purchaseList

                            for (purchase in purchaseList!!) {
                                handlePurchase(purchase)
                            }
                        }
                    }
                )
            } catch (ex: IllegalStateException) {
                // If the dialog cannot be shown, an indefinite Snackbar with an OK action does the
                // same processing. It stays visible until the user acts on it.
                Snackbar.make(
                    requireView(),
                    getString(R.string.response_already_purchased),
                    Snackbar.LENGTH_INDEFINITE
                )
                    .setAction(R.string.okay) {
                        var purchaseList =
                            billingClient?.queryPurchases(BillingClient.SkuType.SUBS)?.purchasesList
                        // Same order as the dialog path: the cached UserServices list wins over
                        // the client's SUBS query.
                        purchaseList = UserServices.queryPurchases() ?: purchaseList
                        for (purchase in purchaseList!!) {
                            handlePurchase(purchase)
                        }
                    }
                    .show()
            }
        }
    }

    /**
     * Sends an already active purchase to the host. Any PURCHASED, auto-renewing purchase whose
     * sku is one of the four UserServices product ids is tracked as a restore click and passed on.
     * It runs when billing setup finishes and on subscribe when PreferenceHelper already records a
     * purchase. With several matches, the host is called once for each.
     */
    private fun checkIfPurchaseHasBeenDone() {
        val purchaseList = queryPurchases()

        for (purchase in purchaseList!!) {
            if (purchase.sku == UserServices.PURCHASE_ID || purchase.sku == UserServices.MONTHLY_SUBSCRIPTION_ID || purchase.sku == UserServices.QUARTERLY_SUBSCRIPTION_ID || UserServices.YEARLY_SUBSCRIPTION_ID == purchase.sku) {
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    if (purchase.isAutoRenewing) {
                        (requireActivity() as OnboardingActivity).mixpanel.track(
                            getString(
                                if (paywallType == PaywallV2Type.A) R.string.paywall_v2a_restore_purchase_click else R.string.paywall_v2b_restore_purchase_click
                            )
                        )
                        listener!!.onBuyIVFInteraction(purchase.originalJson)
                    }
                }
            }
        }
    }

    /**
     * Returns in-app purchases when there are any, and subscriptions only when there are none; the
     * two lists are never merged. For example, one in-app purchase plus one subscription returns
     * just the in-app purchase. A null billingClient makes `!!` throw NullPointerException, which
     * is caught and turned into a null result.
     */
    private fun queryPurchases(): List<Purchase>? {
        val purchaseList: List<Purchase>?
        try {
            val result = billingClient!!.queryPurchases(BillingClient.SkuType.INAPP)
            purchaseList = if (result.purchasesList.isNullOrEmpty()) {
                billingClient!!.queryPurchases(BillingClient.SkuType.SUBS).purchasesList
            } else {
                result.purchasesList
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
            return null
        }
        return purchaseList
    }

    /**
     * Opens the Play purchase screen for a product id. The SkuDetails must already be in
     * UserServices.mSkuDetailsMap. When they are missing, no flow starts and a Snackbar asks the
     * user to restart and try again later. The purchase result arrives later in
     * onPurchasesUpdated.
     */
    private fun launchBilling(type: String) {
        val skuDetails = UserServices.mSkuDetailsMap[type]
        if (skuDetails != null) {
            val flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build()
            billingClient!!.launchBillingFlow(
                requireActivity(),
                flowParams
            )
        } else {
            Snackbar.make(
                requireView(),
                "${getString(R.string.response_playstore_disconnected)}. ${getString(R.string.restart)} & ${
                    getString(
                        R.string.try_again_in_a_while
                    )
                }",
                Snackbar.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Passing true clears the not-pending flag, restores the label (trial text if a trial is
     * available, plain subscribe text otherwise) and enables the button. Passing false shows the
     * please-wait text and disables it. requireView and requireContext throw IllegalStateException
     * once the view or context is gone; that is caught, so billing callbacks that arrive late
     * change nothing here.
     */
    private fun toggleButtonState(toggle: Boolean) {
        try {
            if (toggle) {
                PreferenceHelper.setPurchaseNotPending(requireContext(), false)
                requireView().findViewById<CustomButton>(R.id.buttonPaywallV2Subscribe).text =
                    if (PreferenceHelper.isFreeTrialAvailable(requireContext())) getString(R.string.paywall_v2A_cta) else getString(
                        R.string.paywall_0_subscribe
                    )
                requireView().findViewById<CustomButton>(R.id.buttonPaywallV2Subscribe).isEnabled =
                    true
            } else {
                requireView().findViewById<CustomButton>(R.id.buttonPaywallV2Subscribe).text =
                    getString(R.string.response_please_wait)
                requireView().findViewById<CustomButton>(R.id.buttonPaywallV2Subscribe).isEnabled =
                    false
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Despite its name, this returns the per-month price of the longer plan, formatted with at
     * most two decimals. For example, a yearly price of 49.99 / 12 = 4.1658 becomes "4.17", and
     * 60.00 / 12 = 5 becomes "5" because "#.##" drops trailing zeros. It returns "0" when the
     * stored price string for that plan is empty, and for any type other than quarterly or yearly.
     * The decimal separator follows the default locale.
     */
    private fun getSavings(subscription: String): String {

        val originalPrice = getExactSubscriptionPrice(subscription)
        val savings: Float
        val decFormat = DecimalFormat("#.##")

        if (subscription == PURCHASE_TYPE.QUARTERLY.purchaseType) {
            if (PreferenceHelper.getQuarterlySubscriptionPrice(requireContext()) != "") {
                val monthlyPrice = originalPrice / 3
                savings = monthlyPrice
            } else {
                savings = 0.0F
            }
        } else if (subscription == PURCHASE_TYPE.YEARLY.purchaseType) {
            if (PreferenceHelper.getYearlySubscriptionPrice(requireContext()) != "") {
                val monthlyPrice = originalPrice / 12

                savings = monthlyPrice
            } else {
                savings = 0.0F
            }
        } else {
            savings = 0.0F
        }

        return decFormat.format(savings)
    }

    private fun getSavingsPercent(subscription: String): Int {
        if (subscription == PURCHASE_TYPE.QUARTERLY.purchaseType) {
            if (PreferenceHelper.getQuarterlySubscriptionPrice(requireContext()) == "") {
                return 0
            }
        } else if (subscription == PURCHASE_TYPE.YEARLY.purchaseType) {
            if (PreferenceHelper.getYearlySubscriptionPrice(requireContext()) == "") {
                return 0
            }
        }
        val originalPrice = getExactSubscriptionPrice(subscription)
        val monthlyPrice = getExactSubscriptionPrice(PURCHASE_TYPE.MONTHLY.purchaseType)
        var normalPrice = monthlyPrice
        normalPrice *= if (subscription == PURCHASE_TYPE.QUARTERLY.purchaseType) {
            3
        } else {
            12
        }

        return (((normalPrice - originalPrice) / normalPrice) * 100).roundToInt()
    }

    /**
     * Converts the product's priceAmountMicros, which are millionths of the currency unit, to a
     * Float; for example, 9_990_000 micros becomes 9.99. Any type other than quarterly or monthly
     * reads the yearly product. A product missing from mSkuDetailsMap gives 0.0, so the
     * struck-through price then shows 0.00.
     */
    private fun getExactSubscriptionPrice(subscription: String): Float {

        val priceDouble = when (subscription) {
            PURCHASE_TYPE.QUARTERLY.purchaseType -> {
                UserServices.mSkuDetailsMap[UserServices.QUARTERLY_SUBSCRIPTION_ID]?.priceAmountMicros
            }
            PURCHASE_TYPE.MONTHLY.purchaseType -> {
                UserServices.mSkuDetailsMap[UserServices.MONTHLY_SUBSCRIPTION_ID]?.priceAmountMicros
            }
            else -> {
                UserServices.mSkuDetailsMap[UserServices.YEARLY_SUBSCRIPTION_ID]?.priceAmountMicros
            }
        }

        return if (priceDouble != null) {
            // Dividing by a Float gives single precision, which is fine for a two-decimal display
            // but not exact; 9.99 is held as about 9.9899998.
            priceDouble / 1000000F
        } else {
            0.0F
        }
    }

    /**
     * Despite its name, this returns the currency symbol, not the code, as rendered for the
     * default locale, so USD may appear as "$" or "US$". A product missing from the map yields a
     * null code. Currency.getInstance(null) then throws NullPointerException, which is caught, and
     * the price is shown without a symbol.
     */
    private fun getCurrencyCode(subscription: String): String {

        try {
            val currencyCode = when (subscription) {
                PURCHASE_TYPE.QUARTERLY.purchaseType -> {
                    UserServices.mSkuDetailsMap[UserServices.QUARTERLY_SUBSCRIPTION_ID]?.priceCurrencyCode
                }
                PURCHASE_TYPE.MONTHLY.purchaseType -> {
                    UserServices.mSkuDetailsMap[UserServices.MONTHLY_SUBSCRIPTION_ID]?.priceCurrencyCode
                }
                else -> {
                    UserServices.mSkuDetailsMap[UserServices.YEARLY_SUBSCRIPTION_ID]?.priceCurrencyCode
                }
            }

            return Currency.getInstance(currencyCode).symbol
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        return ""
    }

    private fun manualConsumption(context: Context) {
        val purchaseList = queryPurchases()

        for (purchases in purchaseList!!) {
            val client = billingClient ?: continue
            client.consumeAsync(
                ConsumeParams.newBuilder()
                    .setPurchaseToken(purchases.purchaseToken)
                    .build()
            ) { result, _ ->
                PreferenceHelper.setPurchase(context, false)
                Toast.makeText(
                    context,
                    "Purchase erased ${result.responseCode}",
                    Toast.LENGTH_SHORT
                ).show()
                Log.d("PurchaseTesting", "Result: $result")
                PreferenceHelper.setPurchaseNotPending(context, false)
            }
        }
    }
}
