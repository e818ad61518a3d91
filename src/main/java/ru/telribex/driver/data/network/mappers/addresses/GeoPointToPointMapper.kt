/*
 * Converts geo points into order Points, defaulting each missing text field to an empty string and
 * passing coordinates through as they are.
 */
package ru.telribex.driver.data.network.mappers.addresses

import javax.inject.Inject
import ru.telribex.driver.data.entity.geo.GeoPoint
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.network.EntityMapper

class GeoPointToPointMapper @Inject constructor() : EntityMapper<GeoPoint, Point> {

    override fun responseToCachedList(list: List<GeoPoint>): List<Point> {
        return super.responseToCachedList(list)
    }

    override fun responseToCached(item: GeoPoint): Point {
        val point = Point(item.cityId ?: "",
                item.city ?: "",
                item.street ?: "",
                item.lat, item.lon)
        // Unlike address items, no point id is set here; label, porch and apt are filled instead.
        point.house = item.house ?: ""
        point.housing = item.housing ?: ""
        point.label = item.label ?: ""
        point.porch = item.porch ?: ""
        point.apt = item.apt ?: ""

        return point
    }
}
