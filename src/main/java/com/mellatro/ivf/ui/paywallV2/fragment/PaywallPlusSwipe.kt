/*
 * Holds one swipe entry's Int image, its text and optional subtext.
 */
package com.mellatro.ivf.ui.paywallV2.fragment

data class PaywallPlusSwipe(var image: Int, var text: String, var subText: String? = null)
