package ru.telribex.driver.screen.workshiftscreen.activeorder.ordermap

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by the presenter's class name plus "$$ViewStateProvider".
open class `OrderMapPresenter$$ViewStateProvider`: ViewStateProvider()
{
    /**
     * Returns a new view state each time it is asked.
     */
    override fun getViewState(): MvpViewState<out MvpView> =
        `OrderMapView$$State`()
}
