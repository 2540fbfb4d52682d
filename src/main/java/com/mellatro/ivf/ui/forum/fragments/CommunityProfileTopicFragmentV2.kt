/*
 * Shows a paged list of the user's own or saved forum topics in a Compose view, chosen by the
 * topic type stored in its arguments. newInstance writes the type's code and onCreate reads it
 * back. onViewCreated then picks the matching forum type, builds the list and watches a count it
 * shares with the view model to switch between the list and an empty-state layout. The list's
 * refresh state drives a loading dialog and an error snackbar, and the create-post button reports
 * clicks through a listener taken from the host activity.
 */
package com.mellatro.ivf.ui.forum.fragments

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemsIndexed
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.forum.enums.ForumPostType
import com.mellatro.ivf.ui.forum.enums.ForumType
import com.mellatro.ivf.ui.forum.enums.TopicType
import com.mellatro.ivf.ui.forum.interfaces.ForumInterfaces
import com.mellatro.ivf.ui.forum.viemodels.ForumViewModel
import com.mellatro.ivf.ui.forum.viewholder.PostComposeUniversal
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.view.CustomDialogView
import kotlinx.android.synthetic.main.fragment_community_profile_topic_v2.*

private const val ARG_TOPIC_TYPE = "topicType"

class CommunityProfileTopicFragmentV2() : Fragment() {
    /**
     * Null until onCreate reads the arguments, and stays null when there are none; onViewCreated
     * treats null like SavedTopic.
     */
    private var topicType: TopicType? = null
    private var forumType: ForumType? = null
    private var listener: OnCommunityProfileTopicInteraction? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key reads as 0, so only an exact match with MyTopic's code gives MyTopic
            // and every other value gives SavedTopic.
            topicType =
                if (it.getInt(ARG_TOPIC_TYPE) == TopicType.MyTopic.code) TopicType.MyTopic else TopicType.SavedTopic
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_community_profile_topic_v2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both branches set forumType before calling observeViewState, which subscribes only for
        // OwnTopic or Saved.
        if (topicType == TopicType.MyTopic) {
            textViewEmptyTopic.setText(Html.fromHtml(getString(R.string.community_profile_noPostedTopics)))
            buttonSaveFirstTopic.visibility = View.VISIBLE
            forumType = ForumType.OwnTopic
            setupBinding(forumType!!)
            observeViewState()
        } else {
            textViewEmptyTopic.setText(Html.fromHtml(getString(R.string.community_profile_noSavedTopics)))
            buttonSaveFirstTopic.visibility = View.GONE
            forumType = ForumType.Saved
            setupBinding(forumType!!)
            observeViewState()
        }

        buttonSaveFirstTopic.setOnClickListener {
            (requireActivity() as MainActivity).mixpanel.track(getString(R.string.community_profile_post_topic_click))
            AppUtil.pushInAnimation2(it, it.context)
            // Skipped when onAttach found no listener.
            listener?.onCreatePost()
        }
    }

    private val forumViewModel: ForumViewModel by activityViewModels()
    /**
     * Passed to fetchAllPostsV2 in setupBinding; each value it receives drives the empty-state
     * switch in observeViewState.
     */
    private val totalSize = MutableLiveData<Int>()

    fun observeViewState() {
        when (forumType) {
            ForumType.Saved,
            ForumType.OwnTopic,
                -> {
                totalSize.observe(viewLifecycleOwner) {
                    // A count of 0 shows the empty-state layout and hides the list, and any other
                    // count does the reverse; before the first value, neither view is changed.
                    layoutEmptyTopic.visibility = if (it == 0) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    cvUsersTopic.visibility = if (it == 0) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
            }

            else -> {}
        }
    }


    private fun setupBinding(forumType: ForumType) {
        cvUsersTopic.apply {
            // Disposes the composition with the fragment's view lifecycle, so the list is torn
            // down along with the view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
            setContent {
                val v2 = PostComposeUniversal()
                val pagingDataFlow = forumViewModel.fetchAllPostsV2(forumType, totalSize)
                // A null flow renders nothing and leaves the later refresh call with nothing to
                // reload.
                val lazyPagingItems = pagingDataFlow?.collectAsLazyPagingItems()

                lazyPagingItems?.let {
                    LazyColumn {
                        itemsIndexed(lazyPagingItems) { index, item ->
                            item?.let {
                                v2.Bind(
                                    forumPosts = item,
                                    pii = (requireActivity() as MainActivity).forumListeners as ForumInterfaces.PostInteractionInterface,
                                    forumType = forumType,
                                    forumPostType = ForumPostType.MINI,
                                    index
                                )
                            }
                        }

                        // Only the refresh state is checked, so append loads never touch the
                        // dialog. Loading shows it only while showLoaderDuringRefresh is true, and
                        // both NotLoading and Error dismiss it.
                        when (val state = lazyPagingItems.loadState.refresh) {
                            is LoadState.Loading -> {
                                if (forumViewModel.showLoaderDuringRefresh.value == true) {
                                    view?.findViewById<CustomDialogView>(R.id.dialogViewMyTopic)?.show()
                                }
                            }

                            is LoadState.NotLoading -> {
                                view?.findViewById<CustomDialogView>(R.id.dialogViewMyTopic)?.dismiss()
                            }

                            is LoadState.Error -> {
                                // The snackbar stays for 2000 ms.
                                AppUtil.showCustomSnackBar(requireActivity(), "Error loading topic", 2000, view = view)
                                view?.findViewById<CustomDialogView>(R.id.dialogViewMyTopic)?.dismiss()
                            }
                        }
                    }
                }

                // A true value reloads the list from its start, which sends the refresh state back
                // through Loading.
                forumViewModel.refreshInAllViewPager.observe(viewLifecycleOwner) {
                    if (it == true) {
                        lazyPagingItems?.refresh()
                    }
                }
            }
        }

    }

    fun initAdapter(forumType: ForumType) {

    }

    override fun onAttach(context: Context) {
        if (context is MainActivity) {
            // Hosts other than MainActivity leave listener null.
            listener = context.forumListeners as OnCommunityProfileTopicInteraction?
        }
        super.onAttach(context)
    }

    /**
     * This fragment calls only onCreatePost.
     */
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
            CommunityProfileTopicFragmentV2().apply {
                arguments = Bundle().apply {
                    // Stores the enum's code, which onCreate compares against MyTopic's code.
                    putInt(ARG_TOPIC_TYPE, topicType.code)
                }
            }
    }
}
