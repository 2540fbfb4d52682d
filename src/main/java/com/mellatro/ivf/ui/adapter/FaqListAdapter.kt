/*
 * Builds an expandable FAQ list in which each group is a category description, translated into the
 * app locale where possible, and each child is one Faq. The init block maps the app locale to a
 * translation key and walks the Realm results once. It records each new description in
 * `categories` and appends each Faq to its bucket in `grouped`. All later lookups go through those
 * two collections by position. `getChildView` shows the locale-specific question and answer from
 * `AppUtil.getFaqQAByLocale`, and falls back to the Faq's own fields when that answer is empty.
 */
package com.mellatro.ivf.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.model.Faq
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.view.FaqView

import io.realm.RealmResults

class FaqListAdapter(private val context: Context, realmResults: RealmResults<Faq>) : BaseExpandableListAdapter() {

    /**
     * Group order: each description appears once, in the order first met, and its index is the
     * group position.
     */
    val categories = ArrayList<String>()
    /**
     * Maps each description to its FAQs in result order; its keys are exactly the entries of
     * `categories`.
     */
    val grouped = HashMap<String, ArrayList<Faq>>()
    var locale: String = ""


    init {
        locale = AppUtil.getAppLocale(context)
        // Example: "sv" gives "sv_SE", while "zh" or "ZH" gives "zh_CN"; "SV" falls to "en"
        // because only the zh check ignores case.
        locale = when {
            locale.equals("sv", ignoreCase = false) -> "sv_SE"
            locale.equals("zh", ignoreCase = true) -> "zh_CN"
            else -> "en"

        }

        grouped.clear()
        categories.clear()


        for (faq in realmResults) {
            // Default description; a null category or description throws here.
            var categoryDesc: String? = faq.category!!.description!!

            // Prefer the translated description; fall back to the default one when none matches
            try {
                // Takes the first translation whose locale matches and whose field is
                // "description"; an empty filter result makes `[0]` throw the exception caught
                // below.
                categoryDesc = faq.category!!.translations!!
                        .filter { t -> t.locale == locale && t.field == "description" }[0]
                        .content
            } catch (e: IndexOutOfBoundsException) {
                categoryDesc = faq.category!!.description!!
            }


            Log.i("Faq Local ")
            // Example: descriptions A, B, A give categories [A, B] and grouped A to [first,
            // third], B to [second].
            if (!this.grouped.containsKey(categoryDesc)) {
                Log.i("CategoryDescription $categoryDesc")
                this.grouped[categoryDesc!!] = ArrayList()
                categories.add(categoryDesc)
            }
            this.grouped[categoryDesc]!!.add(faq)

        }
    }


    override fun getChild(listPosition: Int, expandedListPosition: Int): Any {
        // Both positions must be in range, or the list or map lookup throws.
        return this.grouped[this.categories[listPosition]]!![expandedListPosition]
    }

    override fun getChildId(listPosition: Int, expandedListPosition: Int): Long {
        // Child ids repeat across groups; `hasStableIds` returns false, so the list does not rely
        // on them.
        return expandedListPosition.toLong()
    }

    @SuppressLint("InflateParams")
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {

        Log.i("Group Position $groupPosition Child Postiion $childPosition")

        val categoryFaq = getChild(groupPosition, childPosition) as Faq
        var retView: View? = convertView
        // Reuses a recycled row when one is passed, and inflates a new one otherwise.
        if (convertView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            retView = inflater.inflate(R.layout.faq_child_row_list, null, false)
        }
        retView!!.findViewById<FaqView>(R.id.faqViewChild).faq = (categoryFaq)
        // The child's index within its category is what the view receives as `groupPosition`.
        retView.findViewById<FaqView>(R.id.faqViewChild).groupPosition = (childPosition)

        // The Faq must have non-null translations.
        val faqQa = AppUtil.getFaqQAByLocale(categoryFaq.translations!!, locale)

        // An empty localized answer means no usable translation, so the untranslated question and
        // answer are shown instead.
        if (TextUtils.isEmpty(faqQa.answer)) {
            retView.visibility = View.VISIBLE
            retView.findViewById<FaqView>(R.id.faqViewChild).findViewById<CustomTextview>(R.id.textviewFaqQuestion).text = categoryFaq.question
            retView.findViewById<FaqView>(R.id.faqViewChild).findViewById<CustomTextview>(R.id.textviewFaqAnswer).text = categoryFaq.answer
            // Both branches collapse the answer, so a recycled row never keeps an expansion from
            // another FAQ.
            retView.findViewById<FaqView>(R.id.faqViewChild).collapseAnswerView()
        } else {
            retView.visibility = View.VISIBLE
            retView.findViewById<FaqView>(R.id.faqViewChild).findViewById<CustomTextview>(R.id.textviewFaqQuestion).text = faqQa.question
            retView.findViewById<FaqView>(R.id.faqViewChild).findViewById<CustomTextview>(R.id.textviewFaqAnswer).text = faqQa.answer
            retView.findViewById<FaqView>(R.id.faqViewChild).collapseAnswerView()
        }

        return retView
    }

    override fun getChildrenCount(listPosition: Int): Int {
        return this.grouped[this.categories[listPosition]]!!.size
    }

    override fun getGroupCount(): Int = categories.size

    override fun getGroup(listPosition: Int): Any {
        return this.categories[listPosition]
    }

    override fun getGroupId(listPosition: Int): Long {
        return listPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val exp = parent as ExpandableListView
        // Every header expands its group whenever it is drawn, so all FAQs stay visible.
        exp.expandGroup(groupPosition)

        var retView: View? = convertView
        val categoryDesc = getGroup(groupPosition) as String

        if (convertView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            retView = inflater.inflate(R.layout.faq_category_description_row_layout, null)
        }

        val descriptionTextview = retView!!.findViewById<CustomTextview>(R.id.textviewFaqDesc)
        descriptionTextview.text = categoryDesc

        // An expanded group forces the header and the list to redraw and tells the list that the
        // data changed.
        if (isExpanded) {
            retView.invalidate()
            exp.invalidate()
            notifyDataSetChanged()
        }
        Log.i("Group Position from parent $groupPosition")
        return retView
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(listPosition: Int, expandedListPosition: Int): Boolean {
        return true
    }

}
