/*
 * A node whose design is typed as PopupDesign, set after construction.
 */
package com.mellatro.ivf.ui.questionaire.questionmodel

import com.mellatro.ivf.ui.model.Node
import com.mellatro.ivf.ui.model.PopupDesign

class PopupNode : Node() {
    override lateinit var design: PopupDesign
}
