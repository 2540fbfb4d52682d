/*
 * Purchase periods; purchaseType holds a camel-case label, such as "OneTime" for ONE_TIME.
 */
package com.mellatro.ivf.ui.utils

enum class PURCHASE_TYPE(val purchaseType: String) {
    ONE_TIME("OneTime"),
    MONTHLY("Monthly"),
    QUARTERLY("Quarterly"),
    YEARLY("Yearly")
}
