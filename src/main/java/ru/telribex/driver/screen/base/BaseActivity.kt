/*
 * Base for the app's screens. Locale is set first, in attachBaseContext, from a stored language
 * code; onCreate then reads the stored theme for bar colours, inflates the subclass layout and
 * lets the subclass build views and, on a fresh start, add its first fragment. Handlers annotated
 * for EventBus react to language and theme events by finishing and restarting a work screen chosen
 * by shift state. Two lazily built, non-cancelable progress dialogs are kept as fields; their
 * visibility and search text are saved with instance state and re-shown on restore.
 */
package ru.telribex.driver.screen.base

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.core.view.WindowInsetsControllerCompat
import com.activeandroid.query.Select
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import moxy.MvpAppCompatActivity
import org.greenrobot.eventbus.Subscribe
import ru.telribex.driver.R
import ru.telribex.driver.data.AppParams
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.events.system.LanguageEvent
import ru.telribex.driver.data.events.system.ThemeEvent
import ru.telribex.driver.data.repositories.AppPreferencesRepository
import ru.telribex.driver.screen.base.views.SnackBarHelper
import ru.telribex.driver.screen.workscreen.WorkActivity
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.utils.ext.getColorFromAttr
import ru.telribex.driver.utils.ui.UiUtils
import timber.log.Timber

@AndroidEntryPoint(MvpAppCompatActivity::class)
abstract class BaseActivity : Hilt_BaseActivity() {

    /**
     * Null until onCreate assigns it; getTheme reads it with a safe call, so any theme lookup
     * before then falls back to THEMES[0].
     */
    var appPreferences: AppPreferencesRepository? = null

    private var progressDialog: Dialog? = null
    private var progressDialogSearch: Dialog? = null
    /**
     * Bound to the main looper, so work posted here by subclasses runs on the UI thread.
     */
    protected val handler = Handler(Looper.getMainLooper())

    @LayoutRes
    protected abstract fun layoutResId(): Int

    protected abstract fun initViews()

    protected open fun addFragment() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val repository = AppPreferencesRepository(this)
        UiUtils.handleTheme(this, repository)
        appPreferences = repository

        // toInt throws if the stored value is not numeric; only 1 counts as dark, which turns off
        // the light appearance of both system bars so their icons are drawn light.
        val isDarkMode = (repository.getText("theme").toInt() == 1)

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = !isDarkMode
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = !isDarkMode
        window.statusBarColor = getColorFromAttr(R.attr.bg_main)

        setContentView(layoutResId())
        initViews()
        // On recreation the fragment manager restores existing fragments itself, so adding again
        // here would stack a duplicate.
        if (savedInstanceState == null) addFragment()
    }

    @Subscribe
    fun onEvent(languageEvent: LanguageEvent) {
        recreateActivity()
    }

    override fun getTheme(): Resources.Theme {
        val theme = super.getTheme()

        // Picks THEMES[1] only when the stored value is the string "1"; applyStyle with force true
        // lets the chosen style override attributes already set.
        val th = if (appPreferences?.getText("theme") == "1") AppParams.THEMES[1] else AppParams.THEMES[0]
        theme.applyStyle(th, true)
        return theme
    }

    @Subscribe
    fun onEvent(themeEvent: ThemeEvent) {
        val i: Intent
        // Finishes first, then starts the target with NEW_TASK and CLEAR_TOP so activities above
        // an existing instance of it are cleared; isOnShift chooses between the shift screen and
        // the work screen.
        finish()
        if (themeEvent.isOnShift) {
            i = Intent(this, WorkShiftActivity::class.java)
            i.putExtra("called_from", "base_act_theme_event")
        } else {
            i = Intent(this, WorkActivity::class.java)
        }
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(i)
    }

    /**
     * A stored value longer than two characters is split on underscore, e.g. "ru_RU" gives
     * Locale("ru", "RU"); a longer value without an underscore throws on localeInfo[1] and falls
     * back to the device default. Values of one or two characters become a language only. A null
     * context or empty value yields Locale("en_US"), with the whole string passed as the language,
     * not split.
     */
    private fun getLocale(context: Context?): Locale {
        return if (context == null) {
            Locale("en_US")
        } else {
            val mAppPreferences = AppPreferencesRepository(context)
            var locale: Locale = Locale("en_US")
            if (mAppPreferences.getText("favorite_lang").isNotEmpty()) {
                locale = if (mAppPreferences.getText("favorite_lang").length > 2) {
                    try {
                        val localeInfo =
                            mAppPreferences.getText("favorite_lang").split("_")
                                .toTypedArray()
                        Locale(localeInfo[0], localeInfo[1])
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Locale.getDefault()
                    }
                } else {
                    Locale(mAppPreferences.getText("favorite_lang"))
                }
            }
            locale
        }
    }

    /**
     * Sets the locale on the base context's configuration object in place, then applies it as an
     * override before super.attachBaseContext, so resources are resolved with the chosen locale
     * from the start.
     */
    override fun attachBaseContext(newBase: Context?) {
        if (newBase != null) {
            val configuration = newBase.resources?.configuration
            configuration?.setLocale(getLocale(newBase))
            applyOverrideConfiguration(newBase.resources?.configuration)
        }
        super.attachBaseContext(newBase)
    }

    /**
     * Needs an active CurrentDriver row; if none is found nothing happens and the activity stays
     * as it is. Otherwise the on_shift preference is rewritten from workerShiftId and the matching
     * screen is restarted with the fragment extra ftSettings.
     */
    private fun recreateActivity() {
        val currentDriver = Select().from(CurrentDriver::class.java)
            .where("active = ?", true)
            .executeSingle<CurrentDriver>()

        currentDriver?.let { driver ->
            val i = if (driver.workerShiftId == null) {
                appPreferences?.saveText("on_shift", "0")
                Intent(this, WorkActivity::class.java)
            } else {
                appPreferences?.saveText("on_shift", "1")
                Intent(this, WorkShiftActivity::class.java)
                    .putExtra("called_from", "base_act_recreate_act")
            }
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("fragment", "ftSettings")

            finish()
            startActivity(i)
        }
    }

    /**
     * Bundle keys under which onSaveInstanceState stores dialog visibility and search text.
     */
    companion object {
        const val CONTENT_PROGRESS_DIALOG_SHOWING = "PROGRESS_DIALOG_SHOWING"
        const val CONTENT_PROGRESS_DIALOG_SEARCH_SHOWING = "PROGRESS_DIALOG_SEARCH_SHOWING"
        const val CONTENT_PROGRESS_DIALOG_SEARCH_TEXT = "PROGRESS_DIALOG_SEARCH_TEXT"
    }

    /**
     * Dispatches on the runtime type; any other subclass only logs an error.
     */
    fun backToRootScreen() {
        when (this) {
            is WorkShiftActivity -> {
                showRootFragment()
            }
            is WorkActivity -> {
                replaceMainFragment()
            }
            else -> {
                Timber.e("Unknown activity type")
            }
        }
    }

    /**
     * Unlike showProgressDialog, this does not switch threads, so callers must be on the main
     * thread. The dialog is built even when enabled is false, then dismissed and dropped at once.
     * Text is set only when the dialog is first shown, so a call while it is already showing does
     * not change the message; empty text keeps the layout's own.
     */
    open fun showCustomProgressDialog(enabled: Boolean, text: String) {
        if (progressDialogSearch == null) {
            val customProgressDialogBuilder = AlertDialog.Builder(this)
            customProgressDialogBuilder.setView(R.layout.dialog_progress_search)
            customProgressDialogBuilder.setCancelable(false)
            progressDialogSearch = customProgressDialogBuilder.create()
        }

        if (enabled) {
            if (progressDialogSearch != null && !progressDialogSearch!!.isShowing) {
                progressDialogSearch?.show()
                progressDialogSearch?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                if (text.isNotEmpty()) {
                    progressDialogSearch!!.findViewById<TextView>(R.id.text_msg).text = text
                }
            }
        } else {
            progressDialogSearch?.dismiss()
            progressDialogSearch = null
        }
    }

    /**
     * Runs through runOnUiThread, which executes immediately when already on the UI thread and
     * otherwise posts. Disabling drops the dialog, so the next enable builds a fresh one.
     * Exceptions from show or dismiss are logged to Crashlytics and swallowed.
     */
    open fun showProgressDialog(enabled: Boolean) {
        runOnUiThread {
            if (progressDialog == null) {
                val customProgressDialogBuilder = AlertDialog.Builder(this)
                customProgressDialogBuilder.setView(R.layout.dialog_progress)
                customProgressDialogBuilder.setCancelable(false)
                val dialog: Dialog = customProgressDialogBuilder.create()
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                progressDialog = dialog
            }

            try {
                if (enabled) {
                    if (progressDialog != null && !progressDialog!!.isShowing) {
                        progressDialog?.show()
                        progressDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    }
                } else {
                    progressDialog?.dismiss()
                    progressDialog = null
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().log("Error thrown showProgressDialog: ${e.message}")
                e.printStackTrace()
            }
        }
    }

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    fun showToast(textResID: Int) {
        val msg = resources.getString(textResID)
        showToast(msg)
    }

    /**
     * The snackbar anchors to the first child of the content view; the cast throws if that child
     * is not a ViewGroup. The keyboard is hidden first.
     */
    fun showSnackbar(text: String) {
        UiUtils.hideKeyboard(this)
        val snack = Snackbar.make(
            findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup,
            text,
            Snackbar.LENGTH_LONG
        )
        SnackBarHelper.configSnackbar(this, snack)
        snack.show()
    }

    fun showSnackbar(textResId: Int) {
        val msg = getString(textResId)
        showSnackbar(msg)
    }

    /**
     * Records visibility and the current search text, then dismisses both dialogs so no dialog
     * window outlives this activity instance.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(CONTENT_PROGRESS_DIALOG_SHOWING, progressDialog?.isShowing ?: false)
        outState.putBoolean(CONTENT_PROGRESS_DIALOG_SEARCH_SHOWING, progressDialogSearch?.isShowing ?: false)
        if (progressDialogSearch?.isShowing == true) {
            val searchDialog = progressDialogSearch!!
            outState.putString(CONTENT_PROGRESS_DIALOG_SEARCH_TEXT, searchDialog.findViewById<TextView>(R.id.text_msg).text.toString())
        }
        super.onSaveInstanceState(outState)
        progressDialog?.dismiss()
        progressDialogSearch?.dismiss()
    }

    /**
     * Both calls run even when the saved flag is false, in which case they build and then discard
     * a dialog. showProgressDialog may post, so that dialog can appear after this method returns.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        showProgressDialog(savedInstanceState.getBoolean(CONTENT_PROGRESS_DIALOG_SHOWING))
        showCustomProgressDialog(
            savedInstanceState.getBoolean(CONTENT_PROGRESS_DIALOG_SEARCH_SHOWING),
            savedInstanceState.getString(CONTENT_PROGRESS_DIALOG_SEARCH_TEXT) ?: ""
        )
    }

    /**
     * Up navigation is routed to back handling and always reports itself as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
