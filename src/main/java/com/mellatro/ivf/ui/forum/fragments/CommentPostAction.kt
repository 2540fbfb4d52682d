/*
 * Sends the text typed in the comment section, either as a new comment on the post or as an edit
 * of the reply being updated, and reacts to the LiveData that comes back. The invoke method picks
 * the path from the fragment's isCommentUpdate flag. It then observes the response with the
 * fragment's view lifecycle, so onPostResponse or onEditResponse runs for each emitted state. Both
 * handlers move the post button loader through loading, success or error and show a toast. On
 * success they clear the attached image and push the returned post into the view model.
 */
package com.mellatro.ivf.ui.forum.fragments

import android.widget.Toast
import androidx.compose.foundation.lazy.LazyListState
import androidx.lifecycle.Observer
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.forum.enums.LoaderState
import com.mellatro.ivf.ui.forum.repository.ForumRepository
import com.mellatro.ivf.ui.forum.utils.ForumUtils
import com.mellatro.ivf.ui.utils.AnimationUtils
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomEdittext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The fragment, coroutine scope and list state are kept so the handlers can reach the views and
 * scroll the list after a successful post.
 */
internal class CommentPostAction (
    private val fragment : CommentSectionBottomSheetFragmentV2,
    private val listCoroutineScope: CoroutineScope,
    private val listState: LazyListState
): ()-> Unit {
    override fun invoke() {
        // The text is read from the input view on each call, and view!! means invoke must only run
        // while the fragment has a view.
        val comment: CharSequence? = fragment.view!!.findViewById<CustomEdittext>(R.id.commentSectionPostComment).text
        // Nothing is sent while the input is empty
        if (!comment.isNullOrEmpty()) {
            // Only an explicit false posts a new comment; true or null takes the edit path, keyed
            // by replyId.
            if (fragment.isCommentUpdate.value == false) {
                // The observer is bound to viewLifecycleOwner, so emissions stop being handled
                // once the view is destroyed. If the view model returns no LiveData, nothing is
                // observed.
                fragment.forumViewModel.postAComment(
                        PreferenceHelper.getAPIKey(fragment.requireContext()),
                        fragment.postId,
                        fragment.view!!.findViewById<CustomEdittext>(R.id.commentSectionPostComment).text.toString(),
                        fragment.imageUri.value
                )?.observe(fragment.viewLifecycleOwner, Observer { colorResponse ->
                    onPostResponse(fragment, listCoroutineScope, listState, colorResponse)
                })

            } else {
                fragment.forumViewModel.editAComment(
                        PreferenceHelper.getAPIKey(fragment.requireContext()),
                        fragment.replyId,
                        fragment.view!!.findViewById<CustomEdittext>(R.id.commentSectionPostComment).text.toString(),
                        fragment.imageUri.value
                )?.observe(fragment.viewLifecycleOwner, Observer { colorResponse ->
                    onEditResponse(fragment, colorResponse)
                })
            }
        }
    }

    /**
     * Handles each state of a post request: loading, success, or anything else treated as an
     * error.
     */
    private fun onPostResponse(
            fragment: CommentSectionBottomSheetFragmentV2,
            listCoroutineScope: CoroutineScope, listState: LazyListState, response: ForumRepository.ForumResponse?
    ) {
        if (response!!.isLoading) {
            ForumUtils.controlLoader(
                    LoaderState.LOADING,
                    fragment.view!!.findViewById(R.id.commentSectionPostButton),
                    fragment.view!!.findViewById(R.id.commentSectionButtonLoader)
            )
            val stringFormat =
                    fragment.getString(R.string.community_toastsSnackbar_posting)
            Toast.makeText(fragment.requireContext(), stringFormat, Toast.LENGTH_LONG).show()
        } else if (response.isSuccess) {
            fragment.listener?.mixpanel(R.string.community_comment_posted_result)
            ForumUtils.controlLoader(
                    LoaderState.SUCCESS,
                    fragment.view!!.findViewById(R.id.commentSectionPostButton),
                    fragment.view!!.findViewById(R.id.commentSectionButtonLoader)
            )
            val stringFormat =
                    fragment.getString(R.string.community_toastsSnackbar_commentPosted)
            Toast.makeText(fragment.requireContext(), stringFormat, Toast.LENGTH_SHORT).show()
            // Clearing the input and the image resets the composer for the next comment.
            fragment.view!!.findViewById<CustomEdittext>(R.id.commentSectionPostComment).setText("")
            fragment.imageUri.postValue(null)
            AnimationUtils.collapse(fragment.view!!.findViewById(R.id.containerMotionLayoutCommentSection))
            // The returned post replaces the current one, so observers of currentForumPosts redraw
            // with the new comment, and refreshInAllViewPager is flagged true.
            fragment.forumViewModel.currentForumPosts.postValue(response.realmPost)
            fragment.forumViewModel.refreshInAllViewPager.postValue(true)
            // animateScrollToItem suspends, so it runs in the list's coroutine scope and scrolls
            // back to the first item.
            listCoroutineScope.launch {
                listState.animateScrollToItem(0)
            }
        } else {
            fragment.listener?.mixpanel(R.string.community_comment_not_posted_result)
            ForumUtils.controlLoader(
                    LoaderState.ERROR,
                    fragment.view!!.findViewById(R.id.commentSectionPostButton),
                    fragment.view!!.findViewById(R.id.commentSectionButtonLoader)
            )
            val stringFormat =
                    fragment.getString(R.string.community_toastsSnackbar_errorPostingComment)
            Toast.makeText(fragment.requireContext(), stringFormat, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Handles the same three states for an edit. Success also ends edit mode, so the next invoke
     * posts a new comment.
     */
    private fun onEditResponse(
            fragment: CommentSectionBottomSheetFragmentV2,
            response: ForumRepository.ForumResponse
    ) {
        if (response.isLoading) {
            ForumUtils.controlLoader(
                    LoaderState.LOADING,
                    fragment.view!!.findViewById(R.id.commentSectionPostButton),
                    fragment.view!!.findViewById(R.id.commentSectionButtonLoader)
            )
            val stringFormat =
                    fragment.getString(R.string.community_toastsSnackbar_updating)
            Toast.makeText(fragment.requireContext(), stringFormat, Toast.LENGTH_LONG)
                    .show()
        } else if (response.isSuccess) {
            val stringFormat =
                    fragment.getString(R.string.community_toastsSnackbar_commentUpdated)
            Toast.makeText(fragment.requireContext(), stringFormat, Toast.LENGTH_SHORT)
                    .show()
            ForumUtils.controlLoader(
                    LoaderState.SUCCESS,
                    fragment.view!!.findViewById(R.id.commentSectionPostButton),
                    fragment.view!!.findViewById(R.id.commentSectionButtonLoader)
            )


            fragment.imageUri.postValue(null)
            // This is set directly rather than posted, so the flag is already false when the next
            // invoke reads it.
            fragment.isCommentUpdate.value = false
            fragment.forumViewModel.currentForumPosts.postValue(response.realmPost)
            fragment.forumViewModel.refreshInAllViewPager.postValue(true)


        } else {
            // Any response that is neither loading nor successful lands here. Edit mode and the
            // attached image stay as they were, so sending again repeats the same edit.
            ForumUtils.controlLoader(
                    LoaderState.ERROR,
                    fragment.view!!.findViewById(R.id.commentSectionPostButton),
                    fragment.view!!.findViewById(R.id.commentSectionButtonLoader)
            )
            val stringFormat =
                    fragment.getString(R.string.community_toastsSnackbar_errorUpdatingComment)
            Toast.makeText(fragment.requireContext(), stringFormat, Toast.LENGTH_LONG)
                    .show()
        }
    }
}
