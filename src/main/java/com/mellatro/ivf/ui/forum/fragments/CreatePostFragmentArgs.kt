/*
 * Navigation arguments holding one integer, written to and read from a Bundle under the key myArg.
 */
package com.mellatro.ivf.ui.forum.fragments

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class CreatePostFragmentArgs(
    val myArg: Int = 0
) : NavArgs {
    fun toBundle() = Bundle().apply {
        putInt("myArg", myArg)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = CreatePostFragmentArgs(
            bundle.apply { classLoader = CreatePostFragmentArgs::class.java.classLoader }.let {
                // A missing key gives 0, the constructor's default.
                if (it.containsKey("myArg")) it.getInt("myArg") else 0
            }
        )
    }
}
