/*
 * Holds the state shared by the forum screens, such as the current post, open dialogs, keyboard
 * state and like toggles, as LiveData and plain fields. Network and Realm work goes to
 * ForumRepository through single-fire events, and paged post lists come from
 * ForumRepositoryExperimental as PagingData flows. Each secondary constructor sets only one of the
 * two repositories, so calls that need the other one return null, do nothing, or throw where `!!`
 * is used. Paged refreshes and searches run in viewModelScope on the IO dispatcher, one
 * cancellable job per tab. Relative date labels are refreshed on a main-thread Handler until
 * onCleared removes every pending callback.
 */
package com.mellatro.ivf.ui.forum.viemodels

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.mellatro.ivf.ui.api.IvfRemoteDataService
import com.mellatro.ivf.ui.api.SingleLiveEvent
import com.mellatro.ivf.ui.forum.data.ForumBottomDialogData
import com.mellatro.ivf.ui.forum.enums.ForumType
import com.mellatro.ivf.ui.forum.models.ForumNotification
import com.mellatro.ivf.ui.forum.models.ForumPosts
import com.mellatro.ivf.ui.forum.models.MessageDetail
import com.mellatro.ivf.ui.forum.repository.ForumRepository
import com.mellatro.ivf.ui.forum.repository.ForumRepository.AttachmentDownloadResponse
import com.mellatro.ivf.ui.forum.repository.ForumRepository.ForumFieldProperty
import com.mellatro.ivf.ui.forum.repository.ForumRepository.ForumFindProperty
import com.mellatro.ivf.ui.forum.repository.ForumRepository.ForumNotificationResponse
import com.mellatro.ivf.ui.forum.repository.ForumRepository.ForumResponse
import com.mellatro.ivf.ui.forum.repository.ForumRepositoryExperimental
import com.mellatro.ivf.ui.repository.ResponseEvent
import com.mellatro.ivf.ui.repository.UserRepository
import com.mellatro.ivf.ui.utils.DateUtil
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import okhttp3.RequestBody
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Both secondary constructors delegate to this empty primary constructor, so the init block and
 * all field initialisers run before either repository is assigned.
 */
class ForumViewModel() : ViewModel() {
    val currentForumPosts = MutableLiveData<ForumPosts>()
    val currentForumPostPosition = MutableLiveData<Int>()
    val notificationLists = MutableLiveData<ArrayList<ForumNotification>>()

    val refreshInAllViewPager = MutableLiveData(false);

    var forumRepository: ForumRepository? = null
    var forumRepositoryExperimental: ForumRepositoryExperimental? = null

    /**
     * One job per tab lets a refresh cancel only that tab's earlier collection. Searches use their
     * own job, loadJobSearch.
     */
    var loadJobLatest: Job? = null
    var loadJobRecommended: Job? = null
    var loadJobSaved: Job? = null

    var loadJobSearch: Job? = null

    val showLoaderDuringRefresh = MutableLiveData(true)

    val searchViewShown = MutableLiveData(false)
    var notificationOpened = false;
    var detailOpened = false

    val forumListLatestPostsPosition = MutableLiveData(0)
    val forumDialogListData = MutableLiveData(arrayListOf<ForumBottomDialogData>())

    val forumDialogListCode = MutableLiveData<Int?>(null)
    val isKeyboardOpen = MutableLiveData(false)
    val keyboardHeight = MutableLiveData<Int>()

    /**
     * likeUnlikePost moves ids between these two lists; add appends without checking for an
     * existing entry, and remove drops only the first matching entry.
     */
    val likedPostsList = arrayListOf<Int>()
    val unlikedPostsList = arrayListOf<Int>()

    val currentMessageDetail = MutableLiveData<MessageDetail>()
    /**
     * Every date-label callback is posted to this single main-looper handler, which lets onCleared
     * cancel all of them with one call.
     */
    private val dateHandler = Handler(Looper.getMainLooper())
    /**
     * This builds a view model for the non-paged API; forumRepositoryExperimental stays null, so
     * fetchAllPosts(ForumType) and the refresh and search jobs produce no results.
     */
    constructor(forumRepository: ForumRepository) : this() {
        this.forumRepository = forumRepository
    }

    var userRepository: UserRepository? = null

    /**
     * Runs for every constructor, before the secondary constructor body, so userRepository is set
     * whichever repository the caller supplies.
     */
    init {
        userRepository = UserRepository.getInstance(IvfRemoteDataService().apiService)
    }

    /**
     * This builds a view model for paged loading; forumRepository stays null, so the `!!` calls
     * such as fetchAllCategories and getAllNotifications throw.
     */
    constructor(forumRepositoryExperimental: ForumRepositoryExperimental) : this() {
        this.forumRepositoryExperimental = forumRepositoryExperimental
    }

    override fun onCleared() {
        super.onCleared()
        // A null token removes all callbacks, including the self-rescheduling date loops, which
        // would otherwise keep posting every 10 seconds after the view model is gone.
        dateHandler.removeCallbacksAndMessages(null)
        forumRepository?.closeRealm()
    }

    /**
     * Each call creates a new LiveData and starts its own refresh loop. The first value arrives
     * after 1 second and later ones every 10 seconds.
     */
    fun getPostsDate(post: ForumPosts): MutableLiveData<String> {
        val postDate = MutableLiveData<String>()

        dateExtractorHandler(post, postDate, 1)

        return postDate
    }

    fun getMessageCreatedDate(messageDetail: MessageDetail): MutableLiveData<String> {
        val createdDate = MutableLiveData<String>()

        dateExtractorHandlerForMessage(messageDetail, createdDate, 1)

        return createdDate
    }

    /**
     * The callback reposts itself with a 10-second delay only while currentForumPosts has a value.
     * Once that value is null the loop stops and does not restart on its own. post.created must be
     * non-null and match the pattern, or the parse throws on the main thread.
     */
    private fun dateExtractorHandler(post: ForumPosts, postDate: MutableLiveData<String>, delayInSecs: Int) {
        dateHandler.postDelayed(
                {
                    if (currentForumPosts.value != null) {
                        val formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ")
                        val time = formatter.parseDateTime(post.created!!)
                        postDate.postValue(DateUtil.formatPostedTime(time))

                        // Update time interval after every 10 seconds
                        dateExtractorHandler(post, postDate, 10)
                    }
                },
                // Delay in millis
                delayInSecs * 1000L
        )
    }

    /**
     * The reschedule call sits inside the try, so an IllegalStateException from the conversion or
     * formatting is swallowed and also ends this message's loop. Apart from that, only onCleared
     * stops it.
     */
    private fun dateExtractorHandlerForMessage(messageDetail: MessageDetail, createdDate: MutableLiveData<String>, delayInSecs: Int) {
        dateHandler.postDelayed(
                {
                    try {
                        createdDate.postValue(DateUtil.formatPostedTime(DateTime(messageDetail.created!!)))
                        dateExtractorHandlerForMessage(messageDetail, createdDate, 10)
                    } catch (e: IllegalStateException) {
                    }

                },
                // Delay in millis
                delayInSecs * 1000L
        )
    }

    fun isTrendingPageEnabled(): Boolean {
        // Returns false when the view model was built without a ForumRepository.
        return forumRepository?.isTrendingPageEnabled() ?: false
    }

    /**
    Method to fetch all types of posts, can be latest, recommended or saved posts basing on the input [ForumType] param
     */
    fun fetchAllPosts(forumType: ForumType, totalSize: MutableLiveData<Int>? = null): Flow<PagingData<ForumPosts>>? {
        // Passes this view model to the repository and returns null when no ForumRepository
        // Experimental was supplied. totalSize is handed on for the repository to fill in.
        return forumRepositoryExperimental?.getForumPosts(this, forumType, totalSize = totalSize)
    }

    fun fetchAllPostsV2(forumType: ForumType, totalSize: MutableLiveData<Int>? = null): Flow<PagingData<ForumPosts>>? {
        return forumRepositoryExperimental?.getForumPostsV2(this, forumType, totalSize = totalSize)
    }

    /**
     * This page-based overload is separate from the paged overload above and defaults to the
     * Latest list when no type is given.
     */
    fun fetchAllPosts(apiKey: String, modifiedSince: String?, page: Int?, perPage: Int?, forumType: ForumType = ForumType.Latest): SingleLiveEvent<ForumResponse>? {
        return forumRepository?.fetchAllPosts(apiKey, modifiedSince, page, perPage, forumType)
    }

    fun fetchAllCategories(apiKey: String, modifiedSince: String?, keyword: String?): SingleLiveEvent<ForumResponse> {
        // Unlike most delegates here, this uses `!!` and throws instead of returning null when
        // forumRepository is absent.
        return forumRepository!!.fetchAllCategories(apiKey, modifiedSince, keyword)
    }

    fun fetchPostById(apiKey: String, id: Int): SingleLiveEvent<ForumResponse>? {
        return forumRepository?.fetchPostById(apiKey, id)
    }

    /**
     * Throws when the view model has no ForumRepository, because of the `!!`.
     */
    fun getForumPostByUserId(userId: Int): ArrayList<ForumPosts> {
        return forumRepository!!.getForumPostByUserId(userId)
    }

    fun getAllPostsFromRealm(forumType: ForumType = ForumType.Latest): SingleLiveEvent<ForumResponse>? {
        return forumRepository?.getAllPostsFromRealm(forumType)
    }

    fun getPostFromRealmByProperty(type: ForumFieldProperty, value: String, findProperty: ForumFindProperty): SingleLiveEvent<ForumResponse>? {
        return forumRepository?.getPostFromRealmByProperty(type, value, findProperty)
    }

    fun insertPostsInDatabase(posts: List<ForumPosts>): SingleLiveEvent<ForumResponse>? {
        return forumRepository?.insertPostsInDatabase(posts)
    }

    fun createPost(apiKey: String, title: String, content: String): SingleLiveEvent<ForumResponse>? {
        return forumRepository?.createPost(apiKey, title, content)
    }

    fun createPost(apiKey: String, title: String, content: String, anonymous: Boolean, imageUri: Uri?): SingleLiveEvent<ForumResponse>? {
        return forumRepository?.createPost(apiKey, title, content, anonymous, imageUri)
    }

    fun editAComment(apiKey: String, id: Int, message: String, imageUri: Uri?): SingleLiveEvent<ForumResponse>? {
        return forumRepository?.editAComment(apiKey, id, message, imageUri)
    }

    fun editAPost(apiKey: String, id: Int, title: String, content: String, postAnonymously: Boolean, imageUri: Uri?): SingleLiveEvent<ForumResponse>? {
        return forumRepository?.editAPost(apiKey, id, title, content, postAnonymously, imageUri)
    }

    fun deleteAComment(apiKey: String, id: Int): SingleLiveEvent<ForumResponse>? {
        return forumRepository?.deleteAComment(apiKey, id)
    }

    fun deleteAPost(apiKey: String, id: Int): SingleLiveEvent<ForumResponse>? {
        return forumRepository?.deleteAPost(apiKey, id)
    }

    fun likeAPost(apiKey: String, id: Int): SingleLiveEvent<ForumResponse>? {
        return forumRepository?.likeAPost(apiKey, id)
    }

    fun saveAPost(apiKey: String, id: Int): SingleLiveEvent<ForumResponse>? {
        return forumRepository?.saveAPost(apiKey, id)
    }

    fun uploadProfilePicture(apiKey: String, imageFile: RequestBody, fileName: String): SingleLiveEvent<ResponseEvent>? {
        return userRepository?.uploadProfilePicture(apiKey, imageFile, fileName)
    }

    fun postAComment(apiKey: String, id: Int, message: String, imageUri: Uri?): SingleLiveEvent<ForumResponse>? {
        return forumRepository?.postAComment(apiKey, id, message, imageUri)
    }

    fun reportTopic(apiKey: String, id: Int): SingleLiveEvent<ForumResponse>? {
        return forumRepository?.reportTopic(apiKey, id)
    }

    fun reportComment(apiKey: String, postId: Int, id: Int, reportMessage: String = "" ): SingleLiveEvent<ForumResponse>? {
        return forumRepository?.reportComment(apiKey, postId, id, reportMessage)
    }

    fun realmWork(work: (Realm) -> Unit) {
        // Hands the block to the repository's Realm; when there is no repository the block is
        // never run.
        forumRepository?.realmWork(work)
    }

    /**
     * In this refresh method all 3 category need to have their own implementation
     */

    fun refreshForumPosts(apiKey: String, forumType: ForumType, totalSize: MutableLiveData<Int>? = null): SingleLiveEvent<ForumRefreshModel> {
        // Refreshes the home page through ForumRepository first, then restarts the paged load for
        // the tab.
        refreshForumHomePage(apiKey, forumType);
        val liveEvent = SingleLiveEvent<ForumRefreshModel>()
        // This value is set synchronously, so observers see the loading state before any results.
        // Later values are posted from the IO coroutine.
        liveEvent.value = ForumRefreshModel(isLoading = true)

        // Only Recommended and Saved have their own jobs, and only Saved passes totalSize. Every
        // other ForumType shares loadJobLatest, so refreshing one of them cancels the other's
        // running load.
        when (forumType) {
            ForumType.Recommended -> {
                loadJobRecommended?.cancel()
                // cachedIn keeps the loaded pages in viewModelScope. collectLatest posts each new
                // PagingData as a success event, dropping work on a value once a newer one
                // arrives.
                loadJobRecommended = viewModelScope.launch(Dispatchers.IO) {
                    forumRepositoryExperimental?.getForumPosts(this@ForumViewModel, forumType)
                            ?.cachedIn(viewModelScope)
                            ?.onEach {
                                Log.d("Tavrin", "onScreenLoad returned FLOW: $it")
                            }
                            ?.collectLatest {
                                liveEvent.postValue(ForumRefreshModel(isSuccess = true, results = it))
                            }
                }
            }
            ForumType.Saved -> {
                loadJobSaved?.cancel()
                loadJobSaved = viewModelScope.launch(Dispatchers.IO) {
                    forumRepositoryExperimental?.getForumPosts(this@ForumViewModel, forumType, totalSize = totalSize)
                            ?.cachedIn(viewModelScope)
                            ?.onEach {
                                Log.d("Tavrin", "onScreenLoad returned FLOW: $it")
                            }
                            ?.collectLatest {
                                liveEvent.postValue(ForumRefreshModel(isSuccess = true, results = it))
                            }
                }
            }
            else -> {
                loadJobLatest?.cancel()
                loadJobLatest = viewModelScope.launch(Dispatchers.IO) {
                    forumRepositoryExperimental?.getForumPosts(this@ForumViewModel, forumType)
                            ?.cachedIn(viewModelScope) //view models caches the pager results and same post can be shown to use on refresh
                            ?.onEach {
                                Log.d("Tavrin", "onScreenLoad returned FLOW: $it")
                            }
                            ?.collectLatest {
                                liveEvent.postValue(ForumRefreshModel(isSuccess = true, results = it))
                            }
                }
            }
        }

        return liveEvent
    }

    /**
     * Does nothing when the view model has no ForumRepository.
     */
    fun refreshForumHomePage(apiKey: String, forumType: ForumType){
        forumRepository?.refreshForumHomePage(apiKey, forumType)
    }

    /**
     * Searches posts of the given [ForumType] for [keyword], cancelling any running search.
     */
    fun searchKeyword(forumType: ForumType = ForumType.Latest, keyword: String, totalSize: MutableLiveData<Int>): SingleLiveEvent<ForumRefreshModel> {
        // Loading is set before the job starts. The repository gets null instead of this view
        // model, plus the keyword, and the search flow is collected without cachedIn.
        val liveEvent = SingleLiveEvent<ForumRefreshModel>()
        liveEvent.value = ForumRefreshModel(isLoading = true)

        // Cancelling first means results from an earlier keyword stop being posted. Each search
        // returns its own event object.
        loadJobSearch?.cancel()
        loadJobSearch = viewModelScope.launch(Dispatchers.IO) {
            forumRepositoryExperimental?.getForumPosts(null, forumType, keyword, totalSize)
                    ?.collectLatest {
                        liveEvent.postValue(ForumRefreshModel(isSuccess = true, results = it))
                    }
        }

        return liveEvent
    }

    /**
     * @param add if true the post moves to the liked list, else to the unliked list
     * @param id id of the post
     */
    fun likeUnlikePost(add: Boolean, id: Int) {
        // After the call the id is in the list picked by add and one occurrence is removed from
        // the other. For example, add=true with id 7 appends 7 to likedPostsList and drops a 7
        // from unlikedPostsList.
        if (add) {
            likedPostsList.add(id)
            unlikedPostsList.remove(id)
        } else {
            likedPostsList.remove(id)
            unlikedPostsList.add(id)
        }
    }

    fun fetchMessageDetailById(apiKey: String, id: String): SingleLiveEvent<ForumResponse>? {
        return forumRepository?.fetchMessageDetailById(apiKey, id)
    }

    fun downloadMessageAttachment(apiKey: String, id: String, fileName: String): SingleLiveEvent<AttachmentDownloadResponse>? {
        return forumRepository?.downloadMessageAttachment(apiKey, id, fileName)
    }

    fun getAllNotifications(): SingleLiveEvent<ForumNotificationResponse> {
        // The `!!` applies to the whole call, so this throws when forumRepository is null.
        return forumRepository?.getNotificationList()!!
    }

    /**
     * Carries refresh and search states to observers: first isLoading true, then isSuccess true
     * with results. Nothing in this view model sets error.
     */
    data class ForumRefreshModel(
        var isLoading: Boolean = false,
        var isSuccess: Boolean = false,
        var results: PagingData<ForumPosts>? = null,
        var error: String? = null
    )
}
