package ru.telribex.driver.data.entity.order

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Table(name = "Fines")
class Fines : Model() {

    /**
     * The server's "id" is stored as fine_id, so it stays apart from the row id that
     * ActiveAndroid's Model keeps.
     */
    @SerializedName("id")
    @Expose
    @Column(name = "fine_id")
    var fineId: Long = 0

    @Expose
    @Column(name = "sum")
    var sum: String = ""

    /**
     * This holds the server's order id from JSON. The local link is the order field below.
     */
    @SerializedName("order_id")
    @Expose
    @Column(name = "fine_order_id")
    var fineOrderId: Long = 0

    @SerializedName("create_time")
    @Expose
    @Column(name = "create_time")
    var createTime: Long = 0

    @Column(name = "orderID", onDelete = Column.ForeignKeyAction.CASCADE)
    var order: Order? = null

    override fun toString(): String {
        return "Fines(fineId=$fineId, sum='$sum', fineOrderId=$fineOrderId, createTime=$createTime)"
    }


}
