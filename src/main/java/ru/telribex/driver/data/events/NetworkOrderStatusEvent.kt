/*
 * Event carrying an order status; each secondary constructor sets only its own fields, so result
 * and cityTime default to 0 and type or orderId to null.
 */
package ru.telribex.driver.data.events

class NetworkOrderStatusEvent(var status: String) {
    var result: Int = 0
    var type: String? = null
    var cityTime: Long = 0
    var orderId: String? = null
    constructor(status: String, orderId: String?, type: String?) : this(status) {
        this.orderId = orderId
        this.type = type
    }

    constructor(status: String, type: String?, result: Int, cityTime: Long) : this(status) {
        this.type = type
        this.result = result
        this.cityTime = cityTime
    }
}
