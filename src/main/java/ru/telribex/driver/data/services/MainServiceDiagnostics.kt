/*
 * Runs the service's diagnostics and broadcasts the boolean result as a DiagnosticsPassEvent. When
 * diagnostics fail, it also shows a notification that opens DiagnosticsActivity, using SINGLE_TOP
 * so an instance already on top is reused.
 */
package ru.telribex.driver.data.services

import android.content.Intent
import org.greenrobot.eventbus.EventBus
import ru.telribex.driver.R
import ru.telribex.driver.data.events.DiagnosticsPassEvent
import ru.telribex.driver.screen.diagnostics.DiagnosticsActivity

internal suspend fun MainService.notifyDiagnosticsPass() {
    val diagResult = passDiagnostics()
    EventBus.getDefault().post(
        DiagnosticsPassEvent(
            diagResult
        )
    )
    if (!diagResult) {
        val diagIntent = Intent(this, DiagnosticsActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        showNotification(
            diagIntent,
            getString(R.string.app_name),
            getString(R.string.diag_alert_notification),
            69
        )
    }
}
