/*
 * Builds the profile statistics screen: counters for days since registration, frozen embryos,
 * treatment cycles and medicines taken, plus a swipeable pager of personal boards. onViewCreated
 * wires everything in order. reloadData fills the counters from preferences, Realm and two view
 * models. setBoardAdapter observes the stored boards, turns each one into a PersonalBoardContents
 * page and rebuilds PersonalBoardPagerAdapter whenever boards change or the add/delete flags fire.
 * User actions go to OnProfileMyStatsInteraction, which the host sets through
 * setProfileMyStatsListener. Subscription status decides both the lock icons and whether a stat
 * container opens details or a locked prompt.
 */
package com.mellatro.ivf.ui.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageButton
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.personalboard.enums.BoardTypes
import com.mellatro.ivf.ui.personalboard.fragment.CreatePersonalBoardFragment
import com.mellatro.ivf.ui.personalboard.fragment.PersonalBoardDetailFragment
import com.mellatro.ivf.ui.personalboard.fragment.PersonalBoardViewPagerContentFragment
import com.mellatro.ivf.ui.personalboard.viewmodel.PersonalBoardViewModel
import com.mellatro.ivf.ui.repository.MedicineRepository
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.UserServices
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.viewmodel.MedicineViewModel
import com.mellatro.ivf.ui.viewmodel.UserJourneyViewModel
import com.google.android.material.tabs.TabLayoutMediator
import io.realm.Realm
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import android.util.DisplayMetrics

/**
 * These are the argument keys for a board page. PersonalBoardPagerAdapter writes the same string
 * values as literals, so a renamed value must also be changed there.
 */
const val BOARD_ID = "BOARD_ID"
const val BOARD_TYPE = "BOARD_TYPE"
const val IMAGE_VISIBLE = "IMAGE_VISIBLE"
const val BOARD_TEXT = "BOARD_TEXT"

/**
 * Converts dp to pixels by multiplying by the screen density and truncating. For example, 50 at
 * density 2.75 gives 137.5, which becomes 137.
 */
fun Int.dpToPx(displayMetrics: DisplayMetrics): Int =
  (this * displayMetrics.density).toInt()

class ProfileMyStatsFragment : Fragment() {

    var userJourneyViewModel: UserJourneyViewModel? = null
    var listener: OnProfileMyStatsInteraction? = null
    private val personalViewModel: PersonalBoardViewModel by activityViewModels()

    // Created on first use and handed to every page the adapter builds. It only relays events to
    // listener, so both the try-it action and the create-first-board action open a CycleResults
    // board.
    val personalBoardListener: PersonalBoardViewPagerContentFragment.PersonalBoardViewPagerContentFragmentInteraction by lazy {
        object : PersonalBoardViewPagerContentFragment.PersonalBoardViewPagerContentFragmentInteraction {
            override fun goToPersonalBoardDetailPage(boardId: String) {
                listener?.goToPersonBoardDetailPage(boardId)
            }

            override fun onTryItButton() {
                listener?.onCreatePersonalBoard(BoardTypes.CycleResults)
            }

            override fun onCreateFirstBoardClick() {
                listener?.onCreatePersonalBoard(BoardTypes.CycleResults)
            }
        }
    }


    // The listener is not taken from onAttach. The host must call this, or listener stays null and
    // every forwarded event is dropped.
    fun setProfileMyStatsListener(listener: OnProfileMyStatsInteraction) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory needs a Context, and the model is scoped to this fragment, so each fragment
        // instance gets its own UserJourneyViewModel.
        val mViewModelFactory = UserJourneyViewModel.ViewModelFactory(requireContext())
        userJourneyViewModel = ViewModelProvider(this, mViewModelFactory).get(UserJourneyViewModel::class.java)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        (activity as MainActivity).mixpanel.track(resources.getString(R.string.profile_mystats_view))
        return inflater.inflate(R.layout.layout_my_stats, container, false)
    }


    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called on every view creation, so the host always receives the scroll view of the
        // current layout.
        listener?.onScrollViewSetup(requireView().findViewById(R.id.scrollViewProfileMyStats))

        (activity as MainActivity).mixpanel.track(resources.getString(R.string.my_stats_treatment_cycles_view))
        (activity as MainActivity).mixpanel.track(resources.getString(R.string.my_stats_meds_taken_view))

        // Lock icons use the same UserServices.showNoSubLayout check that the container click
        // handlers below repeat on each tap.
        setLockIconVisibilityAccToSubType()
        AppUtil.changeStatusBarColor(requireActivity(), false, R.color.color_orange)
        requireView().findViewById<ConstraintLayout>(R.id.containerTreatmentCycles).setOnClickListener {
            AppUtil.pushInAnimation(it, requireContext())
            // The subscription check runs at click time, so a subscription change while the screen
            // is open takes effect on the next tap. true selects treatment cycles here; the meds
            // container passes false.
            if (UserServices.showNoSubLayout(requireContext())) {
                listener?.onLockedContainerClick()
            } else listener?.onCyclePressed(true)
        }

        requireView().findViewById<ConstraintLayout>(R.id.containerMedsTaken).setOnClickListener {
            AppUtil.pushInAnimation(it, requireContext())
            if (UserServices.showNoSubLayout(requireContext())) listener?.onLockedContainerClick()
            else listener?.onCyclePressed(false)
        }
        // Counters load first, then the board pager gets its adapter and its peek layout.
        reloadData()

        setBoardAdapter()
        showViewPagerPreview()

        // These shared flags are observed with the view lifecycle, so a board created or deleted
        // elsewhere rebuilds the pager while this view is alive. A false value is ignored.
        CreatePersonalBoardFragment.personalBoardAdded.observe(viewLifecycleOwner) { data ->
            if (data) {
                Log.i("PersonalBoard Data Added")
                setBoardAdapter()
            }
        }
        PersonalBoardDetailFragment.personalBoardDeleted.observe(viewLifecycleOwner) { data ->
            if (data) {
                Log.i("PersonalBoard Data Deleted")
                setBoardAdapter()
            }
        }

        // The add button is hidden when the database holds no boards and shown once at least one
        // page comes from a real board.
        requireView().findViewById<ImageButton>(R.id.imageViewAddBoard).setOnClickListener {
            AppUtil.performHapticFeedback(it, requireContext())
            listener?.onCreatePersonalBoard(BoardTypes.CycleResults)
        }

    }

    override fun onResume() {
        super.onResume()
        Log.i("On Resume is called")
    }


    // Observes the stored boards and rebuilds the pager on every emission. Cycle-result boards
    // become one line per item in the form "count TITLE": items (3, "eggs") and (1, "embryo") give
    // "3 EGGS\n1 EMBRYO\n", and a board with no items is skipped. Free-text boards use their
    // uppercased text when it is not null, and other types are skipped. With no usable board,
    // placeholder pages from getEmptyPersonalBoard appear with the paging footer. Otherwise a
    // final page, with its image flag set and no id, invites the user to create another board.
    private fun setBoardAdapter() {
        var personalBoardContents = ArrayList<PersonalBoardContents>()
        personalViewModel.getPersonalBoardsFromDatabase().observe(viewLifecycleOwner, {
            // Reset on each emission so that pages from an earlier list never carry over.
            personalBoardContents = ArrayList()
            if (it.isNullOrEmpty()) {
                // The loading dialog is closed in both branches once data arrives.
                AppUtil.closeLoadingDialog(requireActivity())
                personalBoardContents = personalViewModel.getEmptyPersonalBoard(requireContext())
                requireView().findViewById<ImageButton>(R.id.imageViewAddBoard).visibility = View.GONE
                handlePageWiseBoardContent()
            } else {
                AppUtil.closeLoadingDialog(requireActivity())
                for (everyPersonalBoard in it) {
                    if (everyPersonalBoard.boardType.equals(BoardTypes.CycleResults.type)) {
                        // A cycle-result board must have a non-null id here, or the !! throws.
                        val tempDataList = personalViewModel.getCycleItemsOfThePersonalBoard(everyPersonalBoard.id!!)
                        if (!tempDataList.isNullOrEmpty()) {
                            var data = ""
                            for (everyData in tempDataList) {
                                val number = everyData.count
                                val name = everyData.title?.uppercase()
                                data = "$data$number $name\n"
                            }
                            personalBoardContents.add(PersonalBoardContents(data, false, everyPersonalBoard.id, BoardTypes.CycleResults))
                        }
                    } else if (everyPersonalBoard.boardType.equals(BoardTypes.FreeText.type) && everyPersonalBoard.freeText != null) {
                        val data = everyPersonalBoard.freeText!!.uppercase()
                        personalBoardContents.add(PersonalBoardContents(data, false, everyPersonalBoard.id, BoardTypes.FreeText))
                    }
                }
                if (personalBoardContents.isEmpty()) {
                    personalBoardContents = personalViewModel.getEmptyPersonalBoard(requireContext())
                    handlePageWiseBoardContent()
                } else {
                    // With real boards the paging hints are not needed. The footer is made
                    // INVISIBLE, so it still keeps its space.
                    requireView().findViewById<CustomTextview>(R.id.textViewTabFooter).visibility = View.INVISIBLE
                    requireView().findViewById<ImageButton>(R.id.imageViewAddBoard).visibility = View.VISIBLE
                    val data = getString(R.string.board_created_createNewBoard)
                    requireView().findViewById<CustomTextview>(R.id.textViewCreateFirstBoard).text = getString(R.string.board_created_subtitle)
                    personalBoardContents.add(PersonalBoardContents(data, true, null, BoardTypes.BoardCreatedText))
                }
            }
            // A new adapter replaces the old one, so ViewPager2 builds fresh page fragments. The
            // mediator links the tab layout to the pager and sets no tab text.
            requireView().findViewById<ViewPager2>(R.id.viewPagerPersonalBoard).adapter = PersonalBoardPagerAdapter(this, personalBoardContents)
            TabLayoutMediator(requireView().findViewById(R.id.tabLayoutPersonalBoard), requireView().findViewById(R.id.viewPagerPersonalBoard)) { _, _ ->
            }.attach()
        })

    }

    // Shows the footer and registers a page callback for the placeholder pages. Positions 0 and 3
    // show the swipe hint with no icon, 1 and 2 show the edit hint with the edit icon, and any
    // later position keeps the previous text. Each selection also fades the footer in.
    private fun handlePageWiseBoardContent() {
        requireView().findViewById<CustomTextview>(R.id.textViewTabFooter).visibility = View.VISIBLE
        requireView().findViewById<ViewPager2>(R.id.viewPagerPersonalBoard).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                fadeAnimation(requireView().findViewById(R.id.textViewTabFooter))
                when (position) {
                    0 -> {
                        requireView().findViewById<CustomTextview>(R.id.textViewTabFooter).text = getString(R.string.board_swipe)
                        requireView().findViewById<CustomTextview>(R.id.textViewTabFooter).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }
                    1 -> {
                        requireView().findViewById<CustomTextview>(R.id.textViewTabFooter).text = getString(R.string.board_editThisBoard)
                        requireView().findViewById<CustomTextview>(R.id.textViewTabFooter).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_filled_orange, 0, 0, 0)

                    }
                    2 -> {
                        requireView().findViewById<CustomTextview>(R.id.textViewTabFooter).text = getString(R.string.board_editThisBoard)
                        requireView().findViewById<CustomTextview>(R.id.textViewTabFooter).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_filled_orange, 0, 0, 0)
                    }
                    3 -> {
                        requireView().findViewById<CustomTextview>(R.id.textViewTabFooter).text = getString(R.string.board_swipe)
                        requireView().findViewById<CustomTextview>(R.id.textViewTabFooter).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }
                }

                // Only the "edit this board" pages react to a tap on the footer
                requireView().findViewById<CustomTextview>(R.id.textViewTabFooter).setOnClickListener(if (position == 1 || position == 2) View.OnClickListener {
                    AppUtil.performHapticFeedback(it, requireContext())
                    // Page 2 opens free-text board creation and page 1 opens cycle-result board
                    // creation.
                    listener?.onCreatePersonalBoard(if (position == 2) BoardTypes.FreeText else BoardTypes.CycleResults)
                } else null)
                super.onPageSelected(position)
            }
        })

    }

    // Lets neighbouring pages peek in. The 50 dp padding on each side, with clipping turned off,
    // leaves the side pages visible. Two offscreen pages stay built on each side, and a 15 dp
    // margin separates the pages.
    private fun showViewPagerPreview() {
        requireView().findViewById<ViewPager2>(R.id.viewPagerPersonalBoard).clipToPadding = false
        requireView().findViewById<ViewPager2>(R.id.viewPagerPersonalBoard).clipChildren = false
        requireView().findViewById<ViewPager2>(R.id.viewPagerPersonalBoard).offscreenPageLimit = 2
        val dpValue = 50.dpToPx(resources.displayMetrics)
        requireView().findViewById<ViewPager2>(R.id.viewPagerPersonalBoard).setPadding(dpValue, 0, dpValue, 0)
        val pageTransformer = MarginPageTransformer(15.dpToPx(resources.displayMetrics))
        requireView().findViewById<ViewPager2>(R.id.viewPagerPersonalBoard).setPageTransformer(pageTransformer)
    }

    // Only a visible view is faded in, from transparent to opaque over 1000 ms. A hidden footer is
    // left untouched.
    fun fadeAnimation(view: CustomTextview) {

        if (view.visibility == View.VISIBLE) {
            val animation: Animation = AlphaAnimation(0.0f, 1.0f)
            animation.duration = 1000
            view.startAnimation(animation)
        }
    }


    // Fills the frozen-embryo count, then days registered, treatment cycles and medicines taken.
    // The preference value is used unless it is 0; in that case the first User in Realm supplies
    // it. For example, preference 0 with frozenEmbryos 4 shows 4 through
    // addZeroToSingleDigitNumber. A null preference skips Realm, shows "0" and sends "0" as the
    // analytics property. An IllegalStateException, such as one from requireView after the view is
    // gone, is caught and skips the remaining steps.
    @SuppressLint("SetTextI18n")
    fun reloadData() {
        try {
            val defaultPref = PreferenceHelper.defaultPrefs(requireContext())
            val realm = Realm.getDefaultInstance()
            var freeFrozenEggsCount = PreferenceHelper.get<Int>(defaultPref, PreferenceHelper.KEY_NO_OF_FROZEN_EMBRYOS)
            if (freeFrozenEggsCount == 0) {
                val user = realm.where(User::class.java).findFirst()
                if (user != null) {
                    freeFrozenEggsCount = user.frozenEmbryos
                }
            }
            if (freeFrozenEggsCount == null) {
                requireView().findViewById<CustomTextview>(R.id.textViewFrozenEggsCount).text = "0"
                (activity as MainActivity).mixpanel.people.set(resources.getString(R.string.number_of_frozen_eggs), "0")
            } else {
                requireView().findViewById<CustomTextview>(R.id.textViewFrozenEggsCount).text = AppUtil.addZeroToSingleDigitNumber(freeFrozenEggsCount.toString())
            }
            Log.i("eggs $freeFrozenEggsCount")
            setNumberOfDaysUserHasRegistered()
            getTreatmentCycleStats()
            getMedTakenNumber()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }


    @SuppressLint("SetTextI18n")
    private fun setLockIconVisibilityAccToSubType() {
        val noSubscription = UserServices.showNoSubLayout(requireContext())
        if (noSubscription) {
            requireView().findViewById<ImageView>(R.id.imageViewLockedMedCycle).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imageViewLockedTreatmentCycle).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imageViewChevronMedsTaken).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imageViewChevronTreatmentCycle).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.imageViewLockedMedCycle).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imageViewLockedTreatmentCycle).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imageViewChevronMedsTaken).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imageViewChevronTreatmentCycle).visibility = View.VISIBLE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setNumberOfDaysUserHasRegistered() {

        val userCreatedDateInStringFormat = PreferenceHelper.getUser(requireContext()).created
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        val parseCreatedDate = dateFormat.parse(userCreatedDateInStringFormat)
        val noOfDaysPassed = AppUtil.getPassedDays(parseCreatedDate)
        val totalDays = "${noOfDaysPassed + 1}"
        requireView().findViewById<CustomTextview>(R.id.textViewTotalDaysValue).text = AppUtil.addZeroToSingleDigitNumber(totalDays)

        (activity as MainActivity).mixpanel.people.set(resources.getString(R.string.total_number_of_days), totalDays)
    }

    // Each emission of getTreatmentCycleStat sets the count, both shown and sent to analytics, to
    // the size of its treatments list. If the view model or its LiveData is null, nothing is
    // observed.
    private fun getTreatmentCycleStats() {
        try {
            userJourneyViewModel?.getTreatmentCycleStat()?.observe(viewLifecycleOwner, {
                val sortedTreatments = it.treatments
                requireView().findViewById<CustomTextview>(R.id.textViewTreatmentCyclesCount).text = AppUtil.addZeroToSingleDigitNumber(sortedTreatments.size.toString())
                (activity as MainActivity).mixpanel.people.set(resources.getString(R.string.number_of_treatment_cycles), sortedTreatments.size.toString())
            })

        } catch (e: ParseException) {
            e.printStackTrace()
            Log.i("Crash ")
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun getMedTakenNumber() {
        val realm = Realm.getDefaultInstance()
        val medicineViewModel: MedicineViewModel = ViewModelProvider(this, MedicineViewModel.MedicineViewModelFactory(MedicineRepository.getInstance(realm, requireContext()))).get(MedicineViewModel::class.java)
        medicineViewModel.getMedicationStatsForProfile().observe(viewLifecycleOwner, {
            requireView().findViewById<CustomTextview>(R.id.textViewMedsTakenCount).text = AppUtil.addZeroToSingleDigitNumber(it.totalMedicationsTaken.toString())
        })
    }

    // Implemented by the host and set through setProfileMyStatsListener. Every call in this class
    // uses a null-safe call, so a missing listener silently drops the event.
    interface OnProfileMyStatsInteraction {
        fun onCyclePressed(isTreatmentCycle: Boolean)
        fun onLockedContainerClick()
        fun onScrollViewSetup(nestedScrollView: NestedScrollView)
        fun goToPersonBoardDetailPage(boardId: String?)
        fun onCreatePersonalBoard(boardTypes: BoardTypes)
    }

    // One pager page. drawableImageVisibility is true for the trailing create-board page, and that
    // page has a null boardId.
    data class PersonalBoardContents(var text: String, var drawableImageVisibility: Boolean, var boardId: String?, var boardType: BoardTypes)

    // Builds one PersonalBoardViewPagerContentFragment per entry and passes that entry's fields as
    // arguments. Pages get personalBoardListener only when the owning fragment is a
    // ProfileMyStatsFragment.
    class PersonalBoardPagerAdapter(val fragment: Fragment, private val boardContents: ArrayList<PersonalBoardContents>) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int {
            return boardContents.size
        }

        override fun createFragment(position: Int): Fragment {
            val boardDetailFragment =
                if (fragment is ProfileMyStatsFragment)
                    PersonalBoardViewPagerContentFragment.newInstance(fragment.personalBoardListener)
                else
                    PersonalBoardViewPagerContentFragment()
            val bundle = Bundle().apply {
                putString("BOARD_TEXT", boardContents[position].text)
                putString("BOARD_ID", boardContents[position].boardId)
                putBoolean("IMAGE_VISIBLE", boardContents[position].drawableImageVisibility)
                putSerializable("BOARD_TYPE", boardContents[position].boardType)
            }
            // currentFragment is the most recently created page, not necessarily the one on
            // screen, because ViewPager2 also builds offscreen pages. getItem ignores its position
            // and returns this page.
            currentFragment = boardDetailFragment
            boardDetailFragment.arguments = bundle

            return boardDetailFragment
        }

        private var currentFragment: PersonalBoardViewPagerContentFragment? = null
        fun getItem(position: Int) = currentFragment
    }
}
