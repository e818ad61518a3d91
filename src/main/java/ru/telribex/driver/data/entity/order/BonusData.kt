/*
 * Stores bonus payment terms for an order, both as parsed from JSON and as an ActiveAndroid row in
 * BonusData linked to its Order. The private-setter fields are filled by Gson or by ActiveAndroid
 * when a row is loaded, while order is set by callers.
 */
package ru.telribex.driver.data.entity.order

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Table(name = "BonusData")
class BonusData : Model() {
    /**
     * Not in the JSON; the CASCADE action deletes this row when the referenced Order row is
     * deleted.
     */
    @Column(name = "orderID", onDelete = Column.ForeignKeyAction.CASCADE)
    var order: Order? = null

    @Column(name = "bonus_id")
    @SerializedName("bonus_id")
    @Expose
    var bonusId: Int? = null
        private set

    @Column(name = "payment_method")
    @SerializedName("payment_method")
    @Expose
    var paymentMethod: String? = null
        private set

    @Column(name = "bonus_value")
    @SerializedName("bonus_value")
    @Expose
    var bonusValue: String? = null
        private set

    @Column(name = "max_payment_type")
    @SerializedName("max_payment_type")
    @Expose
    var maxPaymentType: String? = null
        private set

    /**
     * A non-null Int, so a missing max_payment key leaves 0.
     */
    @Column(name = "max_payment")
    @SerializedName("max_payment")
    @Expose
    var maxPayment: Int = 0
        private set

    @Column(name = "client_bonus_balance")
    @SerializedName("client_bonus_balance")
    @Expose
    var clientBonusBalance: String? = null
        private set

    /**
     * A null order prints orderId as null instead of failing.
     */
    override fun toString(): String {
        return "BonusData(bonusId=" + bonusId +
                ", paymentMethod=" + paymentMethod +
                ", maxPaymentType=" + maxPaymentType +
                ", maxPayment=" + maxPayment +
                ", clientBonusBalance=" + clientBonusBalance +
                ", orderId=" + order?.orderId + ")"
    }
}
