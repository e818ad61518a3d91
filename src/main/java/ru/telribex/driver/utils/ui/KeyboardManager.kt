/*
 * Hides the soft keyboard for a view's window and clears its focus, then runs an optional callback
 * either from the input method's result or at once when no hide was requested.
 */
package ru.telribex.driver.utils.ui

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardManager {

    fun hideKeyboard(view: View, action: (() -> Unit)? = null) {
        val imm = view.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        val isHidden = imm.hideSoftInputFromWindow(
            view.windowToken,
            0,
            object : ResultReceiver(Handler(Looper.getMainLooper())) {
                // Posted to the main looper, so the callback runs on the UI thread.
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    view.clearFocus()
                    action?.invoke()
                }
            }
        )
        view.clearFocus()
        // The receiver is only called when a hide request was actually made
        if (!isHidden) action?.invoke()
    }

}
