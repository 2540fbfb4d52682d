/*
 * Calling this no-argument function object shows the activity's community welcome screen dialog.
 */
package com.mellatro.ivf.ui.activity

internal class CommunityWelcomeScreenAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.showCommunityWelcomeScreenDialog()
    }
}
