/*
 * Confirmation callback for the delete popup: a positive click forwards the captured post and
 * coordinator view to the listeners' onPostDelete.
 */
package com.mellatro.ivf.ui.forum

import android.view.View

import com.mellatro.ivf.ui.forum.models.ForumPosts
import com.mellatro.ivf.ui.fragments.CustomPopupFragmentV3

internal class PostDeleteAdapter(
    private val listeners: ForumListeners,
    private val posts: ForumPosts,
    private val coordinatorView: View,
) : CustomPopupFragmentV3.CustomPopupAdapterV2() {
    override fun onPositiveButtonClicked() {
        listeners.onPostDelete(posts, coordinatorView)
    }
}
