/*
 * Flips the fragment's dropdown expanded flag with no haptic feedback; expanded must already hold
 * a non-null value.
 */
package com.mellatro.ivf.ui.personalboard.fragment

internal class BoardTypeToggleExpanded(private val fragment: CreatePersonalBoardFragment) :
    () -> Unit {

    override fun invoke() {
        fragment.expanded.value = !fragment.expanded.value!!
    }
}
