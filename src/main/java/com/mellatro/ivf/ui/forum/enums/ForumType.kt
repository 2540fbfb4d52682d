/*
 * Five forum feed categories whose code values 0 to 4 equal their ordinals.
 */
package com.mellatro.ivf.ui.forum.enums

enum class ForumType(val code :Int){
    Latest(0), Trending(1), Recommended(2), Saved(3), OwnTopic(4)
}
