/*
 * Builds an article page entirely in code: a back arrow, the title, the reading time and the HTML
 * content, stacked vertically inside a scroll view. The article comes only from the arguments
 * bundle, which getInstance fills. The back arrow calls the host activity, if the host implements
 * OnFragmentInteractionListener.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.model.Article
import com.mellatro.ivf.ui.view.CustomTextview

/**
 * The one key used both by getInstance and by onCreateView for the serialized article.
 */
private const val ARG_ARTICLE = "article"

/**
 * One in-app article: its title, reading time and text; the back arrow hands back to the host.
 */
class ArticleDetailFragment : Fragment() {

    interface OnFragmentInteractionListener {
        fun onBackButton()
    }

    private var listener: OnFragmentInteractionListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves the listener null, and the back
        // arrow then does nothing.
        listener = context as? OnFragmentInteractionListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // requireArguments throws when the fragment has no arguments bundle, and the cast fails if
        // the value is not an Article.
        val article = requireArguments().getSerializable(ARG_ARTICLE) as Article
        val page = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
            addView(ImageView(context).apply {
                setImageResource(R.drawable.ic_article_back_button)
                setOnClickListener { listener?.onBackButton() }
            })
            addView(CustomTextview(context).apply {
                text = article.title
                setTypeface("bold")
                textSize = 22f
            })
            addView(CustomTextview(context).apply { text = article.readTime })
            addView(CustomTextview(context).apply {
                // Null content gives an empty body. Compact mode separates HTML block elements
                // with single line breaks.
                text = HtmlCompat.fromHtml(article.content ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
            })
        }
        return ScrollView(context).apply {
            setBackgroundResource(R.color.color_white)
            addView(page)
        }
    }

    companion object {
        fun getInstance(article: Article) = ArticleDetailFragment().apply {
            arguments = Bundle().apply { putSerializable(ARG_ARTICLE, article) }
        }
    }
}
