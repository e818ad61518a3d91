/*
 * Builds a context whose resources use a chosen language. wrap reads the current configuration and
 * lets updateConfiguration rewrite its locale. On Android N and later it then derives a new
 * configuration context. On older versions it updates the existing resources in place. The result
 * is always returned inside a plain ContextWrapper.
 */
package ru.telribex.driver.utils

import android.annotation.TargetApi
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build

import java.util.Locale

object AppContextWrapper{
    fun wrap(wrapContext: Context?, language: String): ContextWrapper {
        // A null context is rejected with an IllegalStateException.
        var context = wrapContext ?: throw IllegalStateException("Base context already set")

        val config = context.resources.configuration
        val sysLocale = updateConfiguration(config, language)

        // From N on, createConfigurationContext returns a separate context. Before N the
        // deprecated updateConfiguration changes the original context's resources instead.
        context = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.createConfigurationContext(sysLocale)
        }else {
            context.resources.updateConfiguration(sysLocale, context.resources.displayMetrics)
            context
        }
        return ContextWrapper(context)
    }

    /**
     * Changes and returns the Configuration object it was given. An empty language, or one equal
     * to the current locale's language, leaves it untouched. For example, with current "ru" and
     * language "en", it sets Locale("en") both as the JVM default and on the configuration.
     */
    fun updateConfiguration(config: Configuration, language: String): Configuration {

        val sysLocale = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            getSystemLocale(config)
        } else {
            getSystemLocaleLegacy(config)
        }

        if (language != "" && sysLocale.language != language) {
            val locale = Locale(language)
            // Setting the default locale also affects locale-sensitive formatting across the whole
            // process, not just these resources.
            Locale.setDefault(locale)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                setSystemLocale(config, locale)
            } else {
                setSystemLocaleLegacy(config, locale)
            }
        }

        return config
    }

    @Suppress("deprecation")
    private fun getSystemLocaleLegacy(config: Configuration): Locale {
        return config.locale
    }

    @TargetApi(Build.VERSION_CODES.N)
    fun getSystemLocale(config: Configuration): Locale {
        // Takes the first, highest-priority entry of the configuration's locale list.
        return config.locales.get(0)
    }

    @Suppress("deprecation")
    private fun setSystemLocaleLegacy(config: Configuration, locale: Locale) {
        config.locale = locale
    }

    @TargetApi(Build.VERSION_CODES.N)
    fun setSystemLocale(config: Configuration, locale: Locale) {
        config.setLocale(locale)
    }
}
