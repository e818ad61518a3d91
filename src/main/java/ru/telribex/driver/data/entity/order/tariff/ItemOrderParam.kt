/*
 * Holds one order parameter as a mutable pair of the id required by IHasId and a string value.
 */
package ru.telribex.driver.data.entity.order.tariff

import ru.telribex.driver.data.entity.base.IHasId

class ItemOrderParam(
        override var uniqueId: String,
        var value: String) : IHasId {

    override fun toString(): String = "ItemOrderParam(id='$uniqueId', value='$value')"
}
