/*
 * Confirmation callback for reporting a post, with ForumListeners' mainActivity as its host. A
 * positive click builds an indefinite Snackbar with a custom layout that shows the reporting text,
 * divider and close button, then sends reportTopic for the post and observes the result with
 * mainActivity as lifecycle owner. Loading shows the Snackbar. Success sends an analytics event,
 * shows the reported message, pops the forum navigation back stack and asks all pager lists to
 * refresh. Every other state shows the generic response error.
 */
package com.mellatro.ivf.ui.forum

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.findNavController

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.forum.models.ForumPosts
import com.mellatro.ivf.ui.fragments.CustomPopupFragmentV3
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.CloseSnackBarListener
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomTextview
import com.google.android.material.snackbar.Snackbar

internal class ReportPostPopupAdapter(
    private val listeners: ForumListeners,
    private val posts: ForumPosts,
) : CustomPopupFragmentV3.CustomPopupAdapterV2() {
    override fun onPositiveButtonClicked() {
        // mainActivity is cast to Activity, Context and LifecycleOwner at different points, so the
        // object behind it must be all three or a ClassCastException is thrown.
        val iPage = listeners.mainActivity as Activity
        listeners.mainActivity.getString(R.string.community_toastsSnackbar_reporting)?.let { message ->
            val snackbar: Snackbar =
                Snackbar.make(iPage.findViewById(android.R.id.content), "", Snackbar.LENGTH_INDEFINITE)
            // The transparent background and the custom layout inserted at index 0 give this
            // Snackbar the same look as the activity's report message.
            snackbar.view.setBackgroundColor(ContextCompat.getColor(iPage, R.color.color_transparent))
            val snackbarLayout = snackbar.view as Snackbar.SnackbarLayout
            val snackBarView = View.inflate(iPage, R.layout.layout_custom_snackbar, null)
            snackBarView.findViewById<ImageView>(R.id.imageViewSnackChecked).visibility = View.GONE
            snackBarView.findViewById<CustomTextview>(R.id.textViewSnackHeader).text = message
            val lineView: View = snackBarView.findViewById(R.id.viewLine)
            val closeButton: ImageView = snackBarView.findViewById(R.id.imageViewSnackCloseButton)
            lineView.visibility = View.VISIBLE
            closeButton.visibility = View.VISIBLE
            snackbarLayout.addView(snackBarView, 0)
            closeButton.setOnClickListener(
                CloseSnackBarListener(
                    snackbar
                )
            )
            // The key comes from PreferenceHelper using mainActivity as the Context, and the
            // observer is tied to mainActivity's lifecycle rather than to this popup's.
            listeners.forumViewModel.reportTopic(
                PreferenceHelper.getAPIKey(
                    listeners.mainActivity as Context),
                posts.id)?.observe(
                listeners.mainActivity as LifecycleOwner,
                { result ->
                    when {
                        // Loading only shows the Snackbar; it stays on screen until a final state
                        // replaces its message or the close button is used.
                        result.isLoading -> snackbar.show()
                        result.isSuccess -> {
                            // The analytics event is sent only on success, before the message is
                            // shown.
                            listeners.mixpanel(R.string.community_topic_reported_result)
                            with(AppUtil) {
                                snackbar.displayMessageAndDismiss(
                                    listeners.mainActivity.getString(R.string.community_toastsSnackbar_thisTopicHasBeenReported))
                            }
                            (listeners.mainActivity as Activity).findNavController(R.id.forumContainer).popBackStack()
                            // Unlike the activity's own report path, which pops
                            // supportFragmentManager, this path pops the NavController of
                            // forumContainer and so leaves the current forum destination.
                            listeners.forumViewModel.refreshInAllViewPager.value = true
                        }
                        else -> {
                            with(AppUtil) {
                                // Any state that is neither loading nor success, including a
                                // failed request, ends here with the generic response error.
                                snackbar.displayMessageAndDismiss(
                                    listeners.mainActivity.getString(R.string.response_error_message),
                                    true)
                            }
                        }
                    }
                }
            )

        }
    }
}
