/*
 * Stores string and boolean values in one private SharedPreferences file, returning an empty
 * string or false for missing keys. A single editor made at construction is reused by every save
 * and clear. Each one calls commit, which writes synchronously, and clear removes every key in the
 * file.
 */
package ru.telribex.driver.data.repositories

import android.content.Context
import android.content.SharedPreferences

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

class AppPreferencesRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {

    private val sharedPreferences: SharedPreferences?

    init {
        sharedPreferences = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE)
    }

    /**
     * Must stay after the init block: initializers run in declaration order, and this one needs
     * sharedPreferences already assigned.
     */
    private val prefsEditor: SharedPreferences.Editor = sharedPreferences!!.edit()


    fun getText(key: String) = sharedPreferences?.getString(key, "") ?: ""

    fun saveText(key: String, text: String) {
        prefsEditor.putString(key, text)
        prefsEditor.commit()
    }


    fun getBoolean(key: String) = sharedPreferences?.getBoolean(key, false) ?: false

    fun saveBoolean(key: String, value: Boolean) {
        prefsEditor.putBoolean(key, value)
        prefsEditor.commit()
    }

    fun clear() {
        prefsEditor.clear()
        prefsEditor.commit()
    }

    companion object {
        private const val APP_SHARED_PREFS = "AppPreferencesRepository"
    }
}
