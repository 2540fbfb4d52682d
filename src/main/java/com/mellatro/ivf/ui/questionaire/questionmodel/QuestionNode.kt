/*
 * A node whose design is typed as QuestionDesign, set after construction.
 */
package com.mellatro.ivf.ui.questionaire.questionmodel

import com.mellatro.ivf.ui.model.Node
import com.mellatro.ivf.ui.model.QuestionDesign

class QuestionNode : Node() {
    override lateinit var design: QuestionDesign
}
