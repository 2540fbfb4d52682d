/*
 * Hosts the forum screens inside the forumContainer navigation host and is the callback target for
 * the forum list, pager, home, comment, notification and feedback fragments. onCreate wires the
 * two forum repositories, each with an API service, into the activity's ForumViewModel, which
 * holds the current post, its list position, refresh flags and keyboard state. Like, save, delete
 * and report actions call the view model and observe the returned LiveData, then report results in
 * a Snackbar and update Realm or view model flags. Before each navigate call, transitions are set
 * on the fragment currently shown. PreferenceHelper ban flags gate entry, posting and commenting
 * through checkUserBlockStatus.
 */
package com.mellatro.ivf.ui.forum

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.IVFApplication
import com.mellatro.ivf.ui.activity.BaseActivity
import com.mellatro.ivf.ui.api.IvfRemoteDataService
import com.mellatro.ivf.ui.forum.adapters.ForumListAdapter
import com.mellatro.ivf.ui.forum.data.ForumBottomDialogData
import com.mellatro.ivf.ui.forum.enums.ForumAccess
import com.mellatro.ivf.ui.forum.enums.ForumType
import com.mellatro.ivf.ui.forum.enums.ForumViewType
import com.mellatro.ivf.ui.forum.enums.PostManipulationEnum
import com.mellatro.ivf.ui.forum.fragments.CommentSectionBottomSheetFragment
import com.mellatro.ivf.ui.forum.fragments.CreatePostFragmentDirections
import com.mellatro.ivf.ui.forum.fragments.ForumViewPagerFragment
import com.mellatro.ivf.ui.forum.fragments.ForumViewPagerFragmentDirections
import com.mellatro.ivf.ui.forum.fragments.ListFragmentExperimental
import com.mellatro.ivf.ui.forum.fragments.NotificationListFragment
import com.mellatro.ivf.ui.forum.fragments.NotificationListFragmentDirections
import com.mellatro.ivf.ui.forum.fragments.dialogs.BlockPopupFragment
import com.mellatro.ivf.ui.forum.fragments.dialogs.ForumBottomDialogCompose
import com.mellatro.ivf.ui.forum.fragments.homepage.HomeForumListFragment
import com.mellatro.ivf.ui.forum.interfaces.ForumInterfaces
import com.mellatro.ivf.ui.forum.models.ForumPosts
import com.mellatro.ivf.ui.forum.repository.ForumRepository
import com.mellatro.ivf.ui.forum.repository.ForumRepositoryExperimental
import com.mellatro.ivf.ui.forum.utils.keyboard.KeyboardEventListener
import com.mellatro.ivf.ui.forum.viemodels.ForumViewModel
import com.mellatro.ivf.ui.forum.viewholder.PostViewHolder
import com.mellatro.ivf.ui.forum.views.CustomForumBookmarkButton
import com.mellatro.ivf.ui.fragments.CustomPopupFragmentV3
import com.mellatro.ivf.ui.fragments.SendFeedBackFragment
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.AppUtil.displayMessageAndDismiss
import com.mellatro.ivf.ui.utils.AppUtil.showCustomSnackBar
import com.mellatro.ivf.ui.utils.AppUtil.toDp
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.PreferenceHelper.isUserBannedFromCommenting
import com.mellatro.ivf.ui.utils.PreferenceHelper.isUserBannedFromForum
import com.mellatro.ivf.ui.view.CustomDialogView
import com.mellatro.ivf.ui.view.CustomTextview
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.transition.MaterialElevationScale
import com.google.android.material.transition.MaterialSharedAxis
import com.mixpanel.android.mpmetrics.MixpanelAPI
import io.realm.Realm
import org.json.JSONObject

/*
* Error codes for users banned from forum features.*/

internal const val USER_BANED_FROM_FORUM_FEATURE = 5_001

internal const val USER_BANED_FROM_FORUM_POST_CREATE = 5_002

internal const val USER_BANED_FROM_FORUM_POST_COMMENT = 5_003

class ForumActivity : BaseActivity(),
    ListFragmentExperimental.ListFragmentExperimentalInteractions,
    ForumViewPagerFragment.ForumViewPagerFragmentInteractions,
    HomeForumListFragment.HomeForumListFragmentInteractions,
    CommentSectionBottomSheetFragment.CommentSectionBottomSheetFragmentInteraction,
    NotificationListFragment.NotificationListInteraction, ForumInterfaces.PostInteractionInterface,
    SendFeedBackFragment.OnFragmentInteractionListener {

    /**
     * Built with the default viewModels factory, so it survives configuration changes. Its
     * repositories are not constructor arguments: each onCreate assigns them afresh, so they are
     * present only after onCreate has run.
     */
    internal val forumViewModel by viewModels<ForumViewModel>(

    )

    /**
     * The container fragment in forumContainer keeps the visible destination in its child fragment
     * manager, and the first entry there is taken. The result is null when the container or its
     * children are missing, and every transition block that uses apply on it is then skipped.
     */
    private val currentNavigationFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.forumContainer)?.childFragmentManager?.fragments?.firstOrNull()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the same layout as ForumMainFragment; its forumContainer holds the NavController
        // that findNavController resolves in every navigation method here.
        setContentView(R.layout.fragment_forum_main)
        registerNetWorkStateCallBack()

        // The repository is obtained with a newly fetched default Realm and this activity. Its API
        // service is set inside run before it is assigned to the view model, so the view model
        // receives it already configured.
        ForumRepository.getInstance(Realm.getDefaultInstance(), this).run {
            ivfApiService =
                IvfRemoteDataService().apiService
            forumViewModel.forumRepository = this

        }
        // A new experimental repository is constructed on every onCreate, gets its own
        // IvfRemoteDataService API service, and replaces the view model's previous one.
        ForumRepositoryExperimental(this).run {
            ivfApiService =
                IvfRemoteDataService().apiService
            forumViewModel.forumRepositoryExperimental = this
        }


        AppUtil.changeStatusBarColor(this, true, R.color.color_white)


        // notificationOpened is reset on every creation, so only a later goToPostDetail or
        // goToInboxDetail in this instance can set it again.
        val isNotificationAlarm = intent.getBooleanExtra("notification_alarm", false)
        forumViewModel.notificationOpened = false
        if (isNotificationAlarm) {
            // A missing postId becomes 0, while a missing notificationType throws through the
            // non-null assertion, so notification launches must carry that extra.
            val postId = intent.getIntExtra("postId", 0)
            val notificationType = intent.getStringExtra("notificationType")!!
            showNotificationList(postId, isNotificationAlarm, notificationType)
        }
        // Runs after any notification navigation. No work is passed, so an unbanned user gets
        // nothing more; a forum-banned user sees the block popup over whatever destination is
        // open.
        checkUserBlockStatus(isUserBannedFromForum(this))
    }

    /**
     * Navigation to post creation runs only as the work of checkUserBlockStatus, that is, only
     * when the posting ban flag is false; otherwise the block popup is shown instead.
     */
    override fun onCreatePost() {
        checkUserBlockStatus(PreferenceHelper.isUserBannedFromPosting(this)) {
            // The outgoing fragment gets a forward Z-axis exit and a backward reenter transition
            // before navigating, so the same motion plays in reverse when the user returns; both
            // use the large motion duration resource.
            currentNavigationFragment?.apply {
                exitTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true).apply {
                    duration =
                        resources.getInteger(R.integer.motion_duration_large).toLong()
                }
                reenterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false).apply {
                    duration =
                        resources.getInteger(R.integer.motion_duration_large).toLong()
                }
            }
            val direction =
                ForumViewPagerFragmentDirections.actionGlobalCreatePostFragment()
            findNavController(R.id.forumContainer).navigate(direction)
        }

    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return super.onTouchEvent(event)

    }

    /**
     * Opens the edit destination for posts.id with the same Z-axis transitions as creation, but
     * with no ban check; onPostEdit publishes the post to the view model before calling this.
     */
    override fun onEditPost(posts: ForumPosts) {
        currentNavigationFragment?.apply {
            exitTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true).apply {
                duration =
                    resources.getInteger(R.integer.motion_duration_large).toLong()
            }
            reenterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false).apply {
                duration =
                    resources.getInteger(R.integer.motion_duration_large).toLong()
            }
        }
        val direction =

            CreatePostFragmentDirections.actionGlobalEditPostFragment(posts.id)
        findNavController(R.id.forumContainer).navigate(direction)

    }

    override fun onPostClicked(
        cardView: View?,
        posts: ForumPosts,
        forumType: ForumType,
        position: Int
    ) {
        // A plain card click opens the detail without jumping to the comment section.
        goToPostDetailsSection(cardView, posts, position)
    }


    /**
     * Sends the like toggle for posts.id with the stored API key and reconciles the UI and the
     * data once a final state arrives. The Snackbar is built but not shown while loading; it is
     * used only to report an error.
     */
    override fun onPostLiked(
        holder: PostViewHolder?,
        posts: ForumPosts,
        forumAccess: ForumAccess,
    ) {
        val snackbar: Snackbar =
            Snackbar.make(
                findViewById<View>(android.R.id.content),
                "Loading...",
                Snackbar.LENGTH_INDEFINITE
            )
        val response =
            forumViewModel.likeAPost(PreferenceHelper.getAPIKey(this), posts.id)

        // A loading state matches neither branch, so nothing changes until success or a
        // non-loading failure arrives.
        response?.observe(this) {
            when {
                (!it.isLoading && !it.isSuccess) -> {
                    snackbar.displayMessageAndDismiss(getString(
                        R.string.error
                    ), false, false, 1000)
                    // On failure the button's checked state is inverted back, with a null holder
                    // or button read as unchecked, and its images are reset. likeUnlikePost is
                    // then called with the post's original liked value.
                    holder?.buttonPostLike?.apply {
                        isChecked =
                            !(holder?.buttonPostLike?.isChecked ?: false)
                    }
                    holder?.buttonPostLike?.setDefaultOnOffImageResource(true)
                    forumViewModel.likeUnlikePost(posts.liked, posts.id)
                }

                (it.isSuccess) -> {
                    // On success the refresh loader is turned off, the view model records the
                    // toggled like state, and checkAndUpdateInRealm applies the same toggle and
                    // count change to the stored post.
                    snackbar.dismiss()
                    forumViewModel.showLoaderDuringRefresh.value = false
                    forumViewModel.likeUnlikePost(!posts.liked, posts.id)
                    checkAndUpdateInRealm(posts)

                }

            }
        }
    }

    /**
     * Toggles the saved state of a post on the server and shows progress in a custom Snackbar. On
     * failure the button returns to the stored state; on success the post is flipped, stored and
     * republished.
     */
    override fun onPostSaved(
        imageButton: CustomForumBookmarkButton?,
        posts: ForumPosts,
        coordinatorView: View?
    ) {
        val message = getString(
            if (imageButton?.isChecked != true && posts.saved) {
                R.string.community_toastsSnackbar_removing
            } else {
                R.string.community_toastsSnackbar_saving
            }
        )
        val snackbar =
            Snackbar.make(findViewById<View>(android.R.id.content), "", Snackbar.LENGTH_INDEFINITE)
        // The built-in Snackbar background is made transparent and the inflated layout is inserted
        // at index 0, so the custom layout carries the look; the check icon, divider and close
        // button are hidden for this message.
        snackbar.view.setBackgroundColor(ContextCompat.getColor(this, R.color.color_transparent))
        val customView = View.inflate(this, R.layout.layout_custom_snackbar, null)
        customView.findViewById<ImageView>(R.id.imageViewSnackChecked).visibility = View.GONE
        customView.findViewById<CustomTextview>(R.id.textViewSnackHeader).text = message
        val closeButton = customView.findViewById<ImageView>(R.id.imageViewSnackCloseButton)
        customView.findViewById<View>(R.id.viewLine).visibility = View.GONE
        closeButton.visibility = View.GONE
        (snackbar.view as Snackbar.SnackbarLayout).addView(customView, 0)
        closeButton.setOnClickListener { snackbar.dismiss() }

        val response =
            forumViewModel.saveAPost(PreferenceHelper.getAPIKey(this@ForumActivity), posts.id)

        response?.observe(this@ForumActivity) {

            when {
                (!it.isLoading && !it.isSuccess) -> {
                    snackbar.displayMessageAndDismiss(getString(
                        R.string.error
                    ), false, false, 1000)
                    // posts.saved has not been changed at this point, so it holds the state from
                    // before the request, and the button is reset to it.
                    imageButton?.isChecked = posts.saved
                    imageButton?.setDefaultOnOffImageResource()

                }

                (it.isSuccess) -> {
                    // The success text repeats the removal test from the opening message, so a
                    // removal reads as removed and anything else as saved.
                    snackbar.displayMessageAndDismiss(
                        if (imageButton?.isChecked != true && posts.saved) {
                            getString(R.string.community_toastsSnackbar_removed) + "!"
                        } else {
                            getString(R.string.community_toastsSnackbar_topicSaved) + "!"
                        },
                        false,
                        false,
                        1000
                    )
                    // Pager lists are asked to refresh. The flag flip, the Realm write and the
                    // republish all happen inside realmWork's callback.
                    forumViewModel.showLoaderDuringRefresh.value = false
                    forumViewModel.refreshInAllViewPager.value = true
                    // The block receives a nullable Realm; with null, the saved flag is still
                    // flipped and republished but nothing is written.
                    forumViewModel.realmWork { realm ->
                        posts.saved = !posts.saved
                        realm?.insertOrUpdate(posts)
                        forumViewModel.currentForumPosts.value = posts
                    }

                }
            }
        }

    }


    override fun onPostCommented(
        cardView: View,
        posts: ForumPosts,
        position: Int
    ) {

        // Same path as a click, but redirectToComment is true and is passed to the post
        // destination as an argument.
        goToPostDetailsSection(cardView, posts, position, true)
    }

    override fun onPostEdit(posts: ForumPosts) {
        // The post is set as the view model's current post before navigating, so it is already
        // there when the edit destination opens; navigation itself uses only posts.id.
        forumViewModel.currentForumPosts.value = posts
        onEditPost(posts)
    }

    override fun onPostDelete(posts: ForumPosts, coordinatorView: View?) {
        // coordinatorView is not passed on; deletePost anchors its own Snackbar on the content
        // view.
        deletePost(posts)
    }


    override fun onOptionClicked(
        forumPost: ForumPosts,
        coordinatorView: View?,
        forumAccess: ForumAccess
    ) {


        // The options dialog is shared with the offline adapter built in handleNetworkErrorState.
        openForumDialog(forumPost, coordinatorView, forumAccess)


    }

    /**
     * Sends a delete request for posts.id and shows a custom Snackbar with the deleting text.
     * Success pops supportFragmentManager's back stack, raises refreshInAllViewPager and shows the
     * deleted message; a non-loading failure shows the error text with displayError set; loading
     * states match neither branch.
     */
    private fun deletePost(
        posts: ForumPosts
    ) {
        val snackbar =
            Snackbar.make(findViewById<View>(android.R.id.content), "", Snackbar.LENGTH_INDEFINITE)
        snackbar.view.setBackgroundColor(ContextCompat.getColor(this, R.color.color_transparent))
        val customView = View.inflate(this, R.layout.layout_custom_snackbar, null)
        customView.findViewById<ImageView>(R.id.imageViewSnackChecked).visibility = View.GONE
        customView.findViewById<CustomTextview>(R.id.textViewSnackHeader).text =
            getString(R.string.community_toastsSnackbar_deleting)
        val closeButton = customView.findViewById<ImageView>(R.id.imageViewSnackCloseButton)
        customView.findViewById<View>(R.id.viewLine).visibility = View.GONE
        closeButton.visibility = View.GONE
        (snackbar.view as Snackbar.SnackbarLayout).addView(customView, 0)
        closeButton.setOnClickListener { snackbar.dismiss() }

        val response =
            forumViewModel.deleteAPost(PreferenceHelper.getAPIKey(this@ForumActivity), posts.id)
        response?.observe(this@ForumActivity) {

            when {
                (it.isSuccess) -> {
                    // This pops the activity-level fragment back stack, not the NavController of
                    // forumContainer whose destinations live in the container's child manager.
                    supportFragmentManager.popBackStack()
                    forumViewModel.refreshInAllViewPager.value = true
                    snackbar.displayMessageAndDismiss(
                        getString(R.string.community_toastsSnackbar_yourTopicHasBeenDeleted)
                    )
                }

                (!it.isSuccess && !it.isLoading) -> {
                    snackbar.displayMessageAndDismiss(
                        getString(R.string.community_toastsSnackbar_errorDeletingTopicPleaseTryAgainLater),
                        displayError = true
                    )
                }
            }
        }
    }

    /**
     * Opens the post detail for posts.id with a 300 ms elevation-scale exit and reenter on the
     * current fragment. If a card view is given, it is mapped to the shared transition name;
     * otherwise a plain navigate is used. If no current fragment exists, the whole body is
     * skipped, including the view model updates and navigation.
     */
    private fun goToPostDetailsSection(
        cardView: View?,
        posts: ForumPosts,
        position: Int,
        redirectToComment: Boolean = false
    ) {
        currentNavigationFragment?.apply {
            exitTransition = MaterialElevationScale(false).apply {
                duration = 300
            }

            reenterTransition = MaterialElevationScale(true).apply {
                duration = 300
            }
            val transitionName: String =
                getString(R.string.forum_card_post_transition_name)

            // extras stays null without a card view, and the null choice below then selects the
            // navigate overload without extras.
            val extras = cardView?.run {
                FragmentNavigatorExtras(
                    this to transitionName
                )
            }
            ForumViewPagerFragmentDirections.actionGlobalPostFragment(
                posts.id,
                redirectToComment
            )
                .also { directions ->
                    forumViewModel.currentForumPosts.value = posts
                    // The post and its list position are published before navigate is called, so
                    // they are already set in the view model when the detail destination is
                    // reached.
                    forumViewModel.currentForumPostPosition.value = position
                    findNavController(R.id.forumContainer).run {
                        extras?.let { navigate(directions, it) } ?: navigate(directions)
                    }
                }

        }
    }

    //will be same for both viewpager and homepage
    override fun handleNetworkErrorState(
        fragment: Fragment,
        forumListRecyclerView: RecyclerView,
        forumType: ForumType,
        isFromProfile: Boolean
    ) {
        // Replaces the fragment's list adapter with an empty ForumListAdapter whose callbacks
        // allow only navigation, the options dialog and analytics. The adapter is then filled from
        // posts cached in Realm, and the list is rebuilt when the network comes back.
        showCustomSnackBar(this, "Network error!", null, displayLoading = true)

        // The adapter starts with an empty list; the Realm observer below replaces its contents.
        forumListRecyclerView.adapter =
            ForumListAdapter(
                this,
                forumType,
                ArrayList(),
                isFromProfile,
                object : ForumInterfaces.PostInteractionInterface {
                    override fun onPostClicked(
                        cardView: View?,
                        posts: ForumPosts,
                        forumType: ForumType, position: Int
                    ) {

                        goToPostDetailsSection(cardView, posts, position)
                    }

                    // Like, edit, delete and save need the server, so in this adapter each of them
                    // only shows a 1000 ms network error.
                    override fun onPostLiked(
                        holder: PostViewHolder?,
                        posts: ForumPosts,
                        forumAccess: ForumAccess,
                    ) {
                        showCustomSnackBar(this@ForumActivity, "Network error!", 1000)
                    }

                    override fun onPostCommented(
                        cardView: View,
                        posts: ForumPosts,
                        position: Int
                    ) {
                        goToPostDetailsSection(cardView, posts, position, true)
                    }

                    override fun onPostEdit(posts: ForumPosts) {
                        showCustomSnackBar(this@ForumActivity, "Network error!", 1000)
                    }

                    override fun onPostDelete(posts: ForumPosts, coordinatorView: View?) {
                        showCustomSnackBar(this@ForumActivity, "Network error!", 1000)
                    }

                    override fun onOptionClicked(
                        posts: ForumPosts,
                        coordinatorView: View?,
                        forumAccess: ForumAccess
                    ) {
                        openForumDialog(posts, coordinatorView, forumAccess)
                    }

                    override fun onPostSaved(
                        imageButton: CustomForumBookmarkButton?,
                        posts: ForumPosts,
                        coordinatorView: View?
                    ) {
                        showCustomSnackBar(this@ForumActivity, "Network error!", 1000)
                    }

                    // See-all and both analytics callbacks are forwarded unchanged to the
                    // activity's own implementations.
                    override fun onLatestSeeAll() {
                        this@ForumActivity.onLatestSeeAll()
                    }

                    override fun mixpanel(triggerValueId: Int) {
                        this@ForumActivity.mixpanel(triggerValueId)
                    }

                    override fun mixpanel(
                        triggerValueId: Int,
                        propertyKey: Array<Int>,
                        propertyValue: Array<out Any?>
                    ) {
                        this@ForumActivity.mixpanel(
                            triggerValueId,
                            propertyKey,
                            propertyValue
                        )
                    }
                })

        // Observers are bound to the fragment's view lifecycle, so they stop when its view is
        // destroyed even while the activity lives. The network observer below first clears earlier
        // observers for the same owner, so repeated calls for one view keep only one.
        val fragmentViewOwner = fragment.viewLifecycleOwner
        forumViewModel.getAllPostsFromRealm(forumType)?.observe(fragmentViewOwner) {

            // The branches are tested in order. A success with a full Realm list replaces all
            // items and closes the loading dialog, even if partial posts are also present. A
            // success with only partial posts updates those entries. A loading state opens the
            // dialog. Anything else closes it, including any success while the adapter is not a
            // ForumListAdapter.
            when {
                ((it.isSuccess && it.realmPostsArrayList != null) && forumListRecyclerView.adapter is ForumListAdapter) -> {
                    (forumListRecyclerView.adapter as ForumListAdapter).updatePostList(
                        it.realmPostsArrayList
                    )
                    AppUtil.closeLoadingDialog(this)
                }

                ((it.isSuccess && it.posts != null) && forumListRecyclerView.adapter is ForumListAdapter) -> {
                    (forumListRecyclerView.adapter as ForumListAdapter).updateSpecificPosts(it.posts)
                }


                (it.isLoading) -> {
                    AppUtil.showLoadingDialog(this)
                }

                else -> {
                    AppUtil.closeLoadingDialog(this)

                }
            }
        }

        (application as IVFApplication).currentNetworkState.removeObservers(fragmentViewOwner)
        (application as IVFApplication).currentNetworkState.observe(fragmentViewOwner) { states ->
            val newNetworkState = states.newState
            // The previous state is kept so that a reconnect can be told apart from a repeated
            // AVAILABLE report.
            val oldNetworkState = states.oldState
            when (newNetworkState) {
                // Lost and unavailable each show a snackbar with loading enabled and their own
                // message; the list is left as it is.
                AppUtil.NetworkState.LOST -> {
                    showCustomSnackBar(
                        this,
                        getString(R.string.community_toastsSnackbar_networkLostPleaseTryAgainLater),
                        displayLoading = true
                    )

                }


                AppUtil.NetworkState.AVAILABLE -> {

                    // Only a change into AVAILABLE from another state rebuilds the list: LOST
                    // followed by AVAILABLE reinitializes the adapter and view state, while
                    // AVAILABLE twice in a row does nothing. Fragment types other than the two
                    // listed are ignored.
                    if (oldNetworkState != AppUtil.NetworkState.AVAILABLE)
                        when (fragment) {

                            is ListFragmentExperimental -> {
                                fragment.initAdapter()
                                fragment.observeViewState()
                            }
                            is HomeForumListFragment -> {
                                fragment.initAdapter()
                                fragment.observeViewState()
                            }
                        }
                }

                AppUtil.NetworkState.UNAVAILABLE -> {
                    showCustomSnackBar(
                        this,
                        getString(R.string.community_toastsSnackbar_networkUnavailablePleaseTryAgainLater),
                        displayLoading = true
                    )
                }
                else -> {
                }
            }
        }
    }


    /**
     * Shows the options bottom sheet for a post. Clicked items are matched by PostManipulationEnum
     * code: Edit goes straight to onPostEdit, while Delete and Report each ask for confirmation in
     * a CustomPopupFragmentV3 first. The sheet's items are put into forumDialogListData after the
     * sheet is created and before it is shown.
     */
    private fun openForumDialog(
        posts: ForumPosts,
        coordinatorView: View?,
        forumAccess: ForumAccess
    ) {

        val forumBottomDialogCompose = ForumBottomDialogCompose.newInstance(
            true,
            object : ForumBottomDialogCompose.ForumBottomDialogInteraction {
                override fun onItemClicked(clickedItem: Int) {
                    // A code that matches none of the three cases is ignored.
                    when {
                        (clickedItem == PostManipulationEnum.Edit.code) -> {
                            Log.i("ForumPost :: Edit Topic")
                            // Going through onPostEdit sets the current post in the view model
                            // before the edit destination opens.
                            onPostEdit(posts)
                        }

                        clickedItem == PostManipulationEnum.Delete.code -> {
                            Log.i("ForumPost :: Delete Topic")

                            // Only the popup's positive button is overridden here, and it is the
                            // only path to onPostDelete and so to deletePost.
                            CustomPopupFragmentV3.newInstance(
                                0,
                                getString(
                                    R.string.community_topic_threeDots_deleteTopic
                                ),
                                getString(R.string.community_areYouSureYouWantToDeleteThisTopic),
                                null,
                                null,
                                true,
                                true,
                                getString(R.string.community_yesDeleteTopic),
                                buttonFooterBackgroundColor = R.color.color_theme,
                                buttonFooterTextColor = R.color.color_white,
                                imageOnTop = false,
                                isDeleteBoardPopup = false,
                                callback = object :
                                    CustomPopupFragmentV3.CustomPopupAdapterV2() {
                                    override fun onPositiveButtonClicked() {
                                        onPostDelete(posts, coordinatorView)

                                    }


                                }
                            ).show(supportFragmentManager, "DeleteTopicPopup")
                        }

                        clickedItem == PostManipulationEnum.Report.code -> {

                            CustomPopupFragmentV3.newInstance(
                                0,
                                getString(
                                    R.string.community_topic_threeDots_reportTopic
                                ),
                                getString(R.string.community_areYouSureYouWantToReportThisTopic),
                                null,
                                null,
                                true,
                                true,
                                getString(R.string.community_yesReportTopic),
                                buttonFooterBackgroundColor = R.color.color_theme,
                                buttonFooterTextColor = R.color.color_white,
                                imageOnTop = false,
                                isDeleteBoardPopup = false,
                                callback = object :
                                    CustomPopupFragmentV3.CustomPopupAdapterV2() {
                                    // This repeats the reporting path, with the activity as host.
                                    // Unlike delete and save, the divider and close button stay
                                    // visible so the user can dismiss the Snackbar while the
                                    // request runs.
                                    override fun onPositiveButtonClicked() {

                                        Log.i("ForumPost :: Positive Button Fired")

                                        val snackbar = Snackbar.make(
                                            this@ForumActivity.findViewById<View>(android.R.id.content),
                                            "",
                                            Snackbar.LENGTH_INDEFINITE
                                        )
                                        snackbar.view.setBackgroundColor(
                                            ContextCompat.getColor(this@ForumActivity, R.color.color_transparent)
                                        )
                                        val customView = View.inflate(
                                            this@ForumActivity,
                                            R.layout.layout_custom_snackbar,
                                            null
                                        )
                                        customView.findViewById<ImageView>(R.id.imageViewSnackChecked).visibility =
                                            View.GONE
                                        customView.findViewById<CustomTextview>(R.id.textViewSnackHeader).text =
                                            getString(R.string.community_toastsSnackbar_reporting)
                                        val closeButton =
                                            customView.findViewById<ImageView>(R.id.imageViewSnackCloseButton)
                                        customView.findViewById<View>(R.id.viewLine).visibility = View.VISIBLE
                                        closeButton.visibility = View.VISIBLE
                                        (snackbar.view as Snackbar.SnackbarLayout).addView(customView, 0)
                                        closeButton.setOnClickListener { snackbar.dismiss() }

                                        val response =
                                            forumViewModel.reportTopic(
                                                PreferenceHelper.getAPIKey(
                                                    this@ForumActivity
                                                ), posts.id
                                            )

                                        response?.observe(this@ForumActivity) {

                                            // Loading shows the Snackbar. Success shows the
                                            // reported message, pops supportFragmentManager's back
                                            // stack and asks all pager lists to refresh. Every
                                            // other state, including a non-loading failure, shows
                                            // the generic response error with displayError set.
                                            when {
                                                (it.isLoading) -> {
                                                    snackbar.show()
                                                }
                                                (it.isSuccess) -> {
                                                    snackbar.displayMessageAndDismiss(
                                                        getString(R.string.community_toastsSnackbar_thisTopicHasBeenReported),
                                                    )
                                                    supportFragmentManager.popBackStack()
                                                    forumViewModel.refreshInAllViewPager.value =
                                                        true
                                                }

                                                else -> {
                                                    snackbar.displayMessageAndDismiss(
                                                        getString(R.string.response_error_message),
                                                        displayError = true
                                                    )
                                                }
                                            }
                                        }


                                    }


                                }
                            ).show(supportFragmentManager, "ReportTopicPopup")
                        }
                    }

                }

            }
        )


        // The list is replaced on each opening, so earlier items never carry over to another post.
        forumViewModel.forumDialogListData.value =
            arrayListOf<ForumBottomDialogData>().apply {
                // Ownership is decided by comparing posts.userId with the stored user's id. For
                // example, a userId of 42 with a stored id of 42 offers Delete then Edit; any
                // other id offers only Report.
                if (posts.userId == PreferenceHelper.getUser(baseContext).id) {
                    add(
                        ForumBottomDialogData(
                            PostManipulationEnum.Delete.code,
                            getString(R.string.community_topic_threeDots_deleteTopic)
                        )
                    )
                    add(
                        ForumBottomDialogData(
                            PostManipulationEnum.Edit.code,
                            getString(R.string.community_topic_threeDots_editTopic)
                        )
                    )
                } else {
                    add(
                        ForumBottomDialogData(
                            PostManipulationEnum.Report.code,
                            getString(R.string.community_topic_threeDots_reportTopic)
                        )
                    )

                }
            }
        // Shown on the activity's fragment manager, so it does not depend on the current
        // navigation destination.
        forumBottomDialogCompose.show(supportFragmentManager, "ForumBottomDialog")


    }

    /**
     * Opens the trending page only when the current destination is a ForumViewPagerFragment whose
     * pager is on its first page and uses ForumViewPagerAdapter; on any other page, or any other
     * destination, the call does nothing.
     */
    override fun onSeeAll() {
        (currentNavigationFragment as? ForumViewPagerFragment)?.run {
            // Fragment has no findViewById, so inside run this call resolves to the activity's
            // method and searches the whole activity view tree for vpForum.
            findViewById<ViewPager2>(R.id.vpForum).also {
                if (it.currentItem == 0 && it.adapter is ForumViewPagerFragment.ForumViewPagerAdapter) {
                    currentNavigationFragment?.apply {
                        exitTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true).apply {
                            duration =
                                resources.getInteger(R.integer.motion_duration_large).toLong()
                        }
                        reenterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false).apply {
                            duration =
                                resources.getInteger(R.integer.motion_duration_large).toLong()
                        }
                    }
                    val direction =
                        ForumViewPagerFragmentDirections.actionForumViewPagerFragmentToTrendingPage()
                    findNavController(R.id.forumContainer)
                        .navigate(direction)
                }
            }
        }

    }


    /**
     * Reselecting a tab triggers nothing here.
     */
    override fun onTabReselected(categoryItemPosition: Int) {

    }


    /**
     * Switches the header between trending mode and the default explore mode by editing the
     * forumMotionStart constraint set of the MotionLayout that holds each view. Trending shows the
     * close image, uses the tutorial title at 18sp placed after and centered on the close image,
     * and hides the topic tabs. Default hides the close image, uses the explore title at 32sp
     * below the anchor, and shows the tabs. Each parent is cast to MotionLayout, so both views
     * must sit directly inside one.
     */
    private fun controlToolbar(activity: FragmentActivity?, forumViewType: ForumViewType) {

        val closeImage = activity?.findViewById<ImageView>(R.id.imageViewForumDialogClose)

        closeImage?.also { image ->

            (image.parent as MotionLayout).also {

                // Visibility is written into the start constraint set and applied, because
                // MotionLayout takes child visibility from its constraint sets rather than from
                // direct view changes.
                val set = it.getConstraintSet(R.id.forumMotionStart)


                set.setVisibility(
                    image.id,
                    if (forumViewType == ForumViewType.TRENDING) {
                        ConstraintSet.VISIBLE
                    } else {
                        ConstraintSet.GONE
                    }
                )
                set.applyTo(it)

            }
        }

        // The title text and size are set directly on the view; only its position goes through the
        // constraint set below.
        activity?.findViewById<CustomTextview>(R.id.textViewForumIvfCommunity)?.also { customTextView ->

            customTextView.text = activity.getString(
                if (forumViewType == ForumViewType.TRENDING) {
                    R.string.community_tutorial_2_title
                } else {
                    R.string.community_exploreTheIvfCommunity
                }
            )


            customTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                if (forumViewType == ForumViewType.TRENDING) {
                    18f
                } else {
                    32f
                }

            )
            (customTextView.parent as MotionLayout).also {

                val set = it.getConstraintSet(R.id.forumMotionStart)
                if (forumViewType == ForumViewType.TRENDING) {

                    // The anchor is the close image's id; the fallback lookup runs only when no
                    // close image was found.
                    set.connect(
                        customTextView.id,
                        ConstraintSet.START,
                        closeImage?.id
                            ?: customTextView.findViewById<ImageView>(R.id.imageButtonForumBack).id,
                        ConstraintSet.END,
                        21.toDp()
                    )
                    set.connect(
                        customTextView.id,
                        ConstraintSet.TOP,
                        closeImage?.id
                            ?: customTextView.findViewById<ImageView>(R.id.imageButtonForumBack).id,
                        ConstraintSet.TOP
                    )

                    set.connect(
                        customTextView.id,
                        ConstraintSet.BOTTOM,
                        closeImage?.id
                            ?: customTextView.findViewById<ImageView>(R.id.imageButtonForumBack).id,
                        ConstraintSet.BOTTOM
                    )

                } else {
                    set.connect(
                        customTextView.id,
                        ConstraintSet.START,
                        closeImage?.id
                            ?: customTextView.findViewById<ImageView>(R.id.imageButtonForumBack).id,
                        ConstraintSet.START,
                        0.toDp()
                    )
                    set.connect(
                        customTextView.id,
                        ConstraintSet.TOP,
                        closeImage?.id
                            ?: customTextView.findViewById<ImageView>(R.id.imageButtonForumBack).id,
                        ConstraintSet.BOTTOM
                    )

                    // In trending mode the title is linked to both the top and bottom of the
                    // anchor, which centers it vertically. Clearing the bottom link here lets it
                    // hang below the anchor instead.
                    set.clear(customTextView.id, ConstraintSet.BOTTOM)
                }
                set.applyTo(it)
            }

        }
        // The topic tabs are a plain view outside the constraint set, so their visibility is set
        // directly.
        activity?.findViewById<TabLayout>(R.id.tabTopicItems)?.also {
            it.visibility = if (forumViewType == ForumViewType.TRENDING) {
                View.GONE
            } else {
                View.VISIBLE
            }

        }

    }

    /**
     * Every way back (this, the close button and system back) repeats the forum ban check after
     * popping, so the block popup comes back while the forum ban flag is set.
     */
    override fun onBackButtonPressed() {
        supportFragmentManager.popBackStack()
        checkUserBlockStatus(isUserBannedFromForum(this))
    }

    /**
     * A new KeyboardEventListener is created on every resume and writes each keyboard visibility
     * change into isKeyboardOpen.
     */
    override fun onResume() {
        super.onResume()
        KeyboardEventListener(this) {
            forumViewModel.isKeyboardOpen.value = it

        }
    }


    /**
     * Opens the notification list with the Z-axis transitions, passing the post id, the
     * forum-notification flag and the notification type as arguments; onCreate also calls this for
     * notification launches.
     */
    override fun showNotificationList(
        postId: Int,
        isFromForumNotification: Boolean,
        notificationType: String
    ) {
        currentNavigationFragment?.apply {
            exitTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true).apply {
                duration =
                    resources.getInteger(R.integer.motion_duration_large).toLong()
            }
            reenterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false).apply {
                duration =
                    resources.getInteger(R.integer.motion_duration_large).toLong()
            }
        }

        val directions =
            ForumViewPagerFragmentDirections.actionGlobalNotificationListFragment(
                postId, isFromForumNotification, notificationType
            )
        findNavController(R.id.forumContainer).navigate(directions)
    }

    override fun onCloseButtonPressed() {
        supportFragmentManager.popBackStack()
        checkUserBlockStatus(isUserBannedFromForum(this))
    }

    /**
     * Fetches the post by id before opening it from the notification list. Loading shows the
     * activity's dialog view. Success marks the notification as opened, navigates to the detail,
     * publishes the fetched post and dismisses the dialog. A final failure also marks it opened,
     * dismisses the dialog and shows a server timeout message for 2000 ms.
     */
    override fun goToPostDetail(post: Int, redirectToComment: Boolean) {

        forumViewModel.fetchPostById(PreferenceHelper.getAPIKey(this), post)?.observe(this) {
            when {
                (it.isLoading) -> {
                    findViewById<CustomDialogView>(R.id.dialogViewForumActivity).run {
                        this.show()
                    }
                }
                (it.isSuccess) -> {
                    forumViewModel.notificationOpened = true
                    currentNavigationFragment?.apply {
                        exitTransition = MaterialElevationScale(false).apply {
                            duration = 300
                        }
                        reenterTransition = MaterialElevationScale(true).apply {
                            duration = 300
                        }

                        // The list position is set to null on this route before navigating,
                        // because the detail opens from a notification rather than from a list
                        // row.
                        NotificationListFragmentDirections.actionNotificationListFragmentToDetailFragment(
                            post, redirectToComment
                        ).also { directions ->
                            forumViewModel.currentForumPostPosition.value = null

                            findNavController(R.id.forumContainer).run {
                                navigate(directions)
                            }

                        }

                    }
                    // Set after navigate is called, and also when no current fragment exists and
                    // navigation was skipped.
                    forumViewModel.currentForumPosts.value = it.realmPost
                    findViewById<CustomDialogView>(R.id.dialogViewForumActivity).run {
                        this.dismiss()
                    }
                }
                (!it.isSuccess) -> {
                    forumViewModel.notificationOpened = true
                    findViewById<CustomDialogView>(R.id.dialogViewForumActivity).run {
                        this.dismiss()
                    }
                    showCustomSnackBar(this, getString(R.string.response_server_timeout), 2000)
                }

            }
        }
    }

    /**
     * Same flow as goToPostDetail, but it fetches a message and opens the message detail with
     * detailId. notificationOpened is set only on failure, not on success, and on success no post
     * or position is published.
     */
    override fun goToInboxDetail(detailId: String) {
        Log.i("Detail id Forum Activity $detailId")

        forumViewModel.fetchMessageDetailById(PreferenceHelper.getAPIKey(this), detailId)
            ?.observe(this) {
                when {
                    (it.isLoading) -> {
                        findViewById<CustomDialogView>(R.id.dialogViewForumActivity).run {
                            this.show()
                        }
                    }
                    (it.isSuccess) -> {
                        currentNavigationFragment?.apply {
                            exitTransition = MaterialElevationScale(false).apply {
                                duration = 300
                            }
                            reenterTransition = MaterialElevationScale(true).apply {
                                duration = 300
                            }

                            NotificationListFragmentDirections.actionNotificationListFragmentToMessageDetailFragment(
                                detailId
                            ).also { directions ->
                                findNavController(R.id.forumContainer).run {
                                    navigate(directions)
                                }

                            }

                        }

                        findViewById<CustomDialogView>(R.id.dialogViewForumActivity).run {
                            this.dismiss()
                        }
                    }
                    (!it.isSuccess) -> {
                        forumViewModel.notificationOpened = true
                        findViewById<CustomDialogView>(R.id.dialogViewForumActivity).run {
                            this.dismiss()
                        }
                        showCustomSnackBar(this, getString(R.string.response_server_timeout), 2000)
                    }

                }
            }
    }

    override fun onLatestSeeAll() {
    }

    override fun goToProfilePage() {
        currentNavigationFragment?.apply {
            exitTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true).apply {
                duration =
                    resources.getInteger(R.integer.motion_duration_large).toLong()
            }
            reenterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false).apply {
                duration =
                    resources.getInteger(R.integer.motion_duration_large).toLong()
            }
        }
        val directions =
            ForumViewPagerFragmentDirections.actionForumViewPagerFragmentToCommunityProfileFragment()
        findNavController(R.id.forumContainer)
            .navigate(directions)
    }


    /**
     * The event name is the string resource triggerValueId, resolved in the current locale.
     */
    override fun mixpanel(triggerValueId: Int) {

        mixpanel.track(getString(triggerValueId))
    }

    /**
     * Builds event properties by pairing each key resource with the value at the same index. A key
     * with no matching value is skipped through the caught IndexOutOfBoundsException, and extra
     * values are ignored. A null value leaves its key out, because JSONObject.put with null
     * removes the mapping. For example, keys [a, b] with values [x] send {a: x}.
     */
    override fun mixpanel(
        triggerValueId: Int,
        propertyKey: Array<Int>,
        propertyValue: Array<out Any?>
    ) {
        JSONObject().apply {
            propertyKey.forEachIndexed { index, trigger ->
                try {
                    this.put(getString(trigger), propertyValue[index])

                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }

            mixpanel.track(getString(triggerValueId), this)
        }

    }

    /**
     * Read from IVFApplication on each access instead of being cached in the activity.
     */
    val mixpanel: MixpanelAPI
        get() = (application as IVFApplication).mixpanel


    override fun onFragmentInteraction(uri: Uri) {
    }

    override fun onAddAttachmentClicked() {

    }

    /**
     * System back pops first and then repeats the forum ban check, like the explicit back and
     * close handlers.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        checkUserBlockStatus(isUserBannedFromForum(this))

    }

    /**
     * The comment action runs only when the commenting ban flag is false; otherwise the block
     * popup is shown.
     */
    override fun checkUserBlockStatusFromComment(work: () -> Unit) {

        checkUserBlockStatus((isUserBannedFromCommenting(this))) {
            work()
        }
    }

    /**
     * Runs work when isUserBlocked is false, and otherwise shows a non-dismissible
     * BlockPopupFragment. The popup texts follow the forum-wide ban flag rather than
     * isUserBlocked: a forum ban shows the disabled-access texts, while a posting or commenting
     * block alone shows the temporary-block texts.
     */
    private fun checkUserBlockStatus(
        isUserBlocked: Boolean,
        work: (() -> Unit)? = null
    ) {
        when {
            (isUserBlocked) -> {
                // Each text reads the forum ban flag again, so all three texts agree for one ban
                // state.
                BlockPopupFragment.newInstance(
                    if (isUserBannedFromForum(this))
                        getString(R.string.oops)
                    else
                        getString(R.string.community_youreTemporarilyBlocked),

                    if (isUserBannedFromForum(this))
                        getString(R.string.community_yourAccessToTheIVFCommunityHasBeenDisabled)
                    else
                        getString(R.string.community_youHaveBeenTemporarilyBlocked),

                    if (isUserBannedFromForum(this))
                        getString(R.string.community_tellUs)
                    else
                        getString(R.string.community_contactUs),

                    getString(R.string.okay),
                    object : BlockPopupFragment.BlockPopupFragmentInteraction {
                        override fun onViewed() {

                        }

                        // Dismisses the popup and adds the feedback form to forumContainer with
                        // back stack and animation. Its support tags are chosen by the forum ban
                        // flag: banned when it is set, suspended otherwise.
                        override fun onButtonOne(dialogFragment: BlockPopupFragment) {
                            dialogFragment.dismiss()

                            AppUtil.startFragment(
                                SendFeedBackFragment.newInstance(
                                    getString(R.string.need_help),
                                    AppUtil.getTagsForZendesk(
                                        if (isUserBannedFromForum(this@ForumActivity)) {
                                            "userbanned"
                                        } else {
                                            "usersuspended"
                                        },
                                        this@ForumActivity
                                    )
                                ),
                                supportFragmentManager,
                                R.id.forumContainer,
                                addToBackStack = true,
                                useAnimation = true,
                                tag = "BlockedDialog"
                            )
                        }

                        // Both the second button and the exit button finish the activity only for
                        // a forum-wide ban; for a temporary block they do nothing here.
                        override fun onButtonTwo(dialogFragment: BlockPopupFragment) {
                            if (isUserBannedFromForum(this@ForumActivity)) {
                                finish()
                            }

                        }

                        override fun onExitButton() {
                            if (isUserBannedFromForum(this@ForumActivity)) {
                                finish()


                            }
                        }

                    },
                    isDismissible = false

                ).show(supportFragmentManager,"BlockedDialog")
            }
            else -> {
                // work is null for the plain checks from onCreate and the back handlers, so an
                // unblocked user gets no action from them.
                work?.invoke()

            }
        }


    }

    /**
     * Applies a successful like toggle to the stored post that has the same id. liked becomes the
     * inverse of the passed post's value, and totalLikes moves by one from the passed post's
     * count: liked=false with 10 likes becomes liked=true with 11, and liked=true with 10 becomes
     * liked=false with 9. With no matching row nothing is written, and the Realm opened here is
     * closed in either case.
     */
    private fun checkAndUpdateInRealm(posts: ForumPosts) {
        val realm = Realm.getDefaultInstance()

        realm.where(ForumPosts::class.java)
            .equalTo("id", posts.id)
            .findFirst()?.also {
                // The transaction's Realm parameter is ignored, so it refers to the managed row
                // from findFirst, and the changes are written inside this transaction.
                realm.executeTransaction {_ ->
                    var totalLikesDummy =
                        posts.totalLikes
                    val postLikedDummy =
                        posts.liked
                    it.liked = !postLikedDummy
                    it.totalLikes = if (!postLikedDummy) {
                        totalLikesDummy + 1
                    } else {
                        totalLikesDummy - 1
                    }
                }
        }
        realm.close()
    }

    /**
     * The success message shows for 1500 ms, and the activity finishes 2000 ms later on the main
     * looper, so the message is seen before the forum closes.
     */
    override fun onFeedBackSentSuccessfully() {
        showCustomSnackBar(
            this,
            getString(R.string.feedback_sent),
            1500,
            success = true
        )
        Handler(Looper.getMainLooper()).postDelayed({
            finish()
        }, 2000)
    }
}
