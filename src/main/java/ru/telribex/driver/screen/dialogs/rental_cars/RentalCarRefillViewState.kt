/*
 * Stands between the refill presenter and any attached dialogs. Each view method wraps its
 * arguments in a command, queues it, forwards the call to every attached view and then lets the
 * one-execution strategy drop it. When no view is attached, the command stays queued, and the
 * inner command classes replay it through apply once a view attaches.
 */
package ru.telribex.driver.screen.dialogs.rental_cars

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

import ru.telribex.driver.data.entity.profile.Car

class `RentalCarRefillView$$State` : MvpViewState<RentalCarRefillView>(), RentalCarRefillView {

    override fun showCar(car: Car, balance: String, availableForRefill: String, currency: String) {
        val command = ShowCarCommand(car, balance, availableForRefill, currency)
        // Queued before the view check so that a call made while detached is not lost.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showCar(car, balance, availableForRefill, currency) }

        // Reached only after delivery, so the command is removed only when a view actually
        // received it.
        viewCommands.afterApply(command)
    }

    override fun showProgress(show: Boolean) {
        val command = ShowProgressCommand(show)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showProgress(show) }

        viewCommands.afterApply(command)
    }

    override fun requestSuccess() {
        val command = RequestSuccessCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.requestSuccess() }

        viewCommands.afterApply(command)
    }

    override fun showSnackbar(text: String) {
        val command = ShowSnackbarCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showSnackbar(text) }

        viewCommands.afterApply(command)
    }

    /**
     * Holds the arguments of a detached showCar call so that apply can repeat it with the same
     * values; the other command classes do the same for their methods.
     */
    inner class ShowCarCommand(val car: Car, val balance: String, val availableForRefill: String, val currency: String) :
        ViewCommand<RentalCarRefillView>("showCar", OneExecutionStateStrategy::class.java) {

        override fun apply(view: RentalCarRefillView) {
            view.showCar(car, balance, availableForRefill, currency)
        }
    }

    inner class ShowProgressCommand(val show: Boolean) :
        ViewCommand<RentalCarRefillView>("showProgress", OneExecutionStateStrategy::class.java) {

        override fun apply(view: RentalCarRefillView) {
            view.showProgress(show)
        }
    }

    inner class RequestSuccessCommand :
        ViewCommand<RentalCarRefillView>("requestSuccess", OneExecutionStateStrategy::class.java) {

        override fun apply(view: RentalCarRefillView) {
            view.requestSuccess()
        }
    }

    inner class ShowSnackbarCommand(val text: String) :
        ViewCommand<RentalCarRefillView>("showSnackbar", OneExecutionStateStrategy::class.java) {

        override fun apply(view: RentalCarRefillView) {
            view.showSnackbar(text)
        }
    }

}
