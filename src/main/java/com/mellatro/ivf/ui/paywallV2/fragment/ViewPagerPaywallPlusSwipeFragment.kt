/*
 * Shows one paywall page with a heading image, a main text and an optional sub-text. onCreate
 * copies these from the arguments into fields, onCreateView inflates the layout, and onViewCreated
 * binds the fields to views, so arguments must be set before onCreate runs.
 */
package com.mellatro.ivf.ui.paywallV2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.view.CustomTextview
import kotlin.jvm.JvmStatic

class ViewPagerPaywallPlusSwipeFragment : Fragment() {

    /**
     * Main text; stays empty when the arguments lack the text key.
     */
    private var text: String = ""

    private var imageResource: Int = 0

    private var subText: String? = null

    companion object {
        @JvmStatic
        fun newInstance() =
            ViewPagerPaywallPlusSwipeFragment().apply {
                arguments = Bundle().apply {
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt returns 0 when the key is absent, so the image then gets resource id 0.
            imageResource = it.getInt("PAYWALL_PLUS_SWIPE_IMAGE_RESOURCE")
            text =
                it.getString("PAYWALL_PLUS_SWIPE_TEXT", "")
            subText = it.getString("PAYWALL_PLUS_SWIPE_SUB_TEXT")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_paywall_plus_swipe, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<CustomTextview>(R.id.textViewPayWallPlus).setText(text)
        // A null or empty sub-text is collapsed with GONE rather than left taking space.
        requireView().findViewById<CustomTextview>(R.id.textViewPayWallPlusSubText)
            .setVisibility(if (subText.isNullOrEmpty()) View.GONE else View.VISIBLE)
        requireView().findViewById<CustomTextview>(R.id.textViewPayWallPlusSubText)
            .setText(if (subText.isNullOrEmpty()) "" else subText)
        requireView().findViewById<ImageView>(R.id.imageViewPayWallPlusHeadingImage)
                     .setImageResource(imageResource)
    }

    /**
     * Returns null before the view exists or after it is destroyed.
     */
    fun getContainerView():ConstraintLayout? = view?.findViewById<ConstraintLayout>(R.id.containerPayWallPlusSwipe)
}
