package com.mellatro.ivf.ui.forum.models

/**
 * State of a notification fetch: loading and success flags, the result list and an error text.
 */
data class NotificationModel(var isLoading: Boolean = false,
                             var isSuccess: Boolean = false,
                             var results : List<Notification>? = null,
                             var error : String? = null
)
