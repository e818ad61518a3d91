package ru.telribex.driver.data.events.maps

/**
 * A map button was pressed; key names it ("zoomp", "zoomm", "position", "anchor", "traffic").
 */
class MapControlEvent(val key: String)
