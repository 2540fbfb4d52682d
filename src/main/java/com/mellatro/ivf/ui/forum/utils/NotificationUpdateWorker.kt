/*
 * Stores one forum notification in Realm from a WorkManager job's string inputs. The messages and
 * argument arrive as JSON and are parsed with Gson; the other fields arrive as plain strings. A
 * single transaction creates a ForumNotification for the given id only if none exists yet. It
 * fills type-specific fields, localized titles and bodies, and timestamps. The worker then returns
 * success with the id as output data.
 */
package com.mellatro.ivf.ui.forum.utils

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.mellatro.ivf.ui.forum.models.ForumNotification
import com.mellatro.ivf.ui.forum.models.Messages
import com.mellatro.ivf.ui.forum.models.NotificationArgument
import com.google.gson.Gson
import io.realm.Realm
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.ISODateTimeFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NotificationUpdateWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    override fun doWork(): Result {
        val msgs = inputData.getString("KEY_MSG")
        val messages = Gson().fromJson(msgs, Messages::class.java)
        val arg = inputData.getString("KEY_ARG")
        val argument = Gson().fromJson(arg, NotificationArgument::class.java)
        val notif_type = inputData.getString("KEY_NOTIF_TYPE")
        // String?.toBoolean gives true only for "true" in any case; null or any other text gives
        // false.
        val seen = inputData.getString("KEY_SEEN").toBoolean()
        // A missing KEY_ID throws here through !!, and a non-numeric one throws
        // NumberFormatException, so the job fails before touching Realm.
        val id = inputData.getString("KEY_ID")!!.toInt()
        val created = inputData.getString("KEY_CREATED")
        val updated = inputData.getString("KEY_UPDATED")
        val actorName = inputData.getString("KEY_ACTOR_NAME")
        val actorProfileImage = inputData.getString("KEY_ACTOR_PROFILE_IMAGE")
        val genDetail = inputData.getString("KEY_DETAIL")
        // Now is formatted with this pattern once and parsed back twice, so created and updated
        // hold the same moment.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz", Locale.getDefault())
        val currentDate = sdf.format(Date())

        // use closes this Realm instance when the block exits, including on an exception.
        Realm.getDefaultInstance().use {
            // The transaction runs synchronously on the worker thread; success is returned once it
            // has finished.
            it.executeTransaction { bgRealm ->
                val countCur = bgRealm.where(ForumNotification::class.java).equalTo("id", id).findFirst() == null
                // If a notification with this id already exists, nothing is written, yet the
                // worker still returns success with the id.
                if (countCur) {
                    val notification = bgRealm.createObject(ForumNotification::class.java, id)
                    // Matched ignoring case: MESSAGE rows store receiver and message ids, and
                    // every other type stores actor and post.
                    if (notif_type.equals("MESSAGE", true)) {
                        notification.messageReceiverId = argument?.receiver
                        notification.messageBodyId = argument?.message
                    } else {
                        // A non-empty actor name from the input wins; otherwise the argument's
                        // actor name is used, which may be null.
                        if (actorName.isNullOrEmpty()) notification.actorName =
                            argument?.actorName else notification.actorName = actorName
                        notification.postId = argument?.post
                    }

                    // The safe calls leave each title null when messages or its title is missing.
                    notification.englishTitle = messages?.title?.englishTitle
                    notification.swedishTitle = messages?.title?.swedishTitle
                    notification.chineseTitle = messages?.title?.chineseTitle

                    // Falls back to the generic detail text when no English body is given
                    notification.englishBody =
                        if (messages?.body?.englishBody.isNullOrEmpty()) genDetail else messages?.body?.englishBody
                    messages?.body?.englishBody
                    notification.swedishBody = messages?.body?.swedishBody
                    notification.chineseBody = messages?.body?.chineseBody

                    notification.created = sdf.parse(currentDate)
                    notification.updated = sdf.parse(currentDate)
                    notification.notificationType = notif_type
                    notification.message = argument?.message
                    notification.seen = seen
                    // Same fallback as the actor name: the direct input image first, then the
                    // argument's.
                    if (actorProfileImage.isNullOrEmpty()) notification.profileImage =
                        argument?.actorProfileImage else notification.profileImage =
                        actorProfileImage
                    bgRealm.copyToRealmOrUpdate(notification)
                }
            }
            // The output carries the id, so an observer of this work can find the stored row.
            val outputData = workDataOf("id" to id)
            it.close()
            return Result.success(outputData)
        }

    }

    private val formatter: DateTimeFormatter = ISODateTimeFormat.dateTime()
}
