/*
 * Shows the fourth intro slide by handing its image, title and text resources to welcomeSlideView.
 * The fragment keeps no state and reads no arguments.
 */
package com.mellatro.ivf.ui.fragments.slide

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mellatro.ivf.R

/**
 * Intro slide 4.
 */
class WelcomeSlideFour : Fragment() {

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    /**
     * The view comes from the shared welcomeSlideView, so only the three resource ids differ from
     * the other slides.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        welcomeSlideView(inflater, container, R.drawable.article_default_image, R.string.welcome_slide_4_title, R.string.welcome_slide_4_text)

    companion object {
        fun newInstance() = WelcomeSlideFour()
    }
}
