package com.mellatro.ivf.ui.utils

/**
 * Constant names differ from userType, so compare against userType, such as "PAID".
 */
enum class SUBSCRIPTION_USER_TYPE(val userType: String) {
    SUBSCRIPTION_USER_TYPE_PAID("PAID"), //subscribe user
    SUBSCRIPTION_USER_TYPE_CLINIC_CODE("CLINIC"), //clinic code user
    SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED("UNSUBSCRIBED"), //unsubscribed user
    SUBSCRIPTION_USER_TYPE_NOSUB("NOSUB")
}
