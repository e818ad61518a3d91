/*
 * Gives Moxy a new PassengerCreateView$$State whenever a view state is requested, to hold view
 * commands.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.dialog

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PassengerCreatePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `PassengerCreateView$$State`()

}
