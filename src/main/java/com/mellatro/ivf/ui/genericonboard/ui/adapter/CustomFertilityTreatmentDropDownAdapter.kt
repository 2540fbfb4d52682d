/*
 * Shows a single-select list of choices whose labels are string resource names that are resolved
 * each time a row is bound. The selected index is kept in selectedPosition, which starts from
 * preSelectedPosition. Clicking a row refreshes that row and the previously selected row, so
 * onBindViewHolder redraws the tick, and then reports the choice to listener. When the selected
 * row's text equals the flow_60_3_0_treatment5 string, a text field appears, and each edit to it
 * is passed to listener.onOtherProtocolEntered.
 */
package com.mellatro.ivf.ui.genericonboard.ui.adapter

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.genericonboard.dto.Choice
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.view.CustomEdittext
import com.mellatro.ivf.ui.view.CustomTextview

class CustomFertilityTreatmentDropDownAdapter(
    val context: Context,
    var choices: ArrayList<Choice>,
    val preSelectedPosition: Int?
) : RecyclerView.Adapter<CustomFertilityTreatmentDropDownAdapter.ViewHolder>() {

    /**
     * Callbacks for the host. listener must be set before any row is clicked or any text is typed,
     * because both paths dereference it with !!.
     */
    interface onFertilityTreatmentTypeSelectedListener {
        fun onTreatmentTypeSelected(
            selectedChoice: Choice,
            selectedPosition: Int,
            otherProtocolText: String
        )

        fun onOtherProtocolEntered(otherProtocolText: String)
    }

    /**
     * -1 means no row is selected, which is the value used when preSelectedPosition is null.
     */
    var selectedPosition = preSelectedPosition ?: -1
    var isSelected = false
    var listener: onFertilityTreatmentTypeSelectedListener? = null
    /**
     * Index of the row last bound as selected, so that the next click can refresh it and clear its
     * tick.
     */
    var oldPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_custom_drop_down_menu, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val medicineType: TextView = itemView.findViewById<CustomTextview>(R.id.textViewMedType)
        val selectedMedType: ImageView = itemView.findViewById(R.id.imageViewSelectedMed)
        val clOption: ConstraintLayout = itemView.findViewById(R.id.clOption)
        val editTextOtherProtocol: CustomEdittext = itemView.findViewById(R.id.editTextOtherProtocol)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Log.i("default " + preSelectedPosition)
        val choice = choices[position]
        context.getString(context.resources.getIdentifier(choice.label, "string", context.packageName))
        // choice.label is a string resource name, not display text, and getIdentifier resolves it
        // within this package, so every label must name an existing string resource.
        holder.medicineType.text =
            context.getString(context.resources.getIdentifier(choice.label, "string", context.packageName))
        if (position == selectedPosition) {
            holder.selectedMedType.visibility = View.VISIBLE
            // The text field shows only when the selected row's displayed text matches
            // flow_60_3_0_treatment5, and its keyboard then starts sentences with a capital.
            if (holder.medicineType.text == context.resources.getString(R.string.flow_60_3_0_treatment5)) {
                holder.editTextOtherProtocol.visibility = View.VISIBLE
                holder.editTextOtherProtocol.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            } else {
                holder.editTextOtherProtocol.visibility = View.GONE
            }
            // Example: with preSelectedPosition 2, row 2 is bound here, so oldPosition and
            // selectedPosition both become 2. Clicking row 4 then refreshes rows 4 and 2 and sets
            // selectedPosition to 4.
            oldPosition = holder.adapterPosition
            selectedPosition = oldPosition
            Log.i("selectedPosition: $selectedPosition oldPosition: $oldPosition position: $position")
        } else {
            holder.selectedMedType.visibility = View.INVISIBLE
            holder.editTextOtherProtocol.visibility = View.GONE
        }
        holder.clOption.setOnClickListener {
            AppUtil.performHapticFeedback(it, context)
            // The tick appears at once on the clicked holder, before the refresh rebinds it.
            holder.selectedMedType.visibility = View.VISIBLE
            Log.i("positionofSelectedItem $position")
            Log.i("Selected text " + holder.medicineType.text)
            // Clicking the row that is already selected refreshes nothing but still reports the
            // choice.
            if (selectedPosition != position) {
                notifyItemChanged(holder.adapterPosition)
                notifyItemChanged(oldPosition)
                selectedPosition = position
            }
            Log.i("SelectedVal, " + choices[position].toString())
            // The third argument is empty because typed text reaches the host only through
            // onOtherProtocolEntered.
            listener!!.onTreatmentTypeSelected(choice, selectedPosition, "")
        }

        holder.editTextOtherProtocol.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Log.i("ProtocolOther " + holder.editTextOtherProtocol.text)

                // An emptied field shakes, and the empty string is still passed to the listener.
                if (holder.editTextOtherProtocol.text.isNullOrEmpty()) {
                    AppUtil.buttonShakeIfError(context,holder.editTextOtherProtocol)
                }
                listener!!.onOtherProtocolEntered(holder.editTextOtherProtocol.text.toString())
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

    }


    override fun getItemCount(): Int {
        return choices.size
    }

}
