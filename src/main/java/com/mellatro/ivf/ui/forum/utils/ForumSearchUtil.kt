/*
 * Drives the forum search bar: a filter button opens a bottom dialog of forum types, the search
 * field toggles search mode, and each text change schedules a search. State is shared across
 * calls: searchForumType is set by searchOptionClicked and searchFunction and read only when a
 * scheduled search runs, oldRunnable holds the pending search so the next keystroke can cancel it,
 * and totalSize is handed to the view model's search and observed to toggle the empty-results
 * text. initialize must run after the fragment's view exists, since it observes with
 * viewLifecycleOwner. Other views are looked up by id through the activity on every call.
 */
package com.mellatro.ivf.ui.forum.utils

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.forum.ForumListeners
import com.mellatro.ivf.ui.forum.adapters.ForumListAdapterExperimental
import com.mellatro.ivf.ui.forum.data.ForumBottomDialogData
import com.mellatro.ivf.ui.forum.enums.ForumType
import com.mellatro.ivf.ui.forum.fragments.dialogs.ForumBottomDialogCompose
import com.mellatro.ivf.ui.forum.viemodels.ForumViewModel
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.AppUtil.afterTextChanged
import com.mellatro.ivf.ui.utils.BottomNavAnimationUtils
import com.mellatro.ivf.ui.view.CustomDialogView
import com.mellatro.ivf.ui.view.CustomEdittext
import com.mellatro.ivf.ui.view.CustomImageButton
import com.mellatro.ivf.ui.view.CustomTextview
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ForumSearchUtil(
    val fragment: Fragment,
    private val fragmentActivity: FragmentActivity,
    val forumViewModel: ForumViewModel,
    val listener: ForumListeners?,
    val forumListAdapter: ForumListAdapterExperimental
) {

    /**
     * Bound to the main looper so search runnables run on the UI thread, where LiveData.observe
     * must be called.
     */
    private var searchHandler: Handler? = Handler(Looper.getMainLooper())
    /**
     * The search posted last; removing it before posting the next one gives the debounce.
     */
    private var oldRunnable: Runnable? = null
    /**
     * Passed into searchKeyword on every search; the observer in initialize shows the
     * empty-results text only when it holds 0.
     */
    private val totalSize: MutableLiveData<Int> = MutableLiveData()
    /**
     * Forum type for the next search; a null value falls back to Latest when the search runs.
     */
    private var searchForumType: ForumType? = null

    /**
     * Must be called once the fragment's view exists, because viewLifecycleOwner throws otherwise.
     */
    fun initialize(
        imageButtonSearchForumFilter: CustomImageButton,
        imageButtonSearchingInCancel: CustomImageButton,
        searchEditTextForum: CustomEdittext,
        textViewForumSearchCancel: CustomTextview,
        textViewEmptySearchResults: CustomTextview,
        motionLayoutSearchBar: MotionLayout
    ) {

        // The option list is rebuilt on every click, so a change to isTrendingPageEnabled shows up
        // the next time the dialog opens.
        imageButtonSearchForumFilter.setOnClickListener {
            AppUtil.pushInAnimation(it, it.context)

            // The picked code is routed into searchOptionClicked, which stores it and reruns the
            // search.
            val nav = ForumBottomDialogCompose.newInstance(
                fragmentActivity.getString(R.string.community_search_filterSearchSort), tickDisabled = false,
                object : ForumBottomDialogCompose.ForumBottomDialogInteraction{
                    override fun onItemClicked(code: Int) {
                        searchOptionClicked(code)
                    }
                })

            val dialogData = forumViewModel.forumDialogListData
            // Entries follow the declaration order of ForumType.values(). Only Trending, Latest,
            // Recommended and Saved get an entry, and any other enum value is skipped.
            val list = arrayListOf<ForumBottomDialogData>()
            var type: ForumType
            for(forumType in ForumType.values()) {
                // Trending is listed only when the trending page is enabled. With it enabled the
                // dialog has four entries; with it disabled it has the other three.
                if (forumViewModel.isTrendingPageEnabled()) {
                    if (forumType.code == ForumType.Trending.code) {
                        type = ForumType.Trending
                        list.add(
                            ForumBottomDialogData(
                                code = type.code,
                                title = fragmentActivity.getString(R.string.community_nav_trending)
                            )
                        )
                    } else if (forumType.code == ForumType.Latest.code) {
                        type  = ForumType.Latest
                        list.add(
                            ForumBottomDialogData(
                                code = type.code,
                                title = fragmentActivity.getString(R.string.community_nav_latest)
                            )
                        )
                    } else if (forumType.code == ForumType.Recommended.code) {
                        type  = ForumType.Recommended
                        list.add(
                            ForumBottomDialogData(
                                code = type.code,
                                title = fragmentActivity.getString(R.string.community_nav_recommended)
                            )
                        )
                    } else if (forumType.code == ForumType.Saved.code) {
                        type  = ForumType.Saved
                        list.add(
                            ForumBottomDialogData(
                                code = type.code,
                                title = fragmentActivity.getString(R.string.community_nav_saved)
                            )
                        )
                    }
                } else {
                    if (forumType == ForumType.Trending) {
                        continue
                    } else if (forumType.code == ForumType.Latest.code) {
                        type  = ForumType.Latest
                        list.add(
                            ForumBottomDialogData(
                                code = type.code,
                                title = fragmentActivity.getString(R.string.community_nav_latest)
                            )
                        )
                    } else if (forumType.code == ForumType.Recommended.code) {
                        type  = ForumType.Recommended
                        list.add(
                            ForumBottomDialogData(
                                code = type.code,
                                title = fragmentActivity.getString(R.string.community_nav_recommended)
                            )
                        )
                    } else if (forumType.code == ForumType.Saved.code) {
                        type  = ForumType.Saved
                        list.add(
                            ForumBottomDialogData(
                                code = type.code,
                                title = fragmentActivity.getString(R.string.community_nav_saved)
                            )
                        )
                    }
                }
            }
            // The list is assigned to forumViewModel.forumDialogListData after the dialog is
            // created but before it is shown.
            dialogData.value = list

            nav.show(fragmentActivity.supportFragmentManager, "ForumBottomDialog")
        }
        imageButtonSearchingInCancel.setOnClickListener {
            AppUtil.pushInAnimation(it, it.context)
            // A null code clears the filter: the stored code and searchForumType become null, the
            // searching-in label is hidden, and the current text is searched again.
            searchOptionClicked(code = null)
        }

        searchEditTextForum.setOnFocusChangeListener { _, b ->
            if (b) {
                // `also` sends the analytics event first, and then search mode is switched on;
                // this happens only when the field gains focus.
                forumViewModel.searchViewShown.value = true.also {
                    listener?.mixpanel(R.string.community_searchbar_click)
                }
            }
        }

        textViewForumSearchCancel.setOnClickListener {
            AppUtil.pushInAnimation(it, it.context)
            forumViewModel.searchViewShown.value = false
        }

        // Every edit goes through searchFunction, so typing "abc" posts and cancels searches until
        // the last one survives its delay.
        searchEditTextForum.afterTextChanged {
            searchFunction(it)
        }

        totalSize.observe(fragment.viewLifecycleOwner) { total ->
            textViewEmptySearchResults.visibility = if (total != 0) View.GONE else View.VISIBLE
        }

        // searchViewShown is the single switch between search mode and the normal forum layout.
        forumViewModel.searchViewShown.observe(fragment.viewLifecycleOwner) { searchShown ->
            if(searchShown) {
                motionLayoutSearchBar.transitionToEnd()
                // Requires the hosting activity to be a MainActivity, because the cast throws
                // otherwise.
                BottomNavAnimationUtils(fragmentActivity as MainActivity).manuallyHideBottomNav()
                searchEditTextForum.isFocusable = true
                changeView(View.VISIBLE)
            } else {
                // Focus is switched off while the text is cleared and the keyboard hidden.
                // setText("") also fires afterTextChanged, so searchFunction("") resets the search
                // to Trending.
                searchEditTextForum.isFocusable = false
                searchEditTextForum.setText("")
                AppUtil.hideKeyboardFromView(searchEditTextForum)
                motionLayoutSearchBar.transitionToStart()
                BottomNavAnimationUtils(fragmentActivity as MainActivity).manuallyShowBottomNav()
                changeView(View.GONE)
                // Focus is restored, including in touch mode, so the field can be tapped again to
                // reopen search.
                searchEditTextForum.isFocusable = true
                searchEditTextForum.isFocusableInTouchMode = true
            }
        }
    }

    /**
     * code is a View visibility constant. The main layout takes it and the tabs take the opposite:
     * VISIBLE hides the tabs, and GONE shows them.
     */
    private fun changeView(code: Int) {
        fragment.lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                fragmentActivity.findViewById<ConstraintLayout>(R.id.forumMainConstraintLayout)?.visibility = code
                fragmentActivity.findViewById<TabLayout>(R.id.community_tabs)?.visibility = if(code == View.VISIBLE) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Stores the chosen code in the view model, maps it to a forum type, logs the choice, updates
     * the label, then reruns the search with the current text.
     */
    private fun searchOptionClicked(code: Int?) {
        val textViewSearchingIn = fragmentActivity.findViewById<CustomTextview>(R.id.textViewSearchingIn)
        val groupSearchingIn = fragmentActivity.findViewById<Group>(R.id.groupSearchingIn)
        val editText = fragmentActivity.findViewById<CustomEdittext>(R.id.searchEditTextForum)
        forumViewModel.forumDialogListCode.value = code
        searchForumType = when(code) {
            ForumType.Latest.code -> {
                listener?.mixpanel(R.string.community_search_sort_latest_click)
                ForumType.Latest
            }
            ForumType.Trending.code -> {
                listener?.mixpanel(R.string.community_search_sort_trending_click)
                ForumType.Trending
            }
            ForumType.Recommended.code -> {
                listener?.mixpanel(R.string.community_search_sort_recommended_click)
                ForumType.Recommended
            }
            ForumType.Saved.code -> {
                listener?.mixpanel(R.string.community_search_sort_saved_click)
                ForumType.Saved
            }
            else -> {
                null
            }
        }
        // The label shows only for a real code, and for Trending only when that page is enabled.
        // For example, the Trending code with the page disabled, or null, hides the label.
        groupSearchingIn.isVisible = code != null && (code != ForumType.Trending.code || forumViewModel.isTrendingPageEnabled())
        if (groupSearchingIn.isVisible) {
            // The label is built from the enum constant's name, for example "Saved".
            textViewSearchingIn?.text = AppUtil.toHtmlSpan(
                fragmentActivity.getString(
                    R.string.community_search_filterSearchLabel,
                    searchForumType?.name.toString()
                )
            )
        }

        // Rerunning with the current text makes the new filter apply at once. editText is
        // dereferenced without a null check, so the view must be present.
        searchFunction(editText.text.toString())
    }

    private fun searchFunction (searchText: String) {
        val recyclerViewForumView = fragmentActivity.findViewById<RecyclerView>(R.id.recyclerViewForumView)
        val customTextView = fragmentActivity.findViewById<CustomTextview>(R.id.customTextView)
        val textViewForumSearchResults = fragmentActivity.findViewById<CustomTextview>(R.id.textViewForumSearchResults)
        val textViewForumSearchRecents = fragmentActivity.findViewById<CustomTextview>(R.id.textViewForumSearchRecents)
        val customDialogForumSearchLocked = fragmentActivity.findViewById<CustomDialogView>(R.id.customDialogForumSearchLocked)
        textViewForumSearchRecents?.visibility = View.GONE

        // Any search still waiting from an earlier keystroke is dropped here.
        oldRunnable?.let { searchHandler?.removeCallbacks(it) }

        if(searchText.isNotEmpty()) {
            customTextView?.visibility = View.INVISIBLE
            textViewForumSearchResults?.visibility = View.VISIBLE
            // The type is read again from the stored dialog code, so a filter picked earlier
            // survives typing. The sort event is logged again on each non-empty keystroke.
            searchForumType = when(forumViewModel.forumDialogListCode.value) {
                ForumType.Latest.code -> {
                    listener?.mixpanel(R.string.community_search_sort_latest_click)
                    ForumType.Latest
                }
                ForumType.Trending.code -> {
                    listener?.mixpanel(R.string.community_search_sort_trending_click)
                    ForumType.Trending
                }
                ForumType.Recommended.code -> {
                    listener?.mixpanel(R.string.community_search_sort_recommended_click)
                    ForumType.Recommended
                }
                ForumType.Saved.code -> {
                    listener?.mixpanel(R.string.community_search_sort_saved_click)
                    ForumType.Saved
                }
                else -> {
                    null
                }
            }
            textViewForumSearchResults?.text = fragmentActivity.getString(
                R.string.community_search_resultFor,
                searchText
            )
            customDialogForumSearchLocked?.show(false)
            // The list stays hidden while the debounced search waits.
            recyclerViewForumView?.visibility = View.INVISIBLE
            // Debounce: the search runs two seconds after the last text change
            oldRunnable = getSearchRunnable(searchText)
            // The search runs 2000 ms after the last change; a change inside that window cancels
            // it at the top of this method.
            oldRunnable?.let { searchHandler?.postDelayed(it, 2000) }
        } else {
            textViewForumSearchResults?.visibility = View.GONE
            // Cleared text resets the type to Trending, whatever filter was chosen before.
            searchForumType = ForumType.Trending
            oldRunnable = getSearchRunnable("")
            customDialogForumSearchLocked?.dismiss()
            // With the trending page enabled, the empty search runs immediately through post, with
            // no delay. Otherwise the runnable is stored but never posted.
            if (forumViewModel.isTrendingPageEnabled()) {
                recyclerViewForumView?.visibility = View.VISIBLE
                searchHandler?.post { oldRunnable?.run() }
            }
        }
    }

    /**
     * Returns null when the fragment has no view. The callers' ?.let then posts nothing.
     */
    private fun getSearchRunnable(keyword: String): Runnable? {
        val view = fragment.view
        return when {
            view == null -> {
                return null
            }
            else -> {
                Runnable {

                    // The owner is read again when the runnable runs, because the view may be
                    // destroyed during the 2-second delay. In that case the runnable returns
                    // without searching.
                    val owner = fragment.viewLifecycleOwnerLiveData.value ?: return@Runnable
                    // searchForumType is read at run time, not when the runnable was built, so a
                    // filter change during the delay is used.
                    val result = forumViewModel.searchKeyword(searchForumType?: ForumType.Latest, keyword, totalSize)
                    // Each run observes a fresh LiveData tied to the current view owner, so the
                    // observer is removed when that view is destroyed.
                    result.observe(owner) {
                        // Null results are ignored. Otherwise the paged data goes to the adapter,
                        // tied to the fragment's lifecycle.
                        it2 -> it2.results?.let { results ->
                             forumListAdapter.submitData(fragment.lifecycle, results)
                        }
                    }
                }
            }
        }
    }
}
