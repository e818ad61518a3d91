package ru.telribex.driver.data.events.maps

import com.google.android.gms.maps.model.LatLng

/**
 * Centres the map on a position.
 */
class ShowPositionEvent(location: LatLng) {
    val lat: Double = location.latitude
    val lon: Double = location.longitude
}
