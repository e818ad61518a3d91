/*
 * Shows the stored taxi services as inflated rows and lets the driver pick one to start work, edit
 * it, or add a new one. Clicks go to EntranceListPresenter, which calls back into this fragment's
 * EntranceListView methods to show dialogs or navigate. Each navigation method also finishes the
 * hosting activity. Actions that need the network check connectivity first and otherwise show a
 * connectivity prompt.
 */
package ru.telribex.driver.screen.entrancescreen.entrancelist

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import javax.inject.Provider
import moxy.ktx.moxyPresenter
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.ServiceInfo
import ru.telribex.driver.data.network.NetworkState
import ru.telribex.driver.screen.dialogs.DialogSMS
import ru.telribex.driver.screen.entrancescreen.RegistrationActivity
import ru.telribex.driver.screen.entrancescreen.entranceedit.EntranceEditActivity
import ru.telribex.driver.screen.workscreen.WorkActivity
import ru.telribex.driver.utils.ui.UiUtils

@AndroidEntryPoint
class EntranceListFragment : Hilt_EntranceListFragment(), EntranceListView {

    @Inject lateinit var presenterProvider: Provider<EntranceListPresenter>
    /**
     * The factory calls presenterProvider.get(), so injection must be done before the presenter is
     * first read; initViews is the first place that reads it here.
     */
    private val presenter: EntranceListPresenter by moxyPresenter { presenterProvider.get() }

    override fun layoutResId(): Int = R.layout.fragment_entrance_list

    override fun initViews() {
        requireView().findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            // Adding a service needs the network; without it the driver gets the connectivity
            // prompt instead of the registration screen.
            if (NetworkState.isConnectedToInternet(requireActivity())) addService()
            else showNetworkStateDialog()
        }

        // Loading the list ends in either showListServices or startEntranceRegistrationActivity,
        // depending on whether any services are stored.
        presenter.init()
    }

    override fun showListServices(serviceInfoList: List<ServiceInfo>) {
        val container = requireView().findViewById<LinearLayout>(R.id.ll_container_service)
        // Clearing first makes repeated calls replace the rows rather than append duplicates.
        container.removeAllViews()

        serviceInfoList.forEach { service ->
            val mainView = layoutInflater.inflate(R.layout.item_entrance_service, null, false)
            val mainContainer = mainView.findViewById<FrameLayout>(R.id.fl_next)

            mainContainer.setOnClickListener {
                // A row with no driverSign, or with no stored driver for that sign, does nothing
                // when tapped; otherwise the presenter rechecks the driver with the server.
                service.driverSign?.let { sign ->
                    val observer = presenter.getCurrentDriver(sign)
                    observer?.let { presenter.checkDriver(it) }
                }
            }

            mainView.findViewById<FrameLayout>(R.id.fl_edit).setOnClickListener {
                if (NetworkState.isConnectedToInternet(requireActivity())) {
                    // The edit screen gets the stored driver's id, not a value from ServiceInfo.
                    service.driverSign?.let { sign ->
                        val observer = presenter.getCurrentDriver(sign)
                        observer?.let { startEditActivity(it.id) }
                    }
                } else showNetworkStateDialog()
            }

            service.companyLogo?.let { img ->
                mainView.findViewById<SimpleDraweeView>(R.id.sdv_service).setImageURI(Uri.parse(img))
            }

            mainView.findViewById<TextView>(R.id.tv_service).text = service.companyName
            // For driverSign "101" and workerFio "Ivanov" the subtitle is "101, Ivanov"; with
            // workerFio null or empty it is just "101".
            val subService = "${service.driverSign}${if (service.workerFio?.isNotEmpty() == true) ", ${service.workerFio}" else ""}"
            mainView.findViewById<TextView>(R.id.tv_service_sub).text = subService

            container.addView(mainView)
        }
    }

    private fun addService() {
        startActivity(Intent(activity, RegistrationActivity::class.java))
        // Finishing the activity keeps the list from staying under the registration screen.
        requireActivity().finish()
    }

    override fun startEntranceRegistrationActivity() {
        // Presenter-driven jump used when no services are stored; NEW_TASK starts registration as
        // a new task, and the list activity is closed.
        startActivity(Intent(activity, RegistrationActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        requireActivity().finish()
    }

    override fun showError(message: Int) {
        showSnackbar(message)
    }

    override fun showNetworkStateDialog() {
        // On Android 10 and later the system internet connectivity panel is shown; older versions
        // fall back to the app's own dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startActivityForResult(Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY), 0x1483)
        } else UiUtils.networkDialog(requireActivity())
    }

    override fun showPasswordDialog(password: String) {
        val view = layoutInflater.inflate(R.layout.dialog_password, null)
        val dialog = AlertDialog.Builder(requireActivity())
            .setView(view)
            .setNegativeButton(getString(R.string.btn_cancel)) { d, _ -> d.dismiss() }
            .setPositiveButton(getString(R.string.btn_confirm)) { d, _ ->
                val editText = view.findViewById<EditText>(R.id.et_password)
                // The typed text must match the password exactly. On a match the keyboard is
                // hidden and work starts after 200 ms. On a mismatch a toast is shown. The dialog
                // closes in both cases, so a retry means tapping the row again.
                if (editText.text.toString() == password) {
                    UiUtils.hideKeyboard(requireActivity())
                    handler.postDelayed({ presenter.startWork() }, 200)
                } else {
                    showToast(getString(R.string.error_incorrect_password))
                }
                d.dismiss()
            }
            .create()
        dialog.show()

        // Focus and the soft keyboard are requested after a 200 ms delay, posted after show(), so
        // the password field is already in the shown dialog.
        Handler(Looper.getMainLooper()).postDelayed({
            view.findViewById<EditText>(R.id.et_password).requestFocus()
            val inputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(view.findViewById(R.id.et_password), 0)
        }, 200)
    }

    override fun showSMSDialog(phone: String) {
        // Resend asks the presenter for a new SMS to the same phone; entered codes go to
        // authBySms, and a null code is ignored.
        val sms = DialogSMS(phone, object : DialogSMS.DialogListener {
            override fun onResendPressed() {
                presenter.sendSms(phone)
            }

            override fun onDataEntered(value: String?) {
                value?.let { presenter.authBySms(phone, it) }
            }
        })
        sms.show(requireActivity().supportFragmentManager, "dSmsDialog")
    }

    /**
     * Callers pass a CurrentDriver id; it travels under the "service_id" extra.
     */
    override fun startEditActivity(serviceId: Long) {
        startActivity(
            Intent(activity, EntranceEditActivity::class.java)
                .putExtra("service_id", serviceId)
        )
        requireActivity().finish()
    }

    override fun startWorkActivity() {
        startActivity(Intent(activity, WorkActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        requireActivity().finish()
    }
}
