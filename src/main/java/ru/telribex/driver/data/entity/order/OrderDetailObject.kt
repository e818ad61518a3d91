/*
 * Order header nested in OrderDetailData, filled by Gson from a mix of camelCase and snake_case
 * keys; absent timestamps stay 0 and an absent order number stays an empty string.
 */
package ru.telribex.driver.data.entity.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrderDetailObject {
    @Expose
    @SerializedName("address")
    var address: Address? = null

    @Expose
    @SerializedName("createTime")
    var createTime: Long = 0

    @Expose
    @SerializedName("order_time")
    var orderTime: Long = 0

    @Expose
    @SerializedName("paymentType")
    var paymentType: String? = null

    @Expose
    @SerializedName("statusTime")
    var statusTime: Long = 0

    @Expose
    @SerializedName("orderNumber")
    var orderNumber: String = ""

}
