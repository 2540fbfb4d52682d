/*
 * A ViewPager2 page-change callback whose onPageSelected override receives each newly selected
 * page position.
 */
package com.mellatro.ivf.ui.fragments

import androidx.viewpager2.widget.ViewPager2

class PaywallPageChangeCallback : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
    }
}
