package com.mellatro.ivf

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import backend.LocalServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import java.time.Duration

/**
 * Runs the app as its launcher would: the local backend, the launcher activity, and each activity
 * that the app itself starts next. The main looper is paused (Robolectric's default), so time moves
 * only when a step lets it; background work (network, database) runs on its own threads meanwhile.
 */
object AppRun {
    init {
        // Retrofit hands its replies to the main thread only on Android, which it knows by the VM's
        // name; under Robolectric the VM is the JVM's, so it is named Dalvik while Retrofit looks.
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform", true, AppRun::class.java.classLoader)
        } finally {
            System.setProperty("java.vm.name", vm)
        }
    }

    /** One backend for the whole test run, since the app keeps its Retrofit client once built. */
    val server: LocalServer by lazy { LocalServer.start() }

    /** Starts the activity that the launcher starts. */
    fun launch(): Activity {
        server
        val app = RuntimeEnvironment.getApplication()
        // The platform starts the manifest's content providers (WorkManager's start-up among them)
        // with the app; Robolectric leaves that to the test.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA).providers?.forEach {
            val provider = Class.forName(it.name).getDeclaredConstructor().newInstance() as ContentProvider
            provider.attachInfo(app, it)
            ShadowContentResolver.registerProviderInternal(it.authority, provider)
        }
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return start(intent)
    }

    fun start(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Lets the app run for [millis] of its own time, with real time for background replies. */
    fun run(millis: Long = 0) {
        val looper = shadowOf(Looper.getMainLooper())
        var left = millis
        do {
            val step = minOf(left, 100)
            looper.idleFor(Duration.ofMillis(step))
            left -= step
            Thread.sleep(20)
            looper.idle()
        } while (left > 0)
    }

    /** Runs the app until it starts another activity, and starts that one; null if none came. */
    fun next(current: Activity, millis: Long = 10_000): Activity? {
        val shadow = shadowOf(current)
        var waited = 0L
        while (waited <= millis) {
            shadow.nextStartedActivity?.let { return start(it) }
            run(100)
            waited += 100
        }
        return null
    }

    /** Follows the activities that the app starts one after another, to the first that stays. */
    fun follow(first: Activity, millis: Long = 10_000): Activity {
        var current = first
        while (true) current = next(current, millis) ?: return current
    }
}
