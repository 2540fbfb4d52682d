/*
 * Carries a post id and a redirect flag through a Bundle. toBundle writes both values under the
 * keys "postId" and "redirectToComment", and fromBundle reads them back under the same keys, so
 * any key rename has to be made in both places.
 */
package com.mellatro.ivf.ui.forum.fragments

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

@Suppress("NAME_SHADOWING")
data class DetailFragmentArgs(
    val postId: Int,
    val redirectToComment: Boolean = false
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle() = Bundle().apply {
        putInt("postId", this@DetailFragmentArgs.postId)
        putBoolean("redirectToComment", this@DetailFragmentArgs.redirectToComment)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DetailFragmentArgs {
            bundle.classLoader = DetailFragmentArgs::class.java.classLoader
            var _arg_postId : Int
            // postId has no fallback: a bundle without it makes fromBundle throw
            // IllegalArgumentException.
            if (bundle.containsKey("postId")) {
                _arg_postId = bundle.getInt("postId")
            } else {
                throw IllegalArgumentException("Required argument \"postId\" is missing and does not have an android:defaultValue")
            }
            var _arg_redirectToComment : Boolean
            // A missing flag becomes false, matching the constructor default, so a bundle holding
            // only postId 3 yields DetailFragmentArgs(3, false).
            if (bundle.containsKey("redirectToComment")) {
                _arg_redirectToComment = bundle.getBoolean("redirectToComment")
            } else {
                _arg_redirectToComment = false
            }
            return DetailFragmentArgs(_arg_postId, _arg_redirectToComment)
        }
    }
}
