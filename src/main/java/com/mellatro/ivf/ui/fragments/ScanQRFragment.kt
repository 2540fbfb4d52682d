/*
 * Shows a camera barcode view built in code and reports a decoded result to the host activity.
 * decodeSingle asks the view for a single result, after which it stops decoding. The camera runs
 * only between onResume and onPause, which the overrides forward to the view.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView

/**
 * Scans a clinic or follow QR code with the camera and hands the first one read to the host.
 */
class ScanQRFragment : Fragment() {

    interface OnFragmentInteractionListener {
        fun scanQRResult(result: BarcodeResult?)
    }

    /**
     * Null when the host doesn't implement the interface; a scan result is then dropped.
     */
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Kept so the lifecycle callbacks can reach the view; it is set in onCreateView.
     */
    private var barcodeView: DecoratedBarcodeView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnFragmentInteractionListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = DecoratedBarcodeView(requireContext())
        // Delivers only one result; scanning again needs another decode call.
        view.decodeSingle { result -> listener?.scanQRResult(result) }
        barcodeView = view
        return view
    }

    override fun onResume() {
        super.onResume()
        // Opens the camera while the fragment is in the foreground.
        barcodeView?.resume()
    }

    override fun onPause() {
        super.onPause()
        // Releases the camera when the fragment leaves the foreground.
        barcodeView?.pause()
    }

    companion object {
        fun newInstance() = ScanQRFragment()
    }
}
