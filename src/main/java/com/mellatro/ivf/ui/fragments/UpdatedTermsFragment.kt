/*
 * Shows the updated agreements the user must accept, lists them with numbered titles, and posts
 * acceptance of each one to the server. The list arrives as a serializable argument from
 * newInstance, is read in onCreate and given to AgreementAdapter in onViewCreated. Tapping a row
 * opens CustomBrowserActivity on that agreement's link. When the SMS checkbox is ticked, the post
 * button sends one postAgreement request per agreement through UpdateTermsViewModel.
 * completedCalls counts the successes, and the host, which onAttach requires, is told through
 * onTermsAccepted once all of them have succeeded.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.CustomBrowserActivity
import com.mellatro.ivf.ui.api.IvfRemoteDataService
import com.mellatro.ivf.ui.model.GetAgreement
import com.mellatro.ivf.ui.repository.ResponseEvent
import com.mellatro.ivf.ui.repository.UserRepository
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.viewmodel.UpdateTermsViewModel

/**
 * A simple [Fragment] subclass.
 * Use the [UpdatedTermsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class UpdatedTermsFragment : Fragment() {


    /**
     * Created in onViewCreated from agreementList; it holds the same list instance that the post
     * button iterates.
     */
    private var agreementAdapter : AgreementAdapter?= null
    /**
     * Counts successful postAgreement responses; it is reset at the start of each round of posts.
     */
    private var completedCalls = 0
    /**
     * Filled only from the newInstance argument; onViewCreated and the post button both
     * dereference it with !!, so creating the fragment without that argument throws there.
     */
    private var agreementList: ArrayList<GetAgreement>? = null

    companion object {
        private const val ARG_AGREEMENT_LIST = "agreement_list"
        @JvmStatic
        fun newInstance(agreementList: ArrayList<GetAgreement>) =
            UpdatedTermsFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_AGREEMENT_LIST, agreementList)
                }
            }
    }

    private var mListener: OnFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The Bundle stores the list through Serializable, so it comes back as a plain object
            // that must be cast to the list type.
            agreementList = arguments?.getSerializable(ARG_AGREEMENT_LIST) as ArrayList<GetAgreement>?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_updated_terms, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onClickListener()
        // Gets the same list as the post loop, so row positions and the number of requests always
        // match.
        agreementAdapter =
            AgreementAdapter(requireContext(), this.agreementList!!) { agreementListItem: GetAgreement -> listItemClicked(agreementListItem)}
        agreementAdapter!!.setHasStableIds(true)
        // The same RecyclerView is looked up again for each setting; all of them must be applied
        // before the adapter is attached.
        requireView().findViewById<RecyclerView>(R.id.recyclerviewPrivacyAndTerms).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerviewPrivacyAndTerms).hasFixedSize()
        // Nested scrolling is switched off so the list scrolls with any enclosing scroll container
        // rather than on its own.
        requireView().findViewById<RecyclerView>(R.id.recyclerviewPrivacyAndTerms).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.recyclerviewPrivacyAndTerms).adapter = agreementAdapter
    }

    private fun listItemClicked(agreementItem: GetAgreement){
        mListener!!.onGetAgreement(agreementItem)
    }

    private fun onClickListener() {
        requireView().findViewById<CustomButton>(R.id.buttonPostAgreement).setOnClickListener {
            // The checkbox works as a gate: while it is unticked, the only effect of the tap is a
            // shake of the checkbox, and no request is made.
            if (!requireView().findViewById<CheckBox>(R.id.toggleAgreeSms).isChecked) {
                AppUtil.buttonShakeIfError(requireContext(), requireView().findViewById(R.id.toggleAgreeSms))
            }
            else {
                // Post every agreement; the terms count as accepted once all calls have succeeded
                completedCalls = 0
                // ViewModelProvider on this fragment returns the same UpdateTermsViewModel
                // instance for every agreement and every tap once it has been created; the factory
                // is used only the first time.
                this.agreementList!!.forEachIndexed { _, getAgreement ->

                    val updateTermsViewModel: UpdateTermsViewModel =
                        ViewModelProvider(this, UpdateTermsViewModel.UpdateTermsViewModelFactory(
                            UserRepository.getInstance(IvfRemoteDataService().apiService)
                        )
                        )
                            .get(UpdateTermsViewModel::class.java)

                        // One request per agreement, each with its own observer tied to the
                        // fragment's view lifecycle; the observers are removed with the view.
                        updateTermsViewModel.postAgreement(
                            PreferenceHelper.getAPIKey(requireContext()),
                            pageId = getAgreement.pageId,
                            currentVersion = getAgreement.currentVersion
                        ).observe(viewLifecycleOwner,
                            androidx.lifecycle.Observer<ResponseEvent> { response: ResponseEvent ->
                                when {
                                    // Each request's observer shows the dialog, so with several
                                    // agreements the show and close calls are interleaved across
                                    // requests.
                                    response.isLoading -> {
                                        // Update the loading UI
                                        AppUtil.showLoadingDialog(requireActivity())
                                    }
                                    response.isSuccess -> {
                                        Log.i("Post Agreement Success")
                                        AppUtil.closeLoadingDialog(requireActivity())
                                        try{
                                            // Example: with three agreements, the third success
                                            // brings completedCalls from 2 to 3, which equals the
                                            // size, and onTermsAccepted fires. An empty list sends
                                            // no requests and so never fires it.
                                            completedCalls++
                                            if(completedCalls == this.agreementList!!.size)
                                                mListener?.onTermsAccepted()
                                        }
                                        catch (classCastException: ClassCastException){
                                            classCastException.printStackTrace()
                                        }

                                    }
                                    else -> {
                                        // Log the failure and dismiss the loading dialog
                                        Log.i("Post Agreement Failed ${response.error}")
                                        // A failure does not increment completedCalls, so in that
                                        // round the count cannot reach the list size and
                                        // onTermsAccepted is not called; tapping again resets the
                                        // count to 0 and posts every agreement again.
                                        AppUtil.closeLoadingDialog(requireActivity())

                                    }
                                }
                            })

                }


            }

        }
    }

    fun onButtonPressed(uri: Uri) {
        mListener?.onFragmentInteraction(uri)
    }

    /**
     * Attaching to a host that does not implement the interface fails at once with a
     * RuntimeException, so mListener can be assumed set while the fragment is attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach so the fragment holds no reference to the host after it goes away.
        mListener = null
    }

    /**
     * Takes the Context and uses it to start CustomBrowserActivity when a row is tapped.
     */
    class AgreementAdapter(val context : Context, val agreementList: ArrayList<GetAgreement>,
                           val clickListener: (GetAgreement) -> Unit
    ) : RecyclerView.Adapter<AgreementAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(
                R.layout.terms_row_layout, parent, false)
            return ViewHolder(v)
        }

        override fun getItemCount(): Int = agreementList.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Rows are numbered from 1: position 0 with title "Terms" is shown as "1. Terms".
            val agreementIndex = (position+1).toString()
            val pageTitle = agreementList[position].pageTitle
            holder.textviewPrivacyPolicy.text = "$agreementIndex. $pageTitle"
        }

        inner class ViewHolder(itemView :View): RecyclerView.ViewHolder(itemView){
            val textviewPrivacyPolicy: CustomTextview = itemView.findViewById(R.id.textviewPrivacyPolicy)

            init {
                // Looks up the row's agreement by adapterPosition when the tap happens, not when
                // the holder is created, because the holder is reused for other rows.
                itemView.findViewById<CustomTextview>(R.id.textviewPrivacyPolicy).setOnClickListener {
                    val intent = Intent(context, CustomBrowserActivity::class.java)
                    // CustomBrowserActivity reads the URL and the title from these two extra keys.
                    intent.putExtra("KEY_LINK", agreementList[adapterPosition].url)
                    intent.putExtra("KEY_LINK_TITLE", agreementList[adapterPosition].pageTitle)
                    context.startActivity(intent)

                }

            }

        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    interface OnFragmentInteractionListener {
        fun onGetAgreement(agreementItem: GetAgreement)
        /**
         * Called only after every agreement in the list has been posted successfully during one
         * tap of the post button.
         */
        fun onTermsAccepted()
        fun onFragmentInteraction(uri: Uri)

    }
}
