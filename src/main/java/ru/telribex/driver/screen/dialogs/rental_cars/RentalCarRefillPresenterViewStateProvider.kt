/*
 * Supplies the view state that Moxy uses to queue and replay commands for RentalCarRefillView.
 */
package ru.telribex.driver.screen.dialogs.rental_cars

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RentalCarRefillPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> =
        `RentalCarRefillView$$State`()

}
