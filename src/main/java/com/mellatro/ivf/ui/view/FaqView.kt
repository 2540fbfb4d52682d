/*
 * Turns a FAQ entry into a row whose question can be tapped to show or hide its answer. Each tap
 * swaps the arrow icon and animates the answer's height. Opening also sends an analytics event.
 * The new open state is then saved onto the faq object through Realm. collapseAnswerView restores
 * the answer's visibility from that saved flag without animation. The faq field must be set before
 * the row is tapped or restored.
 */
package com.mellatro.ivf.ui.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.model.Faq
import io.realm.Realm
import kotlinx.android.synthetic.main.faq_layout.view.*
import org.json.JSONObject

class FaqView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyle, defStyleRes) {

    /**
     * Read with !! by the click handler and by collapseAnswerView, so it must be assigned before
     * either runs. Its expanded flag is the saved copy of this row's state.
     */
    var faq: Faq? = null
    var groupPosition: Int = 0
    /**
     * Flipped by each tap and then copied into faq.expanded.
     */
    var expanded: Boolean = false
    /**
     * Animation lengths in milliseconds, passed to ValueAnimator.duration.
     */
    var duration: Int = 50
    var collapseDuration: Int = 50

    private var answerHeight: Int = 0

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.faq_layout, this, true)
        orientation = VERTICAL

        // The answer starts hidden until collapseAnswerView applies the saved state.
        textviewFaqAnswer.visibility = View.GONE

        answerHeight = textviewFaqAnswer.measuredHeight

        textviewFaqQuestion.setOnClickListener {
            if (expanded) {
                textviewFaqQuestion.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_keyboard_arrow_down_faq_24dp,0,0,0)
                collapse(textviewFaqAnswer, collapseDuration, ViewGroup.LayoutParams.WRAP_CONTENT)
                expanded = !expanded
            } else {
                // The event label uses the first translation with locale "en" and field
                // "question". Indexing [0] throws if there is none, and the cast below needs the
                // context to be a MainActivity.
                val eventName = context.resources.getString(
                    R.string.faq_title_click, faq!!.translations!!.filter {
                        it.locale == "en" && it.field == "question"
                    }[0].content
                )
                (context as MainActivity).mixpanel.track(
                    "FAQ.Question (CLICK)",
                    JSONObject().put("FAQ Question", eventName)
                )
                textviewFaqQuestion.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_keyboard_arrow_up_faq_24dp,0,0,0)
                expand(textviewFaqAnswer, duration, ViewGroup.LayoutParams.WRAP_CONTENT)
                expanded = !expanded
            }

            // The saved flag is written inside a transaction on the default Realm instance, which
            // is closed right after the commit.
            val realm = Realm.getDefaultInstance()
            realm.beginTransaction()
            faq!!.expanded = expanded
            realm.commitTransaction()
            realm.close()
            invalidate()
        }
    }

    /**
     * Shows or hides the answer at once from the saved flag, with no animation, so a reused row
     * matches its stored state.
     */
    fun collapseAnswerView() {
        if (!faq!!.expanded) {
            textviewFaqAnswer.visibility = View.GONE
        } else {
            textviewFaqAnswer.visibility = View.VISIBLE
        }
    }

    /**
     * Each frame writes the animated value into v's layout height and requests layout. The view
     * becomes VISIBLE only when the animation ends.
     */
    private fun expand(v: View, duration: Int, targetHeight: Int) {

        val prevHeight = v.height

        val valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight)
        valueAnimator.addUpdateListener { animation ->
            v.layoutParams.height = animation.animatedValue as Int
            v.requestLayout()
        }
        valueAnimator.interpolator = DecelerateInterpolator()
        valueAnimator.duration = duration.toLong()
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                v.visibility = View.VISIBLE
            }
        })
        valueAnimator.start()
    }

    /**
     * INVISIBLE hides the answer at once but keeps its space while the height animates. GONE at
     * the end removes it from layout, and postInvalidate redraws the row.
     */
    private fun collapse(v: View, duration: Int, targetHeight: Int) {
        val prevHeight = v.height
        v.visibility = View.INVISIBLE
        val valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight)
        valueAnimator.interpolator = DecelerateInterpolator()
        valueAnimator.addUpdateListener { animation ->
            v.layoutParams.height = animation.animatedValue as Int
            v.requestLayout()
        }
        valueAnimator.interpolator = DecelerateInterpolator()
        valueAnimator.duration = duration.toLong()
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                v.visibility = View.GONE
                this@FaqView.postInvalidate()
            }
        })
        valueAnimator.start()
    }

    interface AnswerCollapseListener {
        fun groupCollapsed()
        fun groupExpanded(groupPosition: Int)
    }
}
