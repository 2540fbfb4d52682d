/*
 * Supplies six tutorial pages, indices 0 to 5, to a ViewPager2 hosted by the given fragment,
 * building every page up front.
 */
package com.mellatro.ivf.ui.tutorial.fragments

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.mellatro.ivf.ui.tutorial.viewpager.TutorialPageFragment

class TutorialFeatureAdapter(val fragment: Fragment) : FragmentStateAdapter(fragment) {


    val fragmentArray = arrayOf(
        TutorialPageFragment.newInstance(0),
        TutorialPageFragment.newInstance(1),
        TutorialPageFragment.newInstance(2),
        TutorialPageFragment.newInstance(3),
        TutorialPageFragment.newInstance(4),
        TutorialPageFragment.newInstance(5)
    )

    override fun createFragment(position: Int): Fragment = fragmentArray[position]

    override fun getItemCount(): Int {
        // Must equal fragmentArray's size, since createFragment indexes it directly.
        return 6
    }

    fun getItem(position: Int): Fragment {
        // FragmentStateAdapter tags added pages "f" plus the item id, by default the position, so
        // position 2 finds "f2"; before that page is added, the pre-built instance is returned.
        fragment.childFragmentManager.findFragmentByTag("f${getItemId(position)}")?.let { return it }
        return fragmentArray[position]
    }
}
