/*
 * Shows a paged list of forum posts for one profile tab, either the user's own topics or saved
 * ones, chosen from the int topicType argument. onViewCreated maps the tab to a ForumType, sets up
 * the RecyclerView and load-state handling, starts the observers, and then collects the paging
 * flow from forumViewModel.fetchAllPosts into the adapter while the fragment is started.
 * fetchAllPosts also receives totalSize, whose value switches between the empty-state layout and
 * the list. When a load fails and the network is not available, recovery is passed to the host
 * listener set in onAttach.
 */
package com.mellatro.ivf.ui.forum.fragments

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.MutableLiveData
import androidx.paging.cachedIn
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.IVFApplication
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.forum.adapters.ForumListAdapterExperimental
import com.mellatro.ivf.ui.forum.adapters.ForumLoadStateAdapter
import com.mellatro.ivf.ui.forum.enums.ForumPostType
import com.mellatro.ivf.ui.forum.enums.ForumType
import com.mellatro.ivf.ui.forum.enums.TopicType
import com.mellatro.ivf.ui.forum.interfaces.ForumInterfaces
import com.mellatro.ivf.ui.forum.style.VerticalSpaceItemDecoration
import com.mellatro.ivf.ui.forum.viemodels.ForumViewModel
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomDialogView
import com.mellatro.ivf.ui.view.CustomTextview
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged

private const val ARG_TOPIC_TYPE = "topicType"

class CommunityProfileTopicFragment : Fragment() {

    /**
     * Scoped to the activity, so it is the same ForumViewModel that CommunityProfileFragment uses.
     */
    private val forumViewModel: ForumViewModel by activityViewModels()

    private var listener: OnCommunityProfileTopicInteraction? = null
    private var forumType: ForumType? = null
    private var topicType: TopicType? = null

    /**
     * Lazy, so requireActivity runs only on first use after attachment. The cast assumes
     * forumListeners implements PostInteractionInterface.
     */
    private val forumListAdapter: ForumListAdapterExperimental by lazy {
        ForumListAdapterExperimental(
            forumViewModel = forumViewModel,
            listener = (requireActivity() as MainActivity).forumListeners as ForumInterfaces.PostInteractionInterface,
            forumPostType = ForumPostType.MINI
        )
    }

    /**
     * Passed to fetchAllPosts. A value of 0 shows the empty layout and hides the list, and any
     * other value does the opposite.
     */
    private val totalSize = MutableLiveData<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Any code other than MyTopic's is treated as SavedTopic, and a missing key reads as
            // 0. With no arguments at all, topicType stays null, which onViewCreated also handles
            // as saved topics.
            topicType = if (it.getInt("topicType") == TopicType.MyTopic.code) TopicType.MyTopic else TopicType.SavedTopic
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_community_profile_topic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The two branches differ only in the empty text, the button visibility and the ForumType.
        // In both, binding and observers are set up before collection starts.
        if (topicType == TopicType.MyTopic) {
            requireView().findViewById<CustomTextview>(R.id.textViewEmptyTopic).text =
                Html.fromHtml(getString(R.string.community_profile_noPostedTopics))
            requireView().findViewById<CustomButton>(R.id.buttonSaveFirstTopic).visibility = View.VISIBLE

            forumType = ForumType.OwnTopic
            setupBinding(forumType!!)
            observeViewState()

            // Collection is suspended while the fragment is below STARTED. cachedIn shares loaded
            // pages within lifecycleScope, and a null flow from fetchAllPosts skips collection.
            lifecycleScope.launchWhenStarted {
                forumViewModel.fetchAllPosts(forumType!!, totalSize)
                    ?.cachedIn(lifecycleScope)
                    ?.distinctUntilChanged()
                    ?.collect {
                        forumListAdapter.submitData(it)
                    }
            }

        } else {
            requireView().findViewById<CustomTextview>(R.id.textViewEmptyTopic).text =
                Html.fromHtml(getString(R.string.community_profile_noSavedTopics))
            requireView().findViewById<CustomButton>(R.id.buttonSaveFirstTopic).visibility = View.GONE

            forumType = ForumType.Saved
            setupBinding(forumType!!)
            observeViewState()

            lifecycleScope.launchWhenStarted {
                forumViewModel.fetchAllPosts(forumType!!, totalSize)
                    ?.cachedIn(lifecycleScope)
                    ?.distinctUntilChanged()
                    ?.collect {
                        forumListAdapter.submitData(it)
                    }
            }

        }

        requireView().findViewById<CustomButton>(R.id.buttonSaveFirstTopic)
            .setOnClickListener {
                (requireActivity() as MainActivity).mixpanel.track(
                    getString(R.string.community_profile_post_topic_click)
                )
                AppUtil.performHapticFeedback(it, requireContext())
                // Requires the listener from onAttach. With a host other than MainActivity, the !!
                // throws.
                listener!!.onCreatePost()
            }
    }

    /**
     * PREVENT_WHEN_EMPTY delays restoring the scroll position until the adapter has items.
     */
    fun observeViewState() {
        forumListAdapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY

        // A true value makes this list reload from its source. A false value is ignored.
        forumViewModel.refreshInAllViewPager.observe(viewLifecycleOwner) {
            if (it) {
                forumListAdapter.refresh()
            }
        }

        if (forumType == ForumType.Saved || forumType == ForumType.OwnTopic) {
            // The empty layout and the ComposeView swap visibility. A null size shows the
            // ComposeView.
            totalSize.observe(viewLifecycleOwner) { size ->
                requireView().findViewById<View>(R.id.layoutEmptyTopic)
                    .setVisibility(
                        if (size != null && size == 0) View.VISIBLE else View.GONE
                    )
                requireView().findViewById<ComposeView>(R.id.cvUsersTopic)
                    .setVisibility(
                        if (size != null && size == 0) View.GONE else View.VISIBLE
                    )
            }
        }
    }

    /**
     * Row spacing comes from the list_item_decoration dimension. The adapter is attached last,
     * through initAdapter.
     */
    private fun setupBinding(forumType: ForumType) {
        val recyclerViewAnnouncement = requireView().findViewById<RecyclerView>(R.id.rvUsersTopic)
        recyclerViewAnnouncement.layoutManager = LinearLayoutManager(recyclerViewAnnouncement.context)
        recyclerViewAnnouncement.addItemDecoration(
            VerticalSpaceItemDecoration(
                recyclerViewAnnouncement.resources
                    .getDimensionPixelSize(R.dimen.list_item_decoration)
            )
        )

        initAdapter(forumType)
    }


    fun initAdapter(forumType: ForumType) {

        // Only the source refresh state is handled here. Prepend and append states go to the
        // header and footer adapters attached below.
        forumListAdapter.addLoadStateListener { loadStates ->

            Log.d("ForumPostTest", "loading state: $loadStates")
            when (val refresh = loadStates.source.refresh) {
                is LoadState.Error -> {
                    Toast.makeText(requireContext(), "Error loading topic", Toast.LENGTH_SHORT)
                        .show()
                    requireView().findViewById<CustomDialogView>(R.id.dialogViewMyTopic)?.dismiss()

                    // If the network is available, it should be a server error else it
                    // has most likely been caused due to a network error
                    if ((requireActivity().application as IVFApplication)
                            .currentNetworkState
                            .value?.newState != AppUtil.NetworkState.AVAILABLE
                    ) {
                        // A null network state also counts as not AVAILABLE, so it reaches the
                        // host handler as well.
                        listener?.handleNetworkErrorState(
                            fragment = this,
                            recyclerView = requireView().findViewById(R.id.rvUsersTopic),
                            forumType = forumType,
                            isFromProfile = true
                        )

                    }
                }
                is LoadState.Loading -> {
                    // Show the full screen loader only when the view model asks for it during a refresh
                    if (forumViewModel.showLoaderDuringRefresh.value == true) {
                        // The full-screen loader appears only when showLoaderDuringRefresh is
                        // true. A false or null value keeps it hidden.
                        requireView().findViewById<CustomDialogView>(R.id.dialogViewMyTopic)?.show()
                    }
                }
                else -> {
                    // Any NotLoading refresh state closes the loader.
                    requireView().findViewById<CustomDialogView>(R.id.dialogViewMyTopic)?.dismiss()
                }
            }
        }

        // Both the header and the footer retry through the adapter's retry, which re-attempts the
        // failed load.
        requireView().findViewById<RecyclerView>(R.id.rvUsersTopic).adapter =
            forumListAdapter.withLoadStateHeaderAndFooter(
                header = ForumLoadStateAdapter { forumListAdapter.retry() },
                footer = ForumLoadStateAdapter { forumListAdapter.retry() }
            )

    }

    /**
     * Casts the host's forumListeners to this fragment's interface. The cast throws if it is not
     * implemented, and any other host leaves listener null.
     */
    override fun onAttach(context: Context) {
        if (context is MainActivity) {
            listener = context.forumListeners as OnCommunityProfileTopicInteraction
        }
        super.onAttach(context)
    }

    interface OnCommunityProfileTopicInteraction {
        fun onCreatePost()
        fun handleNetworkErrorState(
            fragment: Fragment,
            recyclerView: RecyclerView,
            forumType: ForumType,
            isFromProfile: Boolean
        )
    }


    companion object {
        @JvmStatic
        fun newInstance(topicType: TopicType) =
            CommunityProfileTopicFragment().apply {
                arguments = Bundle().apply {
                    // Stores topicType.code under "topicType", the key that onCreate reads.
                    putInt("topicType", topicType.code)
                }
            }
    }
}
