/*
 * Shows the user's medications in two lists, one fed by public prescriptions and one by custom
 * prescriptions, both observed from a MedicineViewModel created in onCreate. onViewCreated sets up
 * both RecyclerViews and then starts both observers. Each observer keeps only prescriptions with a
 * non-empty timeToTake, installs a fresh MyMedListAdapter, and calls
 * updateViewBasedOnMedicineList, which reads both filtered lists to choose between the empty-state
 * layout and the list layout. Row clicks return through onMyMedClick and go to the host Context,
 * which onAttach requires to implement OnFragmentInteractionListener.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.adapter.MyMedListAdapter
import com.mellatro.ivf.ui.adapter.MyMedListAdapter.MyMedClickListener
import com.mellatro.ivf.ui.model.Prescription
import com.mellatro.ivf.ui.repository.MedicineRepository.Companion.getInstance
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.viewmodel.MedicineViewModel
import com.mellatro.ivf.ui.viewmodel.MedicineViewModel.MedicineViewModelFactory
import io.realm.Realm

/**
 * A simple [Fragment] subclass.
 * Use the [MyMedFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MyMedFragment : Fragment(), MyMedClickListener {
    var prescriptions: List<Prescription>? = null
    var listener: OnFragmentInteractionListener? = null
    /**
     * Holds whichever adapter was built most recently by either populate method, so it may refer
     * to the public list or the custom list.
     */
    var myMedAdapter: MyMedListAdapter? = null
    /**
     * Set by updateViewBasedOnMedicineList; it is true only when both filtered lists are empty.
     */
    var myMedEmpty = false
    /**
     * Starts empty so the view update can run before the other observer has delivered. For
     * example, if custom data arrives first with two items, this list is still empty and the third
     * branch is taken.
     */
    var publicMedications: List<Prescription> = ArrayList()
    var customMedications: List<Prescription> = ArrayList()
    var medicineViewModel: MedicineViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment. context!! relies on onCreate running after
        // onAttach.
        medicineViewModel = ViewModelProvider(
            this,
            MedicineViewModelFactory(
                getInstance(
                    Realm.getDefaultInstance(),
                    context!!
                )
            )
        ).get(MedicineViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_my_med, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rvPublicMed).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvPublicMed).hasFixedSize()
        requireView().findViewById<RecyclerView>(R.id.rvPublicMed).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rvCustomMed).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvCustomMed).hasFixedSize()
        requireView().findViewById<RecyclerView>(R.id.rvCustomMed).isNestedScrollingEnabled = false
        // Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and re-run on every emission.
        populatePublicMedList()
        populateCustomMedList()
    }

    /**
     * Both populate methods observe with viewLifecycleOwner, which requires an existing view, so
     * call this only between onViewCreated and onDestroyView.
     */
    fun repopulateData() {
        populatePublicMedList()
        populateCustomMedList()
    }


    private fun populatePublicMedList() {
        medicineViewModel!!.getAllPublicMedPrescriptions().observe(
            viewLifecycleOwner,
            { prescriptions ->
                Log.i("All public prescription List " + prescriptions)
                // Only medications that have times to take are listed
                publicMedications = prescriptions.filter { prescription ->
                    !prescription.timeToTake.isNullOrEmpty()
                }
                // context!! or view!! fails if the fragment lost its context or view before the
                // emission was handled; that update is then skipped and only a stack trace is
                // printed.
                try {
                    myMedAdapter = MyMedListAdapter(context!!, publicMedications)
                    myMedAdapter!!.listener = this
                    // This is set before the adapter is attached, because RecyclerView.Adapter
                    // rejects this call once it has observers.
                    myMedAdapter!!.setHasStableIds(true)
                    myMedAdapter!!.notifyDataSetChanged()
                    view!!.findViewById<RecyclerView>(R.id.rvPublicMed).adapter =
                        myMedAdapter
                    // Runs after the adapter swap so the layout choice uses the list just
                    // filtered.
                    updateViewBasedOnMedicineList()
                } catch (npe: NullPointerException) {
                    npe.printStackTrace()
                }
            })
    }

    /**
     * Picks the layout from four cases. Public 3 with custom 0 shows the list and hides the
     * add-custom text. Public 0 with custom 2 shows the list and the add-custom text. Both empty
     * shows layoutNoMed.
     */
    private fun updateViewBasedOnMedicineList() {
        Log.i("Medication Public " + publicMedications.size)
        Log.i("Medication Custom " + customMedications.size)
        if (publicMedications.isNotEmpty() && customMedications.isNotEmpty()) {
            myMedEmpty = false
            Log.i("Both list not empty")
            view!!.findViewById<CustomTextview>(R.id.textViewAddCustomMed).visibility =
                View.VISIBLE
            view!!.findViewById<View>(R.id.layoutNoMed).visibility = View.GONE
            view!!.findViewById<ConstraintLayout>(R.id.layoutMedList).visibility =
                View.VISIBLE
        } else if (publicMedications.isNotEmpty() && customMedications.isEmpty()) {
            myMedEmpty = false
            view!!.findViewById<View>(R.id.layoutNoMed).visibility = View.GONE
            view!!.findViewById<ConstraintLayout>(R.id.layoutMedList).visibility =
                View.VISIBLE
            view!!.findViewById<CustomTextview>(R.id.textViewAddCustomMed).visibility =
                View.GONE
        } else if (publicMedications.isEmpty() && customMedications.isNotEmpty()) {
            myMedEmpty = false
            Log.i("customMedications not empty")
            view!!.findViewById<View>(R.id.layoutNoMed).visibility = View.GONE
            view!!.findViewById<ConstraintLayout>(R.id.layoutMedList).visibility =
                View.VISIBLE
            view!!.findViewById<CustomTextview>(R.id.textViewAddCustomMed).visibility =
                View.VISIBLE
        } else {
            // This branch leaves textViewAddCustomMed visibility as it was.
            Log.i("Both list empty")
            myMedEmpty = true
            view!!.findViewById<View>(R.id.layoutNoMed).visibility = View.VISIBLE
            view!!.findViewById<ConstraintLayout>(R.id.layoutMedList).visibility = View.GONE
        }

        // A RecyclerView whose observer has not delivered yet has no adapter, so the safe call
        // skips it.
        view!!.findViewById<RecyclerView>(R.id.rvCustomMed).adapter?.notifyDataSetChanged()
        view!!.findViewById<RecyclerView>(R.id.rvPublicMed).adapter?.notifyDataSetChanged()
    }

    private fun populateCustomMedList() {
        medicineViewModel!!.getAllCustomMedPrescriptions().observe(
            viewLifecycleOwner,
            { prescriptions ->
                Log.i("All custom prescription List " + prescriptions)
                // Applies the same rule as the public list: only prescriptions with a non-null,
                // non-empty timeToTake are kept.
                customMedications = prescriptions.filter { prescription ->
                    Log.i("Custom Medication " + prescription.timeToTake)
                    if (prescription.timeToTake.isNullOrEmpty()) {
                        Log.i("Custom MedicationCheck for Delette flag set")
                        return@filter false
                    } else {
                        Log.i("Custom Medication Check for Delette flag not set")
                        return@filter true
                    }
                }
                try {
                    myMedAdapter = MyMedListAdapter(context!!, customMedications)
                    myMedAdapter!!.listener = this
                    myMedAdapter!!.setHasStableIds(true)
                    myMedAdapter!!.notifyDataSetChanged()
                    view!!.findViewById<RecyclerView>(R.id.rvCustomMed).adapter =
                        myMedAdapter
                    updateViewBasedOnMedicineList()
                } catch (npe: NullPointerException) {
                    npe.printStackTrace()
                }
            })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a context that lacks the interface throws, so listener is non-null from
        // here on.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw java.lang.RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    /**
     * The host activity receives the prescription that was tapped in either list.
     */
    interface OnFragmentInteractionListener {
        fun onMedClicked(prescription: Prescription)
    }

    override fun onMyMedClick(prescription: Prescription) {
        // listener was assigned in onAttach, so the !! holds while the fragment is attached.
        listener!!.onMedClicked(prescription)
    }

    companion object {
        @JvmStatic
        fun newInstance() = MyMedFragment()
    }
}
