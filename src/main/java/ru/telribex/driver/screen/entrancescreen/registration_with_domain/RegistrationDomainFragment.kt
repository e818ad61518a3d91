/*
 * Drives a form for adding a service by host, nickname and password. It sets up the views, checks
 * the fields and passes them to a presenter, which answers through the view callbacks below. The
 * three action buttons are disabled once a request is sent. Only showDriverExistAlert and
 * showError enable them again, while the success paths leave for another activity. Adding a
 * service needs location permission first, so handleInput runs either straight from the click or
 * later from onRequestPermissionsResult once permission is granted.
 */
package ru.telribex.driver.screen.entrancescreen.registration_with_domain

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

import kotlinx.android.synthetic.main.fragment_registration_with_domain.view.*

import moxy.ktx.moxyPresenter

import ru.telribex.driver.R
import ru.telribex.driver.screen.entrancescreen.EntranceActivity
import ru.telribex.driver.screen.income.webview.BrowserActivity
import ru.telribex.driver.screen.splashscreen.SplashActivity
import ru.telribex.driver.screen.workscreen.WorkActivity
import ru.telribex.driver.utils.Tools
import ru.telribex.driver.utils.ext.hasSomePermissions
import ru.telribex.driver.utils.ext.getColorCompat
import ru.telribex.driver.utils.ext.checkIsEmpty
import ru.telribex.driver.utils.ext.show
import ru.telribex.driver.utils.ui.UiUtils

@AndroidEntryPoint
class RegistrationDomainFragment : Hilt_RegistrationDomainFragment(), RegistrationDomainView {

    @Inject
    lateinit var presenterProvider: Provider<RegistrationDomainPresenter>
    /**
     * moxyPresenter builds the presenter from the injected provider, so presenterProvider must be
     * set before presenter is first read.
     */
    private val presenter by moxyPresenter { presenterProvider.get() }

    override fun initViews() {
        requireView().textview_entrance_notice.text = "Если у вас нет аккаунта, зарегистрируйтесь водителем"
        requireView().tv_policy.movementMethod = LinkMovementMethod.getInstance()
        // Clicking the policy link asks the presenter for the policy text
        UiUtils.stripUnderlines(requireView().tv_policy,
                requireView().tv_policy.context.getColorCompat(R.color.colorAccent)) {
            presenter.requestPrivatePolicySource()
        }
        requireView().tv_version.text = "v${Tools.getApplicationVersion(requireActivity())}"
        requireView().button_site_registration.text = "Стать водителем"
        requireView().button_site_registration.setOnClickListener {
            try {
                // If no installed app can handle the ACTION_VIEW intent, startActivity throws
                // ActivityNotFoundException; the user sees a snackbar and the exception is
                // recorded instead of crashing the screen.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://driver-signup.example/")))
            } catch (e: ActivityNotFoundException) {
                showSnackbar(R.string.error_has_no_browser_app)
                FirebaseCrashlytics.getInstance().log("Нет приложения для просмотра ссылки")
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        }

        // With an empty service list there is no earlier screen to go back to, so the back button
        // is hidden and the extra notice is shown instead.
        if (presenter.getServiceList().isNotEmpty()) {
            showBackButton(true)
        } else {
            showBackButton(false)
            requireView().addition_notice.show()
        }

        // Returning true for IME_ACTION_DONE consumes the action after hiding the keyboard; any
        // other action returns false and keeps its default handling.
        requireView().et_password.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                UiUtils.hideKeyboard(requireActivity(), requireView().et_password)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        requireView().btn_back.setOnClickListener {
            startEntranceListActivity()
        }

        requireView().button_addservice.setOnClickListener {
            // When the location check fails, fine location is requested with code 9003, the same
            // code onRequestPermissionsResult checks before running handleInput again.
            if (!it.context.hasSomePermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Tools.requestPermissionProcedure(
                        requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION, 9003)
            } else {
                handleInput()
            }
        }
    }

    private fun handleInput() {
        // Sending needs all three fields non-empty and the policy checkbox ticked; in the else
        // branch each empty field gets its own error, so several can be flagged at once.
        if (requireView().edittext_host.checkIsEmpty().not()
                && requireView().edittext_nickname.checkIsEmpty().not()
                && requireView().et_password.checkIsEmpty().not()) {
            if (requireView().checkbox.isChecked) {
                // Disabling the buttons blocks repeat submissions while the presenter works; they
                // are enabled again only through showDriverExistAlert or showError.
                requireView().btn_back.isEnabled = false
                requireView().button_addservice.isEnabled = false
                requireView().button_site_registration.isEnabled = false
                UiUtils.hideKeyboard(requireActivity())

                // All three values are trimmed but only the host is lowercased, so " MyHost "
                // becomes "myhost" while the nickname keeps its case; the host is passed as the
                // nickname argument and the nickname field as username.
                val nickname = requireView().edittext_host.text.toString().trim().toLowerCase(Locale.getDefault())
                val username = requireView().edittext_nickname.text.toString().trim()
                val password = requireView().et_password.text.toString().trim()
                presenter.addService(requireActivity(), nickname, username, password)
            } else {
                showSnackbar(requireActivity().getString(R.string.error_accept_private_policy))
            }
        } else {
            if (requireView().edittext_host.checkIsEmpty()) {
                requireView().edittext_host.error = getString(R.string.error_edittext_empty)
            }
            if (requireView().edittext_nickname.checkIsEmpty()) {
                requireView().edittext_nickname.error = getString(R.string.error_edittext_empty)
            }
            if (requireView().et_password.checkIsEmpty()) {
                requireView().et_password.error = getString(R.string.error_edittext_empty)
            }
        }
    }

    /**
     * NEW_TASK with CLEAR_TOP plus finish() leaves the entrance list on top instead of returning
     * to this form.
     */
    override fun startEntranceListActivity() {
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
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        requireView().btn_back?.apply {
            visibility = if (flag) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * The buttons disabled in handleInput are enabled again here so the user can change the input
     * and retry.
     */
    override fun showDriverExistAlert() {
        showSnackbar(requireActivity().getString(R.string.error_driver_exist))
        requireView().btn_back.isEnabled = true
        requireView().button_addservice?.isEnabled = true
        requireView().button_site_registration.isEnabled = true
    }

    override fun showError(message: Int) {
        showSnackbar(message)
        requireView().btn_back.isEnabled = true
        requireView().button_addservice?.isEnabled = true
        requireView().button_site_registration.isEnabled = true
    }

    /**
     * Returns to the splash screen with the same flags and finishes the host activity if there is
     * one.
     */
    override fun restartActivity() {
        startActivity(Intent(activity, SplashActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
        activity?.finish()
    }

    override fun showPrivatePolicy(html: String) {
        // The policy HTML travels inline as an intent extra under browser_type_html, next to two
        // extras naming the browser mode.
        startActivity(Intent(context, BrowserActivity::class.java)
                .putExtra("web_activity_type", "activity_type_browser")
                .putExtra("browser_type", "browser_type_html")
                .putExtra("browser_type_html", html))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // An empty grantResults array is ignored, and only grantResults[0] is checked, which for
        // request 9003 is the fine location permission.
        if (grantResults.isEmpty()) {
            return
        }
        if (requestCode == 9003 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            handleInput()
        }
    }

    override fun layoutResId(): Int {
        return R.layout.fragment_registration_with_domain
    }
}
