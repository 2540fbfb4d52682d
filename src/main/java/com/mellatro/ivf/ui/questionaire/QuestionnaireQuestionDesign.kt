/*
 * Keeps a mutable list of question nodes, which questions can be inserted into or looked up in by
 * id.
 */
package com.mellatro.ivf.ui.questionaire

import com.mellatro.ivf.ui.questionaire.questionmodel.QuestionNode

// holds the questionnaire's questions
class QuestionnaireQuestionDesign(var questions: ArrayList<QuestionNode>?) {

    /**
     * Later questions shift up by one; position must be from 0 to the list size, and a null list
     * throws.
     */
    fun addQuestion(question: QuestionNode, position:Int) {
        questions!!.add(position, question)
    }


    /**
     * A linear scan that returns the first exact, case-sensitive id match, or null if none
     * matches.
     */
    fun  getQuestionById(questionId : String) : QuestionNode?{
        for(question in questions!!){
            if(question.id.equals(questionId, false)){
                return question
            }
        }
        return  null
    }
}
