/*
 * Shows one page of a personal-board pager and picks one of three Compose layouts inside the
 * inflated view. The choice depends on a board id, type, text and image flag read from the
 * fragment arguments. When an id is present, the page observes that board from the activity-scoped
 * view model, copies it into a local LiveData and sets the matching color drawable. BoardDesign
 * reads that local LiveData as Compose state, so the page redraws once the board arrives. Taps go
 * back to the host through the listener, which newInstance sets directly instead of through the
 * arguments bundle.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView
import com.mellatro.ivf.ui.personalboard.customcompose.CustomPersonalBoardViews
import com.mellatro.ivf.ui.personalboard.enums.BoardTypes
import com.mellatro.ivf.ui.personalboard.model.PersonalBoard
import com.mellatro.ivf.ui.personalboard.viewmodel.PersonalBoardViewModel
import com.mellatro.ivf.ui.utils.AppUtil

/**
 * A simple [Fragment] subclass.
 * Use the [PersonalBoardViewPagerContentFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class PersonalBoardViewPagerContentFragment : Fragment() {
    /**
     * Stays null unless the BOARD_ID argument holds a string; null or empty sends the page to
     * DummyBoard or CreateBoardDesign instead of BoardDesign.
     */
    private var boardId: String? = null
    private var boardType: BoardTypes? = null
    private var boardText: String? = null
    /**
     * When true, CreateBoardDesign is shown whatever the id or type.
     */
    private var imageVisible = false
    /**
     * Every call through it is null-safe, so taps do nothing while it is unset.
     */
    var listener: PersonalBoardViewPagerContentFragmentInteraction? = null

    /**
     * Scoped to the activity, so all pager pages share one view model instance.
     */
    private val personalBoardViewModel: PersonalBoardViewModel by activityViewModels()
    /**
     * Written only by the observer in onViewCreated and read by BoardDesign through
     * observeAsState.
     */
    private val personalBoard: MutableLiveData<PersonalBoard> = MutableLiveData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments every field keeps its default: null id, type and text, and
        // imageVisible false.
        arguments?.let {
            boardText = it.getString("BOARD_TEXT")
            imageVisible = it.getBoolean("IMAGE_VISIBLE")
            if (it.getString("BOARD_ID") != null) {
                boardId = it.getString("BOARD_ID")
            }
            // The cast gives null when BOARD_TYPE is absent, and a null type counts as not
            // EmptyBoardText below.
            boardType = it.getSerializable("BOARD_TYPE") as BoardTypes?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_personal_board_viewpager_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (boardId != null) {
            // The `?: ""` only satisfies the type, since boardId is checked non-null above. If the
            // call returns null, no observer is attached and the ImageView keeps its layout image.
            val pbData = personalBoardViewModel.getPersonalBoardById(boardId ?: "")
            pbData?.observe(
                viewLifecycleOwner,
                Observer { pb ->
                    personalBoard.value = pb
                    // Each color whose id equals the board's color sets the drawable, so with
                    // duplicate ids the last match wins. For example, a board whose color equals
                    // the third entry's id shows that entry's boardDrawable.
                    for(color in CustomPersonalBoardViews.getColorList()) {
                        // pb!! throws if the LiveData ever emits null.
                        if(pb!!.getColor().equals(color.id)) {
                            view.findViewById<ImageView>(R.id.imageViewBoardColor).setImageResource(color.boardDrawable)
                        }
                    }
                }
            )
        }

        view.findViewById<ComposeView>(R.id.composeViewEmptyPersonalBoardContent).apply {
            // The strategy is created but not applied to this view
            ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)

            setContent {

                // With imageVisible true, CreateBoardDesign is shown. Otherwise a non-empty id
                // gives BoardDesign, and an empty id gives DummyBoard unless the type is
                // EmptyBoardText, which gives CreateBoardDesign. Example: null id, FreeText type
                // and imageVisible false give DummyBoard.
                if(!imageVisible && (!boardId.isNullOrEmpty() || boardType != BoardTypes.EmptyBoardText)) {
                    if (boardId.isNullOrEmpty()) {
                        DummyBoard()
                    } else {
                        BoardDesign()
                    }
                } else {
                    CreateBoardDesign()
                }
            }
        }

    }

    /**
     * Placeholder that shows boardText in upper case, or empty text when it is null. FreeText
     * centers it across the width; any other type, null included, left-aligns it with extra start
     * padding on both columns.
     */
    @Composable
    fun DummyBoard() {
        val tryButton = boardText
        if (boardType == BoardTypes.FreeText) {
            Column (
                modifier = Modifier
                    .padding(horizontal = 28.dp, vertical = 42.dp)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {

                Text (
                    text = tryButton?.uppercase() ?: "",
                    modifier = Modifier
                        .fillMaxWidth(),
                    color = colorResource(id = R.color.colorWhite),
                    textAlign = TextAlign.Center,
                    style = CustomJetpackView.customTextLeHavreBold.copy(
                        fontSize = 24.sp
                    )
                )
            }
        } else {
            Column (
                modifier = Modifier
                    .padding(horizontal = 28.dp, vertical = 42.dp)
                    .padding(start = 10.dp)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {

                Column (
                    modifier = Modifier
                        .padding(start = 10.dp, top = 2.dp)
                ) {
                    Text(
                        text = tryButton?.uppercase() ?: "",
                        color = colorResource(id = R.color.colorWhite),
                        style = CustomJetpackView.customTextLeHavreBold.copy(
                            fontSize = 24.sp
                        )
                    )
                }
            }
        }

    }

    /**
     * The whole row is clickable with no ripple. A tap gives long-press haptic feedback, then
     * calls onCreateFirstBoardClick.
     */
    @Composable
    fun CreateBoardDesign() {
        // This is the composition's haptic feedback handler, not an Android View.
        val view = LocalHapticFeedback.current

        Row (
            modifier = Modifier
                .padding(horizontal = 15.dp)
                .fillMaxSize()
                .clickable(interactionSource = MutableInteractionSource(),
                    indication = null,
                    onClick = { view.performHapticFeedback(
                        HapticFeedbackType.LongPress
                    )

                        listener?.onCreateFirstBoardClick()
                    }),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(id = R.drawable.ic_plus_filled_stats),
                contentDescription = "Create Board Icon",
                modifier = Modifier.padding(end = 12.dp)
            )
            // EmptyBoardText selects the first-board label; every other type, null included,
            // selects the create-new label.
            Text(
                text = getString(if (boardType == BoardTypes.EmptyBoardText) R.string.board_createFirstBoard else R.string.board_created_createNewBoard),
                color = colorResource(id = R.color.colorWhite),
                style = CustomJetpackView.customTextBold.copy(
                    fontSize = 18.sp,
                    letterSpacing = 0.18.sp
                )
            )
        }
    }

    /**
     * The click listener is set on the hosting ComposeView on every recomposition. view!! needs
     * the fragment view to exist. boardId!! relies on onViewCreated calling this only with a
     * non-empty id.
     */
    @Composable
    fun BoardDesign () {
        view!!.findViewById<ComposeView>(R.id.composeViewEmptyPersonalBoardContent).setOnClickListener {
            // The push-in animation runs before the listener is told to open the detail page.
            AppUtil.pushInAnimation(it, it.context)
            listener?.goToPersonalBoardDetailPage(boardId!!)
        }

        // Subscribes this composable to personalBoard, so it recomposes whenever the observer
        // stores a new board. The value stays null until the first emission, and nothing is drawn
        // until then.
        val pb = personalBoard.observeAsState()


        if (pb.value != null) {
            // The check compares the board's type string with the CycleResults type; every other
            // type is drawn as free text.
            if(pb.value!!.getBoardType()
                    .equals(BoardTypes.CycleResults.type)) {
                if(pb.value!!.getCycles() != null) {
                    // Draws one BoardCycleResultInfo per cycle entry, each given the view model's
                    // cycle items for this board id. A null or empty cycles list draws nothing.
                    for (stage in pb.value!!.getCycles()!!) {
                        if (personalBoard.value?.id != null) {
                            CustomPersonalBoardViews.BoardCycleResultInfo(
                                personalBoardViewModel.getCycleItemsOfThePersonalBoard(
                                    personalBoard.value!!.id!!
                                )
                            )
                        }
                    }
                }
            } else {
                // Reads personalBoard.value rather than the pb state; after an emission both hold
                // the same board.
                CustomPersonalBoardViews.BoardFreeTextInfo(personalBoard.value!!)
            }
        }
    }



    /**
     * Callbacks the hosting screen implements to receive taps from this page.
     */
    interface PersonalBoardViewPagerContentFragmentInteraction {
        fun goToPersonalBoardDetailPage(boardId: String)
        fun onTryItButton()
        fun onCreateFirstBoardClick()
    }

    companion object {


        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment PersonalBoardViewPagerContentFragment.
         */
        @JvmStatic
        fun newInstance(listener: PersonalBoardViewPagerContentFragmentInteraction): PersonalBoardViewPagerContentFragment {
            // The bundle is attached empty, so a caller must put the BOARD_* and IMAGE_VISIBLE
            // keys into fragment.arguments before onCreate. Otherwise all defaults apply and the
            // page shows DummyBoard with empty text.
            val fragment = PersonalBoardViewPagerContentFragment()
            val args = Bundle()
            fragment.arguments = args
            fragment.listener = listener
            return fragment
        }
    }
}
