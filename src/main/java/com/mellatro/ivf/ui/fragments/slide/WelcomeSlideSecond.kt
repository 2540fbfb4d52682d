/*
 * Shows the second intro slide by handing its image, title and text resources to welcomeSlideView.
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
 * Intro slide 2.
 */
class WelcomeSlideSecond : Fragment() {

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    /**
     * The view comes from the shared welcomeSlideView, so only the three resource ids differ from
     * the other slides.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        welcomeSlideView(inflater, container, R.drawable.nav_meds_icon_selected, R.string.welcome_slide_2_title, R.string.welcome_slide_2_text)

    companion object {
        fun newInstance() = WelcomeSlideSecond()
    }
}
