package com.mellatro.ivf.ui.utils

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns

/**
 * File helpers for uploads.
 */
object FileUtils {
    /** The display name of a content or file Uri, for a multipart upload. */
    fun getFileName(context: Context, uri: Uri): String {
        if (uri.scheme == "content") {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val name = cursor.getString(0)
                    if (!name.isNullOrEmpty()) return name
                }
            }
        }
        return uri.lastPathSegment?.substringAfterLast('/') ?: "file"
    }
}
