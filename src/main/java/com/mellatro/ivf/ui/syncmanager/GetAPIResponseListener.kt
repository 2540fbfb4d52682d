/*
 * A callback for a raw JSON response, or its failure.
 */
package com.mellatro.ivf.ui.syncmanager

interface GetAPIResponseListener {
    fun onSuccess(json: String)
    fun onFailed()
}
