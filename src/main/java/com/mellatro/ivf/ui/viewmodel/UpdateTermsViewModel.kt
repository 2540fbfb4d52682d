/*
 * Loads and posts terms agreements and updates tutorial flags through a repository passed to the
 * constructor. The nested factory lets ViewModelProvider build it with that argument.
 */
package com.mellatro.ivf.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.mellatro.ivf.ui.api.SingleLiveEvent
import com.mellatro.ivf.ui.repository.ResponseEvent
import com.mellatro.ivf.ui.repository.UserRepository

class UpdateTermsViewModel(val updateTermsRepository: UserRepository): ViewModel() {
    fun getAgreement(apiKey: String):SingleLiveEvent<ResponseEvent> = updateTermsRepository.agreementCheck(apiKey)
    fun postAgreement(apiKey: String,pageId: Int,currentVersion: Int):SingleLiveEvent<ResponseEvent> = updateTermsRepository.postAgreement(apiKey,pageId,currentVersion)
    fun updateTutorialFlags(apiKey: String, tutorialMain: Boolean, tutorialCommunity: Boolean) =
        updateTermsRepository.updateTutorialFlags(apiKey, tutorialMain, tutorialCommunity)

    /**
     * Returns an UpdateTermsViewModel for any modelClass. Because the cast to T is unchecked,
     * asking for another class fails only where the result is used.
     */
    class UpdateTermsViewModelFactory(private val updateTermsRepository: UserRepository):ViewModelProvider.Factory{
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return UpdateTermsViewModel(updateTermsRepository) as T
        }
    }

}
