/*
 * Shows trending forum posts in a full-screen dialog, with the user's avatar, a notification
 * button and a search bar above the list. After the fragment starts, and only if the trending page
 * is enabled, a coroutine collects the paging flow from the activity-scoped ForumViewModel into a
 * shared adapter. onViewCreated wires the header controls and gives the search widgets and that
 * same adapter to ForumSearchUtil, then attaches the adapter to the RecyclerView. A load-state
 * listener switches between the trending label, a loading dialog and the list. Profile and
 * notification taps dismiss the dialog first and call the listener 200 ms later.
 */
package com.mellatro.ivf.ui.forum.fragments.homepage

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.forum.ForumListeners
import com.mellatro.ivf.ui.forum.adapters.ForumListAdapterExperimental
import com.mellatro.ivf.ui.forum.adapters.ForumLoadStateAdapter
import com.mellatro.ivf.ui.forum.enums.ForumPostType
import com.mellatro.ivf.ui.forum.enums.ForumType
import com.mellatro.ivf.ui.forum.fragments.ForumViewPagerFragment
import com.mellatro.ivf.ui.forum.interfaces.ForumInterfaces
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
import com.mellatro.ivf.ui.view.CustomImageButton
import com.mellatro.ivf.ui.view.CustomTextview
import com.makeramen.roundedimageview.RoundedImageView
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

class TrendingSectionFragment : DialogFragment() {

    /**
     * Set only when the host is MainActivity; otherwise it stays null and every listener call
     * below is skipped by its safe call.
     */
    var listener: ForumListeners? = null

    private val defaultForumType = ForumType.Trending

    private val forumViewModel: ForumViewModel by activityViewModels()

    /**
     * Lazy, so requireActivity runs on first use: from the started coroutine or from
     * onViewCreated, both after attach. The host must be MainActivity, and its forumListeners must
     * implement PostInteractionInterface, or these casts throw.
     */
    internal val forumListAdapter: ForumListAdapterExperimental by lazy {
        ForumListAdapterExperimental(
                forumViewModel,
                (requireActivity() as MainActivity).forumListeners as ForumInterfaces.PostInteractionInterface,
                ForumPostType.MINI
        )
    }

    /**
     * Returns null if no fragment sits in the trending container, but first() throws if that
     * fragment has no child fragments.
     */
    fun getCurrentHomePageNavigationFragment(): Fragment? {
        return parentFragmentManager.findFragmentById(R.id.forumTrendingPageContainer)?.childFragmentManager?.fragments?.first()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MainActivity) {
            listener = context.forumListeners
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // launchWhenStarted suspends the block while the fragment is below STARTED. The enabled
        // check runs once, so a page disabled at start never collects. A null flow also collects
        // nothing. collectLatest cancels an unfinished submitData when a newer PagingData arrives,
        // and distinctUntilChanged skips repeats of an equal value.
        lifecycleScope.launchWhenStarted {
            if (forumViewModel.isTrendingPageEnabled()) {
                forumViewModel.fetchAllPosts(defaultForumType)?.distinctUntilChanged()?.collectLatest {
                    forumListAdapter.submitData(lifecycle, it)
                }
            }
        }
        // DialogFragment reads the style when it builds its dialog, so it must be set here, before
        // onCreateView.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_forum_trending_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
        val context = requireContext()

        val name = PreferenceHelper.getUser(requireContext()).name
        val image = PreferenceHelper.getUser(requireContext()).image
        val imageViewForumOwnUser = requireView().findViewById<ImageView>(R.id.imageViewForumOwnUser)
        val textViewForumOwnUserInitials = requireView().findViewById<CustomTextview>(R.id.textViewForumOwnUserInitials)
        ForumUtils.getInitialProfilePicture(context, name, image, imageViewForumOwnUser, textViewForumOwnUserInitials)
        requireView().findViewById<RoundedImageView>(R.id.imageViewForumOwnUser).setOnClickListener {
            AppUtil.pushInAnimation(it, it.context)
            // The dialog is dismissed at once, and the profile navigation is posted 200 ms later
            // on the main thread.
            dismiss()
            listener?.mixpanel(R.string.community_profile_button_click)
            Handler(Looper.getMainLooper()).postDelayed({listener?.goToProfilePage()}, 200)
        }

        requireView().findViewById<ForumNotificationButton>(R.id.notificationButtonForum).setOnInteractionListeners(object : ForumNotificationButton.KitchenNotificationButtonInteraction{
            override fun onClick() {
                AppUtil.pushInAnimation(requireView().findViewById<View>(R.id.notificationButtonForum), requireContext())
                dismiss()
                listener?.mixpanel(R.string.community_notification_button_click)
                // The listener must also implement ForumViewPagerFragmentInteractions, or the cast
                // throws when the delayed call runs.
                Handler(Looper.getMainLooper()).postDelayed({listener?.let { (it as (ForumViewPagerFragment.ForumViewPagerFragmentInteractions)).showNotificationList() }}, 200)
            }
        })
        // Bound to the view lifecycle, so no badge updates reach a destroyed view.
        MellatroFirebaseMessagingService.notificationReceived.observe(viewLifecycleOwner) {
            notificationIconUpdates()
        }

        requireView().findViewById<ImageView>(R.id.imageButtonForumBack).setOnClickListener {
            AppUtil.pushInAnimation2(it, it.context)
            // Clears the view model's search flag before closing, so other screens sharing the
            // model see search as hidden.
            forumViewModel.searchViewShown.value = false
            dismiss()
        }

        // The search helper gets the same adapter that the trending flow fills, so search results
        // and trending posts show in one list.
        val forumSearchUtil = ForumSearchUtil(this, requireActivity(), forumViewModel, listener, forumListAdapter)
        val filter = requireView().findViewById<CustomImageButton>(R.id.imageButtonSearchForumFilter)
        val cancelSearchIcon = requireView().findViewById<CustomImageButton>(R.id.imageButtonSearchingInCancel)
        val searchBarEditText = requireView().findViewById<CustomEdittext>(R.id.searchEditTextForum)
        val cancelButton = requireView().findViewById<CustomTextview>(R.id.textViewForumSearchCancel)
        val searchEmptyView = requireView().findViewById<ConstraintLayout>(R.id.layoutForumSearch).findViewById<CustomTextview>(R.id.textViewEmptySearchResults)
        val searchBarMotionLayout = requireView().findViewById<MotionLayout>(R.id.motionLayoutSearchBar)

        forumSearchUtil.initialize(filter, cancelSearchIcon, searchBarEditText, cancelButton, searchEmptyView, searchBarMotionLayout)

        // Runs last, after all header views are bound.
        setupBinding()
    }

    private fun notificationIconUpdates() {
        // The badge is only raised when a new message is flagged; when none is flagged, the count
        // it already shows is left as it is.
        if (PreferenceHelper.hasNewForumMessage(requireActivity())) {
            requireView().findViewById<ForumNotificationButton>(R.id.notificationButtonForum)
                    .notificationSize(PreferenceHelper.forumNotificationCount(requireActivity()))
        }
    }

    private fun setupBinding() {
        val list = requireView().findViewById<RecyclerView>(R.id.recyclerViewForumSearch)

        list.layoutManager = LinearLayoutManager(requireContext())
        // The dimension is converted to whole pixels and used as the vertical gap between items.
        val decorationMargin = list.resources.getDimensionPixelSize(R.dimen.list_item_decoration)

        list.addItemDecoration(VerticalSpaceItemDecoration(decorationMargin))

        initAdapter()

    }

    private fun initAdapter() {
        // Only the source refresh state drives this UI. Append and prepend progress is shown by
        // the header and footer adapters attached below.
        forumListAdapter.addLoadStateListener { loadState ->
            when (val loadState2 = loadState.source.refresh) {
                is LoadState.Error -> {
                    // On error the loading dialog closes and the list is shown. The trending label
                    // shows only when the search box is empty and the trending page is enabled.
                    view?.findViewById<CustomTextview>(R.id.textViewForumSearchTrending)?.visibility =
                            if (requireView().findViewById<CustomEdittext>(R.id.searchEditTextForum).text.toString().isEmpty() && forumViewModel.isTrendingPageEnabled()) View.VISIBLE else View.INVISIBLE
                    view?.findViewById<CustomDialogView>(R.id.dialogViewSearchForum)?.dismiss()
                    view?.findViewById<RecyclerView>(R.id.recyclerViewForumSearch)?.visibility = View.VISIBLE
                }
                is LoadState.Loading -> {
                    requireView().findViewById<CustomTextview>(R.id.textViewForumSearchTrending).visibility = View.INVISIBLE
                    // The dialog is told whether the search box is empty, so it can tell a
                    // trending load from a search load.
                    requireView().findViewById<CustomDialogView>(R.id.dialogViewSearchForum)?.show(requireView().findViewById<CustomEdittext>(R.id.searchEditTextForum).text.toString().isEmpty())
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewForumSearch)?.visibility = View.INVISIBLE
                }
                else -> {
                    // Delay dismissing the loading dialog before showing the list again
                    Handler(Looper.getMainLooper()).postDelayed({
                        view?.findViewById<CustomDialogView>(R.id.dialogViewSearchForum)?.dismiss()
                        // Example: after the query "ivf" finishes loading, the text is non-empty,
                        // so the label stays invisible and only the results list is shown. With an
                        // empty box and trending enabled, the label becomes visible.
                        view?.findViewById<CustomTextview>(R.id.textViewForumSearchTrending)?.visibility =
                                if (requireView().findViewById<CustomEdittext>(R.id.searchEditTextForum).text.toString().isEmpty()
                                        && forumViewModel.isTrendingPageEnabled()) View.VISIBLE else View.INVISIBLE
                        view?.findViewById<RecyclerView>(R.id.recyclerViewForumSearch)?.visibility = View.VISIBLE
                    }, 150)
                }
            }
        }

        // withLoadStateHeaderAndFooter wraps the adapter in a ConcatAdapter, and both load-state
        // rows call retry on the same paging adapter.
        requireView().findViewById<RecyclerView>(R.id.recyclerViewForumSearch).adapter = forumListAdapter.withLoadStateHeaderAndFooter(
                header = ForumLoadStateAdapter { forumListAdapter.retry() },
                footer = ForumLoadStateAdapter { forumListAdapter.retry() }
        )
    }

    override fun onResume() {
        super.onResume()
        // disable it
        view?.findViewById<CustomEdittext>(R.id.searchEditTextForum)?.isFocusable = false
        view?.findViewById<CustomEdittext>(R.id.searchEditTextForum)?.clearFocus()
        view?.findViewById<CustomEdittext>(R.id.searchEditTextForum)?.isFocusableInTouchMode = false

        // Restores both focus flags. The safe calls make it a no-op if the view is gone by then.
        Handler(Looper.getMainLooper()).postDelayed({
            // enable it again
            view?.findViewById<CustomEdittext>(R.id.searchEditTextForum)?.isFocusable = true
            view?.findViewById<CustomEdittext>(R.id.searchEditTextForum)?.isFocusableInTouchMode = true
        }, 50)
    }
}
