/*
 * Shows a list of text blocks as RecyclerView rows with HTML-rendered titles and descriptions,
 * where long descriptions get a read-more toggle that animates between two heights. Each bind
 * posts measurements to run after layout and stores them in per-position arrays. The toggle
 * listener later passes those stored heights to AnimationUtils. Opening the first two rows also
 * logs analytics through the hosting MainActivity. For users who get the no-subscription layout,
 * outside the how-it-works screen, forNoSubUsers adds a learn-more prompt that calls back through
 * TextBlockAdapterInteraction.
 */
package com.mellatro.ivf.ui.adapter

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.model.TextBlock
import com.mellatro.ivf.ui.utils.AnimationUtils
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.SUBSCRIPTION_USER_TYPE
import com.mellatro.ivf.ui.utils.UserServices
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.view.CustomToggleButton
import java.util.ArrayList
import org.json.JSONObject

class TextBlockAdapter(
  val context: Context,
  private val textBlockList: ArrayList<TextBlock>,
  private var contentId: String,
  val listener: TextBlockAdapterInteraction,
  private val fromHowItWorks: Boolean = false
) : RecyclerView.Adapter<TextBlockAdapter.ViewHolder>() {

  /**
   * Line limit for collapsed long descriptions. The toggle restores it when unchecked.
   */
  private var maxLines = 8

  /**
   * Both arrays are sized once from the list at construction and indexed by adapter position.
   * Binding a position beyond the original size would throw ArrayIndexOutOfBoundsException.
   */
  private var previousHeight = IntArray(textBlockList.size)
  private var expandedHeight = IntArray(textBlockList.size)

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val v = LayoutInflater.from(parent.context)
      .inflate(R.layout.custom_module_layout, parent, false)
    return ViewHolder(v)
  }

  override fun getItemCount(): Int {
    return textBlockList.size
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val textBlock = textBlockList[position]
    holder.textBlockTitle.text = fromHtml(textBlock.textBlockTitle)
    holder.textBlockDesc.text = fromHtml(textBlock.textBlockDescription)

    // Posting defers the measurement until the view has laid out the newly bound text. Both posted
    // blocks run after maxLines below is already set.
    holder.textBlockDesc.post {
      expandedHeight[position] = AppUtil.getTextViewHeight(holder.textBlockDesc)
    }
    val wordCount = AppUtil.countWords(textBlock.textBlockDescription)

    // Short descriptions are shown in full without a read-more toggle
    if (wordCount in 0..96) {
      holder.textViewLoadMore.visibility = View.GONE
    } else {
      // For example, a 97-word description shows the toggle and is clamped to 8 lines, while 96
      // words or fewer shows in full.
      holder.textViewLoadMore.visibility = View.VISIBLE
      holder.textBlockDesc.maxLines = maxLines
    }

    holder.textBlockDesc.post {
      previousHeight[position] = holder.textBlockDesc.height
    }

    // The listener is set again on every bind, so a recycled holder reacts with its current
    // position and that position's stored heights.
    holder.textViewLoadMore.setOnCheckedChangeListener { button, isChecked ->
      button.setCompoundDrawablesWithIntrinsicBounds(
        0, 0,
        if (isChecked) R.drawable.ic_keyboard_arrow_up_faq_24dp else R.drawable.ic_keyboard_arrow_down_black_24dp,
        0
      )
      // The height animation runs only while the toggle is visible. maxLines is still changed
      // either way, so expanding reveals every line.
      if (holder.textViewLoadMore.visibility != View.GONE)
      AnimationUtils.expandCollapseHeight(
        holder.textBlockDesc, previousHeight[position], expandedHeight[position], isChecked
      )
      holder.textBlockDesc.maxLines = if (isChecked) Integer.MAX_VALUE else maxLines

      // Casting context to MainActivity means that toggling rows 0 or 1 requires the adapter to be
      // built with that activity. Any other context throws ClassCastException.
      if (position == 0 && isChecked) {
        (context as MainActivity).mixpanel.track(
          "CB.WhatToExpect.Read more (CLICK)",
          JSONObject().put("CB Step", contentId)
        )
      }

      if (position == 1 && isChecked) {
        (context as MainActivity).mixpanel.track(
          "CB.KeepInMind.Read more (CLICK)",
          JSONObject().put("CB Step", contentId)
        )
      }
    }

    // This branch is applied after the normal binding, so its line limit and toggle visibility
    // override the values set above.
    if (UserServices.showNoSubLayout(context) && !fromHowItWorks) {
      forNoSubUsers(holder, position)
    }
  }

  private fun forNoSubUsers(holder: ViewHolder, position: Int) {
    // When called from onBindViewHolder this check has already passed, so the overlay becomes
    // visible.
    holder.layoutNoSubTextBlock.visibility =
      if (UserServices.showNoSubLayout(context)) View.VISIBLE else View.GONE
    // The toggle is hidden for no-sub and unsubscribed types whatever the word count, and the
    // description is clamped to 4 lines.
    holder.textViewLoadMore.visibility =
      if (PreferenceHelper.subscriptionType(context) == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_NOSUB.userType ||
        PreferenceHelper.subscriptionType(context) == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED.userType
      )
        View.GONE else View.VISIBLE

    holder.textBlockDesc.maxLines = 4
    (holder.layoutNoSubTextBlock as ConstraintLayout).setBackgroundResource(R.drawable.drawable_semi_transparent_no_sub_white)
    (holder.layoutNoSubTextBlock.findViewById<CustomTextview>(R.id.buttonNoSubLearnMore)).backgroundTintList =
      ContextCompat.getColorStateList(context, R.color.colorSea)
    (holder.layoutNoSubTextBlock.findViewById<CustomTextview>(R.id.buttonNoSubLearnMore)).setTextColor(
      ContextCompat.getColor(
        context,
        R.color.color_white
      )
    )
    // Compound drawable tint is applied only on API 23 and above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      TextViewCompat.setCompoundDrawableTintList(
        holder.layoutNoSubTextBlock.findViewById<CustomTextview>(R.id.buttonNoSubLearnMore),
        ContextCompat.getColorStateList(context, R.color.color_white)
      )
    }
    (holder.layoutNoSubTextBlock.findViewById<CustomTextview>(R.id.buttonNoSubLearnMore)).setOnClickListener {
      AppUtil.pushInAnimation(it, context)
      // Only rows 0 and 1 map to a callback. A click on any other row plays the animation and does
      // nothing else.
      if (position == 0) {
        listener.onLearnMoreFromWhatToExpect()
      }

      if (position == 1) {
        listener.onLearnMoreFromKeepInMind()
      }
    }
  }

  private fun fromHtml(html: String): Spanned {
    // Flag 0 is legacy mode on API 24+. Older versions use the single-argument overload.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      Html.fromHtml(html, 0)
    } else {
      Html.fromHtml(html)
    }
  }

  inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The !! makes binding fail immediately if the inflated layout lacks any of these ids.
     */
    val textBlockTitle = itemView.findViewById<CustomTextview>(R.id.text_block_title)!!
    val textBlockDesc = itemView.findViewById<CustomTextview>(R.id.text_block_description)!!
    val layoutNoSubTextBlock = itemView.findViewById<View>(R.id.layoutNoSubTextBlock)!!
    val textViewLoadMore = itemView.findViewById<CustomToggleButton>(R.id.textViewLoadMore)!!
    val layoutTextBlockAdapter = itemView.findViewById<ConstraintLayout>(R.id.layoutTextBlockAdapter)!!
  }

  /**
   * Implemented by the host, which decides what each learn-more click opens.
   */
  interface TextBlockAdapterInteraction {
    fun onLearnMoreFromWhatToExpect()
    fun onLearnMoreFromKeepInMind()
  }
}
