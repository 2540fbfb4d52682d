/*
 * Lets the user pick one or more treatment cycles from a list and delete them after a confirmation
 * popup. A view-model observer fills the list, sorted by indexName descending, and the adapter's
 * selection callback keeps listOfCyclesToDelete and the two delete buttons in step. The delete
 * click checks whether the selection holds the current journey id and picks a popup. That is a
 * direct active-cycle popup, a two-stage one when the active cycle is mixed with others, or a
 * count popup. Confirming deletes each selected cycle through the view model and refetches the
 * list. If an active cycle was involved, it also locks the restart protocol, goes back and
 * notifies the host.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.adapter.DeleteTreatmentCycleAdapter
import com.mellatro.ivf.ui.model.Treatment
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.viewmodel.UserJourneyViewModel

/**
 * Fragment for deleting a treatment cycle.
 */
class DeleteTreatmentCycleFragment : Fragment() {

    /**
     * Replaced whole by each selection callback from the adapter; the click handler and the popup
     * helpers all read it.
     */
    var listOfCyclesToDelete: ArrayList<Treatment>? = null
    var userJourneyViewModel: UserJourneyViewModel? = null
    /**
     * Set in onAttach only when the host context implements DeleteTreatmentInteraction; it is told
     * after an active cycle is deleted.
     */
    var listener: DeleteTreatmentInteraction? = null
    /**
     * Reset on each delete click and set when the active cycle is selected together with other
     * cycles. The confirm handler reads it later, when the count popup's flags alone would not
     * mark the deletion as active.
     */
    var isDeletePastAndCurrentCycle = false

    companion object {

        /**
         * Creates a new instance of [DeleteTreatmentCycleFragment]
         *
         * @return A new instance of fragment [DeleteTreatmentCycleFragment].
         */
        @JvmStatic
        fun newInstance() = DeleteTreatmentCycleFragment().apply {
            // No arguments are passed yet, so the bundle is empty and onCreate's arguments block
            // does nothing.
            val args = Bundle().apply {}
            arguments = args
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {}
        // The factory needs a context, so this runs in onCreate, once the fragment is attached.
        userJourneyViewModel = ViewModelProvider(
            this,
            UserJourneyViewModel.ViewModelFactory(requireContext())
        ).get(UserJourneyViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_delete_treatment_cycle, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AppUtil.changeStatusBarColor(requireActivity(), false, R.color.color_purple)
        requireView().findViewById<CustomTextview>(R.id.textviewBotTitle).text =
            getString(R.string.nav_inner_deleteATreatmentCycle)
        // Back pops the fragment manager's back stack; the close icon is hidden below, so back is
        // the only way out on this bar.
        requireView().findViewById<ImageView>(R.id.imagebuttonBack).setOnClickListener {
            requireActivity().supportFragmentManager.popBackStack()
        }
        requireView().findViewById<ImageView>(R.id.imagebuttonClose).visibility = View.INVISIBLE
        requireView().findViewById<RecyclerView>(R.id.recyclerViewDeleteTreatmentCycle).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // The faint button is the placeholder shown while nothing is selected, so it carries a
        // count of "0" until the adapter reports a selection.
        requireView().findViewById<CustomButton>(R.id.buttonDeleteTreatmentCycleFaint).text =
            getString(R.string.deleteCycle_cta_Singular, "0")
        // Attaches the adapter asynchronously, so listOfCyclesToDelete stays unset until the user
        // checks or unchecks an item.
        fetchUserJourneyList()
        requireView().findViewById<CustomButton>(R.id.buttonDeleteTreatmentCycle).setOnClickListener {
            // isActiveCycle becomes true if any selected cycle's id equals the stored current
            // journey id. For example, selected ids 4 and 7 with current id 7 give true.
            var isActiveCycle = false
            isDeletePastAndCurrentCycle = false
            listOfCyclesToDelete!!.forEach {
                if (it.id == PreferenceHelper.getCurrentJourneyId(requireContext())) {
                    isActiveCycle = true
                    return@forEach
                }
            }

            Log.i(
                "isActiveCycle $isActiveCycle::journey id ${PreferenceHelper.getCurrentJourneyId(
                    requireContext()
                )}::cycles to delete $listOfCyclesToDelete"
            )

            // Only the active cycle is selected, so its popup is built with
            // isDeletePastAndPresentCycle false and confirming deletes it straight away.
            if (isActiveCycle && listOfCyclesToDelete?.size == 1) {
                (activity as MainActivity).mixpanel.track(resources.getString(R.string.delete_active_treatment_cycle_confirm_click))
                val popupTitle = getString(R.string.deleteCycle_activeCycle_popupTitle)
                val popupTxt = getString(R.string.deleteCycle_activeCycle_popupTxt)
                val popupButton = getString(R.string.deleteCycle_activeCycle_popupBtn)
                showDeleteTreatmentPopup(
                    popupTitle,
                    popupTxt,
                    popupButton,
                    true,
                    true,
                    true,
                    false
                )
            } else if (isActiveCycle) {
                // Active cycle plus others, such as 2 selected with one active: the first popup's
                // confirm opens the count popup. That popup passes isActiveCycle false, so this
                // field is what later triggers the lock, back navigation and listener.
                isDeletePastAndCurrentCycle = true
                (activity as MainActivity).mixpanel.track(resources.getString(R.string.delete_active_treatment_cycle_confirm_click))
                val popupTitle = getString(R.string.deleteCycle_activeCycle_popupTitle)
                val popupTxt = getString(R.string.deleteCycle_activeCycle_popupTxt)
                val popupButton = getString(R.string.deleteCycle_activeCycle_popupBtn)

                showDeleteTreatmentPopup(
                    popupTitle,
                    popupTxt,
                    popupButton,
                    true,
                    true,
                    true,
                    true
                )
            } else {
                // No active cycle is selected, so only the count popup is shown and confirming
                // just deletes and resets the buttons.
                showDeletePopupWithTreatmentCount()
                (activity as MainActivity).mixpanel.track(resources.getString(R.string.delete_treatment_cycle_confirm_click))
            }
        }
    }

    private fun fetchUserJourneyList() {
        // ViewModelProvider with the same owner and class returns the instance already created in
        // onCreate, so this local shares state with the field.
        val userJourneyViewModel =
            ViewModelProvider(
                this,
                UserJourneyViewModel.ViewModelFactory(requireContext())
            )
                .get(UserJourneyViewModel::class.java)
        userJourneyViewModel.getAllTreatments().observe(viewLifecycleOwner, Observer {
            Log.i("Treatment data ${it.treatments}")
            // Sorts by indexName descending before it reaches the adapter, so the highest index
            // appears first.
            val sortedTreatmentList = it.treatments.sortedByDescending { it.indexName }
            // With no cycles, the protocol is locked for restarting treatment and no adapter is
            // set, so the list keeps its previous contents.
            if (it.emptyTreatmentCycle) {
                PreferenceHelper.setIsProtocolLockedInRestartTreatment(
                    requireContext(),
                    true
                )
            } else {
                requireView().findViewById<RecyclerView>(R.id.recyclerViewDeleteTreatmentCycle).adapter =
                    DeleteTreatmentCycleAdapter(
                        requireContext(),
                        sortedTreatmentList,
                        object : DeleteTreatmentCycleAdapter.OnSelectedTreatmentCycleListener {
                            // Called with the full current checked list, not a change, so the
                            // field always mirrors the adapter's selection.
                            override fun onTreatmentCycleSelected(checkedItemList: ArrayList<Treatment>) {
                                Log.i("CheckedItem $checkedItemList")
                                listOfCyclesToDelete = checkedItemList
                                when (checkedItemList.size) {
                                    0 -> {

                                        requireView().findViewById<CustomButton>(R.id.buttonDeleteTreatmentCycleFaint).visibility =
                                            View.VISIBLE
                                        requireView().findViewById<CustomButton>(R.id.buttonDeleteTreatmentCycle).visibility =
                                            View.GONE
                                    }
                                    else -> {
                                        requireView().findViewById<CustomButton>(R.id.buttonDeleteTreatmentCycleFaint).visibility =
                                            View.GONE
                                        requireView().findViewById<CustomButton>(R.id.buttonDeleteTreatmentCycle).visibility =
                                            View.VISIBLE
                                        // Picks the plural or singular label: 3 checked gives the
                                        // plural string with "3", and 1 gives the singular string
                                        // with "1".
                                        if (checkedItemList.size > 1)
                                            requireView().findViewById<CustomButton>(R.id.buttonDeleteTreatmentCycle)
                                                .text =
                                                getString(
                                                    R.string.deleteCycle_cta_Plural,
                                                    checkedItemList.size.toString()
                                                )
                                        else
                                            requireView().findViewById<CustomButton>(R.id.buttonDeleteTreatmentCycle)
                                                .text =
                                                getString(
                                                    R.string.deleteCycle_cta_Singular,
                                                    checkedItemList.size.toString()
                                                )
                                    }
                                }
                            }
                        })
            }
        })
    }

    /**
     * The last three flags go to CustomPopupFragment and are also captured by the positive-button
     * handler, which uses them to pick the next step.
     */
    fun showDeleteTreatmentPopup(
        header: String,
        body: String,
        buttonText: String,
        exitPopup: Boolean,
        isDeleteTreatmentPopup: Boolean,
        isActiveCycle: Boolean,
        isDeletePastAndPresentCycle: Boolean
    ) {
        val deletePopupFragment: CustomPopupFragment =
            CustomPopupFragment.newInstance(
                header,
                body,
                buttonText,
                exitPopup,
                isDeleteTreatmentPopup,
                isActiveCycle,
                isDeletePastAndPresentCycle,
                object : CustomPopupFragment.CustomPopupAdapter() {
                    override fun onPositiveButtonClicked() {
                        // First stage of the mixed active-cycle flow: nothing is deleted yet, the
                        // count popup is opened instead.
                        if (isDeletePastAndPresentCycle) {
                            showDeletePopupWithTreatmentCount()
                        } else {
                            deleteJourney()
                            // isActiveCycle covers the single-active popup, while the field covers
                            // the count popup reached from the mixed flow. Either one ends the
                            // screen after deletion.
                            if (isActiveCycle || isDeletePastAndCurrentCycle) {
                                PreferenceHelper.setIsProtocolLockedInRestartTreatment(
                                    requireContext(),
                                    true
                                )
                                // Leaves the screen before notifying the host, and the return
                                // skips the button reset, which would need this fragment's view.
                                activity!!.onBackPressed()
                                listener!!.onActiveTreatymentCycleDeleted()
                                return
                            }
                        }

                        // Resets to the faint button unless the screen was closed above, so the visible delete
                        // button is hidden until the adapter reports a new selection.
                        requireView().findViewById<CustomButton>(R.id.buttonDeleteTreatmentCycleFaint).visibility =
                            View.VISIBLE
                        requireView().findViewById<CustomButton>(R.id.buttonDeleteTreatmentCycle).visibility =
                            View.GONE
                    }
                })

        // Shown on the child fragment manager, so the popup is tied to this fragment's lifecycle.
        deletePopupFragment.show(childFragmentManager, "Delete treatment popup")
    }

    /**
     * Sends one delete request per selected cycle; each request's LiveData result triggers a fresh
     * list fetch.
     */
    fun deleteJourney() {
        listOfCyclesToDelete!!.forEach {
            // cycleId is the item's id, or null when the item has none.
            val cycleId = it.id?.let { id -> id }
            userJourneyViewModel!!.setDeleteStateInUserJourney(cycleId)
                .observe(viewLifecycleOwner, Observer {

                    // Refetching sets a new adapter, so the deleted cycles vanish and the
                    // adapter's selection state starts over.
                    fetchUserJourneyList()
                })
        }
    }


    /**
     * The title, body and button text all switch on the selection size: more than one uses the
     * plural strings with the count, otherwise the singular ones.
     */
    fun showDeletePopupWithTreatmentCount() {
        val title =
            if (listOfCyclesToDelete?.size!! > 1) getString(
                R.string.deleteCycle_popupTitle_Plural,
                listOfCyclesToDelete?.size.toString()
            ) else getString(
                R.string.deleteCycle_popupTitle_Singular,
                listOfCyclesToDelete?.size.toString()
            )
        val description =
            getString(if (listOfCyclesToDelete?.size!! > 1) R.string.deleteCycle_popupTxt_Plural else R.string.deleteCycle_popupTxt_Singular)
        val ctaText =
            if (listOfCyclesToDelete?.size!! > 1) getString(
                R.string.deleteCycle_popupBtn_Plural,
                listOfCyclesToDelete?.size.toString()
            ) else getString(
                R.string.deleteCycle_popupBtn_Singular,
                listOfCyclesToDelete?.size.toString()
            )

        // isActiveCycle and isDeletePastAndPresentCycle are false here. After this popup, the
        // field isDeletePastAndCurrentCycle alone decides whether an active cycle was included.
        showDeleteTreatmentPopup(title, description, ctaText, true, true, false, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only the host context is checked, so a parent fragment implementing the interface is not
        // picked up.
        if (context is DeleteTreatmentInteraction) {
            listener = context
        }
    }

    /**
     * Implemented by the host activity to react when the active treatment cycle has been deleted
     * and this screen has gone back.
     */
    interface DeleteTreatmentInteraction {
        fun onActiveTreatymentCycleDeleted()
    }
}
