/*
 * Supplies the two new-feature tutorial pages, indices 10 and 11, to a ViewPager2, with the same
 * pre-built pages and tag lookup as the six-page adapter.
 */
package com.mellatro.ivf.ui.tutorial.fragments

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.mellatro.ivf.ui.tutorial.viewpager.TutorialPageFragment

class TutorialNewFeatureAdapter(val fragment: Fragment) : FragmentStateAdapter(fragment) {

    // Page index offset for the new-feature tutorial pages
    val add = 10

    val fragmentArray = arrayOf(
        TutorialPageFragment.newInstance(0 + add),
        TutorialPageFragment.newInstance(1 + add)
    )

    override fun createFragment(position: Int): Fragment = fragmentArray[position]

    override fun getItemCount(): Int {
        // Must equal fragmentArray's size, since createFragment indexes it directly.
        return 2
    }

    fun getItem(position: Int): Fragment {
        fragment.childFragmentManager.findFragmentByTag("f${getItemId(position)}")?.let { return it }
        return fragmentArray[position]
    }
}
