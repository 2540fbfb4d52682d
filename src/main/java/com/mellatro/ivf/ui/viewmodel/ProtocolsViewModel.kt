/*
 * Gives the UI the protocols of one PROTOCOL_TYPE from the injected repository, or null when the
 * repository is null.
 */
package com.mellatro.ivf.ui.viewmodel

import androidx.lifecycle.ViewModel

import com.mellatro.ivf.ui.repository.UserRepository
import com.mellatro.ivf.ui.utils.PROTOCOL_TYPE

class ProtocolsViewModel(var userRepository: UserRepository?) : ViewModel(){
    fun getProtocols(protocolType:PROTOCOL_TYPE)= userRepository?.getProtocols(protocolType)
}
