/*
 * Shows FAQs stored in Realm as an expandable list under a row of category chips, and scrolls the
 * list to a category when its chip is tapped. loadFAQWork, run from onViewCreated, opens the
 * Realm, gathers the distinct categories from the FAQs sorted by category id, clears their stored
 * expanded flags, binds the adapter and builds the chips through loadFaqCategory. A scroll
 * listener turns list scroll events into a direction and a distance, and these show or hide the
 * common-questions label at the top. The Realm opened in loadFAQWork is kept in realm and closed
 * in onDestroy, so loadFAQWork must run before any chip rebuild or before destroy.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ExpandableListView
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ListView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.adapter.FaqListAdapter
import com.mellatro.ivf.ui.model.Faq
import com.mellatro.ivf.ui.model.FaqCategory
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.view.FaqView
import com.google.android.flexbox.FlexDirection

import io.realm.Realm
import io.realm.RealmQuery
import io.realm.RealmResults

import kotlinx.android.synthetic.main.faq_category_layout.view.*
import kotlinx.android.synthetic.main.fragment_faq.*

import org.json.JSONObject

/**
 * A simple [Fragment] subclass.
 * Use the [FaqFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class FaqFragment : Fragment(), FaqView.AnswerCollapseListener, ExpandableListView.OnGroupExpandListener {


    override fun groupCollapsed() {
    }

    /**
     * Only after this callback registers the fragment as the group-expand listener does expanding
     * a group scroll it to the top through onGroupExpand.
     */
    override fun groupExpanded(groupPosition: Int) {
        expandableListView.setOnGroupExpandListener(this)
    }

    /**
     * Places the just-expanded group's row at the very top of the visible list, with no offset.
     */
    override fun onGroupExpand(groupPosition: Int) {
        expandableListView.setSelectionFromTop(groupPosition, 0)
    }

    /**
     * Read from the arguments in onCreate; newInstance passes an empty bundle, so both stay null
     * when created that way.
     */
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Set in onAttach from the host activity and cleared in onDetach.
     */
    private var listener: OnFragmentInteractionListener? = null

    var adapter: FaqListAdapter? = null
    private var categoryChip: CustomTextview? = null
    /**
     * Translation locale used to pick chip labels; loadFAQWork sets it to sv_SE, zh_CN or en.
     */
    private var locale = "en"
    /**
     * Distinct categories in the order their first FAQ appears in the id-sorted results; the chip
     * index i in loadFaqCategory refers to this list.
     */
    val categories = arrayListOf<FaqCategory>()

    private lateinit var realmResults: RealmResults<FaqCategory>
    /**
     * FAQs sorted by category id; the chip scroll computation relies on this order, which keeps
     * each category's FAQs contiguous.
     */
    private lateinit var realmResultsFaq: RealmResults<Faq>
    private lateinit var realmQuery  : RealmQuery<FaqCategory>
    private lateinit var realmQueryFaq  : RealmQuery<Faq>
    lateinit var realm: Realm

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Tints the status bar purple each time the view is created, before inflating.
        AppUtil.changeStatusBarColor(requireActivity(),false,R.color.color_purple)
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_faq, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        textViewConsult.setLetterSpacing(0.08f)
        // Runs only once the view exists, because it touches the list and chip views.
        loadFAQWork()
    }

    fun loadFAQWork() {
        (activity as MainActivity).mixpanel.track(resources.getString(R.string.faq_home_view))
        realm = Realm.getDefaultInstance()
        // Cleared so that reloading does not duplicate chips.
        categories.clear()
        locale = AppUtil.getAppLocale(requireContext())
        // Only an exact sv maps to sv_SE, while zh matches ignoring case; every other locale falls
        // back to en.
        locale = if (locale.equals("sv")) {
            "sv_SE"
        } else if (locale.equals("zh", true)) {
            "zh_CN"
        } else {
            "en"
        }
        realmQueryFaq = realm.where(Faq::class.java)
        realmResultsFaq = realmQueryFaq.sort("category.id").findAll()
        realmResultsFaq.forEach {
            // Each FAQ must have a category, or the !! throws; each category is added once, in
            // first-seen order.
            if(!categories.contains(it.category!!))
                categories.add(it.category!!)

            // Each persisted expanded flag is cleared in its own write transaction, so no FAQ is
            // stored as expanded when the list is bound.
            if( it.expanded){
                realm.beginTransaction()
                it.expanded = false
                realm.commitTransaction()
            }

        }

        val expandableListAdapter = FaqListAdapter(requireContext(), realmResultsFaq)
        expandableListView!!.setAdapter(expandableListAdapter)

        // Draws all chips with none selected.
        loadFaqCategory(null, false)

        //Scroll adjustments

        var lastThresholdOffset: Int = 0
        // Last scrollY at which the header was updated; later updates fire only when scrollY moves
        // away from it in the scroll direction.
        var oldScrollY = 0

        val thresholdHeight = 10

        // Starts with the full 300dp top margin.
        changeMarginTop(0)
        setOnTouchScrollListener(expandableListView) { isDown, amount, isScrollWorking ->
            val amount: Int = amount ?: if (isDown) 0 else thresholdHeight
            // Kept within 0 to 10: each downward step adds the amount and each upward step
            // subtracts it.
            lastThresholdOffset = if (isDown) {
                Math.min(thresholdHeight, lastThresholdOffset + amount)
            } else {
                Math.max(0, lastThresholdOffset - amount)
            }

            val v = expandableListView.getChildAt(0)
            // Estimates the scroll offset assuming every row has the first visible row's height;
            // for example, first visible position 3, row height 100 and top -40 give 340.
            val scrollY = -v.top + expandableListView.firstVisiblePosition * v.height

            Log.i("ScrollChange", "isScrollWorking: $amount")


            // At the very top the label is shown and the margin is reset.
            if(scrollY == 0) {
                textViewCommonQuestions.visibility = View.VISIBLE
                changeMarginTop(0)
                oldScrollY = scrollY
            }
            else if(scrollY < 10){

                // Below 10, the label reappears only while scrolling up, with scrollY shrinking
                // and a step under 100.
                if(scrollY< oldScrollY ) {
                    if(!isDown){
                        if(amount < 100 ){
                            textViewCommonQuestions.visibility = View.VISIBLE
                            changeMarginTop(scrollY / 20)
                            oldScrollY = scrollY
                        }
                    }
                }

            } else {

                // From 10 up, the label hides only while scrolling down, with scrollY growing and
                // a step under 100; larger jumps are ignored.
                if(scrollY > oldScrollY) {
                    if(isDown ){

                        if(amount < 100 ) {
                            textViewCommonQuestions.visibility = View.GONE
                            changeMarginTop(scrollY / 10)
                            oldScrollY = scrollY
                        }
                    }
                }

            }

        }
    }


    fun changeMarginTop(height : Int){
        val layoutParams = constraintLayoutFAQ.layoutParams as FrameLayout.LayoutParams
        // The margin is 300dp minus height but never below 300dp: any height of 0 or more gives
        // 300dp, while a height of -20 gives 320dp.
        val value = 300f - height
        if(value > 300f)
            layoutParams.topMargin = AppUtil.dp2px(value)
        else
            layoutParams.topMargin = AppUtil.dp2px(300f)
        // Reassigning the params makes the view apply the new margin.
        constraintLayoutFAQ.layoutParams = layoutParams
    }

    // Reports scroll direction and distance between scroll events of the list
    private fun setOnTouchScrollListener(lv: AbsListView, onTouchScrollListener: (Boolean, Int?, Boolean) -> Unit) {
        // State from the previous scroll event; -1 and null mean no previous row is known.
        var lastItemPosition = -1
        var lastItemOffset: Int? = null
        var lastItemHeight: Int? = null
        // Starts at 0, the idle state, so onScroll reports nothing until a scroll-state change
        // other than idle arrives.
        var lastScrollState: Int? = 0


        lv.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(
                view: AbsListView, firstVisibleItem: Int,
                visibleItemCount: Int, totalItemCount: Int
            ) {
                val lastItemView = lv.getChildAt(0)
                // Direction from row changes: true when the first visible row index grew, null
                // when it is unchanged or nothing is known yet.
                val isDown: Boolean? = if (firstVisibleItem != lastItemPosition && lastItemPosition != -1) firstVisibleItem > lastItemPosition else null
                val dividerHeight = (lv as? ListView)?.dividerHeight ?: 0
                // GridView rows advance numColumns items at a time, so a one-row scroll changes
                // firstVisibleItem by cols.
                val cols = if (lv is GridView) lv.numColumns else 1
                if (lastItemView != null) {
                    var distance: Int? = null
                    var isScrollingWorking: Boolean? = isDown


                        if (lastItemPosition != -1) {
                            val rowDelta = firstVisibleItem - lastItemPosition
                            // On the same row, the direction comes from the top offset: a smaller
                            // top than before means the content moved up, which counts as down,
                            // and equal tops mean no movement and no report.
                            if (rowDelta == 0) {
                                if (lastItemOffset != null && lastItemOffset == lastItemView.top) {
                                    isScrollingWorking = null
                                } else {
                                    isScrollingWorking = lastItemOffset!! > lastItemView.top
                                    distance = Math.abs(
                                        lastItemOffset!! - lastItemView.top)
                                }
                            } else if (rowDelta == cols) {
                                // The previous row left the top, so the distance is what remained
                                // of it plus how far the new row sits above the edge; for example,
                                // old top -80, old height 100, new top -10 and divider 2 give 32.
                                distance = lastItemOffset!! + lastItemHeight!! - lastItemView.top + dividerHeight
                            } else if (rowDelta == -cols) {
                                // A new row entered from above; for example, new top -90, height
                                // 100, old top -5 and divider 2 give 17.
                                distance = lastItemView.top + lastItemView.height - lastItemOffset!! + dividerHeight
                            }
                        }
                        // Larger jumps leave distance null; the current row is stored for the next
                        // event in every case.
                        lastItemPosition = firstVisibleItem
                        lastItemHeight = lastItemView.height
                        lastItemOffset = lastItemView.top


                    // Reports only when the direction is known, the distance is null or nonzero,
                    // and the state is not idle.
                    if (isScrollingWorking != null && (distance == null || distance != 0)) {
                        if (lastScrollState == null || lastScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            onTouchScrollListener(isScrollingWorking, distance, true)
                        }
                    }
                }
            }

            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                lastScrollState = scrollState
                // On idle the callback gets a downward, zero-distance call with the flag false,
                // and tracking resets so the next scroll starts without a previous row.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    onTouchScrollListener(true, 0, false)
                    lastItemPosition = -1
                    lastItemHeight = null
                    lastItemOffset = null
                }
            }
        })

    }

    /**
     * Rebuilds every chip from categories; categorySelected is an index into it, and select
     * chooses the selected or unselected style for that one chip.
     */
    private fun loadFaqCategory(categorySelected: Int?, select : Boolean){

        realmQuery = realm.where(FaqCategory::class.java)
        realmResults = realmQuery.findAll()

        // Clears the old chips first, so each call redraws the whole row.
        flexboxLayout.removeAllViews()
        flexboxLayout.flexDirection = FlexDirection.ROW
        if(categories.size > 0)
            for (i in 0 until categories.size) {

                categoryChip = CustomTextview(requireContext())
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val inflater = LayoutInflater.from(requireContext())
                val view = `inflater`.inflate(
                    R.layout.faq_category_layout, flexboxLayout,
                    false
                )

                var category: FaqCategory = categories.get(i)

                params.gravity = Gravity.CENTER_HORIZONTAL.or(Gravity.CENTER_VERTICAL)
                params.setMargins(20, 12, 20, 12)

                try {
                    val translations= category.translations
                    // A translation must match both the current locale and the name field; if none
                    // does, indexing the empty list throws and the plain category name is used.
                    val news = translations?.filter {
                        it.locale == locale && it.field == "name"
                    }

                    view.textViewCategory.text = news!![0].content
                }catch (e:IndexOutOfBoundsException){
                    //fallback
                    view.textViewCategory.text = category.name
                }

                // All other chips keep the layout's own colors.
                if(categorySelected != null && i == categorySelected){
                    Log.i("category $categorySelected")
                    if(select){

                        view.textViewCategory.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_white))
                        view.textViewCategory.setBackground(ContextCompat.getDrawable(requireContext(),R.drawable.curve_drawable_bluish))
                    } else {
                        view.textViewCategory.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_purple))
                        view.textViewCategory.setBackground(ContextCompat.getDrawable(requireContext(),R.drawable.curve_rectangle_white_background))
                    }

                }

                // The category id in the tag is matched against FAQ categories when the chip is
                // tapped.
                view.textViewCategory.tag = category.id!!
                // Fixed copy of the index for the click handler.
                val i1 = i

                view.textViewCategory.setOnClickListener {
                    (context as MainActivity).mixpanel.track(getString(R.string.faq_category_click), JSONObject().put(getString(R.string.faq_category_property), category.name))
                    // A purple label means the chip is not in the selected style, so tapping
                    // redraws it selected and scrolls; any other color, such as the selected
                    // white, redraws it unselected.
                    if(view.textViewCategory.currentTextColor == ContextCompat.getColor(requireContext(), R.color.color_purple) ) {
                        loadFaqCategory(i1, true)
                        val tag = it.tag
                        val s = it.tag.toString()
                        Log.i("tag $s")

                        var scrollPosition = 0
                        var  goneCategories = arrayListOf<Int>()
                        //collect all the distinct categories until the one before the one selected
                        for (faq in realmResultsFaq) {
                            // Stops at the first FAQ of the tapped category; because the FAQs are
                            // sorted by category id, all earlier ones belong to earlier
                            // categories.
                            if (faq.category!!.id!! == tag) {
                                break
                            }

                            Log.i("catid ${faq.category!!.id}")
                            if (!goneCategories.contains(faq.category!!.id!!)) {
                                goneCategories.add(faq.category!!.id!!)
                            }
                            scrollPosition++
                        }

                        val handler = Handler(Looper.getMainLooper())
                        // The target index is the number of earlier FAQs plus the number of
                        // distinct earlier categories; for example, 5 FAQs in 2 categories before
                        // it give 7. setSelection jumps there at once, then the delayed smooth
                        // scroll settles it 10px below the top, and any failure is ignored.
                        expandableListView.setSelection(scrollPosition + goneCategories.size)
                        handler.postDelayed({
                            try {
                                expandableListView.smoothScrollToPositionFromTop(scrollPosition + goneCategories.size, 10)
                                Log.i("scrollPosition $scrollPosition, $s, $goneCategories, ${expandableListView.count}")
                            } catch (e: Exception) {
                            }
                        }, 50)
                        
                    }
                    else{
                        loadFaqCategory(i1,false)
                    }

                }



                flexboxLayout.addView(view)
            }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the interface, or attaching throws.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the instance opened in loadFAQWork; realm must have been set by then.
        realm.close()
    }


    /**
     * Callback contract that onAttach requires of the host activity.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    companion object {

        @JvmStatic
        fun newInstance() =
            FaqFragment().apply {
                arguments = Bundle().apply {

                }
            }
    }
}
