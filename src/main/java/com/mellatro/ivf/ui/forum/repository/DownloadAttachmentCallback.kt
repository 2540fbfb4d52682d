/*
 * Saves a downloaded attachment body to a temp file and reports the file, or the failure message,
 * on the given event. The success flag is the second argument, the file the third and the error
 * the fourth.
 */
package com.mellatro.ivf.ui.forum.repository

import com.mellatro.ivf.ui.api.SingleLiveEvent
import com.mellatro.ivf.ui.utils.Log

import java.io.File

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DownloadAttachmentCallback(private val fileName: String, private val downloadResponse: SingleLiveEvent<ForumRepository.AttachmentDownloadResponse>): Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        Log.i("Attachment :: Response Body ${response.body()}")
        // For "a.b.pdf", firstPart is "a.b" and ext is "b.pdf". A name with no dot uses the whole
        // name as firstPart.
        val dotIndex = fileName.lastIndexOf(".")
        // File.createTempFile rejects prefixes shorter than three characters, so "x.pdf" becomes
        // prefix "x__".
        val firstPart = (if (dotIndex >= 0) fileName.substring(0, dotIndex) else fileName).padEnd(3, '_')
        // With no dot, indexOf gives -1, so ext becomes the whole name.
        val ext = fileName.substring(fileName.indexOf(".")+1, fileName.lastIndex+1)
        val tempFile = File.createTempFile(firstPart, ext)
        // use closes both streams. With a null body the copy is skipped and an empty temp file is
        // still posted.
        response.body()?.byteStream()?.use { input ->
            tempFile.outputStream().use { output -> input.copyTo(output) }
        }
        Log.i("String first name ${firstPart}, $ext")
        // Success is reported whenever any response arrives, because isSuccessful is never
        // checked.
        downloadResponse.value = ForumRepository.AttachmentDownloadResponse(false, true, tempFile, null)
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        Log.i("Attachment :: Response Body Error ${t.message}")
        // No file is created on a transport failure.
        downloadResponse.value = ForumRepository.AttachmentDownloadResponse(false, false, null, t.message)
    }
}
