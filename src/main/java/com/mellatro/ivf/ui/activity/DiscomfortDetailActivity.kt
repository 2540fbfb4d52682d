/*
 * Takes a JSON-encoded discomfort from its launch intent, decodes it with Gson into a
 * CommonDiscomfort, and shows it in a DiscomfortDetailFragment added to the container. It inherits
 * BaseActivity's locale and Remote Config handling, and it flushes the app-wide Mixpanel instance
 * when destroyed.
 */
package com.mellatro.ivf.ui.activity

import android.os.Bundle
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.IVFApplication
import com.mellatro.ivf.ui.adapter.DiscomfortAdapter
import com.mellatro.ivf.ui.fragments.DiscomfortDetailFragment
import com.mellatro.ivf.ui.model.CommonDiscomfort
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mixpanel.android.mpmetrics.MixpanelAPI

/**
 * Standalone activity showing the details of a single discomfort.
 */
class DiscomfortDetailActivity : BaseActivity(),
    DiscomfortAdapter.OnDiscomfortDetailClick
{

    // The launching code must put the JSON under this extra key.
    val ARG_DISCOMFORTS: String = "common_discomforts"
    val ARG_POSITION = "position"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discomfort_list)
        val listDiscomfortsJson = intent.getStringExtra(ARG_DISCOMFORTS)

        val type = object : TypeToken<CommonDiscomfort>() {
        }.type
       // Decodes a single CommonDiscomfort, not a list. A missing extra yields null, because Gson
       // returns null for null input.
       val discomfortList = Gson().fromJson<CommonDiscomfort>(listDiscomfortsJson, type)

        val window = window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_purple))


        val fragment = DiscomfortDetailFragment.newInstance(discomfortList)
        supportFragmentManager
            .beginTransaction()
            .add(R.id.discomfortContainer, fragment)
            .commit()
    }

    /**
     * Returns the app-wide Mixpanel instance.
     */

    val mixpanel: MixpanelAPI
        get() = (application as IVFApplication).mixpanel

    override fun onDestroy() {
        // Sends queued Mixpanel events before the activity is torn down.
        mixpanel.flush()
        super.onDestroy()
    }

    override fun clickDiscomfort(discomforts: CommonDiscomfort){

    }
}
