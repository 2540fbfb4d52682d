/*
 * Wraps forum reads and writes for the app. Each network method creates a SingleLiveEvent, sets it
 * to a loading ForumResponse, enqueues a Retrofit call on ivfApiService and returns the event; a
 * callback later fills it with a success or a default response. Local reads query the Realm held
 * in the realm field, either through async results with change listeners or synchronously through
 * ForumPostPagination records matched by forum type code. After a successful server reply, write
 * paths run a transaction on the realm field, or briefly open the default instance when the field
 * is null. The service-only constructor leaves realm and context null, so realm reads find nothing
 * and image parts are never built. The realm-and-context constructor leaves ivfApiService null, so
 * every network method returns an event that stays loading.
 */
package com.mellatro.ivf.ui.forum.repository

import android.content.Context
import android.net.Uri
import com.mellatro.ivf.ui.api.IvfApiService
import com.mellatro.ivf.ui.api.SingleLiveEvent
import com.mellatro.ivf.ui.forum.enums.ForumType
import com.mellatro.ivf.ui.forum.models.ForumCategory
import com.mellatro.ivf.ui.forum.models.ForumNotification
import com.mellatro.ivf.ui.forum.models.ForumPostPagination
import com.mellatro.ivf.ui.forum.models.ForumPosts
import com.mellatro.ivf.ui.forum.models.MessageDetail
import com.mellatro.ivf.ui.forum.utils.ForumUtils
import com.mellatro.ivf.ui.model.Configuration
import com.mellatro.ivf.ui.utils.FileUtils
import io.realm.OrderedRealmCollectionChangeListener
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmList
import io.realm.RealmObjectChangeListener
import io.realm.RealmResults
import io.realm.Sort
import java.io.File
import java.io.FileNotFoundException
import java.util.Calendar
import java.util.Date
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForumRepository {
    /**
     * Public vars so a caller can fill them after the no-argument constructor; each method uses
     * whichever ones are set at the time it runs.
     */
    var ivfApiService: IvfApiService? = null
    var realm: Realm? = null
    var context: Context? = null
    /**
     * Holds the async results created by getAllPostsFromRealm so they, and the listener attached
     * to them, stay referenced after that method returns; each call replaces it.
     */
    private var allPostsFromRealm: RealmResults<ForumPostPagination>? = null
    /**
     * Matched against Configuration.key in isTrendingPageEnabled.
     */
    val  FEATURE_FORUM_TRENDING_ENABLED = "feature_forum_trending_enabled"


    /**
     * Start position of each notification group in the list built by getNotificationList, with
     * null for an empty group. The same map object is placed in every response, so a later call
     * changes what an earlier response holds. When there are no notifications it keeps its
     * previous values.
     */
    val index: MutableMap<String, Int?> = hashMapOf(
        "NEW" to null,
        "TODAY" to null,
        "THISWEEK" to null,
        "THISMONTH" to null,
        "OLDER" to null
    )

    /**
     * Leaves ivfApiService, realm and context null until they are assigned.
     */
    constructor()

    constructor(ivfApiService: IvfApiService) {
        this.ivfApiService = ivfApiService
    }

    constructor(realm: Realm, context: Context) {
        this.realm = realm
        this.context = context
    }

    /**
     * Only a stored value of "1" (case ignored) enables the page. A missing realm, missing row or
     * null value gives false, because equals on a null String? receiver is false unless the other
     * side is null.
     */
    fun isTrendingPageEnabled(): Boolean {
        val configuration = realm?.where(Configuration::class.java)
            ?.equalTo(
                "key",
                FEATURE_FORUM_TRENDING_ENABLED
            )?.findFirst()
        val trendingPageActivated =
            configuration?.value
        return trendingPageActivated.equals("1",true)
    }

    /**
     * Fetch all the latest data from the server
     * @param modifiedSince - Date to fetch from, or null to use the last stored update ("1970-01-01" if none)
     */
    fun fetchAllPosts(
        apiKey: String,
        modifiedSince: String?,
        page: Int?,
        perPage: Int?,
        forumType: ForumType
    )
            : SingleLiveEvent<ForumResponse> {
        // When modifiedSince is null, the fallback is the newest stored updated timestamp,
        // re-parsed in UTC and printed in full ISO form; e.g. "2020-05-01T10:00:00+02:00" becomes
        // "2020-05-01T08:00:00.000Z". With no realm or no stored post it is the epoch date.
        val formatter = ISODateTimeFormat.dateTime()
        val dateString = realm?.where(ForumPosts::class.java)?.sort("updated", Sort.DESCENDING)
            ?.findFirst()?.let {
                formatter.print(
                    ISODateTimeFormat.dateTimeParser()
                        .withZone(DateTimeZone.UTC)
                        .parseDateTime(it.updated)
                )
            } ?: "1970-01-01"
        // Loading is set before the call is enqueued, so the returned event already holds it when
        // the caller starts observing.
        val forumResponse = SingleLiveEvent<ForumResponse>()
        forumResponse.value = ForumResponse(isLoading = true)

        // Every branch sends the same date, page and perPage and differs only in which single
        // filter flag is set to 1. Any other type, Latest for example, sends no flag.
        val call = when (forumType) {
            ForumType.Trending -> ivfApiService?.fetchAllPosts(
                apiKey,
                modifiedSince ?: dateString,
                page,
                perPage,
                trending = 1
            )
            ForumType.Recommended -> ivfApiService?.fetchAllPosts(
                apiKey,
                modifiedSince ?: dateString,
                page,
                perPage,
                recommended = 1
            )
            ForumType.Saved -> ivfApiService?.fetchAllPosts(
                apiKey,
                modifiedSince ?: dateString,
                page,
                perPage,
                saved = 1
            )
            ForumType.OwnTopic -> ivfApiService?.fetchAllPosts(
                apiKey,
                modifiedSince ?: dateString,
                page,
                perPage,
                own = 1
            )
            else -> {
                ivfApiService?.fetchAllPosts(
                    apiKey,
                    modifiedSince ?: dateString,
                    page,
                    perPage
                )
            }
        }
        call?.enqueue(FetchAllPostsCallback(forumResponse))
        return forumResponse
    }

    /**
     * Get post by id
     * @param id - post id
     */
    fun fetchPostById(apiKey: String, id: Int): SingleLiveEvent<ForumResponse> {
        val forumResponse = SingleLiveEvent<ForumResponse>()
        forumResponse.value = ForumResponse(isLoading = true)
        ivfApiService?.fetchPostById(apiKey, id.toString())?.enqueue(FetchPostByIdCallback(forumResponse))
        return forumResponse
    }

    /**
     * @param keyword search in categorys
     */
    fun fetchAllCategories(
        apiKey: String,
        modifiedSince: String?,
        keyword: String?
    ): SingleLiveEvent<ForumResponse> {
        val forumResponse = SingleLiveEvent<ForumResponse>()
        forumResponse.value = ForumResponse(isLoading = true)
        ivfApiService?.fetchAllCategories(apiKey, modifiedSince, keyword)
            ?.enqueue(FetchAllCategoriesCallback(forumResponse))
        return forumResponse
    }

    /**
     * The async query loads every ForumPostPagination record; on the first load and on each
     * change, the listener publishes the unbanned items of the record whose forumType equals the
     * type code. Until this object is dropped the event keeps receiving values.
     */
    fun getAllPostsFromRealm(forumType: ForumType): SingleLiveEvent<ForumResponse> {
        val forumResponse = SingleLiveEvent<ForumResponse>()
        forumResponse.value = ForumResponse(isLoading = true)
        this@ForumRepository.allPostsFromRealm = realm?.where(ForumPostPagination::class.java)?.findAllAsync()
        allPostsFromRealm?.addChangeListener(OrderedRealmCollectionChangeListener { forumPostPagination, _ ->
            val postsBasedOnForumType = getPostsBasedOnForumType(forumPostPagination, forumType)
            val forumPosts = ForumUtils.separateUnBannedPostsOnly(postsBasedOnForumType)
            // When no pagination record exists at all, the list comes from the synchronous read
            // with the approved filter instead of the listener's own results.
            if (forumPostPagination.isEmpty()) {
                val allPostsFromRealmInSync = getAllPostsFromRealmInSync(realm, forumType, true)
                forumResponse.postValue(ForumResponse(isSuccess = true, realmPostsArrayList = allPostsFromRealmInSync))
            } else forumResponse.postValue(ForumResponse(isSuccess = true, realmPostsArrayList = forumPosts))
        })
        return forumResponse
    }

    /**
     * Scans the records in query order, takes the items of the first one whose forumType equals
     * the type code, then stops. With addApprovedFilter, the list is whatever
     * ForumUtils.separateUnBannedPostsOnly returns. Otherwise it is a new list holding the same
     * items in order. No realm or no match gives an empty list.
     */
    fun getAllPostsFromRealmInSync(
        realm: Realm?,
        forumType: ForumType,
        addApprovedFilter: Boolean
    ): ArrayList<ForumPosts> {
        var forumPostsArrayList = ArrayList<ForumPosts>()
        realm?.where(ForumPostPagination::class.java)
            ?.findAll()?.let { forumPostPagination ->
                for (pagination in forumPostPagination) {
                    if (forumType.code == pagination.forumType) {
                        if (addApprovedFilter)
                            forumPostsArrayList =
                                ForumUtils.separateUnBannedPostsOnly(pagination.items)
                        else pagination.items?.forEach { forumPostsArrayList.add(it) }
                        break
                    }
                }
            }
        return forumPostsArrayList
    }

    /**
     * Returns the live items list of the first record whose forumType matches, or null if none
     * does. The return inside forEach leaves the whole method because forEach is inline.
     */
    fun getPostsBasedOnForumType(
        forumPostPagination: RealmResults<ForumPostPagination>,
        forumType: ForumType
    ): RealmList<ForumPosts>? {
        forumPostPagination.forEach { pagination ->
            if (pagination.forumType == forumType.code) {
                return pagination.items
            }
        }
        return null
    }

    /**
     * get a single post by slug
     */
    fun getPostBySlugFromServer(apiKey: String, slug: String) {
        val forumResponse = SingleLiveEvent<ForumResponse>()
        forumResponse.value = ForumResponse(isLoading = true)
        // The reply goes only to GetPostBySlugCallback, which is built without the event, so the
        // caller gets nothing back from this method.
        ivfApiService?.getPostBySlug(apiKey, slug)?.enqueue(GetPostBySlugCallback())
    }

    /**
     * Insert non deleted posts in database and remove deleted ones from it
     */
    fun insertPostsInDatabase(posts: List<ForumPosts>): SingleLiveEvent<ForumResponse> {
        val forumResponse = SingleLiveEvent<ForumResponse>()
        forumResponse.value = ForumResponse(isLoading = true)

        // Uses its own default instance rather than the realm field, so it works with any
        // constructor, and closes it afterwards. Posts are applied in list order. A post with a
        // non-empty deletedAt removes the stored row with the same id, if there is one; any other
        // post is inserted or updated. E.g. [5 with deletedAt set, 6 without] removes 5 and writes
        // 6.
        val realmInstance = Realm.getDefaultInstance()
        realmInstance.executeTransaction { transactionRealm ->
            posts.forEach {
                if (!it.deletedAt.isNullOrEmpty()) {
                    transactionRealm?.where(ForumPosts::class.java)?.equalTo("id", it.id)
                        ?.findFirst()?.deleteFromRealm()
                } else {
                    transactionRealm?.insertOrUpdate(it)
                }
            }
        }
        realmInstance.close()

        // executeTransaction runs synchronously, so success is set only after the writes are
        // committed.
        forumResponse.value = ForumResponse(isSuccess = true)
        return forumResponse
    }

    /**
     * Get the first or all posts whose field matches the value
     * ex. get the post object by post slug
     */
    fun getPostFromRealmByProperty(
        type: ForumFieldProperty,
        value: String,
        findProperty: ForumFindProperty
    ): SingleLiveEvent<ForumResponse> {
        val forumResponse = SingleLiveEvent<ForumResponse>()
        forumResponse.value = ForumResponse(isLoading = true)
        val query = realm?.where(ForumPosts::class.java)

        // ONE listens on findFirstAsync and ALL on findAllAsync. Either listener sets the event on
        // the first load and again on every later change to the matched data. ID is compared as an
        // Int, so value must be numeric, e.g. "42"; other text makes toInt throw
        // NumberFormatException. Every other field uses the String form of equalTo.
        when (findProperty) {
            ForumFindProperty.ONE -> {
                if (type == ForumFieldProperty.ID) {
                    query?.equalTo(type.fieldName, value.toInt())?.findFirstAsync()
                        ?.addChangeListener(RealmObjectChangeListener<ForumPosts> { realmModel, changeSet ->
                            forumResponse.value = ForumResponse(isSuccess = true, realmPost = realmModel)
                        })
                } else {
                    query?.equalTo(type.fieldName, value)?.findFirstAsync()
                        ?.addChangeListener(RealmObjectChangeListener<ForumPosts> { realmModel, changeSet ->
                            forumResponse.value = ForumResponse(isSuccess = true, realmPost = realmModel)
                        })
                }
            }
            ForumFindProperty.ALL -> {
                if (type == ForumFieldProperty.ID) {
                    query?.equalTo(type.fieldName, value.toInt())?.findAllAsync()
                        ?.addChangeListener(RealmChangeListener<RealmResults<ForumPosts>> { realmModel ->
                            forumResponse.value = ForumResponse(isSuccess = true, realmPosts = realmModel)
                        })
                } else {
                    query?.equalTo(type.fieldName, value)?.findAllAsync()
                        ?.addChangeListener(RealmChangeListener<RealmResults<ForumPosts>> { realmModel ->
                            forumResponse.value = ForumResponse(isSuccess = true, realmPosts = realmModel)
                        })
                }
            }
        }
        return forumResponse
    }

    /**
     * Return the stored posts of the given user
     */
    fun getForumPostByUserId(userId: Int): ArrayList<ForumPosts> {
        // Gathers matches across every pagination record, so a post stored under two forum types
        // is added twice. With no realm the list is empty.
        val forumPostPagination = realm?.where(ForumPostPagination::class.java)?.findAll()
        val arrayListPosts = ArrayList<ForumPosts>()
        forumPostPagination?.forEach { pagination ->
            pagination?.items?.forEach { post ->
                if (post.userId == userId) arrayListPosts.add(post)
            }
        }
        return arrayListPosts
    }

    fun createPost(
        apiKey: String,
        title: String,
        content: String,
        anonymous: Boolean = false,
        imageUri: Uri? = null
    ): SingleLiveEvent<ForumResponse> {
        val forumResponse = SingleLiveEvent<ForumResponse>()
        forumResponse.value = ForumResponse(isLoading = true)

        val titleRequest = title.toRequestBody()
        val contentRequest = content.toRequestBody()
        // The anonymous flag is sent as the text "1" or "0".
        val postAnonymouslyRequest = if (anonymous) "1".toRequestBody() else "0".toRequestBody()

        // The image is read fully into memory and sent as part post[imageFile], named by
        // FileUtils.getFileName. A null uri, a null context or a null stream leaves the part null,
        // and the post is sent without an image. A uri that cannot be opened makes openInputStream
        // throw FileNotFoundException to the caller.
        val imageRequestBody = if (imageUri != null) {
            context?.contentResolver?.openInputStream(imageUri)?.readBytes()?.toRequestBody("image/*".toMediaTypeOrNull())?.let {
                MultipartBody.Part.createFormData("post[imageFile]", FileUtils.getFileName(context!!, imageUri), it)
            }
        } else null

        ivfApiService?.createPost(
            apiKey,
            titleRequest,
            contentRequest,
            postAnonymouslyRequest,
            imageRequestBody
        )?.enqueue(CreatePostCallback(forumResponse))

        return forumResponse
    }

    fun likeAPost(apiKey: String, id: Int): SingleLiveEvent<ForumResponse> {
        val forumResponse = SingleLiveEvent<ForumResponse>()
        forumResponse.value = ForumResponse(isLoading = true)
        ivfApiService?.likeAPost(apiKey, id.toString())?.enqueue(LikePostCallback(forumResponse))
        return forumResponse
    }

    fun saveAPost(apiKey: String, id: Int): SingleLiveEvent<ForumResponse> {
        val forumResponse = SingleLiveEvent<ForumResponse>()
        forumResponse.value = ForumResponse(isLoading = true)
        ivfApiService?.saveAPost(apiKey, id.toString())?.enqueue(SaveAPostCallback(forumResponse))
        return forumResponse
    }

    fun postAComment(
        apiKey: String,
        id: Int,
        message: String,
        imageUri: Uri?
    ): SingleLiveEvent<ForumResponse> {
        val forumResponse = SingleLiveEvent<ForumResponse>()
        forumResponse.value = ForumResponse(isLoading = true)

        // Same image handling as createPost, but under the part name post_reply[imageFile].
        val imageRequestBody = if (imageUri != null) {
            context?.contentResolver?.openInputStream(imageUri)?.readBytes()?.toRequestBody("image/*".toMediaTypeOrNull())
                ?.let {
                    MultipartBody.Part.createFormData("post_reply[imageFile]", FileUtils.getFileName(context!!, imageUri), it)
                }
        } else null

        // On success, the returned post is handed to a Realm transaction before the event is set.
        // An unsuccessful status and a transport failure both publish the default ForumResponse,
        // with isLoading and isSuccess both false.
        ivfApiService?.postAComment(apiKey, id.toString(), message.toRequestBody(), imageRequestBody)
            ?.enqueue(object : Callback<ForumPosts> {
                override fun onResponse(call: Call<ForumPosts>, response: Response<ForumPosts>) {
                    if (response.isSuccessful) {
                        val forumPosts = response.body()

                        // With no realm set, a default instance is opened for this one transaction
                        // and closed, and the field is cleared again for the next call.
                        forumPosts?.let { posts ->
                            if (realm == null) {
                                realm = Realm.getDefaultInstance()
                                realm?.executeTransaction(PostACommentTransaction1(posts))
                                realm?.close()
                                realm = null
                            } else {
                                realm?.executeTransaction(PostACommentTransaction2(posts))
                            }
                        }
                        // A successful reply with no body still reports success, with realmPost
                        // null and no transaction run.
                        forumResponse.value = ForumResponse(isSuccess = true, realmPost = forumPosts)
                    } else {
                        forumResponse.value = ForumResponse()
                    }
                }

                override fun onFailure(call: Call<ForumPosts>, t: Throwable) {
                    forumResponse.value = ForumResponse()
                }
            })

        return forumResponse
    }

    fun editAComment(
        apiKey: String,
        id: Int,
        message: String,
        imageUri: Uri?
    ): SingleLiveEvent<ForumResponse> {
        val forumResponse = SingleLiveEvent<ForumResponse>()
        forumResponse.value = ForumResponse(isLoading = true)

        val imageRequestBody = if (imageUri != null) {
            context?.contentResolver?.openInputStream(imageUri)?.readBytes()?.toRequestBody("image/*".toMediaTypeOrNull())
                ?.let {
                    MultipartBody.Part.createFormData("post_reply[imageFile]", FileUtils.getFileName(context!!, imageUri), it)
                }
        } else null

        // Follows the postAComment flow, using the edit transactions.
        ivfApiService?.editAComment(apiKey, id.toString(), message.toRequestBody(), imageRequestBody)
            ?.enqueue(object : Callback<ForumPosts> {
                override fun onResponse(call: Call<ForumPosts>, response: Response<ForumPosts>) {
                    if (response.isSuccessful) {
                        val forumPosts = response.body()

                        forumPosts?.let { posts ->
                            if (realm == null) {
                                realm = Realm.getDefaultInstance()
                                realm?.executeTransaction(EditCommentTransaction1(posts))
                                realm?.close()
                                realm = null
                            } else {
                                realm?.executeTransaction(EditCommentTransaction2(posts))
                            }
                        }

                        // Without an image, the edit is followed by a second call that removes the
                        // reply's attachment, and only that call's callback completes the event.
                        // With an image, the event completes here.
                        if (imageUri == null) {
                            removeReplyAttachment(forumResponse, apiKey, id.toString())
                        } else {
                            forumResponse.value =
                                ForumResponse(isSuccess = true, realmPost = forumPosts)
                        }
                    } else {
                        forumResponse.value = ForumResponse()
                    }
                }

                override fun onFailure(call: Call<ForumPosts>, t: Throwable) {
                    forumResponse.value = ForumResponse()
                }
            })
        return forumResponse
    }

    fun removeReplyAttachment(
        forumResponse: SingleLiveEvent<ForumResponse>,
        apiKey: String,
        id: String
    ) {
        ivfApiService?.removeReplyAttachment(apiKey, id)
            ?.enqueue(object : Callback<ForumPosts> {
                override fun onResponse(call: Call<ForumPosts>, response: Response<ForumPosts>) {
                    // isSuccessful is not checked here. An error status gives a null body, which
                    // skips the transaction but still publishes success with realmPost null.
                    val forumPosts = response.body()

                    forumPosts?.let { posts ->
                        if (realm == null) {
                            realm = Realm.getDefaultInstance()
                            realm?.executeTransaction(RemoveReplyAttachmentTransaction1(posts))
                            realm?.close()
                            realm = null
                        } else {
                            realm?.executeTransaction(RemoveReplyAttachmentTransaction2(posts))
                        }
                    }

                    forumResponse.value = ForumResponse(isSuccess = true, realmPost = forumPosts)
                }

                override fun onFailure(call: Call<ForumPosts>, t: Throwable) {
                    forumResponse.value = ForumResponse()
                }
            })
    }

    fun editAPost(
        apiKey: String,
        id: Int,
        title: String,
        content: String,
        postAnonymously: Boolean,
        imageUri: Uri?
    ): SingleLiveEvent<ForumResponse> {
        val forumResponse = SingleLiveEvent<ForumResponse>()
        forumResponse.value = ForumResponse(isLoading = true)

        val titleRequest = title.toRequestBody()
        val contentRequest = content.toRequestBody()
        val postAnonymouslyRequest = if (postAnonymously) "1".toRequestBody() else "0".toRequestBody()

        val imageRequestBody = if (imageUri != null) {
            context?.contentResolver?.openInputStream(imageUri)?.readBytes()?.toRequestBody("image/*".toMediaTypeOrNull())?.let {
                MultipartBody.Part.createFormData("post[imageFile]", FileUtils.getFileName(context!!, imageUri), it)
            }
        } else null

        ivfApiService?.editAPost(
            apiKey,
            id.toString(),
            titleRequest,
            contentRequest,
            postAnonymouslyRequest,
            imageRequestBody
        )?.enqueue(object : Callback<ForumPosts> {
            override fun onResponse(call: Call<ForumPosts>, response: Response<ForumPosts>) {
                if (response.isSuccessful) {
                    val forumPosts = response.body()

                    forumPosts?.let { posts ->
                        if (realm == null) {
                            realm = Realm.getDefaultInstance()
                            realm?.executeTransaction(EditPostTransaction1(posts))
                            realm?.close()
                            realm = null
                        } else {
                            realm?.executeTransaction(EditPostTransaction2(posts))
                        }
                    }

                    // Same as editAComment: a null imageUri chains removePostAttachment, which
                    // then sets the event.
                    if (imageUri == null) {
                        removePostAttachment(forumResponse, apiKey, id.toString())
                    } else {
                        forumResponse.value =
                            ForumResponse(isSuccess = true, realmPost = forumPosts)
                    }
                } else {
                    forumResponse.value = ForumResponse()
                }
            }

            override fun onFailure(call: Call<ForumPosts>, t: Throwable) {
                forumResponse.value = ForumResponse()
            }
        })
        return forumResponse
    }

    fun removePostAttachment(
        forumResponse: SingleLiveEvent<ForumResponse>,
        apiKey: String,
        id: String
    ) {
        ivfApiService?.removePostAttachment(apiKey, id)
            ?.enqueue(object : Callback<ForumPosts> {
                override fun onResponse(call: Call<ForumPosts>, response: Response<ForumPosts>) {
                    // As in removeReplyAttachment, an error status reaches this point with a null
                    // body and still publishes success.
                    val forumPosts = response.body()

                    forumPosts?.let { posts ->
                        if (realm == null) {
                            realm = Realm.getDefaultInstance()
                            realm?.executeTransaction(RemovePostAttachmentTransaction1(posts))
                            realm?.close()
                            realm = null
                        } else {
                            realm?.executeTransaction(RemovePostAttachmentTransaction2(posts))
                        }
                    }

                    forumResponse.value = ForumResponse(isSuccess = true, realmPost = forumPosts)
                }

                override fun onFailure(call: Call<ForumPosts>, t: Throwable) {
                    forumResponse.value = ForumResponse()
                }
            })
    }


    fun deleteAComment(apiKey: String, id: Int): SingleLiveEvent<ForumResponse> {
        val forumResponse = SingleLiveEvent<ForumResponse>()
        forumResponse.value = ForumResponse(isLoading = true)

        ivfApiService?.deleteAComment(apiKey, id.toString())
            ?.enqueue(object : Callback<ForumPosts> {
                override fun onFailure(call: Call<ForumPosts>, t: Throwable) {
                    forumResponse.value = ForumResponse()
                }

                override fun onResponse(call: Call<ForumPosts>, response: Response<ForumPosts>) {
                    if (response.isSuccessful) {
                        // The reply body is not read; the transaction receives only the id that
                        // was sent.
                        if (realm == null) {
                            realm = Realm.getDefaultInstance()
                            realm?.executeTransaction(DeleteCommentTransaction1(id))
                            realm?.close()
                            realm = null
                        } else {
                            realm?.executeTransaction(DeleteCommentTransaction2(id))
                        }
                        forumResponse.value = ForumResponse(isSuccess = true)
                    } else {
                        forumResponse.value = ForumResponse()
                    }
                }
            })

        return forumResponse
    }


    fun deleteAPost(apiKey: String, id: Int): SingleLiveEvent<ForumResponse> {
        val forumResponse = SingleLiveEvent<ForumResponse>()
        forumResponse.value = ForumResponse(isLoading = true)

        ivfApiService?.deleteAPost(apiKey, id.toString())
            ?.enqueue(object : Callback<ForumPosts> {
                override fun onFailure(call: Call<ForumPosts>, t: Throwable) {
                    forumResponse.value = ForumResponse()
                }

                override fun onResponse(call: Call<ForumPosts>, response: Response<ForumPosts>) {
                    if (response.isSuccessful) {
                        // Same open-use-close handling of the realm field as deleteAComment, using
                        // the post transactions.
                        if (realm == null) {
                            realm = Realm.getDefaultInstance()
                            realm?.executeTransaction(DeletePostTransaction1(id))
                            realm?.close()
                            realm = null
                        } else {
                            realm?.executeTransaction(DeletePostTransaction2(id))
                        }
                        forumResponse.value = ForumResponse(isSuccess = true)
                    } else {
                        forumResponse.value = ForumResponse()
                    }
                }
            })

        return forumResponse
    }


    /**
     * @param work operation run inside a realm transaction
     * Uses a temporary default realm instance when none is set
     */
    fun realmWork(work: (Realm) -> Unit) {
        // The field is set back to null after closing, so the next call opens a fresh default
        // instance instead of reusing the closed one.
        if (realm == null) {
            realm = Realm.getDefaultInstance()
            realm?.executeTransaction(RealmWorkTransaction1(work))
            realm?.close()
            realm = null
        } else {
            realm?.executeTransaction(RealmWorkTransaction2(work))
        }
    }


    /**
     * The field is not cleared, so the realm == null checks elsewhere still treat the closed
     * instance as set.
     */
    fun closeRealm() {
        realm?.close()
    }

    fun reportComment(apiKey: String, postId: Int, id: Int, reportMessage: String = ""): SingleLiveEvent<ForumResponse> {
        val forumResponse = SingleLiveEvent<ForumResponse>()
        forumResponse.value = ForumResponse(isLoading = true)
        // The post id is sent as text, followed by reportMessage and the comment id as request
        // bodies. When reportMessage is omitted, an empty body is sent.
        ivfApiService?.reportComment(
            apiKey,
            postId.toString(),
            reportMessage.toRequestBody(),
            id.toString().toRequestBody()
        )?.enqueue(ReportCommentCallback(forumResponse))
        return forumResponse
    }


    fun reportTopic(apiKey: String, id: Int, reportMessage: String = ""): SingleLiveEvent<ForumResponse> {
        val forumResponse = SingleLiveEvent<ForumResponse>()
        forumResponse.value = ForumResponse(isLoading = true)
        ivfApiService?.reportTopic(
            apiKey,
            id.toString(),
            reportMessage.toRequestBody()
        )?.enqueue(ReportTopicCallback(forumResponse))
        return forumResponse
    }

    /**
     * Refresh trending and the home page with the latest data
     */
    fun refreshForumHomePage(apiKey: String, forumType: ForumType) {
        // Only Latest and Trending send a request; any other type returns without a call. No event
        // is returned, so the results reach the app only through the two callbacks.
        when (forumType) {
            ForumType.Latest -> {
                // Trending is refreshed with trending = 1 and Latest without it. Both request page
                // 1 with 20 items from the epoch date.
                ivfApiService?.fetchAllPosts(apiKey, "1970-01-01", 1, 20)
                    ?.enqueue(RefreshForumHomePageLatestCallback())

            }
            ForumType.Trending -> {
                ivfApiService?.fetchAllPosts(apiKey, "1970-01-01", 1, 20, trending = 1)
                    ?.enqueue(RefreshForumHomePageTrendingCallback())
            }
            else -> {
            }
        }
    }

    /**
     * get approved and not banned post
     */
    private fun separateApprovedPostsOnly(
        forumPosts: RealmList<ForumPosts>?,
        work: (ArrayList<ForumPosts>) -> Unit
    ) {
        // Keeps posts that are approved and not banned, in input order, and passes them to work
        // synchronously. A null list gives work an empty list.
        val activePosts = ArrayList<ForumPosts>()
        forumPosts?.forEach { post ->
            if (post.approved && !post.banned) activePosts.add(post)
        }
        return work(activePosts)
    }


    @Throws(FileNotFoundException::class)
    private fun returnRequestBody(
        title: String,
        content: String, anonymous: Boolean, imageUri: Uri?
            , work: (RequestBody, RequestBody, RequestBody, MultipartBody.Part?) -> Unit) {
        // Builds the same four parts as createPost and passes them to work in the order title,
        // content, anonymous flag, image part.
        val titleRequest = title.toRequestBody()
        val contentRequest = content.toRequestBody()
        val postAnonymouslyRequest =  if (anonymous) "1".toRequestBody() else "0".toRequestBody()

        val imageRequestBody = if (imageUri != null) {
            context?.contentResolver?.openInputStream(imageUri)?.readBytes()?.toRequestBody("image/*".toMediaTypeOrNull())?.let {
                MultipartBody.Part.createFormData("post[imageFile]", FileUtils.getFileName(context!!, imageUri), it)
            }
        } else null

        work.invoke(titleRequest, contentRequest, postAnonymouslyRequest, imageRequestBody)
    }

    fun fetchMessageDetailById(apiKey: String, messageId: String): SingleLiveEvent<ForumResponse> {
        val forumResponse = SingleLiveEvent<ForumResponse>()
        forumResponse.value = ForumResponse(isLoading = true)

        ivfApiService?.fetchMessageDetailById(apiKey, messageId)?.enqueue(FetchMessageDetailCallback(forumResponse, messageId))
        return forumResponse
    }

    fun downloadMessageAttachment(
        apiKey: String,
        attachmentId: String,
        fileName: String, ): SingleLiveEvent<AttachmentDownloadResponse> {
        val attachmentDownloadResponse = SingleLiveEvent<AttachmentDownloadResponse>()
        attachmentDownloadResponse.value = AttachmentDownloadResponse(isLoading = true)
        // fileName is handed to DownloadAttachmentCallback along with the event; the service call
        // itself receives only the attachment id.
        ivfApiService?.downloadMessageAttachment(apiKey, attachmentId)?.enqueue(DownloadAttachmentCallback(fileName,attachmentDownloadResponse))
        return attachmentDownloadResponse
    }

    fun getNotificationList(): SingleLiveEvent<ForumNotificationResponse> {
        val forumNotificationResponse = SingleLiveEvent<ForumNotificationResponse>()
        forumNotificationResponse.value = ForumNotificationResponse(isLoading = true)
        // Counts the unread messages and the recent items, which together form the NEW group.
        // Because NEW is placed first, this equals the number of leading entries in the final list
        // that belong to NEW.
        var newMessageLastIndex = 0

        val now: Long = Date().time.also {
            Calendar.getInstance()
        }

        //Variable to collect date which are in given range
        val thisHour: Long = Calendar.getInstance().also {
            it.add(Calendar.MINUTE, -5)
        }.timeInMillis
        val today: Long = Calendar.getInstance().also {
            it.add(Calendar.DAY_OF_MONTH, -1)
        }.timeInMillis
        val thisWeek: Long = Calendar.getInstance().also {
            it.add(Calendar.DAY_OF_MONTH, -7)
        }.timeInMillis
        val thisMonth: Long = Calendar.getInstance().also {
            it.add(Calendar.MONTH, -1)
        }.timeInMillis

        // The whole read runs inside a write transaction on the realm field. With no realm nothing
        // runs and the event stays loading. An IllegalStateException is caught, and the event then
        // keeps whatever value it already had.
        try {
            realm?.executeTransaction { transactionRealm ->
                val realmQuery = transactionRealm?.where(ForumNotification::class.java)?.findAll()

                if (!realmQuery.isNullOrEmpty()) {
                    val notificationList = ArrayList<ForumNotification>()
                    val notificationRecentList = ArrayList<ForumNotification>()
                    val notificationNewList = ArrayList<ForumNotification>()
                    val notificationTodayList = ArrayList<ForumNotification>()
                    val notificationThisWeekList = ArrayList<ForumNotification>()
                    val notificationThisMonthList = ArrayList<ForumNotification>()
                    val notificationOlderList = ArrayList<ForumNotification>()
                    val size = realmQuery.size
                    var newMessage = 0

                    // An unread MESSAGE goes to NEW whatever its age; every other item is bucketed
                    // by its created time.
                    realmQuery.forEachIndexed { index, forumNotification ->
                        //Mutable list containing bucketed items in the given range of data

                        //Separate unread message from others for display
                        if (forumNotification.notificationType == "MESSAGE" && !forumNotification.seen) {
                            notificationNewList.add(forumNotification)
                            newMessage++
                            newMessageLastIndex++
                        }

                        else {
                            // Ranges are tested in order and share endpoints, so a time exactly on
                            // a cutoff goes to the newer bucket. A null created time, or one later
                            // than now, matches no range and goes to older.
                            when (forumNotification.created?.time) {
                                in (thisHour..now) -> notificationRecentList.add(forumNotification).also {
                                    newMessageLastIndex++
                                }
                                in (today..thisHour) -> notificationTodayList.add(forumNotification)
                                in (thisWeek..today) -> notificationThisWeekList.add(forumNotification)
                                in (thisMonth..thisWeek) -> notificationThisMonthList.add(forumNotification)
                                else -> notificationOlderList.add(forumNotification)
                            }
                        }
                    }

                    // Recent items are appended to NEW oldest first. The whole NEW list is then
                    // sorted by notificationType. sortedWith is stable, so within one type the
                    // unread messages keep their query order ahead of the recent ones, which stay
                    // oldest first.
                    notificationNewList.addAll(notificationRecentList.sortedWith { o1, o2 ->
                        compareValues(
                            o1.created,
                            o2.created
                        )
                    })

                    notificationList.addAll(notificationNewList.sortedWith { o1, o2 ->
                        compareValues(
                            o1.notificationType,
                            o2.notificationType
                        )
                    })
                    // The swapped lambda parameters sort these groups newest first; e.g. items
                    // created at 10:00 and 12:00 come out 12:00, then 10:00. In OLDER, items with
                    // a null created time end up last, because compareValues ranks null lowest.
                    notificationList.addAll(notificationTodayList.sortedWith { o2, o1 ->
                        compareValues(
                            o1.created,
                            o2.created
                        )
                    })
                    notificationList.addAll(notificationThisWeekList.sortedWith { o2, o1 ->
                        compareValues(
                            o1.created,
                            o2.created
                        )
                    })
                    notificationList.addAll(notificationThisMonthList.sortedWith { o2, o1 ->
                        compareValues(
                            o1.created,
                            o2.created
                        )
                    })
                    notificationList.addAll(notificationOlderList.sortedWith { o2, o1 ->
                        compareValues(
                            o1.created,
                            o2.created
                        )
                    })

                    //Add index which can be displayed int view
                    index["NEW"] = if (notificationNewList.isEmpty()) null else 0
                    // Each entry is the position in the combined list of the first item of that
                    // group, or null when the group is empty. E.g. 2 NEW, 3 TODAY and 1 OLDER give
                    // NEW 0, TODAY 2, THISWEEK null, THISMONTH null and OLDER 5.
                    index["TODAY"] = if (notificationTodayList.isEmpty()) null else notificationList.indexOfFirst { it in notificationTodayList }
                    index["THISWEEK"] = if (notificationThisWeekList.isEmpty()) null else notificationList.indexOfFirst { it in notificationThisWeekList }
                    index["THISMONTH"] = if (notificationThisMonthList.isEmpty()) null else notificationList.indexOfFirst { it in notificationThisMonthList }
                    index["OLDER"] = if (notificationOlderList.isEmpty()) null else notificationList.indexOfFirst { it in notificationOlderList }


                    // isSuccess true and isEmpty false are published only when at least one
                    // notification is stored. Otherwise the response carries only isEmpty true,
                    // with no list or index.
                    forumNotificationResponse.value =
                        ForumNotificationResponse(
                            isLoading = false,
                            isSuccess = true,
                            isEmpty = false,
                            notificationList = notificationList,
                            index = index,
                            unreadNewMessageSize = newMessage,
                            newMessageLastIndex = newMessageLastIndex
                        )
                } else forumNotificationResponse.value =
                    ForumNotificationResponse(isEmpty = true)
            }
        } catch (e: java.lang.IllegalStateException) { }

        return forumNotificationResponse
    }

    /** Publishes the stored posts with the given ids, read within the running transaction. */
    fun applyTransaction(event: SingleLiveEvent<ForumResponse>, id1: Long, id2: Long, id3: Long, id4: Long, id5: Long, realm: Realm) {
        // Exactly five ids are converted to Int for the in-query. A repeated id matches once, and
        // an id with no stored post is skipped. A Long beyond the Int range wraps on conversion,
        // e.g. 4294967301 becomes 5. The results are copied out of Realm, so the published list
        // can still be read after the transaction ends.
        val ids = arrayOf(id1, id2, id3, id4, id5).map { it.toInt() }.toTypedArray()
        val posts = realm.where(ForumPosts::class.java).`in`("id", ids).findAll()
        event.postValue(ForumResponse(isSuccess = true, realmPostsArrayList = ArrayList(realm.copyFromRealm(posts))))
    }

    /**
     * One result shape for every forum call, with each call filling only its own fields. The
     * all-default value, with isLoading and isSuccess both false, is what the callbacks here
     * publish on failure.
     */
    data class ForumResponse(
        val isLoading: Boolean = false,
        val isSuccess: Boolean = false,
        val categories: ArrayList<ForumCategory>? = null,
        val posts: List<ForumPosts>? = null,
        val realmPosts: RealmResults<ForumPosts>? = null,
        val realmPostsArrayList: ArrayList<ForumPosts>? = null,
        val realmPost: ForumPosts? = null,
        val error: Any? = null,
        val messageDetail: MessageDetail? = null
    ) {
        /** The names that the report and save callbacks give the same fields. */
        constructor(success: Boolean, error: Any? = null, post: ForumPosts? = null) :
            this(isSuccess = success, realmPost = post, error = error)
    }

    /**
     * fieldName is the Realm field passed to equalTo in getPostFromRealmByProperty; only ID is
     * converted to a number there.
     */
    enum class ForumFieldProperty(val fieldName: String) {
        ID("id"),
        TITLE("title"),
        CONTENT("content"),
        SLUG("slug"),
        APPROVED("approved"),
        FORUMTYPE("forumType")
    }

    enum class ForumFindProperty {
        ONE, ALL
    }

    /**
     * Starts as isLoading true in downloadMessageAttachment and is handed to
     * DownloadAttachmentCallback for the final value.
     */
    data class AttachmentDownloadResponse(
        val isLoading: Boolean = false,
        val isSuccess: Boolean = false,
        val file: File? = null,
        val errorMessage: String? = null)

    /**
     * isEmpty defaults to true, so the initial loading value also reads as empty. Only the
     * non-empty path of getNotificationList sets it to false.
     */
    data class ForumNotificationResponse(
        val isLoading: Boolean = false,
        val isSuccess: Boolean = false,
        val isEmpty: Boolean = true,
        val notificationList: ArrayList<ForumNotification>? = null,
        val index: Map<String, Int?>? = null,
        val unreadNewMessageSize: Int? = 0,
        val newMessageLastIndex: Int? = 0)

    /**
     * Each factory mirrors one constructor and builds a new repository on every call, so no
     * instance is shared between callers.
     */
    companion object {
        fun getInstance(ivfApiService: IvfApiService): ForumRepository {
            return ForumRepository(ivfApiService)
        }

        fun getInstance(realm: Realm, context: Context): ForumRepository {
            return ForumRepository(realm, context)
        }
    }
}
