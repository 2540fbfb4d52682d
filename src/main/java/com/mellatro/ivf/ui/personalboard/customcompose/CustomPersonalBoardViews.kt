/*
 * Builds the Compose content drawn on a personal board and supplies the fixed data a board is
 * created with. BoardCycleResultInfo renders one row per cycle result, and each row fades in or
 * out as that cycle's visibility changes. BoardFreeTextInfo renders a single uppercase text block.
 * Its font size and alignment come from strings stored on the PersonalBoard, and
 * returnBoardTextSize maps the size string to sp. getResetCycleValues builds the default cycle
 * result entries, and colorList holds the selectable board backgrounds.
 */
package com.mellatro.ivf.ui.personalboard.customcompose

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.with
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.MutableLiveData
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.personalboard.enums.BoardTypes
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView
import com.mellatro.ivf.ui.personalboard.enums.BoardColor
import com.mellatro.ivf.ui.personalboard.enums.BoardTextSize
import com.mellatro.ivf.ui.personalboard.model.CycleResult
import com.mellatro.ivf.ui.personalboard.model.CycleResultModel
import com.mellatro.ivf.ui.personalboard.model.PersonalBoard
import com.mellatro.ivf.ui.personalboard.model.PersonalBoardColor
import com.mellatro.ivf.ui.utils.Log

object CustomPersonalBoardViews {

    /** The board types that a new board can have. */
    val boardTypesList = listOf(BoardTypes.CycleResults, BoardTypes.FreeText)

    /**
     * Four entries in the order black, green, purple, red, each pairing a background drawable with
     * the matching BoardColor id.
     */
    internal val colorList = arrayListOf(PersonalBoardColor(R.drawable.board_black, BoardColor.BLACK.colorId),
                                        PersonalBoardColor(R.drawable.board_green, BoardColor.GREEN.colorId),
                                        PersonalBoardColor(R.drawable.board_purple, BoardColor.PURPLE.colorId),
                                        PersonalBoardColor(R.drawable.board_red, BoardColor.RED.colorId))

    /**
     * Returns the colorList instance itself rather than a copy, so a caller that modifies the
     * returned list changes colorList for every later caller.
     */
    fun getColorList(): ArrayList<PersonalBoardColor> {
        return colorList
    }

    @Composable
    fun BoardCycleResultInfo(cycles: List<CycleResultModel>, onClick: (() -> Unit)? = null) {
        Column(modifier = Modifier
            .padding(horizontal = 28.dp, vertical = 42.dp)
            .padding(start = 10.dp)
            .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Column(modifier = Modifier
                .padding(start = 10.dp, top = 2.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                for (cycle in cycles) {
                    // Keyed on cycle.isVisible(), so a change of that value animates. The new
                    // content fades in over 100 ms after a 50 ms delay while the old content fades
                    // out over 100 ms. SizeTransform(false) lets the content draw outside the
                    // bounds while the size animates.
                    AnimatedContent(
                        targetState = cycle.isVisible(),
                        transitionSpec = {
                            (fadeIn(animationSpec = tween(100, 50)) with fadeOut(tween(100))) using
                                    SizeTransform(false)
                        }
                    ) { targetState ->
                        if (targetState == true) {
                            // A row is emitted only when the cycle is visible, so a hidden cycle
                            // takes no space and the column closes up around it.
                            Row(horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top) {
                                // The count column is fixed at 30 dp so titles line up whatever
                                // the digit count. The count and title are read with !!, so a
                                // cycle with either one null throws here.
                                Text(text = cycle.count!!.toString(),
                                    modifier = Modifier.width(30.dp),
                                    style = CustomJetpackView.customTextLeHavreBold.copy(
                                        fontSize = 24.sp), color = colorResource(id = R.color.colorWhite))
                                Text(text = cycle.title!!.toUpperCase(Locale.current),
                                    modifier = Modifier
                                        .padding(start = 5.dp),
                                    style = CustomJetpackView.customTextLeHavreBold.copy(
                                        fontSize = 24.sp), color = colorResource(id = R.color.colorWhite))
                            }
                        }
                    }
                }
            }
        }
    }

    @Composable
    fun BoardFreeTextInfo(
        personalBoard: PersonalBoard,
        onClick: (() -> Unit)? = null
    ) {
        // Logs the raw stored strings before they are mapped.
        Log.i("TextSizeAndAlignment " + personalBoard.fontSize + " " + personalBoard.textAlignment)
        val textSize = returnBoardTextSize(boardTextSizeString = personalBoard.fontSize)
        // Only the exact strings "Start" and "Center" are recognised. Anything else, including
        // null, "End" or a different case such as "center", falls to End.
        val textAlignment: TextAlign = when (personalBoard.textAlignment) {
            "Start" -> TextAlign.Start
            "Center" -> TextAlign.Center
            else -> TextAlign.End
        }
        // Empty text falls back to the placeholder
        val freeText = if (personalBoard.freeText != "") {
            personalBoard.freeText
        } else {
            stringResource(R.string.board_create_freeText_createPlaceholder).toUpperCase(Locale.current)
        }

        Column(modifier = Modifier
            .padding(horizontal = 28.dp, vertical = 42.dp)
            .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The text is always shown uppercased in the current locale, whatever casing was
            // stored.
            Text(text = freeText!!.toUpperCase(Locale.current),
                modifier = Modifier
                    .fillMaxWidth(),
                style = CustomJetpackView.customTextLeHavreBold.copy(
                    fontSize = textSize), color = colorResource(id = R.color.colorWhite),
                textAlign = textAlignment)
        }
    }

    /**
     * Returns a new list on each call with five entries whose ids are "1" to "5", each taking its
     * title from a string resource and starting at 0. The last argument is true for the first four
     * entries and false for the fifth. Each entry sits in its own MutableLiveData, so each one can
     * be observed and updated separately.
     */
    fun getResetCycleValues(context: Context): ArrayList<MutableLiveData<CycleResult>> {
        val mutableList = ArrayList<MutableLiveData<CycleResult>>()
        mutableList.add(MutableLiveData(CycleResult("1",
            context.getString(R.string.board_create_cycleResults_option1), 0, true)))
        mutableList.add(MutableLiveData(CycleResult("2",
            context.getString(R.string.board_create_cycleResults_option2), 0, true)))
        mutableList.add(MutableLiveData(CycleResult("3",
            context.getString(R.string.board_create_cycleResults_option3), 0, true)))
        mutableList.add(MutableLiveData(CycleResult("4",
            context.getString(R.string.board_create_cycleResults_option4), 0, true)))
        mutableList.add(MutableLiveData(CycleResult("5",
            context.getString(R.string.board_create_cycleResults_option5), 0, false)))
        return mutableList
    }

    /**
     * The enum argument takes precedence whenever it is non-null; otherwise the string is compared
     * with each size's type. Small gives 18 sp, Medium 24 sp and Large 36 sp, and a null or
     * unrecognised string gives 24 sp. For example, passing Large.type as the string yields 36 sp.
     */
    fun returnBoardTextSize(boardTextSize: BoardTextSize? = null, boardTextSizeString: String? = null) : TextUnit {
        if (boardTextSize == null) {
            return when (boardTextSizeString) {
                BoardTextSize.Small.type -> 18.sp
                BoardTextSize.Medium.type-> 24.sp
                BoardTextSize.Large.type -> 36.sp
                else -> 24.sp
            }
        } else {
            // This when has no else branch, so adding a BoardTextSize constant requires a new
            // branch here before the code compiles.
            return when (boardTextSize) {
                BoardTextSize.Small -> 18.sp
                BoardTextSize.Medium-> 24.sp
                BoardTextSize.Large -> 36.sp
            }
        }
    }

}
