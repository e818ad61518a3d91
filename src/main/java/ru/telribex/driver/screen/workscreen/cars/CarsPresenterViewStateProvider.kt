package ru.telribex.driver.screen.workscreen.cars

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy locates this provider by the presenter's class name plus "$$ViewStateProvider"
class `CarsPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * A new state per call gives each presenter its own command queue.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `CarsView$$State`()
    }
}
