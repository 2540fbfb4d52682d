/*
 * Handles the forum screens' user actions: it turns them into moves in the NavController hosted at
 * R.id.forumContainer, into network requests on ForumViewModel, and into edits of the locally
 * stored Realm copies of posts. Each request returns LiveData that is observed with the activity
 * as owner. The observer shows progress and results through custom snackbars or a spinner, then
 * writes back into the view model's shared LiveData fields, such as refreshInAllViewPager,
 * currentForumPosts and currentForumPostPosition, which the fragments read. The fragment held in
 * currentNavigationFragment gets the exit and re-enter transitions before each move. When it is
 * null, the post-detail, see-all and notification-detail moves do nothing. Posting and commenting
 * first pass through the ban check in checkUserBlockStatus, and most branches also log a Mixpanel
 * event.
 */
package com.mellatro.ivf.ui.forum

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.IVFApplication
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.forum.adapters.ForumListAdapter
import com.mellatro.ivf.ui.forum.data.ForumBottomDialogData
import com.mellatro.ivf.ui.forum.enums.ForumAccess
import com.mellatro.ivf.ui.forum.enums.ForumType
import com.mellatro.ivf.ui.forum.enums.ForumViewType
import com.mellatro.ivf.ui.forum.enums.PostManipulationEnum
import com.mellatro.ivf.ui.forum.fragments.CommentSectionBottomSheetFragment
import com.mellatro.ivf.ui.forum.fragments.CommunityProfileFragment
import com.mellatro.ivf.ui.forum.fragments.CommunityProfileTopicFragment
import com.mellatro.ivf.ui.forum.fragments.CommunityProfileTopicFragmentV2
import com.mellatro.ivf.ui.forum.fragments.CreatePostFragment
import com.mellatro.ivf.ui.forum.fragments.CreatePostFragmentDirections
import com.mellatro.ivf.ui.forum.fragments.ForumViewPagerFragment
import com.mellatro.ivf.ui.forum.fragments.ForumViewPagerFragmentDirections
import com.mellatro.ivf.ui.forum.fragments.ListFragmentExperimental
import com.mellatro.ivf.ui.forum.fragments.NotificationListFragment
import com.mellatro.ivf.ui.forum.fragments.NotificationListFragmentDirections
import com.mellatro.ivf.ui.forum.fragments.dialogs.BlockPopupFragment
import com.mellatro.ivf.ui.forum.fragments.dialogs.ForumBottomDialogCompose
import com.mellatro.ivf.ui.forum.fragments.dialogs.ForumWelcomeScreenDialog
import com.mellatro.ivf.ui.forum.fragments.homepage.HomeForumListFragment
import com.mellatro.ivf.ui.forum.interfaces.ForumInterfaces
import com.mellatro.ivf.ui.forum.models.ForumPosts
import com.mellatro.ivf.ui.forum.viemodels.ForumViewModel
import com.mellatro.ivf.ui.forum.viewholder.PostViewHolder
import com.mellatro.ivf.ui.forum.views.CustomForumBookmarkButton
import com.mellatro.ivf.ui.fragments.ButtonStyle
import com.mellatro.ivf.ui.fragments.CustomPopupFragmentV3
import com.mellatro.ivf.ui.fragments.SendFeedBackFragment
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.BottomNavAnimationUtils
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomDialogView
import com.mellatro.ivf.ui.view.CustomTextview
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.transition.MaterialElevationScale
import com.google.android.material.transition.MaterialSharedAxis
import com.mixpanel.android.mpmetrics.MixpanelAPI

import io.realm.Realm

import java.util.ArrayList

import org.json.JSONObject

/**
 * Serves as the single callback object for the forum's list, pager, home, post-creation, comment,
 * notification, profile, welcome and feedback screens. It holds only the activity, the shared view
 * model and the current navigation fragment, so every screen that gets it works on the same state.
 */
class ForumListeners(val mainActivity: MainActivity, val forumViewModel: ForumViewModel): ListFragmentExperimental.ListFragmentExperimentalInteractions, ForumViewPagerFragment.ForumViewPagerFragmentInteractions, HomeForumListFragment.HomeForumListFragmentInteractions,
    CreatePostFragment.CreatePostFragmentInteraction, CommentSectionBottomSheetFragment.CommentSectionBottomSheetFragmentInteraction, NotificationListFragment.NotificationListInteraction, ForumInterfaces.PostInteractionInterface, SendFeedBackFragment.OnFragmentInteractionListener, CommunityProfileFragment.OnCommunityProfileInteraction, ForumWelcomeScreenDialog.ForumWelcomeScreenDialogInteraction, CommunityProfileTopicFragment.OnCommunityProfileTopicInteraction, CommunityProfileTopicFragmentV2.OnCommunityProfileTopicInteraction {

    /**
     * Fragment on which transitions are set before navigating. It also acts as a gate: while it is
     * null, goToPostDetailsSection, onSeeAll and the navigation inside goToPostDetail and
     * goToInboxDetail are skipped. The pager-specific handlers act only when it is a
     * ForumViewPagerFragment.
     */
    var currentNavigationFragment : Fragment? = null

    fun setUpCurrentNavigationFragment(currentNavigationFragment: Fragment?) {
        this.currentNavigationFragment = currentNavigationFragment
    }

    fun onBackPressed() {
        run {
            // Back handling acts only when page 2 of the activity's pager is a ForumMainFragment
            // that is added; in any other case the press does nothing here.
            val fragment = mainActivity.pagerAdapter.getItem(2)
            if (fragment is ForumMainFragment) {
                if (fragment.isAdded) {

                    val currentFragmentsBackStackCount = mainActivity.supportFragmentManager.backStackEntryCount
                    val insideForumFragment = fragment.childFragmentManager.findFragmentById(R.id.forumContainer)
                    // Null when forumContainer holds no fragment; a null or zero count falls
                    // through to leaving the forum.
                    val insideForumBackStackCount = insideForumFragment?.childFragmentManager?.backStackEntryCount
                    // The activity-level back stack is popped first; a fragment started over the
                    // forum container takes the whole press.
                    if (currentFragmentsBackStackCount > 0) {
                        mainActivity.supportFragmentManager.popBackStack()
                    }
                    else if (insideForumBackStackCount != null && insideForumBackStackCount > 0) {
                        // Moves up one destination in the forum's navigation graph rather than
                        // popping the activity's back stack.
                        val navController = mainActivity.findNavController(R.id.forumContainer)
                        navController.navigateUp()
                    } else {
                        // With nothing left to pop at either level, back switches the activity to
                        // pager item 0 through BottomNavAnimationUtils.
                        BottomNavAnimationUtils(mainActivity).navSelectorFunctionality(mainActivity.pagerAdapter.getItem(0))
                    }

                }

            }
        }
    }

    override fun onCreatePost() {
        // The post screen opens only when the user is not banned from posting; otherwise
        // checkUserBlockStatus shows the block popup and the lambda never runs.
        checkUserBlockStatus(PreferenceHelper.isUserBannedFromPosting(mainActivity), {
            currentNavigationFragment?.apply {
                // The Z-axis pair makes the current screen recede on exit and come forward again
                // on return, with the large motion duration from resources.
                exitTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true).apply {
                    duration = resources.getInteger(R.integer.motion_duration_large).toLong()
                }
                reenterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false).apply {
                    duration = resources.getInteger(R.integer.motion_duration_large).toLong()
                }
            }
            // A global action, so the create screen can be reached from whichever forum
            // destination is current.
            val action = ForumViewPagerFragmentDirections.actionGlobalCreatePostFragment()
            Navigation.findNavController(mainActivity, R.id.forumContainer).navigate(action)
        })
    }

    /**
     * Only the post id travels as a navigation argument; onPostEdit stores the whole post in
     * currentForumPosts before calling here.
     */
    override fun onEditPost(posts: ForumPosts) {
        currentNavigationFragment?.apply {
            exitTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true).apply {
                duration = resources.getInteger(R.integer.motion_duration_large).toLong()
            }
            reenterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false).apply {
                duration = resources.getInteger(R.integer.motion_duration_large).toLong()
            }
        }
        val action = CreatePostFragmentDirections.actionGlobalEditPostFragment(posts.id)
        Navigation.findNavController(mainActivity, R.id.forumContainer).navigate(action)
    }

    override fun onPostClicked(cardView: View?, posts: ForumPosts, forumType: ForumType, position: Int) {
        // Keys and values are paired by index: title, total likes, reply count (0 when replies is
        // null) and saved flag. mixpanel(Int, Array, Array) turns them into event properties.
        mixpanel(R.string.community_topic_click, arrayOf(R.string.community_event_props_topic_name, R.string.community_event_props_likes, R.string.community_event_props_comments, R.string.community_event_props_saved), arrayOf(posts.title, posts.totalLikes, posts.replies?.size ?: 0, posts.saved))
        goToPostDetailsSection(cardView, posts, position, false)
    }

    override fun onPostLiked(holder: PostViewHolder?, posts: ForumPosts, forumAccess: ForumAccess) {
        val contentView: View = mainActivity.findViewById(android.R.id.content)
        // Indefinite and transparent with an empty header, so the bar stays until one of the
        // result branches below dismisses it or replaces its text. Its close button is hidden, so
        // the user cannot dismiss it.
        val snackbar = Snackbar.make(contentView, "", Snackbar.LENGTH_INDEFINITE)
        val view = snackbar.view
        view.setBackgroundColor(ContextCompat.getColor(mainActivity, R.color.color_transparent))
        val snackBarLayout = snackbar.view as Snackbar.SnackbarLayout
        val snackView = View.inflate(mainActivity, R.layout.layout_custom_snackbar, null)
        val imageViewSnackChecked = snackView.findViewById<ImageView>(R.id.imageViewSnackChecked)
        imageViewSnackChecked.visibility = View.GONE
        val textViewSnackHeader = snackView.findViewById<CustomTextview>(R.id.textViewSnackHeader)
        textViewSnackHeader.text = ""
        val viewLine = snackView.findViewById<View>(R.id.viewLine)
        val imageViewSnackCloseButton = snackView.findViewById<ImageView>(R.id.imageViewSnackCloseButton)
        viewLine.visibility = View.GONE
        imageViewSnackCloseButton.visibility = View.GONE
        // Index 0 puts the custom layout before the snackbar's own message and action views.
        snackBarLayout.addView(snackView, 0)
        imageViewSnackCloseButton.setOnClickListener { snackbar.dismiss() }

        // If likeAPost returns null, no observer is added and nothing after this point runs. Each
        // call adds a new observer for the activity's lifetime.
        forumViewModel.likeAPost(PreferenceHelper.getAPIKey(mainActivity), posts.id)?.observe(mainActivity, Observer { forumResponse ->
            if (forumResponse.isLoading) {
                // loading
            } else if (!forumResponse.isSuccess) {
                AppUtil.displayMessageAndDismiss(
                    snackbar,
                    mainActivity.getString(R.string.error),
                    false,
                    false,
                    1000
                )
                // Undoes the tap on failure by negating the button's current state. For example,
                // checked becomes unchecked. With a null holder, nothing changes.
                holder?.buttonPostLike?.isChecked = holder?.buttonPostLike?.isChecked != true
                holder?.buttonPostLike?.setDefaultOnOffImageResource(true)
                // Passing the post's original liked flag puts the view model's copy back to its
                // state before the tap.
                forumViewModel.likeUnlikePost(posts.liked, posts.id)
            } else if (forumResponse.isSuccess) {
                snackbar.dismiss()
                // The loader is turned off first, so the refresh triggered next runs without it.
                forumViewModel.showLoaderDuringRefresh.value = false
                if (forumAccess == ForumAccess.Detail) {
                    // The detail screen asks every pager page to reload. List screens instead flip
                    // only this post in the view model; for example, a post with liked = true
                    // becomes unliked.
                    forumViewModel.refreshInAllViewPager.value = true
                } else {
                    forumViewModel.likeUnlikePost(!posts.liked, posts.id)
                }
                // Runs after both success paths, so the stored copy matches the server's new like
                // state.
                checkAndUpdateInRealm(posts)


            }
        })
    }

    override fun onPostSaved(imageButton: CustomForumBookmarkButton?, posts: ForumPosts, coordinatorView: View?) {

        // The text depends on the button's state after the tap and the post's saved state before
        // it. For example, saved = true with the button now unchecked gives "removing"; every
        // other combination gives "saving".
        val textViewHeader = if (imageButton?.isChecked != true && posts.saved) {
            mainActivity.getString(R.string.community_toastsSnackbar_removing)
        } else {
            mainActivity.getString(R.string.community_toastsSnackbar_saving)
        }
        // With no coordinator view, the snackbar attaches to the activity's content view.
        val coordinatorViewSnackbar: View = coordinatorView ?: mainActivity.findViewById(android.R.id.content)
        val snackbar = Snackbar.make(coordinatorViewSnackbar, "", Snackbar.LENGTH_INDEFINITE)
        val view = snackbar.view
        view.setBackgroundColor(ContextCompat.getColor(mainActivity, R.color.color_transparent))
        val snackBarLayout = snackbar.view as Snackbar.SnackbarLayout
        val snackView = View.inflate(mainActivity, R.layout.layout_custom_snackbar, null)
        val imageViewSnackChecked = snackView.findViewById<ImageView>(R.id.imageViewSnackChecked)
        imageViewSnackChecked.visibility = View.GONE
        val textViewSnackHeader = snackView.findViewById<CustomTextview>(R.id.textViewSnackHeader)
        textViewSnackHeader.text = textViewHeader
        val viewLine = snackView.findViewById<View>(R.id.viewLine)
        val imageViewSnackCloseButton = snackView.findViewById<ImageView>(R.id.imageViewSnackCloseButton)
        viewLine.visibility = View.GONE
        imageViewSnackCloseButton.visibility = View.GONE
        snackBarLayout.addView(snackView, 0)
        imageViewSnackCloseButton.setOnClickListener { snackbar.dismiss() }

        // Same request-and-observe pattern as the like handler: a null LiveData means nothing more
        // happens.
        forumViewModel.saveAPost(PreferenceHelper.getAPIKey(mainActivity), posts.id)?.observe(mainActivity, Observer { forumResponse ->
            if (forumResponse.isLoading) {
                // loading
            } else if (!forumResponse.isSuccess) {
                AppUtil.displayMessageAndDismiss(
                    snackbar,
                    mainActivity.getString(R.string.error),
                    true,
                    false,
                    2000
                )
                // On failure, the button goes back to the post's saved state before the tap.
                imageButton?.isChecked = posts.saved
                imageButton?.setDefaultOnOffImageResource()
            } else if (forumResponse.isSuccess) {
                // The result message uses the same rule as the header above, read again when the
                // response arrives.
                val message = if (imageButton?.isChecked != true && posts.saved) {
                    "${mainActivity.getString(R.string.community_toastsSnackbar_removed)}!"
                } else {
                    "${mainActivity.getString(R.string.community_toastsSnackbar_topicSaved)}!"
                }
                AppUtil.displayMessageAndDismiss(snackbar, message, false, false, 2000)
                forumViewModel.showLoaderDuringRefresh.value = false
                // Every pager page reloads after a save or unsave.
                forumViewModel.refreshInAllViewPager.value = true
                forumViewModel.realmWork {
                    val realm = Realm.getDefaultInstance()
                    // The query result is read while realmWork's transaction is open, so the loop
                    // below edits the same rows that insertOrUpdatePost has just written.
                    val realmObjectsWithId = realm.where(ForumPosts::class.java)
                        .equalTo("id", posts.id)
                        .findAll()
                    // realmWork's transaction is open: the post is written first, then its flag
                    // flipped, so both are committed together.
                    insertOrUpdatePost(posts, true)
                    if (realmObjectsWithId != null) {
                        for (i in realmObjectsWithId.indices) {
                            // Every stored row with this id gets the negation of the pre-tap flag.
                            // For example, posts.saved = false leaves each matching row saved =
                            // true.
                            realmObjectsWithId[i]?.saved = posts.saved.not()
                        }
                    }
                    // Closes only the instance opened in this block.
                    realm.close()
                }
            }
        })

    }

    /**
     * Opens the same detail screen as a tap, with redirectToComment set to true as a navigation
     * argument.
     */
    override fun onPostCommented(cardView: View, posts: ForumPosts, position: Int) {
        goToPostDetailsSection(cardView, posts, position, true)
    }

    /**
     * currentForumPosts carries the full post to the edit screen, because the navigation argument
     * is only the id.
     */
    override fun onPostEdit(posts: ForumPosts) {
        forumViewModel.currentForumPosts.value = posts
        onEditPost(posts)
    }

    override fun onPostDelete(posts: ForumPosts, coordinatorView: View?) {
        deletePost(posts, coordinatorView)
    }

    /**
     * Reached from the three-dots button; the options shown depend on whether the current user
     * owns the post.
     */
    override fun onOptionClicked(posts: ForumPosts, coordinatorView: View?, forumAccess: ForumAccess) {
        openForumDialog(posts, coordinatorView, forumAccess)
    }

    /**
     * Reached directly from onPostDelete and from the confirm button of the delete popup in
     * openForumDialog. It uses the same transparent custom snackbar, showing the "deleting" header
     * while the request runs.
     */
    private fun deletePost(posts: ForumPosts, coordinatorView: View?) {
        val textViewHeader = mainActivity.getString(R.string.community_toastsSnackbar_deleting)
        val coordinatorViewSnackbar: View = coordinatorView ?: mainActivity.findViewById(android.R.id.content)
        val snackbar = Snackbar.make(coordinatorViewSnackbar, "", Snackbar.LENGTH_INDEFINITE)
        val view = snackbar.view
        view.setBackgroundColor(ContextCompat.getColor(mainActivity, R.color.color_transparent))
        val snackBarLayout = snackbar.view as Snackbar.SnackbarLayout
        val snackView = View.inflate(mainActivity, R.layout.layout_custom_snackbar, null)
        val imageViewSnackChecked = snackView.findViewById<ImageView>(R.id.imageViewSnackChecked)
        imageViewSnackChecked.visibility = View.GONE
        val textViewSnackHeader = snackView.findViewById<CustomTextview>(R.id.textViewSnackHeader)
        textViewSnackHeader.text = textViewHeader
        val viewLine = snackView.findViewById<View>(R.id.viewLine)
        val imageViewSnackCloseButton = snackView.findViewById<ImageView>(R.id.imageViewSnackCloseButton)
        viewLine.visibility = View.GONE
        imageViewSnackCloseButton.visibility = View.GONE
        snackBarLayout.addView(snackView, 0)
        imageViewSnackCloseButton.setOnClickListener { snackbar.dismiss() }

        forumViewModel.deleteAPost(PreferenceHelper.getAPIKey(mainActivity), posts.id)
            ?.observe(mainActivity, Observer { forumResponse ->
                if (forumResponse.isSuccess) {
                    // The deletion is logged only after the server confirms it.
                    mixpanel(R.string.community_topic_deleted_result)
                    val navController = mainActivity.findNavController(R.id.forumContainer)
                    // The back stack is popped after a delete when the post's own screen is on top.
                    if (navController.currentDestination?.id == R.id.postFragment) navController.popBackStack()
                    // The pop happens before the refresh, so the pager pages reload after the
                    // detail screen has closed.
                    forumViewModel.refreshInAllViewPager.value = true
                    AppUtil.displayMessageAndDismiss(
                        snackbar,
                        mainActivity.getString(R.string.community_toastsSnackbar_yourTopicHasBeenDeleted)
                    )
                } else if (!forumResponse.isSuccess && !forumResponse.isLoading) {
                    // Loading states are skipped by the condition above, so this error replaces
                    // the "deleting" text only when the request has finished without success.
                    AppUtil.displayMessageAndDismiss(
                        snackbar,
                        mainActivity.getString(R.string.community_toastsSnackbar_errorDeletingTopicPleaseTryAgainLater),
                        true
                    )
                }
            })

    }

    /**
     * All of the work runs inside apply on currentNavigationFragment. When it is null, nothing
     * happens, including the view-model writes.
     */
    private fun goToPostDetailsSection(cardView: View?, posts: ForumPosts, position: Int, redirectToComment: Boolean = false) {
        currentNavigationFragment?.apply {
            // The elevation-scale pair (300 ms) shrinks the list on exit and grows it back on
            // return.
            exitTransition = MaterialElevationScale(false).apply {
                duration = 300
            }
            reenterTransition = MaterialElevationScale(true).apply {
                duration = 300
            }
            val transitionName = mainActivity.getString(R.string.forum_card_post_transition_name)
            // The tapped card is paired with the shared transition name. The card animates into
            // the detail screen only where the destination uses the same name.
            val extras: FragmentNavigator.Extras? = if (cardView != null) FragmentNavigatorExtras(
                cardView to transitionName
            ) else null
            val actionToPostFragment = ForumViewPagerFragmentDirections.actionGlobalPostFragment(
                posts.id,
                redirectToComment
            )
            // Written before navigate, so the detail screen finds the post and its list position
            // already set.
            forumViewModel.currentForumPosts.value = posts
            forumViewModel.currentForumPostPosition.value = position
            val navController = mainActivity.findNavController(R.id.forumContainer)
            // Without a card view there is no shared element, so plain navigation is used.
            if (extras != null) {
                navController.navigate(actionToPostFragment, extras)
            } else {
                navController.navigate(actionToPostFragment)
            }
        }
    }

    /**
     * Puts a list into offline mode: it shows a network error, swaps in an adapter that reads from
     * Realm, and reloads the list once the network returns. The fragment must have a view when
     * this is called, because its viewLifecycleOwner is read below.
     */
    override fun handleNetworkErrorState(fragment: Fragment, forumListRecyclerView: RecyclerView, forumType: ForumType, isFromProfile: Boolean) {
        AppUtil.showCustomSnackBar(mainActivity, "Network error!", null, false, true)
        // Starts with an empty list; the Realm observer below fills it.
        forumListRecyclerView.adapter = ForumListAdapter(mainActivity, forumType, arrayListOf(), isFromProfile, object :
                ForumInterfaces.PostInteractionCallback() {
            // Opening a post, commenting and the options menu still work offline; like, edit,
            // delete and save only show an error for 1000 ms and send no request.
            override fun onPostClicked(cardView: View?, posts: ForumPosts, forumType: ForumType, position: Int) {
                mixpanel(R.string.community_topic_click, arrayOf(R.string.community_event_props_topic_name, R.string.community_event_props_likes, R.string.community_event_props_comments, R.string.community_event_props_saved), arrayOf(posts.title, posts.totalLikes, posts.replies?.size ?: 0, posts.saved))
                goToPostDetailsSection(cardView, posts, position, false)
            }

            override fun onPostLiked(holder: PostViewHolder?, posts: ForumPosts, forumAccess: ForumAccess) {
                AppUtil.showCustomSnackBar(mainActivity, "Network error!", 1000)
            }

            override fun onPostCommented(cardView: View, posts: ForumPosts, position: Int) {
                goToPostDetailsSection(cardView, posts, position, true)
            }

            override fun onPostEdit(posts: ForumPosts) {
                AppUtil.showCustomSnackBar(mainActivity, "Network error!", 1000)
            }

            override fun onPostDelete(posts: ForumPosts, coordinatorView: View?) {
                AppUtil.showCustomSnackBar(mainActivity, "Network error!", 1000)
            }

            override fun onOptionClicked(posts: ForumPosts, coordinatorView: View?, forumAccess: ForumAccess) {
                openForumDialog(posts, coordinatorView, forumAccess)
            }

            override fun onPostSaved(imageButton: CustomForumBookmarkButton?, posts: ForumPosts, coordinatorView: View?) {
                AppUtil.showCustomSnackBar(mainActivity, "Network error!", 1000)

            }

            // The label this@ForumListeners is needed because an unqualified call inside the
            // anonymous object would resolve to this override and call itself endlessly.
            override fun onLatestSeeAll() {
                this@ForumListeners.onLatestSeeAll()
            }

            override fun mixpanel(triggerValueId: Int) {
                this@ForumListeners.mixpanel(triggerValueId)
            }

            override fun mixpanel(triggerValueId: Int, propertyKey: Array<Int>, propertyValue: Array<out Any?>) {
                this@ForumListeners.mixpanel(triggerValueId, propertyKey, propertyValue)
            }

        })

        // Observers bound to the view lifecycle are removed when the fragment's view is destroyed.
        // Reading it throws IllegalStateException if the fragment has no view.
        val fragmentViewOwner = fragment.viewLifecycleOwner
        forumViewModel.getAllPostsFromRealm(forumType)?.observe(fragmentViewOwner, Observer { forumResponse ->
            when {
                // Branches are checked in order, so a success that carries a full Realm list
                // replaces the whole list even if specific posts are also present. Both success
                // branches act only while the list still has a ForumListAdapter.
                forumResponse?.isSuccess == true && forumResponse.realmPostsArrayList != null && forumListRecyclerView.adapter is ForumListAdapter -> {
                    (forumListRecyclerView.adapter as ForumListAdapter).updatePostList(forumResponse.realmPostsArrayList)
                    AppUtil.closeLoadingDialog(mainActivity)
                }
                // A success carrying only specific posts updates those rows and leaves the loading
                // dialog as it is.
                forumResponse?.isSuccess == true && forumResponse.posts != null && forumListRecyclerView.adapter is ForumListAdapter -> {
                    (forumListRecyclerView.adapter as ForumListAdapter).updateSpecificPosts(forumResponse.posts)
                }
                forumResponse?.isLoading == true -> {
                    AppUtil.showLoadingDialog(mainActivity)
                }
                else -> {
                    // Any other state, including a null response or a failure, closes the loading
                    // dialog.
                    AppUtil.closeLoadingDialog(mainActivity)
                }
            }

        })

        val appApplication = mainActivity.application as IVFApplication
        // This observer is tied to the fragment's view and replaces the one an earlier network
        // error added for that view.
        appApplication.currentNetworkState.removeObservers(fragmentViewOwner)
        // Each emission carries both the previous and the new state, so the code can react to
        // changes rather than to repeated values.
        appApplication.currentNetworkState.observe(fragmentViewOwner, Observer { networkStatesModel ->
            val newState = networkStatesModel.newState
            val oldState = networkStatesModel.oldState

            when(newState) {
                AppUtil.NetworkState.AVAILABLE -> {
                    // Only a change into AVAILABLE rebuilds the list. For example, LOST to
                    // AVAILABLE reloads; AVAILABLE to AVAILABLE does nothing.
                    if (oldState != AppUtil.NetworkState.AVAILABLE) {
                        // The experimental list also restarts observing its view state, the home
                        // list only rebuilds its adapter, and other fragment types are left as
                        // they are.
                        if (fragment is ListFragmentExperimental) {
                            fragment.initAdapter()
                            fragment.observeViewState()
                        } else if (fragment is HomeForumListFragment) {
                            fragment.initAdapter()
                        }
                    }
                }
                // A lost connection shows its message for 2000 ms; an unavailable network shows
                // its message for 1000 ms.
                AppUtil.NetworkState.LOST -> {
                    AppUtil.showCustomSnackBar(mainActivity, mainActivity.getString(R.string.community_toastsSnackbar_networkLostPleaseTryAgainLater), 2000, false, true)
                }
                AppUtil.NetworkState.UNAVAILABLE -> {
                    AppUtil.showCustomSnackBar(mainActivity, mainActivity.getString(R.string.community_toastsSnackbar_networkUnavailablePleaseTryAgainLater), 1000, false, true)
                }
                else -> {
                    // unknown
                }
            }
        })

    }

    /**
     * Builds the dialog with its click callback first, then publishes the item list through the
     * view model, and shows the dialog last. The list is not passed to the dialog directly; it
     * goes through forumDialogListData, which must be set before show.
     */
    private fun openForumDialog(posts: ForumPosts, coordinatorView: View?, forumAccess: ForumAccess) {
        val forumBottomDialogCompose = ForumBottomDialogCompose.newInstance(tickDisabled = true, object: ForumBottomDialogCompose.ForumBottomDialogInteraction {
            override fun onItemClicked(itemSelected: Int) {
                when (itemSelected) {
                    // Each option logs a different event depending on whether the menu was opened
                    // from the detail screen or from a list.
                    PostManipulationEnum.Delete.code -> {
                        mixpanel(if (forumAccess == ForumAccess.Detail) R.string.community_topic_detail_delete_click else R.string.community_topic_delete_click)
                        val title = mainActivity.getString(R.string.community_topic_threeDots_deleteTopic)
                        val body = mainActivity.getString(R.string.community_areYouSureYouWantToDeleteThisTopic)
                        val yesButtonTitle = mainActivity.getString(R.string.community_yesDeleteTopic)
                        val popupFragment = CustomPopupFragmentV3.newInstance(
                                null, title, body, null, null, true, true, yesButtonTitle, null,
                                R.color.color_theme, R.color.color_white, ButtonStyle.FILLED, ButtonStyle.FILLED, true, false,
                                object : CustomPopupFragmentV3.CustomPopupAdapterV2() {
                                    // The post is deleted only after the user confirms in the
                                    // popup.
                                    override fun onPositiveButtonClicked() = deletePost(posts, coordinatorView)
                                })
                        popupFragment.show(mainActivity.supportFragmentManager, "DeleteTopicPopup")
                    }
                    PostManipulationEnum.Edit.code -> {
                        mixpanel(if (forumAccess == ForumAccess.Detail) R.string.community_topic_detail_edit_click else R.string.community_topic_edit_click)
                        onPostEdit(posts)
                    }
                    PostManipulationEnum.Report.code -> {
                        mixpanel(if (forumAccess == ForumAccess.Detail) R.string.community_topic_detail_report_click else R.string.community_topic_report_click)
                        val title = mainActivity.getString(R.string.community_topic_threeDots_reportTopic)
                        val body = mainActivity.getString(R.string.community_areYouSureYouWantToReportThisTopic)
                        val yesButtonTitle = mainActivity.getString(R.string.community_yesReportTopic)
                        // Confirming the report is handled by ReportPostPopupAdapter, which
                        // receives this listener and the post.
                        val popupFragment = CustomPopupFragmentV3.newInstance(
                                0, title, body, null, null, true, true, yesButtonTitle, null,
                                R.color.color_theme, R.color.color_white, ButtonStyle.FILLED, ButtonStyle.FILLED, true, false,
                                ReportPostPopupAdapter(this@ForumListeners, posts))
                        popupFragment.show(mainActivity.supportFragmentManager, "ReportTopicPopup")
                    }
                }
            }

        })

        val forumBottomDialogData = forumViewModel.forumDialogListData

        val showHideDialogList: ArrayList<ForumBottomDialogData> = arrayListOf()

        // The owner of a post gets Delete and Edit; anyone else gets only Report. The matching
        // three-dots event is logged here, when the menu opens.
        if (posts.userId == PreferenceHelper.getUser(mainActivity).id) {
            mixpanel(if (forumAccess == ForumAccess.Detail) R.string.community_topic_detail_three_dots_delete_edit_click else R.string.community_topic_three_dots_delete_edit_click)
            showHideDialogList.add(ForumBottomDialogData(PostManipulationEnum.Delete.code, mainActivity.getString(R.string.community_topic_threeDots_deleteTopic)))
            showHideDialogList.add(ForumBottomDialogData(PostManipulationEnum.Edit.code, mainActivity.getString(R.string.community_topic_threeDots_editTopic)))
        } else {
            mixpanel(if (forumAccess == ForumAccess.Detail) R.string.community_topic_detail_three_dots_report_click else R.string.community_topic_three_dots_report_click)
            showHideDialogList.add(ForumBottomDialogData(PostManipulationEnum.Report.code, mainActivity.getString(R.string.community_topic_threeDots_reportTopic)))
        }

        // Replaces any list left over from an earlier dialog.
        forumBottomDialogData.value = showHideDialogList

        forumBottomDialogCompose.show(mainActivity.supportFragmentManager, "ForumBottomDialog")
    }

    override fun onSeeAll() {
        currentNavigationFragment?.apply {
            // This action starts from the pager destination. If the current destination has no
            // such action, navigate throws IllegalArgumentException.
            val action = ForumViewPagerFragmentDirections.actionForumViewPagerFragmentToTrendingPage()
            val navController = mainActivity.findNavController(R.id.forumContainer)
            navController.navigate(action)
        }
    }

    /**
     * Empty implementation of the interface method; attachments trigger nothing here.
     */
    override fun onAddAttachmentClicked() {

    }

    override fun onFragmentInteraction(uri: Uri) {

    }

    /**
     * Switches the forum header between trending and normal layouts. It edits the forumMotionStart
     * constraint set of the MotionLayout that directly contains each view.
     */
    private fun controlToolbar(activity: FragmentActivity?, forumViewType: ForumViewType) {
        activity?.findViewById<CustomDialogView>(R.id.spinnerDialogView)?.apply {
            visibility = View.VISIBLE
            // The spinner is shown and then hidden again after 400 ms on the main thread.
            Handler(Looper.getMainLooper()).postDelayed({ visibility = View.GONE }, 400)
        }

        val ivfLogo: ImageView? = activity?.findViewById(R.id.ivfLogoForum)
        if (ivfLogo != null) {
            // The logo's direct parent must be a MotionLayout, or the cast throws
            // ClassCastException.
            val motionLayout: MotionLayout = ivfLogo.parent as MotionLayout
            val motionLayoutConstraintSet = motionLayout.getConstraintSet(R.id.forumMotionStart)
            // In trending mode the logo is visible; otherwise it is INVISIBLE, so it still takes
            // up space in the layout.
            motionLayoutConstraintSet.setVisibility(ivfLogo.id, if (forumViewType == ForumViewType.TRENDING) View.VISIBLE else View.INVISIBLE)
            motionLayoutConstraintSet.applyTo(motionLayout)
        }

        activity?.findViewById<CustomTextview>(R.id.textViewForumIvfCommunity)
            ?.apply {
                text = activity.getString((if (forumViewType == ForumViewType.TRENDING) R.string.community_tutorial_2_title else R.string.community_exploreTheIvfCommunity))
                // The title is 18 sp in trending mode and 32 sp otherwise.
                setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    if (forumViewType == ForumViewType.TRENDING) 18f else 32f
                )

                val motionLayout: MotionLayout = parent as MotionLayout
                val motionLayoutConstraintSet = motionLayout.getConstraintSet(R.id.forumMotionStart)
                // In trending mode the title sits to the right of the logo, centred on it through
                // top-to-top and bottom-to-bottom links.
                if (forumViewType == ForumViewType.TRENDING) {
                    motionLayoutConstraintSet.connect(this.id, ConstraintSet.START, ivfLogo?.id ?: findViewById<ImageView>(
                        R.id.imageButtonForumBack).id, ConstraintSet.END)
                    motionLayoutConstraintSet.connect(this.id, ConstraintSet.TOP, ivfLogo?.id ?: findViewById<ImageView>(
                        R.id.imageButtonForumBack).id, ConstraintSet.TOP)
                    motionLayoutConstraintSet.connect(this.id, ConstraintSet.BOTTOM, ivfLogo?.id ?: findViewById<ImageView>(
                        R.id.imageButtonForumBack).id, ConstraintSet.BOTTOM)

                } else {
                    // First revert back
                    motionLayoutConstraintSet.connect(this.id, ConstraintSet.START, ivfLogo?.id ?: findViewById<ImageView>(
                        R.id.imageButtonForumBack).id, ConstraintSet.START)
                    motionLayoutConstraintSet.connect(this.id, ConstraintSet.TOP, ivfLogo?.id ?: findViewById<ImageView>(
                        R.id.imageButtonForumBack).id, ConstraintSet.BOTTOM)
                    // The bottom link from trending mode is removed, so the title hangs below the
                    // logo instead of being centred on it.
                    motionLayoutConstraintSet.clear(this.id, ConstraintSet.BOTTOM)
                }

                // Applying the constraint set now changes the visible layout at once, not only
                // when the motion scene next starts.
                motionLayoutConstraintSet.applyTo(motionLayout)
            }

        // The topic tabs are hidden in trending mode.
        activity?.findViewById<TabLayout>(R.id.forumTopicListTabLayout)?.apply {
            visibility = if (forumViewType == ForumViewType.TRENDING) View.GONE else View.VISIBLE
        }
    }

    override fun onLatestSeeAll() {
        if (currentNavigationFragment is ForumViewPagerFragment) {
            // ForumType.Latest.code is used as the ViewPager2 page index, so the enum codes must
            // match the page order.
            val forumViewPagerAdapter =
                    currentNavigationFragment?.activity?.findViewById<ViewPager2>(R.id.viewPagerForum)?.apply {
                        setCurrentItem(ForumType.Latest.code, true)
                    }?.adapter

            if (forumViewPagerAdapter is ForumViewPagerFragment.ForumViewPagerAdapter) {
                val fragment = forumViewPagerAdapter.getItem(ForumType.Latest.code)
                if (fragment is ListFragmentExperimental) {
                    // The position is written only when the Latest page is the experimental list
                    // fragment.
                    forumViewModel.forumListLatestPostsPosition.value = 9
                }
            }
        }
    }

    override fun showNotificationList(postId: Int, isFromForumNotification: Boolean, notificationType: String) {
        // A global action with no transitions and no check of currentNavigationFragment, so it
        // navigates from any forum destination.
        val actionToNotification = ForumViewPagerFragmentDirections.actionGlobalNotificationListFragment(postId, isFromForumNotification, notificationType)
        val navController = mainActivity.findNavController(R.id.forumContainer)
        navController.navigate(actionToNotification)
    }

    /**
     * Unlike the other moves, the reverse Z transition is set as enterTransition here, using the
     * second large motion duration.
     */
    override fun goToProfilePage() {
        currentNavigationFragment?.apply {
            exitTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true).apply {
                duration = resources.getInteger(R.integer.motion_duration_large_2).toLong()
            }
            enterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false).apply {
                duration = resources.getInteger(R.integer.motion_duration_large_2).toLong()
            }
        }
        // This action starts from the pager destination; from any other destination, navigate
        // throws IllegalArgumentException.
        val actionToCommunityProfile = ForumViewPagerFragmentDirections.actionForumViewPagerFragmentToCommunityProfileFragment()
        val navController = mainActivity.findNavController(R.id.forumContainer)
        navController.navigate(actionToCommunityProfile)
    }

    override fun onSettingsTap() {
        mainActivity.onSettingsTap()
    }

    override fun onTapPersonalInfo() {
        mainActivity.onTapPersonalInfo()
    }

    override fun onTapFollowCodeSettings() {
        mainActivity.onTapFollowCodeSettings()
    }

    /** Stores the post, within the transaction that is open on this thread or else in its own. */
    private fun insertOrUpdatePost(post: ForumPosts, inTransaction: Boolean) {
        // Opens its own default Realm instance and closes it afterwards. With inTransaction true,
        // a write transaction must already be open on this thread, or insertOrUpdate throws
        // IllegalStateException. With false, it runs its own transaction.
        val realm = Realm.getDefaultInstance()
        if (inTransaction) realm.insertOrUpdate(post) else realm.executeTransaction { it.insertOrUpdate(post) }
        realm.close()
    }

    /**
     * Reads the instance held by the application; the mixpanel tracking methods below go through
     * mainActivity.mixpanel instead.
     */
    val mixpanel: MixpanelAPI get() {
        return (mainActivity.application as IVFApplication).mixpanel
    }

    /**
     * Comments are gated on the commenting ban rather than the posting ban.
     */
    override fun checkUserBlockStatusFromComment(work: () -> Unit) {
        checkUserBlockStatus(PreferenceHelper.isUserBannedFromCommenting(mainActivity), {
            work()
        })
    }

    /**
     * The work runs only when the given ban flag is false. Callers that pass no work, such as the
     * welcome dialog buttons, get either the popup or nothing.
     */
    fun checkUserBlockStatus(userBannedFromWhere: Boolean, work: (() -> Unit)? = null) {
        if (userBannedFromWhere) {
            // The wording depends on a separate check, the full forum ban. For example, a user
            // banned only from posting sees the "temporarily blocked" title with "contact us"; a
            // forum-banned user sees "oops" with "tell us".
            val title = if (PreferenceHelper.isUserBannedFromForum(mainActivity)) mainActivity.getString(R.string.oops) else mainActivity.getString(R.string.community_youreTemporarilyBlocked)
            val body = if (PreferenceHelper.isUserBannedFromForum(mainActivity)) mainActivity.getString(R.string.community_yourAccessToTheIVFCommunityHasBeenDisabled) else mainActivity.getString(R.string.community_youHaveBeenTemporarilyBlocked)
            val yesButton = if (PreferenceHelper.isUserBannedFromForum(mainActivity)) mainActivity.getString(R.string.community_tellUs) else mainActivity.getString(R.string.community_contactUs)

            BlockPopupFragment.newInstance(title, body, yesButton, mainActivity.getString(R.string.okay), object : BlockPopupFragment.BlockPopupFragmentInteraction {
                override fun onButtonOne(dialogFragment: BlockPopupFragment) {
                    dialogFragment.dismiss()
                    if (PreferenceHelper.isUserBannedFromForum(mainActivity)) mixpanel(R.string.community_temp_blocked_tell_us_click) else mixpanel(R.string.community_oops_contact_us_click)
                    // The feedback form is tagged "userbanned" for a forum ban and "usersuspended"
                    // otherwise.
                    val fragment = SendFeedBackFragment.newInstance(mainActivity.getString(R.string.need_help), AppUtil.getTagsForZendesk(tag = if(PreferenceHelper.isUserBannedFromForum(mainActivity)) "userbanned" else "usersuspended", activity = mainActivity))
                    // Opened over forumContainer. onFeedBackSentSuccessfully later pops one entry
                    // from the activity's back stack.
                    AppUtil.startFragment(fragment, mainActivity.supportFragmentManager, R.id.forumContainer, withAnimation = true, startFromFront = true, tag = "BlockedDialog")
                }

                override fun onButtonTwo(dialogFragment: BlockPopupFragment) {
                    dialogFragment.dismiss()
                    if (PreferenceHelper.isUserBannedFromForum(mainActivity)) mixpanel(R.string.community_temp_blocked_okay_click) else mixpanel(R.string.community_oops_okay_click)
                    // Only a full forum ban sends the user away, to pager item 0, and resets
                    // medicineHistoryMotionLayout. A temporary block leaves the user in the forum.
                    if (PreferenceHelper.isUserBannedFromForum(mainActivity)) {
                        BottomNavAnimationUtils(mainActivity).navSelectorFunctionality(mainActivity.pagerAdapter.getItem(0))
                        mainActivity.findViewById<MotionLayout>(R.id.medicineHistoryMotionLayout)?.transitionToStart()
                    }
                }

                // Closing the popup has the same effect as the OK button, but logs no event.
                override fun onExitButton() {
                    if (PreferenceHelper.isUserBannedFromForum(mainActivity)) {
                        BottomNavAnimationUtils(mainActivity).navSelectorFunctionality(mainActivity.pagerAdapter.getItem(0))
                        mainActivity.findViewById<MotionLayout>(R.id.medicineHistoryMotionLayout)?.transitionToStart()
                    }
                }

                override fun onViewed() {
                    if (PreferenceHelper.isUserBannedFromForum(mainActivity)) mixpanel(R.string.community_temp_blocked_view) else mixpanel(R.string.community_oops_view)
                }

            }, false).show(mainActivity.supportFragmentManager, "BlockedDialog")
        } else {
            // Runs only when the ban flag is false; a null work does nothing.
            work?.invoke()
        }
    }


    /**
     * Brings the stored copy in line with a like that succeeded. It does nothing when no stored
     * post has this id.
     */
    private fun checkAndUpdateInRealm(posts: ForumPosts) {
        val realm = Realm.getDefaultInstance()
        val realmObject = realm.where(ForumPosts::class.java)
            .equalTo("id", posts.id)
            .findFirst()

        realmObject?.apply {
            realm.executeTransaction {
                val realmValue = posts.liked
                // Both values come from the in-memory post before the tap, not from the stored
                // row. For example, liked = true and totalLikes = 5 stores 4 likes with liked =
                // false.
                this.totalLikes = (posts.totalLikes).plus(if (realmValue) -1 else 1)
                this.liked = realmValue.not()
            }
        }

        // Runs after the transaction on the same instance that was opened above.
        realm.close()

    }

    override fun onFeedBackSentSuccessfully() {
        AppUtil.showCustomSnackBar(mainActivity, mainActivity.getString(R.string.feedback_sent),
            1500, true)

        // Pops one entry from the activity's back stack 2000 ms after success, while the 1500 ms
        // snackbar is showing or just closing.
        Handler(Looper.getMainLooper()).postDelayed({
            mainActivity.supportFragmentManager.popBackStack()
        }, 2000)

    }

    /**
     * Passes no work, so the welcome dialog's back button only shows the block popup to a
     * forum-banned user.
     */
    override fun onBackButtonPressed() {
        checkUserBlockStatus(PreferenceHelper.isUserBannedFromForum(mainActivity))
    }

    override fun onCloseButtonPressed() {
        checkUserBlockStatus(PreferenceHelper.isUserBannedFromForum(mainActivity))
    }

    override fun goToPostDetail(post: Int, redirectToComment :Boolean) {
        // Opens a post from a notification. The post is fetched first, and the screen moves only
        // once the fetch succeeds.
        forumViewModel.fetchPostById(PreferenceHelper.getAPIKey(mainActivity), post)?.observe(mainActivity, Observer { forumResponse ->
            if (forumResponse.isLoading) {
                val spinnerDialogView = mainActivity.findViewById<CustomDialogView>(R.id.dialogViewForumActivity)
                spinnerDialogView.show()
            } else if (forumResponse.isSuccess) {
                // The flag is set on both success and failure, so the notification counts as
                // handled either way.
                forumViewModel.notificationOpened = true
                currentNavigationFragment?.apply {
                    exitTransition = MaterialElevationScale(false).apply {
                        duration = 300
                    }
                    reenterTransition = MaterialElevationScale(true).apply {
                        duration = 300
                    }
                    val actionFromNotification = NotificationListFragmentDirections.actionNotificationListFragmentToDetailFragment(post, redirectToComment)
                    // A post opened from a notification has no list position, so the position is
                    // cleared.
                    forumViewModel.currentForumPostPosition.value = null
                    try {
                        val currentDestination = mainActivity.findNavController(R.id.forumContainer).currentDestination
                        // No navigation happens while a comment screen is current, matched either
                        // by the destination id commentSectionFragmentV2 or by the label
                        // "CommentSectionFragment".
                        if (!(currentDestination != null && currentDestination.id == R.id.commentSectionFragmentV2) && mainActivity.findNavController(
                                R.id.forumContainer
                            ).currentDestination?.label != "CommentSectionFragment"
                        ) {
                            val navController = mainActivity.findNavController(R.id.forumContainer)
                            navController.navigate(actionFromNotification)
                        }
                    } catch (e: IllegalArgumentException) {
                        // navigate throws IllegalArgumentException when the notification action is
                        // not available from the current destination; the error is printed and the
                        // move skipped.
                        e.printStackTrace()
                    }
                }

                // Set even when currentNavigationFragment is null and no navigation took place.
                forumViewModel.currentForumPosts.value = forumResponse.realmPost
                mainActivity.findViewById<CustomDialogView>(R.id.dialogViewForumActivity).dismiss()
            } else {
                forumViewModel.notificationOpened = true
                mainActivity.findViewById<CustomDialogView>(R.id.dialogViewForumActivity).dismiss()
                AppUtil.showCustomSnackBar(mainActivity, mainActivity.getString(R.string.response_server_timeout), 2000)
            }
        })
    }

    override fun goToInboxDetail(detailId: String) {
        try {
            Log.i("Detail id $detailId")
            // Same fetch-then-navigate pattern as goToPostDetail, for a message; here the success
            // path does not set notificationOpened.
            forumViewModel.fetchMessageDetailById(PreferenceHelper.getAPIKey(mainActivity), detailId)?.observe(mainActivity, Observer { forumResponse ->
                if (forumResponse.isLoading) {
                    val spinnerDialogView = mainActivity.findViewById<CustomDialogView>(R.id.dialogViewForumActivity)
                    spinnerDialogView.show()
                } else if (forumResponse.isSuccess) {
                    currentNavigationFragment?.apply {
                        exitTransition = MaterialElevationScale(false).apply {
                            duration = 300
                        }
                        reenterTransition = MaterialElevationScale(true).apply {
                            duration = 300
                        }
                        val actionToMessageDetail = NotificationListFragmentDirections.actionNotificationListFragmentToMessageDetailFragment(detailId)
                        val navController = mainActivity.findNavController(R.id.forumContainer)
                        navController.navigate(actionToMessageDetail)
                    }
                    mainActivity.findViewById<CustomDialogView>(R.id.dialogViewForumActivity).dismiss()
                } else {
                    // On failure the spinner is dismissed and a server-timeout message shows for
                    // 2000 ms.
                    forumViewModel.notificationOpened = true
                    mainActivity.findViewById<CustomDialogView>(R.id.dialogViewForumActivity).dismiss()
                    AppUtil.showCustomSnackBar(mainActivity, mainActivity.getString(R.string.response_server_timeout), 2000)
                }
            })
        } catch (_: IllegalArgumentException) {

        }
    }

    /**
     * The event name is the string resource text for the given id.
     */
    override fun mixpanel(triggerValueId: Int) {
        mainActivity.mixpanel.track(mainActivity.getString(triggerValueId))
    }

    override fun mixpanel(triggerValueId: Int, propertyKey: Array<Int>, propertyValue: Array<out Any?>) {
        val properties = JSONObject()
        // Keys and values are matched by index. A key with no matching value throws an index
        // exception, which is caught, so that property is skipped. For example, four keys and
        // three values add three properties, and extra values are ignored.
        propertyKey.forEachIndexed { index, key ->
            try {
                // With org.json, putting a null value removes the key, so a null value adds no
                // property.
                properties.put(mainActivity.getString(key), propertyValue[index])
            } catch (outOfIndexException: IndexOutOfBoundsException) {
                outOfIndexException.printStackTrace()
            }
        }

        mainActivity.mixpanel.track(mainActivity.getString(triggerValueId), properties)
    }

    /**
     * After a post is created, the pager switches to the Latest page with smooth scrolling.
     */
    override fun onPostCreated() {
        if (currentNavigationFragment is ForumViewPagerFragment) {
            val forumViewPagerAdapter =
                    currentNavigationFragment?.activity?.findViewById<ViewPager2>(R.id.viewPagerForum)?.apply {
                        setCurrentItem(ForumType.Latest.code, true)
                    }?.adapter

            if (forumViewPagerAdapter is ForumViewPagerFragment.ForumViewPagerAdapter) {
                val fragment = forumViewPagerAdapter.getItem(ForumType.Latest.code)
                if (fragment is ListFragmentExperimental) {
                    if (fragment.isAdded) {
                        // isAdded is checked when the scroll is scheduled; the call then runs 500
                        // ms later on the main thread.
                        Handler(Looper.getMainLooper()).postDelayed({
                            fragment.setScrollToSpecificPositionWhenRefreshedFromNetwork()
                        }, 500)
                    }
                }
            }
        }
    }

    /**
     * categoryItemPosition serves both as the ViewPager2 page index and as the adapter item index.
     */
    override fun onTabReselected(categoryItemPosition: Int) {
        if (currentNavigationFragment is ForumViewPagerFragment) {
            val forumViewPagerAdapter =
                    currentNavigationFragment?.activity?.findViewById<ViewPager2>(R.id.viewPagerForum)?.apply {
                        setCurrentItem(categoryItemPosition, true)
                    }?.adapter

            if (forumViewPagerAdapter is ForumViewPagerFragment.ForumViewPagerAdapter) {
                // Only an experimental list that is added gets the call, and here it runs at once
                // with no delay.
                val fragment = forumViewPagerAdapter.getItem(categoryItemPosition)
                if (fragment is ListFragmentExperimental) {
                    if (fragment.isAdded) {
                        fragment.setScrollToSpecificPositionWhenRefreshedFromNetwork()
                    }
                }
            }
        }
    }
}
