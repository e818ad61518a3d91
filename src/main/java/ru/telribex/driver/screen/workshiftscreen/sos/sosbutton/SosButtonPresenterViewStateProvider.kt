/*
 * Supplies the presenter with a fresh command-queuing view state for the SOS button screen.
 */
package ru.telribex.driver.screen.workshiftscreen.sos.sosbutton

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SosButtonPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `SosButtonView$$State`()
    }

}
