/*
 * Fragment form of the forum host: it inflates the forum layout and registers the network callback
 * on MainActivity in onCreate. Once the view exists, and only when hosted by MainActivity, it
 * hands the fragment currently shown in the navigation container to MainActivity's forum listeners
 * and shows a menu button that brings back the bottom navigation.
 */
package com.mellatro.ivf.ui.forum

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.utils.BottomNavAnimationUtils
import com.mellatro.ivf.ui.view.CustomImageButton

class ForumMainFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).registerNetWorkStateCallBack()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_forum_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The container fragment's child manager holds the visible destination, and first() takes
        // it; the container is looked up in this fragment's own child manager.
        val currentForumPage = childFragmentManager.findFragmentById(R.id.forumContainer)?.childFragmentManager?.fragments?.first()
        if(requireActivity() is MainActivity) {
            (requireActivity() as MainActivity).forumListeners.setUpCurrentNavigationFragment(currentForumPage)
            // The button starts out in the layout's own state and is made visible only in this
            // MainActivity branch.
            this.view?.findViewById<CustomImageButton>(R.id.buttonForcefulMenu)?.let {
                it.visibility = View.VISIBLE
                it.setOnClickListener {
                    BottomNavAnimationUtils(requireActivity() as MainActivity).manuallyShowBottomNav()
                }
            }
        }
    }
}
