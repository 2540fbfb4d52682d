/*
 * Shows a list of coming-soon items in a RecyclerView, each with a title, an image and a click
 * handler. onCreateViewHolder maps the app language to a translation locale and stores it in the
 * shared locale field. onBindViewHolder then uses that field to pick a localized title from each
 * item's translations, falling back to the item's own title when none matches. Taps pass the bound
 * item to the OnFeatureClicked listener.
 */
package com.mellatro.ivf.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.model.ComingSoon
import com.mellatro.ivf.ui.model.ComingSoonTranslation
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.view.CustomTextview

class ComingSoonAdapter(
    val context: Context,
    private val comingSoonLists: ArrayList<ComingSoon>?,
    val listener: OnFeatureClicked
)
    : RecyclerView.Adapter<ComingSoonAdapter.ViewHolder>() {
    /**
     * Translation locale used while binding; it is set each time a view holder is created, so it
     * stays "en" until the first holder exists.
     */
    var locale = "en"
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        //Mapping app language to the translation locale
        val appLocale = AppUtil.getAppLocale(parent.context)

        // Only an exact lowercase "sv" maps to Swedish, while "zh" matches in any case; e.g. "ZH"
        // gives "zh_cn" but "SV" gives "en".
        locale = when {
            appLocale.equals("sv", ignoreCase = false) ->
                "sv_SE"
            appLocale.equals("zh", ignoreCase = true) ->
                "zh_cn"
            else
            -> "en"
        }

        val view =
            LayoutInflater
                .from(context)
                .inflate(
                    R.layout.layout_coming_soon_item,
                    parent,
                    false
                )

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so the list shows no rows.
        return comingSoonLists?.size?:0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val comingSoon = comingSoonLists!![position]

        val title: String?
        title = try {
            // Takes the first translation whose locale matches ignoring case and whose field is
            // "title". When nothing matches, index 0 throws and the catch falls back to the base
            // title. The translations list itself must be non-null.
            val translations: List<ComingSoonTranslation> = comingSoon.translations!!.filter { translation ->
                translation.locale.equals(locale, ignoreCase = true) &&
                        translation.field.equals("title")
            }
            translations[0].content
        } catch (e: IndexOutOfBoundsException) {
            comingSoon.title
        }

        val description: String? = try {
            val translations: List<ComingSoonTranslation> = comingSoon.translations!!.filter { translation ->
                translation.locale.equals(locale, ignoreCase = true) &&
                        translation.field.equals("description")
            }
            translations[0].content
        } catch (e: IndexOutOfBoundsException) {
            comingSoon.description
        }

        holder.title.text = title

        AppUtil.loadImageIntoView(context, holder.image, comingSoon.image, R.drawable.image_coming_soon_default, R.drawable.image_coming_soon_default )

        holder.container.setOnClickListener {
            // Uses the item captured for this row, so the listener gets the item bound here.
            listener.onItemClicked(comingSoon)
        }
    }

    interface OnFeatureClicked{
        fun onItemClicked(item: ComingSoon)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val title: CustomTextview = itemView.findViewById(
            R.id.textViewComingSoonTitle
        )
        val image: ImageView = itemView.findViewById(
            R.id.imageViewComingSoon
        )
        val container: ConstraintLayout = itemView.findViewById(
            R.id.comingSoonContainer
        )
    }
}
