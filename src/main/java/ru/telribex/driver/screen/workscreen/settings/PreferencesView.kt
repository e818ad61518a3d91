/*
 * Lists the calls the settings presenter makes on its screen; @OneExecution gives every method
 * OneExecutionStateStrategy, which PreferencesView$$State applies by queuing each call until it is
 * delivered once.
 */
package ru.telribex.driver.screen.workscreen.settings

import android.content.Intent
import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

//TODO Добавить тест
@OneExecution
interface PreferencesView : MvpView {
    fun checkedStartNavi(isChecked: Boolean)
    fun checkedForcedVolume(isChecked: Boolean)
    fun sendReport(intent: Intent)
    fun showProgressDialog(enabled: Boolean)
    fun showSnackbar(text: String)
    fun showPolicy(show: Boolean)
    fun refreshRouteList()
    fun showPaymentSetting(show: Boolean)
    fun showOptionsSelection(show: Boolean)
    fun showPaymentType(type: String)
}
