package com.mellatro.ivf.ui.viewmodel

import com.mellatro.ivf.ui.api.SingleLiveEvent
import com.mellatro.ivf.ui.repository.ArticlesRepository
import com.mellatro.ivf.ui.repository.ArticlesRepository.ArticleResponse

/**
 * Plain class, not a ViewModel subclass, so it is not retained across configuration changes; each
 * call just forwards to the repository.
 */
class ArticlesViewModel (
    var articlesRepository: ArticlesRepository,
){

    /**
     * This method is used for retrieving all articles.
     */
    fun getAllArticles(modifiedSince: String): SingleLiveEvent<ArticleResponse> {
        // Returns a fresh event per call, so observers must subscribe to each returned value
        // rather than a shared stream.
        return articlesRepository.getAllArticles(modifiedSince)
    }

    /**
     * This method is used for retrieving a specific article from the database table based on Id
     *
     * @param id Article id
     */
    fun getArticleBasedOnIdLocally(id: Int): SingleLiveEvent<ArticleResponse> {
        // The local lookup reads the database table only; no network request is made for the id.
        return articlesRepository.getArticleBasedOnIdLocally(id)
    }

    /**
     * This method is used for retrieving all articles from the database table based on a particular stage
     *
     * @param stage Stage of the protocol
     */
    fun getArticlesBasedOnStageLocally(stage: String): SingleLiveEvent<ArticleResponse> {
        return articlesRepository.getArticlesBasedOnStageLocally(stage)
    }

    /**
     * This method is used for retrieving all articles from the database table
     *
     */
    fun getAllArticlesLocally(): SingleLiveEvent<ArticleResponse> {
        return articlesRepository.getAllArticlesLocally()
    }
}
