/*
 * Holds an order's client details, filled from JSON and saved as an ActiveAndroid row in the
 * Client table tied to its Order.
 */
package ru.telribex.driver.data.entity.order

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Table(name = "Client")
class Client : Model() {
    /**
     * Set by callers, not from JSON; the row is removed when its Order row is deleted.
     */
    @Column(name = "orderID", onDelete = Column.ForeignKeyAction.CASCADE)
    var order: Order? = null

    @Column(name = "last_name")
    @SerializedName("last_name")
    @Expose
    var lastName: String? = null

    @Column(name = "name")
    @Expose
    var name: String? = null

    @Column(name = "second_name")
    @SerializedName("second_name")
    @Expose
    var secondName: String? = null

    @Column(name = "lang")
    @Expose
    var lang: String? = null

    @SerializedName("average_rating")
    @Expose
    var averageRating = 0f

    override fun toString(): String {
        return "Client(lastName=" + lastName +
                ", name=" + name +
                ", secondName=" + secondName +
                ", lang=" + lang +
                ", averageRating=" + averageRating + ")"
    }

}
