/*
 * String constants whose values equal their own names, grouped as intro-screen keys and as paywall
 * swipe keys for image, text and sub text.
 */
package com.mellatro.ivf.ui.utils

const val INTRO_STRING_OBJECT = "INTRO_STRING_OBJECT"
const val INTRO_STRING_OBJECT_POS = "INTRO_STRING_OBJECT_POS"

const val PAYWALL_PLUS_SWIPE_IMAGE_RESOURCE = "PAYWALL_PLUS_SWIPE_IMAGE_RESOURCE"
const val PAYWALL_PLUS_SWIPE_TEXT = "PAYWALL_PLUS_SWIPE_TEXT"
const val PAYWALL_PLUS_SWIPE_SUB_TEXT = "PAYWALL_PLUS_SWIPE_SUB_TEXT"
