/*
 * A Fragment subclass that keeps a private page count of 3 and overrides only onCreate.
 */
package com.mellatro.ivf.ui.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment

class PayWallViewPagerSection : Fragment() {

    private val mPageNumbers = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }
}
