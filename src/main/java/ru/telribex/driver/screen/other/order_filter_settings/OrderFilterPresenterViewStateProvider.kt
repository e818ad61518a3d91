/*
 * Supplies an OrderFilterView$$State instance as the view state that Moxy uses for this presenter.
 */
package ru.telribex.driver.screen.other.order_filter_settings

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `OrderFilterPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `OrderFilterView$$State`()
    }
}
