/*
 * Two forum access modes, List and Detail, with ordinals 0 and 1.
 */
package com.mellatro.ivf.ui.forum.enums

enum class ForumAccess { List, Detail }
