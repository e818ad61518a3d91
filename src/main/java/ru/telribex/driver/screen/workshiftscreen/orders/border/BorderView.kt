/*
 * Defines the calls the border-order screen's view accepts: language setup, tariff selection,
 * starting an order, cost display, loading indicators and error messages. Every method carries
 * @OneExecution, so BorderView$$State replays a call to a view that attaches late exactly once and
 * then forgets it.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.border

import java.util.ArrayList
import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.border.TariffInfo
import ru.telribex.driver.data.entity.profile.Profile

interface BorderView : MvpView {

    @OneExecution
    fun initLanguage(language: String)

    /**
     * defItemNum is passed along with the list and title without any change, and the implementing
     * view decides what it selects.
     */
    @OneExecution
    fun showTariffsDialog(tariffInfoList: ArrayList<TariffInfo>, clientTariffDialogTitle: String, defItemNum: Int)

    /**
     * tariff is nullable, so implementations must handle a call that carries no tariff.
     */
    @OneExecution
    fun showTariff(tariff: TariffInfo?)

    @OneExecution
    fun beginOrder(profile: Profile, costForSpeaking: String)

    @OneExecution
    fun showAutocompleteDialog(profile: Profile, currentDriver: CurrentDriver)

    @OneExecution
    fun showOptionsLoading(loading: Boolean, showBtn: Boolean)

    @OneExecution
    fun showEstimatedCost(show: Boolean, cost: String)

    @OneExecution
    fun showEstimatedCostBar(enabled: Boolean)

    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    @OneExecution
    fun showNetworkError(errorDescription: Int)

    @OneExecution
    fun showError(textResID: Int)

    @OneExecution
    fun showSnackbar(textResID: Int)

    @OneExecution
    fun showProgressBar(flag: Boolean)

}
