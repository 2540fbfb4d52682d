/*
 * Declares ForumSearch, whose initialize method has an empty body.
 */
package com.mellatro.ivf.ui.forum.data

class ForumSearch {


    fun initialize() {
    }
}
