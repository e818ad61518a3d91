package ru.telribex.driver.screen.workscreen.cars

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.telribex.driver.data.entity.profile.Car

/**
 * Queues each showCarList call as a ShowCarListCommand before forwarding it to every attached
 * view. Under the one-execution strategy, a command issued while no view is attached waits in the
 * queue and is applied once a view attaches.
 */
class `CarsView$$State` : MvpViewState<CarsView>(), CarsView {

    override fun showCarList(list: List<Car>) {
        val command = ShowCarListCommand(list)
        viewCommands.beforeApply(command)

        // Returning before afterApply leaves the command queued for the next view that attaches.
        if (hasNotView())
            return

        for (view in views) {
            view.showCarList(list)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowCarListCommand(@JvmField val list: List<Car>) :
        ViewCommand<CarsView>("showCarList", OneExecutionStateStrategy::class.java) {
        override fun apply(view: CarsView) {
            view.showCarList(list)
        }
    }

}
