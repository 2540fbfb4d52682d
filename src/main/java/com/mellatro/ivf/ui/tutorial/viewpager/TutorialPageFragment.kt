/*
 * Builds one tutorial card in code. newInstance stores a page index in the fragment's arguments,
 * and onCreateView uses that index to look up two string resources, a bold title and a
 * description, stacked in a vertical layout.
 */
package com.mellatro.ivf.ui.tutorial.viewpager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.view.CustomTextview

/**
 * Both newInstance and onCreateView use this Bundle key. If the key is absent, getInt returns 0
 * and page 0 is shown.
 */
private const val ARG_INDEX = "index"

/**
 * One card of the tour: pages 0 to 5 are the app tour, 10 and 11 the community's new features.
 * The dialogs size their pager to the description view.
 */
class TutorialPageFragment : Fragment() {

    /**
     * Only onCreateView sets this field, so it stays null until the view has been created once.
     */
    var descriptionView: View? = null
        private set

    /**
     * Both maps are keyed by page index. For an index with no entry, such as 6, the lookup gives
     * null and the text is left empty instead of failing.
     */
    private val titles = mapOf(
        0 to R.string.tutorial_1_title, 1 to R.string.tutorial_2_title, 2 to R.string.tutorial_3_title,
        3 to R.string.tutorial_4_title, 4 to R.string.tutorial_5_title, 5 to R.string.tutorial_6_title,
        10 to R.string.community_tutorial_1_title, 11 to R.string.community_tutorial_2_title
    )
    private val texts = mapOf(
        0 to R.string.tutorial_1_txt, 1 to R.string.tutorial_2_txt, 2 to R.string.tutorial_3_txt,
        3 to R.string.tutorial_4_txt, 4 to R.string.tutorial_5_txt, 5 to R.string.tutorial_6_txt,
        10 to R.string.community_tutorial_1_txt, 11 to R.string.community_tutorial_2_txt
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requireArguments throws when the fragment has no arguments, so instances must come from
        // newInstance.
        val index = requireArguments().getInt(ARG_INDEX)
        val title = CustomTextview(requireContext()).apply {
            setTypeface("bold")
            textSize = 20f
            text = titles[index]?.let { getString(it) }
        }
        val description = CustomTextview(requireContext()).apply { text = texts[index]?.let { getString(it) } }
        descriptionView = description
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            // These padding values are raw pixels, not dp.
            setPadding(48, 48, 48, 48)
            addView(title)
            addView(description)
        }
    }

    companion object {
        fun newInstance(index: Int) = TutorialPageFragment().apply {
            arguments = Bundle().apply { putInt(ARG_INDEX, index) }
        }
    }
}
