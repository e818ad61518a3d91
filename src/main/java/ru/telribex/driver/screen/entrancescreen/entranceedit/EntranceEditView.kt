/*
 * Declares the screen operations the presenter drives when editing or deleting a saved service
 * entry. Every method is marked @OneExecution, so each call is delivered once and is queued until
 * a view is attached.
 */
package ru.telribex.driver.screen.entrancescreen.entranceedit

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

import ru.telribex.driver.data.entity.ServiceInfo

interface EntranceEditView : MvpView {

    @OneExecution
    fun updateService()
    @OneExecution
    fun showProgressDialog(enabled: Boolean)
    @OneExecution
    fun showServiceInfo(serviceInfo: ServiceInfo)
    @OneExecution
    fun startEntranceListActivity()
    @OneExecution
    fun startRegistrationActivity()
    @OneExecution
    fun showSnackbar(textResId: Int)
    @OneExecution
    fun showSnackbar(text: String)
    @OneExecution
    fun unlockButtons()
}
