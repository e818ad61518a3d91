/*
 * Hands Moxy a new WithdrawView$$State, which queues view commands and relays them to the views
 * attached to the presenter.
 */
package ru.telribex.driver.screen.income.withdraw

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `WithdrawPresenter$$ViewStateProvider` : ViewStateProvider(){
    override fun getViewState(): MvpViewState<out MvpView> {
        return `WithdrawView$$State`()
    }
}
