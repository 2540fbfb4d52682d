/*
 * Sends the text typed in the comment sheet as either a new comment or an edit of an existing one,
 * together with the stored API key and the selected image uri. The fragment's isCommentUpdate flag
 * chooses between the two. The view model returns observable responses. While a response is
 * loading, the post button is disabled and a toast is shown. When it completes, the button is
 * enabled again and either an error toast appears, or the returned post, a cleared image and a
 * refresh flag are pushed into the shared view model and the list scrolls to its last reply. A new
 * comment also clears the input field, while an edit resets the update flag instead.
 */
package com.mellatro.ivf.ui.forum.fragments

import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.forum.repository.ForumRepository
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomEdittext
import com.mellatro.ivf.ui.view.CustomImageButton

class PostCommentAction(private val fragment: CommentSectionBottomSheetFragment) :
    () -> Unit {
    override fun invoke() {
        // Null or empty text returns here without sending. The view must exist, because the !!
        // throws otherwise.
        if (fragment.view!!.findViewById<CustomEdittext>(R.id.commentSectionPostComment).text.isNullOrEmpty()) return

        // Only an explicit false selects the new-comment path, so a null isCommentUpdate is
        // treated as an edit.
        if (fragment.isCommentUpdate.value == false) {
            // If the view model returns null, no observer is attached and nothing else happens.
            // The observer is tied to the view lifecycle, so it stops when the view is destroyed.
            fragment.forumViewModel.postAComment(
                PreferenceHelper.getAPIKey(fragment.requireContext()),
                fragment.postId,
                fragment.view!!.findViewById<CustomEdittext>(R.id.commentSectionPostComment).text.toString(),
                fragment.imageUri.value
            )?.observe(
                fragment.viewLifecycleOwner
            ) {
                onPostResponse(fragment, it)
            }
        } else {
            // An edit sends fragment.replyId as the id of the comment to change.
            fragment.forumViewModel.editAComment(
                PreferenceHelper.getAPIKey(fragment.requireContext()),
                fragment.replyId,
                fragment.view!!.findViewById<CustomEdittext>(R.id.commentSectionPostComment).text.toString(),
                fragment.imageUri.value
            )?.observe(
                fragment.viewLifecycleOwner
            ) {
                onUpdateResponse(fragment, it)
            }
        }
    }

    private fun onPostResponse(
        fragment: CommentSectionBottomSheetFragment,
        response: ForumRepository.ForumResponse
    ) {
        // Each loading response disables the button, so it cannot be tapped again until a final
        // response arrives.
        if (response.isLoading) {
            fragment.view!!.findViewById<CustomImageButton>(R.id.commentSectionPostButton).apply {
                isEnabled = false
            }
            Toast.makeText(
                fragment.requireContext(),
                fragment.getString(R.string.community_toastsSnackbar_posting),
                Toast.LENGTH_LONG
            )
                .show()
        } else {
            if (response.isSuccess) {
                fragment.listener?.mixpanel(R.string.community_comment_posted_result)

                Toast.makeText(
                    fragment.requireContext(),
                    fragment.getString(R.string.community_toastsSnackbar_commentPosted),
                    Toast.LENGTH_SHORT
                )
                    .show()
                fragment.view!!.findViewById<CustomImageButton>(R.id.commentSectionPostButton)
                    .apply {
                        isEnabled = true
                    }
                fragment.view!!.findViewById<CustomEdittext>(R.id.commentSectionPostComment)
                    .setText("")
                // postValue delivers on the main thread later, so observers see these values after
                // this handler returns.
                fragment.imageUri.postValue(null)
                fragment.forumViewModel.currentForumPosts.postValue(
                    response.realmPost
                )
                // This flag tells other observers of the shared view model to refresh their post
                // lists.
                fragment.forumViewModel.refreshInAllViewPager.postValue(true)

                // The scroll is posted to the list's message queue, so it runs on a later pass
                // instead of immediately.
                fragment.view!!.findViewById<RecyclerView>(R.id.recyclerViewForumComment).post {
                    scrollToLatestComment(fragment, response)
                }
            } else {
                fragment.listener?.mixpanel(R.string.community_comment_not_posted_result)

                fragment.view!!.findViewById<CustomImageButton>(R.id.commentSectionPostButton).apply {
                    isEnabled = true
                }
                Toast.makeText(
                    fragment.requireContext(),
                    fragment.getString(R.string.community_toastsSnackbar_errorPostingComment),
                    Toast.LENGTH_LONG
                )
                    .show()
            }
        }

    }

    /**
     * The target is the last reply index. With 5 replies it scrolls to 4. With a null post or null
     * replies, the fallback 1 gives 0. An empty replies list gives -1.
     */
    private fun scrollToLatestComment(
        fragment: CommentSectionBottomSheetFragment,
        response: ForumRepository.ForumResponse
    ) {
        (fragment.view!!.findViewById<RecyclerView>(R.id.recyclerViewForumComment)).smoothScrollToPosition(
            (response.realmPost?.replies?.size ?: 1) - 1
        )
    }

    /**
     * Mirrors onPostResponse for edits, with four differences: it logs no analytics event, keeps
     * the input text, resets isCommentUpdate, and scrolls immediately instead of posting the
     * scroll.
     */
    private fun onUpdateResponse(
        fragment: CommentSectionBottomSheetFragment,
        response: ForumRepository.ForumResponse
    ) {
        if (response.isLoading) {
            fragment.view!!.findViewById<CustomImageButton>(R.id.commentSectionPostButton).apply {
                isEnabled = false
            }
            Toast.makeText(
                fragment.requireContext(),
                fragment.getString(R.string.community_toastsSnackbar_updating),
                Toast.LENGTH_LONG
            )
                .show()
        } else {
            if (response.isSuccess) {
                Toast.makeText(
                    fragment.requireContext(),
                    fragment.getString(R.string.community_toastsSnackbar_commentUpdated),
                    Toast.LENGTH_SHORT
                )
                    .show()
                fragment.view!!.findViewById<CustomImageButton>(R.id.commentSectionPostButton)
                    .apply {
                        isEnabled = true
                    }
                fragment.imageUri.postValue(null)
                // This is set with value rather than postValue, so the next send takes the
                // new-comment path at once. Setting value has to happen on the main thread.
                fragment.isCommentUpdate.value = false
                fragment.forumViewModel.currentForumPosts.postValue(
                    response.realmPost
                )
                fragment.forumViewModel.refreshInAllViewPager.postValue(true)
                fragment.view!!.findViewById<RecyclerView>(R.id.recyclerViewForumComment)
                    .smoothScrollToPosition(
                        (response.realmPost?.replies?.size ?: 1) - 1
                    )
            } else {
                fragment.view!!.findViewById<CustomImageButton>(R.id.commentSectionPostButton).apply {
                    isEnabled = true
                }
                Toast.makeText(
                    fragment.requireContext(),
                    fragment.getString(R.string.community_toastsSnackbar_errorUpdatingComment),
                    Toast.LENGTH_LONG
                )
                    .show()
            }
        }
    }
}
