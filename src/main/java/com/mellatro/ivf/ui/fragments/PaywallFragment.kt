/*
 * Shows the subscription paywall during onboarding: three plan cards (monthly, quarterly, yearly)
 * with prices and savings, a start button, legal links and, for some users, a bug-report button.
 * Picking a card restyles and rescales the cards and stores it in selectedCard, which later
 * decides which subscription id launchBilling passes to the Play Billing flow. The fragment owns a
 * BillingClient that it opens in onCreate and closes in onDestroy. Results come back through
 * onPurchasesUpdated, pass through handlePurchase and acknowledgingPurchase, and successful
 * purchases are written to preferences and handed to the host through
 * OnFragmentInteractionListener. Most billing failures are tracked as analytics events and shown
 * in a dialog, with a snackbar as the fallback.
 */
package com.mellatro.ivf.ui.fragments

import android.Manifest
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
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
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.widget.ViewPager2
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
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
import com.mellatro.ivf.ui.syncmanager.SyncWorkerReport
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PURCHASE_TYPE
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.SUBSCRIPTION_USER_TYPE
import com.mellatro.ivf.ui.utils.UserServices
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.view.DynamicCurve
import com.mellatro.ivf.ui.viewmodel.OnBoardViewModel
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayoutMediator
import com.revenuecat.purchases.Purchases
import java.text.DecimalFormat
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.fragment_paywall_view_pager_section.*
import org.json.JSONObject

/**
 * Acts as its own PurchasesUpdatedListener, so every billing flow started from this fragment
 * reports back to onPurchasesUpdated below.
 */
class PaywallFragment : Fragment(), PurchasesUpdatedListener {


    /**
     * Set in onCreate only when the host context implements the interface; otherwise it stays
     * null, the safe calls on it do nothing, and the !! calls further down throw.
     */
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Created in onCreate by setupBillingClient and released in onDestroy; the !! uses elsewhere
     * rely on onCreate having run first.
     */
    var billingClient: BillingClient? = null
    /**
     * Flipped on each viewPagerHeight emission that finds the experience list, and reset to false
     * in onResume.
     */
    var calculated: Boolean = false
    private val onboardViewModel: OnBoardViewModel by activityViewModels()
    /**
     * Each card selection writes a value here, and the observer in onViewCreated then re-runs
     * buttonChange; buttonChange reads preferences, not this value.
     */
    var freeTrialPeriod= MutableLiveData<String>()
    /**
     * Must be assigned before the first selectedView call, because selectedView compares the new
     * card with this one to pick which cards to shrink; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var selectedCard:CardView

    /**
     * Runs before any view exists, so it only wires the host listener and starts the billing
     * connection; the connection result can arrive after onViewCreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (context is OnFragmentInteractionListener) {
            listener = context as OnFragmentInteractionListener?
        }

        // Starting the connection here rather than in onViewCreated means it is made once per
        // fragment instance, which matches the single endConnection in onDestroy.
        setupBillingClient()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Recolors the host activity's status bar each time the view is inflated.
        AppUtil.changeStatusBarColor(requireActivity(),true,R.color.colorIce)

        return inflater.inflate(R.layout.fragment_paywall_view_pager_section, container, false)
    }

    /**
     * The synthetic view properties used below resolve against the inflated layout, so all of this
     * setup has to stay here, after onCreateView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as OnboardingActivity).mixpanel.track(getString(R.string.paywall_view))

        // Letter spacing is in ems, so 0.09F adds about a tenth of the text size between letters.
        textViewPremium.letterSpacing = 0.09F

        val mPageNumbers = 3
        // SlidePagerAdapter receives this fragment and the page count; the tab layout below gets
        // one tab per page.
        viewPagerPayWallSection.adapter=SlidePagerAdapter(this,mPageNumbers)

        // Resizes the pager to fit the experience list whenever the shared view model reports a
        // new height.
        onboardViewModel.viewPagerHeight.observe(viewLifecycleOwner, {

            val params = viewPagerPayWallSection.layoutParams as ConstraintLayout.LayoutParams
            // The synthetic lookup returns null until a view with this id is in the fragment's
            // view hierarchy, so the height is applied only once the list exists.
            if(recyclerViewExperienceList != null) {
                // Example: a list 500px tall on a screen where dp2px(73F) gives 219px makes the
                // pager 719px tall.
                params.height = recyclerViewExperienceList.height + AppUtil.dp2px(73F)
                viewPagerPayWallSection.layoutParams = params
                calculated = !calculated
            }
        })
        viewPagerPayWallSection.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {})
        TabLayoutMediator(tabLayoutPayWall, viewPagerPayWallSection) { tab, position -> }.attach()


        // Set to the monthly card before selectedView runs, so the first selection takes the
        // "previous was not annual" branch: the annual card is set to 0.9 and the quarterly card
        // animates down while monthly animates up to 1.1.
        selectedCard = cardViewMonthly
        selectedView(cardViewMonthly)
        // Each card is an instance of the same cell layout, so the ids inside it are looked up
        // through the card itself rather than the fragment.
        cardViewMonthly.findViewById<CustomTextview>(R.id.textViewSubscriptionHeading).text = getString(R.string.paywall_0_month)

        cardViewMonthly.findViewById<CustomTextview>(R.id.textViewSubscriptionPrice).apply {
            // The displayed price is the text stored in preferences, while the savings below come
            // from the SKU details map, so the two can come from different sources.
            text = PreferenceHelper.getMonthlySubscriptionPrice(requireContext())
        }
        // Only the monthly card shows the popular tag.
        cardViewMonthly.findViewById<CustomTextview>(R.id.textViewSubscriptionPopular).visibility = View.VISIBLE

        cardViewQuarterly.findViewById<CustomTextview>(R.id.textViewSubscriptionHeading).text = getString(R.string.paywall_0_months)
        cardViewQuarterly.findViewById<CustomTextview>(R.id.textViewSubscriptionPrice).apply {
            text = PreferenceHelper.getQuarterlySubscriptionPrice(requireContext())
        }

        cardViewAnnually.findViewById<CustomTextview>(R.id.textViewSubscriptionHeading).text = getString(R.string.paywall_0_year)
        cardViewAnnually.findViewById<CustomTextview>(R.id.textViewSubscriptionPrice).apply {
            text = PreferenceHelper.getYearlySubscriptionPrice(requireContext())
        }


        // Builds "<per-month price>/<month>. <save> <percent>%". For example, with monthly 10 and
        // quarterly 27, getSavings gives "9" and getSavingsPercent gives (30 − 27) / 30 × 100 =
        // 10.
        textViewQuarterlySavings.text = try {
            getSavings(PURCHASE_TYPE.QUARTERLY.purchaseType) + "/" + getString(R.string.month)  + ". " + getString(R.string.save) + " " + getSavingsPercent(PURCHASE_TYPE.QUARTERLY.purchaseType) + "%"
        } catch (e: IllegalArgumentException) {
            // The IllegalArgumentException comes from roundToInt in getSavingsPercent when it
            // meets NaN, which happens when the SKU map has neither price (0 / 0). In that case
            // the shared billing setup and server check are started and the text stays empty.
            UserServices.setupBillingClient(requireContext())
            UserServices.isPurchasedFromServer(requireActivity())
            ""
        }

        // Same form for the yearly card. For example, monthly 10 and yearly 96 give a per-month
        // price of "8" and (120 − 96) / 120 × 100 = 20 percent.
        textViewAnnuallySavings.text = try {
            getSavings(PURCHASE_TYPE.YEARLY.purchaseType) + "/" + getString(R.string.month) + ". " + getString(R.string.save) + " " + getSavingsPercent(PURCHASE_TYPE.YEARLY.purchaseType) + "%"
        } catch (e: IllegalArgumentException) {
            UserServices.setupBillingClient(requireContext())
            UserServices.isPurchasedFromServer(requireActivity())
            ""
        }

        // The close event is tracked only when showNoSubLayout is false, but haptic feedback and
        // the host callback always run.
        imageViewPaywallClose.setOnClickListener {
            if(!UserServices.showNoSubLayout(requireContext())) (requireActivity() as OnboardingActivity).mixpanel.track(getString(R.string.paywall_close_click))
            AppUtil.performHapticFeedback(it,requireContext())
            listener?.onPaywallClose()
        }

        // Tapping a card body only selects it; billing starts from the start button or from the
        // selected card's curve.
        cardViewMonthly.setOnClickListener {
            selectedView(it as CardView)

        }

        cardViewQuarterly.setOnClickListener {
            selectedView(it as CardView)

        }

        cardViewAnnually.setOnClickListener {
            selectedView(it as CardView)

        }

        // Hands the code-entry path to the host activity after tracking the tap.
        textViewPaywallIHaveACode.setOnClickListener {

            AppUtil.pushInAnimation(it,requireContext())
            (requireActivity() as OnboardingActivity).mixpanel.track(getString(R.string.paywall_i_have_a_code))
            listener?.onIHaveACode()
        }

        // If preferences already record a purchase, the button re-checks existing purchases and
        // may forward them to the host instead of starting a new billing flow.
        buttonPaywallStart.setOnClickListener {
            AppUtil.pushInAnimation(it,requireContext())
            if (PreferenceHelper.getPurchase(requireContext())) {
                checkIfPurchaseHasBeenDone()
            } else {
                differentiateSelectedView()
            }
        }

        // Tapping the curve of the selected card starts billing, otherwise it selects the card
        cardViewMonthly.findViewById<DynamicCurve>(R.id.subscribeCurvePaywall).setOnClickListener {
            // Curve taps compare the card by reference with selectedCard, so a second tap on the
            // same card launches billing for it.
            if(selectedCard==cardViewMonthly){
                differentiateSelectedView()
            }else {
                selectedView(cardViewMonthly)
            }

        }

        cardViewQuarterly.findViewById<DynamicCurve>(R.id.subscribeCurvePaywall).setOnClickListener {
            if(selectedCard==cardViewQuarterly){
                differentiateSelectedView()
            }else {
                selectedView(cardViewQuarterly)
            }
        }

        cardViewAnnually.findViewById<DynamicCurve>(R.id.subscribeCurvePaywall).setOnClickListener {
            if(selectedCard==cardViewAnnually){
                differentiateSelectedView()
            }else {
                selectedView(cardViewAnnually)
            }
        }

        // Make Terms and Conditions Clickable
        val textBySigningUp = getString(R.string.paywall_0_footer)
        // The footer string is expected to contain both link labels verbatim; the spans are
        // swapped in by exact substring search.
        val termsAndConditionsString = getString(R.string.terms_and_conditions)
        val privacyString = getString(R.string.privacy_policy)

        // The link targets come from remote config values stored in preferences, not from
        // resources.
        val userAgreementUrl = PreferenceHelper.getConfig(requireContext(), "user_agreement_url", "")
        val privacyUrl = PreferenceHelper.getConfig(requireContext(), "privacy_policy_url", "")

        // Wraps each label in an anchor so HtmlCompat turns it into a URLSpan that
        // makeLinkClickable can find.
        val termsAndConditions = "<a href='$userAgreementUrl'><b>$termsAndConditionsString</b></a>"
        val privacyPolicy = "<a href='$privacyUrl'><b>$privacyString</b></a>"

        // Replaces the terms label, then the privacy label, inside the footer text. For example,
        // footer "A T B P" with labels T and P becomes "A <a…>T</a> B <a…>P</a>".
        val sourceString = try {
            // When a label is missing, indexOf returns −1 and substring throws, which sends
            // control to the catch below.
            val termsPrefix = textBySigningUp.substring(0, textBySigningUp.indexOf(termsAndConditionsString))
            val termsSuffix = textBySigningUp.substring(textBySigningUp.indexOf(termsAndConditionsString) + termsAndConditionsString.length)
            val src = termsPrefix + termsAndConditions + termsSuffix
            // Searched in the already-modified string, so the terms anchor inserted above must not
            // itself contain the privacy label.
            val privacyPrefix = src.substring(0, src.indexOf(privacyString))
            val privacySuffix = src.substring(src.indexOf(privacyString) + privacyString.length)
            privacyPrefix + privacyPolicy + privacySuffix
        } catch (e: IndexOutOfBoundsException) {
            // The fallback simply appends both links after the footer, joined by the "and" string.
            e.printStackTrace()
            textBySigningUp + " " + termsAndConditions + " " + getString(R.string.and) + " " + privacyPolicy
        }

        // Legacy mode turns each anchor into a URLSpan over its bold label.
        val htmlString = HtmlCompat.fromHtml(sourceString, HtmlCompat.FROM_HTML_MODE_LEGACY)
        val strBuilder = SpannableStringBuilder(htmlString)
        // Collected before the loop, because makeLinkClickable removes each URLSpan as it replaces
        // it.
        val urls = strBuilder.getSpans(0, htmlString.length, URLSpan::class.java)
        for (span in urls) {
            makeLinkClickable(strBuilder, span)
        }
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpans.
        textViewPaywallBySigning.movementMethod = LinkMovementMethod.getInstance()
        textViewPaywallBySigning.text = strBuilder
        textViewPaywallBySigning.setLinkTextColor(ContextCompat.getColor(requireActivity(), R.color.color_white))

        // Tied to the view lifecycle, so the observer is removed when the view is destroyed.
        freeTrialPeriod.observe(viewLifecycleOwner,{

            buttonChange()

        })

        // The ?: run block runs only when no trial period is stored for the quarterly plan; the
        // fallback converts the SKU's trial period to days and then to text.
        val quarterlyFreeTrialPeriod: String = PreferenceHelper.getFreeTrialPeriod(requireContext(), PURCHASE_TYPE.QUARTERLY) ?: run {
            UserServices.getFreeTrialPeriodInDays(UserServices.mSkuDetailsMap[UserServices.QUARTERLY_SUBSCRIPTION_ID]?.freeTrialPeriod).toString()
        }

        // Sets a quarterly value even though monthly is the selected card; the observer only
        // re-runs buttonChange, so only the timing matters.
        freeTrialPeriod.value=quarterlyFreeTrialPeriod


        // The bug-report button appears only when both the report feature flag and the logged-in
        // state are true.
        if(PreferenceHelper.isUserReportEnabled(requireContext())){
            if (PreferenceHelper.isLoggedIn(requireContext())){
                bugReportButton.visibility= View.VISIBLE
                bugReportButton.setOnClickListener {
                    AppUtil.pushInAnimation(bugReportButton,requireContext())
                    // The check tests only the write permission, while the request below asks for
                    // both read and write.
                    if(checkPermission(0)){
                         workRequestInitialize()
                    }else{
                        requestPermission(0)
                    }
                }
            }
        }
    }

    /**
     * Sets the start button text and heading from purchase, login and subscription-type state; the
     * branches are checked in order and the first match wins.
     */
    private fun buttonChange(){
        // A stored purchase without a login sends the user on to registration.
        if (PreferenceHelper.getPurchase(requireContext()) && !PreferenceHelper.isLoggedIn(requireContext())) {
            buttonPaywallStart.text = resources.getString(R.string.continue_with_registration)
        } else if (PreferenceHelper.isLoggedIn(requireContext()) && (PreferenceHelper.subscriptionType(requireContext())==SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_CLINIC_CODE.userType)){

            // Logged-in users whose subscription type is the clinic-code type get the upgrade
            // wording.
            buttonPaywallStart.text = resources.getString(R.string.paywall_1_ctabutton)
            textViewHeadingPaywall.text =getString(R.string.paywall_1_upgrade)

        }else if(PreferenceHelper.isLoggedIn(requireContext()) && UserServices.showNoSubLayout(requireContext())){

            buttonPaywallStart.text=resources.getString(R.string.paywall_1_ctabutton)
            textViewHeadingPaywall.text=getString(R.string.paywall_1_upgrade)
            // Only this branch shows the close icon, so users in the no-subscription layout can
            // leave the paywall.
            imageViewPaywallClose.visibility=View.VISIBLE

        } else if (PreferenceHelper.isLoggedIn(requireContext())) {

            // Plain logged-in users get the subscribe text with "!" appended and shown in
            // capitals.
            buttonPaywallStart.text = getString(R.string.paywall_0_subscribe)+"!"
            buttonPaywallStart.isAllCaps=true
            textViewHeadingPaywall.text = getString(R.string.paywall_1_upgrade)
        }else{
            // Logged-out users without a stored purchase keep the button text from the layout and
            // get only the heading.
            textViewHeadingPaywall.text = getString(R.string.paywall_1_upgrade)
        }
    }

    /**
     * Tracks the start tap, then maps the selected card to its subscription id; if selectedCard is
     * none of the three cards, nothing is launched.
     */
    private fun differentiateSelectedView(){
        (requireActivity() as OnboardingActivity).mixpanel.track(getString(R.string.paywall_free_trial_button))
        when (selectedCard) {
            cardViewMonthly -> {
                launchBilling(UserServices.MONTHLY_SUBSCRIPTION_ID)
            }
            cardViewQuarterly -> {
                launchBilling(UserServices.QUARTERLY_SUBSCRIPTION_ID)
            }
            cardViewAnnually -> {
                launchBilling(UserServices.YEARLY_SUBSCRIPTION_ID)
            }
        }

    }

    /**
     * Restyles the given card as selected, resets the other two, publishes that plan's trial
     * period and animates the scale change. selectedCard is updated only at the end, because each
     * branch compares against the previous selection.
     */
    private fun selectedView(cardView: CardView){

        val subHeading = cardView.findViewById<CustomTextview>(R.id.textViewSubscriptionHeading)
        val price = cardView.findViewById<CustomTextview>(R.id.textViewSubscriptionPrice)
        val paywallCellBg = cardView.findViewById<ConstraintLayout>(R.id.constraintLayoutPaywall)

        // resources.getDrawable with a color id yields a plain color drawable used as the cell
        // background.
        paywallCellBg.background = resources.getDrawable(R.color.color_white)
        // The selected card gets a 13sp heading and 39sp price; these sizes are not reset on the
        // cards being unselected.
        subHeading.textSize = 13f
        price.textSize = 39f
        paywallCellBg.findViewById<DynamicCurve>(R.id.subscribeCurvePaywall).changeCurveColor(resources.getColor(R.color.color_light_lavender))

        //Cards background changes
        when(cardView){
            // The monthly branch sets the monthly trial period, turns the other two cards lavender
            // with pale purple curves, and shrinks the card that is not being animated.
            cardViewMonthly ->{

                val monthlyFreeTrialPeriod: String = PreferenceHelper.getFreeTrialPeriod(requireContext(), PURCHASE_TYPE.MONTHLY) ?: run {
                    UserServices.getFreeTrialPeriodInDays(UserServices.mSkuDetailsMap[UserServices.MONTHLY_SUBSCRIPTION_ID]?.freeTrialPeriod).toString()
                }
                freeTrialPeriod.value=monthlyFreeTrialPeriod

                cardViewAnnually.findViewById<ConstraintLayout>(R.id.constraintLayoutPaywall).background =
                    resources.getDrawable(R.color.color_light_lavender)
                cardViewAnnually.findViewById<DynamicCurve>(R.id.subscribeCurvePaywall).changeCurveColor(resources.getColor(R.color.color_pale_purple))
                cardViewQuarterly.findViewById<ConstraintLayout>(R.id.constraintLayoutPaywall).background =
                    resources.getDrawable(R.color.color_light_lavender)
                cardViewQuarterly.findViewById<DynamicCurve>(R.id.subscribeCurvePaywall).changeCurveColor(resources.getColor(R.color.color_pale_purple))
                // Of the two other cards, the one that was not previously selected is set straight
                // to 0.9, while the other animates down from 1.0. For example, moving from annual
                // to monthly sets quarterly to 0.9 and animates annual down.
                if (selectedCard == cardViewAnnually) {
                    cardViewQuarterly.scaleX=0.9f
                    cardViewQuarterly.scaleY=0.9f
                }else{
                    cardViewAnnually.scaleX=0.9f
                    cardViewAnnually.scaleY=0.9f
                }
                // The card that shrinks in the animation is the previous annual card, or otherwise
                // the quarterly card, even when monthly is reselected while already selected.
                val unSelectedCard:CardView = if(selectedCard==cardViewAnnually){
                    selectedCard
                }else{
                    cardViewQuarterly
                }
                animateButtonChange(unSelectedCard,cardView)
            }

            // Mirrors the monthly branch for the quarterly card, with the annual card as the
            // animated one unless annual was the previous selection.
            cardViewQuarterly ->{

                val quarterlyFreeTrialPeriod: String = PreferenceHelper.getFreeTrialPeriod(requireContext(), PURCHASE_TYPE.QUARTERLY) ?: run {
                    UserServices.getFreeTrialPeriodInDays(UserServices.mSkuDetailsMap[UserServices.QUARTERLY_SUBSCRIPTION_ID]?.freeTrialPeriod).toString()
                }
                freeTrialPeriod.value=quarterlyFreeTrialPeriod

                cardViewAnnually.findViewById<ConstraintLayout>(R.id.constraintLayoutPaywall).background =
                    resources.getDrawable(R.color.color_light_lavender)
                cardViewAnnually.findViewById<DynamicCurve>(R.id.subscribeCurvePaywall).changeCurveColor(resources.getColor(R.color.color_pale_purple))
                cardViewMonthly.findViewById<ConstraintLayout>(R.id.constraintLayoutPaywall).background =
                    resources.getDrawable(R.color.color_light_lavender)
                cardViewMonthly.findViewById<DynamicCurve>(R.id.subscribeCurvePaywall).changeCurveColor(resources.getColor(R.color.color_pale_purple))
                if (selectedCard == cardViewAnnually) {
                    cardViewMonthly.scaleX=0.9f
                    cardViewMonthly.scaleY=0.9f
                }else{
                    cardViewAnnually.scaleX=0.9f
                    cardViewAnnually.scaleY=0.9f
                }

                val unSelectedCard:CardView = if(selectedCard==cardViewAnnually){
                    selectedCard
                }else{
                    cardViewMonthly
                }
                animateButtonChange(unSelectedCard,cardView)
            }

            // Mirrors the other branches for the annual card; here the previously selected monthly
            // card, or otherwise the quarterly card, animates down.
            cardViewAnnually ->{

                val yearlyFreeTrialPeriod: String = PreferenceHelper.getFreeTrialPeriod(requireContext(), PURCHASE_TYPE.YEARLY) ?: run {
                    UserServices.getFreeTrialPeriodInDays(UserServices.mSkuDetailsMap[UserServices.YEARLY_SUBSCRIPTION_ID]?.freeTrialPeriod).toString()
                }

                freeTrialPeriod.value=yearlyFreeTrialPeriod


                cardViewMonthly.findViewById<ConstraintLayout>(R.id.constraintLayoutPaywall).background =
                    resources.getDrawable(R.color.color_light_lavender)
                cardViewMonthly.findViewById<DynamicCurve>(R.id.subscribeCurvePaywall).changeCurveColor(resources.getColor(R.color.color_pale_purple))
                cardViewQuarterly.findViewById<ConstraintLayout>(R.id.constraintLayoutPaywall).background =
                    resources.getDrawable(R.color.color_light_lavender)
                cardViewQuarterly.findViewById<DynamicCurve>(R.id.subscribeCurvePaywall).changeCurveColor(resources.getColor(R.color.color_pale_purple))
                // Moving from monthly to annual sets quarterly to 0.9 and animates monthly down;
                // any other previous card leaves monthly at 0.9 and animates quarterly.
                if (selectedCard == cardViewMonthly) {
                    cardViewQuarterly.scaleX=0.9f
                    cardViewQuarterly.scaleY=0.9f
                }else{
                    cardViewMonthly.scaleX=0.9f
                    cardViewMonthly.scaleY=0.9f
                }
                val unSelectedCard:CardView = if(selectedCard==cardViewMonthly){
                    selectedCard
                }else{
                    cardViewQuarterly
                }
                animateButtonChange(unSelectedCard,cardView)
            }
        }
        // Saved last so the next call and the curve, billing and restore handlers see the new
        // choice.
        selectedCard=cardView

    }

    /**
     * Animates an offset from 0 to 0.1 over 300 ms. The unselected card ends at 0.9 and the
     * selected card at 1.1, both starting from 1.0 whatever their current scale.
     */
    private fun animateButtonChange(unSelectedView:CardView,selectedView:CardView){
        val anim = ValueAnimator.ofFloat(0f,0.1f)

        anim.apply {
            interpolator= AccelerateDecelerateInterpolator()
            duration=300
        }

        anim.addUpdateListener {

            // Both scales are derived from the same animated value, so at the midpoint of the
            // offset, 0.05, the cards sit at 0.95 and 1.05.
            unSelectedView.scaleX = 1.00f - it.animatedValue as Float
            unSelectedView.scaleY = 1.00f - it.animatedValue as Float
            selectedView.scaleX = 1.00f + it.animatedValue as Float
            selectedView.scaleY = 1.00f + it.animatedValue as Float
        }

        anim.start()


    }

    /**
     * Starts the Play Billing purchase flow for a subscription id, using the SkuDetails that
     * UserServices cached earlier; the outcome arrives in onPurchasesUpdated.
     */
    private fun launchBilling(type: String) {

        val mSkuDetails = UserServices.mSkuDetailsMap[type]
        // A missing entry means the SKU details for that id are not in the shared map yet, so the
        // user is asked to restart and try again instead of seeing a purchase screen.
        if (mSkuDetails != null) {
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(mSkuDetails)
                .build()

            // Depends on the client created in onCreate; the result returned by launchBillingFlow
            // is not inspected here.
            billingClient!!.launchBillingFlow(requireActivity(), billingFlowParams)
        } else {
            Snackbar.make(requireView(), "${getString(R.string.response_playstore_disconnected)}. ${getString(R.string.restart)} & ${getString(R.string.try_again_in_a_while)}", Snackbar.LENGTH_LONG).show()
        }
    }

    /**
     * true re-enables the start button with text chosen from purchase and login state; false shows
     * the wait text and disables it.
     */
    private fun toggleButtonState(toggle: Boolean) {
        // requireContext and getString throw IllegalStateException when the fragment is detached,
        // and this catch absorbs that for billing callbacks that arrive late.
        try {
            if (toggle) {
                // Writes false through setPurchaseNotPending whenever the button is re-enabled.
                PreferenceHelper.setPurchaseNotPending(requireContext(), false)
                buttonPaywallStart.text = if (PreferenceHelper.getPurchase(requireContext()) && !PreferenceHelper.isLoggedIn(requireContext())) {
                    getString(R.string.continue_with_registration)
                } else if (PreferenceHelper.isLoggedIn(requireContext())) {
                    getString(R.string.paywall_0_subscribe)
                } else {
                    getString(R.string.paywall_1_ctabutton)
                }
                buttonPaywallStart.isEnabled = true
            } else {
                // Disabled so a second purchase flow cannot start while one is being processed.
                buttonPaywallStart.text = getString(R.string.response_please_wait)
                buttonPaywallStart.isEnabled = false
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * calculated is reset before super.onResume, and the button is refreshed because login or
     * purchase state may have changed while the fragment was away.
     */
    override fun onResume() {
        calculated = false
        super.onResume()


        buttonChange()
    }

    override fun onDestroy() {
        // Closes the connection opened in setupBillingClient; the client object itself is not
        // cleared.
        billingClient?.endConnection()

        super.onDestroy()
    }

    /*
       Setting up Google Billing
    */

     private fun setupBillingClient() {
        // enablePendingPurchases is required by the billing library before build() and allows
        // PENDING purchases to reach handlePurchase.
        billingClient = BillingClient.newBuilder(requireContext())
            .setListener(this)
            .enablePendingPurchases()
            .build()

        // The connection is asynchronous; launchBilling and queryPurchases used before setup
        // finishes run against a client that is not ready.
        billingClient!!.startConnection(object : BillingClientStateListener {

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Once connected, existing purchases are checked so a user who already subscribed
                // is passed to the host without buying again.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

                    // The BillingClient is ready. You can query purchases here.
                    checkIfPurchaseHasBeenDone()
                    Log.i("BILLING | startConnection | RESULT OK")

                } else {
                    Log.i("BILLING | startConnection | RESULT: ${billingResult.responseCode}")
                }
            }

            // A disconnect is only logged; no reconnect is attempted here.
            override fun onBillingServiceDisconnected() {
                Log.i("BILLING | onBillingServiceDisconnected | DISCONNECTED")
            }
        })
    }

    /**
     * Implement the [PurchasesUpdatedListener] interface and override the
     * [PurchasesUpdatedListener.onPurchasesUpdated] method and implement the following if case.
     */

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Every result first re-enables the button, and the branches below disable it again where
        // processing continues.
        toggleButtonState(true)
        Log.i("PaywallFlowTest", "onPurchasesUpdated")

        // Logs the pending flag, the response code and the purchase count, which is null when the
        // list is absent.
        Log.i("PurchaseTest","Toggled: ${PreferenceHelper.getPurchaseNotPending(requireContext())}  BillingResult: ${billingResult.responseCode}  Purchases: ${purchases?.size}")
        // Shared payload for the failure events below, carrying the billing response code and
        // debug message.
        val jsonObject = JSONObject()
        jsonObject.put("Billing response code", billingResult.responseCode)
        jsonObject.put("Billing debug message", billingResult.debugMessage)

        // An OK code with a null list skips this branch and, matching none of the others, ends in
        // the final else with the generic error dialog.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            // Disabled while each purchase is handled; handlePurchase and acknowledgingPurchase
            // re-enable it when they finish.
            toggleButtonState(false)

                    Log.i("PaywallFlowTest", "onPurchasesUpdated -> OK")

                    for (purchase in purchases) {
                        handlePurchase(purchase)
                    }
        }else if(billingResult.responseCode==BillingClient.BillingResponseCode.USER_CANCELED){

            // A cancelled purchase opens a confirmation dialog instead of returning silently.
            val userCanceledPurchaseDialog = Dialog(requireContext()).apply {
                setContentView(R.layout.fragment_custom_popup)
                window!!.setBackgroundDrawableResource(android.R.color.transparent)
                findViewById<CustomTextview>(R.id.textViewHeader).text = resources.getString(R.string.are_you_sure_custom_popup)
                findViewById<CustomTextview>(R.id.textViewBody1).text = resources.getString(R.string.response_cancel_purchase)
                findViewById<CustomButton>(R.id.buttonFooterNegative).visibility=View.VISIBLE
                findViewById<CustomTextview>(R.id.textViewDialogNeedHelp).visibility=View.VISIBLE
                findViewById<CustomTextview>(R.id.textViewDialogNeedHelp).paintFlags= Paint.UNDERLINE_TEXT_FLAG
                // The negative button starts the billing flow again for the card that is still
                // selected.
                findViewById<CustomButton>(R.id.buttonFooterNegative).setOnClickListener {
                    dismiss()
                    when (selectedCard) {
                        cardViewMonthly -> {
                            launchBilling(UserServices.MONTHLY_SUBSCRIPTION_ID)
                        }
                        cardViewQuarterly -> {
                            launchBilling(UserServices.QUARTERLY_SUBSCRIPTION_ID)
                        }
                        cardViewAnnually -> {
                            launchBilling(UserServices.YEARLY_SUBSCRIPTION_ID)
                        }
                    }
                }
                // The positive button accepts the cancellation and restores the start button.
                findViewById<CustomButton>(R.id.buttonFooterPositive).setOnClickListener {
                    dismiss()
                    toggleButtonState(true)
                }
                // The help link restores the button and opens an email draft with a preset body.
                findViewById<CustomTextview>(R.id.textViewDialogNeedHelp).setOnClickListener {
                    dismiss()
                    toggleButtonState(true)
                    val emailBody = getString(R.string.query_about_purchasing)
                    AppUtil.openAndSendEmail(requireActivity(), emailBody, "")
                }
            }

            userCanceledPurchaseDialog.show()


        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // For an already-owned item, the button is disabled and the pending flag cleared
            // before purchaseOrNotWorkFunction decides whether to retry or restore.
            toggleButtonState(false)
            PreferenceHelper.setPurchaseNotPending(requireContext(), false)
            Toast.makeText(requireContext(), getString(R.string.response_already_purchased), Toast.LENGTH_LONG).show()
            // Re-checks ownership through UserServices and either launches billing again or offers
            // to process the existing purchases.
            purchaseOrNotWorkFunction()

        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
            (activity as OnboardingActivity).mixpanel.track(getString(R.string.paywall_purchase_failed), jsonObject)

            // If showing the dialog throws IllegalStateException, a short snackbar carries the
            // same message; the other failure branches use the same pattern.
            try {
                AppUtil.showDialog(parentFragmentManager,
                                    resources.getString(R.string.alert),
                                    getString(R.string.response_item_unavailable),
                                    getString(R.string.please_contact_the_support_staff),
                                    resources.getString(R.string.okay),
                                    null,
                        true)
            } catch (e: IllegalStateException) {
                Snackbar.make(requireView(), getString(R.string.response_item_unavailable), Snackbar.LENGTH_SHORT).show()
                e.printStackTrace()
            }

        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
            (activity as OnboardingActivity).mixpanel.track(getString(R.string.paywall_purchase_failed), jsonObject)

            try {
                AppUtil.showDialog(parentFragmentManager,
                    resources.getString(R.string.error),
                    getString(R.string.response_unsupported_billing_API),
                    getString(R.string.please_contact_the_support_staff),
                    resources.getString(R.string.okay),
                    null,
                    true)
            } catch (e: IllegalStateException) {
                Snackbar.make(requireView(), getString(R.string.response_unsupported_billing_API), Snackbar.LENGTH_SHORT).show()
                e.printStackTrace()
            }

        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {

            (activity as OnboardingActivity).mixpanel.track(getString(R.string.paywall_purchase_failed), jsonObject)

            try {
                AppUtil.showDialog(parentFragmentManager,
                    resources.getString(R.string.error),
                    getString(R.string.response_not_supported_play_store),
                    getString(R.string.please_contact_the_support_staff),
                    resources.getString(R.string.okay),
                    null,
                    true
                )
            } catch (e: IllegalStateException) {
                Snackbar.make(requireView(), getString(R.string.response_not_supported_play_store), Snackbar.LENGTH_SHORT).show()
                e.printStackTrace()
            }

        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
            (activity as OnboardingActivity).mixpanel.track(getString(R.string.paywall_purchase_failed), jsonObject)

            try {
                AppUtil.showDialog(parentFragmentManager,
                    resources.getString(R.string.error),
                    getString(R.string.response_consumption_failure),
                    getString(R.string.please_contact_the_support_staff),
                    resources.getString(R.string.okay),
                    null,
                    true)
            } catch (e: IllegalStateException) {
                Snackbar.make(requireView(), getString(R.string.response_consumption_failure), Snackbar.LENGTH_SHORT).show()
                e.printStackTrace()
            }

        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            (activity as OnboardingActivity).mixpanel.track(getString(R.string.paywall_purchase_failed), jsonObject)

            try {
                AppUtil.showDialog(parentFragmentManager,
                    resources.getString(R.string.error),
                    getString(R.string.response_playstore_disconnected),
                    getString(R.string.please_contact_the_support_staff),
                    resources.getString(R.string.okay),
                    null,
                    true)
            } catch (e: IllegalStateException) {
                Snackbar.make(requireView(), getString(R.string.response_playstore_disconnected), Snackbar.LENGTH_SHORT).show()
                e.printStackTrace()
            }

        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
            (activity as OnboardingActivity).mixpanel.track(getString(R.string.paywall_purchase_failed), jsonObject)

            try {
                AppUtil.showDialog(parentFragmentManager,
                    resources.getString(R.string.error),
                    getString(R.string.response_playstore_timeout),
                    getString(R.string.please_contact_the_support_staff),
                    resources.getString(R.string.okay),
                    null,
                    true)
            } catch (e: IllegalStateException) {
                Snackbar.make(requireView(), getString(R.string.response_playstore_timeout), Snackbar.LENGTH_SHORT).show()
                e.printStackTrace()
            }

        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
            (activity as OnboardingActivity).mixpanel.track(getString(R.string.paywall_purchase_failed), jsonObject)

            // For SERVICE_UNAVAILABLE the network dialog is shown instead of a billing error.
            AppUtil.showNoNetworkDialog(requireContext())
        } else {
            (activity as OnboardingActivity).mixpanel.track(getString(R.string.paywall_purchase_failed), jsonObject)

            try {
                // The catch-all dialog shows the raw response code and debug message so users can
                // pass them on to support.
                AppUtil.showDialog(parentFragmentManager,
                    resources.getString(R.string.error),
                    getString(R.string.purchase_error_message),
                    "Error code: ${billingResult.responseCode} Message: ${billingResult.debugMessage}",
                    resources.getString(R.string.okay),
                    null,
                    true)
            } catch (e: IllegalStateException) {
                Snackbar.make(requireView(), getString(R.string.purchase_error_message), Snackbar.LENGTH_SHORT).show()
                e.printStackTrace()
            }
        }
    }

    /**
     * Routes one purchase by its state. Purchased items are acknowledged or restored, pending ones
     * keep the UI blocked, and anything else is reported as failed.
     */
    private fun handlePurchase(purchase: Purchase) {
        // Only the failure branch sends this payload to analytics.
        val jsonObject = JSONObject()
        jsonObject.put("Purchase State", "State: ${purchase.purchaseState}")
        when (purchase.purchaseState) {

            Purchase.PurchaseState.PURCHASED -> {

                Log.i("PaywallFlowTest", "PurchaseState -> Purchased")

                // Play Billing refunds purchases that stay unacknowledged for three days, so each
                // new purchase is acknowledged before access is granted.
                if (!purchase.isAcknowledged) {
                    acknowledgingPurchase(purchase)
                } else {

                    // A purchase that is already acknowledged is treated as a restore for the
                    // selected plan.
                    restorePurchase()
                    toggleButtonState(true)
                }
            }

            // A pending purchase leaves the button disabled and shows the activity's loader;
            // nothing in this file clears it for this state.
            Purchase.PurchaseState.PENDING -> {
                toggleButtonState(false)
                // The loader view belongs to the host activity, so this requires the host layout
                // to contain onboardingLoader.
                requireActivity().findViewById<View>(R.id.onboardingLoader).visibility = View.VISIBLE
                Snackbar.make(requireView(), getString(R.string.response_purchase_pending), Snackbar.LENGTH_LONG).show()
            }

            else -> {
                (activity as OnboardingActivity).mixpanel.track(getString(R.string.paywall_purchase_failed), jsonObject)
                // Covers the unspecified state: tracked as a failure, with the button usable
                // again.
                toggleButtonState(true)
                Snackbar.make(requireView(), getString(R.string.unspecified_state_error), Snackbar.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Restores the selected plan if UserServices reports it as purchased, forwarding each active
     * subscription to the host; otherwise clears the stored purchase and says there is nothing to
     * restore.
     */
    private fun restorePurchase() {
        // The else branch falls back to the monthly id, although selectedCard is always one of the
        // three cards once assigned.
        val productId = when (selectedCard) {
            cardViewMonthly -> {
                UserServices.MONTHLY_SUBSCRIPTION_ID
            }
            cardViewQuarterly -> {
                UserServices.QUARTERLY_SUBSCRIPTION_ID

            }
            cardViewAnnually -> {

                UserServices.YEARLY_SUBSCRIPTION_ID

            }
            else -> UserServices.MONTHLY_SUBSCRIPTION_ID
        }

        // The shared client from UserServices is passed only when this fragment's client is null.
        if (UserServices.isPurchased(requireContext(),productId,UserServices.queryPurchases(),PreferenceHelper.getUser(requireContext()), UserServices.mSkuDetailsMap, billingClient ?: UserServices.getBillingClient(requireContext()))) {
            AppUtil.showLoadingDialog(requireActivity())
            // Subscriptions are read synchronously from this fragment's client first; the shared
            // UserServices list is used only if that yields null.
            var purchases: List<Purchase>? = billingClient?.queryPurchases(BillingClient.SkuType.SUBS)?.purchasesList

            if (purchases == null) {
                purchases = UserServices.queryPurchases()
            }

            // An empty or null list marks the user as not purchased.
            if (!purchases.isNullOrEmpty()) {
                for (purchase in purchases) {
                    // Only purchased, auto-renewing subscriptions count. Each match notifies the
                    // host and overwrites the stored purchase JSON, so with several matches the
                    // last one stays in preferences.
                    if ((purchase.purchaseState == Purchase.PurchaseState.PURCHASED) && purchase.isAutoRenewing) {
                        listener!!.onBuyIVFInteraction(purchase.originalJson)
                        PreferenceHelper.setPurchase(requireContext(), true, purchase.originalJson)
                    }
                }
            } else {
                // The stored purchase flag is reset when no purchases are found.
                PreferenceHelper.setPurchase(requireContext(), false)
            }
            AppUtil.closeLoadingDialog(requireActivity())
        } else {
            // Unlike the other dialogs in this file, this one is not wrapped in an
            // IllegalStateException fallback.
            PreferenceHelper.setPurchase(requireContext(), false)

            AppUtil.showDialog(parentFragmentManager,
                getString(R.string.oops),
                getString(R.string.response_nothing_to_restore),
                getString(R.string.response_not_purchased),
                getString(R.string.okay),
                null,
                true)
        }
    }

    /**
     * Acknowledges a new purchase asynchronously, then reacts to the result code. On success the
     * purchase is stored, synced and passed to the host; in every case the button is restored and
     * the loaders are hidden.
     */
    private fun acknowledgingPurchase(purchase: Purchase) {
        Log.i("PaywallFlowTest", "acKnowledgingPurchase")
        // The loader stays visible until the acknowledgement callback hides it at the end.
        requireActivity().findViewById<View>(R.id.onboardingLoader).visibility = View.VISIBLE

        val acknowledgePurchaseParams = (
            AcknowledgePurchaseParams
                .newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
            ).build()
        // The callback runs later, so everything below it uses requireContext and requireActivity,
        // which assume the fragment is still attached.
        billingClient!!.acknowledgePurchase(acknowledgePurchaseParams) {
                    android.util.Log.i("PurchaseTesting", "ResponseCode: ${it.responseCode}  DebugMessage: ${it.debugMessage}  BillingResult: $it")

                    // Payload for the success or failure event, holding the acknowledgement's code
                    // and message.
                    val acknowledgeProratedJsonObject = JSONObject()
                    acknowledgeProratedJsonObject.put("Billing response code", it.responseCode)
                    acknowledgeProratedJsonObject.put("Billing debug message", it.debugMessage)

                    when (it.responseCode) {
                        // ITEM_ALREADY_OWNED is passed to the same re-check that
                        // onPurchasesUpdated uses.
                        BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                            purchaseOrNotWorkFunction()
                        }
                        BillingClient.BillingResponseCode.OK -> {
                            Log.i("PaywallFlowTest", "onPurchasesUpdated -> OK")

                            // PURCHASE_ID is the one-time product, so it gets the purchase
                            // message, while the subscription ids get the subscribe message.
                            if (purchase.sku == UserServices.PURCHASE_ID) {
                                showSnackBar(getString(R.string.response_purchased_successfully))
                            } else {
                                showSnackBar(getString(R.string.subscribed_successfully))
                            }

                            android.util.Log.i("PurchaseTesting", "OrderID: ${purchase.orderId}")


                            // Stores the purchase JSON locally before the RevenueCat sync and
                            // before notifying the host.
                            PreferenceHelper.setPurchase(requireContext(), true, purchase.originalJson)
                            // Lets RevenueCat's shared Purchases instance record the acknowledged
                            // Play purchase.
                            Purchases.sharedInstance.syncPurchases()

                            (activity as OnboardingActivity).mixpanel.track(getString(R.string.paywall_purchase_success), acknowledgeProratedJsonObject)

                            // Passes the raw purchase JSON to the host, which owns the next step
                            // in the flow.
                            listener!!.onBuyIVFInteraction(purchase.originalJson)
                        }
                        BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                            (activity as OnboardingActivity).mixpanel.track(getString(R.string.paywall_purchase_failed), acknowledgeProratedJsonObject)

                            try {
                                AppUtil.showDialog(parentFragmentManager,
                                    resources.getString(R.string.error),
                                    getString(R.string.response_playstore_disconnected),
                                    getString(R.string.please_contact_the_support_staff),
                                    resources.getString(R.string.okay),
                                    null,
                                    true)
                            } catch (e: IllegalStateException) {
                                Snackbar.make(requireView(), getString(R.string.response_playstore_disconnected), Snackbar.LENGTH_SHORT).show()
                                e.printStackTrace()
                            }
                        }
                        BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                            (activity as OnboardingActivity).mixpanel.track(getString(R.string.paywall_purchase_failed), acknowledgeProratedJsonObject)

                            AppUtil.showNoNetworkDialog(requireContext())
                        }
                        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                            (activity as OnboardingActivity).mixpanel.track(getString(R.string.paywall_purchase_failed), acknowledgeProratedJsonObject)

                            try {
                                AppUtil.showDialog(parentFragmentManager,
                                    resources.getString(R.string.error),
                                    getString(R.string.response_unsupported_billing_API),
                                    getString(R.string.please_contact_the_support_staff),
                                    resources.getString(R.string.okay),
                                    null,
                                    true)
                            } catch (e: IllegalStateException) {
                                Snackbar.make(requireView(), getString(R.string.response_unsupported_billing_API), Snackbar.LENGTH_SHORT).show()
                                e.printStackTrace()
                            }
                        }
                        BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                            (activity as OnboardingActivity).mixpanel.track(getString(R.string.paywall_purchase_failed), acknowledgeProratedJsonObject)

                            try {
                                AppUtil.showDialog(parentFragmentManager,
                                    resources.getString(R.string.alert),
                                    getString(R.string.response_item_unavailable),
                                    getString(R.string.please_contact_the_support_staff),
                                    resources.getString(R.string.okay),
                                    null,
                                    true)
                            } catch (e: IllegalStateException) {
                                Snackbar.make(requireView(), getString(R.string.response_item_unavailable), Snackbar.LENGTH_SHORT).show()
                                e.printStackTrace()
                            }
                        }
                        // DEVELOPER_ERROR gets a dialog whose first footer button opens a support
                        // email, and the stored purchase is cleared after the dialog or snackbar
                        // is shown.
                        BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                            (activity as OnboardingActivity).mixpanel.track(getString(R.string.paywall_purchase_failed), acknowledgeProratedJsonObject)

                            try {
                                // Seven arguments plus an adapter; the adapter's first-footer
                                // callback is what sends the email.
                                AppUtil.showDialog(parentFragmentManager,
                                    getString(R.string.oops),
                                    getString(R.string.there_was_an_error_acknowledging_the_purchase),
                                    "Error Code: ${it.responseCode}",
                                    resources.getString(R.string.contact_fragment_title),
                                    resources.getString(R.string.universal_cancel),
                                    true,
                                    object : CustomPopupFragment.CustomPopupAdapter() {
                                        // Invoked for the contact button, the first footer.
                                        override fun onFooterOneClicked() {
                                            super.onFooterOneClicked()
                                            AppUtil.sendEmail(requireActivity())
                                        }
                                    })
                            } catch (e: IllegalStateException) {
                                Snackbar.make(requireView(), "${getString(R.string.there_was_an_error_acknowledging_the_purchase)} Code: ${it.responseCode}", Snackbar.LENGTH_SHORT).show()
                            }

                            // A failed acknowledgement must not leave the user recorded as
                            // purchased.
                            PreferenceHelper.setPurchase(requireContext(), false)
                        }
                        BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                            (activity as OnboardingActivity).mixpanel.track(getString(R.string.paywall_purchase_failed), acknowledgeProratedJsonObject)

                            try {
                                AppUtil.showDialog(parentFragmentManager,
                                    resources.getString(R.string.error),
                                    getString(R.string.response_not_supported_play_store),
                                    getString(R.string.please_contact_the_support_staff),
                                    resources.getString(R.string.okay),
                                    null,
                                    true)
                            } catch (e: IllegalStateException) {
                                Snackbar.make(requireView(), getString(R.string.response_not_supported_play_store), Snackbar.LENGTH_SHORT).show()
                                e.printStackTrace()
                            }

                        }
                        BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                            (activity as OnboardingActivity).mixpanel.track(getString(R.string.paywall_purchase_failed), acknowledgeProratedJsonObject)

                            try {
                                AppUtil.showDialog(parentFragmentManager,
                                    resources.getString(R.string.error),
                                    getString(R.string.response_consumption_failure),
                                    getString(R.string.please_contact_the_support_staff),
                                    resources.getString(R.string.okay),
                                    null,
                                    true)
                            } catch (e: IllegalStateException) {
                                Snackbar.make(requireView(), getString(R.string.response_consumption_failure), Snackbar.LENGTH_SHORT).show()
                                e.printStackTrace()
                            }
                        }
                        BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                            (activity as OnboardingActivity).mixpanel.track(getString(R.string.paywall_purchase_failed), acknowledgeProratedJsonObject)

                            try {
                                AppUtil.showDialog(parentFragmentManager,
                                    resources.getString(R.string.error),
                                    getString(R.string.response_playstore_timeout),
                                    getString(R.string.please_contact_the_support_staff),
                                    resources.getString(R.string.okay),
                                    null,
                                    true)
                            } catch (e: IllegalStateException) {
                                Snackbar.make(requireView(), getString(R.string.response_playstore_timeout), Snackbar.LENGTH_SHORT).show()
                                e.printStackTrace()
                            }
                        }
                        else -> {
                            (activity as OnboardingActivity).mixpanel.track(getString(R.string.paywall_purchase_failed), acknowledgeProratedJsonObject)

                            // The catch-all case has no IllegalStateException fallback around the
                            // dialog.
                            AppUtil.showDialog(parentFragmentManager,
                                getString(R.string.oops),
                                getString(R.string.there_was_an_error_acknowledging_the_purchase),
                                getString(R.string.please_contact_the_support_staff),
                                resources.getString(R.string.contact_fragment_title),
                                resources.getString(R.string.universal_cancel),
                                true,
                                object : CustomPopupFragment.CustomPopupAdapter() {
                                    override fun onFooterOneClicked() {
                                        super.onFooterOneClicked()
                                        AppUtil.sendEmail(requireActivity())
                                    }
                                })

                            // Clears the stored purchase for any unrecognised acknowledgement
                            // result.
                            PreferenceHelper.setPurchase(requireContext(), false)
                        }
                    }

                    // Runs after every branch, so the button is re-enabled even on success.
                    toggleButtonState(true)

                    // Hides the activity loader shown at the start of acknowledgingPurchase and
                    // any loading dialog opened by restorePurchase.
                    requireActivity().findViewById<View>(R.id.onboardingLoader).visibility = View.GONE
                    AppUtil.closeLoadingDialog(requireActivity())

        }

    }

    /**
     * Short snackbar on the fragment's view; requireView throws if the view has already been
     * destroyed.
     */
    private fun showSnackBar(message: String) {
        Snackbar.make(requireView(), message, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Runs after an already-owned result. If UserServices says the selected plan is not purchased,
     * billing is launched again; otherwise the purchase is recorded and the user is offered to
     * process the existing purchases.
     */
    private fun purchaseOrNotWorkFunction() {
        val productId = when (selectedCard) {
            cardViewMonthly -> {
                UserServices.MONTHLY_SUBSCRIPTION_ID
            }
            cardViewQuarterly -> {
                UserServices.QUARTERLY_SUBSCRIPTION_ID

            }
            cardViewAnnually -> {

                UserServices.YEARLY_SUBSCRIPTION_ID

            }
            else -> UserServices.MONTHLY_SUBSCRIPTION_ID
        }

        // Uses the same product choice and isPurchased call as restorePurchase, with the outcome
        // reversed.
        if (!UserServices.isPurchased(requireContext(),productId,UserServices.queryPurchases(),PreferenceHelper.getUser(requireContext()), UserServices.mSkuDetailsMap, billingClient ?: UserServices.getBillingClient(requireContext()))) {

            // Re-launches billing for the selected plan, since the Play result and the
            // UserServices check disagree.
            when (selectedCard) {
                cardViewMonthly -> {
                    launchBilling(UserServices.MONTHLY_SUBSCRIPTION_ID)
                }
                cardViewQuarterly -> {
                    launchBilling(UserServices.QUARTERLY_SUBSCRIPTION_ID)
                }
                cardViewAnnually -> {
                    launchBilling(UserServices.YEARLY_SUBSCRIPTION_ID)
                }
            }

        } else {

            // Sets the purchased flag without purchase JSON; the JSON is only written if
            // handlePurchase later reaches restore or acknowledgement.
            PreferenceHelper.setPurchase(requireContext(), true)
            toggleButtonState(true)

            try {
                // Confirming the dialog re-runs handlePurchase on every known purchase, so the
                // restore or acknowledgement path finishes the job.
                AppUtil.showDialog(parentFragmentManager,
                    getString(R.string.oops),
                    getString(R.string.response_already_purchased),
                    getString(R.string.please_proceed_by_pressing_restore_purchase),
                    resources.getString(R.string.okay),
                    null,
                    true,
                    object : CustomPopupFragment.CustomPopupAdapter() {
                        override fun onPositiveButtonClicked() {
                            super.onPositiveButtonClicked()
                            // Unlike restorePurchase, this prefers the shared UserServices list
                            // and falls back to this client's subscription query.
                            val subsPurchases = billingClient?.queryPurchases(BillingClient.SkuType.SUBS)?.purchasesList
                            // Both lookups run even when the first one already returns a list.
                            val purchases = UserServices.queryPurchases() ?: subsPurchases

                            for (purchase in purchases!!) {
                                handlePurchase(purchase)
                            }
                        }
                    })
            } catch (e: IllegalStateException) {
                // The fallback snackbar stays until dismissed, and its OK action repeats the same
                // handlePurchase loop.
                Snackbar.make(requireView(), getString(R.string.response_already_purchased), Snackbar.LENGTH_INDEFINITE).setAction(R.string.okay) {
                    val subsPurchases = billingClient?.queryPurchases(BillingClient.SkuType.SUBS)?.purchasesList
                    val purchases = UserServices.queryPurchases() ?: subsPurchases

                    for (purchase in purchases!!) {
                        handlePurchase(purchase)
                    }
                }.show()
            }
        }
    }

    /**
     * Callbacks from the paywall to the hosting activity.
     */
    interface OnFragmentInteractionListener {
        /**
         * Receives the original JSON of a confirmed purchase from the existing-purchase check,
         * restore, or a successful acknowledgement, and may be called once per matching purchase.
         */
        fun onBuyIVFInteraction(originalJSON: String)
        /**
         * Called when the user taps the I-have-a-code link, after the tap is tracked.
         */
        fun onIHaveACode()
        /**
         * Called from the close icon, after haptic feedback.
         */
        fun onPaywallClose()
        fun onAlreadyHaveAnAccountInteraction()
    }

    /**
     * Forwards each already-completed purchase to the host. It runs when the billing connection is
     * ready and when the start button is pressed with a stored purchase.
     */
    private fun checkIfPurchaseHasBeenDone() {
        // Reads in-app purchases first and subscriptions only when there are none, so one list is
        // checked, not both.
        val purchases = queryPurchases()
        if (!purchases.isNullOrEmpty()) {
            for (purchase in purchases) {
                // Only the four product ids known to UserServices are considered; other products
                // in the list are ignored.
                if (purchase.sku == UserServices.PURCHASE_ID || purchase.sku == UserServices.MONTHLY_SUBSCRIPTION_ID || purchase.sku == UserServices.QUARTERLY_SUBSCRIPTION_ID || purchase.sku == UserServices.YEARLY_SUBSCRIPTION_ID) {
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        // Within those ids, only purchased and auto-renewing entries reach the
                        // host.
                        if (purchase.isAutoRenewing) {
                            listener!!.onBuyIVFInteraction(purchase.originalJson)
                        }
                    }
                }
            }
        } else {
            // An empty or null list clears the stored purchase flag.
            PreferenceHelper.setPurchase(requireContext(), false)
        }
    }

    /**
     * Synchronously returns in-app purchases, or subscriptions when there are no in-app purchases,
     * or null if billingClient is null.
     */
    private fun queryPurchases(): List<Purchase>? {

        return try {
            // queryPurchases reads the Play cache synchronously and returns a result whose
            // purchasesList may be null.
            var purchases = billingClient!!.queryPurchases(BillingClient.SkuType.INAPP)
            if (!purchases.purchasesList.isNullOrEmpty()) {
                purchases.purchasesList
            } else {
                // Subscriptions are queried only as the fallback for an empty or null in-app list.
                purchases = billingClient!!.queryPurchases(BillingClient.SkuType.SUBS)
                purchases.purchasesList
            }
        } catch (e: NullPointerException) {
            // The NullPointerException comes from billingClient!! when the client has not been
            // created.
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns the per-month price of the quarterly or yearly plan as text with at most two
     * decimals, or "0" when the stored price text is empty or the type is neither plan.
     */
    private fun getSavings(subscription: String): String {
        val oneMonthSub: Float
        val totalSubscription: Float

        // The "#.##" pattern drops trailing zeros, so 96 / 12 = 8.0 prints "8" and 24.99 / 3
        // prints "8.33".
        val df = DecimalFormat("#.##")
        when (subscription) {
            PURCHASE_TYPE.QUARTERLY.purchaseType -> {
                // The empty check uses the price text in preferences, but the value comes from the
                // SKU map, so a missing SKU gives 0 and prints "0".
                if (PreferenceHelper.getQuarterlySubscriptionPrice(requireContext()) == "") {
                    return "0"
                } else {
                    totalSubscription = getExactSubscriptionPrice(PURCHASE_TYPE.QUARTERLY.purchaseType)
                    // Quarterly spreads over 3 months; yearly below over 12.
                    oneMonthSub = totalSubscription.div(3)
                    return df.format(oneMonthSub)
                }
            }
            PURCHASE_TYPE.YEARLY.purchaseType -> {
                if (PreferenceHelper.getYearlySubscriptionPrice(requireContext()) == "") {
                    return "0"
                } else {
                    totalSubscription = getExactSubscriptionPrice(PURCHASE_TYPE.YEARLY.purchaseType)
                    oneMonthSub = totalSubscription.div(12)
                    return df.format(oneMonthSub)
                }
            }
        }

        // Reached for the monthly type or any other string.
        return "0"
    }

    /**
     * Percent saved by a quarterly or yearly plan compared with paying monthly for the same
     * months; returns 0 when that plan's stored price text is empty.
     */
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

        // Any type other than quarterly is treated as yearly in getExactSubscriptionPrice and in
        // the normalization below.
        val totalSubscription = getExactSubscriptionPrice(subscription)
        val normalize: Float
        // The baseline is the monthly price times the plan's length, for example 10 × 12 = 120 for
        // yearly.
        normalize = if (subscription == PURCHASE_TYPE.QUARTERLY.purchaseType) {
            getExactSubscriptionPrice(PURCHASE_TYPE.MONTHLY.purchaseType) * 3
        } else {
            getExactSubscriptionPrice(PURCHASE_TYPE.MONTHLY.purchaseType) * 12
        }

        // With baseline 120 and yearly 96: (120 − 96) / 120 × 100 = 20. With both prices 0 this is
        // NaN and roundToInt throws IllegalArgumentException, which onViewCreated catches.
        return (normalize - totalSubscription).div(normalize).times(100).roundToInt()

    }

    /**
     * Converts the cached SKU price from micros to currency units, or returns 0f when the SKU is
     * not in the map.
     */
    private fun getExactSubscriptionPrice(subscription: String): Float {
        val mSkuDetails = UserServices.mSkuDetailsMap
        // Strings other than the quarterly and monthly types read the yearly SKU.
        val price: Long = (if (subscription == PURCHASE_TYPE.QUARTERLY.purchaseType) {
            mSkuDetails[UserServices.QUARTERLY_SUBSCRIPTION_ID]?.priceAmountMicros
        } else if (subscription == PURCHASE_TYPE.MONTHLY.purchaseType) {
            mSkuDetails[UserServices.MONTHLY_SUBSCRIPTION_ID]?.priceAmountMicros
        } else {
            mSkuDetails[UserServices.YEARLY_SUBSCRIPTION_ID]?.priceAmountMicros
        }) ?: return 0f

        // For example, 9990000 micros becomes 9.99.
        return price.div(1000000.toFloat())
    }

    private fun launchBillingOnLongPress(v:View):Boolean{
        launchBilling(UserServices.PURCHASE_ID)
        return true
    }

    private fun manualConsumption(context: Context) {
        val purchases = queryPurchases()!!
        for (purchase in purchases) {
            billingClient?.let { billingClient ->
                billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) { billingResult: BillingResult, _: String ->
                    PreferenceHelper.setPurchase(context, false)

                    Toast.makeText(context, "Purchase erased ${billingResult.responseCode}", Toast.LENGTH_SHORT).show()
                    Log.d("PurchaseTesting", "Result: $billingResult")

                    PreferenceHelper.setPurchaseNotPending(context, false)
                }
            }
        }
    }

    private fun startManualConsumption(v:View):Boolean{
        AppUtil.pushInAnimation(v,requireContext())
        manualConsumption(requireContext())
        return true
    }

    /**
     * Replaces a URLSpan with a ClickableSpan over the same range and flags, so the link opens in
     * the app's own browser activity instead of the default URL handler.
     */
    private fun makeLinkClickable(strBuilder: SpannableStringBuilder, span: URLSpan) {
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)
        // Captures span, so each clickable keeps the URL of the span it replaced.
        val clickable: ClickableSpan = object : ClickableSpan() {
            override fun onClick(p0: View) {
                AppUtil.performHapticFeedback(p0,requireContext())

                // The last path segment of the URL decides the screen title.
                val lastPathSegment= Uri.parse(span.url).lastPathSegment

                Log.i("p0 $p0, strBuilder $strBuilder, span ${span.url}, lastPathSegment $lastPathSegment")
                // Built with the fragment's context and the new-task flag; the URL goes in
                // KEY_LINK.
                val customTabsIntent = Intent(context, CustomBrowserActivity::class.java)
                customTabsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                customTabsIntent.putExtra("KEY_LINK", span.url)

                // A URL ending in "privacy-policy" gets the privacy title; every other URL,
                // including the terms link, gets the terms title.
                if(lastPathSegment.equals("privacy-policy")){
                    customTabsIntent.putExtra("KEY_LINK_TITLE", resources.getString(R.string.privacy_policy))
                }else{
                    customTabsIntent.putExtra("KEY_LINK_TITLE", resources.getString(R.string.terms))
                }

                requireContext().startActivity(customTabsIntent)
            }
        }
        // The new span is added before the old one is removed, using the same start, end and
        // flags.
        strBuilder.setSpan(clickable, start, end, flags)
        strBuilder.removeSpan(span)
    }

    /**
     * Only code 0 is known, meaning write access to external storage; any other code reports not
     * granted.
     */
    private fun checkPermission(which:Int):Boolean{
        return when(which){
            0 -> {
                // Only the write permission is checked, even though the request asks for read as
                // well.
                ContextCompat.checkSelfPermission(requireContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            }
            else -> false
        }

    }

    /**
     * Requests read and write storage together under request code 0; the answer arrives in
     * onRequestPermissionsResult.
     */
    private fun requestPermission(which:Int){
        when(which){
            0 ->{
                // The fragment's requestPermissions routes the result back to this fragment rather
                // than to the activity.
                requestPermissions(
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE),0)
            }
        }
    }

    /**
     * Starts the report when either of the first two results is granted; the request code is only
     * logged.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.i("test "+requestCode)
        // Example: read granted and write denied gives results [granted, denied], and the first
        // check alone is enough to proceed.
        if(grantResults.isNotEmpty() && (grantResults[0]==PackageManager.PERMISSION_GRANTED || grantResults.size > 1 && grantResults[1]==PackageManager.PERMISSION_GRANTED)){
            workRequestInitialize()
        }

    }

    /**
     * Tells the user a report is being built, then queues one SyncWorkerReport run.
     */
    private fun workRequestInitialize(){
        Toast.makeText(requireContext(),getString(R.string.response_report_building),Toast.LENGTH_SHORT).show()
        val oneTimeWorkRequestBuilder= OneTimeWorkRequest.Builder(SyncWorkerReport::class.java)
        // The fixed unique name with REPLACE cancels any queued or running work under that name
        // before the new request is added.
        WorkManager.getInstance(requireContext()).enqueueUniqueWork("IVF_SYNC", ExistingWorkPolicy.REPLACE,oneTimeWorkRequestBuilder.build())
    }

    /**
     * newInstance sets an empty arguments Bundle; the fragment reads no arguments.
     */
    companion object {
        @JvmStatic
        fun newInstance() =
            PaywallFragment().apply {
                arguments = Bundle().apply {
                }
            }

    }
}
