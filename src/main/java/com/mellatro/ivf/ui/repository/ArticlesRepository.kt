/*
 * Articles are read from Realm or fetched from the server, and every answer comes as a
 * SingleLiveEvent of ArticleResponse. getAllArticles returns its event at once holding a loading
 * state, and the Retrofit callback later replaces it with success or an error after writing to
 * Realm. The local getters build an event that already holds the answer. A success carries both an
 * ArrayList copy to show and the RealmResults it came from, so a caller can show the list now and
 * listen for later changes.
 */
package com.mellatro.ivf.ui.repository

import android.content.Context
import com.mellatro.ivf.ui.api.IvfRemoteDataService
import com.mellatro.ivf.ui.api.SingleLiveEvent
import com.mellatro.ivf.ui.model.Article
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Articles from the server, kept in Realm; the local lists are of enabled articles, newest first,
 * with the live results to listen to.
 */
class ArticlesRepository(private val realm: Realm, private val context: Context?) {

    /**
     * One state of a request: this file sets isLoading, isSuccess and error in separate instances,
     * never together. articles is a copy taken at answer time, while listener stays live.
     */
    data class ArticleResponse(
        val isLoading: Boolean = false,
        val isSuccess: Boolean = false,
        val articles: ArrayList<Article>? = null,
        val listener: RealmResults<Article>? = null,
        val error: Any? = null
    )

    /** Fetches the articles changed since the date, stores them and answers with all of them. */
    fun getAllArticles(modifiedSince: String): SingleLiveEvent<ArticleResponse> {
        val event = SingleLiveEvent<ArticleResponse>()
        /**
         * Set before the call is queued, so an observer attaching right away sees loading first.
         */
        event.value = ArticleResponse(isLoading = true)
        IvfRemoteDataService().apiService.getListOfArticles(modifiedSince).enqueue(object : Callback<ArrayList<Article>> {
            override fun onResponse(call: Call<ArrayList<Article>>, response: Response<ArrayList<Article>>) {
                val articles = response.body()
                // Both a 2xx and a body are needed; a 2xx with no body falls to the else branch,
                // where errorBody() is null for a successful response, so that answer has neither
                // success nor an error.
                if (response.isSuccessful && articles != null) {
                    realm.executeTransaction { r ->
                        // The server doesn't know what this phone has read: the stored mark stays.
                        articles.forEach { it.read = r.where(Article::class.java).equalTo("id", it.id).findFirst()?.read ?: false }
                        r.insertOrUpdate(articles)
                    }
                    // The answer lists all enabled articles, newest first, not only those this
                    // fetch returned.
                    event.value = localArticles(enabledArticles())
                } else {
                    event.value = ArticleResponse(error = response.errorBody())
                }
            }

            override fun onFailure(call: Call<ArrayList<Article>>, t: Throwable) {
                // A network failure puts the Throwable in error, while an HTTP error puts the
                // ResponseBody there, so observers of error get either type.
                event.value = ArticleResponse(error = t)
            }
        })
        return event
    }

    /**
     * No network call: the stored enabled articles, newest first.
     */
    fun getAllArticlesLocally(): SingleLiveEvent<ArticleResponse> = answer(localArticles(enabledArticles()))

    /**
     * By id, whether enabled or not; an unknown id still answers isSuccess with an empty list.
     */
    fun getArticleBasedOnIdLocally(id: Int): SingleLiveEvent<ArticleResponse> =
        answer(localArticles(realm.where(Article::class.java).equalTo("id", id).findAll()))

    fun getArticlesBasedOnStageLocally(stage: String): SingleLiveEvent<ArticleResponse> {
        val results = enabledArticles()
        // The stage filter runs in memory, so articles holds only the matches while listener holds
        // all enabled results and reacts to a change in any of them; an article with null stages
        // never matches.
        return answer(ArticleResponse(isSuccess = true, articles = ArrayList(results.filter { it.stages?.contains(stage) == true }), listener = results))
    }

    private fun enabledArticles() =
        realm.where(Article::class.java).equalTo("enabled", true).sort("created", Sort.DESCENDING).findAll()

    private fun localArticles(results: RealmResults<Article>) =
        ArticleResponse(isSuccess = true, articles = ArrayList(results), listener = results)

    /**
     * The event is created already holding the response, so an observer gets it as soon as it
     * attaches.
     */
    private fun answer(response: ArticleResponse) = SingleLiveEvent<ArticleResponse>().apply { value = response }
}
