/*
 * Maps order class type results to OrderClassType, passing class id and the checked and editable
 * flags through and replacing a missing name with an empty string; lists use the interface's
 * default conversion.
 */
package ru.telribex.driver.data.network.mappers.order

import javax.inject.Inject
import ru.telribex.driver.data.entity.order.OrderClassType
import ru.telribex.driver.data.network.EntityMapper
import ru.telribex.driver.data.network.response.OrderClassTypeResult

class OrderClassSettingsMapper @Inject constructor(): EntityMapper<OrderClassTypeResult, OrderClassType> {

    override fun responseToCachedList(list: List<OrderClassTypeResult>): List<OrderClassType> {
        return super.responseToCachedList(list)
    }

    override fun responseToCached(item: OrderClassTypeResult): OrderClassType {
        return OrderClassType(item.classId, item.name ?: "", item.checked, item.editable)
    }
}
