/*
 * ActiveAndroid row for an additive of a delivery item, also filled by Gson through its @Expose
 * fields. orderId has no @Expose, so it is set locally rather than parsed, and its column is
 * declared with a cascading delete action.
 */
package ru.telribex.driver.data.entity.order.delivery

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.Expose

@Table(name = "DeliveryItemAdditive")
class Additive : Model() {
    @Column(name = "item_id")
    @Expose
    var itemId: String? = null

    /**
     * The additive's own id from the payload, kept apart from the row id that Model manages.
     */
    @Column(name = "additive_id")
    @Expose
    private var id: Int? = null

    // Model already declares getId(), so this getter gets its own name
    fun getId_2(): Int? {
        return id
    }

    fun setId(id: Int?) {
        this.id = id
    }

    @Column(name = "name")
    @Expose
    var name: String? = null

    @Column(name = "cost")
    @Expose
    var cost: String? = null

    @Column(name = "orderID", onDelete = Column.ForeignKeyAction.CASCADE)
    var orderId: String? = null

    override fun toString(): String {
        return "Additive(itemId=$itemId, id=$id, name=$name, cost=$cost)"
    }
}
