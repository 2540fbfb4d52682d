/*
 * Shows the forum home page: a horizontal strip of trending posts at the top and a paged vertical
 * list of latest posts below it. The trending strip comes from view-model LiveData. When that data
 * arrives empty, it falls back to a network fetch. The paged list is fed by a Paging flow
 * collected from onCreate, and a load-state listener toggles its error text and loader dialog. On
 * paging errors with no network, the error is handed to the host through
 * HomeForumListFragmentInteractions. The view model is activity-scoped, and the host must be
 * MainActivity, because its forumListeners is cast to both listener interfaces.
 */
package com.mellatro.ivf.ui.forum.fragments.homepage

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Group
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.cachedIn
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.IVFApplication
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.forum.adapters.ForumHomeListAdapter
import com.mellatro.ivf.ui.forum.adapters.ForumListAdapterExperimental
import com.mellatro.ivf.ui.forum.adapters.ForumLoadStateAdapter
import com.mellatro.ivf.ui.forum.enums.ForumType
import com.mellatro.ivf.ui.forum.interfaces.ForumInterfaces
import com.mellatro.ivf.ui.forum.models.ForumPosts
import com.mellatro.ivf.ui.forum.style.VerticalSpaceItemDecoration
import com.mellatro.ivf.ui.forum.viemodels.ForumViewModel
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.BottomNavAnimationUtils
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomDialogView
import com.mellatro.ivf.ui.view.CustomTextview
import com.google.android.material.transition.MaterialFadeThrough
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

class HomeForumListFragment : Fragment() {

    companion object {
        /**
         * Bundle key written by newInstance and read back in onCreate.
         */
        const val FORUMTYPE = "ForumType"

        // Creates the fragment for the given forum type
        fun newInstance(forumType: ForumType): HomeForumListFragment {
            // Only the enum's Int code is stored; onCreate maps it back to a ForumType.
            val args = Bundle().apply {
                putInt(FORUMTYPE, forumType.code)
            }
            return HomeForumListFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Set only when attached to MainActivity, so every call goes through ?. and is skipped under
     * any other host; the cast throws if forumListeners does not implement this interface.
     */
    private var listener: HomeForumListFragmentInteractions? = null
    private val forumViewModel: ForumViewModel by activityViewModels()
    /**
     * Kept when arguments are missing or the code matches none of the four checked types; in this
     * fragment it is only passed on to handleNetworkErrorState.
     */
    private var forumType: ForumType = ForumType.Trending
    /**
     * True hides the trending section group; recomputed in onAttach and read once in
     * onViewCreated.
     */
    var disable: Boolean = true
    /**
     * Holds the exact lambda given to addLoadStateListener, so onDestroyView can remove that same
     * instance.
     */
    private var loadStateListener: ((CombinedLoadStates) -> Unit)? = null

    /**
     * Lazy so requireActivity is only touched after attach; the adapter is a fragment field and
     * outlives each view created for it.
     */
    private val forumListAdapter: ForumListAdapterExperimental by lazy {
        ForumListAdapterExperimental(
            forumViewModel = forumViewModel,
            listener = (requireActivity() as MainActivity).forumListeners as ForumInterfaces.PostInteractionInterface
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enterTransition = MaterialFadeThrough().apply {
            duration = 500
        }
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // getInt returns 0 when the key is absent, which falls through to the final else
            // unless one of the checked codes is 0.
            val forumType = getInt(FORUMTYPE)
            this@HomeForumListFragment.forumType =
                if (forumType == ForumType.Trending.code)
                    ForumType.Trending
                else if (forumType == ForumType.Latest.code)
                    ForumType.Latest
                else if (forumType == ForumType.Saved.code)
                    ForumType.Saved
                else if (forumType == ForumType.Recommended.code)
                    ForumType.Recommended
                else ForumType.Trending
        }
        // Collection is tied to the fragment lifecycle, not the view, and is suspended while the
        // fragment is below STARTED; it always requests Latest, whatever forumType is. cachedIn
        // keeps loaded pages for lifecycleScope, and collectLatest drops work on an older
        // PagingData when a newer one arrives. A null flow means nothing is collected.
        lifecycleScope.launchWhenStarted {
            forumViewModel.fetchAllPosts(ForumType.Latest)
                ?.cachedIn(lifecycleScope)
                ?.distinctUntilChanged()
                ?.collectLatest {
                    forumListAdapter.submitData(lifecycle, it)
                }

        }
    }

    override fun onAttach(context: Context) {
        if (context is MainActivity)
            listener = context.forumListeners as HomeForumListFragmentInteractions
        super.onAttach(context)
        // Runs after super.onAttach, because the activity-scoped view model needs the attached
        // activity.
        disable = !forumViewModel.isTrendingPageEnabled()
    }

    private fun setupBottomNavControl() {
        if (activity is MainActivity)
            // Any host other than MainActivity gets no bottom-nav scroll control.
            BottomNavAnimationUtils(activity as MainActivity).forumScrollController(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(
            R.layout.fragment_forum_home_page_main, container,
            false
        )
    }

    /**
     * The list sits inside the layoutForumHomeBottom layout; requireView throws if this is called
     * when no view exists.
     */
    fun getRecyclerView(): RecyclerView {
        return requireView().findViewById<View>(R.id.layoutForumHomeBottom)
            .findViewById(R.id.forumListRecyclerView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Holds the fade transition until the first pre-draw, so it animates laid-out content.
        postponeEnterTransition()
        view.doOnPreDraw {
            startPostponedEnterTransition()
        }
        listener?.mixpanel(R.string.community_home_view)
        setupBottomNavControl()
        requireView().findViewById<Group>(R.id.groupTrendingSection).isVisible = !disable
        val manager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        with(requireView()) {
            // Starts empty; setUpObservables and realTimePostCall fill it through updateList.
            findViewById<RecyclerView>(R.id.recyclerViewForumHomeTop).apply {
                layoutManager = manager
                adapter =
                    ForumHomeListAdapter(
                        forumViewModel,
                        ForumType.Trending,
                        ArrayList(),
                        (requireActivity() as MainActivity).forumListeners as ForumInterfaces.PostInteractionInterface
                    )
            }

            findViewById<View>(R.id.layoutForumHomeBottom)
                .findViewById<RecyclerView>(R.id.forumListRecyclerView).apply {
                    // The adapter is attached later, in initAdapter; the decoration is added once
                    // for each new view.
                    layoutManager = LinearLayoutManager(context)
                    addItemDecoration(
                        VerticalSpaceItemDecoration(
                            resources
                                .getDimensionPixelSize(R.dimen.list_item_decoration)
                        )
                    )
                }
            //onclick
            requireView().findViewById<CustomTextview>(R.id.textViewForumHomeSeeAll)
                .setOnClickListener {
                    AppUtil.pushInAnimation(it, it.context)
                    listener?.mixpanel(R.string.community_trending_see_all_click)
                    listener?.onSeeAll()
                }
        }
        // These run last, because each one looks up views configured above via requireView.
        initAdapter()
        setUpObservables()
        observeViewState()
    }

    override fun onDestroyView() {
        // The retained adapter would otherwise keep a listener for a destroyed view and gain one
        // more per view recreation.
        loadStateListener?.let { forumListAdapter.removeLoadStateListener(it) }
        loadStateListener = null
        super.onDestroyView()
    }

    fun observeViewState() {
        forumViewModel.refreshInAllViewPager.observe(viewLifecycleOwner) {
            if (it) forumListAdapter.refresh()
        }
    }

    fun initAdapter() {
        with(requireView()) {
            // Setting Up Paging Library
            findViewById<View>(R.id.layoutForumHomeBottom)
                .findViewById<RecyclerView>(R.id.forumListRecyclerView)
                .adapter =
                ForumHomeListAdapter(
                    forumViewModel,
                    ForumType.Latest, ArrayList(),
                    (requireActivity() as MainActivity).forumListeners as ForumInterfaces.PostInteractionInterface
                )
            // Reacts only to the source refresh state, meaning the initial load or a refresh;
            // append states are left to the footer ForumLoadStateAdapter.
            val stateListener: (CombinedLoadStates) -> Unit = { loadState ->

                when (loadState.source.refresh) {
                    is LoadState.NotLoading -> {
                        // Hide error view
                        // Hide loader
                        view?.findViewById<View>(R.id.layoutForumHomeBottom)
                            ?.findViewById<CustomTextview>(R.id.textViewForumError)?.isVisible =
                            false
                        view?.findViewById<View>(R.id.layoutForumHomeBottom)
                            ?.findViewById<CustomDialogView>(R.id.dialogViewForumList)
                            ?.dismiss()
                    }
                    is LoadState.Loading -> {
                        // The loader appears only when the flag is exactly true; false or null
                        // makes the refresh silent, and the error text is then left as it was.
                        if (forumViewModel.showLoaderDuringRefresh.value == true) {
                            view?.findViewById<View>(R.id.layoutForumHomeBottom)
                                ?.findViewById<CustomTextview>(R.id.textViewForumError)?.isVisible =
                                false
                            view?.findViewById<View>(R.id.layoutForumHomeBottom)
                                ?.findViewById<CustomDialogView>(R.id.dialogViewForumList)
                                ?.show()
                        }
                    }
                    is LoadState.Error -> {
                        // Hide loader
                        // Show error view
                        view?.findViewById<View>(R.id.layoutForumHomeBottom)
                            ?.findViewById<CustomTextview>(R.id.textViewForumError)?.visibility =
                            View.VISIBLE
                        view?.findViewById<View>(R.id.layoutForumHomeBottom)
                            ?.findViewById<CustomDialogView>(R.id.dialogViewForumList)?.dismiss()
                        // A null state value also counts as not AVAILABLE, so the host is called;
                        // with the network AVAILABLE, only the error text is shown.
                        val currentNetworkState =
                            (requireActivity().application as IVFApplication).currentNetworkState.value
                        if (currentNetworkState?.newState != AppUtil.NetworkState.AVAILABLE) {
                            listener?.handleNetworkErrorState(
                                this@HomeForumListFragment,
                                requireView().findViewById<View>(R.id.layoutForumHomeBottom)
                                    .findViewById(R.id.forumListRecyclerView),
                                forumType, false
                            )
                        }
                    }
                }
            }
            loadStateListener = stateListener
            // Registered before the paging adapter is attached below, so the first refresh state
            // is not missed.
            forumListAdapter.addLoadStateListener(stateListener)

            // withLoadStateHeaderAndFooter returns a ConcatAdapter; the header and footer both
            // retry failed loads on forumListAdapter.
            findViewById<View>(R.id.layoutForumHomeBottom)
                .findViewById<RecyclerView>(R.id.forumListRecyclerView)
                .adapter = forumListAdapter.withLoadStateHeaderAndFooter(
                header = ForumLoadStateAdapter { forumListAdapter.retry() },
                footer = ForumLoadStateAdapter { forumListAdapter.retry() }
            )
        }
    }

    fun setUpObservables() {
        // Trending posts for the top strip; if the call returns null, no observer is registered
        // and the strip stays empty.
        forumViewModel.getAllPostsFromRealm(ForumType.Trending)?.observe(
            viewLifecycleOwner
        ) { response ->
            when {
                // Uses dialogViewForumHome, a separate loader from the paged list's
                // dialogViewForumList.
                response.isLoading -> {
                    requireView().findViewById<CustomDialogView>(R.id.dialogViewForumHome).show()
                }
                response.isSuccess -> {
                    requireView().findViewById<CustomDialogView>(R.id.dialogViewForumHome).dismiss()
                    // Only a size of exactly 0 triggers the network fetch; a null list passes
                    // null, so no fetch is made and the strip is cleared with an empty list.
                    realTimePostCall(response.realmPostsArrayList?.size)
                    val adapter = requireView()
                        .findViewById<RecyclerView>(R.id.recyclerViewForumHomeTop)
                        .adapter
                    // The type check skips the update if the top list holds some other adapter.
                    if (adapter is ForumHomeListAdapter)
                        adapter.updateList(response.realmPostsArrayList ?: ArrayList())

                }
                else -> {
                    requireView().findViewById<CustomDialogView>(R.id.dialogViewForumHome).dismiss()
                    // Shows the error text for 1500 ms, anchored to the fragment's view.
                    AppUtil.showCustomSnackBar(
                        requireActivity(),
                        response.error.toString(),
                        1500L,
                        view = view
                    )
                }
            }
        }
    }

    private fun realTimePostCall(postSize: Int?) {
        if (postSize == 0) {
            // The result is observed with the view lifecycle, so updates stop when the view is
            // destroyed.
            forumViewModel.fetchAllPosts(
                PreferenceHelper.getAPIKey(requireContext()),
                "1970-01-01",
                1,
                5,
                ForumType.Trending
            )?.observe(viewLifecycleOwner) {
                when {
                    it.isLoading -> requireView().findViewById<CustomDialogView>(R.id.dialogViewForumHome)
                        .show()
                    it.isSuccess -> {
                        requireView().findViewById<CustomDialogView>(R.id.dialogViewForumHome).dismiss()
                        val adapter = requireView()
                            .findViewById<RecyclerView>(R.id.recyclerViewForumHomeTop)
                            .adapter
                        // Copies the posts into an ArrayList for updateList; null posts produce an
                        // empty list, which clears the strip.
                        val list = ArrayList<ForumPosts>()
                        it.posts?.forEach { post ->
                            list.add(post)
                        }
                        if (adapter is ForumHomeListAdapter)
                        adapter.updateList(list)
                    }
                    else -> {
                        requireView().findViewById<CustomDialogView>(R.id.dialogViewForumHome).dismiss()
                        AppUtil.showCustomSnackBar(
                            requireActivity(),
                            it.error.toString(),
                            1500L,
                            view = view
                        )
                    }
                }
            }
        }
    }

    /**
     * Implemented by MainActivity.forumListeners, as the cast in onAttach requires.
     */
    interface HomeForumListFragmentInteractions {
        /**
         * Receives a string resource id, for example R.string.community_home_view in
         * onViewCreated.
         */
        fun mixpanel(triggerValueId: Int)
        fun onSeeAll()

        /**
         * Called from the paging error branch with the list RecyclerView, the fragment's forumType
         * and isFromProfile set to false.
         */
        fun handleNetworkErrorState(
            fragment: Fragment,
            forumListRecyclerView: RecyclerView,
            forumType: ForumType,
            isFromProfile: Boolean
        )

        fun onCreatePost()
        fun onEditPost(posts: ForumPosts)

    }
}
