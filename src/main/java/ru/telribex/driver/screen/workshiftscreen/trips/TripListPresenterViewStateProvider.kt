package ru.telribex.driver.screen.workshiftscreen.trips

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy resolves this provider by its generated class name
class `TripListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // Each presenter gets a fresh state that replays commands to re-attached views.
        return `TripListView$$State`()
    }
}
