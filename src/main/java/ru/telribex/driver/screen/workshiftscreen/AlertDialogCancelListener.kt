/*
 * On cancel, stops the activity's media player, then dismisses the activity's alert dialog if one
 * is set.
 */
package ru.telribex.driver.screen.workshiftscreen

import ru.telribex.driver.screen.dialogs.AlertInfoDialog

class AlertDialogCancelListener(private val activity: WorkShiftActivity) : AlertInfoDialog.DialogListener {
    override fun onCancel() {
        activity.stopMediaPlayer()
        if (activity.alertInfoDialog != null) {
            activity.alertInfoDialog!!.dismiss()
        }
    }
}
