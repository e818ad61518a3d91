/*
 * Pairs a Parking with the map LatLng points outlining it; data class equality compares both
 * values.
 */
package ru.telribex.driver.data.entity.workshift.parking

import com.google.android.gms.maps.model.LatLng

import ru.telribex.driver.data.entity.workshift.Parking

data class ParkingPolygon(
        val parking: Parking,
        val polygon: List<LatLng>
)
