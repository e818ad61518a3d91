/*
 * Supplies Moxy with this presenter's view state, creating a new RegistrationSmsView$$State on
 * every call.
 */
package ru.telribex.driver.screen.entrancescreen.registration_sms

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RegistrationSmsPresenter$$ViewStateProvider`: ViewStateProvider(){
    override fun getViewState(): MvpViewState<out MvpView> {
        return `RegistrationSmsView$$State`()
    }
}
