/*
 * Carries a driver's call sign, position, car data and active flag for SOS display.
 */
package ru.telribex.driver.data.events.maps

/**
 * Отображение SOS на карте.
 * [callSign] - позывной водителя
 */
class SosMapEvent(
    val callSign: String,
    val lat: Float,
    val lon: Float,
    val carData: String,
    val isActive: Boolean
){
    /**
     * Prints every constructor field, so logged events are fully readable.
     */
    override fun toString(): String {
        return "SosMapEvent(callSign='$callSign', lat=$lat, lon=$lon, carData='$carData', isActive=$isActive)"
    }
}
