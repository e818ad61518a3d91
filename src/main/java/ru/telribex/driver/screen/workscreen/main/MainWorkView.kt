/*
 * Declares the operations the main work screen's view must provide. MainWorkView$$State implements
 * every one of them as a command that is queued while no view is attached and delivered once.
 */
package ru.telribex.driver.screen.workscreen.main

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution
import ru.telribex.driver.data.entity.Balance
import ru.telribex.driver.data.entity.profile.Car
import ru.telribex.driver.data.entity.profile.City
import ru.telribex.driver.data.entity.profile.Position
import ru.telribex.driver.data.entity.profile.Profile

interface MainWorkView : MvpView {
    @OneExecution
    fun initParams(profile: Profile)

    @OneExecution
    fun showBalance(balance: Balance)

    @OneExecution
    fun showError(textResID: Int)

    @OneExecution
    fun showSnackbar(text: String)

    @OneExecution
    fun showUpdateAppDialog()

    @OneExecution
    fun updateDriver(profile: Profile)

    @OneExecution
    fun startButtonState(state: Int)

    @OneExecution
    fun showCityDialog(cityList: MutableList<City>, cityDialogTitle: String, defItemNum: Int)

    @OneExecution
    fun showPositionDialog(positionList: MutableList<Position>, positionDialogTitle: String, defItemNum: Int)

    @OneExecution
    fun showCarDialog(carList: MutableList<Car>, carDialogTitle: String, defItemNum: Int)

    @OneExecution
    fun startTariffActivity()

    @OneExecution
    fun showBalanceFragment()

    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    @OneExecution
    fun showCompanyLogo(companyLogo: String, companyName: String)

    @OneExecution
    fun showNetworkStateDialog()

    /**
     * This is the only nullable parameter in the interface, so implementations must accept a null
     * car.
     */
    @OneExecution
    fun showCarMileageDialog(car: Car?)

    @OneExecution
    fun startWorkShiftActivity()

    @OneExecution
    fun showToast(text: String)

    @OneExecution
    fun showDriverMenu()
}
