/*
 * Shows a screen for switching between a monthly subscription and a one-time purchase, runs the
 * Google Play Billing purchase flow for the one-time product, and acknowledges the result. A
 * BillingClient is built when the view is created. Tapping the change button disables it and
 * launches the flow, and the client's purchase listener then re-enables the button or keeps it
 * waiting, depending on each returned purchase's state. Purchases that are not yet acknowledged go
 * to acknowledgingPurchase, whose response code decides between saving the purchase through
 * PreferenceHelper and one of several error dialogs that can open a support ticket form. Back and
 * close taps are passed to the host activity, which must implement OnFragmentInteractionListener.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.UserServices
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomTextview
import com.google.android.material.snackbar.Snackbar

import zendesk.support.request.RequestActivity

/**
 * Instances are meant to come from newInstance, which puts the two string arguments into the
 * bundle that onCreate reads back.
 */
class ChangeSubscriptionFragment : Fragment() {
    /**
     * Set in onAttach and cleared in onDetach. The back and close handlers dereference it with !!,
     * so they rely on the fragment still being attached when tapped.
     */
    private var listener: OnFragmentInteractionListener? = null
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Created anew by setupBillingClient each time onCreateView runs. launchBilling uses it, and
     * acknowledgingPurchase uses it with !!, so it must be set before a purchase comes back.
     */
    private var billingClient: BillingClient? = null

    override fun onCreate( savedInstanceState: Bundle? ) {
        super.onCreate( savedInstanceState )
        // Both values stay null when the fragment has no arguments or a key is absent.
        arguments?.let {
            param1 = it.getString( ARG_PARAM1 )
            param2 = it.getString( ARG_PARAM2 )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Built before inflating, so the client exists by the time the change button can be
        // tapped. The connection starts asynchronously and its result is not awaited.
        setupBillingClient()
        return inflater.inflate( R.layout.fragment_change_subscription, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The shared header title is replaced with the change-subscription text.
        requireView().findViewById<CustomTextview>(R.id.textviewBotTitle).text = resources.getString(R.string.change_subscription)

        // Each label appends the stored price from PreferenceHelper after a dash. For example, the
        // monthly row reads the pay-monthly text, then " - ", then the saved monthly price string.
        requireView().findViewById<CustomTextview>(R.id.textViewPayMonthly).text = getString(R.string.pay_monthly_subscription) + " - " + PreferenceHelper.getMonthlySubscriptionPrice(requireContext())
        requireView().findViewById<CustomTextview>(R.id.textViewPayOneTime).text = getString(R.string.pay_onetime_subscription) + " - " + PreferenceHelper.getProductPrice(requireContext())

        requireView().findViewById<ImageView>(R.id.imagebuttonBack).setOnClickListener {
            AppUtil.performHapticFeedback( requireView().findViewById( R.id.imagebuttonBack ), requireContext())
            listener!!.onBackButtonPressed()
        }

        requireView().findViewById<ImageView>(R.id.imagebuttonClose).setOnClickListener {
            AppUtil.performHapticFeedback( requireView().findViewById( R.id.imagebuttonClose ), requireContext())
            listener!!.onCloseButtonPressed()
        }

        // Both option cards call changeLayout with the tapped card itself, and changeLayout
        // decides the selection by comparing that view with the two cards.
        requireView().findViewById<ConstraintLayout>( R.id.clOneTimeSubscription ).setOnClickListener { changeLayout( requireView().findViewById( R.id.clOneTimeSubscription ))}

        requireView().findViewById<ConstraintLayout>( R.id.clMonthlySubscription ).setOnClickListener { changeLayout( requireView().findViewById( R.id.clMonthlySubscription ))}

        // The starting enabled state follows the layout: the button works only if the one-time
        // tick is visible at first, which matches changeLayout's rule that only the one-time
        // option can be bought here.
        requireView().findViewById<CustomButton>( R.id.buttonChangeSubscription ).isEnabled = requireView().findViewById<ImageView>( R.id.imageViewTickOneTime ).visibility == View.VISIBLE


        requireView().findViewById<CustomTextview>( R.id.textViewCancelSubscription ).setOnClickListener {
            AppUtil.performHapticFeedback( requireView().findViewById( R.id.textViewCancelSubscription ), requireContext())
            // Confirming cancels nothing in the app. It looks for an owned monthly subscription
            // and, on a match, opens the Play Store subscriptions page for that product in
            // whatever app handles ACTION_VIEW.
            CustomPopupFragment.newInstance(
                getString( R.string.cancel_subscription ),
                getString( R.string.cancel_subscription_description ),
                null,
                getString( R.string.yes_cancel_subscription ),
                null,
                enableNeedHelp = false,
                usedClinicCode = false,
                callback = object :CustomPopupFragment.CustomPopupAdapter(){
                    override fun onPositiveButtonClicked() {
                        // If the query returns null, or no purchase carries the monthly id, the
                        // confirmation has no effect.
                        val purchase = UserServices.queryPurchases()
                        purchase?.let {
                            for(p in purchase){
                                if( UserServices.MONTHLY_SUBSCRIPTION_ID == p.sku ){ val url = "https://play.google.com/store/account/subscriptions?sku=${UserServices.MONTHLY_SUBSCRIPTION_ID}&package=com.mellatro.ivf"
                                    val i = Intent( Intent.ACTION_VIEW )
                                    i.data = Uri.parse( url )
                                    startActivity( i )
                                    // Stops at the first monthly match, so at most one page is
                                    // opened.
                                    break
                                }
                            }
                        }
                    }
                })
                .show(parentFragmentManager, "Cancel Subscription")
        }

        // pushInAnimation plays on the button before the flow starts. launchBilling itself
        // switches the button into its waiting state.
        requireView().findViewById<CustomButton>( R.id.buttonChangeSubscription ).setOnClickListener {
            AppUtil.pushInAnimation(requireView().findViewById( R.id.buttonChangeSubscription ), requireContext())
            // Always requests PURCHASE_ID, the one-time product. Selecting the monthly option only
            // disables this button.
            launchBilling(UserServices.PURCHASE_ID)
        }
    }

    /**
     * Selection rule, traced: tapping the one-time card shows its tick, hides the monthly tick,
     * uses the normal purple tint and enables the button. Tapping the monthly card does the
     * opposite and leaves the button disabled with the unselected tint. A view other than the two
     * cards would count as monthly for the ticks but as one-time for tint and enabled state.
     */
    private fun changeLayout(subscriptionView: View) {
        AppUtil.performHapticFeedback( subscriptionView, requireContext())
        requireView().findViewById<ImageView>( R.id.imageViewTickOneTime ).visibility = if (subscriptionView == requireView().findViewById<View>( R.id.clOneTimeSubscription )) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<ImageView>( R.id.imageViewTickMonthly ).visibility = if (subscriptionView == requireView().findViewById<View>( R.id.clOneTimeSubscription )) View.INVISIBLE else View.VISIBLE

        requireView().findViewById<CustomButton>( R.id.buttonChangeSubscription ).backgroundTintList = if (subscriptionView == requireView().findViewById<View>( R.id.clMonthlySubscription )) ColorStateList.valueOf(resources.getColor( R.color.color_purple_unselected )) else ColorStateList.valueOf(resources.getColor( R.color.color_purple ))

        requireView().findViewById<CustomButton>( R.id.buttonChangeSubscription ).isEnabled = subscriptionView != requireView().findViewById<View>( R.id.clMonthlySubscription )

    }

    /**
     * Puts the button into its waiting state first, so a second tap cannot start a second flow.
     * The outcome arrives later in the purchase listener set in setupBillingClient, which restores
     * the button. UserServices.mSkuDetailsMap must already hold SkuDetails for type, or the !!
     * throws before the flow is launched.
     */
    private fun launchBilling(type: String){
        toggleButtonState(false)
        val flowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(UserServices.mSkuDetailsMap[type]!!)
            .build()
        billingClient?.launchBillingFlow(requireActivity(), flowParams)
    }

    /**
     * Passing true restores the idle button and clears the pending flag by passing false to
     * setPurchaseNotPending. Passing false shows the please-wait label and disables the button,
     * leaving the flag unchanged.
     */
    private fun toggleButtonState(toggle: Boolean){
        if(toggle){
            PreferenceHelper.setPurchaseNotPending(requireContext(), false)
            requireView().findViewById<CustomButton>( R.id.buttonChangeSubscription ).isEnabled = true
            requireView().findViewById<CustomButton>( R.id.buttonChangeSubscription ).text = getString(R.string.change_subscription)
        } else {
            requireView().findViewById<CustomButton>( R.id.buttonChangeSubscription ).text = getString(R.string.response_please_wait)
            requireView().findViewById<CustomButton>( R.id.buttonChangeSubscription ).isEnabled = false
        }
    }

    private fun setupBillingClient() {
        // This purchase listener receives every purchase update for this client, whether it comes
        // from launchBilling or is delivered later by Play.
        billingClient = BillingClient.newBuilder( requireContext())
            .setListener { billingResult, list ->
                run {
                    // Any non-OK code, including the user cancelling the flow, only restores the
                    // idle button. Dialogs in this class come only from acknowledgingPurchase.
                    when( billingResult.responseCode ) {
                        BillingClient.BillingResponseCode.OK-> {
                            list?.let {
                                for( purchase in list ) {
                                    //There are 3 generic states: UNSPECIFIED, PENDING or PURCHASED
                                    toggleButtonState(false)
                                    // Each purchase has first forced the waiting state, and this
                                    // branch then sets the final state. With several purchases,
                                    // the last one processed decides how the button ends up.
                                    when( purchase.purchaseState ) {
                                        Purchase.PurchaseState.PENDING-> {
                                            // The button stays disabled while the purchase is
                                            // pending, and the pending flag is stored as true. A
                                            // later toggleButtonState(true) sets it back to false.
                                            toggleButtonState(false)
                                            PreferenceHelper.setPurchaseNotPending(requireContext(), true)
                                            Snackbar.make( requireView(), getString(R.string.response_purchase_pending), Snackbar.LENGTH_LONG ).show()
                                        }
                                        Purchase.PurchaseState.PURCHASED -> {
                                            // Acknowledgement runs asynchronously, so the button
                                            // is re-enabled on the next line before that outcome
                                            // is known. Purchases that are already acknowledged go
                                            // straight to re-enabling.
                                            if( !purchase.isAcknowledged ) {
                                                acknowledgingPurchase( purchase )
                                            }
                                            toggleButtonState(true)
                                        }
                                        else -> {
                                            // UNSPECIFIED and any other state restore the button
                                            // and show the unspecified-state error message.
                                            toggleButtonState(true)
                                            Snackbar.make( requireView(), getString(R.string.unspecified_state_error), Snackbar.LENGTH_LONG).show()
                                        }
                                    }
                                }
                            }
                        }
                        else -> toggleButtonState(true)
                    }
                }
            }
            .enablePendingPurchases()
            .build()

        // Both connection callbacks are empty, so this screen does not report whether setup
        // succeeded or failed.
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {}

            override fun onBillingSetupFinished(billingResult: BillingResult) {}
        })
    }

    /**
     * Confirms a completed purchase with Play using its purchase token, and the callback's
     * response code chooses the follow-up. OK saves the purchase; DEVELOPER_ERROR and codes not
     * listed store it as false; SERVICE_UNAVAILABLE shows the no-network dialog; the other listed
     * codes show an alert without changing stored state.
     */
    private fun acknowledgingPurchase( purchase: Purchase ) {
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken( purchase.purchaseToken )
            .build()

        // The callback can run after the user has left this screen. getString, requireContext and
        // requireView used inside it throw IllegalStateException once the fragment is detached.
        billingClient!!.acknowledgePurchase( params ) { billingResult ->
            when(billingResult.responseCode){
                BillingClient.BillingResponseCode.OK -> {

                    // Only the one-time product gets the success snackbar and the disclaimer
                    // popup. The popup explains that the monthly subscription stays active and
                    // offers the Play Store subscriptions page.
                    if( purchase.sku == UserServices.PURCHASE_ID ) {
                        val SUBSCRIPTION_SUCCESS = getString(R.string.response_purchased_successfully)
                        showSnackBar( SUBSCRIPTION_SUCCESS )

                        CustomPopupFragment.newInstance(
                            "Disclaimer",
                            getString( R.string.response_purchased_successfully ),
                            "Your subscription will still be active. Go to Play store subscriptions to cancel the subscription",
                            "Go to Play Store",
                            "Not now",
                            enableNeedHelp = false,
                            usedClinicCode = false,
                            callback = object : CustomPopupFragment.CustomPopupAdapter() {
                                override fun onPositiveButtonClicked() {
                                    // Points at the monthly subscription product, not the product
                                    // just bought, because cancelling the monthly plan is what the
                                    // disclaimer asks for.
                                    val url = "https://play.google.com/store/account/subscriptions?sku=${UserServices.MONTHLY_SUBSCRIPTION_ID}&package=com.mellatro.ivf"
                                    val i = Intent( Intent.ACTION_VIEW )
                                    i.data = Uri.parse( url )
                                    startActivity( i )
                                }
                            })
                            .show( parentFragmentManager, "PlayStorePopup" )
                    }

                    // Runs for every acknowledged purchase, not only PURCHASE_ID, and stores the
                    // purchase's original JSON with the flag.
                    PreferenceHelper.setPurchase( requireContext(), true, purchase.originalJson )
                }
                // This case and the other try-wrapped cases share one pattern: an alert dialog
                // whose help button opens the support ticket form, built from AppUtil's ticket id
                // and custom fields. If getting the fragment manager or showing the dialog throws
                // IllegalStateException, for example after detach, a short snackbar is shown
                // instead.
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED ->
                    try {
                        parentFragmentManager.let {
                            AppUtil.showDialog(
                                it,
                                resources.getString(R.string.alert),
                                getString(R.string.response_already_purchased),
                                getString(R.string.please_contact_the_support_staff),
                                resources.getString(R.string.okay),
                                adapter = object: CustomPopupFragment.CustomPopupAdapter() {
                                    override fun onHelpButtonClicked( dialogFragment: CustomPopupFragment ) {

                                        RequestActivity.builder()
                                            .withTicketForm(
                                                AppUtil.zendeskTicketID!!,
                                                AppUtil.zenDeskCustdomFields )
                                            .show(requireActivity())
                                    }
                                } )
                        }
                    }
                    catch( ex: IllegalStateException ) {
                        Snackbar.make( requireView(), getString(R.string.response_item_unavailable), Snackbar.LENGTH_SHORT ).show()
                        ex.printStackTrace()
                    }
                // Same dialog pattern, with the item-unavailable message in both the dialog and
                // the snackbar.
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE ->
                    try {
                    parentFragmentManager.let {
                            AppUtil.showDialog(
                                it,
                                resources.getString(R.string.alert),
                                getString(R.string.response_item_unavailable),
                                getString(R.string.please_contact_the_support_staff),
                                resources.getString(R.string.okay),
                                adapter = object: CustomPopupFragment.CustomPopupAdapter() {
                                    override fun onHelpButtonClicked( dialogFragment: CustomPopupFragment ) {

                                        RequestActivity.builder()
                                            .withTicketForm(
                                                AppUtil.zendeskTicketID!!,
                                                AppUtil.zenDeskCustdomFields )
                                            .show(requireActivity())
                                    }
                                } )
                        }
                    }
                    catch(ex: IllegalStateException) {
                        Snackbar.make( requireView(),  getString(R.string.response_item_unavailable), Snackbar.LENGTH_SHORT ).show()
                        ex.printStackTrace()
                    }
                // Uses the error title instead of alert, and reports that the billing API is
                // unsupported.
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE ->
                    try {
                        parentFragmentManager.let {
                            AppUtil.showDialog(
                                it,
                                resources.getString(R.string.error),
                                getString(R.string.response_unsupported_billing_API),
                                getString(R.string.please_contact_the_support_staff),
                                resources.getString(R.string.okay),
                                adapter = object: CustomPopupFragment.CustomPopupAdapter() {
                                    override fun onHelpButtonClicked( dialogFragment: CustomPopupFragment ) {
                                        RequestActivity.builder()
                                            .withTicketForm(
                                                AppUtil.zendeskTicketID!!,
                                                AppUtil.zenDeskCustdomFields )
                                            .show(requireActivity())
                                    }
                                } )
                        }
                    }
                    catch( ex: IllegalStateException) {
                        Snackbar.make( requireView(), getString(R.string.response_unsupported_billing_API), Snackbar.LENGTH_SHORT).show()
                        ex.printStackTrace()
                    }
                // Treated as a connectivity problem. The stored purchase state is left as it was.
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE ->
                    AppUtil.showNoNetworkDialog(requireContext())
                // Unlike the try-wrapped cases, this dialog has no snackbar fallback. It shows the
                // numeric response code, and both its positive and help buttons open the ticket
                // form.
                BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                    parentFragmentManager.let {
                        AppUtil.showDialog(it, getString(R.string.oops),
                            getString(R.string.there_was_an_error_acknowledging_the_purchase), "Error Code: ${billingResult.responseCode}",
                            resources.getString(R.string.contact_fragment_title), resources.getString(R.string.universal_cancel),
                            adapter = object :CustomPopupFragment.CustomPopupAdapter() {
                                override fun onPositiveButtonClicked() {
                                    RequestActivity.builder()
                                        .withTicketForm(
                                            AppUtil.zendeskTicketID!!,
                                            AppUtil.zenDeskCustdomFields )
                                        .show(requireActivity())
                                }

                                override fun onHelpButtonClicked(dialogFragment: CustomPopupFragment) {
                                    RequestActivity.builder()
                                        .withTicketForm(
                                            AppUtil.zendeskTicketID!!,
                                            AppUtil.zenDeskCustdomFields )
                                        .show(requireActivity())
                                }
                            })
                    }
                    // Runs right after the dialog is requested, whatever the user picks, so the
                    // purchase is stored as false even if the dialog is still open.
                    PreferenceHelper.setPurchase(requireContext(), false)
                }
                // Same dialog pattern, for a Play Store that lacks the needed feature.
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED ->
                    try {
                    parentFragmentManager.let {
                        AppUtil.showDialog(
                            it,
                            resources.getString(R.string.error),
                            getString(R.string.response_not_supported_play_store),
                            getString(R.string.please_contact_the_support_staff),
                            resources.getString(R.string.okay),
                            adapter = object: CustomPopupFragment.CustomPopupAdapter() {
                                override fun onHelpButtonClicked( dialogFragment: CustomPopupFragment ) {
                                    RequestActivity.builder()
                                        .withTicketForm(
                                            AppUtil.zendeskTicketID!!,
                                            AppUtil.zenDeskCustdomFields )
                                        .show(requireActivity())
                                }
                            } )
                    }
                    }
                    catch ( ex: IllegalStateException ) {
                        Snackbar.make( requireView(), getString(R.string.response_not_supported_play_store), Snackbar.LENGTH_SHORT ).show()
                        ex.printStackTrace()
                    }
                // Same dialog pattern for a lost connection to the Play Store. The snackbar
                // fallback uses a differently named disconnected string from the one in the
                // dialog.
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED ->
                    try {
                        parentFragmentManager.let {
                            AppUtil.showDialog(
                                it,
                                resources.getString(R.string.error),
                                getString(R.string.response_disconnected_playstore),
                                getString(R.string.please_contact_the_support_staff),
                                resources.getString(R.string.okay),
                                adapter = object: CustomPopupFragment.CustomPopupAdapter() {
                                    override fun onHelpButtonClicked( dialogFragment: CustomPopupFragment ) {
                                        RequestActivity.builder()
                                            .withTicketForm(
                                                AppUtil.zendeskTicketID!!,
                                                AppUtil.zenDeskCustdomFields )
                                            .show(requireActivity())
                                    }
                                } )
                        }
                    }
                    catch( ex:IllegalStateException ) {
                        Snackbar.make( requireView(), getString(R.string.response_playstore_disconnected), Snackbar.LENGTH_SHORT ).show()
                        ex.printStackTrace()
                    }
                // Same dialog pattern, with the Play Store timeout message in both places.
                BillingClient.BillingResponseCode.SERVICE_TIMEOUT ->
                    try {
                    parentFragmentManager.let{
                        AppUtil.showDialog(
                            it,
                            resources.getString(R.string.error),
                            getString(R.string.response_playstore_timeout),
                            getString(R.string.please_contact_the_support_staff),
                            resources.getString(R.string.okay),
                            adapter = object: CustomPopupFragment.CustomPopupAdapter() {
                                override fun onHelpButtonClicked( dialogFragment: CustomPopupFragment ) {
                                    RequestActivity.builder()
                                        .withTicketForm(
                                            AppUtil.zendeskTicketID!!,
                                            AppUtil.zenDeskCustdomFields )
                                        .show(requireActivity())
                                }
                            } )
                    }
                    }
                    catch( ex: IllegalStateException ) {
                        Snackbar.make( requireView(), getString(R.string.response_playstore_timeout), Snackbar.LENGTH_SHORT ).show()
                        ex.printStackTrace()
                    }
                // Same dialog pattern, reported to the user with the consumption-failure message.
                BillingClient.BillingResponseCode.ITEM_NOT_OWNED ->
                    try {
                        parentFragmentManager.let {
                            AppUtil.showDialog(
                                it,
                                resources.getString(R.string.error),
                                getString(R.string.response_consumption_failure),
                                getString(R.string.please_contact_the_support_staff),
                                resources.getString(R.string.okay),
                                adapter = object: CustomPopupFragment.CustomPopupAdapter() {
                                    override fun onHelpButtonClicked( dialogFragment: CustomPopupFragment ) {
                                        RequestActivity.builder()
                                            .withTicketForm(
                                                AppUtil.zendeskTicketID!!,
                                                AppUtil.zenDeskCustdomFields )
                                            .show(requireActivity())
                                    }
                                } )
                        }
                    }
                    catch( ex: IllegalStateException ) {
                        Snackbar.make( requireView(), getString(R.string.response_consumption_failure), Snackbar.LENGTH_SHORT ).show()
                        ex.printStackTrace()
                    }

                else -> {
                    // Handles every code not listed above, such as USER_CANCELED or ERROR. It
                    // shows the generic acknowledgement error with contact and cancel labels, both
                    // routes open the ticket form, and the stored purchase is then set to false.
                    parentFragmentManager.let { popup ->
                        AppUtil.showDialog(
                            popup,
                            getString(R.string.oops),
                            getString(R.string.there_was_an_error_acknowledging_the_purchase),
                            getString(R.string.please_contact_the_support_staff),
                            resources.getString(R.string.contact_fragment_title),
                            resources.getString(R.string.universal_cancel),
                            adapter = object :CustomPopupFragment.CustomPopupAdapter() {
                                override fun onPositiveButtonClicked() {
                                    RequestActivity.builder()
                                        .withTicketForm(
                                            AppUtil.zendeskTicketID!!,
                                            AppUtil.zenDeskCustdomFields )
                                        .show(requireActivity())
                                }

                                override fun onHelpButtonClicked(dialogFragment: CustomPopupFragment) {
                                    RequestActivity.builder()
                                        .withTicketForm(
                                            AppUtil.zendeskTicketID!!,
                                            AppUtil.zenDeskCustdomFields )
                                        .show(requireActivity())
                                }
                            })
                    }
                    PreferenceHelper.setPurchase(requireContext(), false)
                }
            }
        }
    }

    /**
     * Implemented by the host activity. This class only ever calls onBackButtonPressed and
     * onCloseButtonPressed.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
        fun onBackButtonPressed()
        fun onCloseButtonPressed()
    }

    /**
     * Binds the host as the listener. A host that does not implement the interface makes
     * attachment fail with RuntimeException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference here means the fragment no longer points at the activity it was
        // detached from.
        listener = null
    }

    /**
     * Shows a short snackbar on this fragment's view. requireView throws if the view has already
     * been destroyed.
     */
    private fun showSnackBar( message: String ) {
        Snackbar.make( requireView(), message, Snackbar.LENGTH_SHORT).show()
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Factory that stores both strings in the argument bundle under the keys onCreate reads,
         * so the values come back when the system recreates the fragment from its arguments.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            ChangeSubscriptionFragment().apply {
                arguments = Bundle().apply {
                    putString( ARG_PARAM1, param1 )
                    putString( ARG_PARAM2, param2 )
                }
            }
    }
}
