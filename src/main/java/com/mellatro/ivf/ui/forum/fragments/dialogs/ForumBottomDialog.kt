/*
 * Shows a bottom sheet listing forum options from the activity-scoped ForumViewModel and records
 * which option code the user picks. The newInstance factories put the heading and the tick flag
 * into the arguments bundle, and onCreate reads them back. onViewCreated shows or hides the header
 * and observes forumDialogListData, building a new adapter on each emission. A tap writes the code
 * to forumDialogListCode, notifies the optional listener and dismisses. On show, the sheet is
 * forced fully expanded and portrait margins are applied to its container.
 */
package com.mellatro.ivf.ui.forum.fragments.dialogs

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.forum.adapters.ForumBottomDialogAdapter
import com.mellatro.ivf.ui.forum.viemodels.ForumViewModel
import com.mellatro.ivf.ui.utils.AnimationUtils
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.view.CustomTextview
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ForumBottomDialog(val listener: ForumBottomDialogInteraction?=null) : BottomSheetDialogFragment() {

    companion object {
        const val HEADING = "Heading"
        const val TICKDISABLED = "TickDisabled"

        /**
         * Only tickDisabled goes into the bundle; the listener is handed straight to the
         * constructor and is not part of the arguments.
         */
        fun newInstance(tickDisabled: Boolean, listener: ForumBottomDialogInteraction?=null) = ForumBottomDialog(listener).apply {
            arguments = Bundle().apply {
                putBoolean(TICKDISABLED, tickDisabled)
            }
        }
        /**
         * This overload stores no tick flag, so onCreate reads false for it, and it has no
         * listener, so taps only update the view model.
         */
        fun newInstance(heading: String) = ForumBottomDialog().apply {
            arguments = Bundle().apply {
                putString(HEADING, heading)
            }
        }
        fun newInstance(heading: String,tickDisabled: Boolean, listener: ForumBottomDialogInteraction?=null) = ForumBottomDialog(listener).apply {
            arguments = Bundle().apply {
                putBoolean(TICKDISABLED, tickDisabled)
                putString(HEADING, heading)
            }
        }
    }

    var heading: String?=null
    var tickDisabled: Boolean = false
    val forumViewModel: ForumViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Keys that were never put give a null heading and a tickDisabled of false, so every
        // factory overload leaves both fields in a defined state.
        arguments?.let {
            heading = it.getString(HEADING)
            tickDisabled = it.getBoolean(TICKDISABLED)
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Margins are changed only in portrait; in landscape the container keeps its existing layout
     * params. The cast assumes the fragment view's parent sits inside a CoordinatorLayout, and any
     * other parent type throws.
     */
    private fun marginControl() {
        val resource = resources
        if (resource.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            (requireView().parent as View).layoutParams =
                ((requireView().parent as View).layoutParams as CoordinatorLayout.LayoutParams).apply {
                    this.setMargins(
                        resource.getDimensionPixelSize(R.dimen.forumbottomDialogMarginStart),
                        resource.getDimensionPixelSize(R.dimen.forumbottomDialogMarginTop),
                        resource.getDimensionPixelSize(R.dimen.forumbottomDialogMarginEnd),
                        resource.getDimensionPixelSize(R.dimen.forumbottomDialogMarginBottom)
                    )
                }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.dialog_forum_filter, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AnimationUtils.setTransparentBackground(this)

        // The header text is replaced only for a non-empty heading; the next statement hides the
        // header for both null and "".
        if (heading.isNullOrEmpty().not()) requireView().findViewById<CustomTextview>(R.id.textViewDialogHeader).text =
            heading

        requireView().findViewById<CustomTextview>(R.id.textViewDialogHeader).visibility  =
            if(heading.isNullOrEmpty()) View.GONE else View.VISIBLE

        requireView().findViewById<RecyclerView>(R.id.recyclerViewForumDialog).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

        // Each emission replaces the whole adapter, passing tickDisabled, the currently selected
        // code (null if none has been set) and the new list.
        forumViewModel.forumDialogListData.observe(viewLifecycleOwner) {
            requireView().findViewById<RecyclerView>(R.id.recyclerViewForumDialog).adapter =
                ForumBottomDialogAdapter(
                    tickDisabled,
                    forumViewModel.forumDialogListCode.value,
                    it,
                    object : ForumBottomDialogAdapter.ForumBottomDialogAdapterInteraction {
                        override fun onItemClicked(forumDialogCode: Int) {
                            // The code is stored in the shared view model first, so observers in
                            // the activity or other fragments see it even when no listener was
                            // given.
                            forumViewModel.forumDialogListCode.value = forumDialogCode
                            listener?.onItemClicked(forumDialogCode)
                            dialog?.dismiss()
                        }
                    })
        }
        requireView().findViewById<CustomTextview>(R.id.textViewForumBottomDialogCancel)
            .setOnClickListener {
                // The press animation starts on the Cancel view before the dialog is dismissed.
                AppUtil.pushInAnimation(it, it.context)
                dismiss()
            }
    }

    override fun onStart() {
        super.onStart()
        // Called again from the show listener in onCreateDialog, so the margins are also set once
        // the sheet is on screen.
        marginControl()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        // The listener runs only after the dialog is shown, when the design_bottom_sheet frame
        // exists; the !! throws if it is missing.
        dialog.setOnShowListener { dialogInterface ->
            val bottomDialog = dialogInterface as BottomSheetDialog
            BottomSheetBehavior.from(
                bottomDialog.findViewById<FrameLayout>(com.mellatro.ivf.R.id.design_bottom_sheet)!!
            ).state =
                BottomSheetBehavior.STATE_EXPANDED
            onStart()
        }

        return dialog
    }

    /**
     * Receives the same code that is written to forumDialogListCode.
     */
    interface ForumBottomDialogInteraction {
        fun onItemClicked(forumDialogCode: Int)
    }
}
