/*
 * Declares the screen operations the tariff presenter can drive. Every method is marked
 * @OneExecution, so each call reaches a view once and is not replayed on later attaches.
 */
package ru.telribex.driver.screen.workscreen.tariff

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.WorkerTariff

interface TariffView: MvpView {

    @OneExecution
    fun showEmptyList()

    @OneExecution
    fun showActiveTariffs(tariffs: ArrayList<WorkerTariff>, currentDriver: CurrentDriver)

    @OneExecution
    fun showOnceTariffs(tariffs: ArrayList<WorkerTariff>, currentDriver: CurrentDriver)

    @OneExecution
    fun showSubTariffs(tariffs: ArrayList<WorkerTariff>, currentDriver: CurrentDriver)

    @OneExecution
    fun closeTariffWindow()

}
