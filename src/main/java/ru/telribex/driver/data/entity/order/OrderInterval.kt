/*
 * Persists one pricing interval of an order as a row in the OrderIntervals table through
 * ActiveAndroid. It records the city and track time, distance and price figures, the client wait
 * price and whether the interval is fixed. Each row points to its Order through the orderID
 * column, which is declared with cascade delete, so removing the order row also removes its
 * intervals.
 */
package ru.telribex.driver.data.entity.order

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

@Table(name = "OrderIntervals")
class OrderInterval : Model() {

    /**
     * Interval number stored separately from the row id that ActiveAndroid assigns through Model.
     */
    @Column(name = "interval_id")
    var intervalId: Int = 0

    @Column(name = "intervalCost")
    var intervalCost: Double = 0.0

    @Column(name = "timeCityInOrder")
    var timeCityInOrder: Long = 0

    @Column(name = "timeWaitCityInOrder")
    var timeWaitCityInOrder: Long = 0

    @Column(name = "timeTrackInOrder")
    var timeTrackInOrder: Long = 0

    @Column(name = "timeWaitTrackInOrder")
    var timeWaitTrackInOrder: Long = 0

    @Column(name = "disCityInOrder")
    var disCityInOrder: Double = 0.0

    @Column(name = "disTrackInOrder")
    var disTrackInOrder: Double = 0.0

    @Column(name = "priceCityInOrder")
    var priceCityInOrder: Double = 0.0

    @Column(name = "priceCityWaitInOrder")
    var priceCityWaitInOrder: Double = 0.0

    @Column(name = "priceTrackInOrder")
    var priceTrackInOrder: Double = 0.0

    @Column(name = "priceTrackWaitInOrder")
    var priceTrackWaitInOrder: Double = 0.0

    @Column(name = "priceIntervalInOrder")
    var priceIntervalInOrder: Double = 0.0

    @Column(name = "priceClientWait")
    var priceClientWait: Double = 0.0

    @Column(name = "intervalFix")
    var intervalFix: Boolean = false

    @Column(name = "orderID", onDelete = Column.ForeignKeyAction.CASCADE)
    var order: Order? = null

    /**
     * Dereferences order with !!, so it throws NullPointerException for an interval not yet linked
     * to an order.
     */
    override fun toString(): String {
        return "Interval{" +
                "orderNumber=" + order!!.orderNumber +
                ", intervalCost=" + intervalCost +
                ", priceCityInOrder=" + priceCityInOrder +
                ", priceTrackInOrder=" + priceTrackInOrder +
                '}'.toString()
    }
}
