/*
 * Shows a list of scheduled medication intakes, one row each, with the intake time, the date, and
 * a taken or not-taken checkbox image. Rows scheduled after the start of tomorrow get grey text
 * and a visible overlay, and earlier rows get black text. Tapping a row passes that entry's
 * scheduled time to `listener`, so `listener` must be assigned before any row is clicked. Because
 * `getItemViewType` returns the position, each position is bound into its own holder.
 */
package com.mellatro.ivf.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.model.UserMedication
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.IVFDateUtils
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.view.CustomTextview

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Entries are read by position and force-unwrapped in `onBindViewHolder`, so a null entry in the
 * list throws when its row is bound.
 */
class MedIntakeLogAdapter(
    val context: Context,
    private val userMedicationList: List<UserMedication?>
) : RecyclerView.Adapter<MedIntakeLogAdapter.ViewHolder>() {
    private var locale: String? = AppUtil.getAppLocale(context)
    /**
     * Set from outside after construction; the click handler unwraps it with `!!`.
     */
    var listener: myMedIntakeLogClickListener? = null

    init {
        // `equals` on a nullable String returns false for null, so a null locale becomes "en",
        // just like any value other than "sv".
        locale = if(locale.equals("sv")) "sv_SE" else "en"
    }

    // Parameter ViewGroup => The ViewGroup into which the new View will be added after it is bound to an adapter position.
    // ViewType is the type of the new view. (Used if we are using multiple XMLs
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(R.layout.layout_med_intake_log_row, parent, false)
        return ViewHolder(v) //The created ViewHolder. "Layout  inflation happening via function (inflater)
    }

    // getItemCount() => The total number of items in this adapter.
    override fun getItemCount(): Int {
        return userMedicationList.size
    }

    /**
     * Both branches set text colour, overlay visibility and checkbox image, so every bind fully
     * decides these views rather than relying on the layout defaults.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //bind your view here
        val medication: UserMedication = userMedicationList[position]!!

        Log.i("medication ${medication.medTaken}")
        // When `medication` is null, nothing is set here and the row keeps its layout defaults,
        // but the click handler below is still attached.
        if(medication.medication != null){
            // Uses a strict `after`: an intake at exactly the instant returned by
            // `getTomorrowsDayBeginning` counts as not future and is shown black.
            if(medication.timeToTake!!.after(IVFDateUtils.getTomorrowsDayBeginning())){
                greyMedIntakeLog(holder)
                setCheckBoxImageAccToMedTaken(medication.medTaken, holder)
                holder.llFutureMedOverlay.visibility = View.VISIBLE
            }else{
                blackMedIntakeLog(holder)
                holder.llFutureMedOverlay.visibility = View.GONE
                setCheckBoxImageAccToMedTaken(medication.medTaken, holder)
            }
            formatDateAndTime(holder, medication)
        }

        holder.clMedIntakeView.setOnClickListener {
            // Reports the scheduled time, not the position; a null `timeToTake` throws only when
            // the row is tapped.
            listener!!.onMedLogClick(medication.timeToTake!!)
        }

    }
    private fun greyMedIntakeLog(holder: ViewHolder){
        holder.medIntakeTime.setTextColor(ContextCompat.getColor(context, R.color.color_grey_faint))
        holder.medIntakeDate.setTextColor(ContextCompat.getColor(context, R.color.color_grey_faint))
    }
    private fun blackMedIntakeLog(holder: ViewHolder){
        holder!!.medIntakeTime.setTextColor(ContextCompat.getColor(context, R.color.color_black))
        holder.medIntakeDate.setTextColor(ContextCompat.getColor(context, R.color.color_black))
    }
    /**
     * Both patterns are built without a Locale, so day and month names follow the device default
     * rather than the `locale` field. For example, 14:05 in the afternoon prints as "14:05"
     * because "HH" is the 24-hour clock.
     */
    private fun formatDateAndTime(holder: ViewHolder, userMedication: UserMedication ){
        val simpleDateFormatTime = SimpleDateFormat("HH:mm")
        val time = simpleDateFormatTime.format(userMedication.timeToTake)
        holder.medIntakeTime.setText(time.toString())

        val simpleDateFormatDate = SimpleDateFormat("EEEE, dd MMMM yyyy")
        val dateTime = simpleDateFormatDate.format(userMedication.timeToTake)
        holder.medIntakeTime.setText(time.toString())
        holder.medIntakeDate.setText(dateTime.toString())

        Log.i("dateTime $dateTime")
    }
    /**
     * A true `medTaken` shows the taken checkbox; false shows the not-taken image.
     */
    private fun setCheckBoxImageAccToMedTaken(medTaken: Boolean, holder: ViewHolder){
        if(medTaken){
            holder.checkboxMedTakenLog.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_med_taken_checkbox))
        }else{
            holder.checkboxMedTakenLog.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_med_not_taken))
        }
    }

    /**
     * The id equals the position, so ids only identify items while the list order stays the same.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    // Every position gets its own view type
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Looks up the row's child views once, so binding does not search the view tree again.
     */
    inner class ViewHolder constructor(itemView: View): RecyclerView.ViewHolder(itemView) {
        val medIntakeDate: TextView
        val medIntakeTime: TextView
        val llFutureMedOverlay: LinearLayout
        val viewBottom: View
        val checkboxMedTakenLog: ImageView
        val clMedIntakeView: ConstraintLayout
        init{
            medIntakeDate = itemView.findViewById<CustomTextview>(R.id.textViewMedIntakeDate)
            medIntakeTime = itemView.findViewById<CustomTextview>(R.id.textViewMedIntakeTime)
            llFutureMedOverlay = itemView.findViewById<LinearLayout>(R.id.llFutureMedOverlay)
            viewBottom = itemView.findViewById<View>(R.id.viewBottom)
            checkboxMedTakenLog = itemView.findViewById<ImageView>(R.id.checkboxMedTakenLog)
            clMedIntakeView = itemView.findViewById<ConstraintLayout>(R.id.clMedIntakeView)
        }
    }
    /**
     * Receives the tapped row's scheduled intake time.
     */
    interface myMedIntakeLogClickListener {
        fun onMedLogClick(date: Date)
    }
}
