/*
 * Copies trip tariff response items into TripTariff entities, either one at a time or as a whole
 * list.
 */
package ru.telribex.driver.data.network.mappers.trip

import ru.telribex.driver.data.entity.trip.TripTariff
import ru.telribex.driver.data.network.EntityMapper
import ru.telribex.driver.data.network.response.trip.TripTariffItem

class TripTariffItemToTripTariffMapper : EntityMapper<TripTariffItem, TripTariff> {

    /**
     * Values are copied without null checks, and the response id is stored as tariffId.
     */
    override fun responseToCached(item: TripTariffItem): TripTariff {
        val tariff = TripTariff()
        tariff.description = item.description
        tariff.cost = item.cost
        tariff.tariffId = item.id
        tariff.name = item.name
        return tariff
    }

    /**
     * Builds a new list with one converted tariff per item in input order; an empty input gives an
     * empty list.
     */
    override fun responseToCachedList(list: List<TripTariffItem>): List<TripTariff> {
        val cached: MutableList<TripTariff> = mutableListOf()
        list.forEach { cached.add(responseToCached(it as TripTariffItem)) }
        return cached
    }
}
