/*
 * Paywall variants, each with an integer code from 0 to 3.
 */
package com.mellatro.ivf.ui.paywallV2.utils

enum class PaywallType(val code: Int) {
                                OLD(0),
                                PlusNew(1),
                                PlusSwipe(2),
                                PlusShort(3)}
