/*
 * Carries one journey profile as a data value with string-keyed title and answer maps; timeStamp,
 * stages and step may be null.
 */
package com.mellatro.ivf.ui.viewmodel

import java.util.ArrayList
import java.util.HashMap

/**
 * Default maps are built anew for each instance, so profiles made with defaults never share them.
 */
data class UserJourneyProfile(
    val title: HashMap<String, String> = HashMap<String, String>(),
    val tag: String = "",
    val answer: HashMap<String, String> = HashMap<String, String>(),
    val timeStamp: String? = null,
    val stage: Int = 0,
    val stages: java.util.ArrayList<HashMap<String, String>>? = null,
    val selectedProtocol: String = "",
    val step: String? = null
)
