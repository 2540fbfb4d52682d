/*
 * Holds one journey profile entry as plain data; its text fields are string-to-string maps, and
 * every property has a default, so it can be built with no arguments.
 */
package com.mellatro.ivf.ui.viewmodel

import java.util.ArrayList
import java.util.HashMap

data class MockUserJourneyProfile(
    val title : HashMap<String,String> = hashMapOf(),
    val description : HashMap<String,String>? = hashMapOf(),
    val buttonText : HashMap<String,String>? = hashMapOf(),
    val tag : String = "",
    val answer : HashMap<String,String> = hashMapOf(),
    val timeStamp : String? = null,
    val stage : Int = 0,
    val stages : ArrayList<HashMap<String,String>>? = null,
    val selectedProtocol : String = "",
    val backgroundImage:String = "",
    val image : String = ""
)
