/*
 * Base for Moxy dialog fragments. A subclass supplies a layout and builds the Dialog from the
 * inflated view. On every resume the base reapplies the saved language and theme. onCreateDialog
 * creates the preferences repository that onResume reads, and the null-safe calls guard the period
 * before that happens.
 */
package ru.telribex.driver.screen.base.dialog

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.annotation.LayoutRes

import java.util.Locale

import moxy.MvpAppCompatDialogFragment

import ru.telribex.driver.data.repositories.AppPreferencesRepository
import ru.telribex.driver.utils.ui.UiUtils

abstract class BaseDialog : MvpAppCompatDialogFragment() {
    /**
     * Bound to the main looper, so runnables that subclasses post run on the UI thread.
     */
    protected var handler = Handler(Looper.getMainLooper())

    private var appPreferences: AppPreferencesRepository? = null

    @LayoutRes
    protected abstract fun layoutResId(): Int

    protected abstract fun initializeDialog(view: View): Dialog


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The layout is inflated with a null parent because a dialog has no container to attach it
        // to.
        val dialogView = requireActivity().layoutInflater.inflate(layoutResId(), null)
        appPreferences = AppPreferencesRepository(requireActivity())
        return initializeDialog(dialogView)
    }

    override fun onResume() {
        super.onResume()
        if ((appPreferences?.getText("favorite_lang"))?.isNotEmpty() == true) {
            var myLocale: Locale? = null
            // Values longer than two characters are split into language and country, so "en_US"
            // gives Locale("en", "US"); a short value such as "ru" gives Locale("ru").
            if ((appPreferences?.getText("favorite_lang")?.length ?: 0) > 2) {
                try {
                    // Stored as "language_country"
                    val languages = appPreferences!!.getText("favorite_lang").split("_").toTypedArray()
                    myLocale = Locale(languages[0], languages[1])
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                val language = appPreferences!!.getText("favorite_lang")

                myLocale = Locale(language)
            }

            Locale.setDefault(myLocale)
            val config = Configuration()
            config.locale = myLocale
            // Updates this fragment's resources, so strings loaded after this use the chosen
            // locale.
            resources.updateConfiguration(config, resources.displayMetrics)
        }

        // The theme is applied on each resume once the repository exists, whether or not a
        // language is stored.
        appPreferences?.let {
            UiUtils.handleTheme(requireActivity(), it)
        }
    }
}
