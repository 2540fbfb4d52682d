/*
 * Renders the board header inside a Compose view: a cycle-result list or free text, chosen by
 * board type. It also keeps the native board-colour image in step with selectedIndexForColor. It
 * reads the fragment's personalBoard value, so the fragment must set that before composing this.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import android.widget.ImageView

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.Observer

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.personalboard.customcompose.CustomPersonalBoardViews
import com.mellatro.ivf.ui.personalboard.enums.BoardTypes
import com.mellatro.ivf.ui.personalboard.model.PersonalBoard

internal class PersonalBoardContent(
    private val fragment: PersonalBoardDetailFragment,
    private val board: PersonalBoard
) {

    @Composable
    operator fun invoke()  {
        // This registers one observer while in composition, tied to the view lifecycle.
        DisposableEffect(fragment.viewLifecycleOwner) {
            // Each emission repaints the colour image. LiveData also delivers its current value
            // once the view lifecycle is at least started, so the initial value triggers one
            // update.
            val observer = Observer<String> { updateBoardColorImage(it) }
            fragment.selectedIndexForColor.observe(fragment.viewLifecycleOwner, observer)
            onDispose { fragment.selectedIndexForColor.removeObserver(observer) }
        }
        if (board.boardType.equals(BoardTypes.CycleResults.type)) {

            // The cycle-item list is drawn once when cycles has entries; a null or empty list
            // draws nothing.
            if (!board.cycles.isNullOrEmpty()) {
                // Items come from the view model by boardId, not from board.cycles; board.cycles
                // only decides whether the list is drawn.
                CustomPersonalBoardViews.BoardCycleResultInfo(
                    fragment.personalViewModel.getCycleItemsOfThePersonalBoard(
                        fragment.boardId!!
                    ),
                )
            }

        } else {

            fragment.BoardFreeTextInfo(fragment.personalBoard.value!!)

        }
    }

    private fun updateBoardColorImage(selectedIndex: String) {
        CustomPersonalBoardViews.colorList.forEach {
            if (fragment.personalBoard.value!!.color == it.id) {
                fragment.view?.findViewById<ImageView>(R.id.imageViewBoardColor)!!.setImageResource(it.boardDrawable)
            }
        }
    }

}
