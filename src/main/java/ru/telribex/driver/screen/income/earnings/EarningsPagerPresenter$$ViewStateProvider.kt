/*
 * Supplies the presenter with a new EarningsPagerView$$State that queues its view commands.
 */
package ru.telribex.driver.screen.income.earnings

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `EarningsPagerPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `EarningsPagerView$$State`()
}
