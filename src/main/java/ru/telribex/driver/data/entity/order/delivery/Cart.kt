/*
 * Delivery cart of an order, saved by ActiveAndroid and parsed by Gson. The scalar fields have
 * private setters, so they are set only by deserialization or by loading from the database. items
 * is exposed to Gson but has no @Column, so the cart row does not hold its products.
 */
package ru.telribex.driver.data.entity.order.delivery

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Класс содержит в себе данные о продуктах для заказа (для услуги доставка)
 * Используется для хранения в БД
 *
 */
@Table(name = "DeliveryCart")
class Cart : Model() {
    @Column(name = "delivery_type")
    @Expose
    @SerializedName("delivery_type")
    var deliveryType: String? = null
        private set

    @Column(name = "delivery_cost")
    @Expose
    @SerializedName("delivery_cost")
    var deliveryCost: Double? = null
        private set

    @Column(name = "cost")
    @Expose
    var cost: Double? = null
        private set

    /**
     * Стоимость со скидкой
     */
    @Column(name = "cost_with_discount")
    @Expose
    @SerializedName("cost_with_discount") var costWithDiscount: Double? = null
        private set

    @Column(name = "promo")
    @Expose
    var promo: String? = null
        private set

    @Column(name = "discount")
    @Expose
    var discount: Int? = null
        private set

    /**
     * Not exposed; set locally to tie the cart to its order, the same orderID column that CartItem
     * and Additive use.
     */
    @Column(name = "orderID", onDelete = Column.ForeignKeyAction.CASCADE)
    var orderId: String? = null

    /**
     * Filled only from JSON; not part of the stored cart row.
     */
    @Expose
    var items: List<CartItem> = listOf()

    override fun toString(): String {
        return "Cart(deliveryType=$deliveryType, cost=$cost, deliveryCost=$deliveryCost, items=$items)"
    }
}
