/*
 * Ignores repeat clicks: after a handled click, further clicks are dropped until millis later, 800
 * by default.
 */
package ru.telribex.driver.utils

import android.view.View

abstract class DebouncingOnClickListener(
    val millis: Long = 800
) : View.OnClickListener {

    companion object {
        /**
         * Kept in the companion, so one click blocks every debounced listener in the app until the
         * delay ends.
         */
        var enabled = true

        private val ENABLE_AGAIN = Runnable { enabled = true }
    }

    override fun onClick(v: View) {
        if (enabled) {
            enabled = false
            v.postDelayed(ENABLE_AGAIN, millis)
            doClick(v)
        }
    }

    abstract fun doClick(v: View)
}
