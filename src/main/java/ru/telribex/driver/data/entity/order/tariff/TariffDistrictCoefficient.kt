/*
 * ActiveAndroid table entity that stores one district coefficient row for an order, with types and
 * costs kept as strings.
 */
package ru.telribex.driver.data.entity.order.tariff

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import ru.telribex.driver.data.entity.order.Order

@Table(name = "tariff_coefficient")
class TariffDistrictCoefficient : Model() {
    @Column(name = "coefficient_id")
    lateinit var coefficientId: String
    /**
     * Deleting the referenced Order row cascades to this row; the field may stay null, leaving the
     * row unattached.
     */
    @Column(name = "orderID", onDelete = Column.ForeignKeyAction.CASCADE)
    var order: Order? = null
    @Column(name = "parking_id")
    lateinit var parkingId: String
    @Column(name = "type_id")
    lateinit var typeId: String
    @Column(name = "type_to")
    var typeTo: String = "MONEY"
    @Column(name = "type_from")
    var typeFrom: String = typeTo
    @Column(name = "cost_to")
    var costTo: String = "0.00"
    @Column(name = "cost_from")
    var costFrom: String = costTo

    override fun toString(): String = "TariffDistrictCoefficient(coefficientId=$coefficientId, parkingId=$parkingId, typeId=$typeId, typeTo=$typeTo, typeFrom=$typeFrom, costTo=$costTo, costFrom=$costFrom)"
}
