/*
 * Inflates the shared welcome slide layout and sets its image and both texts from the resource ids
 * each slide fragment passes. The caller places the returned view.
 */
package com.mellatro.ivf.ui.fragments.slide

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.view.CustomTextview

/**
 * The view of an intro slide: its picture, title and text.
 */
internal fun welcomeSlideView(inflater: LayoutInflater, container: ViewGroup?, image: Int, title: Int, text: Int): View {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    val view = inflater.inflate(R.layout.fragment_welcome_slide, container, false)
    view.findViewById<ImageView>(R.id.imageViewWelcomeSlide).setImageResource(image)
    view.findViewById<CustomTextview>(R.id.textViewWelcomeSlideTitle).setText(title)
    view.findViewById<CustomTextview>(R.id.textViewWelcomeSlideText).setText(text)
    return view
}
