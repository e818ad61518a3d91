/*
 * Hides the soft keyboard and hands KeyboardManager a ShowMenuAction for the menu. When nothing
 * has focus, the work container view stands in for the focused view.
 */
package ru.telribex.driver.screen.workshiftscreen

import android.view.View
import android.widget.FrameLayout
import ru.telribex.driver.R
import ru.telribex.driver.utils.DebouncingOnClickListener
import ru.telribex.driver.utils.ui.KeyboardManager

class HideKeyboardClickListener(interval: Long, private val activity: WorkShiftActivity) : DebouncingOnClickListener(interval) {
    override fun doClick(view: View) {
        KeyboardManager.hideKeyboard(activity.currentFocus
                ?: activity.findViewById<FrameLayout>(R.id.fl_work_container), ShowMenuAction(activity))
    }
}
