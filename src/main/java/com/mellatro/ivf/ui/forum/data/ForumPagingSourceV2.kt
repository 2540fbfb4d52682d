/*
 * Loads pages of forum posts from the API for one forum type, with an optional keyword, as a
 * Paging 3 source. Each load picks the API filter flag from forumType. It saves the unfiltered
 * first page in Realm under the type's code. It then drops banned posts, posts the count through
 * totalSize and works out the page keys. When the unfiltered first page fails to load, the Realm
 * copy saved for that type is served instead.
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
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.PreferenceHelper
import io.realm.Realm

class ForumPagingSourceV2(
        val forumViewModel: ForumViewModel?,
        val forumType: ForumType,
        val ivfApiService: IvfApiService,
        val context: Context,

        val totalSize: MutableLiveData<Int>?,

        val pageSize: Int,
        val keyword: String? = null) : PagingSource<Int, ForumPosts>() {

    /**
     * Uses the page nearest the anchor and takes its prevKey plus one or its nextKey minus one, so
     * a page with prevKey 2 gives 3; with no anchor it returns null and refresh starts at page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, ForumPosts>): Int? {
        // Anchor position is the most recently accessed index.

        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ForumPosts> {
        // A null key on the first load means page 1, and page 1 gets no previous key, so paging
        // stops there; page 3 gets prevKey 2.
        val page = params.key ?: 1
        val previousKey = if (page == 1) null else page - 1
        try {
            val APIKEY = PreferenceHelper.getAPIKey(context)

            // Each type sets at most one filter flag, and the else branch, which here covers
            // Latest, sends none.
            val allPostsResult = when (forumType) {
                ForumType.Trending -> ivfApiService.fetchAllPostsExperimental(APIKEY, modifiedSince = "1970-01-01", page = page, perPage = pageSize, trending = 1, keyword = keyword)
                ForumType.Saved -> ivfApiService.fetchAllPostsExperimental(APIKEY, modifiedSince = "1970-01-01", page = page, perPage = pageSize, saved = 1, keyword = keyword)
                ForumType.Recommended -> ivfApiService.fetchAllPostsExperimental(APIKEY, modifiedSince = "1970-01-01", page = page, perPage = pageSize, recommended = 1, keyword = keyword)
                ForumType.OwnTopic -> ivfApiService.fetchAllPostsExperimental(APIKEY, modifiedSince = "1970-01-01", page = page, perPage = pageSize, own = 1, keyword = keyword)
                else -> ivfApiService.fetchAllPostsExperimental(APIKEY, modifiedSince = "1970-01-01", page = page, perPage = pageSize, keyword = keyword)
            }

            // Cache only the unfiltered first page
            if(page == 1 && keyword == null){
                val realm = Realm.getDefaultInstance()
                // Tags the result with the type code so the stored record can later be found by
                // its forumType field.
                allPostsResult.forumType = forumType.code
                realm.executeTransaction { realm: Realm ->
                    val pagination = realm.where(ForumPostPagination::class.java).equalTo("forumType", when (forumType) {
                        ForumType.Trending -> ForumType.Trending.code
                        ForumType.Saved -> ForumType.Saved.code
                        ForumType.Recommended -> ForumType.Recommended.code
                        ForumType.OwnTopic -> ForumType.OwnTopic.code
                        ForumType.Latest -> ForumType.Latest.code
                    }).findFirst()
                    // Inside the same transaction, clears the stored record's items and pagination
                    // before insertOrUpdate writes the fresh result.
                    pagination?.items = null
                    pagination?.pagination = null
                    realm.insertOrUpdate(allPostsResult)

                }
                realm.close()
            }

            // Banned posts are removed, and totalSize gets the count for this page only, not for
            // all pages.
            val filterList = ForumUtils.separateUnBannedPostsOnly(allPostsResult.items, forumViewModel)

            totalSize?.postValue(filterList.size)
            // Only an explicit hasNextPage of false ends paging; a missing pagination or flag
            // still asks for page + 1, so page 2 is followed by page 3.
            val nextKey = if (allPostsResult.pagination?.hasNextPage == false) null else page + 1



            return LoadResult.Page(
                    data = filterList,
                    prevKey = previousKey,
                    nextKey = nextKey
            )

        } catch (exception: Exception) {
            // Fall back to the cached posts when the request for the unfiltered first page fails
            if (page != 1 || keyword != null) return LoadResult.Error(exception)
            // The catch block only reaches this fallback for an unfiltered first page; other
            // requests have already returned the error.
            val realm = Realm.getDefaultInstance()
            val allPostsSync = getAllPostsFromRealmInSync(realm, forumType)
            // Posts 0 when nothing is cached for this type.
            totalSize?.postValue(allPostsSync?.size ?: 0)
            realm.close()
            // The cached first page is served as the only page, because nextKey is null. The error
            // is returned when no cache exists.
            allPostsSync?.let { repoResult ->

                return LoadResult.Page(
                        data = repoResult,
                        prevKey = previousKey,
                        nextKey = null)
            }
            return LoadResult.Error(exception)
        }
    }

    /**
     * Finds the first ForumPostPagination whose forum type field matches the code. Returns null
     * when the record or its items are missing, otherwise the items converted to an ArrayList.
     */
    private fun getAllPostsFromRealmInSync(realm: Realm?, forumType: ForumType): ArrayList<ForumPosts>? {
        val allForumPostV2List = (realm?.where(ForumPostPagination::class.java))?.equalTo(ForumRepository.ForumFieldProperty.FORUMTYPE.fieldName, forumType.code)?.findFirst()
        if (allForumPostV2List?.items == null) return null
        return AppUtil.convertRealmListToArrayList(allForumPostV2List.items!!)
    }

    /**
     * Runs the given block inside a transaction on the default Realm instance, then closes that
     * instance.
     */
    fun realmWork(work: (realm: Realm) -> Unit) {
        val realm: Realm? = Realm.getDefaultInstance()
        realm?.executeTransaction { realm: Realm ->
            work(realm)
        }
        realm?.close()
    }

}
