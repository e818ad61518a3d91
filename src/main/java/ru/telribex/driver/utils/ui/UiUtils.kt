/*
 * A stateless helper object for the app's screens, covering color math, snackbars and dialogs,
 * keyboard and back-press handling, great-circle distances, theme selection from stored
 * preferences, resource lookups for menu items, languages and sounds, link restyling, address
 * formatting and a fullscreen loading or warning overlay. Functions take every input as an
 * argument and keep nothing between calls. The one exception is pressBackToExit, whose returned
 * timestamp the caller must store and pass back on the next press. handleTheme reads and rewrites
 * the "theme" preference before it applies a style, so it has to run before the activity inflates
 * its views. All distance functions share the same haversine formula scaled by
 * AppConstants.EARTH_RADIUS.
 */
package ru.telribex.driver.utils.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlin.math.roundToInt
import ru.telribex.driver.AppConstants
import ru.telribex.driver.R
import ru.telribex.driver.data.AppParams
import ru.telribex.driver.data.entity.app.MenuItem
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.profile.Sound
import ru.telribex.driver.data.repositories.AppPreferencesRepository
import ru.telribex.driver.screen.base.views.SnackBarHelper
import ru.telribex.driver.screen.base.views.TextURLSpanNoUnderline
import ru.telribex.driver.screen.dialogs.RadioButtonPickerDialog
import ru.telribex.driver.utils.ext.getColorCompat
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ext.show

object UiUtils {

    /**
     * Computes perceived darkness as one minus the weighted luma over 255 and treats 0.4 or more
     * as dark, which means luma of 153 or less. For example, white (luma 255) gives 0 and is
     * light, while gray 128 gives about 0.498 and is dark.
     */
    fun isColorDark(color: Int): Boolean {
        return 1 - (0.299 * android.graphics.Color.red(color) + 0.587 * android.graphics.Color.green(color) + 0.114 * android.graphics.Color.blue(color)) / 255 >= 0.4
    }

    /**
     * Scales the existing alpha rather than replacing it and keeps RGB unchanged. For example, an
     * opaque color (alpha 255) with ratio 0.5 gives 127.5, which rounds to 128.
     */
    fun getColorWithAlpha(color: Int, ratio: Float): Int {
        val newColor: Int
        val alpha = (android.graphics.Color.alpha(color) * ratio).roundToInt()
        val r = android.graphics.Color.red(color)
        val g = android.graphics.Color.green(color)
        val b = android.graphics.Color.blue(color)
        newColor = android.graphics.Color.argb(alpha, r, g, b)
        return newColor
    }

    fun showSnackBar(
        activity: Activity,
        text: String,
        view: View? = null,
        length: Int = Snackbar.LENGTH_LONG,
        actionText: String = "OK",
        action: (() -> Unit)? = null
    ) {
        // Without an explicit view, the snackbar anchors to the first child of the activity's
        // content frame, and the cast requires that child to be a ViewGroup.
        val rootView = view ?: (activity.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0) as ViewGroup
        val snackBar = Snackbar.make(rootView, text, length)

        // Styling is applied before any action is attached, so the action color set below is not
        // overwritten by the helper.
        SnackBarHelper.configSnackbar(activity, snackBar)
        // The action button appears only when a callback is given, and actionText is ignored
        // otherwise. A tap runs the callback first and then dismisses the bar explicitly.
        if (action != null) {
            snackBar.setAction(actionText) {
                action()
                snackBar.dismiss()
            }
            snackBar.setActionTextColor(getColorCompat(activity, R.color.colorAccent))
        }
        snackBar.show()
    }

    fun hideKeyboard(context: Context, view: View? = null) {
        // An explicit view takes priority and also loses focus. Without one, only an Activity
        // context can supply a focused view, and any other context does nothing.
        when {
            view != null -> {
                val inputManager =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(view.windowToken, 0)
                view.clearFocus()
            }
            context is Activity -> {
                // If nothing in the activity has focus there is no window token to use, so the
                // call is a no-op and focus is left as it was.
                context.currentFocus?.run {
                    val inputManager =
                        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(this.windowToken, 0)
                }
            }
        }
    }

    fun pressBackToExit(
        context: Context,
        backPressed: Long
    ): Long {
        // The caller keeps the returned time and passes it in on the next press, so two presses
        // less than 2000 ms apart count as an exit. For example, a previous press at 10000 and now
        // 11500 gives 12000 > 11500, which sends the user home. A first call with 0 only shows the
        // toast.
        if (backPressed + 2000 > System.currentTimeMillis()) {
            // Launching the home screen puts the app in the background instead of finishing the
            // activity.
            val startMain = Intent(Intent.ACTION_MAIN)
            startMain.addCategory(Intent.CATEGORY_HOME)
            startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(startMain)
        } else {
            Toast.makeText(
                context, context.getString(R.string.entrance_exit_confirm),
                Toast.LENGTH_SHORT
            ).show()
        }
        // The current time is returned in both branches, so each press restarts the 2-second
        // window.
        return System.currentTimeMillis()
    }

    fun <T> showRadioButtonPickerDialog(
        fragmentManager: FragmentManager,
        list: List<T>,
        dialogTitle: String,
        defItemNum: Int,
        pickerListener: RadioButtonPickerDialog.PickerListener
    ) {
        val dialog = RadioButtonPickerDialog<T>()
        dialog.items = list
        dialog.title = dialogTitle
        // A -1 index, such as a not-found result from indexOf, is turned into 0 so the first item
        // is preselected. Other values are passed through unchecked.
        dialog.defItemNum = if (defItemNum == -1) 0 else defItemNum
        dialog.listener = pickerListener
        // The dialog class's simple name is used as the fragment tag.
        dialog.show(fragmentManager, dialog::class.java.simpleName)
    }

    fun networkDialog(context: Context) {
        val alertDialog =
            AlertDialog.Builder(context, R.style.DialogStyle).create()

        // The dialog's title reuses the exit-confirmation title string.
        alertDialog.setTitle(context.getString(R.string.entrance_exit_title))
        alertDialog.setMessage(context.getString(R.string.error_network))
        // The retry button has an empty handler, so pressing it only closes the dialog.
        alertDialog.setButton(
            AlertDialog.BUTTON_POSITIVE,
            context.getString(R.string.network_dialog_repeat)
        ) { _, _ ->

        }
        alertDialog.setButton(
            AlertDialog.BUTTON_NEUTRAL,
            context.getString(R.string.network_dialog_exit)
        ) { _, _ ->
            (context as Activity).finish()
        }
        // Button colors are set in the show listener because AlertDialog creates its buttons only
        // when the dialog is shown.
        alertDialog.setOnShowListener {
            val d = it as AlertDialog
            d.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(getColorCompat(context, R.color.colorAccent))
            d.getButton(AlertDialog.BUTTON_NEUTRAL)
                .setTextColor(getColorCompat(context, R.color.colorAccent))
        }
        alertDialog.show()
    }

    fun getMinutesFromSeconds(mins: Double, context: Context): String {
        // The argument is multiplied by 60 to get whole seconds, split into minutes within the
        // hour and the remaining seconds, and the result keeps a leading space. For example, 2.5
        // gives 150 s, shown as "2 min 30 sec", while 75.0 gives 4500 s, and the dropped hour
        // leaves 15 min 0 sec.
        return " ${(mins * 60).toLong() % 3600 / 60} ${context.getString(R.string.text_time_min_small)} ${(mins * 60).toLong() % 60} ${context.getString(R.string.text_time_sec_small)}"
    }

    fun getDistance(
        lat1: Double,
        lon1: Double,
        lat2: Double,
        lon2: Double
    ): Double {
        // Differences are taken in degrees and converted to radians, as the haversine formula
        // needs.
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        // Here a is the squared half-chord between the two points, which combines the latitude
        // difference with the longitude difference weighted by the cosine of both latitudes.
        val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2)
        // The central angle in radians uses atan2, which stays accurate for very close and
        // near-antipodal points. Multiplying by the radius gives a distance in EARTH_RADIUS units.
        val c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
        return AppConstants.EARTH_RADIUS * c
    }

    private fun getDistanceRound(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double =
        getDistance(lat1, lon1, lat2, lon2).let { (it * 10.0).roundToInt() / 10.0 }

    fun getDistanceRound(loc1: LatLng, loc2: LatLng): Double = getDistanceRound(
        loc1.latitude,
        loc1.longitude,
        loc2.latitude,
        loc2.longitude
    )

    /**
     * The same haversine formula written inline and multiplied by 1000 on top of the EARTH_RADIUS
     * scale, then rounded to one decimal. For example, an unscaled 0.12345 becomes 123.45, then
     * 1234.5 rounds to 1235, giving 123.5.
     */
    fun getDistanceMeter(lat1: Double, lon1: Double, lat2: Double, lon2: Double) =
        (AppConstants.EARTH_RADIUS * 2 * Math.atan2(
            Math.sqrt(Math.sin(Math.toRadians(lat2 - lat1) / 2) * Math.sin(Math.toRadians(lat2 - lat1) / 2) + Math.cos(Math.toRadians(
                lat1
            )) * Math.cos(Math.toRadians(lat2)) * Math.sin(Math.toRadians(lon2 - lon1) / 2) * Math.sin(
                Math.toRadians(lon2 - lon1) / 2
            )),
            Math.sqrt(1 - (Math.sin(Math.toRadians(lat2 - lat1) / 2) * Math.sin(Math.toRadians(lat2 - lat1) / 2) + Math.cos(
                Math.toRadians(lat1)
            ) * Math.cos(Math.toRadians(lat2)) * Math.sin(Math.toRadians(lon2 - lon1) / 2) * Math.sin(
                Math.toRadians(lon2 - lon1) / 2
            )))) * 1000 * 10.0).roundToInt() / 10.0

    /**
     * Throws NullPointerException when either location is unknown.
     */
    fun getDistanceMeter(loc1: LatLng?, loc2: LatLng?) =
        getDistanceMeter(loc1!!.latitude, loc1.longitude, loc2!!.latitude, loc2.longitude)

    /**
     * Set the activity theme in order to have correct start theme
     */
    fun handleTheme(
        activity: Activity,
        appPreferencesRepository: AppPreferencesRepository
    ) {
        // The stored value is normally a theme index, 0 or 1, but it may still hold a raw style
        // resource id, which the branches below turn into an index. A non-numeric value makes
        // toInt throw.
        val themeString = appPreferencesRepository.getText("theme")
        if (themeString.isNotEmpty()) {
            // A stored style id is converted to its theme index
            when (themeString.toInt()) {
                // Values already stored as an index are left as they are.
                0, 1 -> {
                }
                R.style.AppThemeLight -> {
                    appPreferencesRepository.saveText(
                        "theme",
                        0.toString()
                    )
                }
                R.style.AppThemeDark -> {
                    appPreferencesRepository.saveText(
                        "theme",
                        1.toString()
                    )
                }
                // An unknown id, such as a style id from an older build, becomes the default theme.
                else -> {
                    // Any other value is logged and replaced by the index of the default style, so
                    // the lookup below stays inside THEMES.
                    FirebaseCrashlytics.getInstance().log("Error while new theme values saved")
                    appPreferencesRepository.saveText("theme", getTheme(AppParams.THEME_DEFAULT).toString())
                }
            }
            // The preference is read again because the branches above may have rewritten it. The
            // index then selects a style from AppParams.THEMES.
            val themeId = AppParams.THEMES[appPreferencesRepository.getText("theme").toInt()]
            activity.setTheme(themeId)
        } else {
            // With nothing stored, the default style is applied directly and its index is saved
            // for the next start.
            activity.setTheme(AppParams.THEME_DEFAULT)
            appPreferencesRepository.saveText(
                "theme",
                getTheme(AppParams.THEME_DEFAULT).toString()
            )
        }
    }

    private fun getTheme(theme: Int): Int {
        // Only AppThemeDark maps to 1, and every other style id maps to 0.
        return if (theme == R.style.AppThemeDark) 1 else 0
    }

    /**
     * Most icons come from theme attributes, so the drawable follows the current light or dark
     * theme. A missing attribute yields -1, TRIPS and SOS use fixed drawables, and a null or
     * unlisted item gives 0.
     */
    fun getAppMenuIcon(context: Context, item: MenuItem?): Int = when (item) {
        MenuItem.PROFILE -> context.theme
            .obtainStyledAttributes(intArrayOf(R.attr.profile))
            .getResourceId(0, -1)
        MenuItem.ORDER_LIST -> context.theme
            .obtainStyledAttributes(intArrayOf(R.attr.orders))
            .getResourceId(0, -1)
        MenuItem.EARNINGS -> context.theme
            .obtainStyledAttributes(intArrayOf(R.attr.purse))
            .getResourceId(0, -1)
        MenuItem.TRIPS -> R.drawable.trip
        MenuItem.INFO -> context.theme
            .obtainStyledAttributes(intArrayOf(R.attr.info))
            .getResourceId(0, -1)
        MenuItem.SOS -> R.drawable.sos
        MenuItem.SETTINGS -> context.theme
            .obtainStyledAttributes(intArrayOf(R.attr.settings))
            .getResourceId(0, -1)
        MenuItem.END_WORKSHIFT -> context.theme
            .obtainStyledAttributes(intArrayOf(R.attr.exit))
            .getResourceId(0, -1)
        else -> 0
    }

    fun getLanguageNames(
        context: Context
    ): ArrayList<String> {
        // Names are added in the same order as AppParams.LANGUAGES, so list positions match
        // language codes by index.
        val languageNames = ArrayList<String>()

        if (AppParams.LANGUAGES.isNotEmpty()) {
            for (it in AppParams.LANGUAGES) {
                languageNames.add(getLanguageDescription(context, it))
            }
        } else {
            // With no configured languages, a single default entry is returned, so the list is
            // never empty.
            languageNames.add(context.getString(R.string.language_default))
        }
        return languageNames
    }

    /**
     * Each known two-letter code maps to a localized language name, and any other code gets the
     * generic unknown string.
     */
    fun getLanguageDescription(context: Context, lang: String): String = when (lang) {
        "kk" -> context.getString(R.string.language_kazakh)
        "ky" -> context.getString(R.string.language_kyrgyz)
        "ru" -> context.getString(R.string.language_russian)
        "uk" -> context.getString(R.string.language_ukrainian)
        "tr" -> context.getString(R.string.language_turkish)
        "az" -> context.getString(R.string.language_azerbaijani)
        "en" -> context.getString(R.string.language_english)
        "sq" -> context.getString(R.string.language_albanian)
        "bg" -> context.getString(R.string.language_bulgarian)
        "de" -> context.getString(R.string.language_deutsch)
        "el" -> context.getString(R.string.language_greek)
        "fr" -> context.getString(R.string.language_french)
        "pl" -> context.getString(R.string.language_polish)
        "sr" -> context.getString(R.string.language_serbian)
        "uz" -> context.getString(R.string.language_uzbek)
        "fi" -> context.getString(R.string.language_finnish)
        else -> context.getString(R.string.unknown)
    }

    /**
     * A null or unlisted item returns 0, which callers must treat as having no string resource.
     */
    fun getAppMenuText(item: MenuItem?): Int = when (item) {
        MenuItem.PROFILE -> R.string.workscreen_menu_btn_profile
        MenuItem.ORDER_LIST -> R.string.workscreen_menu_btn_orders_online
        MenuItem.EARNINGS -> R.string.workscreen_menu_btn_income
        MenuItem.TRIPS -> R.string.second_menu_trips
        MenuItem.INFO -> R.string.second_menu_help
        MenuItem.SOS -> R.string.second_menu_sos
        MenuItem.SETTINGS -> R.string.workscreen_menu_btn_settings
        MenuItem.END_WORKSHIFT -> R.string.workscreen_menu_btn_exit_online
        else -> 0
    }

    /**
     * The lookup matches on the sound's desc field, and unmatched names return 0.
     */
    fun getNotificationDescription(sound: Sound): Int = when (sound.desc) {
        "ringtone_own" -> R.string.diag_sound_own
        "ringtone_free_order" -> R.string.diag_sound_free
        "ringtone_preorder" -> R.string.diag_sound_pre
        "ringtone_remind_preorder" -> R.string.diag_sound_remind
        "ringtone_rejected" -> R.string.diag_sound_rejected
        "ringtone_mirimba_chord" -> R.string.diag_sound_other
        "ringtone_sos" -> R.string.notification_name_sos
        else -> 0
    }

    fun stripUnderlines(
        textView: TextView,
        color: Int,
        callback: (callbackType: TextURLSpanNoUnderline.UrlSpanCallback) -> Unit

    ) {
        // The spannable is a copy of the view's text, so the edits below only take effect when it
        // is assigned back at the end.
        val s: Spannable = SpannableString(textView.text)
        val spans = s.getSpans(0, s.length, URLSpan::class.java)
        for (span in spans) {
            // The range is read before removal because it can no longer be queried once the span
            // is gone.
            val start = s.getSpanStart(span)
            val end = s.getSpanEnd(span)
            s.removeSpan(span)
            val url = span.url
            // Each URLSpan is replaced over exactly the same range by a TextURLSpanNoUnderline
            // that keeps the URL and takes the color and callback.
            s.setSpan(
                TextURLSpanNoUnderline(url, color, 1, callback), start, end,
                0
            )
        }
        textView.text = s
    }

    fun parseAddress(context: Context, point: Point, withLabel: Boolean = false, withPrefix: Boolean = true): String {
        val sb = StringBuilder()
        try {
            // The label is placed first and only when requested and non-empty.
            if (withLabel && !point.label.isNullOrEmpty()) {
                sb.append(point.label)
                sb.append(", ")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val city = point.city ?: ""
            // The street value "border_order" is a marker that is shown as a localized string
            // instead of as a street name.
            val street = if (point.street == "border_order") {
                context.getString(R.string.orders_border)
            } else point.street ?: ""
            // The literal text "null" counts as no city, the same as an empty city.
            if (city.isNotEmpty() && city != "null") {
                // When the street already contains the city name, the city is not repeated. For
                // example, city "C" with street "C, S" gives "C, S", while street "S" gives "C, S"
                // through the else branch.
                if (point.street?.contains(city) == true) {
                    sb.append(street)
                } else {
                    sb.append(city)
                    if (street.isNotEmpty()) {
                        sb.append(", ")
                        sb.append(street)
                    }
                }
            } else {
                sb.append(if (point.street == "border_order") context.getString(R.string.orders_border) else point.street)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Each further part is added only when non-empty, preceded by ", " and, when withPrefix is
        // set, by its localized label. For example, city "C", street "S", house "5" with
        // withPrefix false gives "C, S, 5".
        if (!point.house.isNullOrEmpty()) {
            sb.append(", ")
            if (withPrefix) {
                sb.append(context.getString(R.string.text_address_house))
            }
            sb.append(point.house)
        }
        if (!point.housing.isNullOrEmpty()) {
            sb.append(", ")
            if (withPrefix) {
                sb.append(context.getString(R.string.text_address_housing))
            }
            sb.append(point.housing)
        }
        if (!point.porch.isNullOrEmpty()) {
            sb.append(", ")
            if (withPrefix) {
                sb.append(context.getString(R.string.text_address_porch))
            }
            sb.append(point.porch)
        }
        if (!point.apt.isNullOrEmpty()) {
            sb.append(", ")
            if (withPrefix) {
                sb.append(context.getString(R.string.text_address_apt))
            }
            sb.append(point.apt)
        }
        if (!point.floor.isNullOrEmpty()) {
            sb.append(", ")
            if (withPrefix) {
                sb.append(context.getString(R.string.text_address_floor))
            }
            sb.append(point.floor)
        }
        // The intercom is appended without a label even when withPrefix is true.
        if (!point.intercom.isNullOrEmpty()) {
            sb.append(", ")
            sb.append(point.intercom)
        }
        return sb.toString()
    }

    fun changeFullscreenDialogState(
        view: View,
        state: String?,
        mainText: String? = null,
        subText: String? = null
    ) {
        try {
            // Only "LOADING", "WARNING" and "HIDDEN" change anything, and null or any other state
            // leaves the overlay as it is.
            when (state) {
                "LOADING" -> {
                    (view.findViewById<LinearLayout>(R.id.layout_warning)).hide()
                    (view.findViewById<ProgressBar>(R.id.progress_dialog)).show()
                    view.show()
                }
                "WARNING" -> {
                    (view.findViewById<LinearLayout>(R.id.layout_warning)).show()

                    // An empty main text hides its TextView instead of showing it blank, and the
                    // sub text below follows the same rule.
                    if (!mainText.isNullOrEmpty()) {
                        (view.findViewById<LinearLayout>(R.id.layout_warning).findViewById<TextView>(
                            R.id.tv_warning
                        )).text = mainText
                        (view.findViewById<LinearLayout>(R.id.layout_warning).findViewById<TextView>(
                            R.id.tv_warning
                        )).show()
                    } else {
                        (view.findViewById<LinearLayout>(R.id.layout_warning).findViewById<TextView>(
                            R.id.tv_warning
                        )).hide()
                    }

                    if (!subText.isNullOrEmpty()) {
                        (view.findViewById<LinearLayout>(R.id.layout_warning).findViewById<TextView>(
                            R.id.tv_warning_sub
                        )).text = subText
                        (view.findViewById<LinearLayout>(R.id.layout_warning).findViewById<TextView>(
                            R.id.tv_warning_sub
                        )).show()
                    } else {
                        (view.findViewById<LinearLayout>(R.id.layout_warning).findViewById<TextView>(
                            R.id.tv_warning_sub
                        )).hide()
                    }

                    (view.findViewById<ProgressBar>(R.id.progress_dialog)).hide()
                    // The warning state hides the spinner before showing the container, so only
                    // the message is visible.
                    view.show()
                }
                "HIDDEN" -> {
                    (view.findViewById<LinearLayout>(R.id.layout_warning)).hide()
                    (view.findViewById<ProgressBar>(R.id.progress_dialog)).show()
                    // Hiding first restores the loading layout, with the warning hidden and the
                    // spinner shown, so a later plain show of the container displays the spinner.
                    view.hide()
                }
            }
        } catch (e: Exception) {
            // Any exception, such as a missing child view, is printed and swallowed, and steps
            // that already ran stay applied.
            e.printStackTrace()
        }
    }
}
