/*
 * Shows a searchable list of medications from Realm in a Compose UI hosted inside an inflated
 * layout, with a row above the list for adding a custom medication. onViewCreated opens a Realm
 * instance and loads every Medication whose userId is null. MainBody keeps that result in one
 * MutableState, which the search field replaces through filterResults and the list reads, so each
 * finished query recomposes the list. Taps go to the host activity through
 * OnFragmentInteractionListener, which is set in onAttach and cleared in onDetach. The host must
 * be a MainActivity, because its mixpanel is reached through a cast, and the Realm opened in
 * onViewCreated is closed in onDestroy.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView
import com.mellatro.ivf.ui.model.Medication
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.PreferenceHelper
import io.realm.Case
import io.realm.Realm
import io.realm.RealmQuery
import io.realm.RealmResults
import java.util.Locale

class SearchAddMedFragmentV2 : Fragment() {

    /**
     * Read from the arguments in onCreate and passed unchanged to the listener on every list item
     * click; stays false when the fragment has no arguments.
     */
    private var isEditFromMedDetail: Boolean = false

    /**
     * The host activity, kept only when it implements the interface; while this is null, a tap on
     * the custom medication row does nothing.
     */
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Opened in onViewCreated and closed in onDestroy; filterResults builds its queries on it and
     * starts no query while it is null.
     */
    var realm: Realm? = null
    /**
     * Latest async result set from filterResults, kept so that its change listener can be removed
     * before the next query starts; holding this reference also keeps the results, and so their
     * listener, from being garbage collected.
     */
    private var pendingRealmResults: RealmResults<Medication>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getBoolean returns false when the key is absent.
            isEditFromMedDetail = it.getBoolean(ARG_ISEDITFROMMEDDETAIL)
        }
    }

    /**
     * The layout must contain the ComposeView with id searchAddMedComposeView, which onViewCreated
     * and the click handlers look up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_search_add_med_v2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.meds_add_medication_view))
        AppUtil.changeStatusBarColor(requireActivity(), true, R.color.colorIceBlue)

        val user                    = PreferenceHelper.getUser(requireContext())
        val simpleStage             = user.stage

        // Every getDefaultInstance must be balanced by a close, which onDestroy performs.
        realm                       = Realm.getDefaultInstance()
        // Synchronous query of all medications with a null userId; this is the list shown before
        // anything is typed, and it is null when realm is null.
        val baseRealmResults: RealmResults<Medication>?          = realm?.where(Medication::class.java)
            ?.isNull("userId")
            ?.findAll()

        val searchAddMedComposeView = requireView().findViewById<ComposeView>(R.id.searchAddMedComposeView)
        // Ties the composition to the fragment's view lifecycle, so it is disposed when the view
        // is destroyed rather than when it leaves the window.
        searchAddMedComposeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
        )
        searchAddMedComposeView.setContent {
            MainBody(baseRealmResults)
        }
    }

    @Composable
    private fun MainBody(baseRealmResults: RealmResults<Medication>?) {
        val haptic                      = LocalHapticFeedback.current
        // remember keeps this state across recompositions and seeds it with the base results only
        // once; later values come from the change listener set up in filterResults.
        val currentRealmResults         = remember { mutableStateOf(baseRealmResults) }
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement   = Arrangement.Top,
            horizontalAlignment   = Alignment.Start
        ) {
            // Order matters inside the column: the views are laid out top down
            Toolbar(haptic)
            // The search field writes the same state object that MedicationsList reads, which
            // links the typed query to the shown rows.
            SearchMedField(currentRealmResults)
            AddOwnMedication(haptic)
            MedicationsList(currentRealmResults)
        }
    }

    @Composable
    private fun Toolbar(haptic: HapticFeedback) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 30.dp),
            verticalAlignment   = Alignment.CenterVertically,
            horizontalArrangement   = Arrangement.Start
        ) {
            val interactionSource = remember { MutableInteractionSource() }
            // Tracks the event, vibrates, hides the keyboard and then goes back, so the keyboard
            // does not stay open over the previous screen.
            IconButton(
                onClick = {
                    (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.meds_add_medication_go_back_click))
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    val searchAddMedComposeView = view?.findViewById<ComposeView>(R.id.searchAddMedComposeView)
                    if (searchAddMedComposeView != null) {
                        // The view can already be gone when the click arrives, hence the null
                        // check before hiding the keyboard.
                        AppUtil.hideKeyboardFromView(searchAddMedComposeView)
                    }
                    requireActivity().onBackPressed()
                },
                modifier = Modifier
                    .padding(start = 19.dp)
                    .indication(interactionSource, null),
                content = {
                    Icon(
                        painter = painterResource(R.drawable.ic_back_button),
                        modifier = Modifier.width(10.dp),
                        contentDescription = "navigate up"
                    )
                }
            )
            Text(
                text = getString(R.string.add_medicine),
                modifier = Modifier.padding(start = 21.dp),
                style = CustomJetpackView.customTextBold.copy(fontSize = 18.sp) )
        }
    }

    @Composable
    private fun SearchMedField(currentRealmResults: MutableState<RealmResults<Medication>?>) {
        // Held with remember, not rememberSaveable, so the typed text survives recomposition but
        // not the recreation of the activity.
        val searchMedQuery = remember { mutableStateOf("") }
        Card(
            modifier = Modifier
                .padding(horizontal = 26.dp, vertical = 25.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(10.dp), elevation = 6.dp
        ) {
            // Each change of the text tracks an event and starts a new async query, so typing
            // "abc" runs three queries and only the last one stays subscribed.
            TextField(
                value = searchMedQuery.value,
                onValueChange = { text: String ->
                    searchMedQuery.value = text
                    (activity as MainActivity).mixpanel.track(resources.getString(R.string.med_search_click))
                    filterResults(text, currentRealmResults)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp, vertical = 2.dp),
                placeholder = {
                    Text(
                        text = getString(R.string.search_text),
                        modifier = Modifier.alpha(.5f),
                        color = colorResource(id = R.color.colorSea),
                        style = CustomJetpackView.customTextBold
                    )
                },
                leadingIcon = { Icon(
                    imageVector = ImageVector.vectorResource(R.drawable.ic_search_medication),
                    contentDescription = "Search medication text field",
                    tint = colorResource(id = R.color.colorSea),
                ) },
                singleLine = true,
                maxLines = 1,
                colors = TextFieldDefaults.textFieldColors(
                    backgroundColor = colorResource(R.color.color_white),
                    cursorColor = colorResource(R.color.colorSea),
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                )
            )
        }
    }

    @Composable
    private fun AddOwnMedication(haptic: HapticFeedback) {
        val interactionSource = remember { MutableInteractionSource() }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(id = R.color.colorSea).copy(alpha = 0.05f))
                .padding(horizontal = 26.dp, vertical = 18.dp)
                .clickable(interactionSource = interactionSource, indication = null) {
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    (activity as MainActivity).mixpanel.track(resources.getString(R.string.custom_med_add_click))
                    val searchAddMedComposeView = view?.findViewById<ComposeView>(R.id.searchAddMedComposeView)
                    if (searchAddMedComposeView != null) {
                        AppUtil.hideKeyboardFromView(searchAddMedComposeView)
                    }
                    // Hides the keyboard first so that it does not stay open while the host shows
                    // the custom medication screen.
                    listener?.onAddCustomMedRowInteraction()
                },
            verticalAlignment   = Alignment.Top,
            horizontalArrangement   = Arrangement.Start
        ) {
            // Text takes 80% of the row, the add icon gets the rest
            Column(
                modifier = Modifier.fillMaxWidth(0.8f),
                verticalArrangement   = Arrangement.Top,
                horizontalAlignment   = Alignment.Start
            ) {
                Text(
                    text = getString(R.string.meds_add_custom_med_Title),
                    color = colorResource(id = R.color.colorTwilight),
                    style = CustomJetpackView.customTextRegular.copy(fontSize = 18.sp)
                )
                Text(
                    modifier = Modifier.padding(top = 6.dp),
                    text = getString(R.string.meds_add_custom_med_Body),
                    color = colorResource(id = R.color.colorBlack),
                    style = CustomJetpackView.customTextRegular.copy(fontSize = 13.sp),
                    lineHeight = 23.sp
                )
            }

            // Takes the width left after the 80% text column.
            AddIconComponent()
        }
    }

    @Composable
    private fun MedicationsList(medications: MutableState<RealmResults<Medication>?>) {
        val locale                        = AppUtil.getAppLocale(requireContext())
        // Only an exact, case-sensitive "sv" selects "sv_SE"; any other value, such as "SV" or
        // "sv_SE", falls back to "en".
        val lang                          = if (locale.equals("sv", ignoreCase = false)) "sv_SE" else "en"

        // Nothing is drawn while the state is null, which happens when no Realm instance was
        // available in onViewCreated.
        if (medications.value != null) {
            LazyColumn {
                // RealmResults is used as a List here; the index only drives the alternating row
                // background.
                itemsIndexed(medications.value!!) { index, medication ->
                    lateinit var name         : String
                    lateinit var desc         : String
                    lateinit var brand        : String
                    lateinit var btnTitle     : String
                    lateinit var displayDose  : String
                    lateinit var unitSymbol   : String

                    getMedicineInformation(medication, lang) {
                            n: String, d: String, g: String, t: String, s: String, u: String ->
                        name        = n
                        desc        = d
                        brand       = g
                        btnTitle    = t
                        displayDose = s
                        unitSymbol  = u
                    }

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                if (index % 2 == 0) colorResource(R.color.colorIceBlue)
                                else colorResource(R.color.colorSea).copy(alpha = 0.05f)
                            )
                            .padding(horizontal = 26.dp, vertical = 18.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                // Unlike the back and add-own actions, this click gives no haptic
                                // feedback and leaves the keyboard as it is.
                                listItemClicked(medication)
                            },
                        verticalAlignment   = Alignment.Top,
                        horizontalArrangement   = Arrangement.Start
                    ) {
                        Column(
                            modifier = Modifier.fillMaxWidth(0.8f),
                            verticalArrangement   = Arrangement.Top,
                            horizontalAlignment   = Alignment.Start
                        ) {
                            // With name "X", displayDose "2" and unitSymbol "mg", the title reads
                            // "X (2mg)"; no space is put between dose and unit.
                            Text(
                                text = "$name ($displayDose$unitSymbol)",
                                color = colorResource(id = R.color.colorSea),
                                style = CustomJetpackView.customTextRegular.copy(fontSize = 18.sp)
                            )
                            Text(
                                modifier = Modifier.padding(top = 4.dp),
                                text = brand,
                                color = colorResource(id = R.color.colorBlack),
                                letterSpacing = 0.75.sp,
                                style = CustomJetpackView.customTextBold.copy(fontSize = 10.sp)
                            )
                            // The underlined button text is shown only when it has non-whitespace
                            // content, and the description keeps its padding either way.
                            if (btnTitle.isNotBlank()) {
                                Text(
                                    modifier = Modifier.padding(top = 10.dp),
                                    text = btnTitle,
                                    color = colorResource(id = R.color.colorSea),
                                    style = CustomJetpackView.customTextRegular.copy(fontSize = 10.sp, textDecoration = TextDecoration.Underline),
                                    lineHeight = 23.sp
                                )
                            }
                            Text(
                                modifier = Modifier.padding(top = 10.dp),
                                text = desc,
                                color = colorResource(id = R.color.colorBlack),
                                style = CustomJetpackView.customTextRegular.copy(fontSize = 13.sp),
                                lineHeight = 23.sp
                            )
                        }

                        AddIconComponent()
                    }
                }
            }
        }
    }

    @Composable
    fun AddIconComponent() {
        Image(
            painter = painterResource(R.drawable.ic_plus_add_med),
            contentDescription = "Add own med icon",
            modifier = Modifier
                .fillMaxWidth(1f)
                .padding(start = 28.dp)
        )
    }

    /**
     * Formats the default dose and reads the localized texts for one medication, then hands all
     * six strings to work in one call instead of returning them.
     */
    private inline fun getMedicineInformation(
        item: Medication,
        lang: String,
        work: (
            nameText: String,
            descText: String,
            brandText: String,
            btnText: String,
            displayDose: String,
            unitText: String
        ) -> Unit
    ) {
        // Defaults used when parsing fails: the integer part stays as parsed so far and the
        // fraction stays 0.
        var defDose               : Float                 = 0.0f
        var defDoseLaught         : Int                   = 0
        var defDosePoint          : Int                   = 0
        try {
            defDose = item.defaultDose
            // Splits the Float's string form at the decimal point, for example 2.0f gives "2" and
            // "0", and 2.5f gives "2" and "5".
            val parts = defDose.toString().split(".")
            defDoseLaught = parts[0].toInt()
            // If the fraction text does not parse as an Int, the exception is caught, defDosePoint
            // stays 0 and only the integer part is shown.
            defDosePoint = parts[1].toInt()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        // A zero fraction gives the integer form, so 2.0f shows as "2", while 2.5f shows as "2.5".
        val displayDose: String = if (defDosePoint == 0) {
            defDoseLaught.toString()
        } else {
            defDose.toString()
        }

        lateinit var name         : String
        lateinit var desc         : String
        lateinit var brand        : String
        lateinit var btnTitle     : String
        lateinit var link         : String
        lateinit var unitSymbol   : String

        // All texts come from the object returned for the given lang; the medication fields are
        // not read directly here.
        val localeTanslateObj = AppUtil.getMedicineByLocale(item, lang)
        name          = localeTanslateObj.medicineName
        desc          = localeTanslateObj.medicineDescription
        brand         = localeTanslateObj.brandName
        btnTitle      = localeTanslateObj.buttonText
        link          = localeTanslateObj.link
        unitSymbol    = localeTanslateObj.unitSymbol

        // Arguments are positional: the caller's n, d, g, t, s and u receive name, description,
        // brand, button text, formatted dose and unit, in that order.
        work(name, desc, brand, btnTitle, displayDose, unitSymbol)
    }

    /**
     * Rebuilds the query from scratch on every call, so each result holds all null-userId
     * medications, narrowed by name only when the query has content.
     */
    fun filterResults(searchMedQuery: String, realmResults: MutableState<RealmResults<Medication>?>){
        val realmQuery: RealmQuery<Medication>? = realm?.where(Medication::class.java)
            ?.isNull("userId")

        // Lowercasing and trimming are used only for the blank check; the untrimmed text is what
        // gets matched, so "  ab" needs the leading spaces in the name too.
        if(searchMedQuery.lowercase(Locale.getDefault()).trim().isNotBlank()) {
            // RealmQuery's conditions change the query object in place, so the returned value does
            // not need to be kept.
            realmQuery?.contains("name", searchMedQuery, Case.INSENSITIVE)
        }

        // Unsubscribes the previous async result, so a slower older query cannot overwrite the
        // rows of a newer one.
        pendingRealmResults?.removeAllChangeListeners()
        // findAllAsync returns at once with results that are not loaded yet; the listener fires
        // when they load and again whenever matching data changes, and each time it replaces the
        // state value.
        val realmResultsAsync = realmQuery?.findAllAsync()
        pendingRealmResults = realmResultsAsync
        realmResultsAsync?.addChangeListener { updatedMedications, _ ->
            realmResults.value = updatedMedications
        }
    }

    fun listItemClicked(medication: Medication){
        // isEdit, isDoseAdded and isPrivateMedicine are always false from this screen; only the
        // flag from the arguments varies.
        listener!!.onSearchMedFragmentInteraction(medication, false, false, false, isEditFromMedDetail)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener stays null when the host does not implement the interface.
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that no callback reaches an activity this fragment is no longer attached to.
        listener = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the instance opened in onViewCreated; the results and queries made on it are not
        // valid after this.
        realm?.close()
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
        fun onSearchMedFragmentInteraction(medication: Medication, isEdit: Boolean, isDoseAdded: Boolean, isPrivateMedicine: Boolean, isEditFromMedDetail: Boolean)
        fun onAddCustomMedRowInteraction()
    }

    companion object {
        /**
         * Key under which newInstance stores the flag and onCreate reads it back.
         */
        val ARG_ISEDITFROMMEDDETAIL = "isEditFromMedDetail"

        /**
         * Putting the flag in the arguments bundle lets it survive when the system recreates the
         * fragment, which a constructor parameter would not.
         */
        @JvmStatic
        fun newInstance(isEditFromMedDetail: Boolean) =
            SearchAddMedFragmentV2().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_ISEDITFROMMEDDETAIL, isEditFromMedDetail)
                }
            }
    }
}
