/*
 * Carries a read-only list of parking polygons to show on the map.
 */
package ru.telribex.driver.data.events.maps

import ru.telribex.driver.data.entity.workshift.parking.ParkingPolygon

class ShowDistrictsEvent(
    val parkingList: List<ParkingPolygon>
)
