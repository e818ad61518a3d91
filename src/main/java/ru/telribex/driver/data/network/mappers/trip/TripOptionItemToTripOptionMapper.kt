/*
 * Copies trip option response items into TripOption entities, either one at a time or as a whole
 * list.
 */
package ru.telribex.driver.data.network.mappers.trip

import ru.telribex.driver.data.entity.trip.TripOption
import ru.telribex.driver.data.network.EntityMapper
import ru.telribex.driver.data.network.response.trip.TripOptionsItem

class TripOptionItemToTripOptionMapper : EntityMapper<TripOptionsItem, TripOption> {

    /**
     * Values are copied without null checks, and the response id is stored as optionId.
     */
    override fun responseToCached(item: TripOptionsItem): TripOption {
        val tripOption = TripOption()
        tripOption.optionId = item.id
        tripOption.description = item.description
        tripOption.cost = item.cost
        tripOption.name = item.name
        return tripOption
    }

    /**
     * Builds a new list with one converted option per item, keeping the input order; an empty
     * input gives an empty list.
     */
    override fun responseToCachedList(list: List<TripOptionsItem>): List<TripOption> {
        val cached: MutableList<TripOption> = mutableListOf()
        list.forEach { cached.add(responseToCached(it as TripOptionsItem)) }
        return cached
    }
}
