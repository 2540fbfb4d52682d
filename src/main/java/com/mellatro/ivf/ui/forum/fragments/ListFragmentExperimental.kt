/*
 * A fragment that shows one paged forum feed, picking Trending, Latest, Recommended or Saved from
 * an integer code in its arguments. In onCreate it resolves that type and starts feeding
 * PagingData from the activity-scoped ForumViewModel into ForumListAdapterExperimental;
 * onViewCreated then wires up the RecyclerView, the load-state listener, swipe-to-refresh and the
 * LiveData observers. The adapter's refresh load state decides whether the skeleton loader shows,
 * whether MainActivity's network-error handler runs, and, for Latest, whether a saved scroll
 * position is restored. totalSize is handed to the view model's fetch calls and observed here to
 * drive the Saved empty state and the bottom navigation. View lookups use requireView(), so those
 * callbacks assume the fragment's view exists.
 */
package com.mellatro.ivf.ui.forum.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import androidx.paging.LoadState
import androidx.paging.cachedIn
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.IVFApplication
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.forum.adapters.ForumListAdapterExperimental
import com.mellatro.ivf.ui.forum.adapters.ForumLoadStateAdapter
import com.mellatro.ivf.ui.forum.enums.ForumType
import com.mellatro.ivf.ui.forum.interfaces.ForumInterfaces
import com.mellatro.ivf.ui.forum.models.ForumPosts
import com.mellatro.ivf.ui.forum.style.VerticalSpaceItemDecoration
import com.mellatro.ivf.ui.forum.viemodels.ForumViewModel
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.BottomNavAnimationUtils
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomDialogView
import com.mellatro.ivf.ui.view.CustomTextview
import com.google.android.material.transition.MaterialElevationScale
import com.google.android.material.transition.MaterialFadeThrough
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

class ListFragmentExperimental : Fragment() {
    /**
     * Set in onAttach only when the host is MainActivity; otherwise it stays null and network
     * errors are not forwarded.
     */
    private var listener: ListFragmentExperimentalInteractions? = null
    private var toRefresh: Boolean = false
    private val forumViewModel: ForumViewModel by activityViewModels()
    private var forumType: ForumType = ForumType.Latest
    /**
     * Passed into both fetch calls on the view model; only the Saved feed observes it, and
     * onResume reads it.
     */
    private val totalSize = MutableLiveData<Int>()
    /**
     * Built on first access, which happens in onCreate; the host must be MainActivity and its
     * forumListeners must implement PostInteractionInterface, or the casts throw.
     */
    private val forumListAdapter by lazy {
        ForumListAdapterExperimental(
            forumViewModel,
            (requireActivity() as MainActivity).forumListeners as ForumInterfaces.PostInteractionInterface
        )
    }


    /**
     * MainActivity's forumListeners object is cast to this in onAttach.
     */
    interface ListFragmentExperimentalInteractions {
        fun handleNetworkErrorState(
            fragment: Fragment,
            forumListRecyclerView: RecyclerView,
            forumType: ForumType,
            isFromProfile: Boolean
        )

        fun onEditPost(posts: ForumPosts)
        fun onCreatePost()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        //set up animations
        enterTransition = MaterialFadeThrough().apply { duration = 500 }
        super.onCreate(savedInstanceState)
        //Bundle data
        arguments?.let {
            // getInt returns 0 when the key is absent, and any code that matches no type falls
            // back to Latest.
            val retrievedForum = it.getInt(FORUM_TYPE)
            forumType = when {
                retrievedForum == ForumType.Trending.code -> ForumType.Trending
                retrievedForum == ForumType.Latest.code -> ForumType.Latest
                retrievedForum == ForumType.Recommended.code -> ForumType.Recommended
                retrievedForum == ForumType.Saved.code -> ForumType.Saved
                else -> ForumType.Latest
            }
        }
        // This first access creates the lazy adapter.
        forumListAdapter.forumType = forumType
        // launchWhenStarted suspends collection while the fragment is below STARTED; cachedIn
        // keeps loaded pages in the fragment's scope, and a null flow from the view model means
        // nothing is collected.
        lifecycleScope.launchWhenStarted {
            forumViewModel.fetchAllPosts(forumType, totalSize)?.cachedIn(lifecycleScope)?.distinctUntilChanged()?.collect {
                forumListAdapter.submitData(it)
            }
        }
    }

    override fun onAttach(context: Context) {
        if (context is MainActivity) {
            listener = context.forumListeners as ListFragmentExperimentalInteractions
        }
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_forum_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Activate postponed transition.
        postponeEnterTransition()
        view.doOnPreDraw { startPostponedEnterTransition() }

        // The skeleton shows before any load state arrives and is dismissed by the load-state
        // listener.
        controlSkeletonLoading(true)
        // For Saved, scroll-hide control is attached later by the totalSize observer, and only
        // once more than one item exists.
        if (forumType != ForumType.Saved) {
            setupBottomNavControl()   //control when the bottom nav bar is hidden on swipe
        }
        setupBinding()
        observeViewState()
        // The spinner is cleared only through fetchPostsAgain's callback, which runs on a
        // successful response.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srLayout)
            .setOnRefreshListener { fetchPostsAgain { requireView().findViewById<SwipeRefreshLayout>(R.id.srLayout).isRefreshing = false } }
    }

    private fun setupBinding() {
        requireView().findViewById<RecyclerView>(R.id.forumListRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                VerticalSpaceItemDecoration(
                    resources.getDimensionPixelSize(
                        R.dimen.list_item_decoration
                    )
                )
            )
        }
        // Runs after the layout manager and decoration are set, and assigns the adapter last.
        initAdapter()
    }

    fun observeViewState() {
        // ViewModel.
        forumViewModel.refreshInAllViewPager.observe(viewLifecycleOwner) {
            // The flag lives in the activity-scoped view model, so every list fragment observing
            // it refreshes when it turns true.
            if (it) forumListAdapter.refresh()
        }
        if (forumType == ForumType.Saved) {
            // show saved post view if total size is 0
            totalSize.observe(viewLifecycleOwner) { items ->
                requireView().findViewById<View>(R.id.layoutEmptySavedPosts).visibility =
                    if (items != 0) View.GONE else View.VISIBLE
                // Example: 0 items shows the empty layout, 1 item hides it without attaching
                // scroll control, and 2 or more also attach the bottom nav controller.
                if (items > 1) setupBottomNavControl()
            }

        }
    }

    fun initAdapter() {
        forumListAdapter.addLoadStateListener { loadState ->
            Log.d("ForumPostTest", "loading state: $loadState")
            // Only the source refresh state matters here; append and prepend progress is shown by
            // the header and footer adapters.
            when (loadState.source.refresh) {
                is LoadState.Error -> {
                    // Show error
                    controlSkeletonLoading(false)
                    // A null network state counts as disconnected. An error while connected only
                    // hides the skeleton.
                    val isConnected =
                        (requireActivity().application as IVFApplication).currentNetworkState.value?.newState == AppUtil.NetworkState.AVAILABLE
                    // Only reached while offline, so a server error with a working connection is
                    // never handed to the listener.
                    if (!isConnected) {
                        listener?.handleNetworkErrorState(
                            this@ListFragmentExperimental,
                            requireView().findViewById(R.id.forumListRecyclerView),
                            forumType,
                            false
                        )
                    }
                }
                is LoadState.Loading -> {
                    // Show loading
                    if (forumViewModel.showLoaderDuringRefresh.value == true) {
                        requireView().findViewById<CustomTextview>(R.id.textViewForumError)?.visibility =
                            View.GONE
                        controlSkeletonLoading(true)
                        if (forumType == ForumType.Saved) requireView().findViewById<View>(
                                R.id.layoutEmptySavedPosts
                        ).visibility = View.GONE
                    }
                }
                is LoadState.NotLoading -> {
                    requireView().findViewById<CustomTextview>(R.id.textViewForumError)?.visibility =
                        View.GONE
                    controlSkeletonLoading(false)
                    if (forumType == ForumType.Latest) {
                        val latestPostsPosition = forumViewModel.forumListLatestPostsPosition
                        // post defers the work until the RecyclerView has handled the new data, so
                        // itemCount and the scroll target reflect loaded items.
                        requireView().findViewById<RecyclerView>(R.id.forumListRecyclerView).post {
                            if (forumListAdapter.itemCount > 0) {
                                val currentPosition = latestPostsPosition.value  //retrieve saved position
                                // Zero means there is nothing to restore. With a saved value of
                                // 12, the list scrolls to 12 and the value is reset to 0, so later
                                // NotLoading events do not scroll again.
                                if (currentPosition == 0) {
                                    return@post
                                }
                                requireView().findViewById<RecyclerView>(R.id.forumListRecyclerView).smoothScrollToPosition(
                                        currentPosition!!
                                )
                                latestPostsPosition.value = 0
                            }
                        }
                    }
                }
            }
        }
        // Both load-state adapters call retry() on the paging adapter to repeat a failed load.
        requireView().findViewById<RecyclerView>(R.id.forumListRecyclerView).adapter =
            forumListAdapter.withLoadStateHeaderAndFooter(
                    header = ForumLoadStateAdapter { forumListAdapter.retry() },
                    footer = ForumLoadStateAdapter { forumListAdapter.retry() })
    }

    //scroll to the top of the list whenever a refresh has finished loading
    fun setScrollToSpecificPositionWhenRefreshedFromNetwork() {
        // Tied to the fragment's lifecycleScope, and each call adds another collector.
        lifecycleScope.launch {
            // distinctUntilChangedBy on refresh means only a change into NotLoading triggers the
            // scroll, not every load-state update.
            forumListAdapter.loadStateFlow.distinctUntilChangedBy { it.refresh }
                .filter { it.refresh is LoadState.NotLoading }
                .collect {
                    //scroll to the start in this block
                    requireView().findViewById<RecyclerView>(R.id.forumListRecyclerView).smoothScrollToPosition(
                            0
                    )
                }
        }
    }

    /**
     * Each call creates a new LiveData from the view model and adds another observer bound to the
     * view's lifecycle.
     */
    fun fetchPostsAgain(cb: (() -> Unit)? = null) {
        toRefresh = false
        val liveData = forumViewModel.refreshForumPosts(
                PreferenceHelper.getAPIKey(requireContext()),
                forumType,
                totalSize
        )
        liveData.observe(viewLifecycleOwner) { response ->
            if (response.isSuccess) {
                // submitData suspends, so it runs in a coroutine; cb is invoked right away and
                // does not wait for the submit to finish.
                lifecycleScope.launch {
                    // Load new list
                    response.results?.let { forumListAdapter.submitData(it) }
                }
                cb?.invoke()
            } else {
                // A failed response that is no longer loading arms the skeleton for the next
                // Loading state.
                if(!response.isLoading) forumViewModel.showLoaderDuringRefresh.value = true
            }
        }
    }

    private fun setupBottomNavControl() {
        // Does nothing unless the host is MainActivity.
        if (activity is MainActivity) BottomNavAnimationUtils(activity as MainActivity).forumScrollController(
                this
        )
    }

    companion object {
        const val FORUM_TYPE = "ForumType"
        /**
         * Stores the type's code; onCreate maps the code back to a ForumType.
         */
        fun newInstance(forumType: ForumType) = ListFragmentExperimental().apply {
                arguments = Bundle().apply {
                    putInt(FORUM_TYPE, forumType.code)
                }
            }
    }

    /**
     * Returns null before onCreateView or after the view is destroyed.
     */
    fun getRecyclerView(): RecyclerView? {
        return view?.findViewById(R.id.forumListRecyclerView)
    }

    fun goToPostDetailsSection(
        cardView: View,
        posts: ForumPosts,
        position: Int
    ) {
        // Set before navigating so the list scales out on exit and back in on return.
        exitTransition = MaterialElevationScale(false).apply {
            duration = 300L
        }
        reenterTransition = MaterialElevationScale(true).apply {
            duration = 300L
        }

        val transitioningName = getString(R.string.forum_card_post_transition_name)
        // The destination must use the same transition name for the card to animate as a shared
        // element.
        val extras = FragmentNavigatorExtras(cardView to transitioningName)
        val action =
            ForumViewPagerFragmentDirections.actionGlobalPostFragment(posts.id,false)
        // The post and its position go into the shared view model before navigation, so the
        // destination can read them.
        forumViewModel.currentForumPosts.value = posts
        forumViewModel.currentForumPostPosition.value = position
        findNavController().navigate(action, extras)
    }

    private fun controlSkeletonLoading(show: Boolean) {
        // Each feed type has its own skeleton view; Trending and any other type use
        // dialogViewForumList.
        when (forumType) {
            ForumType.Latest -> if (show) {
                requireView().findViewById<CustomDialogView>(R.id.dialogViewForumListLatest).show()
            } else {
                requireView().findViewById<CustomDialogView>(R.id.dialogViewForumListLatest).dismiss()
            }
            ForumType.Recommended -> if (show) {
                requireView().findViewById<CustomDialogView>(R.id.dialogViewForumListRecommended).show()
            } else {
                requireView().findViewById<CustomDialogView>(R.id.dialogViewForumListRecommended).dismiss()
            }
            ForumType.Saved -> if (show) {
                requireView().findViewById<CustomDialogView>(R.id.dialogViewForumListSaved).show()
            } else {
                requireView().findViewById<CustomDialogView>(R.id.dialogViewForumListSaved).dismiss()
            }
            else -> if (show) {
                requireView().findViewById<CustomDialogView>(R.id.dialogViewForumList).show()
            } else {
                requireView().findViewById<CustomDialogView>(R.id.dialogViewForumList).dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // For a Saved list holding 0 or 1 posts, the bottom nav is shown directly, since the
        // scroll controller is attached only above one item. A null size skips this.
        if (totalSize.value != null && totalSize.value!! < 2 && forumType == ForumType.Saved)
            BottomNavAnimationUtils(activity as MainActivity).manuallyShowBottomNav()
    }

}
