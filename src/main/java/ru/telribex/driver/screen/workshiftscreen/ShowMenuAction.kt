/*
 * Posts OpenMenuRunnable to the UI thread only when the activity's menu dialog is not showing.
 */
package ru.telribex.driver.screen.workshiftscreen

import ru.telribex.driver.utils.ext.isNotShowing

internal class ShowMenuAction(private val activity: WorkShiftActivity) : () -> Unit {
    override fun invoke() {
        if (activity.dialogMenu.isNotShowing()) {
            activity.runOnUiThread(OpenMenuRunnable(activity))
        }
    }
}
