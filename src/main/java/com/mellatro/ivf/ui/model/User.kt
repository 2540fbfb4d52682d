package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.io.Serializable
import java.util.Date

/**
 * ## Description
 * This model represents the [User] object data structure.
 */
open class User : RealmObject(), Serializable {

    /**
     * Gson reads this field from the "follow_code" key, while Realm stores it under the Kotlin
     * property name.
     */
    @SerializedName("follow_code")
    var followCode: String? = null

    var name: String? = null

    var phone: String? = null
    var email: String? = null
    var dob: String? = null

    var created: String? = null
    /**
     * Unlike "created", this is held as a Date, so Gson must be able to parse the server's date
     * format or deserialization fails.
     */
    var updated: Date? = null

    @SerializedName("custom_protocol_value")
    var customProtocolValue: String? = null


    /**
     * Type of journey the User has currently selected.
     */
    @SerializedName("journey_point")
    var journeyPoint: String? = null

    /**
     * Flag set when the user has seen the Main Screen page of First Time Tutorial
     */
    @SerializedName("tutorial_main")
    var tutorialMain = false

    /**
     * Flag set when the user has seen the Community Page section of First Time Tutorial
     */
    @SerializedName("tutorial_community")
    var tutorialCommunity = false

    @SerializedName("community_welcome_screen_viewed")
    var communityWelcomeScreenViewed = false

    @SerializedName("personal_board_welcome_screen_viewed")
    var personalBoardWelcomeScreenViewed = false

    // Community
    /**
     * Flag set when the User is banned from the Community
     */
    @SerializedName("banned_from_forum")
    var bannedFromForum = false

    /**
     * Flag set when the User is banned from commenting in the Community
     */
    @SerializedName("banned_from_forum_comment_create")
    var bannedFromCommenting = false

    /**
     * Flag set when the User is banned from posting in the Community
     */
    @SerializedName("banned_from_forum_post_create")
    var bannedFromPosting = false


    /**
     * Each entry's name matches a property of this class, so fieldName can be passed to Realm
     * queries and updates as a field name.
     */
    enum class UserFields(val fieldName: String) {
        fertilityStartDate("fertilityStartDate"), futureTreatmentReminder("futureTreatmentReminder")
    }



    @SerializedName("image_name")
    var image: String? = null

    @SerializedName("user_type")
    var userType: String? = null

    // Self user
    /**
     * User dedicated firebase cloud messaging device id
     */
    var fcmId: String? = null

    /**
     * Flag set when the User is active
     */
    var active: Boolean? = null

    /**
     * Flag set when the User is enabled.
     */

    var enabled: Boolean? = null

    @SerializedName("subscription_type")
    var subscriptionType: String? = null

    var stage: String? = null

    @SerializedName("sub_user_type")
    var subUserTypeStatus: String? = null

    @SerializedName("registration_method")
    var registrationMethod: String? = null

    /**
     * Parent user
     */
    @SerializedName("parent")
    var parent: User? = null

    @SerializedName("current_clinic")
    var clinic: Clinic? = null

    @SerializedName("clinic_name")
    var clinicName: String? = null

    @SerializedName("clinic_code")
    var clinicCode: String? = null

    // User Journey
    @SerializedName("ivf_type")
    var ivfType: String? = null

    /**
     * The "extra_data" key maps to the journey history root object, not to a plain string.
     */
    @SerializedName("extra_data")
    var userJourneyHistory: UserJourneyHistoryRootModel? = null

    @SerializedName("fertility_start_date")
    var fertilityStartDate: String? = null

    @SerializedName("frozen_embryos")
    var frozenEmbryos: Int? = null

    @SerializedName("future_treatment_reminder")
    var futureTreatmentReminder = false

    /**
     * Null and empty are distinct states; a missing "purchases" key leaves this null.
     */
    @SerializedName("purchases")
    var purchases: RealmList<Purchases>? = null


    /**
     * Realm keys on this id, so a second user with the same id replaces the stored one instead of
     * adding a row. It defaults to 0 until the server sets one.
     */
    @PrimaryKey
    @SerializedName("id")
    var id = 0

    /**
     * Declared non-null without an initializer, so the init block must assign it before any read.
     */
    @SerializedName("api_token")
    var token: String

    /**
     * creates default instance of user
     */
    init {
        // These defaults apply to every new instance, including those Realm and Gson create. A
        // Gson payload that omits a key keeps the default, so a user is active and enabled unless
        // the server says otherwise.
        stage = ""
        enabled = true
        active = true
        token = ""
    }

}
