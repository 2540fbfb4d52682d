/*
 * Shows the forum notification center as a full-screen dialog, with host navigation and analytics
 * reached through NotificationListInteraction. After a 50 ms delay, onViewCreated observes the
 * shared ForumViewModel's notification LiveData and switches between the loading, empty and list
 * states. On a non-empty response it keeps the list, unread count, section index map and last
 * index in fields. When the messaging service's notificationReceived flag is true, it also watches
 * WorkManager jobs tagged "FORUM" and, on success, loads the matching Realm record, inserts it
 * into that kept list and updates one section index.
 */
package com.mellatro.ivf.ui.forum.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.forum.adapters.CommunityNotificationAdapter
import com.mellatro.ivf.ui.forum.models.ForumNotification
import com.mellatro.ivf.ui.forum.viemodels.ForumViewModel
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.MellatroFirebaseMessagingService
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomImageButton
import io.realm.Realm
import java.text.SimpleDateFormat
import java.util.Locale
import org.joda.time.DateTime

/**
 * Holds the same text as the literal keys used in onCreate and newInstance, so the literals and
 * these values must stay equal for arguments to round-trip.
 */
private const val ARG_IS_FROM_FORUM_NOTIF = "redirectToComment"

private const val ARG_POST_ID = "postId"

private const val ARG_NOTIFICATION_TYPE = "notificationType"

/**
 * These values match the section keys looked up in the index map when a pushed notification is
 * inserted.
 */
const val TODAY = "TODAY"
const val THISWEEK = "THISWEEK"
const val THISMONTH = "THISMONTH"
const val OLDER = "OLDER"
const val NEWEST = "NEW"

class NotificationListFragment : DialogFragment() {

    private var postId: Int? = null
    private var listener: NotificationListInteraction? = null
    /**
     * The empty default is replaced in onCreate by getString, which gives null when the key is
     * absent.
     */
    private var notificationType:String?=""
    /**
     * Maps a section key to an Int handed to the adapter through updateIndex. It is a copy of the
     * response's map, so the push handler can edit it.
     */
    var index: MutableMap<String, Int?>? = null

    private val forumViewModel by activityViewModels<ForumViewModel>()
    /**
     * Replaced by the response's list on each non-empty emission, then edited in place when pushed
     * notifications are inserted.
     */
    var notifications:ArrayList<ForumNotification> = ArrayList()
    /**
     * Used as the insert position for pushed non-MESSAGE items, which land after the first
     * unreadNewMessage entries.
     */
    private var unreadNewMessage:Int = 0
    /**
     * Taken from the response and raised by one for each inserted push before being written into a
     * section of index.
     */
    private var newMessageLastIndex = 0
    private var isFromForumNotification:Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt gives 0 and getBoolean false for missing keys, and newInstance writes no keys
            // when postId is null.
            postId = it.getInt("postId")
            isFromForumNotification = it.getBoolean("redirectToComment")
            notificationType = it.getString("notificationType")
        }
        // Runs in onCreate, before the dialog is built, so the full-screen style applies to it.
        setStyle(
            DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_notification_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation

        listener?.mixpanel(R.string.community_notif_center_home_view)

        // Back is disabled further down until the first non-loading emission enables it.
        view.findViewById<CustomImageButton>(R.id.imageButtonForumBack).setOnClickListener {
            AppUtil.performHapticFeedback(it, requireContext())
            findNavController().navigateUp()
        }

        view.findViewById<RecyclerView>(R.id.rvCommunityNotifications).layoutManager = LinearLayoutManager(requireContext(),LinearLayoutManager.VERTICAL,false)
        Log.i("Date ${DateTime.now()}")
        // The adapter starts with an empty list and is filled from the observer.
        val notificationAdapter = CommunityNotificationAdapter(requireContext(), arrayListOf(), object :
            CommunityNotificationAdapter.CommunityNotificationInteraction{
            override fun onNotificationClicked(post:Int, isFromForumNotification:Boolean) {
                listener?.goToPostDetail(post, isFromForumNotification)
                // The analytics label comes from the flag: true gives "Comment" and false gives
                // "Like".
                val type = if (isFromForumNotification){
                    "Comment"
                }else{
                    "Like"
                }
                listener?.mixpanel(R.string.community_notif_center_notification_click, arrayOf(R.string.med_result_type), arrayOf(type))
            }

            override fun onInboxMessageClicked(detailId: String) {
                Log.i("Detail id Go to inbox ")
                // Marks the shared view model before handing the id to the host for navigation.
                forumViewModel.detailOpened = true
                listener?.goToInboxDetail(detailId)
                listener?.mixpanel(R.string.community_notif_center_message_click)
            }

        })

        view.findViewById<RecyclerView>(R.id.rvCommunityNotifications).adapter = notificationAdapter

        view.findViewById<CustomImageButton>(R.id.imageButtonForumBack).isEnabled = false
        showLoadingView()

        // The load request and its observer are posted to run 50 ms later on the main thread,
        // after the loading state above is shown.
        view.findViewById<RecyclerView>(R.id.rvCommunityNotifications).postDelayed({
            val data = forumViewModel.getAllNotifications()
            data.observe(viewLifecycleOwner, Observer { response ->

                if (response.isLoading){
                    showLoadingView()
                }else{
                    view.findViewById<CustomImageButton>(R.id.imageButtonForumBack).isEnabled = true
                    if (response.isEmpty){
                        showTheEmptyView()
                    }else{
                        showTheListView()
                        // A non-empty response must carry notificationList, unreadNewMessageSize,
                        // index and newMessageLastIndex, or one of the !! checks here throws.
                        notifications = response.notificationList!!
                        unreadNewMessage = response.unreadNewMessageSize!!
                        notificationAdapter.updateNotificationList(response.notificationList!!)

                        forumViewModel.notificationLists.value = response.notificationList
                        // toMutableMap makes a new map, so the adapter gets the response's map now
                        // and this edited copy only after a push.
                        index = response.index?.toMutableMap()
                        notificationAdapter.updateIndex(response.index!!)
                        newMessageLastIndex = response.newMessageLastIndex!!
                    }
                }
            })
        }, 50)


        // Opening the screen clears the stored new-message flag and resets the stored count to 0.
        if (PreferenceHelper.hasNewForumMessage(requireActivity())){
            PreferenceHelper.hasNewForumMessage(requireActivity(), false)
            PreferenceHelper.forumNotificationCount(requireActivity(), 0)
        }
        val trueDate = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSSz",
            Locale.getDefault()
        )
        // Throws if notificationReceived has never been given a value; when it is false, no work
        // observer is added.
        if (MellatroFirebaseMessagingService.notificationReceived.value!!){
            // Each emission checks only the first WorkInfo with the tag, and only when its state
            // is SUCCEEDED.
            WorkManager.getInstance(requireContext()).getWorkInfosByTagLiveData("FORUM").observe(viewLifecycleOwner, { workInfo: MutableList<WorkInfo>? ->
                if (!workInfo.isNullOrEmpty()) {
                    // Your data is available
                    val workStatus = workInfo[0]
                    if (WorkInfo.State.SUCCEEDED == workStatus.state) {
                        val realm = Realm.getDefaultInstance()
                        // A missing "id" in the output data falls back to 0. copyFromRealm
                        // detaches the record, so it can still be used after realm.close() below.
                        val mongoID = workStatus.outputData.getInt("id", 0)
                        val notifId = realm.where(ForumNotification::class.java).equalTo("id",mongoID)?.findFirst()?.let { realm.copyFromRealm(it) }
                        Log.i("onmess $notifId")
                        // The observer can fire again for the same finished work, so a record with an id
                        // already in the list is skipped to avoid showing it twice.
                        if (notifId != null && notifications.none { it.id == notifId.id }){
                            newMessageLastIndex++
                            if (notifications.isEmpty()){
                                showTheListView()
                            }

                            // MESSAGE items go to the top. Others go at unreadNewMessage, so with
                            // 3 unread messages a like lands at position 3.
                            if (notifId.notificationType == "MESSAGE"){
                                notifications.add(0,notifId)
                            }else{
                                notifications.add(unreadNewMessage,notifId)
                            }

                            notificationAdapter.updateNotificationList(notifications)
                            // Only the first key present, in the order TODAY, THISWEEK, THISMONTH,
                            // OLDER, is updated. For example, with {THISWEEK=2, OLDER=7} and
                            // newMessageLastIndex rising from 5 to 6, THISWEEK becomes 6 and OLDER
                            // stays 7.
                            if (index?.get("TODAY") != null){
                                index!!["TODAY"] = newMessageLastIndex
                            }else if (index?.get("THISWEEK") != null){
                                index!!["THISWEEK"] = newMessageLastIndex
                            }else if (index?.get("THISMONTH") != null){
                                index!!["THISMONTH"] = newMessageLastIndex
                            }else if (index?.get("OLDER") != null){
                                index!!["OLDER"] = newMessageLastIndex
                            }
                            index?.let { notificationAdapter.updateIndex(it) }
                        }
                        // Closes the instance opened for this emission, whether or not a record
                        // was inserted.
                        realm.close()
                    }
                }
            })
        }
    }

    /**
     * The three view states toggle two groups; the list state hides both so the RecyclerView shows
     * through.
     */
    private fun showTheListView() {
        requireView().findViewById<Group>(R.id.groupLoading).visibility = View.GONE
        requireView().findViewById<Group>(R.id.groupNoNotification).visibility = View.GONE
    }

    private fun showTheEmptyView() {
        requireView().findViewById<Group>(R.id.groupLoading).visibility = View.GONE
        requireView().findViewById<Group>(R.id.groupNoNotification).visibility = View.VISIBLE
    }

    private fun showLoadingView(){
        requireView().findViewById<Group>(R.id.groupLoading).visibility = View.VISIBLE
        requireView().findViewById<Group>(R.id.groupNoNotification).visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * listener is set only when the host implements the interface; otherwise every listener?. call
     * does nothing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is NotificationListInteraction) {
            listener = context
        }
    }

    interface NotificationListInteraction {
        fun goToPostDetail(post:Int, redirectToComment:Boolean)
        fun goToInboxDetail(detailId:String)
        fun mixpanel(triggerValueId:Int)
        fun mixpanel(triggerValueId:Int, propertyKey:Array<Int>, propertyValue:Array<out Any?>)
    }
    companion object {
        /**
         * With a null postId the bundle stays empty. With a postId, isFromForumNotification must
         * be non-null or the !! throws.
         */
        @JvmStatic
        fun newInstance(postId: Int?, isFromForumNotification: Boolean?, notificationType:String?) =
            NotificationListFragment().apply {
                arguments = Bundle().apply {
                    if (postId != null){
                        putInt("postId", postId)
                        putBoolean("redirectToComment",isFromForumNotification!!)
                        putString("notificationType", notificationType)
                    }
                }
            }
    }
}
