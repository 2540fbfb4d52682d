/*
 * Holds a single ForumType value and moves it in and out of a Bundle under the key "ForumType".
 * Both directions use 1 when no value is given.
 */
package com.mellatro.ivf.ui.forum.fragments

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

@Suppress("NAME_SHADOWING")
data class ListFragmentExperimentalArgs(val ForumType: Int = 1) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle() = Bundle().apply {
        putInt("ForumType", this@ListFragmentExperimentalArgs.ForumType)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ListFragmentExperimentalArgs {
            bundle.classLoader = ListFragmentExperimentalArgs::class.java.classLoader
            var _arg_ForumType : Int
            // A missing key gives 1, the same as the constructor default, so fromBundle(Bundle())
            // equals ListFragmentExperimentalArgs().
            if (bundle.containsKey("ForumType")) {
                _arg_ForumType = bundle.getInt("ForumType")
            } else {
                _arg_ForumType = 1
            }
            return ListFragmentExperimentalArgs(_arg_ForumType)
        }
    }
}
