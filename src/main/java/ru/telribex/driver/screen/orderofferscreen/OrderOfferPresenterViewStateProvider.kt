/*
 * Supplies Moxy with a new OrderOfferView state object for the order-offer presenter.
 */
package ru.telribex.driver.screen.orderofferscreen

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `OrderOfferPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call builds a new state instance.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `OrderOfferView$$State`()
    }
}
