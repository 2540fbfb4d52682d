/*
 * Shows a bottom sheet dialog whose Compose card holds a close icon, an optional heading with a
 * done action, and either a lazy list of code/label pairs or a days-interval editor. Settings go
 * in through newInstance into the fragment arguments, and onCreate copies them into the public
 * fields that the composables read directly. onViewCreated hosts the Compose tree in a ComposeView
 * from an inflated layout, and onStart then expands the sheet and sets its margins. The single
 * selection lives in selectedCode and a remembered state, and multiple selections live in
 * itemCheckedList. The helpers onCloseClicked, onDoneClicked, customItems and daysIntervalContent
 * are each handed this fragment as interState.
 */
package com.mellatro.ivf.ui.medication.fragments.dialogs

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView
import com.mellatro.ivf.ui.utils.AnimationUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The listener is held only as a constructor property and is not written into the arguments
 * bundle, so it may be null.
 */
@ExperimentalMaterialApi
class CustomBottomDialogCompose(val listener: CustomBottomDialogInteraction? = null) :
    BottomSheetDialogFragment() {
    /**
     * When null or empty, the heading text and the done action are both left out of the header
     * row.
     */
    var heading: String? = null
    var tickEnabled: Boolean = false
    var checkBoxEnabled: Boolean = false
    /**
     * When true, the days-interval editor replaces the list, and onStart turns off dragging of the
     * sheet.
     */
    var numberCheckerEnabled: Boolean = false
    /**
     * Maps an item code to its label, and is turned into a list of pairs for the LazyColumn.
     */
    var customBottomDataList: HashMap<Int, String>? = null
    /**
     * Read back with getInt, so a missing selection arrives as 0: newInstance stores selectedData
     * ?: 0, and getInt also defaults to 0.
     */
    var selectedCode: Int? = null
    var selectedData: String? = null
    var selectedCheckedData: IntArray? = null
    /**
     * Kept up to date by addCheckedValue, with codes as keys and shortened labels as values.
     */
    val itemCheckedList: HashMap<Int, String> = HashMap()


    companion object {
        const val HEADING = "Heading"
        const val TICKENABLED = "TickEnabled"
        const val CHECKBOXENABLED = "CheckboxEnabled"
        const val POPUPDATALIST = "CustomBottomDataList"
        const val NUMBERCHECKERENABLED = "NumberCheckerEnabled"
        const val SELECTEDDATA = "SelectedData"
        const val SELECTEDCHECKEDDATA = "SelectedCheckedData"
        const val SELECTEDINTERVALCODE: String = "SelectedIntervalCode"

        // Builds the fragment and its arguments; a null selectedData is stored as 0, while a null
        // selectedCheckedData or popupDataList is stored as null.
        fun newInstance(
            heading: String,
            tickEnabled: Boolean,
            checkBoxEnabled: Boolean,
            numberCheckerEnabled: Boolean,
            popupDataList: HashMap<Int, String>? = null,
            listener: CustomBottomDialogInteraction? = null,
            selectedData: Int? = null,
            selectedCheckedData: IntArray? = null,
        ): CustomBottomDialogCompose {
            // Despite its name, this holds the fragment itself, which receives the bundle below.
            val args = CustomBottomDialogCompose(listener)
            val bundle = Bundle()

            bundle.putBoolean(TICKENABLED, tickEnabled)
            bundle.putString(HEADING, heading)
            bundle.putBoolean(CHECKBOXENABLED, checkBoxEnabled)
            bundle.putInt(SELECTEDDATA, selectedData ?: 0)
            bundle.putIntArray(SELECTEDCHECKEDDATA, selectedCheckedData)
            bundle.putSerializable(POPUPDATALIST, popupDataList)
            bundle.putBoolean(NUMBERCHECKERENABLED, numberCheckerEnabled)

            args.arguments = bundle
            return args
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {

        // Fields are filled before super.onCreate, and only when arguments exist; otherwise they
        // keep their defaults.
        arguments?.let {
            heading = it.getString(HEADING)
            tickEnabled = it.getBoolean(TICKENABLED)
            checkBoxEnabled = it.getBoolean(CHECKBOXENABLED)
            numberCheckerEnabled = it.getBoolean(NUMBERCHECKERENABLED)
            selectedCode = it.getInt(SELECTEDDATA)
            selectedCheckedData = it.getIntArray(SELECTEDCHECKEDDATA)
            // The unchecked cast yields null when the key is absent and trusts that the stored map
            // holds Int keys and String values.
            customBottomDataList = it.getSerializable(POPUPDATALIST) as HashMap<Int, String>?
        }
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout must contain a ComposeView with the id dialogComposeView, because
        // onViewCreated looks it up there.
        val view = inflater.inflate(R.layout.dialog_forum_filter_compose, container, false)
        return view

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AnimationUtils.setTransparentBackground(this)

        // Tying disposal to viewLifecycleOwner ends the composition with the view, not with the
        // fragment, which can outlive its view.
        val composeView = requireView().findViewById<ComposeView>(R.id.dialogComposeView).apply {
            // Dispose the Composition when viewLifecycleOwner is destroyed
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
            )
            // ComposableView reads the fragment fields at composition time, so they must be set,
            // as onCreate does, before this runs.
            setContent {
                MaterialTheme {
                    ComposableView()
                }
            }
        }


    }


    /**
     * The dialog's bottom sheet view exists by onStart, which is why its behaviour is set up here
     * rather than in onViewCreated.
     */
    override fun onStart() {
        super.onStart()
        // set the initial state of bottomsheet dialog
        if (dialog != null) {
            // The cast throws if design_bottom_sheet is not found in the dialog.
            val bottomSheet =
                dialog?.findViewById<View>(R.id.design_bottom_sheet) as View
            val behaviour: BottomSheetBehavior<View> = BottomSheetBehavior.from(bottomSheet)
            behaviour.state = BottomSheetBehavior.STATE_EXPANDED
            // Dragging stays on for list mode and is off whenever numberCheckerEnabled is true.
            behaviour.isDraggable = !numberCheckerEnabled
        }

        marginControl()
    }

    /**
     * Margins change only in portrait; in landscape the sheet keeps the layout params it already
     * has.
     */
    private fun marginControl() {
        // set initial state of margins in bottomsheet dialog
        val resources = resources

        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The parent of the fragment view is taken as the sheet container, and the cast throws
            // unless its params are CoordinatorLayout.LayoutParams.
            val view = requireView().parent as View
            val layoutParams = view.layoutParams as CoordinatorLayout.LayoutParams
            layoutParams.setMargins(
                resources.getDimensionPixelSize(R.dimen.forumbottomDialogMarginStart),
                resources.getDimensionPixelSize(R.dimen.forumbottomDialogMarginTop),
                resources.getDimensionPixelSize(R.dimen.forumbottomDialogMarginEnd),
                resources.getDimensionPixelSize(R.dimen.forumbottomDialogMarginBottom)
            )
            // Assigning the params back makes the view apply the new margins.
            view.layoutParams = layoutParams
        }
    }


    /**
     * Builds the card: a header row, then the interval editor or the item list, depending on
     * numberCheckerEnabled.
     */
    @Composable
    fun ComposableView() {
        val haptic = LocalHapticFeedback.current
        // Starts at 0, then every run of this function copies selectedCode into it, so the state
        // follows the fragment field each time it recomposes.
        val selectedIntervalCode = remember { mutableStateOf(0) }
        selectedCode?.let {
            selectedIntervalCode.value = it
        }
        // The outer column is transparent, and the card's 10dp top padding leaves a gap above its
        // 20dp rounded corners.
        Column(modifier = Modifier.background(Color.Transparent)) {

                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 10.dp),
                    shape = RoundedCornerShape(20.dp),
                    elevation = 10.dp
                ) {
                    Column {
                        Row(
                            modifier = Modifier
                                .wrapContentHeight()
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The close icon has an empty content description and a fixed teal
                            // tint, and tapping it passes the haptic handle and this fragment to
                            // onCloseClicked.
                            Image(
                                painter = painterResource(id = R.drawable.icon_close),
                                contentDescription = "",
                                modifier = Modifier
                                    .wrapContentWidth()
                                    .wrapContentHeight()
                                    .padding(
                                        start = 30.dp,
                                        top = 40.dp,
                                        end = 0.dp,
                                        bottom = 20.dp
                                    )
                                    .clickable {
                                        onCloseClicked(
                                            haptic,
                                            interState = this@CustomBottomDialogCompose
                                        )
                                    },
                                colorFilter = ColorFilter.tint(Color(0xFF379696))
                            )

                            // Both the title and the done action sit inside this check, so a
                            // dialog without a heading has no done action.
                            if (heading != null && heading?.isNotEmpty() == true) {
                                Text(
                                    text = heading ?: getString(R.string.community_search_filterSearchSort),
                                    modifier = Modifier
                                        .wrapContentSize()
                                        .padding(
                                            start = 0.dp,
                                            top = 40.dp,
                                            end = 0.dp,
                                            bottom = 20.dp
                                        ),
                                    textAlign = TextAlign.Center,
                                    style = CustomJetpackView.customTextBold.copy(
                                        color = colorResource(id = R.color.color_black),
                                        fontSize = 20.sp
                                    )
                                )

                                Text(
                                    text = getString(R.string.universal_done),
                                    modifier = Modifier
                                        .wrapContentWidth()
                                        .padding(
                                            start = 0.dp,
                                            top = 40.dp,
                                            end = 30.dp,
                                            bottom = 20.dp
                                        )
                                        .clickable {
                                            // The shared state object itself is passed, not its
                                            // value, so onDoneClicked sees whatever selection was
                                            // last stored in it.
                                            onDoneClicked(
                                                haptic,
                                                interState = this@CustomBottomDialogCompose,
                                                selectedIntervalCode = selectedIntervalCode
                                            )
                                        },
                                    textAlign = TextAlign.End,
                                    style = CustomJetpackView.customTextBold.copy(
                                        color = colorResource(id = R.color.colorSea),
                                        fontSize = 18.sp
                                    )
                                )
                            }
                        }


                        if (numberCheckerEnabled) {
                            DaysIntervalComposeView(haptic = haptic)

                        } else {
                            // The pairs come in HashMap iteration order, which is not sorted by
                            // code; for example, codes 3, 1 and 2 need not show as 1, 2, 3.
                            val list = customBottomDataList?.toList()


                            // A null or empty map shows nothing under the header.
                            if (!list.isNullOrEmpty()) {
                                LazyColumn {
                                    // customItems is a LazyListScope extension that receives the
                                    // same state object as the done action, so selections made in
                                    // the list reach onDoneClicked.
                                    this.customItems(list, interState = this@CustomBottomDialogCompose,
                                        haptic = haptic, selectedIntervalCode = selectedIntervalCode)
                                }
                            }
                        }

                    }
                }

        }
    }

    /**
     * Draws a 1dp grey divider, then a padded ConstraintLayout whose children come from the
     * daysIntervalContent extension.
     */
    @Composable
    fun DaysIntervalComposeView(haptic: HapticFeedback) {
        Column(modifier = Modifier.fillMaxWidth()) {

            Divider(
                thickness = 1.dp,
                startIndent = 0.dp,
                color = colorResource(id = R.color.color_grey_border)
            )
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .padding(top = 77.dp, bottom = 111.dp)
            ) {
                this.daysIntervalContent(
                    interState = this@CustomBottomDialogCompose,
                    haptic = haptic
                )
            }
        }
    }

    // Stores only the first three characters of the value for a checked item
    fun addCheckedValue(add: Boolean, code: Int, value: String) {
        // The value needs at least three characters, or substring throws; for example, "Monday" is
        // stored as "Mon". Adding a code again overwrites its value, and removing an absent code
        // changes nothing.
        if (add) itemCheckedList[code] = value.substring(0,3) else itemCheckedList.remove(code)
    }

    /**
     * Lets the host receive either a map of checked items or a single code with its value.
     */
    interface CustomBottomDialogInteraction {
        fun onMultipleValueSelected(itemCheckedList: HashMap<Int, String>)
        fun onSingleValueSelected(code: Int, value: String?)

    }

    /**
     * Both callbacks have empty bodies, so a caller can override only the one it needs.
     */
    abstract class CustomBottomDialogAdapter : CustomBottomDialogInteraction {
        override fun onMultipleValueSelected(itemCheckedList: HashMap<Int, String>) {}
        override fun onSingleValueSelected(code: Int, value: String?) {}
    }

}
