/*
 * Supplies Moxy with a fresh TariffInfoView$$State, the view state that queues the presenter's
 * view calls and replays them.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.tariff_view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `TariffInfoPresenter$$ViewStateProvider`  : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {

        return `TariffInfoView$$State`()
    }

}
