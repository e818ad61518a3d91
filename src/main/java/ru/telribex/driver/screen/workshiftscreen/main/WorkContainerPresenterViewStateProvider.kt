package ru.telribex.driver.screen.workshiftscreen.main

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy locates this provider by the presenter's class name plus "$$ViewStateProvider"
class `WorkContainerPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `WorkContainerView$$State`()
    }
}
