/*
 * Push notification kinds; each type string equals its constant name.
 */
package com.mellatro.ivf.ui.utils

enum class PushNotificationTypes(val type: String) {
    NEW_POST("NEW_POST"),
    POST_COMMENT("POST_COMMENT"),
    POST_LIKE("POST_LIKE"),
    MESSAGE("MESSAGE")
}
