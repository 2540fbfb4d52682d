/*
 * Shows a bottom sheet, drawn with Compose inside an inflated layout, that lists choices taken
 * from the activity-scoped ForumViewModel, followed by a separate cancel card. A newInstance
 * overload stores the heading and tick flag in the arguments, and onCreate reads them back.
 * onViewCreated then hosts ComposableView, which reads the list once and observes the selected
 * code. Tapping a row writes its code to the view model, tells the listener and dismisses the
 * sheet. When the dialog is shown, its show listener expands the sheet and calls onStart, which
 * sets margins on the sheet's container, but only in portrait.
 */
package com.mellatro.ivf.ui.forum.fragments.dialogs

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.activityViewModels
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.forum.viemodels.ForumViewModel
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView
import com.mellatro.ivf.ui.utils.AnimationUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

@ExperimentalMaterialApi
class ForumBottomDialogCompose(val listener : ForumBottomDialogInteraction? = null) : BottomSheetDialogFragment() {
    /**
     * Scoped to the activity, so the list data and selected code filled in elsewhere before
     * showing are the same instances read and written here.
     */
    val forumViewModel: ForumViewModel by activityViewModels()
    var heading: String? = null
    /**
     * When true, each title spans the full row width and is centred, and no tick is drawn for the
     * selected row.
     */
    var tickDisabled: Boolean = false

    companion object {
        const val HEADING = "Heading"
        const val TICKDISABLED = "TickDisabled"


        /**
         * Only a heading is stored, so tickDisabled falls back to false and there is no listener.
         */
        fun newInstance(heading: String) =
                ForumBottomDialogCompose().apply {
                    arguments = Bundle().apply {
                        putString(HEADING, heading)
                    }
                }

        /**
         * No heading is stored, so the heading text and its divider are not drawn.
         */
        fun newInstance(tickDisabled: Boolean, listener: ForumBottomDialogInteraction? = null) =
                ForumBottomDialogCompose(listener).apply {
                    arguments = Bundle().apply {
                        putBoolean(TICKDISABLED, tickDisabled)
                    }
                }

        /**
         * The listener goes to the constructor and is not put in the arguments, unlike the heading
         * and the flag.
         */
        fun newInstance(heading: String, tickDisabled: Boolean, listener: ForumBottomDialogInteraction? = null) =
                ForumBottomDialogCompose(listener).apply {
                    arguments = Bundle().apply {
                        putBoolean(TICKDISABLED, tickDisabled)
                        putString(HEADING, heading)
                    }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // If a key is absent, getString gives null and getBoolean gives false, which match the
        // field defaults.
        arguments?.let {
            heading = it.getString(HEADING)
            tickDisabled = it.getBoolean(TICKDISABLED)
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Reaches the sheet container through the parent of the fragment's root view and casts its
     * layout params to CoordinatorLayout.LayoutParams. In landscape the margins are left as they
     * are.
     */
    private fun marginControl() {
        val resources = resources
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val view: View = this.view?.parent as View
            val params: CoordinatorLayout.LayoutParams = view.layoutParams as CoordinatorLayout.LayoutParams
            params.setMargins(resources.getDimensionPixelSize(R.dimen.forumbottomDialogMarginStart),
                    resources.getDimensionPixelSize(R.dimen.forumbottomDialogMarginTop),
                    resources.getDimensionPixelSize(R.dimen.forumbottomDialogMarginEnd),
                    resources.getDimensionPixelSize(R.dimen.forumbottomDialogMarginBottom)
            )

            // Assigning the params back makes the new margins take effect on the next layout.
            view.layoutParams = params
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_forum_filter_compose, container, false)
    }

    @ExperimentalMaterialApi
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The also block ignores the result of setTransparentBackground and only uses it to order
        // the calls, so the background is set before the Compose content is attached.
        AnimationUtils.setTransparentBackground(this).also {
            (this.view?.findViewById<ComposeView>(R.id.dialogComposeView) as ComposeView)
                    .apply {
                        // Ties disposal of the composition to the fragment's view lifecycle, so it
                        // survives the view being detached while the dialog is still alive.
                        this.setViewCompositionStrategy(
                                ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
                        )
                        setContent {
                            MaterialTheme {
                                ComposableView()
                            }
                        }
                    }
        }
    }

    @ExperimentalMaterialApi
    @Composable
    fun ComposableView() {
        val hapticFeedback = LocalHapticFeedback.current
        // Reading this LiveData as state means a new selected code redraws the tick without
        // reopening the sheet.
        val selectedCode by forumViewModel.forumDialogListCode.observeAsState()
        Column(modifier = Modifier.background(Color.Transparent)) {

            val shape = RoundedCornerShape(20.dp)
            Card(modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 0.dp),
                    shape = shape, elevation = 10.dp) {
                Column {

                    // The heading row and its divider appear only when the heading is non-empty.
                    if (!heading.isNullOrEmpty()) {
                        val heading = heading ?: getString(R.string.community_search_filterSearchSort)

                        Text(text = heading,
                                modifier = Modifier
                                        .fillMaxWidth(1f)
                                        .padding(15.dp),
                                textAlign = TextAlign.Center,
                                style = CustomJetpackView.customTextRegular.copy(
                                        color = colorResource(id = R.color.color_gray_light_3),
                                        fontSize = 13.sp
                                )
                        )
                        Divider(color = colorResource(id = R.color.color_grey_border), thickness = 1.dp)
                    }


                    // The list is read from .value rather than observed, so it is captured when
                    // this part of the UI is composed. If it is null or empty, no LazyColumn is
                    // added and only the heading and cancel card show.
                    val listData = forumViewModel.forumDialogListData.value?.toList()
                    if (!listData.isNullOrEmpty()) LazyColumn {
                        items(listData.toList()) { item ->
                            Divider(
                                    color = colorResource(id = R.color.color_grey_border),
                                    thickness = 1.dp
                            )
                            // The click runs in this order: haptic feedback, then the view model's
                            // selected code is updated, then the listener gets the same code, then
                            // the sheet is dismissed.
                            Row(
                                    modifier = Modifier
                                            .fillMaxHeight()
                                            .fillMaxWidth()
                                            .clickable(onClick = {
                                                hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                                                forumViewModel.forumDialogListCode.value = item.code
                                                listener?.onItemClicked(item.code)
                                                dismiss()
                                            }
                                            ),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // A Row measures unweighted children one after another in the
                                // space left over. For a 400px row with ticks enabled, the title
                                // takes 200px and the tick image takes half of the remaining
                                // 200px, which is 100px.
                                Text(text = item.title, modifier = Modifier
                                        .fillMaxWidth(if (tickDisabled) 1f else 0.5f)
                                        .padding(16.dp), textAlign = if (tickDisabled) TextAlign.Center else TextAlign.Start, style = CustomJetpackView.customTextRegular.copy(fontSize = 20.sp))
                                // The selected code comes from the observed state. While it is
                                // null it matches no item, so no row gets a tick.
                                if (!tickDisabled && selectedCode == item.code) {
                                    Image(painter = painterResource(id = R.drawable.icon_check),
                                            contentDescription = "",
                                            modifier = Modifier
                                                    .fillMaxWidth(0.5f)
                                                    .fillMaxHeight()
                                                    .padding(end = 4.dp))
                                }
                            }
                        }
                    }
                }
            }


            val shape2 = RoundedCornerShape(20.dp)
            // Cancelling only dismisses the sheet; it neither calls the listener nor changes the
            // selected code.
            Card(
                    onClick = {
                        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                        dismiss()
                    },
                    modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 10.dp),
                    shape = shape2, elevation = 10.dp) {
                Text(text = getString(R.string.universal_cancel),
                        modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 10.dp),
                        textAlign = TextAlign.Center,
                        style = CustomJetpackView.customTextBold.copy(
                                fontSize = 20.sp)
                )
            }
        }
    }

    /**
     * Implemented by whoever opens the sheet. onItemClicked receives the tapped row's code after
     * the view model has been updated and before the dismiss.
     */
    interface ForumBottomDialogInteraction {
        fun onItemClicked(code: Int)
    }

    /**
     * Margins are applied here each time the fragment starts, and again from the dialog's show
     * listener.
     */
    override fun onStart() {
        super.onStart()
        marginControl()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Open the sheet fully expanded and reapply the margins once it is shown
        dialog.setOnShowListener { di ->
            val bottomSheetDialog = di as BottomSheetDialog
            // design_bottom_sheet is the Material library's id for the sheet container. The !! on
            // the next line throws if that container is not found.
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(
                    R.id.design_bottom_sheet
            )
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet!!)
            // Starting expanded shows the whole list at once, instead of stopping at the collapsed
            // peek height.
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            // Calling onStart rather than marginControl directly also runs the fragment's own
            // start handling a second time.
            onStart()
        }
        return dialog
    }

}
