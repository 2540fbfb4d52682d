/*
 * Passes each coming-soon request straight to ComingSoonRepository and returns its SingleLiveEvent
 * unchanged, keeping no state of its own; it is a plain class, not a lifecycle ViewModel.
 */
package com.mellatro.ivf.ui.viewmodel

import com.mellatro.ivf.ui.api.SingleLiveEvent
import com.mellatro.ivf.ui.repository.ComingSoonRepository
import com.mellatro.ivf.ui.repository.ComingSoonResponseEvent

class ComingSoonViewModel (
    private val comingSoonRepository: ComingSoonRepository,
){

    fun getUpcomingFeatures(): SingleLiveEvent<ComingSoonResponseEvent>{
        return comingSoonRepository.getUpcomingFeatures()
    }

    fun getFeature(id: Int): SingleLiveEvent<ComingSoonResponseEvent>{
        return comingSoonRepository.getFeature(id)
    }
    /**
     * The key and the id both go through as strings, in the same order.
     */
    fun voteAFeature(apiKey: String, id: String): SingleLiveEvent<ComingSoonResponseEvent>{
        return comingSoonRepository.voteAFeature(apiKey,id)
    }

    fun isComingSoonSectionEnabled(): SingleLiveEvent<Boolean>{
        return comingSoonRepository.isComingSoonSectionEnabled()
    }
}
