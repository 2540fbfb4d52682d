package com.mellatro.ivf.ui.forum

/*
* Error codes for users banned from forum features.*/

internal const val USER_BANED_FROM_FORUM_FEATURE = 5_001

/**
 * Codes sit in one contiguous range: feature-wide ban, then post creation, then comments.
 */
internal const val USER_BANED_FROM_FORUM_POST_CREATE = 5_002

internal const val USER_BANED_FROM_FORUM_POST_COMMENT = 5_003
