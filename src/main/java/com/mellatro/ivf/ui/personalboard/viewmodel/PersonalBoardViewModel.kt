/*
 * Passes personal-board operations through to a PersonalBoardRepository and builds a placeholder
 * board list for an empty profile. Create, fetch and delete calls return the repository's result
 * cast to MutableLiveData of PersonalBoardResponse. Local reads return a SingleLiveEvent or a
 * plain value. Every repository-backed method dereferences the repository with !!, so the
 * repository must be set first, through the secondary constructor or the field. Otherwise any such
 * call throws a NullPointerException.
 */
package com.mellatro.ivf.ui.personalboard.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.api.IvfRemoteDataService
import com.mellatro.ivf.ui.api.SingleLiveEvent
import com.mellatro.ivf.ui.fragments.ProfileMyStatsFragment
import com.mellatro.ivf.ui.personalboard.PersonalBoardRepository
import com.mellatro.ivf.ui.personalboard.enums.BoardTypes
import com.mellatro.ivf.ui.personalboard.model.CycleResultModel
import com.mellatro.ivf.ui.personalboard.model.PersonalBoard

class PersonalBoardViewModel() : ViewModel() {

    /**
     * Public and mutable; the secondary constructor fills it, and it stays null when only the
     * no-argument constructor runs.
     */
    var personalBoardRepository: PersonalBoardRepository? = null

    init {
        val ivfRemoteDataService1 = IvfRemoteDataService()
        ivfRemoteDataService1.apiService
    }

    /**
     * Delegates to the primary constructor, so the init block runs before the repository is
     * assigned.
     */
    constructor(personalBoardRepository: PersonalBoardRepository) : this() {
        this.personalBoardRepository = personalBoardRepository
    }

    fun postPersonalBoard(apiKey: String, personalBoard: PersonalBoard): MutableLiveData<PersonalBoardRepository.PersonalBoardResponse> {
        // The cast throws ClassCastException if the repository returns some other LiveData type;
        // the generic argument itself is not checked at runtime because of type erasure.
        return personalBoardRepository!!.createPersonalBoard(apiKey, personalBoard) as MutableLiveData<PersonalBoardRepository.PersonalBoardResponse>
    }

    fun getPersonalBoards(apiKey: String): MutableLiveData<PersonalBoardRepository.PersonalBoardResponse> {
        return personalBoardRepository!!.fetchPersonalBoards(apiKey) as MutableLiveData<PersonalBoardRepository.PersonalBoardResponse>
    }

    fun getPersonalBoardsFromDatabase(): SingleLiveEvent<List<PersonalBoard>> {
        return personalBoardRepository!!.fetchPersonalBoardsFromDatabase()
    }

    fun getCycleItemsOfThePersonalBoard(boardId: String): List<CycleResultModel> {
        return personalBoardRepository!!.fetchCycleItemsWRTPersonalBoard(boardId)
    }

    /**
     * Returns whatever the repository returns, which may be null when no cycle matches the given
     * cycleId and boardId.
     */
    fun getCycleItemById(cycleId: String, boardId: String): CycleResultModel? {
        return personalBoardRepository!!.getCycleItemById(cycleId, boardId)
    }

    /**
     * title, isVisible and count are nullable, and how a null is treated is left to the
     * repository; the caller gets back the model the repository returns.
     */
    fun updateCycleResultCountValue(cycleResultModel: CycleResultModel, title: String?, isVisible: Boolean?, count: Int?): CycleResultModel {
        return personalBoardRepository!!.updateCycleResultCountValue(cycleResultModel, title, isVisible, count)
    }

    /**
     * Always returns four entries in this order: empty-board prompt, cycle-result summary,
     * free-text placeholder, then the empty-board prompt again. Only the two prompts carry true as
     * the second argument, and every entry passes null as the third.
     */
    fun getEmptyPersonalBoard(context: Context): ArrayList<ProfileMyStatsFragment.PersonalBoardContents>{
        val arrayList: ArrayList<ProfileMyStatsFragment.PersonalBoardContents> = arrayListOf()
        arrayList.add(ProfileMyStatsFragment.PersonalBoardContents(context.getString(R.string.board_createFirstBoard), true, null, BoardTypes.EmptyBoardText))
        // Joins the four options with newlines, each prefixed by a zero count, giving "0
        // <option1>\n0 <option2>\n0 <option3>\n0 <option4>" with no trailing newline.
        arrayList.add(ProfileMyStatsFragment.PersonalBoardContents("0 ${context.getString(R.string.board_create_cycleResults_option1)}\n" +
                "0 ${context.getString(R.string.board_create_cycleResults_option2)}\n"+
                "0 ${context.getString(R.string.board_create_cycleResults_option3)}\n"+
                "0 ${context.getString(R.string.board_create_cycleResults_option4)}", false, null, BoardTypes.CycleResults))
        arrayList.add(ProfileMyStatsFragment.PersonalBoardContents(context.getString(R.string.board_freeText_boardPlaceholder), false, null, BoardTypes.FreeText))
        arrayList.add(ProfileMyStatsFragment.PersonalBoardContents(context.getString(R.string.board_createFirstBoard), true, null, BoardTypes.EmptyBoardText))
           return arrayList
    }

    fun deleteAPersonalBoard(apiKey: String, boardId: String): MutableLiveData<PersonalBoardRepository.PersonalBoardResponse> {
        return personalBoardRepository!!.deleteAPersonalBoard(apiKey, boardId) as MutableLiveData<PersonalBoardRepository.PersonalBoardResponse>
    }

    fun getPersonalBoardById(id: String): SingleLiveEvent<PersonalBoard> {
        return personalBoardRepository!!.getPersonalBoardById(id)
    }

    /**
     * Returns nothing, so the caller gets no signal of success or failure from this call.
     */
    fun deletePreviousCycleResults(id: String) {
        personalBoardRepository!!.deleteCycleResultFromBoard(id)
    }


}
