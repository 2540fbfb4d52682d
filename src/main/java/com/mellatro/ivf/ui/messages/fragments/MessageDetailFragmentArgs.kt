/*
 * Carries the two required integer arguments, postId and position, into and out of an Android
 * Bundle for navigation. toBundle writes both under their own names as keys, and fromBundle reads
 * them back, throwing IllegalArgumentException when either key is missing.
 */
package com.mellatro.ivf.ui.messages.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

data class MessageDetailFragmentArgs(
  val postId: Int,
  val position: Int
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("postId", this.postId)
    result.putInt("position", this.position)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): MessageDetailFragmentArgs {
      bundle.classLoader = MessageDetailFragmentArgs::class.java.classLoader
      val __postId : Int
      // containsKey is checked first because getInt returns 0 for an absent key, which would hide
      // a missing argument.
      if (bundle.containsKey("postId")) {
        __postId = bundle.getInt("postId")
      } else {
        throw IllegalArgumentException("Required argument \"postId\" is missing and does not have an android:defaultValue")
      }
      val __position : Int
      if (bundle.containsKey("position")) {
        __position = bundle.getInt("position")
      } else {
        throw IllegalArgumentException("Required argument \"position\" is missing and does not have an android:defaultValue")
      }
      return MessageDetailFragmentArgs(__postId, __position)
    }
  }
}
