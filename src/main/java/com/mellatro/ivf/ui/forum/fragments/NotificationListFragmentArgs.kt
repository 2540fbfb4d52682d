/*
 * Carries the notification list screen's navigation arguments between a Bundle and a typed value.
 * toBundle writes postId, redirectToComment and notificationType under fixed string keys, and
 * fromBundle reads them back under the same keys. Those key strings must stay identical in both
 * methods, because fromBundle finds values only by name.
 */
package com.mellatro.ivf.ui.forum.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

data class NotificationListFragmentArgs(
  val postId: Int,
  val redirectToComment: Boolean = false,
  val notificationType: String = ""
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("postId", this.postId)
    result.putBoolean("redirectToComment", this.redirectToComment)
    result.putString("notificationType", this.notificationType)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): NotificationListFragmentArgs {
      // Sets the class loader on the bundle before it is read, so any values inside it are
      // unpacked with this app's classes.
      bundle.classLoader = NotificationListFragmentArgs::class.java.classLoader
      val __postId : Int
      if (bundle.containsKey("postId")) {
        __postId = bundle.getInt("postId")
      } else {
        // postId has no fallback, so a bundle that lacks it throws instead of producing an id of
        // zero.
        throw IllegalArgumentException("Required argument \"postId\" is missing and does not have an android:defaultValue")
      }
      val __redirectToComment : Boolean
      if (bundle.containsKey("redirectToComment")) {
        __redirectToComment = bundle.getBoolean("redirectToComment")
      } else {
        __redirectToComment = false
      }
      val __notificationType : String?
      if (bundle.containsKey("notificationType")) {
        __notificationType = bundle.getString("notificationType")
        // A key that is present but holds null is an error. A key that is absent falls back to an
        // empty string.
        if (__notificationType == null) {
          throw IllegalArgumentException("Argument \"notificationType\" is marked as non-null but was passed a null value.")
        }
      } else {
        __notificationType = ""
      }
      return NotificationListFragmentArgs(__postId, __redirectToComment, __notificationType)
    }
  }
}
