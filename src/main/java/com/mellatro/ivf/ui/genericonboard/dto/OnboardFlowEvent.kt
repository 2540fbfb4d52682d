/*
 * Immutable onboarding flow state where every field has a default, so callers pass only the values
 * that differ.
 */
package com.mellatro.ivf.ui.genericonboard.dto

data class OnboardFlowEvent(
    val isLoading: Boolean = false,
    val isSuccess: Boolean = false,
    val onboardNodes: List<OnboardNode>? = null,
    val isFromStart: Boolean = false
)
