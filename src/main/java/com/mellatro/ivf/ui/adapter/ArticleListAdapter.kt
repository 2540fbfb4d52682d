/*
 * Binds a list of Realm-backed articles to RecyclerView rows, taking each text field from a
 * translation for the current locale and falling back to the article's own fields.
 * onCreateViewHolder works out the locale key and builds the Markwon renderer, and
 * onBindViewHolder then reads both. A tap on the button or on the whole row goes to
 * OnItemClickListener. Articles that are not in-app are marked read in a Realm transaction and
 * reported as external links, and all others are passed on as the Article itself. An
 * IllegalStateException while binding sets isDeleted, and binding the last row with that flag set
 * calls onArticleDeleted.
 */
package com.mellatro.ivf.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.model.Article
import com.mellatro.ivf.ui.utils.ARTICLE_TYPE
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.EXTERNAL_TYPE
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomTextview
import io.noties.markwon.Markwon
import io.noties.markwon.html.HtmlPlugin
import io.realm.Realm

class ArticleListAdapter(
    var context: Context,
    var articles: ArrayList<Article>,
    var listener: OnItemClickListener
) : RecyclerView.Adapter<ArticleListAdapter.ViewHolder>() {

    /**
     * Set to true when binding a row throws IllegalStateException. It is checked after every bind,
     * but onArticleDeleted fires only when the last position is bound.
     */
    var isDeleted: Boolean = false
    /**
     * Stays null until the first onCreateViewHolder. onBindViewHolder dereferences it with !!, so
     * it relies on a holder having been created first.
     */
    private var markwon: Markwon? = null
    /**
     * Compared ignoring case against each translation's locale. It stays "en" until a view holder
     * has been created.
     */
    var locale: String = "en"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        locale = AppUtil.getAppLocale(parent.context)
        // "sv" must match exactly because ignoreCase is false, while "zh" matches in any case. For
        // example, "ZH" becomes "zh_cn", "SV" becomes "en" and "de" becomes "en".
        locale = when {
            locale.equals("sv", false) -> "sv_SE"
            locale.equals("zh", true) -> "zh_cn"
            else -> "en"
        }
        // Rebuilt every time a view holder is created. HtmlPlugin lets the preview text mix HTML
        // tags into the markdown.
        markwon = Markwon.builder(context).usePlugin(HtmlPlugin.create()).build()
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_articles, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return articles.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val article = articles[position]
        try {
            val linkType = article.linkType
            val articleType = article.articleType

            // Both branches write the margin because holders are recycled. A holder first bound at
            // position 0 would otherwise keep its 110dp gap when reused further down the list.
            val params = holder.layoutWholeArticle.layoutParams as RecyclerView.LayoutParams
            if (position == 0) {
                params.topMargin = AppUtil.dp2px(110f)
                holder.layoutWholeArticle.layoutParams = params
            } else {
                params.topMargin = AppUtil.dp2px(25f)
                holder.layoutWholeArticle.layoutParams = params
            }
            if (article.readTime.isNullOrEmpty())
                holder.textViewArticleReadTime.visibility = View.GONE
            else {
                holder.textViewArticleReadTime.visibility = View.VISIBLE
                // With readTime "5", the label is "5" followed by the min-read string with its
                // first letter capitalized.
                holder.textViewArticleReadTime.text = "${article.readTime} ${
                    context.resources.getString(
                        R.string.waitingroom_min_read
                    ).capitalize()
                }"
            }
            // The read marker is shown only while the article is unread.
            if (article.read)
                holder.textViewReadSign.visibility = View.GONE
            else
                holder.textViewReadSign.visibility = View.VISIBLE
            AppUtil.loadImageIntoView(
                context,
                holder.imageViewArticle,
                article.image,
                R.drawable.article_default_image,
                R.drawable.article_default_image
            )
            // Translation for the current locale, then the English one, then nothing
            var freeText: String? = ""
            // The [0] index throws IndexOutOfBoundsException when the filter matches nothing. That
            // exception moves the lookup on to the English translation, where "en" must match
            // exactly, and then to an empty string.
            try {
                freeText = article.translations!!.filter {
                    it.locale.equals(locale, true)
                            && it.field == "freeText"
                }[0].content
            } catch (e: IndexOutOfBoundsException) {
                try {
                    freeText = article.translations!!.filter {
                        it.locale == "en"
                                && it.field == "freeText"
                    }[0].content
                } catch (e: IndexOutOfBoundsException) {
                    freeText = ""
                }
            }
            // INVISIBLE keeps the free text's space in the layout, unlike the read time, which
            // uses GONE.
            if (freeText.isNullOrEmpty()) {
                holder.textViewFreeText.visibility = View.INVISIBLE
            } else {
                holder.textViewFreeText.visibility = View.VISIBLE
                holder.textViewFreeText.text = freeText
            }

            // Button text, headline and preview try only the current locale. When it is missing
            // they fall back straight to the Article's own field, with no English translation
            // step.
            holder.buttonArticle.text = try {
                article.translations!!.filter {
                    it.locale.equals(locale, true)
                            && it.field == "buttonText"
                }[0].content
            } catch (e: IndexOutOfBoundsException) {
                article.buttonText
            }
            holder.articleHeadline.text = try {
                article.translations!!.filter {
                    it.locale.equals(locale, true)
                            && it.field == "title"
                }[0].content
            } catch (e: IndexOutOfBoundsException) {
                article.title
            }
            handleButtonImageAccToLinkType(holder, linkType, articleType)
            val detailText = try {
                article.translations!!.filter {
                    it.locale.equals(locale, true)
                            && it.field == "previewText"
                }[0].content
            } catch (e: IndexOutOfBoundsException) {
                article.previewText
            }
            // A null or empty preview is rendered as "", so a recycled holder does not keep the
            // previous row's text.
            markwon!!.setMarkdown(
                holder.articleDetail,
                if (detailText.isNullOrEmpty())
                    ""
                else
                    detailText
            )
            holder.buttonArticle.setOnClickListener {
                AppUtil.performHapticFeedback(it, context)
                // A null, empty or INAPP articleType goes to onArticleClicked. Any other type is
                // treated as external.
                if (!article.articleType.isNullOrEmpty() &&
                    article.articleType != ARTICLE_TYPE.INAPP.type
                ) {
                    if (!article.read) {
                        // The write happens only for unread articles. The managed article is
                        // changed inside executeTransaction, and the Realm instance is closed
                        // right after the write.
                        val realm = Realm.getDefaultInstance()
                        realm.executeTransaction {
                            article.read = true
                        }
                        realm.close()
                    }
                    // Passes the link type captured at bind time and the untranslated title.
                    listener.onExternalArticleClicked(article.link, linkType, article.title)
                } else {
                    listener.onArticleClicked(article)
                }
            }

            // Same routing as the button, so a tap anywhere on the row behaves identically.
            holder.layoutWholeArticle.setOnClickListener {
                AppUtil.performHapticFeedback(it, context)
                if (!article.articleType.isNullOrEmpty() &&
                    article.articleType != ARTICLE_TYPE.INAPP.type
                ) {
                    if (!article.read) {
                        val realm = Realm.getDefaultInstance()
                        realm.executeTransaction {
                            article.read = true
                        }
                        realm.close()
                    }
                    listener.onExternalArticleClicked(article.link, linkType, article.title)
                } else {
                    listener.onArticleClicked(article)
                }
            }
        }catch (ex:IllegalStateException){
            // Reading a Realm object that has been deleted throws IllegalStateException, so a row
            // that fails partway through is left half bound.
            ex.printStackTrace()
            isDeleted=true
        }

        // When the last row is bound and a deleted article was met while binding, the listener
        // is told through onArticleDeleted.
        if(articles.size-1==position && isDeleted){
            // Called only while binding the final position, so it reaches the listener after the
            // earlier rows have been bound.
            listener.onArticleDeleted()
        }
    }

    /**
     * Sets the button's end (right) drawable. For EXTERNAL articles, an empty link type gives the
     * globe, VIDEO gives the play icon, AUDIO gives the audio icon and anything else, null
     * included, gives the globe. Non-external articles get the chevron.
     */
    private fun handleButtonImageAccToLinkType(holder: ViewHolder, linkType: String?, articleType: String?) {
        if (articleType == ARTICLE_TYPE.EXTERNAL.type) {
            if (linkType.equals("")) {
                holder.buttonArticle.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(context, R.drawable.ic_globe),
                    null
                )
            } else {
                if (linkType.equals(EXTERNAL_TYPE.VIDEO.type)) {
                    holder.buttonArticle.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(context, R.drawable.ic_video_play_button),
                        null
                    )
                } else if (linkType.equals(EXTERNAL_TYPE.AUDIO.type)) {
                    holder.buttonArticle.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(context, R.drawable.ic_audio),
                        null
                    )
                } else {
                    holder.buttonArticle.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(context, R.drawable.ic_globe),
                        null
                    )
                }
            }
        } else {
            holder.buttonArticle.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(context, R.drawable.ic_chevron_single_right),
                null
            )
        }
    }

    /**
     * Each view is looked up once per holder. A cast throws if layout_articles lacks an id or uses
     * a different view class.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layoutWholeArticle = itemView.findViewById(R.id.layoutWholeArticle) as ConstraintLayout
        val buttonArticle = itemView.findViewById(R.id.buttonArticle) as CustomButton
        val articleHeadline = itemView.findViewById(R.id.textViewArticleHeadline) as CustomTextview
        val articleDetail = itemView.findViewById(R.id.textViewArticleDetail) as CustomTextview
        val imageViewArticle = itemView.findViewById(R.id.imageViewArticleImage) as ImageView
        val textViewReadSign = itemView.findViewById(R.id.textViewReadSign) as CustomTextview
        val textViewFreeText=itemView.findViewById(R.id.textViewFreeText) as CustomTextview
        var textViewArticleReadTime = itemView.findViewById(R.id.textViewArticleReadTime) as CustomTextview

    }

    /**
     * Implemented by the host screen. It receives in-app articles whole, external ones as link,
     * link type and title, and one signal when a deleted article was met.
     */
    interface OnItemClickListener {
        fun onArticleClicked(article: Article)
        fun onExternalArticleClicked(link: String?, type: String?, name: String?)
        fun onArticleDeleted()
    }
}
