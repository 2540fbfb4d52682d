/*
 * Builds the NavDirections for the actionEmailListToEmailDetail action, putting postId and
 * position into a Bundle under the same keys that MessageDetailFragmentArgs.fromBundle reads.
 */
package com.mellatro.ivf.ui.messages.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import com.mellatro.ivf.R

class MessagesFragmentDirections private constructor() {
  private data class ActionEmailListToEmailDetail(
    val postId: Int,
    val position: Int
  ) : NavDirections {
    override val actionId: Int = R.id.actionEmailListToEmailDetail

    /**
     * A new Bundle is built on every read, so edits to a returned Bundle never carry over.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putInt("postId", this.postId)
      result.putInt("position", this.position)
      return result
    }
  }

  companion object {
    fun actionEmailListToEmailDetail(postId: Int, position: Int): NavDirections =
        ActionEmailListToEmailDetail(postId, position)
  }
}
