/*
 * Shows the articles layout with a see-all link below it. It starts a server fetch through
 * ArticlesViewModel and, once that stops loading, reads the stored articles and shows the first
 * NEWEST_COUNT of them. Article taps go to the activity through AllArticlesListFragment's
 * listener, and the see-all link goes through this fragment's own listener. Both are optional
 * casts of the host, so a host without them simply gets no calls.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.adapter.ArticleListAdapter
import com.mellatro.ivf.ui.model.Article
import com.mellatro.ivf.ui.repository.ArticlesRepository
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.viewmodel.ArticlesViewModel
import io.realm.Realm

/**
 * The waiting room: the newest articles, fetched again from the server, with a link to all of
 * them below. Taps go to the host like those in the list of all articles.
 */
class ArticleListFragment : Fragment() {

    interface OnFragmentInteractionListener {
        fun onShowAllArticlesClicked()
    }

    private var listener: OnFragmentInteractionListener? = null
    /**
     * lazy waits until first use in onViewCreated before it opens the default Realm and builds the
     * repository.
     */
    private val articlesViewModel by lazy { ArticlesViewModel(ArticlesRepository(Realm.getDefaultInstance(), context)) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnFragmentInteractionListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(R.color.color_white)
            // Height 0 with weight 1 lets the inflated layout fill all the space above the see-all
            // link.
            addView(inflater.inflate(R.layout.fragment_all_articles, this, false), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(CustomTextview(requireContext()).apply {
                setText(R.string.articles_see_all)
                setTextColor(resources.getColor(R.color.color_purple))
                gravity = Gravity.CENTER
                setPadding(0, 32, 0, 32)
                setOnClickListener { listener?.onShowAllArticlesClicked() }
            })
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.imagebuttonBack).setOnClickListener { parentFragmentManager.popBackStack() }
        view.findViewById<RecyclerView>(R.id.recylerViewAllArticles).layoutManager = LinearLayoutManager(context)
        // Only a finished fetch leads to the local read; emissions that are still loading are
        // skipped.
        articlesViewModel.getAllArticles("1970-01-01").observe(viewLifecycleOwner) { if (!it.isLoading) notifyDataChanged() }
        mixpanelTriggersForArticles()
    }

    /** Shows the newest articles again. */
    fun notifyDataChanged() {
        // Returns early when the view is gone, so a late call changes nothing.
        val list = view?.findViewById<RecyclerView>(R.id.recylerViewAllArticles) ?: return
        val host = activity as? AllArticlesListFragment.OnFragmentInteractionListener
        articlesViewModel.getAllArticlesLocally().observe(viewLifecycleOwner) { response ->
            val articles = ArrayList(response.articles.orEmpty().take(NEWEST_COUNT))
            // Each emission of the local data sets a brand-new adapter on the list.
            list.adapter = ArticleListAdapter(requireContext(), articles, object : ArticleListAdapter.OnItemClickListener {
                override fun onArticleClicked(article: Article) {
                    host?.onArticleClicked(article)
                }

                override fun onExternalArticleClicked(link: String?, type: String?, name: String?) {
                    // Only the link is passed on; the type and name are dropped.
                    host?.onExternalArticleClicked(link)
                }

                // Deletion needs no handling in this short list.
                override fun onArticleDeleted() {}
            })
        }
    }

    /**
     * The event is logged only when the host is MainActivity and its mixpanel is not null.
     */
    fun mixpanelTriggersForArticles() {
        (activity as? MainActivity)?.mixpanel?.track(getString(R.string.more_waiting_room_click))
    }

    companion object {
        /**
         * The number of newest articles shown on this screen.
         */
        private const val NEWEST_COUNT = 5
    }
}
