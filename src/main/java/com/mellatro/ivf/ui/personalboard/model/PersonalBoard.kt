/*
 * Personal board record that Realm stores under its id primary key and Gson serializes for
 * endpoint calls. Multi-word fields map to snake_case JSON names. The board holds display
 * settings, free text, a list of cycle results, and timestamps kept as strings. The deleted and
 * deletedAt fields mark removal, and isDirty flags a difference from the server. merge refreshes
 * one object in place from another.
 */
package com.mellatro.ivf.ui.personalboard.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Personal Board model
 * This model extends RealmObject to save it on realm database.
 * This model is also used to call endpoints
 */
open class PersonalBoard : RealmObject() {
    @PrimaryKey
    @JvmField var id: String? = ""
    @SerializedName("board_type")
    @JvmField var boardType: String? = ""
    @JvmField var color: String? = ""
    @JvmField var deleted: Boolean = false
    /**
     * Timestamps stay raw strings, with no parsing or format check here.
     */
    @JvmField var updated: String? = null
    @JvmField var created: String? = null
    @JvmField var localUpdated: String? = null
    @JvmField var isDirty: Boolean = false
    @SerializedName("font_size")
    @JvmField var fontSize: String? = ""
    @SerializedName("text_alignment")
    @JvmField var textAlignment: String? = ""
    @SerializedName("deleted_at")
    @JvmField var deletedAt: String? = null
    @SerializedName("free_text")
    @JvmField var freeText: String? = null
    /**
     * Stays null until setCycles or merge assigns it.
     */
    @JvmField var cycles: RealmList<CycleResultModel>? = null

    fun getId() = id

    fun setId(id: String?){
        this.id = id
    }

    fun getColor() = color

    fun setColor(color: String?){
        this.color = color
    }

    fun getBoardType() = boardType

    fun setBoardType(boardType: String?){
        this.boardType = boardType
    }

    fun getLocalUpdated() = localUpdated

    fun setLocalUpdated(localUpdated: String?) {
        this.localUpdated = localUpdated
    }

    fun getDeleted() = deleted

    fun setDeleted(isDeleted: Boolean) {
        this.deleted = isDeleted
    }

    fun getUpdated(): String? = updated

    fun setUpdated(updated: String?) {
        this.updated = updated
    }

    fun getCreated(): String? = created
    fun setCreated(created: String?) {
        this.created = created
    }

    fun getFreeText() = freeText

    fun setFreeText(freeText: String?) {
        this.freeText = freeText
    }

    fun getFontSize() = fontSize

    fun setFontSize(fontSize: String?) {
        this.fontSize = fontSize
    }

    fun getTextAlignment() = textAlignment

    fun setTextAlignment(textAlignment: String?) {
        this.textAlignment = textAlignment
    }

    fun getCycles() = cycles

    fun setCycles(cycles: RealmList<CycleResultModel>?) {
        this.cycles = cycles
    }

    /**
     * Board is dirty means that it is different from server content.
     */
    fun isDirty() = isDirty

    fun setDirty(dirty: Boolean) {
        this.isDirty = dirty
    }

    fun getDeletedAt() = deletedAt

    fun setDeletedAt(deletedAt: String?) {
        this.deletedAt = deletedAt
    }

    /**
     * Overwrites every field except isDirty and deletedAt with the values from that. This includes
     * id, so this object takes that board's identity. Example: a clean board merged with a server
     * copy stays clean and keeps its own deletedAt.
     */
    fun merge(that: PersonalBoard) {
        this.id = that.getId()
        this.color = that.getColor()
        this.boardType = that.getBoardType()
        this.localUpdated = that.getLocalUpdated()
        this.deleted = that.getDeleted()
        this.updated = that.getUpdated()
        this.created = that.getCreated()
        this.freeText = that.getFreeText()
        this.fontSize = that.getFontSize()
        this.textAlignment = that.getTextAlignment()
        this.cycles = that.getCycles()
    }

    /**
     * Runs after the field initializers above and sets the same starting values for these five
     * fields.
     */
    init{
        id = ""
        color = ""
        boardType = ""
        fontSize = ""
        textAlignment = ""
    }

}
