/*
 * Contract through which the presenter pushes car lists to the screen.
 */
package ru.telribex.driver.screen.workscreen.cars

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution
import ru.telribex.driver.data.entity.profile.Car

interface CarsView : MvpView {

    @OneExecution
    fun showCarList(list: List<Car>)


}
