package ru.telribex.driver.screen.other.permissions

import android.content.Intent
import android.content.pm.PackageManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.activeandroid.query.Select
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.ServiceInfo
import ru.telribex.driver.screen.base.BaseActivity
import ru.telribex.driver.screen.entrancescreen.EntranceActivity
import ru.telribex.driver.screen.entrancescreen.RegistrationActivity
import ru.telribex.driver.utils.PermissionManager

/**
 * Lists what PermissionManager still finds missing, one row with a grant button each, and goes on
 * the way the splash screen would as soon as nothing is missing.
 */
class PermissionsActivity : BaseActivity() {

    override fun layoutResId(): Int = R.layout.activity_permissions

    override fun initViews() {
    }

    override fun onResume() {
        super.onResume()
        // Rebuilt on every return, since each grant happens on a system screen or dialog.
        refreshPermissionList()
    }

    private fun refreshPermissionList() {
        val requiredPermissionList = PermissionManager.getRequiredPermissionList(this).toList()
        if (requiredPermissionList.isEmpty()) {
            nextStep()
            return
        }
        val container = findViewById<LinearLayout>(R.id.ll_permissions)
        container.removeAllViews()
        for (key in requiredPermissionList.distinct()) {
            val viewItem = layoutInflater.inflate(R.layout.item_permission, container, false)
            viewItem.findViewById<TextView>(R.id.tv_name).setText(PermissionManager.getPermissionTitle(key))
            viewItem.findViewById<Button>(R.id.btn_allow).setOnClickListener {
                PermissionManager.requestPermission(this, key)
            }
            container.addView(viewItem)
        }
    }

    /**
     * A refused runtime request marks the user as told, so the next tap opens the app's settings,
     * where the permission can still be granted after the system stops asking.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty() && (requestCode == 9003 || requestCode == 9004)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                appPreferences?.saveText("pref_is_user_was_notified_about_location_permissions", "0")
            } else {
                appPreferences?.saveText("pref_is_user_was_notified_about_location_permissions", "1")
            }
        }
    }

    private fun nextStep() {
        val serviceInfoList = Select().from(ServiceInfo::class.java).execute<ServiceInfo>()
        startActivity(
            if (serviceInfoList.isNotEmpty())
                Intent(this, EntranceActivity::class.java)
            else
                Intent(this, RegistrationActivity::class.java)
        )
        finish()
    }
}
