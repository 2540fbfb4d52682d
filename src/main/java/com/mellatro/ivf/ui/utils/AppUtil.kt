/*
 * Gathers helpers that mostly keep no state of their own. The exception is a map from each
 * activity to its loading dialog: showLoadingDialog fills it and closeLoadingDialog empties it, so
 * the two calls must be paired for each activity. Locale lookups all go through getAppLocale and
 * localeKey, which turn a two-letter language into the keys used by translation maps and
 * translation records. Snackbar and dialog helpers build Material snackbars or platform dialogs
 * and schedule their dismissal on the main looper. Several functions have extension twins, and
 * JvmName keeps their JVM signatures from clashing with the plain versions.
 */
package com.mellatro.ivf.ui.utils

import android.app.Activity
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.TextWatcher
import android.util.Patterns
import android.util.TypedValue
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils as AndroidAnimationUtils
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.gson.Gson
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.fragments.CustomPopupFragment
import com.mellatro.ivf.ui.model.FaqTranslation
import com.mellatro.ivf.ui.model.Medication
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import io.realm.RealmList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.LocalDate
import retrofit2.Response
import zendesk.support.CustomField
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Helpers that the screens share: feedback and animations, dialogs and snackbars, locale lookups,
 * dates, keyboard, network and fragment transactions.
 */
object AppUtil {

    /** Actions of questionnaire answers and footers, as in the protocol JSON (see ACTION). */
    const val POSITIVE = "positive"
    const val RESET = "reset"
    const val END = "end"
    const val JUMP = "jump"

    /**
     * openAndSendEmail uses this as the mailto recipient.
     */
    private const val SUPPORT_EMAIL = "support@portal.example"

    /** The support ticket form that the request screen opens, and the fields filed with it. */
    var zendeskTicketID: Long? = 360001L
    /**
     * The list is rebuilt on every read, so the Android release is read when the ticket is filed.
     */
    val zenDeskCustdomFields: List<CustomField>
        get() = listOf(CustomField(1L, "3.9.5"), CustomField(2L, "Android ${Build.VERSION.RELEASE}"))

    enum class NetworkState { AVAILABLE, LOST, UNAVAILABLE }

    /**
     * getMedicineByLocale returns this. No field is null: each falls back to the untranslated
     * medication value or to an empty string.
     */
    data class MedicationLocaleResult(
        val medicineName: String,
        val brandName: String,
        val medicineDescription: String,
        val unitSymbol: String,
        val buttonText: String,
        val link: String
    )

    /**
     * Receives the two button presses of showErrorMessageWithRespectToErrorCode. Closing the
     * dialog any other way, such as with Back, calls neither method.
     */
    interface ErrorDialogCallback {
        fun onPositiveButton()
        fun onNegativeButton()
    }

    /**
     * Gets the action view when the action of a snackbar from showCustomSnackBar is tapped.
     */
    interface SnackBarInteraction {
        fun onActionClicked(view: View)
    }

    // ---- feedback and animation ----

    fun performHapticFeedback(view: View, context: Context) {
        // VIRTUAL_KEY gives the short tick of a key press, and the view's own haptic setting can
        // suppress it.
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    }

    fun pushInAnimation(view: View, context: Context) {
        // The bounce animation comes from the calendar library's resources, not the app's own.
        view.startAnimation(AndroidAnimationUtils.loadAnimation(context, com.prolificinteractive.materialcalendarview.R.anim.bouncing))
    }

    /** A shorter press-in than pushInAnimation, for views that are tapped in quick succession. */
    fun pushInAnimation2(view: View, context: Context) {
        // The view scales to 95% over 80 ms, then the end action scales it back to full size over
        // another 80 ms, so one press takes 160 ms in all.
        view.animate().scaleX(0.95f).scaleY(0.95f).setDuration(80).withEndAction {
            view.animate().scaleX(1f).scaleY(1f).setDuration(80).start()
        }.start()
    }

    /** Shakes a field sideways to point at an input error. */
    fun buttonShakeIfError(context: Context, view: View) {
        // CycleInterpolator(4f) swings the view up to 8 dp to either side four times within 400
        // ms, so each swing takes 100 ms.
        val shake = TranslateAnimation(0f, dp2px(8f).toFloat(), 0f, 0f)
        shake.duration = 400
        shake.interpolator = CycleInterpolator(4f)
        view.startAnimation(shake)
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
    }

    /** The button is active only while the field has text. */
    fun changeButtonColorOnTextChange(editText: EditText, button: View, context: Context) {
        // update runs once straight away, so a field that already holds text starts with an active
        // button, and again after every edit. Text that is only whitespace counts as empty.
        fun update() {
            val filled = !editText.text.isNullOrBlank()
            button.isEnabled = filled
            button.alpha = if (filled) 1f else 0.5f
        }
        update()
        editText.afterTextChanged { update() }
    }

    /**
     * This adds a new watcher without removing earlier ones, so calling it twice on the same field
     * runs both callbacks.
     */
    fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                afterTextChanged.invoke(editable.toString())
            }
        })
    }

    /** Smaller text for longer values, so that they fit on one line. */
    fun adjustTextSizeAccordingToLength(textView: TextView) {
        // For example, a 25-character text is over 20 but not over 30, so it gets 16 sp. Exactly
        // 20 characters still gets 18 sp.
        val length = textView.text?.length ?: 0
        val sp = when {
            length > 30 -> 14f
            length > 20 -> 16f
            else -> 18f
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp)
    }

    /**
     * Colours the status bar, with dark icons on a light bar. Callers name the arguments in
     * several ways: colorResId, color and backgroudColor are the colour, isTextDark and
     * changeIcon ask for dark icons, and isTransparent leaves the bar transparent.
     */
    fun changeStatusBarColor(
        activity: Activity,
        lightStatusBar: Boolean = false,
        statusBarColor: Int = R.color.color_white,
        isTransparent: Boolean = false,
        colorResId: Int? = null,
        changeIcon: Boolean = false,
        color: Int? = null,
        isTextDark: Boolean = false,
        backgroudColor: Int? = null
    ) {
        val window = activity.window
        // The first non-null of the alternate names wins, so colorResId beats color and color
        // beats backgroudColor. statusBarColor applies only when all three are null. Each value is
        // a colour resource id passed to ContextCompat.getColor.
        val colorRes = colorResId ?: color ?: backgroudColor ?: statusBarColor
        window.statusBarColor = if (isTransparent) Color.TRANSPARENT else ContextCompat.getColor(activity, colorRes)
        // Below API 23 only the bar colour changes. The assignment replaces the whole flag set,
        // which clears any other system UI flags on the decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val dark = lightStatusBar || changeIcon || isTextDark
            window.decorView.systemUiVisibility = if (dark) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0
        }
    }

    /**
     * Uses the system display density, not a context's. For example, 3.5 dp at density 2.75 gives
     * 9.625, truncated to 9.
     */
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

    fun toDp(dp: Int): Int = dp2px(dp.toFloat())

    @JvmName("toDpExt")
    fun Int.toDp(): Int = dp2px(toFloat())

    /**
     * The bound is the current width minus horizontal padding, capped by AT_MOST, with no height
     * limit, so the result is the height the text needs at that width. Before layout the width is
     * 0, and the bound is clamped at 0.
     */
    fun getTextViewHeight(textView: TextView): Int {
        val width = textView.width - textView.paddingLeft - textView.paddingRight
        textView.measure(
            View.MeasureSpec.makeMeasureSpec(maxOf(width, 0), View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return textView.measuredHeight
    }

    // ---- loading, dialogs and snackbars ----

    private val loadingDialogs = HashMap<Activity, Dialog>()

    fun showLoadingDialog(activity: Activity) {
        // Returns early when the activity is finishing or already shows a loading dialog, so
        // repeated calls never stack dialogs.
        if (activity.isFinishing || loadingDialogs[activity]?.isShowing == true) return
        val dialog = Dialog(activity)
        // The content is just a ProgressBar. Since the dialog is not cancelable, Back does not
        // close it.
        dialog.setContentView(ProgressBar(activity))
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        // The dialog is stored under its activity so closeLoadingDialog can find it. The map keeps
        // the activity until that call removes the entry.
        loadingDialogs[activity] = dialog
    }

    @JvmName("showLoadingDialogExt")
    fun Activity.showLoadingDialog() = showLoadingDialog(this)

    fun closeLoadingDialog(activity: Activity?) {
        // The entry is removed before dismissing, so a second close for the same activity finds
        // nothing and returns. A null activity returns at once.
        val dialog = loadingDialogs.remove(activity ?: return) ?: return
        if (dialog.isShowing) dialog.dismiss()
    }

    @JvmName("closeLoadingDialogExt")
    fun Activity.closeLoadingDialog() = closeLoadingDialog(this)

    fun showDialog(
        fragmentManager: FragmentManager,
        title: String,
        body1: String,
        body2: String?,
        positiveButton: String,
        negativeButton: String? = null,
        enableNeedHelp: Boolean = true,
        adapter: CustomPopupFragment.CustomPopupAdapter? = null
    ) {
        // When no adapter is passed, an anonymous CustomPopupAdapter subclass with no overrides is
        // used.
        CustomPopupFragment.newInstance(false, title, body1, body2 ?: "", positiveButton, negativeButton.toString(), enableNeedHelp, true,
            adapter ?: object : CustomPopupFragment.CustomPopupAdapter() {})
            .show(fragmentManager, "AppUtilDialog")
    }

    fun showErrorDialog(fragmentManager: FragmentManager, title: String, message: String) {
        CustomPopupFragment.newInstance(title, message, null, null, null).show(fragmentManager, "ErrorDialog")
    }

    @JvmName("showErrorDialogExt")
    fun FragmentManager.showErrorDialog(title: String, message: String) = showErrorDialog(this, title, message)

    fun showNoNetworkDialog(context: Context) {
        // The OK button has no listener, so it only closes the dialog.
        android.app.AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.oops))
            .setMessage(context.getString(R.string.no_network_info))
            .setPositiveButton(context.getString(R.string.okay), null)
            .show()
    }

    /** The server's error body ({"code", "message"}) shown in a dialog whose buttons reach the callback. */
    fun showErrorMessageWithRespectToErrorCode(error: Any?, context: Context, callback: ErrorDialogCallback) {
        // An error that is not a Response gives null here and takes the null branch below. The
        // error body is read once, and a failed read or parse leaves body null.
        val response = error as? Response<*>
        val body = try {
            response?.errorBody()?.string()?.let { Gson().fromJson(it, ErrorUtils::class.java) }
        } catch (e: Exception) {
            null
        }
        val title: String
        val message: String
        // For example, a 404 whose body has "message":"x" shows the user-not-found title with "x".
        // A plain String error has no response code, so it is shown as the message under the
        // generic error title.
        when (response?.code()) {
            404 -> {
                title = context.getString(R.string.response_user_not_found_title)
                message = body?.message ?: context.getString(R.string.response_user_not_found_body)
            }
            null -> {
                title = context.getString(R.string.error)
                message = error as? String ?: context.getString(R.string.response_error_message)
            }
            else -> {
                title = context.getString(R.string.error)
                message = body?.message ?: context.getString(R.string.response_error_message)
            }
        }
        // Each button calls its callback method and then closes the dialog.
        android.app.AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(context.getString(R.string.okay)) { _, _ -> callback.onPositiveButton() }
            .setNegativeButton(context.getString(R.string.universal_cancel)) { _, _ -> callback.onNegativeButton() }
            .show()
    }

    /**
     * A snackbar over the view (or the first anchor given, else the screen), red for an error and
     * green for a success, that hides after the duration unless it is a loading message. Callers
     * name the same arguments in several ways: durationInMillis and animationTime are the
     * duration, coordinatorLayout, syncView and anchorView the anchor, success the same as
     * isSuccess; isbottomsheet and isBoolean change nothing.
     */
    fun showCustomSnackBar(
        activity: Activity,
        message: String?,
        duration: Long? = 1500L,
        isbottomsheet: Boolean = false,
        addCloseButton: Boolean = false,
        view: View? = null,
        showTopMessage: Boolean = false,
        listener: SnackBarInteraction? = null,
        isError: Boolean = false,
        isSuccess: Boolean = false,
        success: Boolean = false,
        displayLoading: Boolean = false,
        isBoolean: Boolean = false,
        durationInMillis: Long? = null,
        animationTime: Long? = null,
        coordinatorLayout: View? = null,
        syncView: View? = null,
        anchorView: View? = null
    ): Snackbar {
        // The view argument comes first, then the three alternate anchor names in order. With none
        // of them, the activity's content view is used.
        val anchor = view ?: coordinatorLayout ?: syncView ?: anchorView ?: activity.findViewById(android.R.id.content)
        // The snackbar is made indefinite so that only the delayed dismiss below hides it. With
        // displayLoading set, it stays until a caller dismisses the returned snackbar.
        val snackbar = Snackbar.make(anchor, message ?: "", Snackbar.LENGTH_INDEFINITE)
        // When both isError and a success flag are set, the error colour wins.
        val color = when {
            isError -> R.color.colorCherry
            isSuccess || success -> R.color.colorSea
            else -> R.color.color_purple
        }
        snackbar.setBackgroundTint(ContextCompat.getColor(activity, color))
        snackbar.setTextColor(Color.WHITE)
        // Applied only when the snackbar's layout params are FrameLayout ones. Under any other
        // parent, the snackbar stays at the bottom.
        if (showTopMessage) {
            (snackbar.view.layoutParams as? android.widget.FrameLayout.LayoutParams)?.let {
                it.gravity = Gravity.TOP
                snackbar.view.layoutParams = it
            }
        }
        if (addCloseButton) snackbar.setAction(activity.getString(R.string.okay), CloseSnackBarListener(snackbar))
        // This runs after the close action is set, so when both a listener and addCloseButton are
        // given, the listener's action is the one kept.
        if (listener != null) snackbar.setAction(activity.getString(R.string.okay)) { listener.onActionClicked(it) }
        snackbar.show()
        // durationInMillis beats animationTime, which beats duration. For example, duration 1500
        // with animationTime 3000 gives 3000. If duration is null and no other name is given, the
        // snackbar stays up.
        val shownFor = durationInMillis ?: animationTime ?: duration
        if (shownFor != null && !displayLoading) Handler(Looper.getMainLooper()).postDelayed({ snackbar.dismiss() }, shownFor)
        return snackbar
    }

    /** Shows a message on a snackbar that is already up, then closes it after a while. */
    fun displayMessageAndDismiss(
        snackbar: Snackbar,
        message: String,
        isError: Boolean = false,
        keepOpen: Boolean = false,
        duration: Long = 1500L,
        displayError: Boolean = false
    ) {
        // Callers put the app's own snackbar view (layout_custom_snackbar) in front of Material's.
        snackbar.view.findViewById<TextView>(R.id.textViewSnackHeader)?.let { it.text = message } ?: snackbar.setText(message)
        // Any non-error call resets the tint to purple, so a snackbar that was red turns purple
        // for a normal message.
        snackbar.setBackgroundTint(ContextCompat.getColor(snackbar.context, if (isError || displayError) R.color.colorCherry else R.color.color_purple))
        if (!snackbar.isShown) snackbar.show()
        // With keepOpen, dismissal is left to the caller. The delay counts from this call, not
        // from when the snackbar first appeared.
        if (!keepOpen) Handler(Looper.getMainLooper()).postDelayed({ snackbar.dismiss() }, duration)
    }

    /**
     * displayError is folded into isError before delegating, so the plain function's result is the
     * same.
     */
    @JvmName("displayMessageAndDismissExt")
    fun Snackbar.displayMessageAndDismiss(message: String, isError: Boolean = false, keepOpen: Boolean = false,
                                          duration: Long = 1500L, displayError: Boolean = false) =
        displayMessageAndDismiss(this, message, isError || displayError, keepOpen, duration)

    /** Keeps a bottom sheet expanded to its content once it is laid out. */
    fun onStartLayoutListener(rootView: View, bottomSheetBehavior: BottomSheetBehavior<*>, fragment: Fragment) {
        // Posting waits for the next layout pass, when rootView.height is known. The isAdded check
        // skips the change if the fragment was removed in between.
        rootView.post {
            if (fragment.isAdded) {
                bottomSheetBehavior.peekHeight = rootView.height
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    // ---- fragments ----

    /**
     * Shows [fragment] in [containerId], in place of what is there or added over it ([isAdd]), with a
     * back-stack entry ([addToBackStack], [useBackStack]), sliding in ([useAnimation], [withAnimation]).
     * [isFade] fades it in over the current screen instead, and [startFromFront] adds it in front of the
     * current screen, which Back shows again. A fragment shown for a [subscriptionType] carries it as
     * its tag when no [tag] is given.
     */
    fun startFragment(
        fragment: Fragment,
        fragmentManager: FragmentManager,
        containerId: Int,
        addToBackStack: Boolean = false,
        isFade: Boolean = false,
        tag: String? = null,
        isAdd: Boolean = false,
        useBackStack: Boolean = false,
        subscriptionType: String? = null,
        useAnimation: Boolean = true,
        withAnimation: Boolean = true,
        startFromFront: Boolean = false
    ) {
        val transaction = fragmentManager.beginTransaction()
        // With no tag, the subscription type names both the fragment tag and the back-stack entry.
        // Either one may be null.
        val name = tag ?: subscriptionType
        // The fade has only an enter animation, with nothing for the exit or for Back. The slide
        // needs both useAnimation and withAnimation to be true.
        if (isFade) transaction.setCustomAnimations(R.anim.fade_in, 0)
        else if (useAnimation && withAnimation) transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
        // Fade and startFromFront add the fragment on top, so the current fragment's view stays
        // underneath. Otherwise replace removes whatever the container holds.
        if (isAdd || isFade || startFromFront) transaction.add(containerId, fragment, name) else transaction.replace(containerId, fragment, name)
        // startFromFront always records a back-stack entry, so Back pops the added fragment and
        // shows the one below it.
        if (addToBackStack || useBackStack || startFromFront) transaction.addToBackStack(name)
        // This commits even after the activity has saved its state. The transaction can then be
        // lost if the activity is restored.
        transaction.commitAllowingStateLoss()
    }

    // ---- keyboard ----

    fun hideKeyboard(context: Context) {
        // Only an Activity context has a window to take a token from, so any other context returns
        // without hiding the keyboard. When nothing has focus, the decor view's token is used.
        val activity = context as? Activity ?: return
        val view = activity.currentFocus ?: activity.window.decorView
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun hideKeyboardFromView(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showKeyboard(context: Context, view: View? = null) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (view != null) {
            view.requestFocus()
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        } else {
            // With no view there is nothing to focus, so the keyboard is toggled instead. If the
            // keyboard is already showing, this hides it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        }
    }

    // ---- locale ----

    /** The app's language: the one chosen in the app, else the device's. */
    fun getAppLocale(context: Context): String {
        // An empty stored language falls through to the device language, and an empty device
        // language falls through to "en".
        val chosen = PreferenceHelper.getLanguage(context)
        return chosen.ifEmpty { Locale.getDefault().language.ifEmpty { "en" } }
    }

    /**
     * Only "sv" and "zh" have their own keys. Every other language, "en" included, maps to
     * "en_US".
     */
    private fun localeKey(language: String) = when (language) {
        "sv" -> "sv_SE"
        "zh" -> "zh_CN"
        else -> "en_US"
    }

    /** The text for the app's language from a {"en_US": …, "sv_SE": …, "zh_CN": …} map, else the English one. */
    fun getLocale(context: Context?, texts: Map<String, String>?): String {
        if (texts == null) return ""
        // Without a context, the language is taken as "en".
        val language = if (context != null) getAppLocale(context) else "en"
        // For example, "sv" tries "sv_SE", then "sv", then English, and ends with an empty string
        // if none exists. An app language of "de" maps to "en_US", so English text is returned
        // first whenever it exists.
        return texts[localeKey(language)] ?: texts[language] ?: getEnLocale(texts) ?: ""
    }

    fun getEnLocale(texts: Map<String, String>?): String? = texts?.get("en_US") ?: texts?.get("en")

    fun getStringByLocale(context: Context, resId: Int, language: String): String {
        // The configuration is copied so the context's own resources keep their locale. The string
        // is read through a separate configuration context.
        val configuration = android.content.res.Configuration(context.resources.configuration)
        configuration.setLocale(Locale(language))
        return context.createConfigurationContext(configuration).getString(resId)
    }

    fun getProtocolFullNameInEnglish(context: Context, protocolType: String): String {
        // The lowercased type is compared with each PROTOCOL_TYPE name. An unknown type is
        // returned unchanged, in its original case.
        val resId = when (protocolType.lowercase(Locale.ROOT)) {
            PROTOCOL_TYPE.LONG.nameProtocol -> R.string.long_protocol
            PROTOCOL_TYPE.SHORT.nameProtocol -> R.string.short_protocol
            PROTOCOL_TYPE.FROZEN.nameProtocol -> R.string.frozen_cycle
            else -> return protocolType
        }
        return getStringByLocale(context, resId, "en")
    }

    /** A medication's name, brand, description and unit in the given language (translations by field), else its own. */
    fun getMedicineByLocale(medication: Medication, locale: String): MedicationLocaleResult {
        // A translation matches when its locale equals either the mapped key or the raw language.
        // For "sv", both "sv_SE" and "sv" records count; for "de", both "en_US" and "de" records
        // count.
        val key = localeKey(locale)
        fun translated(field: String): String? = medication.translations?.firstOrNull {
            (it.locale == key || it.locale == locale) && it.field == field
        }?.content
        val unit = medication.medicationUnit
        // The unit symbol tries the unit's translated "symbol" first, then the unit's own symbol,
        // then the medication's unit string, and finally an empty string.
        val unitSymbol = unit?.translations?.firstOrNull { (it.locale == key || it.locale == locale) && it.field == "symbol" }?.content
            ?: unit?.symbol ?: medication.unit ?: ""
        return MedicationLocaleResult(
            translated("name") ?: medication.name,
            translated("generic_name") ?: medication.brandName,
            translated("description") ?: medication.description ?: "",
            unitSymbol,
            translated("button_text") ?: medication.buttonText ?: "",
            translated("link") ?: medication.link ?: ""
        )
    }

    /** A FAQ's question and answer in one language; empty when it has no such translation. */
    data class FaqQA(val question: String, val answer: String)

    /** The question and answer of a FAQ in the given language, when it has them. */
    fun getFaqQAByLocale(translations: RealmList<FaqTranslation>, locale: String): FaqQA {
        val key = localeKey(locale)
        /**
         * The list is filtered once, and each field then takes its first match, so a later
         * duplicate of the same field is ignored.
         */
        val mine = translations.filter { it.locale == key || it.locale == locale }
        return FaqQA(mine.firstOrNull { it.field == "question" }?.content ?: "", mine.firstOrNull { it.field == "answer" }?.content ?: "")
    }

    /**
     * Legacy mode separates block-level elements with blank lines.
     */
    fun toHtmlSpan(html: String): Spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)

    // ---- text and numbers ----

    fun countWords(text: String?): Int = text?.trim()?.split(Regex("\\s+"))?.count { it.isNotEmpty() } ?: 0

    /**
     * Pads only one-character strings, so "7" becomes "07". An empty string or "123" comes back
     * unchanged.
     */
    fun addZeroToSingleDigitNumber(number: String): String = if (number.length == 1) "0$number" else number

    /** "2.0" becomes "2"; other doses stay as they are. */
    fun removeDecimalZeroFromMedDose(dose: String): String = if (dose.endsWith(".0")) dose.dropLast(2) else dose

    /**
     * Null or empty input fails before the pattern runs, and the platform email pattern must match
     * the whole string.
     */
    fun isValidEmail(email: String?): Boolean = !email.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /** Whether a phone number has the international form: a plus and 7 to 15 digits. */
    fun validatePhoneNumber(phoneNumber: String): Boolean = Regex("\\+[1-9][0-9]{6,14}").matches(phoneNumber)

    /**
     * Returns a random UUID in its 36-character text form.
     */
    fun getUniqueId(): String = UUID.randomUUID().toString()

    /**
     * Copies the elements into a new list, so later changes to the RealmList do not show up in it.
     */
    fun <T> convertRealmListToArrayList(list: RealmList<T>): ArrayList<T> = ArrayList(list)

    // ---- dates ----

    fun formatDate(date: Date): String = SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date)

    /**
     * Uses the same pattern as printCalendar, but formats with the device locale instead of
     * Locale.ROOT.
     */
    fun formatDateAndGetDayDate(date: Date): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)

    /**
     * goToCurrentDate compares dates by this string, and the fixed locale keeps those keys in a
     * consistent form.
     */
    fun printCalendar(date: Date): String = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(date)

    /** Whole days from the date until today. */
    fun getPassedDays(date: Any?): Long {
        // A Long is read as epoch milliseconds. Any other type, including null, returns 0.
        val start = when (date) {
            is Date -> LocalDate(date)
            is Long -> LocalDate(date)
            is DateTime -> date.toLocalDate()
            else -> return 0
        }
        // Both ends are dates in the default time zone, so the time of day is ignored. Yesterday
        // at 23:59 counts as 1 day, and a future date gives a negative count.
        return Days.daysBetween(start, LocalDate.now()).days.toLong()
    }

    /** The position of today in a list of dates, or 0. */
    fun goToCurrentDate(dates: List<Date>): Int {
        val today = printCalendar(Date())
        // Dates are compared by calendar day through printCalendar. When no date matches,
        // indexOfFirst gives -1, which becomes 0.
        return dates.indexOfFirst { printCalendar(it) == today }.coerceAtLeast(0)
    }

    /** The current journey: the follower's journey for followers, else the patient's. */
    fun getJourneyId(context: Context): String {
        val prefs = PreferenceHelper.defaultPrefs(context)
        // The stored user type decides which of the two journey ids is read. A missing user type
        // counts as not a follower.
        val key = if (prefs.getString(PreferenceHelper.KEY_USER_TYPE, "") == USER_TYPE.FOLLOWER.userType) {
            PreferenceHelper.KEY_IVF_USER_JOURNEY_ID_FOLLOWER
        } else {
            PreferenceHelper.KEY_IVF_USER_JOURNEY_ID
        }
        return prefs.getString(key, "") ?: ""
    }

    /** The view type of a journey row: each USER_JOURNEY_TAGS tag maps to the USER_JOURNEY_INT_TAGS value of the same name. */
    fun getJourneyIntTag(tag: String?): Int = when (tag) {
        // Any tag not listed here, including null, falls to QUESTION_ANSWER.
        USER_JOURNEY_TAGS.CONTENT -> USER_JOURNEY_INT_TAGS.CONTENT
        USER_JOURNEY_TAGS.FUTURE_CONTENT -> USER_JOURNEY_INT_TAGS.FUTURE_CONTENT
        USER_JOURNEY_TAGS.CURRENT_CONTENT -> USER_JOURNEY_INT_TAGS.CURRENT_CONTENT
        USER_JOURNEY_TAGS.CHOSEN_PROTOCOL -> USER_JOURNEY_INT_TAGS.CHOSEN_PROTOCOL
        USER_JOURNEY_TAGS.FIRST_VISIT -> USER_JOURNEY_INT_TAGS.FIRST_VISIT
        USER_JOURNEY_TAGS.PROMO -> USER_JOURNEY_INT_TAGS.PROMO
        USER_JOURNEY_TAGS.MY_TREATMENT_INFO -> USER_JOURNEY_INT_TAGS.MY_TREATMENT_INFO
        else -> USER_JOURNEY_INT_TAGS.QUESTION_ANSWER
    }

    // ---- network ----

    fun isNetworkOn(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or one with no known capabilities, counts as offline.
        val capabilities = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    // ---- images ----

    fun loadImageIntoView(
        context: Context,
        imageView: ImageView,
        url: String?,
        placeholder: Int,
        error: Int,
        isCircle: Boolean = false,
        callback: Callback? = null
    ) {
        // A null or empty URL shows the error image at once and reports to the callback, without
        // calling Picasso.
        if (url.isNullOrEmpty()) {
            imageView.setImageResource(error)
            callback?.onError(IllegalArgumentException("No image"))
            return
        }
        // Picasso loads asynchronously, so the callback runs later, on success or on error.
        Picasso.get().load(url).placeholder(placeholder).error(error).into(imageView, callback)
    }

    fun Context.loadImageIntoView(imageView: ImageView, url: String?, placeholder: Int, error: Int, isCircle: Boolean = false) =
        loadImageIntoView(this, imageView, url, placeholder, error, isCircle)

    fun getBitmapFromImageUrl(scope: LifecycleCoroutineScope, url: String?, placeholder: Int, error: Int, isCircle: Boolean): LiveData<Bitmap?> {
        val result = MutableLiveData<Bitmap?>()
        // Reading and decoding happen on the IO dispatcher. Any failure, including a null or
        // malformed URL, posts null.
        scope.launch(Dispatchers.IO) {
            val bitmap = try {
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            }
            // The value is set on the main dispatcher because LiveData.setValue must run on the
            // main thread.
            withContext(Dispatchers.Main) { result.value = bitmap }
        }
        return result
    }

    fun convertBitmapIntoURI(directory: File?, bitmap: Bitmap?): Uri? {
        if (bitmap == null) return null
        // The file name carries the current time in milliseconds, so two files only collide if
        // written in the same millisecond.
        val file = File(directory, "image-${System.currentTimeMillis()}.png")
        // PNG is lossless, so the quality value of 100 has no effect.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    // ---- analytics, support and review ----

    fun setUserProperty(context: Context, key: String, value: String?) {
        // Failures are logged, not thrown. When the application is not an IVFApplication, nothing
        // is set.
        try {
            (context.applicationContext as? com.mellatro.ivf.ui.IVFApplication)?.mixpanel?.people?.set(key, value)
        } catch (e: Exception) {
            Log.i("User property not set: ${e.message}")
        }
    }

    /**
     * The language tag comes from getAppLocale, for example "lang_sv".
     */
    fun getTagsForZendesk(tag: String, activity: Context): ArrayList<String> =
        arrayListOf(tag, "android", "app_3.9.5", "lang_" + getAppLocale(activity))

    /**
     * The user, app and device details are appended after a blank line below the typed text.
     */
    fun getDescription(editText: EditText, userId: Int, appVersion: String): String =
        "${editText.text}\n\nUser: $userId\nApp: $appVersion\nAndroid: ${Build.VERSION.RELEASE} (${Build.MODEL})"

    fun openAndSendEmail(activity: Activity, body: String, subject: String) {
        // SENDTO with a mailto URI offers only apps that handle mailto links.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$SUPPORT_EMAIL"))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, body)
        // When no app can handle the intent, the exception is logged and nothing else happens.
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_feedback)))
        } catch (e: android.content.ActivityNotFoundException) {
            Log.i("No e-mail app: ${e.message}")
        }
    }

    /**
     * Opens the same chooser with an empty body and the contact screen's title as the subject.
     */
    fun sendEmail(activity: Activity) = openAndSendEmail(activity, "", activity.getString(R.string.contact_fragment_title))

    /** Content blocks after which the store's rating prompt is offered. */
    private val inAppRateContentIds = setOf("content_start_hormone_simulation", "feac684c-0106-4230-a5d6-44aa79d26b88", "other_3")

    /**
     * Requires an exact match against the fixed set of ids above.
     */
    fun isContentBlockInAppRateIdList(contentId: String): Boolean = contentId in inAppRateContentIds

    /** Asks Play for its in-app review sheet after a pause. */
    fun inAppReview(activity: Activity, delayMillis: Long) {
        // The manager is created now, but the review request waits until the delay has passed.
        val manager = ReviewManagerFactory.create(activity)
        // After the delay, the code checks again that the activity is not finishing. A failed
        // request shows nothing.
        Handler(Looper.getMainLooper()).postDelayed({
            manager.requestReviewFlow().addOnCompleteListener { request ->
                if (request.isSuccessful && !activity.isFinishing) manager.launchReviewFlow(activity, request.result)
            }
        }, delayMillis)
    }

    // ---- notifications ----

    fun notificationEnabled(context: Context, channelId: String): Boolean {
        // If notifications are off for the whole app, the result is false whatever the channel's
        // setting.
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) return false
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A channel that does not exist counts as enabled.
        val channel = manager.getNotificationChannel(channelId) ?: return true
        return channel.importance != NotificationManager.IMPORTANCE_NONE
    }

    /**
     * Checks only the app-wide switch, unlike notificationEnabled, which also checks one channel.
     */
    fun checkNotificationStatus(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()
}
