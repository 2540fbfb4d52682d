/*
 * Inflates the pager page layout and fills its header, sub text and image from one of three fixed
 * slides. The position argument is clamped to the slides. newInstance sets no arguments, so a
 * fragment built by it shows the first slide unless the caller adds arguments.
 */
package com.mellatro.ivf.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.view.CustomTextview

/**
 * One slide of the paywall's section pager; the "INTRO_STRING_OBJECT_POS" argument picks it.
 */
class ViewPagerContentFragment : Fragment() {

    /**
     * Each entry holds a title string, a body string and an image drawable, in the order the
     * destructuring in onCreateView expects.
     */
    private val slides = arrayOf(
        Triple(R.string.paywall_slide_1_title, R.string.paywall_slide_1_text, R.drawable.img_paywall_plus_swipe_dude_1),
        Triple(R.string.paywall_slide_2_title, R.string.paywall_slide_2_text, R.drawable.img_paywall_plus_swipe_dude_2),
        Triple(R.string.paywall_slide_3_title, R.string.paywall_slide_3_text, R.drawable.img_paywall_plus_swipe_dude_3)
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.custom_view_pager_layout, container, false)
        // Missing arguments or a missing key give 0. Out-of-range positions are clamped, for
        // example 5 to 2 and -1 to 0, so the array index can't throw.
        val (title, text, image) = slides[(arguments?.getInt("INTRO_STRING_OBJECT_POS") ?: 0).coerceIn(0, slides.size - 1)]
        view.findViewById<CustomTextview>(R.id.textViewPagerHeader).setText(title)
        view.findViewById<CustomTextview>(R.id.textViewPagerSubText).setText(text)
        view.findViewById<ImageView>(R.id.imageViewBlueBlock).setImageResource(image)
        return view
    }

    companion object {
        fun newInstance() = ViewPagerContentFragment()
    }
}
