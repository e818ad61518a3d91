/*
 * Loads the current driver and profile, then builds the car list and marks the car whose
 * workerCarId matches the driver's car. Only onSelectedCar passes true, which also saves the
 * driver's car and each car's flag through CurrentDriverRepository. init must run first, because
 * currentDriver is lateinit and the other methods read it.
 */
package ru.telribex.driver.screen.workscreen.cars

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import moxy.MvpPresenter
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Car
import ru.telribex.driver.data.entity.profile.CarBalance
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.OrderRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.utils.ext.asInt

class CarsPresenter @Inject constructor(
    @ApplicationContext private val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val profileRepository: ProfileRepository,
    private val orderRepository: OrderRepository,
) : MvpPresenter<CarsView>() {

    private lateinit var currentDriver: CurrentDriver
    private var profile: Profile? = null

    fun init() {
        // Throws NullPointerException if the repository has no current driver.
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver)
        viewState.showCarList(prepareCarList(false))
    }

    fun onSelectedCar(car: Car) {
        currentDriver.car = car.workerCarId
        // The true flag makes prepareCarList save the new choice as well as redraw.
        viewState.showCarList(prepareCarList(true))
    }

    /**
     * Returns an empty list while profile is null. Example: the driver's car is 7 and the cars are
     * 5 and 7. Car 7 alone gets isSelected equal to 1 and triggers updateDriverCar. When
     * withUpdate is true, both cars have their flag saved.
     */
    fun prepareCarList(withUpdate: Boolean): List<Car> {
        profile?.let { profile ->
            val list = profileRepository.getCars(profile)
            list.forEach {
                it.isSelected = asInt(it.workerCarId == currentDriver.car)

                if (withUpdate) {
                    if (it.isSelected == 1) {
                        updateDriverCar(it)
                    }
                    currentDriverRepository.setCarIsSelected(it, it.isSelected)
                }
            }
            return list
        }
        return emptyList()
    }

    fun getCarBalance(car: Car): List<CarBalance> {
        // Balances are requested in RUB when the driver has no currency.
        return profileRepository.getCarBalances(car.workerCarId, currentDriver.currency ?: "RUB")
    }

    private fun updateDriverCar(car: Car) {
        currentDriver.car = car.workerCarId
        currentDriverRepository.setDriverCar(currentDriver, currentDriver.car)
    }
}
