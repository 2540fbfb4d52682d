package com.mellatro.ivf.ui.personalboard.fragment

import android.widget.ImageView

import androidx.compose.runtime.Composable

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
        // This registers a new observer on each recomposition, each tied to the view lifecycle.
        fragment.selectedIndexForColor.observe(fragment.viewLifecycleOwner) {
            updateBoardColorImage(it)
        }
        if (board.boardType.equals(BoardTypes.CycleResults.type)) {

            // The same cycle-item list is drawn once per entry in cycles; a null or empty list
            // draws nothing.
            board.cycles?.forEach {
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
            // Throws if personalBoard has no value; selectedIndex is not used, and the image
            // follows the board's stored colour id.
            if (fragment.personalBoard.value!!.color == it.id) {
                fragment.view?.findViewById<ImageView>(R.id.imageViewBoardColor)!!.setImageResource(it.boardDrawable)
            }
        }
    }

}
