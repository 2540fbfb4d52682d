/*
 * Two enumerated values, A and B, carrying integer codes 0 and 1.
 */
package com.mellatro.ivf.ui.paywallV2.fragment

enum class PaywallV2Type(val type: Int) {
    A(0),
    B(1),

}
