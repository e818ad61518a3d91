/*
 * Gives Moxy a new SosListViewState, through which every viewState call of SosListPresenter
 * passes.
 */
package ru.telribex.driver.screen.workshiftscreen.sos.soslist

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SosListPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView>? {
        return SosListViewState()
    }
}
