/*
 * Builds paged flows of forum posts for one forum type and an optional keyword, each backed by a
 * Jetpack Paging Pager that loads pages of five posts with a first load of ten. The two getters
 * differ only in which paging-source class their factory creates. Both need the constructor that
 * takes the API service, because the factory dereferences ivfApiService and context with !!.
 */
package com.mellatro.ivf.ui.forum.repository

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.mellatro.ivf.ui.api.IvfApiService
import com.mellatro.ivf.ui.forum.data.ForumPagingSource
import com.mellatro.ivf.ui.forum.data.ForumPagingSourceV2
import com.mellatro.ivf.ui.forum.enums.ForumType
import com.mellatro.ivf.ui.forum.models.ForumPosts
import com.mellatro.ivf.ui.forum.viemodels.ForumViewModel

import io.realm.RealmResults

import kotlinx.coroutines.flow.Flow

class ForumRepositoryExperimental {
    var ivfApiService: IvfApiService? = null
    var context: Context? = null

    var allPostsFromRealm: RealmResults<ForumPosts>? = null

    constructor(ivfApiService: IvfApiService, context: Context){
        this.ivfApiService = ivfApiService
        this.context = context
    }

    constructor(context: Context){
        this.context = context
    }

    fun getForumPosts(forumViewModel: ForumViewModel?, forumType: ForumType, keyword: String? = null, totalSize: MutableLiveData<Int>? = null): Flow<PagingData<ForumPosts>> {
        // The factory lambda runs each time the pager needs a fresh source, such as after
        // invalidation, so each refresh builds a new source with the same arguments.
        val flowPager = Pager(
            PagingConfig(pageSize = NETWORK_PAGE_SIZE, enablePlaceholders = true, initialLoadSize = 10),
            pagingSourceFactory = {ForumPagingSource(forumViewModel, forumType, ivfApiService!!, context!!, totalSize, NETWORK_PAGE_SIZE, keyword)}
        )
        return flowPager.flow
    }

    fun getForumPostsV2(forumViewModel: ForumViewModel?, forumType: ForumType, keyword: String? = null, totalSize: MutableLiveData<Int>? = null): Flow<PagingData<ForumPosts>> {
        val flowPager = Pager(
            PagingConfig(pageSize = NETWORK_PAGE_SIZE, enablePlaceholders = true, initialLoadSize = 10),
            pagingSourceFactory = {ForumPagingSourceV2(forumViewModel, forumType, ivfApiService!!, context!!, totalSize, NETWORK_PAGE_SIZE, keyword)}
        )
        return flowPager.flow
    }

    companion object{
        /**
         * Passed both to PagingConfig and to the paging source; with initialLoadSize 10 the first
         * load asks for two pages.
         */
        private const val NETWORK_PAGE_SIZE = 5
    }

}
