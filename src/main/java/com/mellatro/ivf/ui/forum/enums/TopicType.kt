/*
 * Two topic groupings whose code values 0 and 1 equal their ordinals.
 */
package com.mellatro.ivf.ui.forum.enums

enum class TopicType(val code :Int){
    MyTopic(0), SavedTopic(1)
}
