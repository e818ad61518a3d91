package ru.telribex.driver.data.events.location

/**
 * Satellites in view and those used in the last fix.
 */
class SatelliteInfoEvent(val satelliteCount: Int, val satelliteCoustUsed: Int)
