/*
 * Lists the calls the refill presenter makes on its dialog. Each is marked one-execution, so a
 * command is delivered once and not replayed after the view is recreated.
 */
package ru.telribex.driver.screen.dialogs.rental_cars

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

import ru.telribex.driver.data.entity.profile.Car

interface RentalCarRefillView : MvpView {

    @OneExecution
    fun showSnackbar(text: String)

    @OneExecution
    fun showProgress(show: Boolean)

    @OneExecution
    fun requestSuccess()

    @OneExecution
    fun showCar(car: Car, balance: String, availableForRefill: String, currency: String)
}
