/*
 * Holds the texts about a single discomfort, each a string-to-string map filled from JSON by Gson.
 */
package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName

import java.util.HashMap

data class CommonDiscomfort(
    val label : HashMap<String, String>,
    @SerializedName("description")
    val aboutDiscomfort : HashMap<String, String>,
    @SerializedName("should_be_concerned")
    val shouldBeConcerned : HashMap<String, String>,
    @SerializedName("common_when")
    val commonWhen : HashMap<String, String>,

    @SerializedName("can_i_do_something")
    val canIDoSomething : HashMap<String, String>
)
