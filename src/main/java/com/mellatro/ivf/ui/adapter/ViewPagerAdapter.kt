/*
 * Holds the fragments for a ViewPager in insertion order, with page titles kept in a parallel
 * list. The pager reads pages and titles by index, and only the current fragment is resumed.
 */
package com.mellatro.ivf.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Adapter for managing fragments inside view pager
 */
class ViewPagerAdapter(framgentManager: FragmentManager) : FragmentPagerAdapter(framgentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }

    /**
     * Adds a page without a title; titles line up with fragments by index only when every page is
     * added through addFragment.
     */
    fun addFragmentIntro(fragment: Fragment) {
        fragments.add(fragment)
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    /**
     * Returning POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
     * so it rebuilds the pages instead of keeping them.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
