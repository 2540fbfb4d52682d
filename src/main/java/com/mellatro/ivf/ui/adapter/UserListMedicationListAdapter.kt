/*
 * Binds a list of UserMedication records to rows that show the medicine name with dose and unit,
 * the description, the brand and an HH:mm time, and passes taps on the taken checkbox and the
 * reminder icon to the UserListMedicationUpdate callback. The app locale is resolved once to
 * "sv_SE" or "en" and is used to choose the localized medicine entry. Reminder flags are copied
 * into notificationList at construction; each tap then sends the current flag to the callback and
 * flips it. Followers see a disabled checkbox and a hidden reminder icon. Two private helpers look
 * up the Prescription in Realm and log analytics events by frequency.
 */
package com.mellatro.ivf.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.model.Prescription
import com.mellatro.ivf.ui.model.UserMedication
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.MEDICINE_FREQUENCY_TYPE
import com.mellatro.ivf.ui.utils.USER_TYPE
import com.mellatro.ivf.ui.view.CustomTextview
import io.realm.Realm
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.json.JSONException
import org.json.JSONObject

/**
 * Adapter responsible for binding medication list to the UI.
 * It also handles user interaction on whether a medicine is taken or not and enabling/disabling medication reminder
 */
class UserListMedicationListAdapter(val context: Context, private val userMedList: List<UserMedication>, val userType: String?,
                                    val userListMedicationUpdate: UserListMedicationUpdate) : RecyclerView.Adapter<UserListMedicationListAdapter.ViewHolder>() {

    /**
     * Prints timeToTake on a 24-hour clock, so 8:05 PM becomes "20:05".
     */
    private val medicineTimeFormatter: DateTimeFormatter = DateTimeFormat.forPattern("HH:mm")
    /**
     * Holds one flag per row, at the same index as userMedList; init fills it and the reminder
     * click listener flips it.
     */
    private val notificationList: ArrayList<Boolean> = ArrayList()
    private var locale: String? = AppUtil.getAppLocale(context)

    // Communication between parent and fragment interface
    interface UserListMedicationUpdate {
        @Throws(JSONException::class)
        fun onMedicationTaken(userMedication: UserMedication, taken: Boolean, position: Int, holder: ViewHolder)
        fun onMedicationRemind(userMedication: UserMedication, notificationEnabled: Boolean, holder: ViewHolder)
    }

    init {
        // Any other locale, including null, maps to "en"; the result goes to
        // AppUtil.getMedicineByLocale.
        locale = if (this.locale.equals("sv"))
            "sv_SE" else {
            "en"
        }
        for (i in userMedList.indices) notificationList.add(userMedList[i].notificationEnabled)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.user_medications_list_layout, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return userMedList.size
    }

    /**
     * Set medication name and time to UI and also handle user interaction on whether
     * a medicine is taken or not and enabling/disabling medication reminder
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows are not recycled, so the listeners and layout params set below stay with the one
        // position they were bound for.
        holder.setIsRecyclable(false)
        val userMed = userMedList[position]
        // Splits the dose's string form on its decimal point: 2.0 gives "2" and "0", so the label
        // shows "2", while 2.5 keeps "2.5".
        val doseMed = userMed.dose.toString().split(".")
        val dosePreDecimal = doseMed[0].toInt()
        val dosePostDecimal = doseMed[1].toInt()
        Log.i("first $doseMed")
        var dose = if (dosePostDecimal == 0) "$dosePreDecimal" else {
            "${userMed.dose}"
        }
        val time = medicineTimeFormatter.print(DateTime(userMed.timeToTake))

        // Followers can view but not change anything: the icon is hidden but keeps its space
        // (INVISIBLE), and the checkbox is disabled and dimmed.
        if (userType == USER_TYPE.FOLLOWER.userType) {
            holder.userMedRemindView.visibility = View.INVISIBLE
            holder.userMedTaken.isEnabled = false
            holder.userMedTaken.alpha = .3f
        }

        Log.i("langLocale," + locale)
        try {
            // A row with no linked medication is left unfilled.
            val medicine = if (userMed.medication != null) AppUtil.getMedicineByLocale(userMed.medication!!, locale!!) else return
            val medicineName = medicine.medicineName
            val medicineDescription = medicine.medicineDescription
            val brandName = medicine.brandName
            val measurement = medicine.unitSymbol
            holder.userMedName.text = "$medicineName ($dose $measurement/dos)"
            holder.userMedDescription.text = medicineDescription
            holder.userMedBrandName.text = brandName
            holder.userMedTime.text = time

            // The old listener is removed first, so restoring the stored checked state does not
            // trigger onMedicationTaken.
            holder.userMedTaken.setOnCheckedChangeListener(null)
            holder.userMedTaken.isChecked = userMed.medTaken
            // b is the new checked state; the callback also gets the position and holder so it can
            // update that row.
            holder.userMedTaken.setOnCheckedChangeListener { _, b ->
                AppUtil.performHapticFeedback(holder.userMedTaken, context)
                AppUtil.pushInAnimation(holder.userMedTaken, context)
                userListMedicationUpdate.onMedicationTaken(userMed, b, position, holder)
                if (b) {
                    (context as MainActivity).mixpanel.track("MEDS.Taken medication (CLICK: CHECKED)", JSONObject().put("Taken medication name", medicineName))
                } else {
                    (context as MainActivity).mixpanel.track("MEDS.Taken medication (CLICK: UNCHECKED)", JSONObject().put("Taken medication name", medicineName))
                }

            }

            // The icon reflects the model's flag at bind time, not notificationList.
            if (userMedList[position].notificationEnabled) {
                holder.userMedRemindView.background = ContextCompat.getDrawable(context, R.drawable.icon_notification_enabled)
            } else {
                holder.userMedRemindView.background = ContextCompat.getDrawable(context, R.drawable.icon_notification_disabled)
            }
            holder.userMedRemindView.setOnClickListener {
                AppUtil.performHapticFeedback(it, context)
                // The callback gets the flag from before the toggle: a first tap on an enabled
                // reminder sends true, and the stored flag then becomes false.
                userListMedicationUpdate.onMedicationRemind(userMed, notificationList[position], holder)
                notificationList[position] = !notificationList[position]
            }

            // Odd adapter positions get the outlined background and even ones get white, which
            // makes the rows alternate.
            if (holder.adapterPosition % 2 == 1) {
                holder.layoutUserMedListRow.setBackgroundResource(R.drawable.outer_rectangle)
            } else {
                holder.layoutUserMedListRow.setBackgroundResource(R.color.color_white)
            }

            // Only the last row gets a 270-pixel bottom margin (setMargins takes pixels).
            if (position == userMedList.size - 1) {
                val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)

                layoutParams.setMargins(0, 0, 0, 270)
                holder.userMedicationMainContainer.layoutParams = layoutParams
            }
        } catch (exc: NullPointerException) {
        }
    }

    /**
     * Finds the medication's Prescription by id in the default Realm and logs an uncheck-reminder
     * event for one-time or daily frequency; any other frequency logs nothing, and the Realm
     * instance is always closed afterwards.
     */
    private fun addMixpanelTriggerAccToMedFreq(userMedication: UserMedication) {
        val realm = Realm.getDefaultInstance()
        val presc = realm.where(Prescription::class.java).equalTo("id", userMedication.prescription).findFirst()
        if (presc != null) {
            when (presc.frequency) {
                MEDICINE_FREQUENCY_TYPE.ONE_TIME.frequency -> (context as MainActivity).mixpanel.track(context.getString(R.string.med_onetime_uncheck_reminder_click))
                MEDICINE_FREQUENCY_TYPE.DAILY.frequency -> (context as MainActivity).mixpanel.track(context.getString(R.string.med_daily_uncheck_reminder_click))
            }
        }
        realm.close()
    }

    /**
     * Same lookup as above, but it logs the check-reminder events instead.
     */
    private fun addMixpanelTriggerForCheckedMed(userMedication: UserMedication) {
        val realm = Realm.getDefaultInstance()
        val presc = realm.where(Prescription::class.java).equalTo("id", userMedication.prescription).findFirst()
        if (presc != null) {
            when (presc.frequency) {
                MEDICINE_FREQUENCY_TYPE.ONE_TIME.frequency -> (context as MainActivity).mixpanel.track(context.getString(R.string.med_onetime_check_reminder_click))
                MEDICINE_FREQUENCY_TYPE.DAILY.frequency -> (context as MainActivity).mixpanel.track(context.getString(R.string.med_daily_check_reminder_click))
            }
        }
        realm.close()
    }

    /**
     * Looks up each row's views once, when the row is inflated.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val userMedName = itemView.findViewById<CustomTextview>(R.id.textviewUserMedName)
        val userMedBrandName = itemView.findViewById<CustomTextview>(R.id.textviewUserMedBrandName)
        val userMedTime = itemView.findViewById<CustomTextview>(R.id.textViewUserMedTime)
        val userMedTaken = itemView.findViewById<CheckBox>(R.id.checkboxMedTaken)
        val userMedDescription = itemView.findViewById<CustomTextview>(R.id.textviewUserDescription)
        val userMedRemindView = itemView.findViewById<ImageView>(R.id.imageviewNotifReminder)
        val layoutUserMedListRow = itemView.findViewById<ConstraintLayout>(R.id.layoutUserMedListRow)
        val userMedicationMainContainer = itemView.findViewById<ConstraintLayout>(R.id.userMedicationMainContainer)
    }

}
