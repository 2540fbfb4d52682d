/*
 * Keeps personal boards and their cycle results in a local Realm database and syncs boards with a
 * remote API through Retrofit callbacks. Each board operation creates a SingleLiveEvent, writes to
 * Realm first, then enqueues the API call whose callback posts a later PersonalBoardResponse to
 * the same event. The Realm, context and API service are optional fields set by whichever
 * constructor is used. Methods that dereference realm with !! need a Realm-backed constructor,
 * while network steps are skipped when the API service is null. Cycle results are keyed by the
 * board id followed by an index from 1 to 5.
 */
package com.mellatro.ivf.ui.personalboard

import android.content.Context

import com.mellatro.ivf.ui.api.IvfApiService
import com.mellatro.ivf.ui.api.SingleLiveEvent
import com.mellatro.ivf.ui.personalboard.model.CycleResultModel
import com.mellatro.ivf.ui.personalboard.model.PersonalBoard
import com.mellatro.ivf.ui.utils.DateUtil
import com.mellatro.ivf.ui.utils.Log

import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort

import org.joda.time.format.ISODateTimeFormat

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PersonalBoardRepository {
    /**
     * Null when built with the no-argument or API-only constructor, in which case
     * createPersonalBoard and fetchPersonalBoardsFromDatabase throw on their realm!! calls.
     */
    var realm: Realm? = null
    /**
     * When null, every enqueue block is skipped and callers get only the values posted
     * synchronously.
     */
    var ivfApiService: IvfApiService? = null
    var context:Context? = null

    constructor()

    constructor(ivfApiService: IvfApiService) {
        this.ivfApiService = ivfApiService
    }

    constructor(realm: Realm, context: Context) {
        this.realm = realm
        this.context = context
    }

    constructor(realm: Realm, context: Context, ivfApiService: IvfApiService) {
        this.realm = realm
        this.context = context
        this.ivfApiService = ivfApiService
    }

    /**
     * Single state object posted to observers; with all defaults it means not loading, not
     * successful, no error and isEmpty true, which is also what a non-successful create response
     * posts.
     */
    data class PersonalBoardResponse(
            val isLoading:Boolean = false,
            val isSuccess:Boolean = false,
            val personalBoards:ArrayList<PersonalBoard>? = null,
            val realmPosts: RealmResults<PersonalBoard>? = null,
            val realmPostsArrayList:ArrayList<PersonalBoard>? = null,
            val realmPost:PersonalBoard? = null,
            val error:Any? = null,
            val isEmpty:Boolean = true,
            val id:String? = null
    )

    /**
     * The board is saved locally before any network work, so it survives a failed request; the
     * returned event gets a loading value, then a synchronous success, then whatever the callback
     * posts.
     */
    fun createPersonalBoard(apiKey:String,personalBoard: PersonalBoard):
            SingleLiveEvent<PersonalBoardResponse> {
        val liveEvent = SingleLiveEvent<PersonalBoardResponse>()
        liveEvent.value = PersonalBoardResponse(isLoading = true)
        realm!!.executeTransaction {
            it.insertOrUpdate(personalBoard)
        }

        /**
         * Optional fields are added only when non-null so the request body omits absent keys,
         * while id and deleted are always sent.
         */
        var personalBoardApiObject:HashMap<String,Any?> = HashMap()
        /**
         * A board without an id throws NullPointerException here, after it has already been
         * written to Realm.
         */
        personalBoardApiObject.put("id",personalBoard.id!!)
        personalBoard.color?.let {
            personalBoardApiObject.put("color",it)
        }
        personalBoard.boardType?.let {
            personalBoardApiObject.put("boardType",it)
        }
        personalBoardApiObject.put("deleted",personalBoard.deleted)
        personalBoard.updated?.let {
            personalBoardApiObject.put("updated",it)
        }
        personalBoard.created?.let {
            personalBoardApiObject.put("created",it)
        }
        personalBoard.freeText?.let {
            personalBoardApiObject.put("freeText",it)
        }
        personalBoard.fontSize?.let {
            personalBoardApiObject.put("fontSize",it)
        }
        personalBoard.textAlignment?.let {
            personalBoardApiObject.put("textAlignment",it)
        }
        if(personalBoard.cycles != null && personalBoard.cycles != null){
            personalBoardApiObject.put("cycles",personalBoard.cycles!!)
        }

        var apiBoardObject:HashMap<String,Any?> = HashMap()
        /**
         * The request body nests all fields under a single "board" key.
         */
        apiBoardObject.put("board",personalBoardApiObject)

        ivfApiService?.let {
            it.createPersonalBoard( apiKey,apiBoardObject )?.let {
                it.enqueue(object : Callback<PersonalBoard> {
                    override fun onFailure(call: Call<PersonalBoard>, t: Throwable) {
                        Log.i("Response ${t.message}")
                        liveEvent.value = PersonalBoardResponse(error = t.localizedMessage)
                    }
                    override fun onResponse(call: Call<PersonalBoard>, response: Response<PersonalBoard>) {
                        if(response.isSuccessful){

                            val apiPersonalBoard = response.body()

                            // The local row is found by the id in the server's reply, not the id
                            // that was sent, so a null body or unmatched id leaves the row dirty.
                            val realmPost = realm?.where(PersonalBoard::class.java)
                                    ?.equalTo("id",apiPersonalBoard?.id)
                                    ?.findFirst()

                            realmPost?.let {
                                realm?.executeTransaction {
                                    // Clearing dirty marks the local copy as matching the server
                                    // after a successful create.
                                    realmPost.setDirty(false)
                                }
                            }



                            // Observers receive the server's copy of the board here, replacing the
                            // local one posted synchronously.
                            liveEvent.value = PersonalBoardResponse(
                                    isSuccess = true,realmPost = apiPersonalBoard
                            )

                        }else{
                            liveEvent.value = PersonalBoardResponse()
                        }
                    }
                })
            }
        }

        /**
         * This runs before the enqueued callback can fire, so observers see success with the local
         * board right away, even if the request later fails.
         */
        liveEvent.value = PersonalBoardResponse(
                isSuccess = true,realmPost = personalBoard
        )

        return liveEvent
    }

    /**
     * Reads only local, non-deleted boards and returns detached copies; the API is never called.
     */
    fun fetchPersonalBoardsFromDatabase():SingleLiveEvent<List<PersonalBoard>> {

        val liveEvent = SingleLiveEvent<List<PersonalBoard>>()


        val realmPosts = realm!!.where(PersonalBoard::class.java)
                                    .equalTo("deleted",false)
                                    .sort("updated", Sort.DESCENDING)
                                    .findAll()


        // With no matching rows, observers get an empty list rather than null.
        if( realmPosts != null && realmPosts.isNotEmpty() ){

            // copyFromRealm gives unmanaged copies, so the list can be re-sorted without touching
            // the managed results.
            val realmPostsArrayList = realm!!.copyFromRealm(realmPosts)

            // newest "updated" first
            realmPostsArrayList.sortWith(Comparator { personalBoard1: PersonalBoard,
                                                      personalBoard2: PersonalBoard ->
                val format1 = DateUtil.getDateFormat(
                        personalBoard1.updated!!
                )
                // Each updated string is parsed with the format DateUtil picks for that string, so
                // boards are ordered by actual date rather than text; a null or unparseable
                // updated value throws. For boards updated on two different days,
                // date2.compareTo(date1) is positive when the second is newer, putting it first.
                val date1 = format1.parse(personalBoard1.updated!!)!!
                val format2 = DateUtil.getDateFormat(
                        personalBoard2.updated!!
                )
                val date2 = format2.parse(personalBoard2.updated!!)!!
                date2.compareTo(date1)
            })

            liveEvent.value = realmPostsArrayList

        }else{
            liveEvent.value = ArrayList<PersonalBoard>()
        }

        return liveEvent
    }

    /**
     * Local rows win: the API is called only when Realm has no non-deleted boards, so once
     * anything is stored, later calls never reach the server.
     */
    fun fetchPersonalBoards(apiKey:String):SingleLiveEvent<PersonalBoardResponse> {
        ISODateTimeFormat.dateTime()
        val liveEvent = SingleLiveEvent<PersonalBoardResponse>()
        liveEvent.value = PersonalBoardResponse(isLoading = true)

        val realmPosts = realm?.where(PersonalBoard::class.java)
                ?.equalTo("deleted",false)
                ?.sort("updated", Sort.DESCENDING)
                ?.findAll()

        if( realmPosts != null && realmPosts.isNotEmpty() ){

            // The cast lets the detached copies be sorted in place like the list in
            // fetchPersonalBoardsFromDatabase.
            val realmPostsArrayList = realm?.copyFromRealm(realmPosts) as ArrayList<PersonalBoard>

            // newest "updated" first
            realmPostsArrayList.sortWith(Comparator { personalBoard1: PersonalBoard,
                                                      personalBoard2: PersonalBoard ->
                val format1 = DateUtil.getDateFormat(
                        personalBoard1.updated!!
                )
                val date1 = format1.parse(personalBoard1.updated!!)!!
                val format2 = DateUtil.getDateFormat(
                        personalBoard2.updated!!
                )
                val date2 = format2.parse(personalBoard2.updated!!)!!
                date2.compareTo(date1)
            })

            liveEvent.value = PersonalBoardResponse(personalBoards = realmPostsArrayList,isEmpty = false)

        }else{

            ivfApiService?.let {
                // The second argument is always the fixed value 1970-01-01, so every fallback call
                // sends the same request.
                it.fetchPersonalBoards( apiKey,"1970-01-01" )?.let {
                    it.enqueue(object : Callback<java.util.ArrayList<PersonalBoard>> {
                        override fun onFailure(call: Call<java.util.ArrayList<PersonalBoard>>, t: Throwable) {
                            Log.i("Personal Boards " + t.message )
                            liveEvent.value = PersonalBoardResponse(error = t.localizedMessage)
                        }


                        override fun onResponse(call: Call<java.util.ArrayList<PersonalBoard>>, response: Response<java.util.ArrayList<PersonalBoard>>) {
                            Log.i("Personal boards $response")
                            if(!response.isSuccessful){
                                liveEvent.value = PersonalBoardResponse(error = response.message())
                                return
                            }
                            val apiPersonalBoards = response.body()
                            // A null body and an empty list are both reported as success with
                            // isEmpty true.
                            if(apiPersonalBoards == null || apiPersonalBoards.isEmpty()){
                                liveEvent.value = PersonalBoardResponse(isSuccess = true,isEmpty = true)
                            }else {
                                // Observers get the server list in the order received, before it
                                // is stored locally and without the date sort applied to local
                                // rows.
                                liveEvent.value = PersonalBoardResponse(  isSuccess = true,  personalBoards = apiPersonalBoards,isEmpty = false)
                                apiPersonalBoards.forEach { board ->
                                    var realmPost = realm?.where(PersonalBoard::class.java)
                                            ?.equalTo("id", board.id)
                                            ?.findFirst()
                                    // An existing row is updated in place from the server copy;
                                    // otherwise the server board is inserted, both with dirty
                                    // cleared.
                                    if (realmPost != null) {
                                        realm?.executeTransaction {
                                            realmPost.setDirty(false)
                                            realmPost.merge(board)
                                        }
                                    } else {
                                        // An IllegalStateException during insert is only logged,
                                        // so that board stays out of Realm while the loop
                                        // continues with the rest.
                                        try {
                                            realm?.executeTransaction { transactionRealm ->
                                                board.setDirty(false)
                                                transactionRealm.copyToRealmOrUpdate(board)
                                            }
                                        }catch (ex:IllegalStateException){
                                            Log.i("Personal Boards " + ex.message )
                                            ex.printStackTrace()
                                        }
                                    }
                                }
                            }
                        }
                    })
                }
            }

        }

        return liveEvent
    }

    /**
     * Soft-deletes the board locally first, so the non-deleted queries above stop returning it at
     * once, and posts success before the server replies.
     */
    fun deleteAPersonalBoard(apiKey:String,boardId:String): SingleLiveEvent<PersonalBoardResponse>{

        val liveEvent = SingleLiveEvent<PersonalBoardResponse>()
        liveEvent.value = PersonalBoardResponse(isLoading = true)

        val pesonalBoard = realm?.where(PersonalBoard::class.java)
                ?.equalTo("id",boardId)?.findFirst()

        if(pesonalBoard != null) {
            realm?.executeTransaction {
                // Setting dirty alongside deleted flags the row as changed locally and not yet
                // confirmed by the server.
                pesonalBoard.setDeleted(true)
                pesonalBoard.setDirty(true)
            }
        }

        liveEvent.value = PersonalBoardResponse(isSuccess = true)

        ivfApiService?.let {
            it.deleteAPersonalBoard(apiKey,boardId)?.let {
                it.enqueue(object:Callback<PersonalBoardResponse>{
                    override fun onFailure(call: Call<PersonalBoardResponse>, t: Throwable) {

                        // On a network failure the row is kept soft-deleted and dirty rather than
                        // removed, so it stays in Realm but hidden from the list queries.
                        if(pesonalBoard != null) {
                            realm?.executeTransaction {
                                pesonalBoard.setDeleted(true)
                                pesonalBoard.setDirty(true)
                            }
                        }

                        liveEvent.value = PersonalBoardResponse(error = t.localizedMessage)

                    }

                    override fun onResponse(call: Call<PersonalBoardResponse>, response: Response<PersonalBoardResponse>) {
                        // The row is removed from Realm only on a successful HTTP reply;
                        // deleteFromRealm on a null board is skipped.
                        if(!response.isSuccessful){
                            liveEvent.value = PersonalBoardResponse(error = response.message())
                            return
                        }
                        realm?.executeTransaction {
                            // Hard deletion from Realm happens only after the server accepts the
                            // delete.
                            pesonalBoard?.deleteFromRealm()
                        }
                        liveEvent.value = PersonalBoardResponse(isSuccess = true)
                    }
                })
            }
        }


        return liveEvent
    }

    /**
     * The query runs asynchronously and the listener fires when it loads and on each later change,
     * so the event may receive several values over time.
     */
    fun getPersonalBoardById( id:String?):SingleLiveEvent<PersonalBoard>{
        val liveEvent = SingleLiveEvent<PersonalBoard>()
        realm?.let {
            it.where(PersonalBoard::class.java)
                    ?.equalTo("id",id)
                    ?.findFirstAsync()
                    ?.addChangeListener<PersonalBoard> { it,changeSet ->
                        // check if object has been deleted
                        if ((changeSet != null && !changeSet.isDeleted) || changeSet == null) {
                            liveEvent.value = it
                        }
                    }
        }
        return liveEvent
    }

    /**
     * Looks up ids built by appending 1 to 5 to the board id, for example "abc1" to "abc5" for
     * board "abc"; missing ones are skipped, so the list holds zero to five managed objects in
     * index order.
     */
    fun fetchCycleItemsWRTPersonalBoard(
            boardId:String
    ):List<CycleResultModel>{

        val cycleInfoList = ArrayList<CycleResultModel>()

        for(cycleIndex in 1..5) {
            val cycleInfo = realm?.where(CycleResultModel::class.java)
                    ?.equalTo("id", boardId+cycleIndex)
                    ?.findFirst()


            cycleInfo?.let {
                Log.i("Cycles $it")
                cycleInfoList.add(it)
            }
        }

        return cycleInfoList

    }

    /**
     * The board id comes first in the key despite the parameter order: cycleId "3" and boardId
     * "abc" give "abc3". Returns null when realm is null or no row matches.
     */
    fun getCycleItemById(cycleId:String,boardId:String):CycleResultModel? {
        return realm?.where(CycleResultModel::class.java)
                                ?.equalTo("id",boardId+cycleId)
                                ?.findFirst()
    }

    /**
     * Setters run inside the transaction because managed objects can only change there, and
     * copyToRealmOrUpdate also stores an unmanaged argument. The argument itself is returned, not
     * the managed copy, and is returned unchanged when realm is null.
     */
    fun updateCycleResultCountValue(cycleResultModel: CycleResultModel,title:String ?,isVisible:Boolean?,count:Int?):CycleResultModel{
        realm?.executeTransaction {
            cycleResultModel.setTitle(title)
            cycleResultModel.setVisible(isVisible)
            cycleResultModel.setCount(count)
            var queryResults = realm?.copyToRealmOrUpdate(cycleResultModel)
        }
        return cycleResultModel
    }

    fun deleteCycleResultFromBoard(id:String){

        // Uses the same 1 to 5 key scheme as fetchCycleItemsWRTPersonalBoard, with one transaction
        // per existing row; the board row itself is not deleted.
        for(cycleIndex in 1..5) {

            var cycleInfo = realm?.where(CycleResultModel::class.java)
                    ?.equalTo("id", id+cycleIndex)
                    ?.findFirst()

            if(cycleInfo != null) {
                realm?.executeTransaction {
                    cycleInfo!!.deleteFromRealm()
                }
            }

        }

    }

}
