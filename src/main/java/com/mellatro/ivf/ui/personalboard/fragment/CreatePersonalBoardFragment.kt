package com.mellatro.ivf.ui.personalboard.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.with
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.fragments.ButtonStyle
import com.mellatro.ivf.ui.fragments.CustomPopupFragmentV3
import com.mellatro.ivf.ui.personalboard.customcompose.CustomPersonalBoardViews
import com.mellatro.ivf.ui.personalboard.enums.BoardScreen
import com.mellatro.ivf.ui.personalboard.enums.BoardTextSize
import com.mellatro.ivf.ui.personalboard.enums.BoardTypes
import com.mellatro.ivf.ui.personalboard.enums.BoardTypesEdit
import com.mellatro.ivf.ui.personalboard.model.CycleResult
import com.mellatro.ivf.ui.personalboard.model.PersonalBoard
import com.mellatro.ivf.ui.personalboard.viewmodel.PersonalBoardViewModel
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.view.CustomImageButton
import com.mellatro.ivf.ui.view.CustomTextview

class CreatePersonalBoardFragment : Fragment() {

    interface OnFragmentInteraction {
        fun onPersonalBoardDataAdded()
    }

    private val personalBoardViewModel: PersonalBoardViewModel by activityViewModels()

    /* -------------------- Bundle ------------------------- */
    companion object {
        const val BOARDID = "BoardId"
        const val BOARDSCREEN = "BoardScreen"
        const val BOARDTYPES = "BoardTypes"

        // This lives in the companion object, so one LiveData value is shared by every instance of
        // this fragment.
        private val personalBoardAdded = MutableLiveData(false)
    }
 
    private var listener: OnFragmentInteraction? = null

    /* ---------------- Info states --------------------- */
    private var boardId : String? = null
    internal val boardType: MutableLiveData<BoardTypes> = MutableLiveData(BoardTypes.CycleResults)
    internal var boardScreen: BoardScreen = BoardScreen.CREATE
    private var personalBoard = PersonalBoard()
    private var showResetButton = MutableLiveData(false)
    internal val boardTypesEdit = MutableLiveData(BoardTypesEdit.NORMAL)
    internal val isDone = MutableLiveData(true)
    private val isCreatable = MutableLiveData(false)
    private val focusRequesterFreeText = FocusRequester()
    internal val boardFreeTextMutableResult = MutableLiveData("")
    private val boardFreeTextAlignmentMutableResult = MutableLiveData(TextAlign.Center)
    private val boardFreeTextSizeMutableValue = MutableLiveData(BoardTextSize.Medium)
    /**
     * Colour ids are strings and are matched against the id field of
     * CustomPersonalBoardViews.colorList.
     */
    internal val selectedIndexForColor = MutableLiveData("1")
    /**
     * Built lazily because getString needs the fragment attached to a context, which is not true
     * when fields are initialised. Each option starts at 0, and only the fifth starts with its
     * flag false.
     */
    internal val mutableCycleResult: ArrayList<MutableLiveData<CycleResult>> by lazy {
        arrayListOf(
            MutableLiveData(CycleResult("1", getString(R.string.board_create_cycleResults_option1), 0, true)),
            MutableLiveData(CycleResult("2", getString(R.string.board_create_cycleResults_option2), 0, true)),
            MutableLiveData(CycleResult("3", getString(R.string.board_create_cycleResults_option3), 0, true)),
            MutableLiveData(CycleResult("4", getString(R.string.board_create_cycleResults_option4), 0, true)),
            MutableLiveData(CycleResult("5", getString(R.string.board_create_cycleResults_option5), 0, false))
        )
    }
    internal val expanded = MutableLiveData(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ice blue status bar set here is reverted to orange by the create-mode back handler.
        AppUtil.changeStatusBarColor(requireActivity(), true, R.color.colorIceBlue)

        arguments?.let { bundle ->
            val receivedBoardScreen = bundle.getInt(BOARDSCREEN)
            // An argument that is missing or matches neither screen type falls back to CREATE, so
            // a bundle without BOARDSCREEN opens the create flow.
            boardScreen = if (receivedBoardScreen == BoardScreen.CREATE.type) {
                BoardScreen.CREATE
            } else if (receivedBoardScreen == BoardScreen.EDIT.type) {
                BoardScreen.EDIT
            } else {
                BoardScreen.CREATE
            }

            boardId = bundle.getString(BOARDID)

            // An unknown or absent BOARDTYPES string falls back to CycleResults, the same default
            // the field starts with.
            boardType.value = if(bundle.getString(BOARDTYPES) == BoardTypes.CycleResults.type){
                BoardTypes.CycleResults
            }
            else if(bundle.getString(BOARDTYPES) == BoardTypes.FreeText.type){
                BoardTypes.FreeText
            }else{
                BoardTypes.CycleResults
            }
        }
    }

    /**
     * The view is not attached to the container here, as the fragment manager attaches it itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.layout_personal_board_my_stats, container, false)

    @OptIn(ExperimentalAnimationApi::class)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // In create mode back leaves at once and restores the orange status bar. In edit mode a
        // discard confirmation popup is shown instead, so unsaved edits are not lost silently.
        view.findViewById<CustomImageButton>(R.id.backButtonCreatePersonalBoard).setOnClickListener {
            if(boardScreen == BoardScreen.CREATE){
                parentFragmentManager.popBackStack()
                AppUtil.changeStatusBarColor(requireActivity(), false, R.color.color_orange)
            }
            else{
                CustomPopupFragmentV3.newInstance(position = 0, heading = getString(R.string.board_discardEdit_popup_title),
                    content = getString(R.string.board_discardEdit_popup_txt),
                    btnVisibleT = true,btnVisibleV2 = true,btn1Txt =  getString(R.string.board_discardEdit_popup_btn1),
                    btn2Txt = getString(R.string.board_discardEdit_popup_btn2),
                    btn1TxtColor = R.color.colorBlack,btn2TxtColor = R.color.color_white,
                    btn1Style = ButtonStyle.FILLED,btn2Style = ButtonStyle.OUTLINED, backIconVisibilityInternal = true, swipeableGesture = false, adapter = CreatePersonalBoardEditGoBackAdapter(this)).show(childFragmentManager, "EditGoBackPopup")
            }
        }

        val textViewPersonalBoardHeading = view.findViewById<CustomTextview>(R.id.textViewPersonalBoard)
        // The heading depends on boardScreen, which onCreate has already resolved from the
        // arguments.
        textViewPersonalBoardHeading.text = if(boardScreen == BoardScreen.CREATE){
            getString(R.string.board_create_title)
        }else{
            getString(R.string.board_edit_title)
        }

        val composeViewBoardType = view.findViewById<ComposeView>(R.id.composeViewBoardType)
        // The composition is disposed with the view lifecycle rather than the fragment's, so it
        // does not outlive a view that is destroyed on the back stack.
        composeViewBoardType.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
        // The board type picker is composed only when creating, so the type of an existing board
        // cannot be changed while editing.
        composeViewBoardType.setContent {
            if(boardScreen == BoardScreen.CREATE){
                BoardType()
            }
        }

        val composeViewExpandablePersonalBoard = view.findViewById<ComposeView>(R.id.composeViewDropDownBoardType)
        ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
        composeViewExpandablePersonalBoard.setContent {
            AnimatedVisibility(
                visible = expanded.observeAsState().value == true,
                enter = slideInVertically(initialOffsetY = { height -> -height }) + expandVertically(
                    expandFrom = Alignment.Top
                ) + fadeIn(initialAlpha = 0.3f),
                exit = slideOutVertically() + shrinkVertically(shrinkTowards = Alignment.Top) + fadeOut()
            ) {
                Card(
                    elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                    modifier = Modifier.background(color = Color.Green),
                    shape = RoundedCornerShape(
                        bottomStart = 15.dp, bottomEnd = 15.dp
                    ),
                    colors = CardDefaults.cardColors(
                        contentColor = Color.White,
                        containerColor = Color.White
                    )
                )//Card Composable
                {
                    Column()
                    {
                        CustomPersonalBoardViews.boardTypesList.forEach { board ->
                            Row(modifier = Modifier
                                .padding(start = 32.dp, end = 42.dp, top = 8.dp, bottom = 8.dp)
                                .fillMaxWidth()
                                .clickable {
                                    // The dropdown is collapsed before the type changes, so its
                                    // exit animation runs alongside the body transition.
                                    expanded.value = false

                                    // The type list is mapped to two outcomes, and any entry other
                                    // than CycleResults selects FreeText.
                                    boardType.value = if (board == BoardTypes.CycleResults) {
                                        BoardTypes.CycleResults
                                    } else {
                                        BoardTypes.FreeText
                                    }
                                }) {
                                TestView(
                                    text = if (board == BoardTypes.CycleResults) {
                                        getString(R.string.board_types_CycleResults)
                                    } else {
                                        getString(R.string.board_types_FreeText)
                                    }, fontSize = 18, modifier = Modifier.padding(end = 5.dp)
                                )
                            }
                        }
                    }
                }
            }
        }

        val composeViewPersonalBoardBody = view.findViewById<ComposeView>(R.id.composeViewPersonalBoardBody)
        composeViewPersonalBoardBody.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
        composeViewPersonalBoardBody.setContent {
            // The new body fades and scales in after a 90 ms delay while the old one fades out
            // over 90 ms, so the two barely overlap.
            AnimatedContent(
                targetState = boardType.observeAsState().value,
                transitionSpec = {
                    fadeIn(animationSpec = tween(220, delayMillis = 90)) +
                            scaleIn(initialScale = 0.92f, animationSpec = tween(220, delayMillis = 90)) with
                            fadeOut(animationSpec = tween(90))
                },
                content = { targetState ->
                    if(targetState == BoardTypes.CycleResults){
                        BoardCycleResultBody()
                    }
                    else{
                        BoardFreeTextBody()
                    }
                }
            )
        }

        val composeViewImageViewBoard = view.findViewById<ComposeView>(R.id.composeViewImageViewBoard)
        composeViewImageViewBoard.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
        composeViewImageViewBoard.setContent{
            // The info panel follows the same type state as the body, so both switch together.
            val boardType = boardType.observeAsState()

            // This observer is registered from inside the composable, so it is tied to the view
            // lifecycle and swaps the board drawable whenever the selected colour id matches an
            // entry in colorList. If no entry matches, the image is left unchanged.
            selectedIndexForColor.observe(viewLifecycleOwner){ selectedId ->
                CustomPersonalBoardViews.colorList.forEach {
                    if(selectedId == it.id){
                        // This uses requireView, so it must only run while the fragment has a
                        // view. That holds because the observer is bound to viewLifecycleOwner.
                        requireView().findViewById<ImageView>(R.id.imageViewBoardColor).setImageResource(it.boardDrawable)
                    }
                }
            }

            if(boardType.value == BoardTypes.CycleResults){
                BoardCycleResultInfo()
            }else{
                BoardFreeTextInfo()
            }
        }

        // The overlay is shown only while the type dropdown is expanded. Tapping it collapses the
        // dropdown again.
        expanded.observe(viewLifecycleOwner){ show ->
            val overlay = requireView().findViewById<View>(R.id.viewPersonalBoardOverlay)
            overlay.visibility = if(show) View.VISIBLE else View.GONE
        }

        // Creatability is re-evaluated on every board type change, including the initial value
        // delivered when observation starts.
        boardType.observe(viewLifecycleOwner){
           isCreatableLogic()
        }

        requireView().findViewById<View>(R.id.viewPersonalBoardOverlay).setOnClickListener{
            expanded.value = false
        }

        // Edit mode loads its data last, after every compose view and observer is attached, so the
        // values it sets are picked up by the live observers.
        if(boardScreen == BoardScreen.EDIT){
            editPersonalBoard()
        }
    }

}
