/*
 * Loads pages of forum posts from the API for the Android paging library, choosing query flags by
 * forum type and an optional keyword. On the first page of a load without a keyword, the response
 * is tagged with the type's code and written to Realm, after the stored record for that type has
 * its items and pagination cleared. Each page's items go through ForumUtils before they are
 * returned, and their count is posted to totalSize. Two helpers run Realm queries and transactions
 * for callers that need the cached posts.
 */
package com.mellatro.ivf.ui.forum.data

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.mellatro.ivf.ui.api.IvfApiService
import com.mellatro.ivf.ui.forum.enums.ForumType
import com.mellatro.ivf.ui.forum.models.ForumPostPagination
import com.mellatro.ivf.ui.forum.models.ForumPosts
import com.mellatro.ivf.ui.forum.repository.ForumRepository
import com.mellatro.ivf.ui.forum.utils.ForumUtils
import com.mellatro.ivf.ui.forum.viemodels.ForumViewModel
import com.mellatro.ivf.ui.utils.PreferenceHelper

import io.realm.Realm
import io.realm.RealmResults

import java.io.IOException

import retrofit2.HttpException

/**
 * Page keys start at 1. The first page has no previous key and is the only page that is written to
 * Realm.
 */
private const val FORUM_STARTING_PAGE_INDEX = 1

class ForumPagingSource(
    val forumViewModel: ForumViewModel?,
    val forumType: ForumType,
    val ivfApiService: IvfApiService,
    val context: Context,
    val totalSize: MutableLiveData<Int>?,
    val pageSize: Int,
    val keyword: String? = null
) : PagingSource<Int, ForumPosts>() {

    override fun getRefreshKey(state: PagingState<Int, ForumPosts>): Int? {
        // We need to get the previous key (or next key if previous is null) of the page
        // that was closest to the most recently accessed index.
        // Anchor position is the most recently accessed index
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // Picks the page that contains the anchor. For example, an anchor page with prevKey 2
            // gives 3, and a first page with prevKey null and nextKey 2 gives 1.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }


    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ForumPosts> {
        // The initial load has a null key, so it starts at page 1.
        val page = params.key ?: FORUM_STARTING_PAGE_INDEX
        try {

            // Each listed type passes 1 in exactly one of four flag positions, and any other type
            // passes null in all four.
            val response = when (forumType) {
                ForumType.Trending -> ivfApiService.fetchAllPostsExperimental(
                    PreferenceHelper.getAPIKey(context),
                    "1970-01-01", page, pageSize, 1, null, null, null, keyword
                )
                ForumType.Saved -> ivfApiService.fetchAllPostsExperimental(
                    PreferenceHelper.getAPIKey(context),
                    "1970-01-01", page, pageSize, null, null, 1, null, keyword
                )
                ForumType.Recommended -> ivfApiService.fetchAllPostsExperimental(
                    PreferenceHelper.getAPIKey(context),
                    "1970-01-01", page, pageSize, null, 1, null, null, keyword
                )
                ForumType.OwnTopic -> ivfApiService.fetchAllPostsExperimental(
                    PreferenceHelper.getAPIKey(context),
                    "1970-01-01", page, pageSize, null, null, null, 1, keyword
                )
                else -> {
                    ivfApiService.fetchAllPostsExperimental(
                        PreferenceHelper.getAPIKey(context),
                        "1970-01-01", page, pageSize, null, null, null, null, keyword
                    )
                }
            }

            // Keyword searches and later pages skip the cache, so search results never replace the
            // stored list for a type.
            if (page == FORUM_STARTING_PAGE_INDEX && keyword == null) {
                val realm = Realm.getDefaultInstance()
                response.forumType = forumType.code

                realm.executeTransaction { realm ->
                    val prevPost = realm.where(ForumPostPagination::class.java)
                        .equalTo(
                            "forumType", when (forumType) {
                                ForumType.Trending -> ForumType.Trending.code
                                ForumType.Saved -> ForumType.Saved.code
                                ForumType.Recommended -> ForumType.Recommended.code
                                ForumType.OwnTopic -> ForumType.OwnTopic.code
                                ForumType.Latest -> ForumType.Latest.code
                            }
                        )
                        .findFirst()

                    // Inside the same transaction, the old record loses its items and pagination
                    // before the new response is inserted or updated.
                    prevPost?.items = null
                    prevPost?.pagination = null

                    realm.insertOrUpdate(response)
                }

                realm.close()
            }

            val filteredItems = ForumUtils.separateUnBannedPostsOnly(response.items, forumViewModel)

            // Posts the count after filtering, not a server total. postValue is used because load
            // runs in a coroutine.
            totalSize?.postValue(filteredItems.size)

            val prevKey = if (page == FORUM_STARTING_PAGE_INDEX) null else page - 1
            // Only an explicit false ends paging. For example, page 3 with hasNextPage null or
            // true gives nextKey 4.
            val nextKey = if (response.pagination?.hasNextPage == true || response.pagination?.hasNextPage == null)
                page + 1
            else
                null
            return LoadResult.Page(
                data = filteredItems,
                prevKey = prevKey,
                nextKey = nextKey
            )
        } catch (exception: IOException) {
            // IO, HTTP and null-pointer failures become an error result for the paging library.
            // Any other exception propagates.
            return LoadResult.Error(exception)
        } catch (exception: HttpException) {
            return LoadResult.Error(exception)
        } catch (exception: NullPointerException) {
            return LoadResult.Error(exception)
        }
    }

    /**
     * Returns every cached ForumPosts row, or only approved ones when the flag is set. It returns
     * null when realm is null, and the results stay tied to the caller's realm.
     */
    fun getAllPostsFromRealmInSync(
        realm: Realm?, addApprovedFilter: Boolean
    ): RealmResults<ForumPosts>? {
        var query = realm?.where(ForumPosts::class.java)
        if (addApprovedFilter) {
            query = query?.equalTo(ForumRepository.ForumFieldProperty.APPROVED.fieldName, true)
            return query?.findAll()
        }
        return query?.findAll()
    }

    fun realmWork(
        work: (realm: Realm) -> Unit
    ) {
        // Opens a fresh default instance, runs work inside one transaction and then closes it, so
        // callers never hold the instance.
        val realm = Realm.getDefaultInstance()
        realm?.executeTransaction {
            work(it)
        }
        realm?.close()
    }
}
