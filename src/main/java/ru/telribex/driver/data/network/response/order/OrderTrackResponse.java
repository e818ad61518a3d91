/*
 * Gson model for an order-track reply on top of BaseResponse: the JSON field "result", marked
 * @Expose, maps to an OrderTrackData read and written through the getter and setter.
 */
package ru.telribex.driver.data.network.response.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.telribex.driver.data.entity.base.BaseResponse;
import ru.telribex.driver.data.entity.order.OrderTrackData;

public class OrderTrackResponse extends BaseResponse
{
    @SerializedName("result")
    @Expose
    private OrderTrackData result;

    public OrderTrackData getResult() {
        return result;
    }

    public void setResult(OrderTrackData result) {
        this.result = result;
    }
}
