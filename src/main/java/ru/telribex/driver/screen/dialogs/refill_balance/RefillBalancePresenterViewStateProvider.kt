package ru.telribex.driver.screen.dialogs.refill_balance

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy a new RefillBalanceView$$State whenever the presenter needs a view state object.
 */
class `RefillBalancePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `RefillBalanceView$$State`()
    }
}
