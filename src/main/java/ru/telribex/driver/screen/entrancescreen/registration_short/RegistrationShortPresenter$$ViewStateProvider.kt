package ru.telribex.driver.screen.entrancescreen.registration_short

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by the presenter's class name, so the name must stay as is
class `RegistrationShortPresenter$$ViewStateProvider`() : ViewStateProvider() {

    /**
     * Each call returns a new view state with an empty command queue.
     */
    override fun getViewState(): MvpViewState<out MvpView> = `RegistrationShortView$$State`()
}
