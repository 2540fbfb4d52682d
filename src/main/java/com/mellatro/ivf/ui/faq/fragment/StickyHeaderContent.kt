/*
 * Draws one lazy-list header row for a FAQ category as bold 12sp full-width text on white, with
 * its text chosen from the category's translations using the fragment's locale.
 */
package com.mellatro.ivf.ui.faq.fragment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView
import com.mellatro.ivf.ui.model.FaqCategory

internal class StickyHeaderContent(
    private val category: FaqCategory,
    private val fragment: FAQFragmentV2,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Falls back to the category's own description when no localized one exists
        val content = try {
            // The first translation whose locale equals fragment.locale and whose field is
            // "description" wins; no match makes [0] throw IndexOutOfBoundsException, which the
            // catch turns into the fallback.
            val translation = category.translations!!.filter {
                it.locale == fragment.locale && it.field == "description"
            }[0]

            // A matched translation may still carry null content; that null is kept here and
            // handled below.
            translation.content
        } catch (ex: IndexOutOfBoundsException) {
            category.description
        }
        // Null from either source renders as empty text instead of failing.
        val str = content ?: ""

        Text(
            text = str,
            color = colorResource(id = R.color.colorBluish),
            style = CustomJetpackView.customTextBold.copy(fontSize = 12.sp),
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(id = R.color.color_white))
                .padding(start = 32.dp, top = 25.dp, end = 0.dp, bottom = 16.dp)
        )
    }

}
