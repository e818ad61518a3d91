/*
 * Supplies Moxy with a new TariffView$$State whenever a view state is needed for TariffPresenter.
 */
package ru.telribex.driver.screen.workscreen.tariff

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

@Suppress("ProvideViewState", "ClassName")
open class `TariffPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `TariffView$$State`()

}
