/*
 * Checks purchase status on the server for an API key through a UserRepository built on creation.
 */
package com.mellatro.ivf.ui.viewmodel

import androidx.lifecycle.ViewModel

import com.mellatro.ivf.ui.api.IvfRemoteDataService
import com.mellatro.ivf.ui.api.SingleLiveEvent
import com.mellatro.ivf.ui.repository.ResponseEvent
import com.mellatro.ivf.ui.repository.UserRepository

class PurchaseViewModel : ViewModel() {
    private var purchaseRepository: UserRepository? = null

    /**
     * Runs once per ViewModel instance, so the repository is ready before isPurchasedFromServer
     * can be called.
     */
    init {
        val apiService = IvfRemoteDataService().apiService
        purchaseRepository = UserRepository.getInstance(apiService)
    }

    fun isPurchasedFromServer(apiKey: String): SingleLiveEvent<ResponseEvent> =
        purchaseRepository!!.isPurchasedFromServer(apiKey)

}
