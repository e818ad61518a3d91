/*
 * Gives Moxy the view state for OrderDetailPresenter, building a new command-queueing
 * OrderDetailView state on every call.
 */
package ru.telribex.driver.screen.income.earnings.detail_data

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `OrderDetailPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `OrderDetailView$$State`()
    }
}
