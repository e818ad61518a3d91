/*
 * Builds a cached Car from a CarResponse by copying its fields. Linked tariff ids are stored both
 * as a list and as a JSON array string, and one CarBalance is attached per reported balance.
 */
package ru.telribex.driver.data.network.mappers.profile

import javax.inject.Inject

import org.json.JSONArray

import ru.telribex.driver.data.entity.profile.Car
import ru.telribex.driver.data.entity.profile.CarBalance
import ru.telribex.driver.data.network.EntityMapper
import ru.telribex.driver.data.network.response.tenant.CarResponse

class ProfileCarMapper @Inject constructor() : EntityMapper<CarResponse, Car> {

    override fun responseToCached(item: CarResponse): Car {
        val car = Car()
        car.workerCarId = item.workerCarId
        car.workerCarClass = item.workerCarClass
        car.workerCarDescr = item.workerCarDescription
        car.isCompanyCar = item.isCompanyCar
        // A null id list becomes empty, so the JSON string is then "[]" rather than absent.
        car.linkedTariffIds = item.linkedTariffIds ?: emptyList()
        var linkedTariffIdsJson = JSONArray()
        car.linkedTariffIds.forEach { linkedTariffIdsJson.put(it) }
        car.rentCost = item.rentCost
        car.rentType = item.rentType
        car.linkedTariffIdsJson = linkedTariffIdsJson.toString()
        // The car always starts unselected here; ProfileResponseToProfileMapper later sets the
        // real flag from its selectedCar.
        car.isSelected = 0
        car.isRental = item.isRent
        val balance = ArrayList<CarBalance>()
        // Each balance points back to this car instance and carries its id; null balances leave an
        // empty list.
        item.balances?.forEach {
            balance.add(
                CarBalance(
                    car = car,
                    carId = item.workerCarId,
                    balance = it.balance,
                    currency = it.currency
                )
            )
        }
        car.balance = balance
        return car
    }
}
