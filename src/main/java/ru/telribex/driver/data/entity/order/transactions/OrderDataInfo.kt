/*
 * Plain mutable holder of an order's cost, time and distance figures plus its address and
 * descriptive strings, with no logic of its own. Numeric fields start at zero and most text fields
 * start at null, so readers must handle both defaults.
 */
package ru.telribex.driver.data.entity.order.transactions

import ru.telribex.driver.data.entity.order.Address

class OrderDataInfo {
    var beforeTimeWait: Double = 0.toDouble()
    var beforeTimeWaitCost: Double = 0.toDouble()
    var bonus: String? = null
    var outWaitCost: Double = 0.toDouble()
    var outTimeWait: Long = 0
    var outCityCost: Double = 0.toDouble()
    var outCityTime: Double = 0.toDouble()
    var outCityDistance: Double = 0.toDouble()
    var outCityCostTime: Double = 0.toDouble()
    var cityTimeWait: Long = 0
    var cityWaitCost: Double = 0.toDouble()
    var cityCostTime: Double = 0.toDouble()
    var cityTime: Double = 0.toDouble()
    var cityCost: Double = 0.toDouble()
    /**
     * Unlike the Double costs above, these totals are strings and stay null until set.
     */
    var summaryCost: String? = null
    var address: Address? = null
    /**
     * These two default to an empty string rather than null, so callers can read them without null
     * checks.
     */
    var orderNumber: String = ""
    var commission: String? = null
    var cityDistance: String? = null
    var tariffName: String = ""
    var createTime: Long = 0
    var orderTime: Long = 0
    var statusTime: Long = 0
    var additionalCost: String? = null
    var surcharge: String? = null
    var plantingPrice: String? = null
    var isFix: String? = null
    var time: Long = 0
    var paymentType: String? = null
}
