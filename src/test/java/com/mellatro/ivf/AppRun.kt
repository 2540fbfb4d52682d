package com.mellatro.ivf

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream
import android.app.Application
import android.app.DatePickerDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TimePicker
import android.view.inputmethod.EditorInfo
import com.mellatro.ivf.ui.fragments.AddMedicationFragment
import com.mellatro.ivf.ui.view.CustomButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.android.billingclient.api.PlayStore
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.AppInitializer
import androidx.work.impl.WorkManagerImpl
import com.google.firebase.auth.PhoneAuthProvider
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.hbb20.CountryCodePicker
import com.mellatro.ivf.ui.activity.IntroActivity
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.activity.OnboardingActivity
import com.mellatro.ivf.ui.fragments.OtherTreatmentOptionsFragment
import com.mellatro.ivf.ui.fragments.RestartTreatmentFragment
import com.mellatro.ivf.ui.fragments.SettingFragment
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.UserServices
import com.revenuecat.purchases.Purchases
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.Base64
import java.util.Calendar
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import backend.LocalServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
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

    /** The app that the process-wide singletons below were last started for. */
    private var started: Application? = null

    /** Starts the activity that the launcher starts. */
    fun launch(): Activity {
        server
        val app = RuntimeEnvironment.getApplication()
        if (started !== app) {
            // Each test is a new process: WorkManager and androidx.startup keep their instance in
            // static fields, which Robolectric carries over, bound to an earlier test's app.
            for ((type, fields) in listOf(WorkManagerImpl::class.java to listOf("sDelegatedInstance", "sDefaultInstance"), AppInitializer::class.java to listOf("sInstance"))) {
                for (field in fields) type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
            }
            com.mellatro.ivf.ui.repository.MedicineRepository.medicineRepository = null
            // So do the billing client and RevenueCat's shared instance, which the start sets up.
            UserServices.billingClient = null
            Purchases::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
            started = app
        }
        // A device's network reaches the internet; Robolectric's default network has no capabilities.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, internet)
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

    /** Lets [motion] draw its frames until its transition ends, as a display does: a MotionLayout moves only as it draws. */
    fun frames(motion: MotionLayout) {
        val canvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        val end = System.currentTimeMillis() + 5_000
        do {
            motion.draw(canvas)
            run(50)
        } while (motion.progress != motion.targetPosition && System.currentTimeMillis() < end)
    }

    /** Lets the app run until [done] holds (background work such as a sync), for at most 30 s of real time. */
    fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) run(100)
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

    /** Hands the result of the screen that [activity] started for a result back to it, as the platform does. */
    fun relayResult(activity: Activity) {
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val screen = start(request)
        run(500)
        val result = shadowOf(screen)
        shadowOf(activity).receiveResult(request, result.resultCode, result.resultIntent)
        run(500)
    }

    /** Launches the app and passes the intro, to the onboarding screen. */
    fun onboarding(): OnboardingActivity {
        var current = follow(launch())
        if (current is IntroActivity) {
            current.findViewById<View>(R.id.buttonSkipIntro).performClick()
            current = next(current)!!
        }
        run(500)
        return current as OnboardingActivity
    }

    /** Taps a view of the activity's screen, and lets the app go on. */
    fun tap(activity: Activity, id: Int, millis: Long = 500) {
        activity.findViewById<View>(id).performClick()
        run(millis)
    }

    fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<TextView>(id).text = text
    }

    /**
     * From "Get started" (or "I already have an account", or a code's connection screen) through the
     * name and birth date to the sign-in screen, then by phone: a UK number, and the SMS code that
     * the sign-in stand-in sent to it. Returns the activity that the app opens next.
     */
    fun signUpByPhone(onboarding: Activity, phone: String, name: String = "Ana", entry: Int = R.id.buttonGetStarted): Activity? {
        tap(onboarding, entry)
        if (entry != R.id.buttonSignIn) {
            type(onboarding, R.id.editTextInputName, name)
            tap(onboarding, R.id.buttonNameNext)
            type(onboarding, R.id.editTextDOB, "3/7/1990")
            tap(onboarding, R.id.buttonDOBNext)
            onboarding.findViewById<CompoundButton>(R.id.toggleAgree).isChecked = true
        }
        tap(onboarding, R.id.buttonSMS)
        onboarding.findViewById<CountryCodePicker>(R.id.countryCodePicker).setCountryForPhoneCode(44)
        type(onboarding, R.id.edittextPhoneNumber, phone)
        tap(onboarding, R.id.buttonSendVerification, 1_000)
        val codeScreen = onboarding.findViewById<ViewGroup>(R.id.scrollViewAuthenticationContainer)
        codeScreen.first(EditText::class.java)!!.setText(PhoneAuthProvider.sentCode("+44$phone"))
        codeScreen.first(Button::class.java)!!.performClick()
        return next(onboarding)
    }

    /** The row at [position] of a list on screen, laid out as the screen would lay it out. */
    fun row(list: RecyclerView, position: Int): View {
        run(300)
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2400, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2400)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun choose(activity: Activity, list: Int, position: Int) {
        row(activity.findViewById(list), position).findViewById<View>(R.id.textViewOption).performClick()
        run(500)
    }

    /** Opens the date picker and picks the day [days] from today. */
    fun pickDate(activity: Activity, days: Int) =
        pickDate(activity, R.id.editTextOnboardingDate, Calendar.getInstance().apply { add(Calendar.DATE, days) })

    /** Opens the date picker of the [field] and picks the [date]. */
    fun pickDate(activity: Activity, field: Int, date: Calendar) {
        tap(activity, field)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(date[Calendar.YEAR], date[Calendar.MONTH], date[Calendar.DATE])
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        run(500)
    }

    /** Picks the treatment at [position] in the drop-down and confirms it. */
    fun pickTreatment(activity: Activity, position: Int) {
        tap(activity, R.id.llSelectTreatment)
        val dropDown = (activity as AppCompatActivity).supportFragmentManager.findFragmentByTag("Fertility Treatment") as DialogFragment
        row(dropDown.requireView().findViewById<RecyclerView>(R.id.listViewMedType), position).findViewById<View>(R.id.clOption).performClick()
        dropDown.requireView().findViewById<View>(R.id.buttonOkPopup).performClick()
        run(500)
    }

    /**
     * The treatment questionnaire from its welcome screen: the treatment at [treatment] in its list
     * (1 long, 2 frozen embryo, natural cycle), started [daysAgo] days ago and now at the journey
     * point at [point]. Returns the activity that the app settles on.
     */
    fun answerQuestionnaire(questions: Activity, daysAgo: Int, treatment: Int = 1, point: Int = 2): Activity {
        tap(questions, R.id.buttonLetsStart)
        choose(questions, R.id.recyclerViewChoiceQuestion, 0)
        pickDate(questions, -daysAgo)
        tap(questions, R.id.buttonOnboardingDateNext)
        pickTreatment(questions, treatment)
        tap(questions, R.id.buttonNextSelectTreatment)
        row(questions.findViewById(R.id.rvJourneyPoint), point).findViewById<View>(R.id.journeyPointContainer).performClick()
        run(500)
        tap(questions, R.id.buttonNextJourneyPoint, 12_000)
        return follow(questions)
    }

    /** A new user signed up by phone who answered the questionnaire (a long treatment by default), on the app's home page. */
    fun home(phone: String, onboarding: Activity = onboarding(), entry: Int = R.id.buttonGetStarted, treatment: Int = 1): MainActivity {
        val questions = signUpByPhone(onboarding, phone, entry = entry)!!
        run(500)
        return answerQuestionnaire(questions, 10, treatment) as MainActivity
    }

    /** A clinic's code, known to the server, typed on the code screen: the clinic's connection screen. */
    fun clinicCode(code: String): OnboardingActivity {
        server.store.addClinic(code, "Clinic $code")
        val onboarding = onboarding()
        tap(onboarding, R.id.textViewHaveACodeClickHere)
        enterCode(onboarding, code)
        return onboarding
    }

    /** A clinic's new patient on the home page: the subscriber-only parts are open to them. */
    fun clinicHome(code: String, phone: String, treatment: Int = 1): MainActivity =
        home(phone, clinicCode(code), R.id.buttonNextAccConnClinic, treatment)

    /**
     * An unsubscribed user's next start, which offers the paywall: the store approves the monthly
     * plan, [beforeLetsGo] runs, then "Let's go". Returns the activity that the app settles on.
     */
    fun buyMonthly(beforeLetsGo: () -> Unit = {}): Activity {
        val paywall = follow(launch())
        PlayStore.approveNextPurchase()
        tap(paywall, R.id.buttonPaywallStart, 2_000)
        beforeLetsGo()
        tap(paywall, R.id.buttonLetsGo, 2_000)
        return follow(paywall)
    }

    /** The first fragment of [type] on screen, at any depth. */
    fun <T : Fragment> AppCompatActivity.shown(type: Class<T>): T? {
        fun search(fm: FragmentManager): T? = fm.fragments.firstNotNullOfOrNull { if (type.isInstance(it)) type.cast(it) else search(it.childFragmentManager) }
        return search(supportFragmentManager)
    }

    /** The first view of [type] in a screen without view ids, depth first. */
    fun <T : View> View.first(type: Class<T>): T? = when {
        type.isInstance(this) -> type.cast(this)
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).first(type) }
        else -> null
    }

    /** The Compose roots in [view]'s tree. */
    fun roots(view: View): List<RootForTest> = if (view is RootForTest) listOf(view)
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { roots(group.getChildAt(it)) } } ?: emptyList()

    /** Taps the clickable Compose element on [activity]'s screen (or in [root]) whose text or description is [text], or else starts with it. */
    fun tapText(activity: Activity?, text: String, millis: Long = 500, root: View = activity!!.window.decorView) {
        fun find(node: SemanticsNode, clickable: Boolean, matches: (String) -> Boolean): SemanticsNode? =
            if ((clickable || node.config.contains(SemanticsActions.OnClick)) && (node.config.getOrNull(SemanticsProperties.Text)?.any { matches(it.text) } == true
                    || node.config.getOrNull(SemanticsProperties.ContentDescription)?.any { matches(it) } == true)) node
            else node.children.firstNotNullOfOrNull { find(it, clickable || node.config.contains(SemanticsActions.OnClick), matches) }
        // The element named exactly so, else the first whose name starts so.
        var node = roots(root).firstNotNullOfOrNull { find(it.semanticsOwner.unmergedRootSemanticsNode, false) { t -> t == text } }
            ?: roots(root).firstNotNullOf { find(it.semanticsOwner.unmergedRootSemanticsNode, false) { t -> t.startsWith(text) } }
        while (!node.config.contains(SemanticsActions.OnClick)) node = node.parent!!
        node.config[SemanticsActions.OnClick].action!!.invoke()
        run(millis)
    }

    /** The texts of a Compose tree, depth first. */
    fun composeTexts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) + node.children.flatMap { composeTexts(it) }

    /** The top bar's gear: Settings. */
    fun settings(main: MainActivity): View {
        tap(main, R.id.imageViewHomeSettings)
        return main.shown(SettingFragment::class.java)!!.requireView()
    }

    /** Settings → Log out, confirmed, until the user is signed out. */
    fun logOut(main: MainActivity) {
        settings(main).findViewById<View>(R.id.textviewLogout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buttonFooterPositive).performClick()
        runUntil { !PreferenceHelper.isLoggedIn(main) }
    }

    /** Settings (the top bar's gear) → Restart or cancel → Other options. */
    fun otherTreatmentOptions(main: MainActivity): OtherTreatmentOptionsFragment {
        settings(main).findViewById<View>(R.id.textViewRestartOrCanceTreatment).performClick()
        run(500)
        main.shown(RestartTreatmentFragment::class.java)!!.requireView().findViewById<View>(R.id.clOtherOptions).performClick()
        run(500)
        return main.shown(OtherTreatmentOptionsFragment::class.java)!!
    }

    /** On the code screen (reached by "Have a code?"), types [code] and sends it to be checked. */
    fun enterCode(onboarding: Activity, code: String) {
        val screen = onboarding.findViewById<View>(R.id.onboarding_main_container)
        screen.first(EditText::class.java)!!.setText(code)
        screen.first(Button::class.java)!!.performClick()
        run(1_000)
    }

    /** What the server answers the signed-in user at [path], asked with the apikey that the app stored. */
    fun serverGet(path: String = "users"): JsonObject = serverData(path).asJsonObject

    /** The data (an object or a list) that the server answers the signed-in user at [path]. */
    fun serverData(path: String): JsonElement = call("GET", path, PreferenceHelper.getUser(RuntimeEnvironment.getApplication()).token)

    /** Another phone of the signed-in user sends [json] to [path]. */
    fun serverPost(path: String, json: String): JsonElement = call("POST", path, PreferenceHelper.getUser(RuntimeEnvironment.getApplication()).token, json)

    /** The signed-in user as the server has it. */
    fun serverUser(): JsonObject = serverGet()

    /** The server changes the signed-in user's fields itself (what its own admin or the store's notices do). */
    fun serverPatchUser(fields: String): JsonObject =
        call("PATCH", "users", PreferenceHelper.getUser(RuntimeEnvironment.getApplication()).token, """{"user":$fields}""").asJsonObject

    /**
     * An account made earlier on another phone: signed up with [phone] (the sign-in stand-in's id
     * token for it) and given [user] fields as the app sends them. Returns the server's user.
     */
    fun serverAccount(phone: String, user: String = "{}"): JsonObject {
        val person = """{"uid":"phone:$phone","phone":"$phone","provider":"phone"}"""
        val token = "idtoken." + Base64.getUrlEncoder().withoutPadding().encodeToString(person.toByteArray())
        val apiKey = call("POST", "firebase", null, "id_token=$token&name=Bo&dob=1%2F2%2F1985").asJsonObject["api_token"].asString
        return call("PATCH", "users", apiKey, """{"user":$user}""").asJsonObject
    }

    private fun call(method: String, path: String, apiKey: String?, body: String? = null): JsonElement {
        val type = if (body?.startsWith("{") == true) "application/json" else "application/x-www-form-urlencoded"
        val request = Request.Builder().url(server.baseUrl() + path).method(method, body?.toRequestBody(type.toMediaType()))
        apiKey?.let { request.header("apikey", it) }
        val reply = OkHttpClient().newCall(request.build()).execute().body!!.string()
        return JsonParser.parseString(reply).asJsonObject["data"]
    }

    /** The views of [type] in a screen, depth first. */
    fun <T : View> View.allOf(type: Class<T>): List<T> =
        if (type.isInstance(this)) listOf(type.cast(this)) else (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).allOf(type) } } ?: emptyList()

    /**
     * From the meds page's centre button (its menu open, [menuOpen] runs): Add a med, Follitropin from
     * the catalogue, 150 IU, daily at 23:59 (and a minute earlier for each further time).
     */
    fun addDailyMed(main: MainActivity, times: Int = 1, menuOpen: () -> Unit = {}) {
        tap(main, R.id.navMeds)
        tap(main, R.id.buttonContainer)
        frames(main.findViewById(R.id.motionLayout))
        menuOpen()
        tap(main, R.id.groupAddaMed, 1_000)
        frames(main.findViewById(R.id.motionLayout))
        tapText(main, "Follitropin")
        val dose = main.findViewById<EditText>(R.id.editTextMedDose)
        dose.setText("150")
        dose.onEditorAction(EditorInfo.IME_ACTION_DONE)
        run(500)
        daily(main, times)
    }

    /** The frequency screen: Daily, at 23:59 (and a minute earlier for each further time), saved. */
    fun daily(main: MainActivity, times: Int = 1) {
        tap(main, R.id.buttonNextMedPhase, 1_000)
        val daily = main.shown(AddMedicationFragment::class.java)!!.requireView()
        repeat(times - 1) { daily.findViewById<View>(R.id.buttonIncrement).performClick() }
        daily.allOf(TimePicker::class.java).forEachIndexed { i, picker -> picker.hour = 23; picker.minute = 59 - i }
        daily.first(CustomButton::class.java)!!.performClick()
        run(1_000)
    }

    /** The window of the sheet or popup shown with [tag]. */
    fun window(main: MainActivity, tag: String, fragments: FragmentManager = main.supportFragmentManager) =
        (fragments.findFragmentByTag(tag) as DialogFragment).requireDialog().window!!.decorView

    /**
     * [chooserOwner]'s chooser (for the camera the user allows it and storage) → "Pick a photo" and the
     * gallery's picture named [galleryName], or without one "Take a photo" and the camera's picture.
     */
    fun pickPhoto(main: MainActivity, chooserOwner: Fragment, galleryName: String? = null) {
        val camera = galleryName == null
        // The gallery asks for no permission.
        if (camera) shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        AppRun.run(1_000)
        val choice = if (camera) R.string.community_button_takeAPhoto else R.string.community_button_pickAphoto
        AppRun.tapText(main, main.getString(choice), 500, window(main, "ChooserDialog", chooserOwner.childFragmentManager))
        val request = shadowOf(main).nextStartedActivityForResult.intent
        val picture = if (camera) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!! else Uri.fromFile(File(main.cacheDir, galleryName))
        main.contentResolver.openOutputStream(picture)!!.use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, if (camera) null else Intent().setData(picture))
        AppRun.run(1_000)
    }

    /** Draws [root] as the screen shows it to target/screenshots/[name].png. */
    fun screenshot(root: View, name: String) {
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screenshots", "$name.png")
        file.parentFile!!.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $file (${bitmap.width}x${bitmap.height})")
    }

    /** Follows the activities that the app starts one after another, to the first that stays. */
    fun follow(first: Activity, millis: Long = 10_000): Activity {
        var current = first
        while (true) current = next(current, millis) ?: return current
    }
}
