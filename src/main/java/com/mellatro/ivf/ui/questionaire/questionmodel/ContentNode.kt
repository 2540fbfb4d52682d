/*
 * A node whose design is typed as ContentDesign, set after construction.
 */
package com.mellatro.ivf.ui.questionaire.questionmodel

import com.mellatro.ivf.ui.model.ContentDesign
import com.mellatro.ivf.ui.model.Node

class ContentNode : Node() {
    override lateinit var design: ContentDesign
}
