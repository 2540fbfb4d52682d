/*
 * Carries a coming-soon response's loading and success flags together with its list, vote, feature
 * or error payload.
 */
package com.mellatro.ivf.ui.repository

import com.mellatro.ivf.ui.model.ComingSoon
import com.mellatro.ivf.ui.model.GenericResponse
import java.util.ArrayList

/**
 * Every field defaults to false or null, so callers set only the parts that apply.
 */
data class ComingSoonResponseEvent(
    val isLoading: Boolean = false,
    val isSuccess: Boolean = false,
    val responseComingSoon : ArrayList<ComingSoon>? = null,
    val responseVoted : GenericResponse? = null,
    val responseFeature : ComingSoon? = null,
    val error: Any? = null
)
