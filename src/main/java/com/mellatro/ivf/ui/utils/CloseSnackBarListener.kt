package com.mellatro.ivf.ui.utils

import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * The close button of a snackbar.
 */
class CloseSnackBarListener(private val snackbar: Snackbar) : View.OnClickListener {
    override fun onClick(v: View?) {
        snackbar.dismiss()
    }
}
