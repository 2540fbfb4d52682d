/*
 * Declares the Retrofit endpoint interface for the app's backend. Each annotated method becomes an
 * HTTP request against the base URL set in IvfRemoteDataService, and that class's Gson converter
 * decodes the replies. The return type decides how a caller runs a request: a Call is executed or
 * enqueued by the caller, a Deferred<Response> comes from the coroutine call adapter and is
 * awaited, and the one suspend method returns the decoded body directly. Most methods take the
 * session key as the apikey header, and several pairs share one URL, differing only in their
 * parameters or in the type the reply is decoded into.
 */
package com.mellatro.ivf.ui.api

import com.mellatro.ivf.ui.forum.models.ForumCategory
import com.mellatro.ivf.ui.forum.models.ForumPostPagination
import com.mellatro.ivf.ui.forum.models.ForumPosts
import com.mellatro.ivf.ui.forum.models.MessageDetail
import com.mellatro.ivf.ui.forum.models.Notification
import com.mellatro.ivf.ui.model.AgreementData
import com.mellatro.ivf.ui.model.AppUpdate
import com.mellatro.ivf.ui.model.Article
import com.mellatro.ivf.ui.syncmanager.GitCommitTable
import com.mellatro.ivf.ui.model.CodeVerify
import com.mellatro.ivf.ui.model.ComingSoon
import com.mellatro.ivf.ui.model.Configuration
import com.mellatro.ivf.ui.model.CustomMedicationType
import com.mellatro.ivf.ui.model.CustomMedicationUnit
import com.mellatro.ivf.ui.model.DeletedMedications
import com.mellatro.ivf.ui.model.Faq
import com.mellatro.ivf.ui.model.GenericResponse
import com.mellatro.ivf.ui.model.Medication
import com.mellatro.ivf.ui.model.PostAgreement
import com.mellatro.ivf.ui.model.Prescription
import com.mellatro.ivf.ui.model.Protocol
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.model.UserMedication
import com.mellatro.ivf.ui.personalboard.PersonalBoardRepository
import com.mellatro.ivf.ui.personalboard.model.PersonalBoard
import kotlinx.coroutines.Deferred
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface IvfApiService {

    /**
     * Although the method is POST, identifier and version go into the URL query string and the
     * request has no body; a null argument leaves that parameter out entirely.
     */
    @POST("update")
    fun getAppUpdateInfo(
        @Query("identifier") identifier: String?,
        @Query("version") version: String?
    ): Call<AppUpdate>

    /** The server's content revision; a sync fetches the data again when it has changed. */
    @GET("sync/commit-count")
    fun getGITCommit(): Call<GitCommitTable>

    /**
     * The reply is decoded as a list of Configuration entries rather than as a single object.
     */
    @GET("config")
    fun getConfiguration(
        @Header("apikey") apikey: String
    ): Call<ArrayList<Configuration>>

    /**
     * The bracketed field keys let the server read the form as a nested medicine object. Because
     * the reply is a Deferred<Response>, the caller awaits it in a coroutine and checks the HTTP
     * status itself.
     */
    @FormUrlEncoded
    @POST("medicines")
    fun updateCustomMedication(
        @Header("apikey") apikey: String,
        @Field("medicine[id]") medicineId: String,
        @Field("medicine[medicineUnit]") medicineUnit: Int
    ): Deferred<Response<Medication>>

    /**
     * This sends the same URL and query parameters as the next overload, but without the apikey
     * header.
     */
    @GET("medicines")
    fun getMedications(
        @Query("modified_since") modifiedSince: String,
        @Query("_locale") locale: String
    ): Deferred<Response<ArrayList<Medication>>>

    @GET("medicines")
    fun getMedications(
        @Header("apikey") apikey: String,
        @Query("modified_since") modifiedSince: String,
        @Query("_locale") locale: String
    ): Deferred<Response<ArrayList<Medication>>>

    /**
     * Gson turns the whole map into the JSON body, so the map keys must match the server's field
     * names; _locale still travels in the query string.
     */
    @POST("medicines")
    fun postCustomMedication(
        @Header("apikey") apikey: String,
        @Query("_locale") locale: String,
        @Body medicationMap: HashMap<String, Any?>
    ): Deferred<Response<Medication>>

    @GET("medicine-types")
    fun getCustomMedicationTypes(
        @Query("modified_since") modifiedSince: String
    ): Call<ArrayList<CustomMedicationType>>

    /**
     * This sends _locale, unlike getAllFaq, which hits the same URL without it.
     */
    @GET("faq")
    fun getFaq(
        @Query("modified_since") modifiedSince: String,
        @Query("_locale") locale: String
    ): Call<ArrayList<Faq>>

    /**
     * There is no modified_since parameter, so each call returns the full unit list.
     */
    @GET("medicine-units")
    fun getCustomMedicationUnits(): Call<ArrayList<CustomMedicationUnit>>

    @GET("upcoming-features")
    fun getUpcomingFeatures(
        @Header("apikey") apikey: String,
        @Query("modified_since") modifiedSince: String
    ): Call<ArrayList<ComingSoon>>

    /**
     * This posts to the same firebase URL as both login calls and adds the profile and
     * subscription fields. Null optional fields are left out of the form body, and purchaseData is
     * sent as the text of its toString.
     */
    @FormUrlEncoded
    @POST("firebase")
    fun firebaseVerifyRegistration(
        @Field("id_token") idToken: String,
        @Field("name") name: String,
        @Field("dob") dob: String?,
        @Field("clinic_code") clinicCode: String?,
        @Field("follow_code") followCode: String?,
        @Field("device") device: String,
        @Field("subscription_type") subscriptionType: String?,
        @Field("extraData") purchaseData: JSONObject?
    ): Call<User>

    /**
     * The form fields and URL are exactly those of firebaseVerifyLogin, so the server receives
     * identical requests from both methods.
     */
    @FormUrlEncoded
    @POST("firebase")
    fun firebaseVerifyLoginWithRegistration(
        @Field("id_token") idToken: String, @Field("device") device: String
    ): Call<User>

    @FormUrlEncoded
    @POST("firebase")
    fun firebaseVerifyLogin(
        @Field("id_token") idToken: String, @Field("device") device: String
    ): Call<User>

    @GET("articles")
    fun getListOfArticles(
        @Query("modified_since") modified: String
    ): Call<ArrayList<Article>>

    /**
     * This call sends no apikey header, unlike most other users endpoints here.
     */
    @FormUrlEncoded
    @POST("users/follow")
    fun postFollowCode(
        @Field("follow_code") invitationCode: String
    ): Call<User>

    //Agreement
    @GET("users/check-agreement")
    fun getAgreement(
        @Header("apikey") apikey: String
    ): Call<AgreementData>

    @GET("faq")
    fun getAllFaq(
        @Query("modified_since") modifiedSince: String
    ): Call<ArrayList<Faq>>

    /**
     * The page id and its version go as form fields, which records which version of which page the
     * user accepted.
     */
    @FormUrlEncoded
    @POST("users/post-agreement")
    fun postAgreement(
        @Header("apikey") apikey: String,
        @Field("page") pageId: Int,
        @Field("page_version") version: Int
    ): Call<PostAgreement>

    @GET("notifications")
    fun getNotifications(
        @Header("apikey") apikey: String,
        @Query("modified_since") modified: String
    ): Call<ArrayList<Notification>>

    /**
     * The text parts are prebuilt RequestBody values, so the caller chooses their media type. The
     * file part is non-null, so every feedback request carries an attachment.
     */
    @POST("feedback")
    @Multipart
    fun feedback(
        @Header("apikey") apikey: String,
        @Part("feedback[message]") message: RequestBody,
        @Part("feedback[stage]") stage: RequestBody,
        @Part("feedback[currentProgress]") currentProgress: RequestBody,
        @Part feedbackFile: MultipartBody.Part
    ): Call<Any>

    @GET("protocols2")
    fun getProtocols(
        @Query("modified_since") modifiedSince: String
    ): Call<ArrayList<Protocol>>

    /**
     * A null clinicCode leaves the field out of the form, so the PATCH then carries no
     * user[clinicCode] value at all.
     */
    @FormUrlEncoded
    @PATCH("users")
    fun patchClinicCode(
        @Header("apikey") apikey: String, @Field("user[clinicCode]") clinicCode: String?
    ): Call<User>

    /**
     * The JSONObject is sent as its toString text inside a single form field.
     */
    @FormUrlEncoded
    @PATCH("users")
    fun patchPurchaseData(
        @Header("apikey") apikey: String, @Field("user[purchaseData]") purchaseData: JSONObject
    ): Call<User>

    /**
     * The argument named medicineId only fills the {id} path segment of the prescription URL.
     */
    @DELETE("sync/prescriptions/{id}")
    fun deletePrescription(
        @Header("apikey") apikey: String,
        @Path("id") medicineId: String
    ): Call<Prescription>

    @DELETE("sync/user-medications/{id}")
    fun deleteUserMedication(
        @Header("apikey") apikey: String,
        @Path("id") medicineId: String
    ): Call<UserMedication>

    /**
     * This filters by deleted_since instead of the modified_since used by the other sync queries.
     */
    @GET("sync/deleted-data")
    fun getDeletedMeds(
        @Header("apikey") apikey: String,
        @Query("deleted_since") deletedSince: String
    ): Deferred<Response<DeletedMedications>>

    @GET("sync/user-medications")
    fun getUserMedication(
        @Header("apikey") apikey: String,
        @Query("modified_since") modifiedDate: String
    ): Deferred<Response<ArrayList<UserMedication>>>

    @GET("sync/prescriptions")
    fun getPrescriptions(
        @Header("apikey") apikey: String,
        @Query("modified_since") modifiedSince: String
    ): Deferred<Response<ArrayList<Prescription>>>

    @POST("sync/prescriptions")
    fun postPrescription(
        @Header("apikey") apikey: String,
        @Body prescriptionMap: HashMap<String, Any?>
    ): Deferred<Response<Prescription>>

    /**
     * The URL and body type are the same as postUserMedication; this variant decodes the reply as
     * a list, so the caller must pick the method that matches the shape the server returns.
     */
    @POST("sync/user-medications")
    fun addUserMedicationInBlock(
        @Header("apikey") apikey: String,
        @Body userMedicationMap: HashMap<String, Any?>
    ): Deferred<Response<ArrayList<UserMedication>>>

    @POST("sync/user-medications")
    fun postUserMedication(
        @Header("apikey") apikey: String,
        @Body userMedicationMap: HashMap<String, Any?>
    ): Deferred<Response<UserMedication>>

    @Multipart
    @POST("users/profile-picture")
    fun postProfilePicture(
        @Header("apikey") apikey: String, @Part imageFile: MultipartBody.Part
    ): Call<User>

    /**
     * The String message goes through the Gson converter to become a part body. A null reportBody
     * sends the report without a file part.
     */
    @Multipart
    @POST("users/report")
    fun reportFile(
        @Header("apikey") apikey: String,
        @Part("report[message]") message: String,
        @Part reportBody: MultipartBody.Part?
    ): Call<Any>

    /**
     * The ResponseBody is handed back undecoded, so the caller reads the raw attachment bytes and
     * must close the body.
     */
    @GET("messages/download-attachment/{id}")
    fun downloadMessageAttachment(
        @Header("apikey") apikey: String, @Path("id") id: String
    ): Call<ResponseBody>

    @GET("messages/{id}")
    fun fetchMessageDetailById(
        @Header("apikey") apikey: String, @Path("id") id: String
    ): Call<MessageDetail>

    /**
     * This has the same URL as verifyAccountWithCode but sends no apikey and decodes a CodeVerify
     * instead of a User.
     */
    @GET("users/verify-by-code")
    fun verifyByCode(
        @Query("code") userCode: String
    ): Call<CodeVerify>

    /**
     * A null userCode leaves the code query parameter out of the request.
     */
    @GET("users/verify-by-code")
    fun verifyAccountWithCode(
        @Header("apikey") apikey: String, @Query("code") userCode: String?
    ): Call<User>

    @GET("upcoming-features/{id}/vote")
    fun voteAFeature(
        @Header("apikey") apikey: String, @Path("id") id: String
    ): Call<GenericResponse>

    /**
     * Null modifiedSince or keyword values are dropped from the query, so passing both as null
     * asks for categories without either filter.
     */
    @GET("forum/categories")
    fun fetchAllCategories(
        @Header("apikey") apikey: String,
        @Query("modified_since") modifiedSince: String?,
        @Query("keyword") keyword: String?
    ): Call<ArrayList<ForumCategory>>

    /**
     * The anonymous flag is sent as a text part. Leaving imageFile at its null default sends the
     * post without an image part.
     */
    @Multipart
    @POST("forum/posts")
    fun createPost(
        @Header("apikey") apikey: String,
        @Part("post[title]") title: RequestBody,
        @Part("post[content]") content: RequestBody,
        @Part("post[anonymous]") anonymous: RequestBody,
        @Part imageFile: MultipartBody.Part? = null
    ): Call<ForumPosts>

    /**
     * Both this method and getPostBySlug resolve to forum/posts/<value>, so the server alone
     * decides whether the segment is an id or a slug.
     */
    @GET("forum/posts/{id}")
    fun fetchPostById(
        @Header("apikey") apikey: String, @Path("id") id: String
    ): Call<ForumPosts>

    @GET("forum/posts/{slug}")
    fun getPostBySlug(
        @Header("apikey") apikey: String, @Path("slug") slug: String
    ): Call<ForumPosts>

    /**
     * Null page, perPage and filter flags are omitted from the query, so only the filters a caller
     * passes are sent.
     */
    @GET("forum/posts")
    fun fetchAllPosts(
        @Header("apikey") apikey: String,
        @Query("modified_since") modifiedSince: String,
        @Query("page") page: Int?,
        @Query("per_page") perPage: Int?,
        @Query("trending") trending: Int? = null,
        @Query("recommended") recommended: Int? = null,
        @Query("saved") saved: Int? = null,
        @Query("own") own: Int? = null
    ): Call<ForumPostPagination>

    /**
     * As a suspend function, this returns the decoded body directly, and a non-2xx status surfaces
     * as Retrofit's HttpException rather than as a Response. Unlike fetchAllPosts, it also accepts
     * a keyword.
     */
    @GET("forum/posts")
    suspend fun fetchAllPostsExperimental(
        @Header("apikey") apikey: String,
        @Query("modified_since") modifiedSince: String,
        @Query("page") page: Int?,
        @Query("per_page") perPage: Int?,
        @Query("trending") trending: Int? = null,
        @Query("recommended") recommended: Int? = null,
        @Query("saved") saved: Int? = null,
        @Query("own") own: Int? = null,
        @Query("keyword") keyword: String? = null
    ): ForumPostPagination

    @DELETE("forum/posts/{id}")
    fun deleteAPost(
        @Header("apikey") apikey: String, @Path("id") id: String
    ): Call<ForumPosts>

    /**
     * An edit uses POST to the post's own URL, with the same parts as createPost.
     */
    @Multipart
    @POST("forum/posts/{id}")
    fun editAPost(
        @Header("apikey") apikey: String,
        @Path("id") id: String,
        @Part("post[title]") title: RequestBody,
        @Part("post[content]") content: RequestBody,
        @Part("post[anonymous]") anonymous: RequestBody,
        @Part imageFile: MultipartBody.Part? = null
    ): Call<ForumPosts>

    /**
     * Here the id follows reply/ in the path, whereas postAComment places its id before /reply.
     */
    @Multipart
    @POST("forum/posts/reply/{id}")
    fun editAComment(
        @Header("apikey") apikey: String,
        @Path("id") id: String,
        @Part("post_reply[message]") message: RequestBody,
        @Part imageFile: MultipartBody.Part? = null
    ): Call<ForumPosts>

    @Multipart
    @POST("forum/posts/{id}/reply")
    fun postAComment(
        @Header("apikey") apikey: String,
        @Path("id") id: String,
        @Part("post_reply[message]") message: RequestBody,
        @Part imageFile: MultipartBody.Part? = null
    ): Call<ForumPosts>

    /**
     * There is no body or field, so the path id alone identifies the post.
     */
    @POST("forum/posts/{id}/like")
    fun likeAPost(
        @Header("apikey") apikey: String, @Path("id") id: String
    ): Call<ForumPosts>

    @POST("forum/posts/{id}/save")
    fun saveAPost(
        @Header("apikey") apikey: String, @Path("id") id: String
    ): Call<ForumPosts>

    @Multipart
    @POST("forum/posts/{id}/report")
    fun reportTopic(
        @Header("apikey") apikey: String,
        @Path("id") id: String,
        @Part("post_report[message]") message: RequestBody
    ): Call<ForumPosts>

    /**
     * This targets the same URL as reportTopic and adds a post_report[reply] part for the server
     * to read.
     */
    @Multipart
    @POST("forum/posts/{id}/report")
    fun reportComment(
        @Header("apikey") apikey: String,
        @Path("id") id: String,
        @Part("post_report[message]") reportMessage: RequestBody,
        @Part("post_report[reply]") isReply: RequestBody
    ): Call<ForumPosts>

    @DELETE("forum/posts/reply/{id}")
    fun deleteAComment(
        @Header("apikey") apikey: String, @Path("id") id: String
    ): Call<ForumPosts>

    @POST("forum/posts/{id}/remove-attachment")
    fun removePostAttachment(
        @Header("apikey") apikey: String, @Path("id") id: String
    ): Call<ForumPosts>

    @POST("forum/posts/reply/{id}/remove-attachment")
    fun removeReplyAttachment(
        @Header("apikey") apikey: String, @Path("id") id: String
    ): Call<ForumPosts>

    /**
     * Gson serializes the map as the JSON body, so its keys define the board's fields.
     */
    @POST("boards")
    fun createPersonalBoard(
        @Header("apikey") apikey: String,
        @Body personalBoardMap: HashMap<String, Any?>
    ): Call<PersonalBoard>

    @GET("boards")
    fun fetchPersonalBoards(
        @Header("apikey") apikey: String,
        @Query("modified_since") modified: String
    ): Call<ArrayList<PersonalBoard>>

    /**
     * The reply is decoded into the PersonalBoardResponse type nested in PersonalBoardRepository.
     */
    @DELETE("boards/{id}")
    fun deleteAPersonalBoard(
        @Header("apikey") apikey: String,
        @Path("id") id: String
    ): Call<PersonalBoardRepository.PersonalBoardResponse>

    @GET("users")
    fun getUser(
        @Header("apikey") apikey: String
    ): Call<User>

    /**
     * This is the same PATCH users URL as patchUserJourney, but it sends a JSON body rather than
     * form fields. HashMap<String, Any> rules out null values.
     */
    @PATCH("users")
    fun updateProfile(
        @Header("apikey") apikey: String,
        @Body updateMap: HashMap<String, Any>
    ): Call<User>

    @PATCH("users")
    fun patchUserJourney(
        @Header("apikey") apikey: String,
        @Body userJourneyMap: HashMap<String, Any>
    ): Call<User>

}
