/*
 * Converts the postId navigation argument between a Bundle and a typed value. Both directions use
 * the key "postId", and a missing key yields 0.
 */
package com.mellatro.ivf.ui.forum.fragments

import android.os.Bundle

import androidx.navigation.NavArgs

data class CommentSectionBottomSheetFragmentV2Args(
  val postId: Int = 0
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("postId", this.postId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): CommentSectionBottomSheetFragmentV2Args {
      bundle.classLoader = CommentSectionBottomSheetFragmentV2Args::class.java.classLoader
      val __postId : Int
      // A Bundle without the key falls back to 0, the same as the constructor default.
      if (bundle.containsKey("postId")) {
        __postId = bundle.getInt("postId")
      } else {
        __postId = 0
      }
      return CommentSectionBottomSheetFragmentV2Args(__postId)
    }
  }
}
