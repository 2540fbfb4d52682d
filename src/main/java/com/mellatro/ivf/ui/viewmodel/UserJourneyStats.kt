/*
 * Pairs the current journey items with a how-it-works flag, defaulting to empty and false.
 */
package com.mellatro.ivf.ui.viewmodel

import com.mellatro.ivf.ui.model.UserJourneyItems

data class UserJourneyStats(
    val currentJourneyItems: List<UserJourneyItems> = emptyList(),
    val showHowItWorks: Boolean = false
)
