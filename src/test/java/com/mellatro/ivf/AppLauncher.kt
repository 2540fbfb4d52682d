package com.mellatro.ivf

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import com.mellatro.ivf.ui.activity.IntroActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import kotlin.system.exitProcess

/**
 * The start command (see the README): starts the local backend and the launcher activity, follows
 * the activities that the app opens, then prints the screen it reaches and writes a screenshot to
 * target/screenshots. On the first launch's intro it taps Skip and shows onboarding as well. Its
 * name doesn't end in Test, so `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppLauncher {

    @Test
    fun launch() {
        var activity = AppRun.follow(AppRun.launch())
        show(activity)
        if (activity is IntroActivity) {
            println("tapping Skip")
            activity.findViewById<View>(R.id.buttonSkipIntro).performClick()
            activity = AppRun.follow(activity)
            show(activity)
        }
    }

    private fun show(activity: Activity) {
        AppRun.run(1000)
        println("screen ${activity.javaClass.name} (backend ${AppRun.server.baseUrl()})")
        val root = activity.window.decorView
        print(root, "  ")
        AppRun.screenshot(root, "launch_${activity.javaClass.simpleName}")
    }

    private fun print(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id != View.NO_ID && view.id ushr 24 != 0) " #" + view.resources.getResourceEntryName(view.id) else ""
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " '$it'" } ?: ""
        println("$indent${view.javaClass.simpleName}$id$text")
        if (view is RootForTest) AppRun.composeTexts(view.semanticsOwner.unmergedRootSemanticsNode).forEach { println("$indent  [compose] '$it'") }
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(AppLauncher::class.java)
            result.failures.forEach { println(it.trace) }
            println("AppLauncher: ${if (result.wasSuccessful()) "ok" else "failed"} in ${result.runTime} ms")
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
