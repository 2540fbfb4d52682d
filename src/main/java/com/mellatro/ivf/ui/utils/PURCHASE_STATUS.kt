/*
 * Purchase states; each status string is exactly the same as its constant name.
 */
package com.mellatro.ivf.ui.utils

enum class PURCHASE_STATUS(val status: String) {
    PURCHASED("PURCHASED"),
    RENEWED("RENEWED"),
    IN_GRACE_PERIOD("IN_GRACE_PERIOD"),
    RESTARTED("RESTARTED"),
    CANCELLED("CANCELLED"),
    EXPIRED("EXPIRED"),
    ON_HOLD("ON_HOLD"),
    RECOVERED("RECOVERED")
}
