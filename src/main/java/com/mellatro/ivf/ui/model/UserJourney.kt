/*
 * Holds one journey record and its list of answered items as plain mutable data, with field names
 * serving as JSON keys except ivf_type. Every property is a public @JvmField and also has a
 * hand-written getter and setter. Both reach the same field, so either can be used. The
 * no-argument constructor runs the default values, so a record built empty starts in the active
 * state with rev 0.
 */
package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class UserJourney {

    /**
     * Only ivfType has a JSON name of its own. The other fields are read and written under their
     * Kotlin names.
     */
    @SerializedName("ivf_type")
    @JvmField var ivfType: String? = null
    @JvmField var action: String? = null
    @JvmField var stage: String? = null
    @JvmField var journeyID: String? = null
    @JvmField var startDate: String? = null
    @JvmField var createdDate: String? = null
    @JvmField var items: ArrayList<UserJourneyItems>? = null
    @JvmField var howItWorksDate: String? = null
    @JvmField var jsonDesignVersion: String? = null //TODO: consider changing to Double
    /**
     * Starts at 0 but is nullable, so getRev can return null once setRev(null) is called.
     */
    @JvmField var rev: Int? = 0
    @JvmField var lastNode: String? = null
    /**
     * The default comes from the active constant's cycleState. When Gson builds an instance
     * through the no-argument constructor and the JSON has no state key, this value is kept.
     */
    @JvmField var state: String? = USER_JOURNEY_STATE.USER_JOURNEY_STATE_ACTIVE.cycleState

    fun getIvfType(): String? {
        return ivfType
    }

    fun setIvfType(ivfType: String?) {
        this.ivfType = ivfType
    }

    fun getStage(): String? {
        return stage
    }

    fun setStage(stage: String?) {
        this.stage = stage
    }

    fun getJourneyID(): String? {
        return journeyID
    }

    fun setJourneyID(journeyID: String?) {
        this.journeyID = journeyID
    }

    fun getStartDate(): String? {
        return startDate
    }

    fun setStartDate(startDate: String?) {
        this.startDate = startDate
    }

    fun getCreatedDate(): String? {
        return createdDate
    }

    fun setCreatedDate(createdDate: String?) {
        this.createdDate = createdDate
    }

    fun getItems(): ArrayList<UserJourneyItems>? {
        return items
    }

    fun setItems(items: ArrayList<UserJourneyItems>?) {
        this.items = items
    }

    fun getHowItWorksDate(): String? {
        return howItWorksDate
    }

    fun setHowItWorksDate(howItWorksDate: String?) {
        this.howItWorksDate = howItWorksDate
    }

    /**
     * One entry of items, holding node id, answer id, timestamp and journey as strings, plus a
     * counter.
     */
    class UserJourneyItems {

        @JvmField var nodeId: String? = null
        @JvmField var answerId: String? = null
        @JvmField var timeStamp: String? = null
        @JvmField var currentJourney: String? = null
        /**
         * A non-null Int defaulting to 0, so unlike rev, getResetCounter never returns null.
         */
        @JvmField var resetCounter: Int = 0

        fun getNodeId(): String? {
            return nodeId
        }

        fun setNodeId(nodeId: String?) {
            this.nodeId = nodeId
        }

        fun getAnswerId(): String? {
            return answerId
        }

        fun setAnswerId(answerId: String?) {
            this.answerId = answerId
        }

        fun getTimeStamp(): String? {
            return timeStamp
        }

        fun setTimeStamp(timeStamp: String?) {
            this.timeStamp = timeStamp
        }

        fun getCurrentJourney(): String? {
            return currentJourney
        }

        fun setCurrentJourney(currentJourney: String?) {
            this.currentJourney = currentJourney
        }

        fun getResetCounter(): Int {
            return resetCounter
        }

        fun setResetCounter(resetCounter: Int) {
            this.resetCounter = resetCounter
        }
    }

    fun getJsonDesignVersion(): String? {
        return jsonDesignVersion
    }

    fun setJsonDesignVersion(jsonDesignVersion: String?) {
        this.jsonDesignVersion = jsonDesignVersion
    }

    fun getAction(): String? {
        return action
    }

    fun setAction(action: String?) {
        this.action = action
    }

    fun getRev(): Int? {
        return rev
    }

    fun setRev(rev: Int?) {
        this.rev = rev
    }

    fun getLastNode(): String? {
        return lastNode
    }

    fun setLastNode(lastNode: String?) {
        this.lastNode = lastNode
    }

    /**
     * Returns the active cycleState until setState or deserialization replaces it. Any string is
     * accepted, not only enum values.
     */
    fun getState(): String? {
        return state
    }

    fun setState(state: String?) {
        this.state = state
    }

}
