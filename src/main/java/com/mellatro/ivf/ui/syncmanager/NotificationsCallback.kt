/*
 * Turns server notifications into ForumNotification rows in the default Realm, with one
 * transaction per notification. A notification whose id is not stored yet is created with all its
 * fields copied in. One already stored only has its updated time and seen flag refreshed, plus its
 * actor name and profile image when those are present. Other stored fields, such as titles and
 * bodies, therefore keep the values from the first insertion.
 */
package com.mellatro.ivf.ui.syncmanager

import com.mellatro.ivf.ui.forum.models.ForumNotification
import com.mellatro.ivf.ui.forum.models.Notification
import com.mellatro.ivf.ui.utils.Log
import io.realm.Realm
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationsCallback : Callback<ArrayList<Notification>> {
    override fun onFailure(call: Call<ArrayList<Notification>>, t: Throwable) {

        Log.i("Notification Error :: ${t.printStackTrace()}")
        t.printStackTrace()
    }

    override fun onResponse(call: Call<ArrayList<Notification>>, response: Response<ArrayList<Notification>>) {
        Log.i("Test notificationn response ${response.body()}")
        if (response.isSuccessful) {
            val list = response.body()
            // A null body is skipped, and an empty list opens no Realm at all.
            if (list != null) {
                for (notification in list) {

                    // Each notification gets its own Realm instance and transaction, so a list of
                    // ten items means ten open, commit and close cycles.
                    val realm = Realm.getDefaultInstance()
                    realm.executeTransaction { r ->
                        val findNotification = r.where(ForumNotification::class.java).equalTo("id", notification.id).findFirst()
                        if (findNotification == null) {
                            // createObject, given the id as primary key, makes the managed row
                            // right away, and the fields set below are written straight into it.
                            val forumNotification = r.createObject(ForumNotification::class.java, notification.id)

                            // MESSAGE notifications, in any letter case, take receiver and message
                            // ids from their arguments, while every other type takes the actor
                            // name and post id instead.
                            if (notification.notificationType.equals("MESSAGE", true)) {
                                forumNotification.messageReceiverId = notification.arguments?.receiver
                                forumNotification.messageBodyId = notification.arguments?.message
                            } else {
                                // The top-level actorName wins, and the one inside arguments is
                                // used only when it is null.
                                if (notification.actorName != null) {
                                    forumNotification.actorName = notification.actorName
                                } else {
                                    forumNotification.actorName = notification.arguments?.actorName
                                }

                                forumNotification.postId = notification.arguments?.post
                                Log.i("NotificationResponse", notification.arguments?.actorName)
                            }

                            forumNotification.englishTitle = notification.messages?.title?.englishTitle
                            forumNotification.swedishTitle = notification.messages?.title?.swedishTitle
                            forumNotification.chineseTitle = notification.messages?.title?.chineseTitle

                            forumNotification.englishBody = notification.messages?.body?.englishBody
                            forumNotification.swedishBody = notification.messages?.body?.swedishBody
                            forumNotification.chineseBody = notification.messages?.body?.chineseBody

                            forumNotification.created = notification.created
                            forumNotification.updated = notification.updated
                            forumNotification.notificationType = notification.notificationType
                            forumNotification.message = notification.arguments?.message
                            forumNotification.seen = notification.seen

                            // Same precedence as actorName: a null top-level actorProfileImage
                            // falls back to the one in arguments.
                            if (notification.actorProfileImage != null) {
                                forumNotification.profileImage = notification.actorProfileImage
                            } else {
                                forumNotification.profileImage = notification.arguments?.actorProfileImage
                            }

                            r.insertOrUpdate(forumNotification)

                        } else {
                            findNotification.updated = notification.updated
                            findNotification.seen = notification.seen

                            // Unlike creation, updates skip empty strings as well as null, so an
                            // empty value from the server never overwrites a stored image or name.
                            if (!notification.actorProfileImage.isNullOrEmpty()) {
                                findNotification.profileImage = notification.actorProfileImage
                            }

                            if (!notification.actorName.isNullOrEmpty()) {
                                findNotification.actorName = notification.actorName
                            }
                        }
                    }
                    realm.close()
                }
            }
        }
    }
}
