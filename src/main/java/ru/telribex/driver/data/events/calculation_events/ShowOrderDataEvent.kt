/*
 * Bundles an order, its two client tariffs, the order type and the computed costs into one event,
 * where bonus and promo may be null.
 */
package ru.telribex.driver.data.events.calculation_events

import ru.telribex.driver.data.entity.order.Order
import ru.telribex.driver.data.entity.order.tariff.ClientTariff

class ShowOrderDataEvent(val order: Order, val tariffCity: ClientTariff, val tariffTrack: ClientTariff, val orderType: Int,
                         val finalCost:Double, val additionalCost:Double, val districtCost:Double,val bonus:String?,val promo:String?)
