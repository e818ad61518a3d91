/*
 * Holds one location fix with its provider, accuracy, optional order, coordinates and heading,
 * passed around as an ILocationEvent.
 */
package ru.telribex.driver.data.events.location

import ru.telribex.driver.data.entity.order.Order
import ru.telribex.driver.data.events.location.base.ILocationEvent

class TrackingEvent(private val lifetime: Long, val provider: String?, val accuracyGps: Float, val order: Order?, val lat: Double, val lon: Double, private val speed: Float?, val bearing: Float) : ILocationEvent {
    override fun toString(): String {
        // Speed is multiplied by 3.6 for the km/h label, a null speed prints as null, and order is
        // left out.
        return "TrackingEvent(lifetime=$lifetime, provider=$provider, accuracyGps=$accuracyGps, lat=$lat, lon=$lon, bearing=$bearing, speed=${speed?.times(3.6)}км/ч )"
    }
}
