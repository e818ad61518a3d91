/*
 * Runs the login form. Submitting first makes sure a location permission is held, requesting fine
 * location under code 9003, and onRequestPermissionsResult re-enters handleInput once it is
 * granted. handleInput checks the three fields and the policy checkbox, disables the buttons and
 * passes the trimmed values to the presenter's addService. The presenter answers through the view
 * methods: the error and existing-driver callbacks re-enable the buttons, while the navigation
 * callbacks start another activity with NEW_TASK and CLEAR_TOP and finish this one.
 */
package ru.telribex.driver.screen.entrancescreen.registration_short

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.inputmethod.EditorInfo

import com.google.firebase.crashlytics.FirebaseCrashlytics

import dagger.hilt.android.AndroidEntryPoint

import java.util.Locale

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.android.synthetic.main.fragment_registration_short.*

import moxy.ktx.moxyPresenter

import ru.telribex.driver.AppConstants
import ru.telribex.driver.R
import ru.telribex.driver.data.AppParams
import ru.telribex.driver.screen.entrancescreen.EntranceActivity
import ru.telribex.driver.screen.entrancescreen.registration_sms.RegistrationSmsFragment
import ru.telribex.driver.screen.income.webview.BrowserActivity
import ru.telribex.driver.screen.splashscreen.SplashActivity
import ru.telribex.driver.screen.workscreen.WorkActivity
import ru.telribex.driver.utils.Tools
import ru.telribex.driver.utils.ext.checkIsEmpty
import ru.telribex.driver.utils.ext.getColorCompat
import ru.telribex.driver.utils.ext.hasSomePermissions
import ru.telribex.driver.utils.ext.show
import ru.telribex.driver.utils.ui.UiUtils

/**
 * The login screen: company, callsign and password, the privacy policy to accept, a link to become
 * a driver and, where the build allows it, the way to the SMS login.
 */
@AndroidEntryPoint
class RegistrationShortFragment : Hilt_RegistrationShortFragment(), RegistrationShortView {

    @Inject
    lateinit var presenterProvider: Provider<RegistrationShortPresenter>

    private val presenter by moxyPresenter { presenterProvider.get() }

    override fun initViews() {
        // LinkMovementMethod makes the policy links clickable; stripUnderlines recolours them in
        // the accent colour and sends a click to the presenter.
        tv_policy.movementMethod = LinkMovementMethod.getInstance()
        UiUtils.stripUnderlines(tv_policy, tv_policy.context.getColorCompat(R.color.colorAccent)) {
            presenter.requestPrivatePolicySource()
        }
        tv_version.text = "v${Tools.getApplicationVersion(requireActivity())}"

        // The notice text, button label and link all come from AppParams, and both views are
        // hidden when worker registration is off.
        if (AppParams.USE_WORKER_REG) {
            textview_entrance_notice.text = AppParams.WORKER_REG_DESCRIPTION
            button_site_registration.text = AppParams.WORKER_REG_BUTTON
            button_site_registration.setOnClickListener {
                // Without an app for the link a snackbar is shown instead of crashing.
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(AppParams.WORKER_REG_URL)))
                } catch (e: ActivityNotFoundException) {
                    showSnackbar(R.string.error_has_no_browser_app)
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        } else {
            textview_entrance_notice.visibility = View.GONE
            button_site_registration.visibility = View.GONE
        }

        btn_sms_login.visibility = if (AppParams.USE_SMS_AUTH) View.VISIBLE else View.GONE
        // The SMS form replaces this one in reg_container without a back-stack entry, so Back does
        // not return to this form.
        btn_sms_login.setOnClickListener {
            requireActivity().supportFragmentManager
                .beginTransaction()
                .replace(R.id.reg_container, RegistrationSmsFragment(), AppConstants.FRAGMENT_REGISTRATION_SMS)
                .commit()
        }

        // Going back to the account list makes sense only when accounts are stored.
        if (presenter.getServiceList().isNotEmpty()) {
            showBackButton(true)
        } else {
            showBackButton(false)
            addition_notice.show()
        }

        // Done only hides the keyboard and consumes the action without submitting; other actions
        // fall through to the default handling.
        et_password.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                UiUtils.hideKeyboard(requireActivity(), et_password)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        btn_back.setOnClickListener {
            startEntranceListActivity()
        }

        button_addservice.setOnClickListener {
            // Location is asked for first; the form is sent again once it is granted.
            if (!it.context.hasSomePermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // The check accepts either coarse or fine location, but only fine is requested,
                // under the 9003 code that onRequestPermissionsResult matches.
                Tools.requestPermissionProcedure(
                    requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION, 9003)
            } else {
                handleInput()
            }
        }
    }

    private fun handleInput() {
        if (edittext_host.checkIsEmpty().not()
            && edittext_nickname.checkIsEmpty().not()
            && et_password.checkIsEmpty().not()) {
            if (checkbox.isChecked) {
                // Disabled until an error or the existing-driver alert; success leaves the screen.
                setButtonsEnabled(false)
                UiUtils.hideKeyboard(requireActivity())
                // The company is trimmed and lowercased in the default locale; the callsign and
                // password are only trimmed.
                val domain = edittext_host.text.toString().trim().lowercase(Locale.getDefault())
                val sign = edittext_nickname.text.toString().trim()
                val password = et_password.text.toString().trim()
                presenter.addService(requireActivity(), domain, sign, password)
            } else {
                showSnackbar(getString(R.string.error_accept_private_policy))
            }
        } else {
            // Each empty field gets its own error, so with only the company filled both the
            // callsign and the password are marked.
            if (edittext_host.checkIsEmpty()) {
                edittext_host.error = getString(R.string.error_edittext_empty)
            }
            if (edittext_nickname.checkIsEmpty()) {
                edittext_nickname.error = getString(R.string.error_edittext_empty)
            }
            if (et_password.checkIsEmpty()) {
                et_password.error = getString(R.string.error_edittext_empty)
            }
        }
    }

    private fun setButtonsEnabled(enabled: Boolean) {
        // These four buttons are disabled while a request runs and enabled again by showError and
        // showDriverExistAlert.
        btn_back.isEnabled = enabled
        button_addservice.isEnabled = enabled
        button_site_registration.isEnabled = enabled
        btn_sms_login.isEnabled = enabled
    }

    override fun startEntranceListActivity() {
        // CLEAR_TOP with NEW_TASK brings up the account list, and finishing the host activity
        // removes this form from the back history.
        startActivity(
            Intent(activity, EntranceActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
        requireActivity().finish()
    }

    override fun startWorkActivity() {
        startActivity(Intent(activity, WorkActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
        requireActivity().finish()
    }

    override fun showBackButton(flag: Boolean) {
        btn_back.visibility = if (flag) View.VISIBLE else View.GONE
    }

    override fun showDriverExistAlert() {
        showSnackbar(getString(R.string.error_driver_exist))
        setButtonsEnabled(true)
    }

    override fun showError(message: Int) {
        showSnackbar(message)
        setButtonsEnabled(true)
    }

    override fun restartActivity() {
        startActivity(Intent(activity, SplashActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
        // activity may be null here, so finish is skipped instead of throwing when the fragment is
        // already detached.
        activity?.finish()
    }

    override fun showPrivatePolicy(html: String) {
        // The policy HTML goes to BrowserActivity as a string extra, together with two type
        // extras.
        startActivity(Intent(context, BrowserActivity::class.java)
            .putExtra("web_activity_type", "activity_type_browser")
            .putExtra("browser_type", "browser_type_html")
            .putExtra("browser_type_html", html))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first result is checked, which is fine location as the sole permission
        // requested; a denied or cancelled request leaves the form as it is.
        if (requestCode == 9003 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            handleInput()
        }
    }

    override fun layoutResId(): Int = R.layout.fragment_registration_short
}
