@file:JvmName("DetailFragmentKt")

package com.mellatro.ivf.ui.forum.fragments

import android.content.Context
import android.util.TypedValue

/** Extension function to convert a dp value to pixels */
internal fun Int.toDp(context: Context): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(),
        context.resources.displayMetrics).toInt()
