/*
 * Base Moxy fragment. The base inflates the subclass's layout, then calls initViews and
 * restoreViewValues once the view exists. On every resume it reapplies the saved language to the
 * activity's base context resources and reapplies the saved theme. The IBaseView progress,
 * snackbar and toast calls are forwarded to the hosting BaseActivity.
 */
package ru.telribex.driver.screen.base.fragments

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

import java.util.Locale

import moxy.MvpAppCompatFragment

import ru.telribex.driver.data.repositories.AppPreferencesRepository
import ru.telribex.driver.screen.base.BaseActivity
import ru.telribex.driver.utils.ui.UiUtils

abstract class BaseFragment : MvpAppCompatFragment(),
    IBaseView {
    open var handler = Handler(Looper.getMainLooper())

    /**
     * Created on first access; that access needs the fragment to be attached, because it calls
     * requireActivity.
     */
    val appPreferences by lazy {
        AppPreferencesRepository(requireActivity().applicationContext)
    }

    @LayoutRes
    protected abstract fun layoutResId(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initViews runs before restoreViewValues, so views are set up before saved state is put
        // back into them.
        initViews()
        restoreViewValues(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        if (appPreferences.getText("favorite_lang").isNotEmpty()) {
            var myLocale: Locale? = null
            // "en_US" is split into language and country, while a two-letter value such as "ru"
            // becomes a language-only locale.
            if (appPreferences.getText("favorite_lang").length > 2) {
                try {
                    // Stored as "language_country"
                    val languages = appPreferences.getText("favorite_lang").split("_".toRegex()).toTypedArray()
                    myLocale = Locale(languages[0], languages[1])
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                myLocale = Locale(
                    appPreferences.getText("favorite_lang")
                )
            }
            Locale.setDefault(myLocale)
            val config = Configuration()
            config.locale = myLocale
            // Updates the resources of the activity's base context rather than the fragment's own
            // resources.
            requireActivity().baseContext.resources.updateConfiguration(
                config,
                requireActivity().baseContext.resources.displayMetrics
            )
        }

        UiUtils.handleTheme(requireActivity(), appPreferences)
    }

    /**
     * The safe cast makes this a no-op when the host is not a BaseActivity; the String snackbar
     * and both toast overloads cast directly instead.
     */
    override fun showProgressDialog(enabled: Boolean) {
        (activity as? BaseActivity)?.showProgressDialog(enabled)
    }

    override fun showSnackbar(textResID: Int) {
        (activity as? BaseActivity)?.showSnackbar(textResID)
    }

    override fun showSnackbar(text: String) {
        (activity as BaseActivity).showSnackbar(text)
    }

    override fun showToast(textResID: Int) {
        (activity as BaseActivity).showToast(textResID)
    }

    override fun showToast(text: String) {
        (activity as BaseActivity).showToast(text)
    }

    /**
     * Does nothing by default; subclasses override it to put saved values back into their views.
     */
    protected open fun restoreViewValues(view: View, savedInstanceState: Bundle?) {}

    open fun onChangeTheme(theme: Int) {
    }

    protected abstract fun initViews()

}
