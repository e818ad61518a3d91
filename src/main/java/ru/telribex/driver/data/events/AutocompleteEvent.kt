/*
 * Event object that carries a single non-null Point.
 */
package ru.telribex.driver.data.events

import ru.telribex.driver.data.entity.order.Point

class AutocompleteEvent(val point: Point)
