/*
 * Holds one order option (name, type, logo, quantity limits), filled from JSON by Gson and saved
 * by ActiveAndroid. Its setters are private, so Kotlin code reads these values but only
 * reflection-based loading writes them. Through IHasId it gives an id built from the option's
 * type, and each option row is tied to an Order and deleted with it.
 */
package ru.telribex.driver.data.entity.order

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.telribex.driver.data.entity.base.IHasId

@Table(name = "Options")
class Options : Model(), IHasId {

    @Expose
    @Column(name = "logo")
    var logo: String? = null
        private set

    @SerializedName("type_id")
    @Expose
    @Column(name = "type_id")
    var typeId: String? = null
        private set

    @SerializedName("tenant_id")
    @Expose
    @Column(name = "tenant_id")
    var tenantId: String? = null
        private set

    @Expose
    @Column(name = "name")
    var name: String? = null
        private set

    @Expose
    @Column(name = "description")
    var description: String? = null
        private set

    /**
     * This is saved as a column but has no Expose annotation, and its setter is private.
     */
    @Column(name = "price")
    @Deprecated("Unused field")
    var price: String? = null
        private set

    @Expose
    @Column(name = "max_quantity")
    @SerializedName("max_quantity")
    var maxQuantity: String? = null
        private set

    /**
     * This is a val, so Kotlin code cannot change it, and a new option starts with a quantity of
     * 1.
     */
    @Expose
    @Column(name = "quantity")
    val quantity: Int = 1

    @SerializedName("can_be_blocked")
    @Expose
    @Column(name = "can_be_blocked")
    var canBeBlocked: String? = null
        private set

    @Expose
    @Column(name = "sort")
    var sort: String? = null
        private set

    @Column(name = "orderID", onDelete = Column.ForeignKeyAction.CASCADE)
    var order: Order? = null

    /**
     * The id is built from typeId, so every option with the same type gets the same id. A null
     * typeId gives "OPTION_null".
     */
    override val uniqueId: String
        get() = "OPTION_$typeId"

    override fun toString(): String {
        return "Options(name=$name, typeId=$typeId, sort=$sort, canBeBlocked=$canBeBlocked," +
                "tenantId=$tenantId, logo=$logo, description=$description, maxQuantity=$maxQuantity, " +
                "quantity=$quantity)"
    }


}
