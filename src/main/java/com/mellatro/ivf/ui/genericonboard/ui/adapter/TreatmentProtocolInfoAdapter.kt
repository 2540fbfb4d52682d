/*
 * Lists treatment protocols. Each row shows a title, an optional description and a nested vertical
 * list of sub-entries drawn by TreatmentProtocolInfoChildAdapter. Titles and descriptions are
 * string resource names resolved at bind time, so each must match a string in the app package.
 * Every bind creates a new layout manager and child adapter for the row's nested list.
 */
package com.mellatro.ivf.ui.genericonboard.ui.adapter

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.genericonboard.dto.ProtocolInfo
import com.mellatro.ivf.ui.view.CustomTextview
import java.util.ArrayList

/**
 * context must be an Activity, because onBindViewHolder casts it to reach the window manager.
 */
class TreatmentProtocolInfoAdapter (val context: Context, private val choices: ArrayList<ProtocolInfo>) :
        RecyclerView.Adapter<TreatmentProtocolInfoAdapter.ViewHolder>(){

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textViewProtocolHeader: CustomTextview = itemView.findViewById(R.id.textViewProtocolHeader)
        val textViewProtocolDesc: CustomTextview = itemView.findViewById(R.id.textViewTreatmentProtocolHeaderDesc)
        val recyclerViewTreatmentProtocolInfoChild: RecyclerView = itemView.findViewById(R.id.recyclerViewTreatmentProtocolInfoChild)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_treatment_protocol_info, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val choice = choices[position]

        //getting screen size:
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        holder.textViewProtocolHeader.text = context.getString(context.resources.getIdentifier(choice.title, "string", context.packageName))
        // An empty description is not looked up and its view is hidden. Setting GONE also hides a
        // description that a recycled holder left visible.
        if (choice.description.isNotEmpty()){
            holder.textViewProtocolDesc.visibility = View.VISIBLE
            holder.textViewProtocolDesc.text = context.getString(context.resources.getIdentifier(choice.description, "string", context.packageName))
        } else {
            holder.textViewProtocolDesc.visibility = View.GONE
        }

        // A recycled holder gets a new layout manager and child adapter on each bind, so its
        // nested list always shows this row's protocolSubInfoList.
        val linearLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        holder.recyclerViewTreatmentProtocolInfoChild.layoutManager = linearLayoutManager
        // setHasFixedSize tells the nested RecyclerView that changes to its content do not change
        // its own size.
        holder.recyclerViewTreatmentProtocolInfoChild.setHasFixedSize(true)
        var myList = arrayListOf<String>()
        myList.clear()
        for (i in myList){
            myList.add(i)
        }
        holder.recyclerViewTreatmentProtocolInfoChild.adapter = TreatmentProtocolInfoChildAdapter(context, choice.protocolSubInfoList)
    }

    override fun getItemCount(): Int {
        return choices.size
    }
}
