/*
 * Shows a list of discomforts. The list arrives as one string extra on the launching intent and is
 * handed to a DiscomfortListFragment placed in discomfortContainer, under a purple status bar.
 */
package com.mellatro.ivf.ui.activity

import android.os.Bundle
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.adapter.DiscomfortAdapter
import com.mellatro.ivf.ui.fragments.DiscomfortListFragment
import com.mellatro.ivf.ui.model.CommonDiscomfort

class DiscomfortListActivity : BaseActivity(), DiscomfortAdapter.OnDiscomfortDetailClick {

    /**
     * Intent extra key under which the caller must pass the discomfort list as a string.
     */
    val ARG_DISCOMFORTS = "discomforts"

    override fun clickDiscomfort(discomfort: CommonDiscomfort) {
        TODO("not implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discomfort_list)

        // The extra is required, since a missing value throws here. The string goes to the
        // fragment unchanged, without being parsed by this activity.
        val discomfortStr = intent.getStringExtra(ARG_DISCOMFORTS)!!

        val window = window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.color_purple)

        // The fragment is added only on first creation; after a configuration change
        // the restored one is reused.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.discomfortContainer, DiscomfortListFragment.newInstance(discomfortStr))
                .commit()
        }
    }
}
