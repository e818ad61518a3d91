package ru.telribex.driver.screen.base.views

import android.content.Context
import android.widget.Toast

/**
 * A long toast for notices that must be read while the user is on another screen, such as a
 * system settings page opened right after it.
 */
object CustomToast {

    @JvmStatic
    fun showMessage(context: Context?, message: String) {
        if (context == null) return
        Toast.makeText(context.applicationContext, message, Toast.LENGTH_LONG).show()
    }
}
