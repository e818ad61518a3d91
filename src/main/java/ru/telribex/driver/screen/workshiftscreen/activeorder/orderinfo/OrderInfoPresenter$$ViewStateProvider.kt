/*
 * Supplies Moxy with a newly built OrderInfoView$$State on each request for OrderInfoPresenter's
 * view state.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `OrderInfoPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `OrderInfoView$$State`()
    }
}
