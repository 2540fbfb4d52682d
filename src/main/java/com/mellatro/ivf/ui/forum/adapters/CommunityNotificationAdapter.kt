/*
 * Binds forum notifications into a RecyclerView where each row shows either an inbox-message
 * layout or a forum-activity layout, plus an optional time-section heading. The caller supplies
 * rows through updateNotificationList and heading positions through updateIndex, and each call
 * replaces the held value and redraws every row. A tap first runs the listener or the push-in
 * animation, then cancelNotification removes the matching system notification and lowers the
 * stored forum notification count. The heading for a row comes from matching its position against
 * the values in the index map.
 */
package com.mellatro.ivf.ui.forum.adapters

import android.app.NotificationManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.forum.models.ForumNotification
import com.mellatro.ivf.ui.forum.utils.ForumUtils
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.DateUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomTextview
import org.joda.time.DateTime

/**
 * Keys of the index map; each names one time section whose first-row position the caller supplies.
 */
private const val NEWEST = "NEW"
private const val TODAY = "TODAY"
private const val THISWEEK = "THISWEEK"
private const val THISMONTH = "THISMONTH"
private const val OLDER = "OLDER"

/**
 * notifications may be null, in which case getItemCount returns 0 and no row is bound.
 */
class CommunityNotificationAdapter(
    val context: Context,
    var notifications: ArrayList<ForumNotification>?,
    val listener: CommunityNotificationInteraction
) : RecyclerView.Adapter<CommunityNotificationAdapter.ViewHolder>() {

    // Position at which each time-section heading is shown
    private var index : Map<String ,Int?>  = hashMapOf(NEWEST to null ,
        TODAY to null ,THISWEEK to null ,THISMONTH to null ,OLDER to null)

    /**
     * onNotificationClicked gets the post id and whether to open the comments (true only for
     * POST_COMMENT rows); onInboxMessageClicked gets the message body id.
     */
    interface CommunityNotificationInteraction{
        fun onNotificationClicked(post: Int,redirectToComment : Boolean)
        fun onInboxMessageClicked(detailId: String)
    }

    /**
     * Replaces the whole map rather than merging into it, so a key missing from the new map reads
     * as null and its heading never shows.
     */
    fun updateIndex(index: Map<String , Int?>)
    {
        this.index = index
        Log.i("Get the maps $index")
        notifyDataSetChanged()
    }
    /**
     * Keeps the given list reference itself, so later edits to that list by the caller appear only
     * after another notify call.
     */
    fun updateNotificationList(notifications : ArrayList<ForumNotification>)
    {
        this.notifications = notifications
        notifyDataSetChanged()
    }

    /**
     * Every row inflates the same layout holding both containers; onBindViewHolder decides which
     * one is visible.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.layout_community_notifications_row,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null list or a null entry at this position skips binding entirely.
        if (notifications != null && (notifications != null && notifications!![position] != null)) {
            val notification = notifications!![position]

            // if its messages
            if (notification!!.notificationType == "MESSAGE") {
                holder.clNotificationInboxContainer.visibility = View.VISIBLE
                holder.clNotificationRowContainer.visibility = View.GONE
                holder.textViewMessageOnlineTimeDuration.text = DateUtil.formatTimePeriod(DateTime(notification.created!!))
                // A seen message drops the red dot, background and padding; an unseen one gets the
                // bordered background and the red dot.
                if (notification.seen) {
                    holder.viewInboxMessageRedDot.visibility = View.GONE
                    holder.clNotificationInboxContainer.background = null
                    holder.imageViewMessage.setPadding(0,0,0,0)
                    holder.clNotificationInboxContainer.setPadding(0,0,0,0)
                    holder.textViewMessage.setPadding(0,0,0,0)
                } else {
                    holder.clNotificationInboxContainer.background =
                        context.resources.getDrawable(R.drawable.curve_button_sea_border)
                    holder.viewInboxMessageRedDot.visibility = View.VISIBLE
                }
                // Order on tap: the listener opens the message, then the system notification is
                // cancelled and the count lowered, then the animation runs.
                holder.clNotificationInboxContainer.setOnClickListener {
                    Log.i("Detail id ${notification.messageBodyId}")
                    listener.onInboxMessageClicked(notification.messageBodyId!!)
                    cancelNotification(notification.id)
                    AppUtil.pushInAnimation(it, context)
                }
            } else {
                holder.clNotificationInboxContainer.visibility = View.GONE
                holder.clNotificationRowContainer.visibility = View.VISIBLE

                // The time text is set only when created is present; "23s" is used when
                // formatTimePeriod returns null, and a NullPointerException while formatting is
                // logged rather than thrown.
                if (notification.created != null) {
                    try {
                        holder.textViewNotifOnlineTimeDuration.text =
                            DateUtil.formatTimePeriod(DateTime(notification.created!!))
                                ?: "23s"
                    } catch (ex: NullPointerException) {
                        ex.printStackTrace()
                        var stringTime: String = ex.printStackTrace().toString()
                        Log.i("Crash $stringTime")
                    }
                }

                // The name is written only when non-empty.
                if (notification.actorName?.isNotEmpty() == true )
                    holder.textViewNotifUserName.text = notification.actorName


                ForumUtils.getInitialProfilePicture(context,notification.actorName,notification.profileImage,holder.imageViewUserNotif,holder.textViewNotifUserInitials)



                // Title and body follow the stored language: "sv" picks the Swedish fields, "zh"
                // the Chinese ones, and any other value the English ones; the title goes to
                // textViewNotifComment and the body to textViewNotifReaction.
                val body = if (PreferenceHelper.getLanguage(context) == "sv") {
                    holder.textViewNotifComment.text = notification.swedishTitle
                    notification.swedishBody
                } else if (PreferenceHelper.getLanguage(context) == "zh") {
                    holder.textViewNotifComment.text = notification.chineseTitle
                    notification.chineseBody
                } else {
                    holder.textViewNotifComment.text = notification.englishTitle
                    notification.englishBody
                }
                holder.textViewNotifReaction.text = body

                // For POST_COMMENT and NEW_POST the title just set is overwritten with message;
                // for example a NEW_POST row shows its message and its tap passes false.
                val redirectToComment = if (notification.notificationType == "POST_COMMENT") {
                    holder.textViewNotifComment.text = notification.message
                    true
                } else if (notification?.notificationType == "NEW_POST") {
                    holder.textViewNotifComment.text = notification.message
                    false
                } else false

                // postId is asserted non-null only when the row is tapped.
                holder.clNotificationRowContainer.setOnClickListener {
                    Log.i("Post id ${notification.postId}")

                    AppUtil.pushInAnimation(it, context)
                    cancelNotification(notification.id)
                    listener.onNotificationClicked(
                        notification.postId!!,
                        redirectToComment
                    )
                }
            }
            // The position is compared with the map values in the order NEWEST, TODAY, THISWEEK,
            // THISMONTH, OLDER, so if two sections share a position the earlier one wins, and null
            // values never match. Example: with TODAY=0 and THISWEEK=3, row 0 shows Today, row 3
            // shows This week and row 1 hides the heading.
            when (position) {
                index.get(NEWEST) ->{
                    holder.textViewNotifTimeDuration.text = context.resources.getString(R.string.community_notifications_new)
                    holder.textViewNotifTimeDuration.visibility = View.VISIBLE
                }
                index.get(TODAY) ->{
                    holder.textViewNotifTimeDuration.text = context.resources.getString(R.string.community_notifications_today)
                    holder.textViewNotifTimeDuration.visibility = View.VISIBLE
                }
                index.get(THISWEEK) ->{
                    holder.textViewNotifTimeDuration.text = context.resources.getString(R.string.community_notifications_thisWeek)
                    holder.textViewNotifTimeDuration.visibility = View.VISIBLE
                }
                index.get(THISMONTH) ->{
                    holder.textViewNotifTimeDuration.text = context.resources.getString(R.string.community_notifications_thisMonth)
                    holder.textViewNotifTimeDuration.visibility = View.VISIBLE
                }
                index.get(OLDER) ->{
                    // Unlike the other headings, this text is a literal rather than a string
                    // resource.
                    holder.textViewNotifTimeDuration.text = "Older"
                    holder.textViewNotifTimeDuration.visibility = View.VISIBLE
                }
                else ->
                    holder.textViewNotifTimeDuration.visibility = View.GONE
            }

        }
    }

    override fun getItemCount(): Int {
        // A null list counts as 0 rows.
        return notifications?.size.let { it } ?: 0
    }

    /**
     * Looks up all row views once per holder; a missing id makes construction fail.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textViewNotifTimeDuration = itemView.findViewById<CustomTextview>(R.id.textViewNotifTimeDuration)!!
        val imageViewUserNotif = itemView.findViewById<ImageView>(R.id.imageViewUserNotif)!!
        val textViewNotifUserName = itemView.findViewById<CustomTextview>(R.id.textViewNotifUserName)!!
        val textViewNotifReaction = itemView.findViewById<TextView>(R.id.textViewNotifReaction)!!
        val textViewNotifComment = itemView.findViewById<CustomTextview>(R.id.textViewNotifComment)!!
        val textViewNotifOnlineTimeDuration =
            itemView.findViewById<CustomTextview>(R.id.textViewNotifOnlineTimeDuration)!!
                val textViewNotifUserInitials = itemView.findViewById<CustomTextview>(R.id.textViewNotifUserInitials)!!


        val clNotificationRowContainer = itemView.findViewById<ConstraintLayout>(R.id.clNotificationRowContainer)!!
        val clNotificationInboxContainer = itemView.findViewById<ConstraintLayout>(R.id.clNotificationInboxContainer)!!
        val textViewMessageOnlineTimeDuration =
            itemView.findViewById<CustomTextview>(R.id.textViewMessageOnlineTimeDuration)!!
        val viewInboxMessageRedDot: View = itemView.findViewById<View>(R.id.viewInboxMessageRedDot)
        val imageViewMessage: ImageView = itemView.findViewById<ImageView>(R.id.imageViewMessage)
        val textViewMessage: CustomTextview = itemView.findViewById<CustomTextview>(R.id.textViewMessage)
    }

    /**
     * Cancels the system notification with this id, then lowers the stored count by one but never
     * below zero; for example 3 becomes 2 and 0 stays 0.
     */
    private fun cancelNotification(notifyId : Int){
        val systemService = context.getSystemService(Context.NOTIFICATION_SERVICE)
        val notificationManager = systemService as NotificationManager
        notificationManager.cancel(notifyId)

        var count : Int = PreferenceHelper.forumNotificationCount(context)
        if (count > 0)
            PreferenceHelper.forumNotificationCount(context,--count)

    }
}
