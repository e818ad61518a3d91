/*
 * Carries mutable latitude, longitude and car data text for the map.
 */
package ru.telribex.driver.data.events.maps

class ShowDarkwingDuckEvent(var lat: Float, var lon: Float, var carData: String)
