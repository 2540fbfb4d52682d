/*
 * Feeds the swipe pager with one ViewPagerPaywallPlusSwipeFragment per PaywallPlusSwipe item,
 * passing the item's image, text and sub-text as fragment arguments. Because it is a
 * FragmentStateAdapter built from the host fragment, its pages are child fragments of that host.
 */
package com.mellatro.ivf.ui.paywallV2.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class PaywallSwipePagerAdapter(
    fragment: Fragment, private val sliderContents: ArrayList<PaywallPlusSwipe>
) :
    FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int {
        return sliderContents.size
    }

    /**
     * Overwritten on every createFragment call, so it holds the page fragment built most recently.
     */
    private var currentFragment: ViewPagerPaywallPlusSwipeFragment? = null
    override fun createFragment(position: Int): Fragment {

        val viewPagerPaywallPlusSwipeFragment = ViewPagerPaywallPlusSwipeFragment()
        // Content travels in arguments under these three keys, so it is restored with the page
        // fragment when that fragment is recreated.
        viewPagerPaywallPlusSwipeFragment.arguments = Bundle().apply {
            putInt("PAYWALL_PLUS_SWIPE_IMAGE_RESOURCE", sliderContents[position].image)
            putString("PAYWALL_PLUS_SWIPE_TEXT", sliderContents[position].text)
            putString("PAYWALL_PLUS_SWIPE_SUB_TEXT", sliderContents[position].subText)
        }

        currentFragment = viewPagerPaywallPlusSwipeFragment
        return viewPagerPaywallPlusSwipeFragment
    }

    fun getItem(position: Int): ViewPagerPaywallPlusSwipeFragment? {
        return currentFragment
    }
}
