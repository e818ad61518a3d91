/*
 * Screen for editing or removing a stored service entry. It reads a service id from the launching
 * intent, asks the presenter to load that entry, and sends save or delete taps to the presenter.
 * Tapping either button disables both, and they are re-enabled only through unlockButtons or a
 * failed form check, which blocks further taps while a request runs. Every exit, including the
 * back key, replaces this screen with the entrance list or the registration screen and finishes
 * it.
 */
package ru.telribex.driver.screen.entrancescreen.entranceedit

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout

import dagger.hilt.android.AndroidEntryPoint

import java.util.Locale

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.android.synthetic.main.activity_entrance_edit.*

import moxy.ktx.moxyPresenter

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.ServiceInfo
import ru.telribex.driver.screen.entrancescreen.EntranceActivity
import ru.telribex.driver.screen.entrancescreen.RegistrationActivity
import ru.telribex.driver.utils.ui.UiUtils

@AndroidEntryPoint
class EntranceEditActivity : Hilt_EntranceEditActivity(), EntranceEditView {

    /**
     * Stays -1 unless the intent carries a positive service_id; the delete button passes whatever
     * value it holds to the presenter.
     */
    private var serviceId: Long = -1

    @Inject
    lateinit var presenterProvider: Provider<EntranceEditPresenter>

    private val presenter by moxyPresenter { presenterProvider.get() }

    override fun layoutResId(): Int {
        return R.layout.activity_entrance_edit
    }

    override fun initViews() {
        val extraValue = intent.getLongExtra("service_id", -1)
        // Only positive ids load data. With 0, a negative value or a missing extra, the form stays
        // empty and the presenter caches no serviceInfo.
        if (extraValue > 0) {
            serviceId = extraValue
            presenter.getServiceInfo(serviceId)
        }

        // Handling IME_ACTION_DONE here only hides the keyboard; it does not submit the form.
        et_password.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE){
                UiUtils.hideKeyboard(this, et_password)
                true
            }else{
                false
            }
        }

        btn_delete.setOnClickListener {
        it.isEnabled = false
        btn_save.isEnabled = false
            presenter.deleteCurrentDriver(this@EntranceEditActivity, serviceId)
    }

    btn_save.setOnClickListener {
        btn_delete.isEnabled = false
        it.isEnabled = false
            updateService()
    }

    }

    override fun unlockButtons() {
        btn_delete.isEnabled = true
        btn_save.isEnabled = true
    }

    override fun showServiceInfo(serviceInfo: ServiceInfo) {
        tv_title_entranceedit.text = serviceInfo.companyName
        edittext_host.setText(serviceInfo.domen)
        edittext_nickname.setText(serviceInfo.driverSign)
        fl_domain.visibility = View.GONE
        ll_values.orientation = LinearLayout.VERTICAL
    }

    override fun updateService() {
        // The host is trimmed and lowercased with the default locale and is checked for emptiness,
        // while only the nickname and password are passed to the presenter.
        val host = edittext_host.text.toString().trim().lowercase(Locale.getDefault())
        val nickname = edittext_nickname.text.toString().trim()
        val password = et_password.text.toString().trim()

        if (host.isNotEmpty() && nickname.isNotEmpty() && password.isNotEmpty()){
            presenter.updateCurrentDriver(nickname, password)
        }else{
            // The presenter is not called on this path and so will not unlock the buttons, so they
            // are re-enabled here. Each empty field gets its own error.
            btn_delete.isEnabled = true
            btn_save.isEnabled = true
            if (host.isEmpty()){
                edittext_host.error = getString(R.string.error_edittext_empty)
            }
            if (nickname.isEmpty()){
                edittext_nickname.error = getString(R.string.error_edittext_empty)
            }
            if (password.isEmpty()){
                et_password.error = getString(R.string.error_edittext_empty)
            }
        }
    }

    override fun startEntranceListActivity() {
        startActivity(Intent(this, EntranceActivity::class.java )
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        finish()
    }

    override fun startRegistrationActivity() {
        startActivity(Intent(this, RegistrationActivity::class.java )
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        finish()
    }

    /**
     * Back does not return to a previous screen; it starts the entrance list in a new task and
     * finishes this one.
     */
    override fun onBackPressed() {
        startEntranceListActivity()
    }
}
