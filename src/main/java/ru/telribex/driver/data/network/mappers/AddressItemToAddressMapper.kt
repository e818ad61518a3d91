/*
 * Converts trip address items into order Points, replacing a missing city id, city, street, house
 * or housing with an empty string while passing coordinates and point id through unchanged.
 */
package ru.telribex.driver.data.network.mappers

import javax.inject.Inject
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.network.EntityMapper
import ru.telribex.driver.data.network.response.trip.AddressItem

class AddressItemToAddressMapper @Inject constructor() : EntityMapper<AddressItem, Point> {

    /**
     * Keeps input order, one Point per item; an empty list gives an empty list.
     */
    override fun responseToCachedList(list: List<AddressItem>): List<Point> {
        val entities = ArrayList<Point>()
        for (entity in list) {
            entities.add(responseToCached(entity as AddressItem))
        }
        return entities
    }

    override fun responseToCached(item: AddressItem): Point {
        val point = Point(item.cityId ?: "",
                item.city ?: "",
                item.street ?: "",
                item.lat, item.lon)
        point.pointId = item.pointId
        point.house = item.house ?: ""
        point.housing = item.housing ?: ""

        return point
    }
}
