/*
 * Supplies a fixed number of pager pages. Each page is a ViewPagerContentFragment that gets its
 * page index through the INTRO_STRING_OBJECT_POS argument. Each created page is also kept by
 * position, so getItem can hand it back.
 */
package com.mellatro.ivf.ui.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class SlidePagerAdapter(fragment: Fragment, private val mPageNumbers: Int) : FragmentStateAdapter(fragment) {

    /**
     * Filled only by createFragment; a later call for the same position replaces the stored page.
     */
    private val fragments = mutableMapOf<Int, ViewPagerContentFragment>()
    override fun getItemCount(): Int = mPageNumbers
    override fun createFragment(position: Int): Fragment {
        val fragment = ViewPagerContentFragment.newInstance()
        // Only positions 0 to 2 get an argument; any higher position is created without one.
        when (position) {
            0 ->{
                val bundle = Bundle()
                bundle.putInt("INTRO_STRING_OBJECT_POS", 0)
                fragment.arguments = bundle
            }
            1 ->{
                val bundle = Bundle()
                bundle.putInt("INTRO_STRING_OBJECT_POS", 1)
                fragment.arguments = bundle
            }
            2 ->{
                val bundle = Bundle()
                bundle.putInt("INTRO_STRING_OBJECT_POS", 2)
                fragment.arguments = bundle
            }
        }
        fragments[position] = fragment
        return fragment
    }

    /**
     * Returns null for a position the pager has not created yet.
     */
    fun getItem(position: Int): ViewPagerContentFragment? {
        return fragments[position]
    }
}
