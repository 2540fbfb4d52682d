/*
 * Builds its layout in code: a bold title above a list that fills the remaining height.
 * onCreateView gets the activity-scoped MedicineViewModel and observes its history log. Each
 * emission installs a new MedicationHistoryListAdapter, and that adapter's item-press callback
 * forwards the pressed date to the host activity, which onAttach picked up as the listener.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.adapter.MedicationHistoryListAdapter
import com.mellatro.ivf.ui.repository.MedicineRepository
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.viewmodel.MedicineViewModel
import io.realm.Realm
import java.util.Date

/**
 * The log of every medication intake, by day; a tap shows that day in the calendar.
 */
class MedicationHistoryFragment : Fragment() {

    interface OnFragmentInteractionListener {
        fun onMedClickedFromHistoryLog(date: Date)
    }

    /**
     * Null when the host doesn't implement the interface; item taps then do nothing.
     */
    private var listener: OnFragmentInteractionListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnFragmentInteractionListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // Created empty here; the observer below gives it an adapter once the log arrives.
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        val factory = MedicineViewModel.MedicineViewModelFactory(MedicineRepository.getInstance(Realm.getDefaultInstance(), context))
        // Scoped to the activity, so it is shared with other fragments of the same activity rather
        // than created for this fragment alone.
        val medicineViewModel = ViewModelProvider(requireActivity(), factory).get(MedicineViewModel::class.java)
        // Each emission replaces the adapter rather than updating it. It reads the user type from
        // PreferenceHelper at that moment.
        medicineViewModel.getMedicineHistoryLog().observe(viewLifecycleOwner) { history ->
            list.adapter = MedicationHistoryListAdapter(context, history, PreferenceHelper.getUser(context).userType, false,
                object : MedicationHistoryListAdapter.HistoryListAdapterCallback {
                    override fun onItemPressed(date: Date) {
                        listener?.onMedClickedFromHistoryLog(date)
                    }
                })
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(R.color.color_white)
            // These padding values are raw pixels.
            setPadding(32, 48, 32, 0)
            addView(CustomTextview(context).apply {
                setText(R.string.medication_history_title)
                setTypeface("bold")
                textSize = 22f
            })
            // Height 0 with weight 1 lets the list take all the height left under the title.
            addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    companion object {
        fun newInstance() = MedicationHistoryFragment()
    }
}
