/*
 * Two attachment sources, each paired with a fixed integer exposed as code.
 */
package com.mellatro.ivf.ui.forum.enums

enum class ForumAttachmentType (val code: Int) {
    CAMERA(3008),
    FILES(3007)
}
