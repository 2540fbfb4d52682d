/*
 * Article record that Gson fills from JSON by the SerializedName keys and that Realm stores, which
 * is why the class is open and extends RealmObject. It links to ArticleTranslation objects and a
 * list of stage strings, and carries a read flag next to the server fields.
 */
package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

/**
 * Article Model
 */
open class Article : RealmObject(), Serializable {

    /**
     * Realm primary key, so at most one stored Article exists for each id.
     */
    @PrimaryKey
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("slug")
    var slug: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("caption")
    var caption: String? = null

    @SerializedName("created")
    var created: String? = null

    @SerializedName("updated")
    var updated: String? = null

    @SerializedName("deleted_at")
    var deletedAt: String? = null

    @SerializedName("read_time")
    var readTime: String? = null

    @SerializedName("content")
    var content: String? = null

    @SerializedName("preview_text")
    var previewText: String? = null

    @SerializedName("image")
    var image: String? = null

    @SerializedName("detail_image")
    var detailImage: String? = null

    @SerializedName("article_type")
    var articleType: String? = null

    @SerializedName("button_text")
    var buttonText: String? = null

    @SerializedName("link")
    var link: String? = null

    @SerializedName("link_type")
    var linkType: String? = null

    @SerializedName("tracking_code")
    var trackingCode: String? = null

    @SerializedName("from_stage")
    var fromStage: String? = null

    @SerializedName("to_stage")
    var toStage: String? = null

    /**
     * Defaults to true, and Gson keeps that value when the JSON has no enabled key.
     */
    @SerializedName("enabled")
    var enabled = true

    /**
     * Stays null rather than empty when the JSON omits translations, and the same holds for
     * stages.
     */
    @SerializedName("translations")
    var translations: RealmList<ArticleTranslation>? = null

    @SerializedName("stages")
    var stages: RealmList<String>? = null

    /**
     * Check whether the article has been read or not.
     */
    var read = false
}
