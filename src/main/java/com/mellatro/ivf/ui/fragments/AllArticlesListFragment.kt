/*
 * Shows every locally stored article in a vertical list and reports each click to the hosting
 * activity and to Mixpanel. The host is captured as a listener in onAttach, then onViewCreated
 * builds a Realm-backed repository and view model and observes the local article data. Each
 * successful emission installs a new adapter and layout manager, then registers a change listener
 * that redraws the list whenever the underlying data changes. Clicks go through the adapter's
 * callback object, which tracks the event and then forwards it to the host.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.adapter.ArticleListAdapter
import com.mellatro.ivf.ui.model.Article
import com.mellatro.ivf.ui.repository.ArticlesRepository
import com.mellatro.ivf.ui.utils.ARTICLE_TYPE
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.EXTERNAL_TYPE
import com.mellatro.ivf.ui.viewmodel.ArticlesViewModel
import io.realm.Realm
import org.json.JSONObject

class AllArticlesListFragment : Fragment() {

    /**
     * Stays null when the host context does not implement the interface; every call uses a safe
     * call, so clicks are then only tracked and not forwarded.
     */
    private var listener: OnFragmentInteractionListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_all_articles, container, false)
    }

    /**
     * The back image pops this fragment off the parent's back stack after haptic feedback.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.imagebuttonBack).setOnClickListener {
            AppUtil.performHapticFeedback(it, requireContext())
            parentFragmentManager.popBackStack()
        }
        // A fresh default Realm instance is handed to the repository for each created view.
        val realm: Realm = Realm.getDefaultInstance()
        val context = requireContext()
        val repository = ArticlesRepository(realm, context)
        val articlesViewModel: ArticlesViewModel = ArticlesViewModel(repository)
        val data = articlesViewModel.getAllArticlesLocally()
        data.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            // Emissions with isSuccess false are ignored, leaving the list as it was; a successful
            // result must carry non-null articles or the assertion below throws.
            if (it.isSuccess) {
                view.findViewById<RecyclerView>(R.id.recylerViewAllArticles).apply {
                    // The adapter is replaced on every successful emission, so scroll position and
                    // item state start over.
                    adapter = ArticleListAdapter(context, it.articles!!, object : ArticleListAdapter.OnItemClickListener {
                        override fun onArticleClicked(article: Article) {
                            listener?.onArticleClicked(article)
                            //track in mixpanel
                            if (article.articleType == ARTICLE_TYPE.INAPP.type) {
                                // An in-app article sends two events: the generic click with the
                                // in-app type, then a separate in-app view event keyed by title.
                                mixpanelArticleClicked(article.title, getString(R.string.waiting_room_property_article_type_in_app))
                                (activity as MainActivity).mixpanel.track(
                                    getString(R.string.waiting_room_in_app_article_view),
                                    JSONObject().put(getString(R.string.waiting_room_property_in_app_article_name), article.title)
                                )
                            }
                        }

                        override fun onArticleDeleted() {
                            //not implemented
                        }

                        override fun onExternalArticleClicked(
                            link: String?,
                            articleLinkType: String?,
                            articleName: String?
                        ) {
                            //track external article click in mixpanal
                            when (articleLinkType) {
                                // A link type equal to the video type's string maps to the video
                                // property; a null or unrecognised type, such as any other string,
                                // falls to general.
                                EXTERNAL_TYPE.VIDEO.type -> {
                                    mixpanelArticleClicked(articleName, getString(R.string.waiting_room_property_article_type_video))
                                }
                                EXTERNAL_TYPE.AUDIO.type -> {
                                    mixpanelArticleClicked(articleName, getString(R.string.waiting_room_property_article_type_audio))
                                }
                                else -> {
                                    mixpanelArticleClicked(articleName, getString(R.string.waiting_room_property_article_type_general))
                                }
                            }
                            // Forwarding happens after tracking, so the event is recorded even
                            // when no host listener exists.
                            listener?.onExternalArticleClicked(link)
                        }
                    })
                }
                view.findViewById<RecyclerView>(R.id.recylerViewAllArticles).apply {
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                }

                // Each successful emission adds a change listener, which is removed when this view
                // is destroyed. The view is looked up through the fragment at call time, so after
                // the view is gone it resolves to null and the refresh is skipped.
                viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) it.listener?.removeAllChangeListeners() })
                // Requires a non-null listener on every successful result; the callback calls
                // notifyDataSetChanged, which redraws from whatever list the current adapter
                // holds.
                it.listener!!.addChangeListener { _, _ ->
                    try {
                        (this@AllArticlesListFragment.view?.findViewById<RecyclerView>(R.id.recylerViewAllArticles)?.adapter as? ArticleListAdapter)?.notifyDataSetChanged()
                    } catch (e: IllegalStateException) {
                        // A missing view or adapter is skipped by the safe cast; only
                        // IllegalStateException from the refresh is swallowed.
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * The host activity implements this to open in-app articles or follow external links; the link
     * may be null.
     */
    interface OnFragmentInteractionListener {
        fun onArticleClicked(
            article: Article
        )

        fun onExternalArticleClicked(link: String?)
    }

    /**
     * The activity must be attached and be a MainActivity, or the assertion or cast throws.
     * JSONObject.put with a null article name removes that key instead of storing null.
     */
    fun mixpanelArticleClicked(articleName: String?, articleLinkType: String?) {
        val properties = JSONObject().apply {
            put(getString(R.string.waiting_room_property_article_name), articleName)
            put(getString(R.string.waiting_room_property_article_type), articleLinkType)
        }
        (activity!! as MainActivity).mixpanel.track(
            getString(R.string.waiting_room_article_click),
            properties
        )
    }
}
