/*
 * Builds a new menu dialog from the activity's current menu list, stores it on the activity, and
 * shows it synchronously with showNow under a fixed tag.
 */
package ru.telribex.driver.screen.workshiftscreen

import ru.telribex.driver.screen.dialogs.AppMenuDialog

internal class OpenMenuRunnable(private val activity: WorkShiftActivity) : Runnable {
    override fun run() {
        activity.dialogMenu = AppMenuDialog(activity.prepareMenuList(), MenuSelectionListener(activity))
        activity.dialogMenu?.showNow(activity.supportFragmentManager, MENU_DIALOG_TAG)
    }

    companion object {

        private const val MENU_DIALOG_TAG = "dMenuDialog"
    }
}
