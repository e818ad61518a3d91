package ru.telribex.driver.screen.workscreen.main

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy resolves this class by its generated name
class `MainWorkPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Supplies the generated state that Moxy uses to replay view commands.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `MainWorkView$$State`()
    }
}
