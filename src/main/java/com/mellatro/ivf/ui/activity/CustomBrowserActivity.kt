/*
 * Shows a web page inside the app. A vertical layout holds a centred title with the
 * "KEY_LINK_TITLE" extra above a WebView that takes all remaining height. Nothing is loaded when
 * the "KEY_LINK" extra is absent.
 */
package com.mellatro.ivf.ui.activity

import android.os.Bundle
import android.view.Gravity
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.mellatro.ivf.ui.view.CustomTextview

/**
 * Shows the page of the "KEY_LINK" extra in the app, under the title of "KEY_LINK_TITLE".
 */
class CustomBrowserActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = CustomTextview(this).apply {
            text = intent.getStringExtra("KEY_LINK_TITLE")
            gravity = Gravity.CENTER
            setPadding(0, 32, 0, 32)
        }
        val webView = WebView(this).apply {
            // With a WebViewClient set, pages the WebView navigates to open inside it rather than
            // in another app.
            webViewClient = WebViewClient()
            intent.getStringExtra("KEY_LINK")?.let { loadUrl(it) }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            // Height 0 with weight 1 gives the WebView all height left under the title.
            addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
    }
}
