/*
 * Shows a clinic's name and, when the next button is tapped, passes the clinic code and code type
 * to the hosting context. newInstance packs the three strings into the arguments bundle, onCreate
 * reads them back into fields, and onViewCreated fills the text view and wires the button.
 * onAttach requires the host to implement OnFragmentInteractionListener and onDetach clears it, so
 * the callback reaches the host only while attached.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mellatro.ivf.R
import kotlinx.android.synthetic.main.fragment_cinic_code_connection.*

private const val ARG_CLINICCODE = "clinicCode"
/**
 * These keys must match between newInstance and onCreate, or the lookups return null.
 */
private const val ARG_CODETYPE = "codeType"
private const val ARG_CLINICNAME = "clinicName"

class ClinicCodeConnectionFragment: Fragment() {

    private var clinicCode: String? = null
    private var codeType: String? = null
    private var clinicName: String? = null
    private var listener: OnFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are null if the fragment was created without newInstance, which leaves all
        // three fields null.
        arguments?.let {
            clinicCode = it.getString(ARG_CLINICCODE)
            codeType = it.getString(ARG_CODETYPE)
            clinicName = it.getString(ARG_CLINICNAME)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cinic_code_connection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        textViewClinic.text = clinicName

        buttonNextAccConnClinic.setOnClickListener {
            // The !! checks throw NullPointerException if the arguments were missing or the button
            // fires after onDetach.
            listener!!.clinicCodeConnected(clinicCode!!, codeType!!)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            // Failing here makes a wrong host crash at attach time rather than at the first click.
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    companion object {
        @JvmStatic
        fun newInstance(code: String, codeType: String, clinicName: String) =
                ClinicCodeConnectionFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_CLINICCODE, code)
                        putString(ARG_CODETYPE, codeType)
                        putString(ARG_CLINICNAME, clinicName)
                    }
                }
    }

    interface OnFragmentInteractionListener {
        fun clinicCodeConnected(code: String, codeType: String)
    }
}
