/*
 * Carries the messageDetailId navigation argument to and from a Bundle, with an empty string as
 * the default id.
 */
package com.mellatro.ivf.ui.forum.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

data class MessageDetailFragmentArgs(
    val messageDetailId: String = ""
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("messageDetailId", this.messageDetailId)
        return result
    }

    companion object {
        /**
         * A missing key yields the empty default, but a key that is present with a null value
         * throws IllegalArgumentException.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): MessageDetailFragmentArgs {
            // The class loader is set on the bundle before any value is read from it.
            bundle.classLoader = MessageDetailFragmentArgs::class.java.classLoader
            val __messageDetailId : String
            if (bundle.containsKey("messageDetailId")) {
                __messageDetailId = bundle.getString("messageDetailId") ?:
                        throw IllegalArgumentException("Argument \"messageDetailId\" is marked as non-null but was passed a null value.")
            } else {
                __messageDetailId = ""
            }
            return MessageDetailFragmentArgs(__messageDetailId)
        }
    }
}
