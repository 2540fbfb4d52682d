/*
 * Builds a personal board, either new or loaded by id for editing, in a fragment whose inflated
 * layout hosts several ComposeViews. The type picker, the preview image and text, and the editor
 * card all read the same MutableLiveData fields, so a change made in one area redraws the others.
 * The cycle-result rows are a list of per-row LiveData that counters, visibility toggles, title
 * fields, reset and load all write into. isCreatableLogic and visibilityLogicForResetBoard
 * recompute the create-button and reset-button state from those fields after the changes that call
 * them. postPersonalBoardData copies the fields into a PersonalBoard, sends it through the shared
 * view model and, once the response stops loading, pops this screen.
 */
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
import androidx.compose.material3.Card as Card3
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
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toUpperCase
import com.mellatro.ivf.ui.personalboard.enums.BoardProperties
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.ui.res.stringResource
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView.customTextBold
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.filled.Warning
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.draw.alpha
import com.mellatro.ivf.ui.personalboard.enums.BoardTextAlignment
import io.realm.Realm
import androidx.compose.ui.graphics.painter.Painter
import com.mellatro.ivf.ui.personalboard.model.CycleResultModel
import com.mellatro.ivf.ui.utils.DateUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import io.realm.RealmList
import org.joda.time.DateTime
import android.content.Context

/**
 * Screen for creating a personal board. `boardTypesEdit` selects between viewing rows and editing
 * them, and `showResetButton` gates the reset action.
 */
// Screen for creating a new personal board or editing an existing one.
class CreatePersonalBoardFragment : Fragment() {

    /**
     * Implemented by a host activity that wants to hear when a board save finishes; onAttach picks
     * it up, and postPersonalBoardData calls it once the save response is no longer loading.
     */
    interface OnFragmentInteraction {
        fun onPersonalBoardDataAdded()
    }
    /**
     * Scoped to the activity, so this fragment shares the view model instance with other fragments
     * of the same activity; it is used after the view exists, in editPersonalBoard and
     * postPersonalBoardData.
     */
    private val personalBoardViewModel: PersonalBoardViewModel by activityViewModels()
    /* -------------------- Bundle ------------------------- */
    companion object {
        // Bundle keys read in onCreate; the newInstance builders write the same key strings as
        // literals, so a change to a key here must be matched in both builders.
        const val BOARDID = "BoardId"
        const val BOARDSCREEN = "BoardScreen"
        const val BOARDTYPES = "BoardTypes"
        // Id given to the single follicle-average item appended to the initial list; submitList
        // and getPreparedMutableListFromPersonalBoardTypeItem both keep only CycleResult items, so
        // this item never becomes a row.
        private const val FOLLICLE_AVERAGE_SIZE_ID = "follicleAverageSize"

        // Lives in the companion object, so one value is shared by every instance of this fragment
        // and outlives each of them; it is set to true after each completed save, and nothing in
        // this class sets it back to false.
        val personalBoardAdded = MutableLiveData(false)

        // Entry with a screen mode and board id; the mode is stored as its int type and no board
        // type is stored, so onCreate falls back to CycleResults until editPersonalBoard loads the
        // stored type.
        @JvmStatic
        fun newInstance(boardScreen: BoardScreen, boardId:String) =
            CreatePersonalBoardFragment().apply {
                // Arguments are set on the new instance before it is attached, so onCreate can
                // read them.
                arguments = Bundle().apply {
                    putInt("BoardScreen", boardScreen.type)
                    putString("BoardId", boardId)
                }
            }

        // Entry with only a board type; with no screen int stored, getInt in onCreate yields 0,
        // and a value matching neither CREATE.type nor EDIT.type becomes CREATE.
        @JvmStatic
        fun newInstance(boardTypes: BoardTypes) =
            CreatePersonalBoardFragment().apply {
                arguments = Bundle().apply {
                    putString("BoardTypes", boardTypes.type)
                }
            }
    }
    /**
     * Null unless the host activity implements OnFragmentInteraction; it is only called through a
     * safe call, so a missing listener just skips the notification.
     */
    private var listener: OnFragmentInteraction? = null
    /* ---------------- Info states --------------------- */
    private var boardId : String? = null
    /**
     * Starts as CycleResults and is replaced from the arguments in onCreate or from the stored
     * board in editPersonalBoard; the observer set up in onViewCreated reruns isCreatableLogic
     * whenever it changes.
     */
    internal val boardType: MutableLiveData<BoardTypes> = MutableLiveData(BoardTypes.CycleResults)
    /**
     * Set once in onCreate from the arguments; it decides the heading, the back-button behaviour,
     * whether the type picker shows, the create button's label and whether the stored board is
     * loaded.
     */
    internal var boardScreen: BoardScreen = BoardScreen.CREATE
    /**
     * Starts as an empty board; editPersonalBoard replaces it with an unmanaged Realm copy, so a
     * save after loading writes into the loaded board's id instead of creating a new one.
     */
    private var personalBoard = PersonalBoard()
    /**
     * Decides whether the reset button shows next to the edit button; only
     * visibilityLogicForResetBoard writes it.
     */
    private var showResetButton = MutableLiveData(false)
    /**
     * NORMAL shows counters and visibility toggles, EDIT shows title fields; the button in
     * UpperBodyCycleResult switches between the two, and CreateButton is left out while cycle
     * results are in EDIT.
     */
    internal val boardTypesEdit = MutableLiveData(BoardTypesEdit.NORMAL)
    /**
     * CycleResultsEdit flags an empty title only while this is false; it starts true, so no title
     * error shows until something sets it false.
     */
    internal val isDone = MutableLiveData(true)
    /**
     * Output of isCreatableLogic; CreateButton reads it for its opacity and hands the observed
     * state to its click handler.
     */
    private val isCreatable = MutableLiveData(false)
    /**
     * Attached to the free-text TextField in UpperBodyFreeText; tapping the preview in
     * BoardFreeTextInfo requests focus through it, which works only while that field is composed.
     */
    private val focusRequesterFreeText = FocusRequester()
    /**
     * Free-text body shared by the editor, the preview and the save; it starts empty, and both the
     * editor and the preview treat a value equal to the upper-cased placeholder string as no text.
     */
    internal val boardFreeTextMutableResult = MutableLiveData("")
    private val boardFreeTextAlignmentMutableResult = MutableLiveData(TextAlign.Center)
    /**
     * Chosen text size, which also sets the character limit: Small allows 110, Medium 70 and any
     * other size 35, a table repeated in UpperBodyFreeText and isCreatableLogic that must stay in
     * step.
     */
    private val boardFreeTextSizeMutableValue = MutableLiveData(BoardTextSize.Medium)
    /**
     * Id of the chosen board colour, matched against the ids in
     * CustomPersonalBoardViews.colorList; resetBoardValue sets it back to "1", the same as this
     * start value.
     */
    internal val selectedIndexForColor = MutableLiveData("1")
    /**
     * Backing field for mutableCycleResult; null until the first read builds the default rows.
     */
    private var cycleResultRows: ArrayList<MutableLiveData<CycleResult>>? = null
    /**
     * The first read builds five rows with ids "1" to "5" and value 0, the first four visible and
     * the fifth hidden, and caches them; because it calls getString, that first read must happen
     * while the fragment is attached. The setter replaces the whole list, so LiveData objects
     * handed out before a swap are no longer the rows later reads return.
     */
    internal var mutableCycleResult: ArrayList<MutableLiveData<CycleResult>>
        get() = cycleResultRows ?: arrayListOf(
            MutableLiveData(CycleResult("1", getString(R.string.board_create_cycleResults_option1), 0, true)),
            MutableLiveData(CycleResult("2", getString(R.string.board_create_cycleResults_option2), 0, true)),
            MutableLiveData(CycleResult("3", getString(R.string.board_create_cycleResults_option3), 0, true)),
            MutableLiveData(CycleResult("4", getString(R.string.board_create_cycleResults_option4), 0, true)),
            MutableLiveData(CycleResult("5", getString(R.string.board_create_cycleResults_option5), 0, false))
        ).also { cycleResultRows = it }
        set(value) {
            cycleResultRows = value
        }
    /**
     * Open state of the type list; the observer in onViewCreated shows the overlay while it is
     * true, and tapping the overlay or a list entry sets it false.
     */
    internal val expanded = MutableLiveData(false)

    /** Puts each cycle result item's value and visibility on the row with the same id. */
    private val boardTypeAdapter = object {
        // Matches rows by id and copies in only value and visibility, keeping each row's title;
        // items whose id has no row are skipped. Each matched row must already hold a non-null
        // value. copy builds a new CycleResult, so observers of a matched row receive a fresh
        // object rather than a mutated one.
        fun submitList(items: List<PersonalBoardTypesItem>) {
            items.filterIsInstance<PersonalBoardTypesItem.CycleResult>().forEach { item ->
                mutableCycleResult.firstOrNull { it.value?.id == item.id }?.let { row ->
                    row.value = row.value!!.copy(value = item.value, isVisible = item.visibility)
                }
            }
        }
    }

    /** The rows a reset goes back to: the stored board's cycle results when editing, else a new board's. */
    private val personalBoardTypesItemInitialList: List<PersonalBoardTypesItem>
        get() {
            // The getter runs again on every read, so each caller sees the current personalBoard;
            // a new board has no cycles, and the reset values are used instead.
            val stored = personalBoard.cycles.orEmpty()
            val rows = if (stored.isNotEmpty()) {
                // Missing stored fields fall back to an empty id, a count of 0 and visible.
                stored.map { PersonalBoardTypesItem.CycleResult(it.id ?: "", it.count ?: 0, it.isVisible ?: true) }
            } else {
                CustomPersonalBoardViews.getResetCycleValues(requireContext()).map {
                    PersonalBoardTypesItem.CycleResult(it.value!!.id, it.value!!.value, it.value!!.isVisible)
                }
            }
            // The follicle-average item is added after the rows, so this list is always one longer
            // than the number of cycle items in it.
            return rows + PersonalBoardTypesItem.FollicleAverageSize(FOLLICLE_AVERAGE_SIZE_ID)
        }

    /** One row for each cycle result item, titled as the row with its id is. */
    private fun getPreparedMutableListFromPersonalBoardTypeItem(items: List<PersonalBoardTypesItem>): ArrayList<MutableLiveData<CycleResult>> {
        // Builds an id-to-title table from the reset values, then looks each item's id up directly
        // and, if missing, with the board id removed from its front. Stored ids are the board id
        // followed by the short id, so with board id "abc" the item "abc3" misses first and then
        // finds "3". An id found neither way gets a null title, and titles always come from the
        // reset values, not from stored custom titles.
        val titles = CustomPersonalBoardViews.getResetCycleValues(requireContext()).associate { it.value!!.id to it.value!!.title }
        return ArrayList(items.filterIsInstance<PersonalBoardTypesItem.CycleResult>().map {
            MutableLiveData(CycleResult(it.id, titles[it.id] ?: titles[it.id.removePrefix(personalBoard.id.orEmpty())], it.value, it.visibility))
        })
    }

    /**
     * The first row counts the follicles, and every later stage comes from them: no later row may
     * count more than the follicles.
     */
    private fun calculateFollicleCount(follicles: Int) {
        // Skips the first row and lowers each later row to the follicle count when it is larger,
        // leaving smaller values alone: with 3 follicles a row at 5 becomes 3 and a row at 2 stays
        // 2. Rows with a null value are skipped, and nothing raises a row again when the follicle
        // count later grows.
        mutableCycleResult.drop(1).forEach { row ->
            val result = row.value ?: return@forEach
            if (result.value > follicles) row.value = result.copy(value = follicles)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the status bar to colorIceBlue for this screen; the create-mode back path sets it
        // back to color_orange.
        AppUtil.changeStatusBarColor(requireActivity(), true, R.color.colorIceBlue)

        arguments?.let { bundle ->
            val receivedBoardScreen = bundle.getInt(BOARDSCREEN)
            // Any int other than EDIT.type, including the 0 that getInt returns for a missing key,
            // ends up as CREATE.
            boardScreen = if (receivedBoardScreen == BoardScreen.CREATE.type) {
                BoardScreen.CREATE
            } else if (receivedBoardScreen == BoardScreen.EDIT.type) {
                BoardScreen.EDIT
            } else {
                BoardScreen.CREATE
            }

            // Null for the type-only entry, in which case editPersonalBoard does nothing.
            boardId = bundle.getString(BOARDID)

            // A missing or unknown type string falls back to CycleResults, the same as the field's
            // start value.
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
     * Only the layout is inflated here; the ComposeViews and observers are set up in
     * onViewCreated, once viewLifecycleOwner exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.layout_personal_board_my_stats, container, false)
    @OptIn(ExperimentalAnimationApi::class)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // In create mode back leaves at once; in edit mode it first shows a discard popup whose
        // callback receives this fragment, and leaving is up to that callback.
        view.findViewById<CustomImageButton>(R.id.backButtonCreatePersonalBoard).setOnClickListener {
            if(boardScreen == BoardScreen.CREATE){
                parentFragmentManager.popBackStack()
                // popBackStack only queues the pop, so the activity is still reachable on this
                // line to restore the orange status bar.
                AppUtil.changeStatusBarColor(requireActivity(), false, R.color.color_orange)
            }
            else{
                CustomPopupFragmentV3.newInstance(imageResourceId = null, header = getString(R.string.board_discardEdit_popup_title),
                    body1 = getString(R.string.board_discardEdit_popup_txt),
                    buttonFooterPositive = getString(R.string.board_discardEdit_popup_btn1),
                    buttonFooterNegative = getString(R.string.board_discardEdit_popup_btn2),
                    buttonFooterBackgroundColor = R.color.colorBlack, buttonFooterTextColor = R.color.color_white,
                    positiveButtonStyle = ButtonStyle.FILLED, negativeButtonStyle = ButtonStyle.OUTLINED, imageOnTop = false, isDeleteBoardPopup = false, callback = CreatePersonalBoardEditGoBackAdapter(this)).show(childFragmentManager, "EditGoBackPopup")
            }
        }

        val textViewPersonalBoardHeading = view.findViewById<CustomTextview>(R.id.textViewPersonalBoard)
        textViewPersonalBoardHeading.text = if(boardScreen == BoardScreen.CREATE){
            getString(R.string.board_create_title)
        }else{
            getString(R.string.board_edit_title)
        }

        // Each ComposeView here disposes its composition when the view lifecycle is destroyed, so
        // compositions do not outlive the view.
        val composeViewBoardType = view.findViewById<ComposeView>(R.id.composeViewBoardType)
        composeViewBoardType.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
        // The type picker is composed only in create mode; an edited board keeps the type loaded
        // from storage.
        composeViewBoardType.setContent {
            if(boardScreen == BoardScreen.CREATE){
                BoardType()
            }
        }

        val composeViewExpandablePersonalBoard = view.findViewById<ComposeView>(R.id.composeViewDropDownBoardType)
        ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
        composeViewExpandablePersonalBoard.setContent {
            // The choice list is shown while expanded is true, sliding down from above its own
            // height and fading in from 0.3 alpha, and slides back up when closed.
            AnimatedVisibility(
                visible = expanded.observeAsState().value == true,
                enter = slideInVertically(initialOffsetY = { height -> -height }) + expandVertically(
                    expandFrom = Alignment.Top
                ) + fadeIn(initialAlpha = 0.3f),
                exit = slideOutVertically() + shrinkVertically(shrinkTowards = Alignment.Top) + fadeOut()
            ) {
                Card3(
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
                                    // Closing the list comes before setting the type; any entry
                                    // other than CycleResults maps to FreeText, so every further
                                    // entry in boardTypesList would select FreeText.
                                    expanded.value = false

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
            // Fades and scales the body in after a 90 ms delay on each type change; both branches
            // compose the same container, which is handed the observed type and picks the card
            // content from it.
            AnimatedContent(
                targetState = boardType.observeAsState().value,
                transitionSpec = {
                    fadeIn(animationSpec = tween(220, delayMillis = 90)) +
                            scaleIn(initialScale = 0.92f, animationSpec = tween(220, delayMillis = 90)) with
                            fadeOut(animationSpec = tween(90))
                },
                content = { targetState ->
                    if(targetState == BoardTypes.CycleResults){
                        UpperBodyUiContainer()
                    }
                    else{
                        UpperBodyUiContainer()
                    }
                }
            )
        }

        // Preview area under the board image; it observes boardType itself, so the preview
        // switches along with the editor.
        val composeViewImageViewBoard = view.findViewById<ComposeView>(R.id.composeViewImageViewBoard)
        composeViewImageViewBoard.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
        composeViewImageViewBoard.setContent{
            val boardType = boardType.observeAsState()

            // Finds the colour whose id equals the selected id in colorList and sets its board
            // drawable on the layout's ImageView; an id with no match leaves the previous image in
            // place.
            selectedIndexForColor.observe(viewLifecycleOwner){ selectedId ->
                CustomPersonalBoardViews.colorList.forEach {
                    if(selectedId == it.id){
                        requireView().findViewById<ImageView>(R.id.imageViewBoardColor).setImageResource(it.boardDrawable)
                    }
                }
            }

            // Cycle rows are previewed for CycleResults and the styled text for any other type.
            if(boardType.value == BoardTypes.CycleResults){
                BoardCycleResultInfo()
            }else{
                BoardFreeTextInfo()
            }
        }

        // Overlay visibility follows expanded: VISIBLE while the list is open, GONE otherwise;
        // LiveData delivers the start value false when the view becomes active, so the overlay
        // starts hidden.
        expanded.observe(viewLifecycleOwner){ show ->
            val overlay = requireView().findViewById<View>(R.id.viewPersonalBoardOverlay)
            overlay.visibility = if(show) View.VISIBLE else View.GONE
        }

        // LiveData also delivers the current value when the view becomes active, so creatability
        // is computed once at start as well as after each later type change.
        boardType.observe(viewLifecycleOwner){
           isCreatableLogic()
        }

        requireView().findViewById<View>(R.id.viewPersonalBoardOverlay).setOnClickListener{
            expanded.value = false
        }

        // In edit mode the stored board is loaded into the shared fields once the views and
        // observers above are in place.
        if(boardScreen == BoardScreen.EDIT){
            editPersonalBoard()
        }
    }
    @Composable
    private fun BoardType() {
        val haptic = LocalHapticFeedback.current // Provide haptic feedback
        // Observed so the dropdown label switches between the two type names when the type
        // changes.
        val typeState = boardType.observeAsState()

        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Card(
                modifier = Modifier
                    .padding(horizontal = 20.dp, vertical = 10.dp)
                    .fillMaxWidth(),
                shape = RoundedCornerShape(20.dp),
                elevation = 5.dp
            ) {
                Row(
                    modifier = Modifier.padding(
                        horizontal = 26.dp,
                        vertical =
                        16.dp
                    ),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        text = getString(R.string.board_boardType),
                        modifier = Modifier.fillMaxWidth(0.5f),
                        style = CustomJetpackView.customTextBold.copy(fontSize = 20.sp)
                    )

                    // Drop down menu
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(0.8f)
                            .clickable(
                                interactionSource = MutableInteractionSource(),
                                indication = null, // Remove indication when clicking
                                onClick = {
                                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                    expanded.value = !expanded.value!!
                                }
                            ),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // Only animate content size, not the size of the entire row
                        Column(
                            modifier = Modifier
                                .animateContentSize()
                                .padding(end = 10.dp), horizontalAlignment = Alignment.Start
                        ) {
                            // Text Spinner
                            Text(
                                text = getString(
                                    if (typeState.value == BoardTypes.FreeText) {
                                        R.string.board_boardType_freeText
                                    } else {
                                        R.string.board_boardType_cycleResults
                                    }
                                ),
                                style = CustomJetpackView.customTextRegular.copy(fontSize = 18.sp)
                            )
                        }
                        // The arrow turns 180 degrees while the list is open, and tapping it
                        // toggles the list just as tapping the row around it does.
                        Icon(
                            painter = painterResource(R.drawable.ic_keyboard_arrow_down_black_24dp),
                            contentDescription = "Board Type drop down",
                            modifier = Modifier
                                .rotate(if (expanded.value!!) 180f else 0f)
                                .clickable(onClick = { expanded.value = !expanded.value!! })
                        )
                    }
                }
            }
        }
    }
    //region === COMPONENT =========================================================================

    @Composable
    fun DropDownBoardType() {
        val haptic = LocalHapticFeedback.current
        val cornerRadius = 10.dp
        val elevation = 5.dp

        // Lays out a card headed by the select prompt and one tappable box per selectable type;
        // each tap is handled by DropDownBoardTypeSelect, which receives the haptic handle, this
        // fragment and the type.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painterResource(R.drawable.icon_top_arrow), "iconTopArrow",
                colorFilter = ColorFilter.tint(Color.White)
            )
            Card(
                modifier = Modifier
                    .padding(horizontal = 18.dp),
                shape = RoundedCornerShape(cornerRadius),
                elevation = elevation
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    val padding = 12.dp
                    val textAlign = getString(R.string.board_boardType_select)
                    val textStyle = CustomJetpackView.customTextBold.copy(fontSize = 20.sp)
                    Text(
                        modifier = Modifier
                            .padding(horizontal = 95.dp)
                            .padding(top = 17.dp, bottom = padding),
                        text = textAlign,
                        style = textStyle
                    )
                    val color = colorResource(R.color.color_grey_border)
                    val width = 1.dp
                    Divider(
                        modifier = Modifier.padding(bottom = 21.dp),
                        startIndent = 0.dp,
                        color = color,
                        thickness = width
                    )
                    // Only selectable board types are listed
                    BoardTypes.values().forEach { it ->
                        if (it != BoardTypes.EmptyBoardText && it != BoardTypes.BoardCreatedText) {
                            val radius = 10.dp
                            // The else branch only covers types the filter above already excluded,
                            // so it yields an empty label that is never drawn.
                            val type = when (it) {
                                BoardTypes.CycleResults -> getString(R.string.board_boardType_cycleResults)
                                BoardTypes.FreeText -> getString(R.string.board_boardType_freeText)
                                else -> ""
                            }

                            // Each choice is a fixed 350 dp box with an ice-blue rounded
                            // background; clipping before clickable keeps the press feedback
                            // inside the rounded shape.
                            Box(
                                modifier = Modifier
                                    .width(350.dp)
                                    .padding(horizontal = 22.dp)
                                    .padding(bottom = radius)
                                    .background(
                                        color = colorResource(id = R.color.colorIceBlue),
                                        shape = RoundedCornerShape(radius)
                                    )
                                    .clip(RoundedCornerShape(radius))
                                    .clickable(onClick = DropDownBoardTypeSelect(haptic, this@CreatePersonalBoardFragment, it)),
                                contentAlignment = Alignment.TopStart
                            ) {
                                Text(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = 16.dp),
                                    text = type,
                                    textAlign = TextAlign.Center,
                                    style = CustomJetpackView.customTextRegular.copy(
                                        fontSize = 20.sp
                                    )
                                )
                            }
                        }
                    }

                    Spacer(Modifier.size(20.dp))
                }
            }
        }
    }
    //endregion
    @ExperimentalAnimationApi
    @Composable
    fun UpperBodyUiContainer() {

        // Declared with by and val and never written, so the card always receives
        // BoardProperties.Text.
        val mutableBoardProperties by remember { mutableStateOf(BoardProperties.Text) }

        // Passed on as State rather than its current value, so UpperBodyCardContent reads the
        // latest type itself.
        val boardType = boardType.observeAsState()

        val haptic = LocalHapticFeedback.current

        Column(
            modifier = Modifier.animateContentSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // The card holds whatever UpperBodyCardContent draws; it receives this fragment
            // together with the type, the properties value and the haptic handle.
            Card(
                modifier = Modifier
                    .padding(top = 30.dp)
                    .padding(horizontal = 30.dp)
                    .fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                elevation = 5.dp,
            ) {

                // Show card content based on BoardType selected / default free text
                UpperBodyCardContent(
                    boardType = boardType,
                    fragment = this@CreatePersonalBoardFragment,
                    boardPropertiesValue = mutableBoardProperties,
                    haptic = haptic
                )
            }
        }
    }
    @Composable
    private fun BoardCycleResultInfo() {

        Column(
            modifier = Modifier
                .padding(horizontal = 28.dp, vertical = 42.dp)
                .padding(start = 10.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // Each row is observed on its own and the animation is keyed on its visibility, so
            // toggling a row's eye icon fades that preview line out or back in; every row must
            // hold a non-null value here.
            mutableCycleResult.forEachIndexed { _, mutableCycleResult ->

                val cycleResult = mutableCycleResult.observeAsState()

                AnimatedContent(
                    targetState = cycleResult.value!!.isVisible,
                    transitionSpec = { fadeIn() with fadeOut() },
                    content = {

                        BoardCycleResultContent(cycleResult)
                    })
            }
        }
    }
    @Composable
    private fun BoardFreeTextInfo() {

        val mutableBoardFreeTextResult = boardFreeTextMutableResult.observeAsState()
        val mutableBoardFreeTextAlignmentResult = boardFreeTextAlignmentMutableResult.observeAsState()
        val mutableBoardFreeTextSizeValue = boardFreeTextSizeMutableValue.observeAsState()

        // An empty text is replaced by the upper-cased placeholder; any other text is shown as
        // typed and upper-cased when drawn.
        val placeholder =
            if (mutableBoardFreeTextResult.value != "") mutableBoardFreeTextResult.value
            else getString(R.string.board_create_freeText_createPlaceholder).toUpperCase(Locale.current)

        // Text still equal to the placeholder is drawn dimmed
        val boardFreeTextColor =
            if (mutableBoardFreeTextResult.value != "")
                if (mutableBoardFreeTextResult.value.equals(getString(R.string.board_create_freeText_createPlaceholder)
                        .toUpperCase(Locale.current)))
                    R.color.color_placeholder_60
                else
                    R.color.colorWhite
            else
                R.color.color_placeholder_60

        // Tapping anywhere on the preview moves focus to the editor field through
        // focusRequesterFreeText, which needs that field to be composed at the time.
        Column(
            modifier = Modifier
                .padding(horizontal = 28.dp, vertical = 42.dp)
                .fillMaxWidth()
                .clickable(
                    interactionSource = MutableInteractionSource(),
                    indication = null,
                    onClick = {

                        focusRequesterFreeText.requestFocus()
                    }),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start

        ) {

            // Alignment and size come from the editor's choices; returnBoardTextSize turns the
            // chosen size into the font size used for the preview.
            Text(
                text = placeholder!!.toUpperCase(Locale.current),
                modifier = Modifier.fillMaxWidth(),
                color = colorResource(boardFreeTextColor),
                textAlign = mutableBoardFreeTextAlignmentResult.value!!,
                style = CustomJetpackView.customTextLeHavreBold.copy(
                    fontSize = CustomPersonalBoardViews.returnBoardTextSize(
                        boardTextSize = mutableBoardFreeTextSizeValue.value
                    )
                ))
        }
    }
    // Lists the upper body cycle results with visibility toggles and counters,
    // followed by the edit/done and reset buttons.
    @OptIn(ExperimentalAnimationApi::class)
    @Composable
    internal fun UpperBodyCycleResult(){
        val haptic = LocalHapticFeedback.current
        val boardTypeEditValue = boardTypesEdit.observeAsState();
        val isDoneButtonShow = showResetButton.observeAsState();
        // The whole card body animates between NORMAL and EDIT, and both modes share the button
        // row underneath.
        AnimatedContent(targetState = boardTypeEditValue.value!!,
            transitionSpec = { fadeIn() with fadeOut() }
        ) { state ->
            Column(
                modifier = Modifier.animateContentSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                when (state) {
                    BoardTypesEdit.NORMAL -> {
                        Column(
                            modifier = Modifier
                                .padding(horizontal = 15.dp, vertical = 10.dp)
                                .fillMaxWidth(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Rows are drawn by index so each callback can write back through
                            // mutableCycleResult at that index; a row whose title is null draws
                            // neither its toggle nor its counter.
                            for (index in 0 until mutableCycleResult.size) {
                                val cycleResult = mutableCycleResult[index].observeAsState()
                                Row(
                                    modifier = Modifier
                                        .padding(bottom = 10.dp)
                                        .fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    cycleResult.value!!.title?.let {
                                        Row(verticalAlignment = Alignment.CenterVertically) {
                                            // The eye icon flips visibility on the existing row
                                            // object, assigns it back to the LiveData and also
                                            // posts it, so observers are told even though the
                                            // object itself is unchanged.
                                            Icon(
                                                painter = painterResource(id = if (cycleResult.value!!.isVisible) R.drawable.ic_personal_board_view else R.drawable.ic_personal_board_hide),
                                                contentDescription = it + if (cycleResult.value!!.isVisible) " visible" else " invisible"
                                                , modifier = Modifier
                                                    .padding(end = 10.dp)
                                                    .clickable(interactionSource = MutableInteractionSource(),
                                                        indication = null,
                                                        onClick = {
                                                            haptic.performHapticFeedback(
                                                                HapticFeedbackType.TextHandleMove
                                                            )
                                                            cycleResult.value!!.isVisible =
                                                                !cycleResult.value!!.isVisible
                                                            mutableCycleResult[index].value =
                                                                cycleResult.value
                                                            mutableCycleResult[index].postValue(mutableCycleResult[index].value)
                                                        })
                                            )
                                            Text(
                                                text = it,
                                                style = customTextBold.copy(fontSize = 20.sp)
                                            )
                                        }

                                        // The counter shows only for values of 0 or more. A change
                                        // on the first row also lowers later rows through
                                        // calculateFollicleCount: dropping row 0 from 3 to 2 pulls
                                        // any later row at 3 down to 2, while raising it from 2 to
                                        // 3 leaves later rows as they are.
                                        if (cycleResult.value!!.value >= 0) {
                                            CycleResultCounter(
                                                index,
                                                onCounterChanged = {
                                                    cycleResult.value!!.value = it
                                                    mutableCycleResult[index].postValue(mutableCycleResult[index].value)
                                                    if (index == 0)
                                                        calculateFollicleCount(mutableCycleResult[index].value!!.value)
                                                })
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // EDIT swaps the rows for one title field each.
                    BoardTypesEdit.EDIT -> CycleResultsEdit()
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            top = when (state) {
                                BoardTypesEdit.NORMAL -> 0.dp
                                else -> 14.dp
                            },
                            bottom = 18.dp,
                        ),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // A single button toggles the mode: from NORMAL it enters EDIT with a
                    // long-press vibration, from EDIT it returns to NORMAL; its label is Edit with
                    // a pencil icon or Done.
                    OutlinedButton(
                        onClick = {
                            when (state) {
                                BoardTypesEdit.NORMAL -> {
                                    boardTypesEdit.value = BoardTypesEdit.EDIT
                                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                }
                                BoardTypesEdit.EDIT ->{
                                    boardTypesEdit.value = BoardTypesEdit.NORMAL
                                    haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                }
                            }
                        },
                        modifier = Modifier
                            .padding(
                                horizontal = 10.dp
                            )
                        , shape = RoundedCornerShape(40.dp)
                        , colors = ButtonDefaults.outlinedButtonColors(
                            colorResource(R.color.colorPink)
                        )
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        )
                        {
                            when (state){
                                BoardTypesEdit.NORMAL -> {
                                    Icon(
                                        imageVector = Icons.Default.Edit,
                                        contentDescription = stringResource(id = R.string.edit),
                                        modifier = Modifier
                                            .padding(end = 6.dp)
                                            .size(20.dp)
                                    )
                                    Text(
                                        text = stringResource(id = R.string.edit),
                                        maxLines = 2,
                                        style = customTextBold.copy(fontSize = 17.sp)
                                    )
                                }
                                else -> Text(
                                    text = stringResource(id = R.string.done),
                                    maxLines = 2,
                                    style = customTextBold.copy(fontSize = 17.sp)
                                )
                            }
                        }
                    }
                    // Reset shows only outside EDIT and while visibilityLogicForResetBoard has
                    // found a row whose title differs from its reset title or whose value is not
                    // 0.
                    if (boardTypeEditValue.value != BoardTypesEdit.EDIT && isDoneButtonShow.value == true) {
                        // On tap, submitList first writes the initial values into the current
                        // rows, marking a row visible only when its value is not 0; the list is
                        // then replaced by fresh rows built from a new read of the initial list
                        // with its own visibility flags, and row 0's value lowers the rest. Row 0
                        // must exist for that last step.
                        OutlinedButton(
                            onClick = {
                                boardTypeAdapter.submitList(personalBoardTypesItemInitialList.map { item ->
                                    when(item){
                                        is PersonalBoardTypesItem.CycleResult -> PersonalBoardTypesItem.CycleResult(
                                            item.id,
                                            item.value,
                                            visibility = item.value != 0
                                        )
                                        is PersonalBoardTypesItem.FollicleAverageSize -> PersonalBoardTypesItem.FollicleAverageSize(item.id)
                                    }
                                })
                                this@CreatePersonalBoardFragment.mutableCycleResult = getPreparedMutableListFromPersonalBoardTypeItem(personalBoardTypesItemInitialList)
                                calculateFollicleCount(mutableCycleResult[0].value!!.value)
                                haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                            },
                            modifier = Modifier.padding(
                                horizontal = 10.dp
                            )
                            , shape = RoundedCornerShape(40.dp)
                            , colors = ButtonDefaults.outlinedButtonColors(
                                colorResource(R.color.colorPink)
                            )
                        ) {
                            Row(horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically)
                            {
                                Icon(imageVector = Icons.Default.Refresh,
                                    contentDescription = stringResource(id = R.string.edit),
                                    modifier = Modifier
                                        .padding(end = 6.dp)
                                        .size(20.dp))
                                Text(
                                    text = stringResource(id = R.string.reset),
                                    maxLines = 2,
                                    style = customTextBold.copy(
                                        fontSize = 17.sp
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Asks before resetting: the positive button runs resetBoardValue and the negative button only
     * dismisses, so no row changes until the user confirms.
     */
    fun resetBoardPopup() {

        CustomPopupFragmentV3.newInstance(
            imageResourceId = 0,
            header = getString(R.string.board_resetPopup_title),
            body1 = getString(R.string.board_resetPopup_txt),
            buttonFooterPositive = getString(R.string.board_resetPopup_btn1),
            buttonFooterNegative = getString(R.string.board_resetPopup_btn2),
            buttonFooterBackgroundColor = R.color.colorBlack,
            buttonFooterTextColor = R.color.color_white,
            positiveButtonStyle = ButtonStyle.FILLED,
            negativeButtonStyle = ButtonStyle.OUTLINED,
            imageOnTop = false,
            isDeleteBoardPopup = false,
            callback = object : CustomPopupFragmentV3.CustomPopupAdapterV2() {

                override fun onPositiveButtonClicked() {
                    resetBoardValue()
                }

                override fun onNegativeButtonClicked() {
                    onDismiss()
                }

            }
        ).show(childFragmentManager, "Reset board popup")

    }
    @Composable
    private fun CycleResultsEdit() {

        val focusManager = LocalFocusManager.current

        // Collected through a delegate, so editDone is null until isDone delivers a value; isDone
        // starts true.
        val editDone by isDone.observeAsState()

        Column(
            modifier = Modifier
                .padding(
                    horizontal = 29.dp,
                    vertical = 2.dp
                )
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // One field per row with a non-null title; remember has no key, so each field keeps
            // the text seeded from the row's title at first composition, and a later change to
            // that title does not refill it.
            mutableCycleResult.forEachIndexed { index, cycles ->

                val cycleData = cycles.observeAsState()

                cycleData.value!!.title?.let { cycleTitle ->

                    val cycleTitleValue = remember {
                        mutableStateOf(cycleTitle)
                    }

                    // An error shows only when isDone is false and the field is empty; a null
                    // isDone counts as no error.
                    val cycleTitleError = (editDone?.not()
                        ?: false)  && (cycleTitleValue.value.isEmpty())

                    // Single-line field whose keyboard Done action clears focus instead of moving
                    // to the next row.
                    TextField(
                        value = cycleTitleValue.value,
                        onValueChange = {
                            // Titles are limited to 12 characters
                            if (it.length < 13) {
                                cycleTitleValue.value = it
                                // The edit is written to tempTitle on the row's current object,
                                // not to title, and without setting the LiveData, so the row's
                                // observers are not told.
                                mutableCycleResult[index].value!!.tempTitle = cycleTitleValue.value
                            }
                        },
                        textStyle = CustomJetpackView.customTextBold.copy(fontSize = 20.sp),
                        singleLine = true,
                        maxLines = 1,
                        trailingIcon = {
                            Icon(
                                imageVector = if (cycleTitleError) Icons.Filled.Warning else Icons.Filled.Edit,
                                contentDescription = null
                            )
                        },
                        isError = cycleTitleError,
                        colors = TextFieldDefaults.textFieldColors(
                            focusedIndicatorColor = Color.Black,
                            backgroundColor = Color.Transparent
                        ),
                        keyboardOptions = KeyboardOptions(
                            imeAction = ImeAction.Done
                        ),
                        keyboardActions = KeyboardActions(
                            onDone = { focusManager.clearFocus() }
                        )
                    )

                }

            }
        }


    }
    @Composable
    internal fun UpperBodyFreeText() {
        val remainingWordArrayList = boardFreeTextMutableResult.observeAsState()
        val freeTextAlignment = boardFreeTextAlignmentMutableResult.observeAsState()
        val freeTextMaxWord = boardFreeTextSizeMutableValue.observeAsState()

        // Character limit depends on the selected text size
        val maxWord = when (freeTextMaxWord.value) {
            BoardTextSize.Small -> 110
            BoardTextSize.Medium -> 70
            else -> 35
        }
        val shapeCard = RoundedCornerShape(20.dp)
        Column(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .padding(top = 20.dp, bottom = 40.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The card gets a cherry border once the text passes the limit: under Large, 40
            // characters against 35 turns it red, and isCreatableLogic blocks creation for the
            // same case.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(
                        width = 1.dp,
                        color = colorResource(
                            if (remainingWordArrayList.value!!.length > maxWord) R.color.colorCherry
                            else R.color.color_transparent
                        ),
                        shape = RoundedCornerShape(20.dp)
                    ),
                shape = shapeCard
            ) {
                // The field shows empty when the stored text equals the upper-cased placeholder or
                // is null or empty, so the placeholder composable appears in its place.
                val textValue =
                    if (remainingWordArrayList.value != getString(R.string.board_create_freeText_createPlaceholder).toUpperCase(Locale.current))
                        (if (remainingWordArrayList.value.isNullOrEmpty()) "" else remainingWordArrayList.value!!)
                    else ""

                // Ice-blue field with no underline in either focus state and a sea-coloured
                // cursor.
                val customTextFieldColor = TextFieldDefaults.textFieldColors(
                    backgroundColor = colorResource(R.color.colorIceBlue),
                    cursorColor = colorResource(R.color.colorSea),
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                )

                // Each keystroke stores the raw text and reruns isCreatableLogic; text is not cut
                // at the limit, only flagged by the border and the counter.
                TextField(
                    value = textValue,
                    onValueChange = {
                        boardFreeTextMutableResult.value = it
                        isCreatableLogic()
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(focusRequesterFreeText)
                        .defaultMinSize(minHeight = 200.dp),
                    textStyle = CustomJetpackView.customTextRegular.copy(
                        fontSize = 24.sp,
                        textAlign = TextAlign.Start
                    ),
                    placeholder = {
                        FreeTextPlaceholderContent(this@CreatePersonalBoardFragment)()
                    },
                    colors = customTextFieldColor
                )

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 200.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Counter reads length over limit, for example "80 / 70" in cherry under
                    // Medium, and grey while within the limit.
                    Text(
                        text = "${remainingWordArrayList.value!!.length} / $maxWord",
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(20.dp)
                            .align(Alignment.BottomCenter),
                        color = colorResource(
                            if (remainingWordArrayList.value!!.length > maxWord) R.color.colorCherry
                            else R.color.color_gray_dark
                        ),
                        textAlign = TextAlign.End,
                        style = MaterialTheme.typography.caption
                    )
                }
            }
            Row(
                modifier = Modifier
                    .padding(top = 20.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = getString(R.string.board_create_freeText_alignment),
                    modifier = Modifier
                        .fillMaxWidth(0.5f),
                    style = CustomJetpackView.customTextBold.copy(
                        fontSize = 20.sp
                    )

                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth(0.75f),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // Alignment only changes the preview and the saved textAlignment, so these
                    // taps do not rerun isCreatableLogic.
                    Icon(
                        painter = painterResource(R.drawable.icon_awesome_align_left),
                        contentDescription = "Left Alignment",
                        modifier = Modifier
                            .weight(1f)
                            .clickable {
                                boardFreeTextAlignmentMutableResult.value = TextAlign.Start
                            },
                        tint = if (freeTextAlignment.value == TextAlign.Start) colorResource(R.color.colorSalmon)
                        else colorResource(R.color.colorBlack)
                    )
                    Icon(
                        painter = painterResource(R.drawable.icon_awesome_align_center),
                        contentDescription = "Center Alignment",
                        modifier = Modifier
                            .weight(1f)
                            .clickable {
                                boardFreeTextAlignmentMutableResult.value = TextAlign.Center
                            },
                        tint = if (freeTextAlignment.value == TextAlign.Center) colorResource(R.color.colorSalmon)
                        else colorResource(R.color.colorBlack)
                    )
                    Icon(
                        painter = painterResource(R.drawable.icon_awesome_align_right),
                        contentDescription = "Right Alignment",
                        modifier = Modifier
                            .weight(1f)
                            .clickable {
                                boardFreeTextAlignmentMutableResult.value = TextAlign.End
                            },
                        tint = if (freeTextAlignment.value == TextAlign.End) colorResource(R.color.colorSalmon)
                        else colorResource(R.color.colorBlack)
                    )
                }
            }
            Row(
                modifier = Modifier
                    .padding(top = 20.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = getString(R.string.board_create_freeText_size),
                    modifier = Modifier
                        .fillMaxWidth(0.5f),
                    style = CustomJetpackView.customTextBold.copy(
                        fontSize = 20.sp
                    )

                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth(0.75f),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // Size taps rerun isCreatableLogic because the limit moves with the size: 50
                    // characters pass under Small or Medium but block creation after switching to
                    // Large.
                    Text(
                        text = "AA",
                        modifier = Modifier
                            .padding(horizontal = 6.dp)
                            .weight(1f)
                            .clickable {
                                boardFreeTextSizeMutableValue.value = BoardTextSize.Small
                                isCreatableLogic()
                            },
                        color = if (freeTextMaxWord.value == BoardTextSize.Small) colorResource(R.color.colorSalmon)
                        else colorResource(R.color.colorBlack),
                        textAlign = TextAlign.Start,
                        style = CustomJetpackView.customTextBold.copy(
                            fontSize = 16.sp
                        )
                    )
                    Text(
                        text = "AA",
                        modifier = Modifier
                            .weight(1f)
                            .clickable {
                                boardFreeTextSizeMutableValue.value = BoardTextSize.Medium
                                isCreatableLogic()
                            },
                        color = if (freeTextMaxWord.value == BoardTextSize.Medium) colorResource(R.color.colorSalmon)
                        else colorResource(R.color.colorBlack),
                        textAlign = TextAlign.Center,
                        style = CustomJetpackView.customTextBold.copy(
                            fontSize = 18.sp
                        )
                    )
                    Text(
                        text = "AA",
                        modifier = Modifier
                            .padding(horizontal = 6.dp)
                            .weight(1f)
                            .clickable {
                                boardFreeTextSizeMutableValue.value = BoardTextSize.Large
                                isCreatableLogic()
                            },
                        color = if (freeTextMaxWord.value == BoardTextSize.Large) colorResource(R.color.colorSalmon)
                        else colorResource(R.color.colorBlack),
                        textAlign = TextAlign.End,
                        style = CustomJetpackView.customTextBold.copy(
                            fontSize = 20.sp
                        )
                    )
                }
            }
        }
    }
    private fun editPersonalBoard() {
        // Does nothing without a board id, or when the view model returns no LiveData. Every
        // emission of the board LiveData runs the whole load again, overwriting any unsaved values
        // in the shared fields.
        boardId?.let { id ->
            val personalBoard = personalBoardViewModel.getPersonalBoardById(id)
            personalBoard?.observe(viewLifecycleOwner) {
                // copyFromRealm detaches the board from this Realm instance, so the copy stays
                // readable after close and can be changed outside a transaction before
                // postPersonalBoardData sends it.
                val realm = Realm.getDefaultInstance()
                this.personalBoard = realm.copyFromRealm(it)
                realm.close()
                // Only the two known type strings change boardType; any other stored value keeps
                // the current type.
                when (it.boardType) {
                    BoardTypes.CycleResults.type -> {
                        boardType.value = BoardTypes.CycleResults
                    }
                    BoardTypes.FreeText.type -> {
                        boardType.value = BoardTypes.FreeText
                    }
                }
                // Stored cycle items fill rows by position, each through getBrandNewCycleResult so
                // every row gets a new object; there must be no more stored items than rows, and
                // rows past the stored count keep their current values.
                personalBoardViewModel.getCycleItemsOfThePersonalBoard(id).forEachIndexed { index, cycleResultModel ->
                    mutableCycleResult[index].value = getBrandNewCycleResult(CycleResult(
                        id = cycleResultModel.id ?: "",
                        title = cycleResultModel.title,
                        value = cycleResultModel.count ?: 0,
                        isVisible = cycleResultModel.isVisible ?: true))
                }
                // Switching color.
                CustomPersonalBoardViews.colorList.forEach { selectionColor ->
                    if (selectionColor.id == it.color) {
                        selectedIndexForColor.value = selectionColor.id
                    }
                }
                // Setting text.
                boardFreeTextMutableResult.value = it.freeText
                // Board text alignment.
                boardFreeTextAlignmentMutableResult.value = when (it.textAlignment) {
                    BoardTextAlignment.Start.alignment -> {
                        TextAlign.Start
                    }
                    BoardTextAlignment.Center.alignment -> {
                        TextAlign.Center
                    }
                    BoardTextAlignment.End.alignment -> {
                        TextAlign.End
                    }
                    else ->{
                        TextAlign.Center
                    }
                }
                // A null font size keeps the current size; a non-null value matching neither Small
                // nor Medium becomes Large.
                it.fontSize?.let {
                    boardFreeTextSizeMutableValue.value = when (it) {
                        BoardTextSize.Small.type -> {
                            BoardTextSize.Small
                        }
                        BoardTextSize.Medium.type -> {
                            BoardTextSize.Medium
                        }
                        else -> {
                            BoardTextSize.Large
                        }
                    }
                }
                // Runs last so the reset-button and creatability states reflect the rows and text
                // just loaded.
                visibilityLogicForResetBoard()
            }
        }
    }
    // UI.

    // UI Components.

    // Buttons...
    @Composable
    internal fun CreateButton() {
        val hapticFeedback = LocalHapticFeedback.current
        val isButtonEnabled = isCreatable.observeAsState()
        // Here the local boardType observes boardTypesEdit, and selectedBoardType observes the
        // fragment's boardType.
        val boardType = boardTypesEdit.observeAsState()
        val selectedBoardType = this@CreatePersonalBoardFragment.boardType.observeAsState()
        // The button is left out when the board type is CycleResults and the edit mode is anything
        // other than NORMAL; for free text, or cycle results in NORMAL, it is drawn.
        if (selectedBoardType.value == BoardTypes.CycleResults &&
            (selectedBoardType.value != BoardTypes.CycleResults ||
            boardType.value != BoardTypesEdit.NORMAL)) {
            return
        }

        // Every tap reaches CreateButtonHapticClick with the observed enabled state; when
        // isCreatable is not true the button is only faded to 35% opacity, not disabled.
        OutlinedButton(
            onClick = {
                      CreateButtonHapticClick(hapticFeedback, isButtonEnabled, this@CreatePersonalBoardFragment)()
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 20.dp)
                .alpha(
                    if (isButtonEnabled.value == true) {
                        1.0F
                    } else {
                        0.35f
                    }
                ),
            shape = RoundedCornerShape(40.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(id = R.color.color_orange)
            ),
            content = {
                val text = if (boardScreen == BoardScreen.CREATE) {
                    resources.getString(R.string.board_create_btn)
                } else {
                    resources.getString(R.string.board_edit_confirmbtn)
                }
                Text(
                    text = text,
                    modifier = Modifier
                        .padding(
                            vertical = 8.dp
                        ),
                    style = CustomJetpackView.customTextBold.copy(
                        color = colorResource(id = R.color.colorWhite),
                        fontSize = 20.sp
                    )
                )
            }
        )
    }
    // Color Switcher...
    @ExperimentalAnimationApi
    @Composable
    internal fun BoardColorSwitcher() {

        val hapticFeedback = LocalHapticFeedback.current

        val selectedColor = selectedIndexForColor.observeAsState()

        // Animates on the selected colour id; the transition and the content come from
        // BoardColorSwitcherTransition and boardColorSwitcherContent, which receive the observed
        // id, the haptic handle and this fragment.
        AnimatedContent(
            targetState = selectedColor.value,
            transitionSpec = BoardColorSwitcherTransition,
            content = boardColorSwitcherContent(selectedColor, hapticFeedback, this@CreatePersonalBoardFragment)
        )
    }
    @Composable
    fun CycleResultCounter(index: Int, onCounterChanged: (newValue: Int) -> Unit) {
        val hapticFeedback = LocalHapticFeedback.current
        val state = mutableCycleResult[index].observeAsState()
        // The count is copied into a local var on each composition; clicks change that copy and
        // report it through onCounterChanged, and the shown number follows once the row's LiveData
        // is updated and this recomposes.
        var startingValue = state.value!!.value

        // Pill-shaped white counter with a grey border holding the decrease image, the number and
        // the increase image.
        Row(
            modifier = Modifier
                .background(
                    color = colorResource(id = R.color.colorWhite),
                    shape = RoundedCornerShape(40.dp)
                )
                .border(
                    width = 1.dp,
                    color = colorResource(id = R.color.color_grey_border),
                    shape = RoundedCornerShape(40.dp)
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Decrease is drawn disabled at 0 and ignores taps there, so this counter never takes
            // a value below 0; increase has no upper bound.
            val decreaseIcon: Painter = painterResource(
                id = if (startingValue <= 0) R.drawable.icon_decrease_disabled else R.drawable.icon_decrease
            )


            Image(
                painter = decreaseIcon,
                contentDescription = "Decrease",
                modifier = Modifier
                    .padding(3.dp)
                    .clickable(
                        interactionSource = MutableInteractionSource(),
                        indication = null,
                        onClick = {
                            if (startingValue > 0) {
                                hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)

                                startingValue -= 1

                                if (startingValue >= 0) {
                                    onCounterChanged(startingValue)
                                }
                            }
                        }
                    )
                    .padding(horizontal = 2.dp, vertical = 1.dp),
            )

            Text(
                text = startingValue.toString(),
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .width(20.dp),
                style = CustomJetpackView.customTextRegular.copy(
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center
                )

            )


            val increaseIcon: Painter = painterResource(id = R.drawable.icon_increase)
            Image(
                painter = increaseIcon,
                contentDescription = "Increase",
                modifier = Modifier
                    .padding(3.dp)
                    .clickable(
                        interactionSource = MutableInteractionSource(),
                        indication = null,
                        onClick = {
                            hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                            startingValue += 1
                            onCounterChanged(startingValue)
                        }
                    )
                    .padding(horizontal = 2.dp, vertical = 2.dp)
            )
        }
    }
    /**
     * True only when lastVisibleIndex is present and equals selectedIndex: (3, 3) gives true,
     * while (3, null) and (3, 2) give false.
     */
    private fun autoScrollFunction(selectedIndex: Int, lastVisibleIndex: Int?): Boolean {

        return lastVisibleIndex != null && (lastVisibleIndex == selectedIndex)

    }
    internal fun getBrandNewCycleResult(
        cycleResult: CycleResult,
        isVisible: Boolean? = null,
        newValue: Int? = null,
        newTitle: String? = null
    ): CycleResult {
        // Builds a new CycleResult from the given one, taking each non-null override in place of
        // the old field; null means keep. Passing newValue = 4 keeps id, title and visibility and
        // sets value 4. Because null means keep, a title cannot be cleared this way.
        val result = CycleResult(
            cycleResult.id,
            newTitle ?: cycleResult.title,
            newValue ?: cycleResult.value,
            isVisible ?: cycleResult.isVisible
        )

        return result

    }
    private fun resetBoardValue() {
        // Each reset value is copied into the row at the same position, so mutableCycleResult must
        // have at least as many rows as the reset list; afterwards the rows hold the reset list's
        // own objects.
        val resetCycleResult = CustomPersonalBoardViews.getResetCycleValues(requireContext())

        // size is the last index of the reset list, so the inclusive range visits every reset
        // value once.
        val size = resetCycleResult.size - 1

        for (value in 0..size) {
            mutableCycleResult[value].value = resetCycleResult[value].value

        }

        // Colour goes back to "1", the field's start value, before the reset-button state is
        // recomputed.
        selectedIndexForColor.value = "1"

        visibilityLogicForResetBoard()
    }
    /**
     * Copies the shared fields into personalBoard and posts it; this method itself does not check
     * isCreatable.
     */
    fun postPersonalBoardData() {

        // A new board gets its id before the cycle ids are built, since short row ids are prefixed
        // with it below.
        if (personalBoard.id.isNullOrEmpty()) {
            personalBoard.id = AppUtil.getUniqueId()
        }


        if (boardType.value == BoardTypes.CycleResults) {
            personalBoard.boardType = BoardTypes.CycleResults.type

            // A new RealmList is built on each save and replaces cycles, so the saved list holds
            // exactly the current rows in their current order.
            val _list = RealmList<CycleResultModel>()

            mutableCycleResult.forEach { cycleResult ->
                val it = cycleResult.value
                val _cycle = CycleResultModel()
                // Ids longer than 2 characters are taken as already prefixed and kept; shorter
                // ones get the board id in front. With board id "abc", row "3" is saved as "abc3",
                // and a loaded row "abc3" stays "abc3".
                // getPreparedMutableListFromPersonalBoardTypeItem strips that prefix again.
                if (cycleResult.value!!.id.length > 2) {
                    _cycle.id = cycleResult.value!!.id
                } else {
                    _cycle.id = personalBoard.id + it!!.id
                }
                _cycle.title = it?.title
                Log.i("Title " + it?.title)
                _cycle.isVisible = it?.isVisible
                _cycle.count = it?.value
                _list.add(_cycle)
            }

            // These log lines print each cycle's title and count before and after assignment and
            // do not change the data.
            _list.forEach { board: CycleResultModel? ->
                Log.i("CR: Add Title " + board?.title)
                Log.i("CR: Add Count " + board?.count.toString())
            }

            personalBoard.cycles = _list


            personalBoard.cycles!!.forEach { board: CycleResultModel? ->
                Log.i("CR: Add Id " + personalBoard.id + " Cycle Result " + board?.id)
                Log.i("CR: Add Title " + board?.title)
                Log.i("CR: Add Count " + board?.count.toString())
            }

        }

        // For free text only the text is added; cycles from a loaded board are left as they were.
        // Alignment, size and colour below are saved for either type.
        if (boardType.value == BoardTypes.FreeText) {
            personalBoard.boardType = BoardTypes.FreeText.type
            personalBoard.freeText = boardFreeTextMutableResult.value
        }

        // Stored as the TextAlign's string form; editPersonalBoard reads it back by comparing with
        // the BoardTextAlignment values and falls back to Center for anything else.
        personalBoard.textAlignment =
            boardFreeTextAlignmentMutableResult.value.toString()

        // The size must be non-null here; it is saved as its type, which editPersonalBoard maps
        // back to the enum.
        personalBoard.fontSize = boardFreeTextSizeMutableValue.value!!.type

        personalBoard.color = selectedIndexForColor.value

        // All three timestamps get the current time, passed to DateUtil.convertDateToFormat as the
        // Date's string form with the given pattern; created is stamped on edits as well.
        personalBoard.updated =
            DateUtil.convertDateToFormat(
                DateTime.now().toDate().toString(),
                "yyyy-MM-dd'T'HH:mm:ssZ"
            )
        personalBoard.localUpdated =
            DateUtil.convertDateToFormat(
                DateTime.now().toDate().toString(),
                "yyyy-MM-dd'T'HH:mm:ssZ"
            )
        personalBoard.created =
            DateUtil.convertDateToFormat(
                DateTime.now().toDate().toString(),
                "yyyy-MM-dd'T'HH:mm:ssZ"
            )
        // Marked dirty and not deleted before being posted with the stored API key.
        personalBoard.isDirty = true
        personalBoard.deleted = false

        // Observed with the view lifecycle: a loading response shows the dialog, and any other
        // response sets personalBoardAdded, closes the dialog, notifies the listener and leaves
        // this screen.
        personalBoardViewModel.postPersonalBoard(PreferenceHelper.getAPIKey(requireContext()), personalBoard)
            .observe(viewLifecycleOwner) { response ->
                if (response.isLoading) {
                    AppUtil.showLoadingDialog(requireActivity())
                } else {
                    personalBoardAdded.value = true
                    AppUtil.closeLoadingDialog(requireActivity())
                    listener?.onPersonalBoardDataAdded()
                    // The back stack is popped before the snackbar is shown, so for an edit the
                    // snackbar is attached to the detail screen's container found through the
                    // activity.
                    val hostActivity = requireActivity()
                    // popBackStackImmediate removes this fragment at once, after which
                    // requireActivity would throw, so the activity is taken beforehand.
                    parentFragmentManager.popBackStackImmediate()
                    if (boardScreen == BoardScreen.EDIT) {
                        AppUtil.showCustomSnackBar(
                            hostActivity,
                            hostActivity.getString(R.string.board_detail_edit_toast),
                            1500L,
                            isbottomsheet = false,
                            addCloseButton = false,
                            hostActivity.findViewById(R.id.containerPersonalBoardDetailConstraintLayout),
                            false
                        )
                    }
                }
            }

    }
    // The reset button stays hidden only while every cycle result still matches its reset value
    internal fun visibilityLogicForResetBoard() {
        // Creatability is refreshed first, since loading and resetting both call this after
        // changing rows and text.
        isCreatableLogic()
        // Walks the rows in order, comparing each title case-insensitively with the reset title at
        // the same index and requiring value 0; each matching row sets false, and the first
        // mismatch sets true and stops. An empty row list leaves the old value, and the reset list
        // must be at least as long as the rows.
        for ((index, cycleResult) in mutableCycleResult.withIndex()) {
            val con = (CustomPersonalBoardViews.getResetCycleValues(requireContext())[index])
                .value?.title.orEmpty()
                .equals(cycleResult.value?.title, true)
            Log.i("VisibilityLogic","Condition: $con  ResetValue: ${CustomPersonalBoardViews.getResetCycleValues(requireContext())[index].value?.title}  ActualValue: ${cycleResult.value?.title}")
            if  (
                (CustomPersonalBoardViews.getResetCycleValues(requireContext())[index])
                    .value?.title.orEmpty().equals(
                    cycleResult.value?.title,
                    true
                ) && cycleResult.value?.value == 0
            ) showResetButton.value = false
            else {
                showResetButton.value = true
                break
            }
        }
    }
    internal fun isCreatableLogic() {

        if (boardScreen == BoardScreen.EDIT) isCreatable.value = true

        // Free text must be non-blank after trimming and within the size limit, which counts the
        // untrimmed length: under Medium 70 characters pass, 71 fail, and a text of only spaces
        // fails.
        if (BoardTypes.FreeText == boardType.value) {
            // Maximum text length allowed for the chosen text size
            val maxChar = when (boardFreeTextSizeMutableValue.value) {
                BoardTextSize.Small -> 110
                BoardTextSize.Medium -> 70
                else -> 35
            }
            if (boardFreeTextMutableResult.value!!.length <= maxChar) {
                isCreatable.value = !boardFreeTextMutableResult.value?.trim().isNullOrEmpty()
            } else isCreatable.value = false
        } else if (BoardTypes.CycleResults == boardType.value) {
            // Cycle results are creatable when at least one row is visible; all rows hidden, or no
            // rows at all, gives false.
            var i = true
            mutableCycleResult.forEach { boardDataItem ->
                if (boardDataItem.value?.isVisible == true)
                    i = false
            }
            // Any other board type value, including null, makes the board not creatable.
            isCreatable.value = !i
        } else isCreatable.value = false

    }
    internal fun emptyTextFieldError() {
        // Shows the empty-board message for two seconds as a top message anchored to this
        // fragment's view.
        AppUtil.showCustomSnackBar(
            requireActivity(),
            getString(R.string.board_empty_toast),
            2000L,
            isSuccess = true,
            view = view,
            showTopMessage = true
        )
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is taken only when the host context implements OnFragmentInteraction; it is
        // not cleared anywhere in this class.
        if (context is OnFragmentInteraction) {
            listener = context
        }
    }
}
