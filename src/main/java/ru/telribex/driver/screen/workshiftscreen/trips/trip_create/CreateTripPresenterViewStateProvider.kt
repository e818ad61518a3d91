/*
 * Supplies a new CreateTripView$$State on each call, giving the presenter the object that queues
 * and forwards its view commands.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_create

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `CreateTripPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView>? {
        return `CreateTripView$$State`()
    }
}
