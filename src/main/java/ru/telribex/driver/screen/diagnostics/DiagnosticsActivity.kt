/*
 * Builds the list of failing phone settings afresh on every onResume, one row per problem with a
 * button that runs its fix, so a setting changed in system screens drops off when the user comes
 * back. Rows come from three checks: whether notifications are enabled, the media volume (skipped
 * in test builds) and PermissionManager's required permissions. A text marks the pass when no row
 * was added. The Moxy presenter only supplies the channel sound for the test button.
 */
package ru.telribex.driver.screen.diagnostics

import android.content.Intent
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.isVisible
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import javax.inject.Provider
import moxy.ktx.moxyPresenter
import org.greenrobot.eventbus.EventBus
import ru.telribex.driver.R
import ru.telribex.driver.data.AppParams
import ru.telribex.driver.data.events.system.ResetDiagnosticsTime
import ru.telribex.driver.screen.dialogs.DiagnosticsInfoDialog
import ru.telribex.driver.utils.PermissionManager
import ru.telribex.driver.utils.Tools

/**
 * Shows each phone setting that fails the shift's background diagnostics, with a button that leads
 * to its fix, and plays the assigned-order sound on request; the info icon explains why the checks
 * matter. Leaving the screen asks the service to run the diagnostics again at once.
 */
@AndroidEntryPoint
class DiagnosticsActivity : Hilt_DiagnosticsActivity(), DiagnosticsView {

    @Inject
    lateinit var presenterProvider: Provider<DiagnosticsPresenter>

    /**
     * Moxy builds the presenter lazily and asks the injected provider only when it needs a new
     * instance.
     */
    private val presenter by moxyPresenter { presenterProvider.get() }

    override fun layoutResId(): Int = R.layout.activity_diagnostics

    override fun initViews() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = getString(R.string.diag_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        findViewById<ImageView>(R.id.iv_info).setOnClickListener {
            DiagnosticsInfoDialog().show(supportFragmentManager, "dDiagnosticsInfo")
        }

        findViewById<Button>(R.id.btn_sound_test).setOnClickListener {
            // A missing or empty channel sound path falls back to the default notification sound;
            // if no ringtone can be made for the URI, nothing plays.
            val path = presenter.getChannelSound("ringtone_own")?.toString()
            val uri = if (path.isNullOrEmpty()) {
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            } else {
                Uri.parse(path)
            }
            RingtoneManager.getRingtone(this, uri)?.play()
        }
    }

    override fun onResume() {
        super.onResume()
        refreshDiagnostics()
    }

    /**
     * The same checks as the service's passDiagnostics, plus the ones PermissionManager asks for
     * at start.
     */
    private fun refreshDiagnostics() {
        val container = findViewById<LinearLayout>(R.id.ll_diagnostics)
        // The container is cleared first, so repeated refreshes on each resume and after the
        // volume fix do not stack duplicate rows.
        container.removeAllViews()
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            addRow(container, R.string.diag_notifications_disabled) { openNotificationSettings() }
        }
        if (!AppParams.IS_TEST_BUILD && !Tools.getMediaVolumeLevelMatches(this, AudioManager.STREAM_MUSIC, 15)) {
            addRow(container, R.string.diag_volume_low) {
                Tools.setPercentVolumeValue(this, AudioManager.STREAM_MUSIC, 15)
                // Changing the volume brings no onResume, so the list is rebuilt here; the fix
                // sets the same 15 that the check tests against.
                refreshDiagnostics()
            }
        }
        // distinct keeps one row per permission key even if the list names a key twice.
        for (key in PermissionManager.getRequiredPermissionList(this).toList().distinct()) {
            addRow(container, PermissionManager.getPermissionTitle(key)) {
                PermissionManager.requestPermission(this, key)
            }
        }
        // Shown only when none of the checks above added a row.
        findViewById<TextView>(R.id.tv_passed).isVisible = container.childCount == 0
    }

    private fun addRow(container: LinearLayout, titleResId: Int, fix: () -> Unit) {
        val viewItem = layoutInflater.inflate(R.layout.item_permission, container, false)
        viewItem.findViewById<TextView>(R.id.tv_name).setText(titleResId)
        viewItem.findViewById<Button>(R.id.btn_allow).setOnClickListener { fix() }
        container.addView(viewItem)
    }

    private fun openNotificationSettings() {
        // From API 26 the app's own notification settings page opens; older versions get the app
        // details screen instead.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
        }
        startActivity(intent)
    }

    override fun finish() {
        // The result is set before super.finish, so the caller receives RESULT_OK.
        setResult(RESULT_OK)
        EventBus.getDefault().post(ResetDiagnosticsTime())
        super.finish()
    }
}
