/*
 * Hosts the forum's main screen: a tabbed ViewPager2 of ListFragmentExperimental pages, plus a
 * search panel whose RecyclerView shows a paged Trending feed through one shared
 * ForumListAdapterExperimental. The disable flag comes from onCreate, based on whether the
 * trending page is enabled. It decides whether there are four pages (Latest, Trending,
 * Recommended, Saved) or three (Trending left out), and every position mapping, tab label,
 * analytics event and filter list branches on it. onViewCreated wires the pager, tabs, avatar,
 * search button, notification badge and ForumSearchUtil, then attaches the adapter and its
 * load-state listener. User actions go out through listener, which is the host activity's
 * forumListeners cast to ForumViewPagerFragmentInteractions.
 */
package com.mellatro.ivf.ui.forum.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.forum.ForumListeners
import com.mellatro.ivf.ui.forum.adapters.ForumListAdapterExperimental
import com.mellatro.ivf.ui.forum.adapters.ForumLoadStateAdapter
import com.mellatro.ivf.ui.forum.data.ForumBottomDialogData
import com.mellatro.ivf.ui.forum.enums.ForumPostType
import com.mellatro.ivf.ui.forum.enums.ForumType
import com.mellatro.ivf.ui.forum.fragments.dialogs.ForumBottomDialogCompose
import com.mellatro.ivf.ui.forum.style.VerticalSpaceItemDecoration
import com.mellatro.ivf.ui.forum.utils.ForumSearchUtil
import com.mellatro.ivf.ui.forum.utils.ForumUtils
import com.mellatro.ivf.ui.forum.viemodels.ForumViewModel
import com.mellatro.ivf.ui.forum.views.ForumNotificationButton
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.MellatroFirebaseMessagingService
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomDialogView
import com.mellatro.ivf.ui.view.CustomEdittext
import com.mellatro.ivf.ui.view.CustomTextview
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.makeramen.roundedimageview.RoundedImageView
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class ForumViewPagerFragment : Fragment() {
    private val forumViewModel: ForumViewModel by activityViewModels()
    /**
     * The feed type the search list loads and refreshes; both fetchAllPosts in onCreate and
     * refreshForumPosts in fetchPostsAgain request this type.
     */
    private val defaultForumType = ForumType.Trending

    private var listener: ForumViewPagerFragmentInteractions? = null
    private var forumListener: ForumListeners? = null
    /**
     * True means Trending is hidden. It starts true and is overwritten in onCreate, before
     * onViewCreated builds the pager adapter, tab labels and listeners that read it;
     * ForumViewPagerAdapter reads it only once, when it is constructed.
     */
    var disable = true
    override fun onAttach(context: Context) {
        // Only a MainActivity host supplies listeners; under any other host both stay null and
        // every listener?. call is skipped. The as cast throws ClassCastException if
        // forumListeners does not implement ForumViewPagerFragmentInteractions.
        if (context is MainActivity) {
            listener = context.run {
                // forumListener and listener end up holding the same forumListeners object, typed
                // as ForumListeners for ForumSearchUtil and as the interaction interface for this
                // fragment.
                forumListener = this.forumListeners
                this.forumListeners as ForumViewPagerFragmentInteractions
            }
        }
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_forum_view_pager, container, false)
    }

    /**
     * Created on first access, which comes after onAttach, so requireActivity() is available; the
     * cast throws if the host is not MainActivity. The same instance backs the search
     * RecyclerView, the onCreate collector, the refresh observer and ForumSearchUtil, so all of
     * them share one paging stream.
     */
    private val forumListAdapter: ForumListAdapterExperimental by lazy {
        ForumListAdapterExperimental(
            forumViewModel,
            (requireActivity() as MainActivity).forumListeners,
            ForumPostType.MINI

        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The adapter must be set before TabLayoutMediator.attach() below, which throws if the
        // ViewPager2 has no adapter.
        requireView().findViewById<ViewPager2>(R.id.viewPagerForum).adapter =
            ForumViewPagerAdapter(this)
        requireView().findViewById<ViewPager2>(R.id.viewPagerForum).isUserInputEnabled =true
        // A limit of 3 on each side covers every other page when there are at most four, so once
        // created no page is dropped while swiping.
        requireView().findViewById<ViewPager2>(R.id.viewPagerForum).offscreenPageLimit = 3
        requireView().findViewById<ViewPager2>(R.id.viewPagerForum)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

                // Positions are matched against ForumType codes, so the events line up only while
                // each code equals that type's index in the four-page fragmentList. With three
                // pages Trending is gone and Recommended and Saved move down one index, hence code
                // - 1. Positions that match no branch log nothing.
                override fun onPageSelected(position: Int) {
                    if (disable) {
                        when (position) {
                            ForumType.Latest.code -> listener?.mixpanel(R.string.community_nav_latest_click)
                            ForumType.Recommended.code - 1 -> listener?.mixpanel(R.string.community_nav_recommended_click)
                            ForumType.Saved.code - 1 -> listener?.mixpanel(R.string.community_nav_saved_click)
                        }
                    } else {
                        when (position) {
                            ForumType.Latest.code -> listener?.mixpanel(R.string.community_nav_latest_click)
                            ForumType.Trending.code -> listener?.mixpanel(R.string.community_nav_trending_click)
                            ForumType.Recommended.code -> listener?.mixpanel(R.string.community_nav_recommended_click)
                            ForumType.Saved.code -> listener?.mixpanel(R.string.community_nav_saved_click)
                        }
                    }
                }
            })
        requireView().findViewById<TabLayout>(R.id.tabsForum).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab?) {}

            // Passes the reselected page back to the host. The value equals it.position whenever a
            // branch matches, using the same code and code - 1 mapping as onPageSelected, and
            // falls back to 0 for any other position.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                tab?.let {
                    listener?.onTabReselected(
                        when {
                            disable -> {
                                when (it.position) {
                                    ForumType.Latest.code -> ForumType.Latest.code
                                    ForumType.Recommended.code - 1 -> ForumType.Recommended.code- 1
                                    ForumType.Saved.code - 1 -> ForumType.Saved.code- 1
                                    else -> 0
                                }
                            }
                            else -> {
                                when (it.position) {
                                    ForumType.Latest.code -> ForumType.Latest.code
                                    ForumType.Trending.code -> ForumType.Trending.code
                                    ForumType.Recommended.code -> ForumType.Recommended.code
                                    ForumType.Saved.code -> ForumType.Saved.code
                                    else -> 0
                                }
                            }
                        }
                    )
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

        })
        // Labels each tab for its page position using the same mapping as onPageSelected; a
        // position outside it gets an empty label.
        TabLayoutMediator(
            requireView().findViewById(R.id.tabsForum),
            requireView().findViewById<ViewPager2>(R.id.viewPagerForum),
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.text = when {
                    disable -> when (position) {
                        ForumType.Latest.code -> getString(R.string.community_nav_latest)
                        ForumType.Recommended.code -1-> getString(R.string.community_nav_recommended)
                        ForumType.Saved.code - 1 -> getString(R.string.community_nav_saved)
                        else -> ""
                    }
                    else -> {
                        when (position) {
                            ForumType.Latest.code -> getString(R.string.community_nav_latest)
                            ForumType.Trending.code -> getString(R.string.community_nav_trending)
                            ForumType.Recommended.code -> getString(R.string.community_nav_recommended)
                            ForumType.Saved.code -> getString(R.string.community_nav_saved)
                            else -> ""
                        }
                    }
                }
            }).attach()

        // Fills the header avatar image and initials text from the stored user's name and image.
        ForumUtils.getInitialProfilePicture(
            requireContext(),
            PreferenceHelper.getUser(requireContext()).name,
            PreferenceHelper.getUser(requireContext()).image,
            requireView().findViewById(R.id.imageViewForumOwnUser),
            requireView().findViewById(R.id.textViewForumOwnUserInitials),
            null,true
        )
        requireView().findViewById<RoundedImageView>(R.id.imageViewForumOwnUser).setOnClickListener {
            AppUtil.pushInAnimation(it, it.context)
            listener?.mixpanel(R.string.community_profile_button_click)
            listener?.goToProfilePage()
        }
        // Collapses the app bar when the saved post position is past 2: a position of 3 collapses
        // it, while null, 0, 1 or 2 leave it as laid out.
        if(forumViewModel.currentForumPostPosition.value!=null&& forumViewModel.currentForumPostPosition.value!! >2){
            requireView().findViewById<AppBarLayout>(R.id.forumListAppBarLayout).setExpanded(false)
        }

          requireView().findViewById<FloatingActionButton>(R.id.fabForumSearch).setOnClickListener{

            AppUtil.pushInAnimation(it, it.context)
            listener?.mixpanel(R.string.community_search_filter_click)
            // The dialog's callback ignores the chosen categoryId and only sets searchViewShown to
            // true.
            val forumBottomDialogCompose: ForumBottomDialogCompose =
                  ForumBottomDialogCompose.newInstance(getString(R.string.community_search_filterSearchSort),
                      false, object : ForumBottomDialogCompose.ForumBottomDialogInteraction {
                          override fun onItemClicked(categoryId: Int) {
                              forumViewModel.searchViewShown.value = true
                          }
                      })
            // Options are stored on the view model before show() is called, in ForumType
            // declaration order. When disabled, Trending is skipped, leaving Latest, Recommended
            // and Saved; when enabled, all four are added, and any other ForumType value adds no
            // entry. Unlike the tabs, each entry carries the type's code, not a page position.
            forumViewModel.forumDialogListData.value = ArrayList<ForumBottomDialogData>().apply {
                ForumType.values().forEach {
                    when {
                        disable -> {
                            if (it != ForumType.Trending) {

                                when (it.code) {
                                    ForumType.Latest.code -> add(
                                        ForumBottomDialogData(
                                            it.code,
                                            getString(R.string.community_nav_latest)
                                        )
                                    )
                                    ForumType.Recommended.code -> add(
                                        ForumBottomDialogData(
                                            it.code,
                                            getString(R.string.community_nav_recommended)
                                        )
                                    )
                                    ForumType.Saved.code -> add(
                                        ForumBottomDialogData(
                                            it.code,
                                            getString(R.string.community_nav_saved)
                                        )
                                    )
                                }
                            }
                        }
                        else -> {
                            when (it.code) {
                                ForumType.Trending.code -> add(
                                    ForumBottomDialogData(
                                        it.code,
                                        getString(R.string.community_nav_trending)
                                    )
                                )
                                ForumType.Latest.code -> add(
                                    ForumBottomDialogData(
                                        it.code,
                                        getString(R.string.community_nav_latest)
                                    )
                                )
                                ForumType.Recommended.code -> add(
                                    ForumBottomDialogData(
                                        it.code,
                                        getString(R.string.community_nav_recommended)
                                    )
                                )
                                ForumType.Saved.code -> add(
                                    ForumBottomDialogData(
                                        it.code,
                                        getString(R.string.community_nav_saved)
                                    )
                                )
                            }
                        }
                    }
                }
            }
            // Shown through the parent's FragmentManager under a fixed tag.
            forumBottomDialogCompose.show(parentFragmentManager, "ForumBottomDialog")
        }

        requireView().findViewById<ForumNotificationButton>(R.id.notificationButtonForum)
            .setOnInteractionListeners(object :
                ForumNotificationButton.KitchenNotificationButtonInteraction {
                override fun onClick() {
                    AppUtil.pushInAnimation(
                        requireView().findViewById<ForumNotificationButton>(R.id.notificationButtonForum),
                        requireContext()
                    )
                    // The stored count is zeroed before the list opens, so later badge updates
                    // read a count that starts from 0.
                    PreferenceHelper.forumNotificationCount(requireActivity(), 0)
                    listener?.mixpanel(R.string.community_notification_button_click)
                    listener?.showNotificationList()
                }
            })

        // Notification updated from service
        MellatroFirebaseMessagingService.notificationReceived.observe(viewLifecycleOwner, Observer {

            // Runs each time the messaging service posts a value, but only while this view's
            // lifecycle is active; the observer is removed with the view.
            notificationIconUpdates()
        })
        // Hands the search bar views to ForumSearchUtil together with the same adapter instance
        // that setupBinding attaches to recyclerViewForumSearch.
        ForumSearchUtil(
            this,
            requireActivity(),
            forumViewModel,
            forumListener,
            forumListAdapter
        ).initialize(
            requireView().findViewById(R.id.imageButtonSearchForumFilter),
            requireView().findViewById(R.id.imageButtonSearchingInCancel),
            requireView().findViewById(R.id.searchEditTextForum),
            requireView().findViewById(R.id.textViewForumSearchCancel),
            requireView().findViewById<ConstraintLayout>(R.id.layoutForumSearch).findViewById(R.id.textViewEmptySearchResults),
            requireView().findViewById(R.id.motionLayoutSearchBar)
        )
        // setupBinding attaches the adapter and its load-state listener; observeViewState then
        // connects refresh requests to that adapter.
        setupBinding()
        observeViewState()
    }

    private fun notificationIconUpdates() {
        // The badge is updated only when a new forum message is flagged; otherwise it keeps
        // whatever it showed.
        if (PreferenceHelper.hasNewForumMessage(requireActivity())) {
            requireView().findViewById<ForumNotificationButton>(R.id.notificationButtonForum).notificationSize(
                PreferenceHelper.forumNotificationCount(requireActivity())
            )
        }

    }

    private fun setupBinding() {
        requireView().findViewById<RecyclerView>(R.id.recyclerViewForumSearch).apply {
            layoutManager = LinearLayoutManager(context)
            // Row spacing comes from the list_item_decoration dimension; initAdapter runs after
            // the layout manager and decoration are in place.
            addItemDecoration(VerticalSpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.list_item_decoration)))
            initAdapter()
        }
    }

    private fun observeViewState() {

        // Only a true value triggers refresh(), which reloads the search list from its paging
        // source; false is ignored.
        forumViewModel.refreshInAllViewPager.observe(viewLifecycleOwner, Observer {
            if (it) {
                forumListAdapter.refresh()
            }
        })
    }

    fun initAdapter() {
        // Reacts to the source's refresh state only, not to append or prepend, so only full
        // reloads toggle the loader and list visibility.
        forumListAdapter.addLoadStateListener {
            when (it.source.refresh) {
                is LoadState.Error -> {


                    // On error the loader closes and the list is shown again; the trending header
                    // appears only when the search field is empty and Trending is enabled, so
                    // typed text or disable being true both keep it invisible.
                    view?.findViewById<CustomTextview>(R.id.textViewForumSearchTrending)?.visibility =
                        if (requireView().findViewById<CustomEdittext>(R.id.searchEditTextForum).text.toString().isNullOrEmpty()
                            && !disable) View.VISIBLE else View.INVISIBLE
                    view?.findViewById<CustomDialogView>(R.id.dialogViewSearchForum)
                        ?.dismiss()
                    view?.findViewById<RecyclerView>(R.id.recyclerViewForumSearch)?.visibility =
                        View.VISIBLE
                }
                is LoadState.Loading -> {
                    // While loading, the header and list are hidden and the loader dialog is
                    // shown; show() receives whether the search field is empty.
                    requireView().findViewById<CustomTextview>(R.id.textViewForumSearchTrending).visibility =
                        View.INVISIBLE
                    view?.findViewById<CustomDialogView>(R.id.dialogViewSearchForum)
                        ?.show(
                            requireView().findViewById<CustomEdittext>(R.id.searchEditTextForum).text.toString().isNullOrEmpty()
                        )

                    view?.findViewById<RecyclerView>(R.id.recyclerViewForumSearch)?.visibility =
                        View.INVISIBLE
                }
                else -> {
                    // Any other refresh state gets the same visibility as the error branch, but
                    // applied 150 ms later on the main looper instead of at once.
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        view?.findViewById<CustomDialogView>(R.id.dialogViewSearchForum)
                            ?.dismiss()
                        view?.findViewById<CustomTextview>(R.id.textViewForumSearchTrending)?.visibility =
                            if (requireView().findViewById<CustomEdittext>(R.id.searchEditTextForum).text.toString().isNullOrEmpty()
                                && !disable)View.VISIBLE else View.INVISIBLE
                        view?.findViewById<RecyclerView>(R.id.recyclerViewForumSearch)?.visibility =
                            View.VISIBLE
                    }, 150)
                }
            }
        }

        // Both the header and the footer show load-state rows whose retry action calls retry() on
        // the shared adapter, re-running the failed load.
        requireView().findViewById<RecyclerView>(R.id.recyclerViewForumSearch).adapter =
            forumListAdapter.withLoadStateHeaderAndFooter(ForumLoadStateAdapter {
                forumListAdapter.retry()
            }, ForumLoadStateAdapter {
                forumListAdapter.retry()
            })

    }

    /**
     * Inner so it can read disable; it must be constructed only after onCreate has set that flag.
     */
    inner class ForumViewPagerAdapter(fragment: Fragment) :
        FragmentStateAdapter(fragment) {
        /**
         * Page instances are built once per adapter, and their order defines positions: Latest 0,
         * Trending 1, Recommended 2, Saved 3, or Latest 0, Recommended 1, Saved 2 when disabled.
         */
        val fragmentList = if(!disable) arrayOf(
            ListFragmentExperimental.newInstance(ForumType.Latest),
            ListFragmentExperimental.newInstance(ForumType.Trending),
            ListFragmentExperimental.newInstance(ForumType.Recommended),
            ListFragmentExperimental.newInstance(ForumType.Saved)
        ) else arrayOf(ListFragmentExperimental.newInstance(ForumType.Latest),
            ListFragmentExperimental.newInstance(ForumType.Recommended),
            ListFragmentExperimental.newInstance(ForumType.Saved))

        override fun getItemCount(): Int {
            return fragmentList.size
        }

        override fun createFragment(position: Int): Fragment {
            // Returns the prebuilt instance for that position rather than a new fragment.
            return fragmentList[position]
        }

        fun getItem(position: Int): Fragment {
            // FragmentStateAdapter tags the fragments it adds as "f" plus the item id, so this
            // finds the live page; before that page has been added it falls back to the list
            // entry.
            childFragmentManager.findFragmentByTag("f${getItemId(position)}")?.let { return it }
            return fragmentList[position]
        }
    }

    /**
     * With Trending enabled, asks the view model for a fresh Trending feed using the stored API
     * key and observes the result; when disabled, it clears the list by submitting empty
     * PagingData.
     */
    private fun fetchPostsAgain() {
        if (!disable) {
            forumViewModel.refreshForumPosts(
                PreferenceHelper.getAPIKey(requireContext()),
                defaultForumType
            ).observe(viewLifecycleOwner) {
                if (it.isSuccess) {
                    // submitData taking only PagingData is a suspend call, hence the coroutine; a
                    // success whose results are null changes nothing.
                    lifecycleScope.launch {
                        if (it.results != null) {
                            forumListAdapter.submitData(it.results!!)
                        }
                    }
                } else if (!it.isLoading) {
                    // A finished, unsuccessful response sets showLoaderDuringRefresh to true;
                    // while the response is still loading, nothing happens.
                    forumViewModel.showLoaderDuringRefresh.value = true
                }
            }
        } else {
            forumListAdapter.submitData(lifecycle, PagingData.empty())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onViewCreated, since the pager adapter, tabs and listeners all branch on
        // disable.
        disable = !forumViewModel.isTrendingPageEnabled()
        // launchWhenStarted suspends this block while the fragment is below STARTED.
        lifecycleScope.launchWhenStarted {
            if (!disable) {
                // distinctUntilChanged drops an emission equal to the previous one, and
                // collectLatest cancels a pending submitData when a newer PagingData arrives. When
                // disabled nothing is collected here, so the search list gets no data from this
                // path.
                forumViewModel.fetchAllPosts(defaultForumType)?.distinctUntilChanged()
                    ?.collectLatest {
                        forumListAdapter.submitData(lifecycle, it)
                    }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Focus is removed on resume and focusability is restored 50 ms later, so the search field
        // does not take focus as the screen returns but can still be tapped afterwards.
        requireView().findViewById<CustomEdittext>(R.id.searchEditTextForum).isFocusable = false
        requireView().findViewById<CustomEdittext>(R.id.searchEditTextForum)?.clearFocus()
        requireView().findViewById<CustomEdittext>(R.id.searchEditTextForum).isFocusableInTouchMode =
            false

        Handler(Looper.getMainLooper()).postDelayed({
            view?.findViewById<CustomEdittext>(R.id.searchEditTextForum)?.isFocusable =
                true
            view?.findViewById<CustomEdittext>(R.id.searchEditTextForum)?.isFocusableInTouchMode =
                true
        }, 50)

    }

    /**
     * Implemented by the host's forumListeners. Every mixpanel call here passes an R.string id,
     * and onTabReselected receives a page position rather than a ForumType code.
     */
    interface ForumViewPagerFragmentInteractions {
        fun mixpanel(triggerValueId: Int)
        fun goToProfilePage()
        /**
         * The defaults let callers open the plain list without a post id, flag or notification
         * type.
         */
        fun showNotificationList(
            postId: Int = 0,
            isFromForumNotification: Boolean = false,
            notificationType: String = ""
        )

        fun onTabReselected(categoryItemPosition: Int)
    }
}
