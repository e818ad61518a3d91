/*
 * Flattens order detail data into an OrderDataInfo: costs, times and distances are copied,
 * nullable ones converted to Double or Long and defaulted to zero, the tariff name is lifted from
 * its nested object, and six fields come from the nested order when it is present.
 */
package ru.telribex.driver.data.network.mappers.order

import javax.inject.Inject
import ru.telribex.driver.data.entity.order.OrderDetailData
import ru.telribex.driver.data.entity.order.transactions.OrderDataInfo
import ru.telribex.driver.data.network.EntityMapper

class OrderDetailDataToOrderDataMapper @Inject constructor() : EntityMapper<OrderDetailData, OrderDataInfo> {

    override fun responseToCachedList(list: List<OrderDetailData>): List<OrderDataInfo> {
        return super.responseToCachedList(list)
    }

    override fun responseToCached(item: OrderDetailData): OrderDataInfo {
        val orderDataInfo = OrderDataInfo()

        orderDataInfo.additionalCost = item.additionalCost
        // Each nullable numeric field falls back to zero, so a missing beforeTimeWait reads as 0.0
        // rather than null; fields without ?. are copied as they stand.
        orderDataInfo.beforeTimeWait = item.beforeTimeWait?.toDouble() ?: 0.0
        orderDataInfo.beforeTimeWaitCost = item.beforeTimeWaitCost?.toDouble() ?: 0.0
        orderDataInfo.bonus = item.bonus
        orderDataInfo.cityCost = item.cityCost?.toDouble() ?: 0.0
        orderDataInfo.cityCostTime = item.cityCostTime?.toDouble() ?: 0.0
        orderDataInfo.cityDistance = item.cityDistance
        orderDataInfo.cityTime = item.cityTime?.toDouble() ?: 0.0
        // The two wait-time fields become Long instead of Double.
        orderDataInfo.cityTimeWait = item.cityTimeWait?.toLong() ?: 0
        orderDataInfo.cityWaitCost = item.cityWaitCost?.toDouble() ?: 0.0
        orderDataInfo.commission = item.commission
        orderDataInfo.isFix = item.isFix
        orderDataInfo.outCityCost = item.outCityCost?.toDouble() ?: 0.0
        orderDataInfo.outCityCostTime = item.outCityCostTime?.toDouble() ?: 0.0
        orderDataInfo.outCityDistance = item.outCityDistance?.toDouble() ?: 0.0
        orderDataInfo.outCityTime = item.outCityTime?.toDouble() ?: 0.0
        orderDataInfo.outTimeWait = item.outTimeWait?.toLong() ?: 0
        orderDataInfo.outWaitCost = item.outWaitCost?.toDouble() ?: 0.0
        orderDataInfo.plantingPrice = item.plantingPrice
        orderDataInfo.surcharge = item.surcharge
        orderDataInfo.summaryCost = item.summaryCost
        // A missing tariff object or name gives an empty tariff name.
        orderDataInfo.tariffName = item.tariffDetailObject?.name ?: ""
        orderDataInfo.time = item.time

        // Without a nested order, address, times, number, payment type and status time keep
        // whatever OrderDataInfo starts with.
        if (item.order != null){
            orderDataInfo.address = item.order!!.address
            orderDataInfo.createTime = item.order!!.createTime
            orderDataInfo.orderTime = item.order!!.orderTime
            orderDataInfo.orderNumber = item.order!!.orderNumber
            orderDataInfo.paymentType = item.order!!.paymentType
            orderDataInfo.statusTime = item.order!!.statusTime
        }

        return orderDataInfo
    }
}
