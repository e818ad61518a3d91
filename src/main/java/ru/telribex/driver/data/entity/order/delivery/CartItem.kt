/*
 * Product line of a delivery cart, stored by ActiveAndroid and parsed by Gson. cartId and orderId
 * have no @Expose, so they are local links set after parsing. additives comes from JSON but has no
 * column, so its Additive rows, which carry item_id, are stored apart from this row.
 */
package ru.telribex.driver.data.entity.order.delivery

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Table(name = "DeliveryItem")
class CartItem : Model() {
    @Column(name = "quantity")
    @Expose
    var quantity: Int? = null

    /**
     * Links the item to its Cart; absent from JSON, so it must be set after parsing.
     */
    @Column(name = "cart_id", onDelete = Column.ForeignKeyAction.CASCADE)
    var cartId: String? = null

    @Column(name = "orderID", onDelete = Column.ForeignKeyAction.CASCADE)
    var orderId: String? = null

    @Column(name = "type_cost")
    @Expose
    @SerializedName("type_cost")
    var typeCost: String? = null

    /**
     * Read from additive_array; not stored with the item row.
     */
    @Expose
    @SerializedName("additive_array")
    var additives: List<Additive> = listOf()

    @Column(name = "product_id")
    @Expose
    @SerializedName("product_id")
    var productId: String? = null

    @Column(name = "product_name")
    @Expose
    @SerializedName("product_name")
    var productName: String? = null

    @Column(name = "type_id")
    @Expose
    @SerializedName("type_id")
    var typeId: Int? = null

    @Column(name = "type_name")
    @Expose
    @SerializedName("type_name")
    var typeName: String? = null

    @SerializedName("shop_provider")
    @Column(name = "shop_provider")
    @Expose
    var shopProvider: Int? = null

    @Column(name = "item_id")
    @Deprecated("Достаточно использовать id от Model")
    @Expose
    var itemId: String? = null

    /**
     * Leaves out orderId and itemId.
     */
    override fun toString(): String {
        return "CartItem(additives=$additives, typeCost=$typeCost, productId=$productId, productName=$productName, typeId=$typeId, typeName=$typeName, quantity=$quantity, shopProvider=$shopProvider, cartId=$cartId)"
    }
}
