/*
 * Holds one money transaction as Gson reads it from JSON, with each property bound to the
 * snake_case key named in its @SerializedName. Numeric fields start at 0 and text fields at null,
 * so keys missing from the payload keep those values. Only sum has no default.
 */
package ru.telribex.driver.data.entity.workshift.income

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TransactionData {

    @SerializedName("transaction_id")
    @Expose
    var transactionId: Long = 0

    @SerializedName("date")
    @Expose
    var date: String? = null

    @SerializedName("type_id")
    @Expose
    var typeId: Int = 0

    @SerializedName("sender_acc_id")
    @Expose
    var senderAccId: Long = 0

    @SerializedName("operation_id")
    @Expose
    var operationId: Long = 0

    @SerializedName("receiver_acc_id")
    @Expose
    var receiverAccId: Long = 0

    /**
     * Because sum is lateinit, any read of it throws until a JSON "sum" key or code has assigned
     * it, and that includes the read inside toString.
     */
    @SerializedName("sum")
    @Expose
    lateinit var sum: String

    @SerializedName("comment")
    @Expose
    var comment: String? = null

    @SerializedName("owner_name")
    @Expose
    var ownerName: String? = null

    @SerializedName("saldo")
    @Expose
    var saldo: String? = null

    @SerializedName("payment_method")
    @Expose
    var paymentMethod: String? = null

    @SerializedName("user_created")
    @Expose
    var userCreated: Long = 0

    /**
     * Gson still fills this field through reflection despite the private setter; it is only Kotlin
     * code outside the class that cannot change it.
     */
    @SerializedName("order_id")
    @Expose
    var orderId: Long = 0
        private set

    @SerializedName("transaction_type_id")
    @Expose
    var transactionTypeId: Int = 0

    @SerializedName("account_id")
    @Expose
    var accountId: Long = 0

    @SerializedName("city_id")
    @Expose
    var cityId: Long = 0

    @SerializedName("terminal_transact_date")
    @Expose
    var terminalTransactDate: Long = 0

    @SerializedName("terminal_transact_number")
    @Expose
    var terminalTransactNumber: Long = 0

    @SerializedName("sum_old")
    @Expose
    var sumOld: Long = 0

    /**
     * Prints just four fields. For example, operationId 5, sum "100", typeId 2 and a missing
     * payment method give TransactionData{operationId=5, sum='100', typeId='2',
     * paymentMethod='null'}.
     */
    override fun toString(): String {
        return "TransactionData{" +
                "operationId=" + operationId +
                ", sum='" + sum + '\''.toString() +
                ", typeId='" + typeId + '\''.toString() +
                ", paymentMethod='" + paymentMethod + '\''.toString() +
                '}'.toString()
    }
}
