/*
 * Holds an old and a new AppUtil.NetworkState together; both stay null until they are set.
 */
package com.mellatro.ivf.ui.model

import com.mellatro.ivf.ui.utils.AppUtil

class NetworkStatesModel {
    var newState: AppUtil.NetworkState? = null
    var oldState: AppUtil.NetworkState? = null
}
