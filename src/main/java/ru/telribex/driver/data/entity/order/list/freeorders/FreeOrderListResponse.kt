package ru.telribex.driver.data.entity.order.list.freeorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.telribex.driver.data.entity.base.BaseResponse

class FreeOrderListResponse : BaseResponse() {
    @Expose
    val result: FreeOrders? = null

    class FreeOrders {
        @SerializedName("orders_open_list")
        @Expose
        var ordersOpenList: List<FreeOrder> = listOf()
    }
}
