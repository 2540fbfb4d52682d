/*
 * Gson deserializer that reads the "type" field of a JSON object and hands the same object back to
 * the Gson context as a QuestionNode, PopupNode or ContentNode, so the subclass's own fields are
 * mapped there.
 */
package com.mellatro.ivf.ui.utils

import com.mellatro.ivf.ui.model.Node
import com.mellatro.ivf.ui.questionaire.questionmodel.ContentNode
import com.mellatro.ivf.ui.questionaire.questionmodel.PopupNode
import com.mellatro.ivf.ui.questionaire.questionmodel.QuestionNode
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class NodeDeserializer : JsonDeserializer<Node> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Node {
        // json and context are forced non-null, and the element must be a JSON object.
        val jsonObject = json!!.asJsonObject
        val type = jsonObject.get("type")

        if (type != null) {
            // Matching is exact and case-sensitive, so {"type":"Popup"} falls through to
            // ContentNode.
            when (type.asString) {
                "question" -> return context!!.deserialize(jsonObject, QuestionNode::class.java)
                "popup" -> return context!!.deserialize(jsonObject, PopupNode::class.java)
                "content" -> return context!!.deserialize(jsonObject, ContentNode::class.java)
            }
        }
        // Missing or unknown type falls back to a content node
        return context!!.deserialize(jsonObject, ContentNode::class.java)
    }
}
