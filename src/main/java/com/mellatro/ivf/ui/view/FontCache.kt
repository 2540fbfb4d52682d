/*
 * Loads typefaces from the fonts folder of the app's assets and keeps them in one process-wide
 * map, so each name is created only once. Both getters share that map, keyed by name without
 * extension. Once a name is cached, either getter returns that typeface whatever its file type.
 */
package com.mellatro.ivf.ui.view

import android.content.Context
import android.graphics.Typeface
import java.util.HashMap

class FontCache {
    companion object {
        private val sTypefaceCache = HashMap<String, Typeface>()

        fun getOTF(context: Context, font: String): Typeface {
            if (!sTypefaceCache.containsKey(font)) {
                val assets = context.applicationContext.assets
                // If the asset is missing, createFromAsset throws and nothing is cached.
                val  typeface = Typeface.createFromAsset(assets, java.lang.String.format("fonts/%s.otf", font))
                sTypefaceCache[font] = typeface
            }
            return sTypefaceCache[font]!!
        }

        fun getTTF(context: Context, font: String): Typeface {
            if (!sTypefaceCache.containsKey(font)) {
                val assets = context.applicationContext.assets
                val  typeface = Typeface.createFromAsset(assets, java.lang.String.format("fonts/%s.ttf", font))
                sTypefaceCache[font] = typeface
            }
            return sTypefaceCache[font]!!
        }
    }
}
