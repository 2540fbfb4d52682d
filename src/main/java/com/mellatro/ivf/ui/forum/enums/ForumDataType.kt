/*
 * Two forum data sources, REALM and REALTIME, carrying no extra fields.
 */
package com.mellatro.ivf.ui.forum.enums

enum class ForumDataType {
    REALM,
    REALTIME
}
