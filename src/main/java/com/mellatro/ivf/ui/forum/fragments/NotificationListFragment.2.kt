package com.mellatro.ivf.ui.forum.fragments

/**
 * Must match the "redirectToComment" key that the Args and Directions bundles use.
 */
private const val ARG_IS_FROM_FORUM_NOTIF = "redirectToComment"

private const val ARG_POST_ID = "postId"

private const val ARG_NOTIFICATION_TYPE = "notificationType"

const val TODAY = "TODAY"
const val THISWEEK = "THISWEEK"
const val THISMONTH = "THISMONTH"
const val OLDER = "OLDER"
/**
 * Its value is "NEW", not "NEWEST".
 */
const val NEWEST = "NEW"
