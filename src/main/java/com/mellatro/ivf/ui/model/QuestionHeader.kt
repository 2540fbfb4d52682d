/*
 * Holds a question's title as a map from string keys to text.
 */
package com.mellatro.ivf.ui.model

data class QuestionHeader(
    val title: HashMap<String, String>
)
