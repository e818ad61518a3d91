/*
 * Declares the calls the entrance list screen accepts: a progress toggle, the service list,
 * toasts, errors, several dialogs, and moves to other activities.
 */
package ru.telribex.driver.screen.entrancescreen.entrancelist

import androidx.annotation.StringRes
import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution
import ru.telribex.driver.data.entity.ServiceInfo

interface EntranceListView : MvpView {

    /**
     * Every method here is marked OneExecution, so a call is kept only until it has been delivered
     * once, then dropped.
     */
    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    @OneExecution
    fun showListServices(serviceInfoList: List<ServiceInfo>)

    @OneExecution
    fun startWorkActivity()
    @OneExecution
    fun startEntranceRegistrationActivity()
    @OneExecution
    fun startEditActivity(serviceId: Long)
    @OneExecution
    fun showToast(@StringRes textResID: Int)
    @OneExecution
    fun showNetworkStateDialog()
    @OneExecution
    fun showPasswordDialog(password: String)
    @OneExecution
    fun showSMSDialog(phone: String)
    @OneExecution
    fun showError(@StringRes message: Int)
}
