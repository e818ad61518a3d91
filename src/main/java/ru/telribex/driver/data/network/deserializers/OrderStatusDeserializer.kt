/*
 * Turns an order-status reply into an OrderStatusResponse by always copying code and info, then
 * letting info decide how the nested result object is parsed. A reply may carry either an order or
 * a wrong-car result, so the result slot holds whichever parse wins, and each reply is logged with
 * Timber.
 */
package ru.telribex.driver.data.network.deserializers

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import ru.telribex.driver.data.entity.order.orderstatus.OrderStatus
import ru.telribex.driver.data.entity.order.orderstatus.OrderWrongCarResult
import ru.telribex.driver.data.network.response.order.OrderStatusResponse
import timber.log.Timber

class OrderStatusDeserializer : JsonDeserializer<OrderStatusResponse> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): OrderStatusResponse {
        val response = OrderStatusResponse()

        val jsonObject = json.asJsonObject
        response.code = jsonObject.get("code").asInt
        response.info = jsonObject.get("info").asString

        when(response.info){
            "OK"->{
                // On OK the same object is parsed twice: first as an order, then as a wrong-car
                // result that replaces it only when its orderCarId is non-empty, so a result
                // carrying that id is treated as a wrong-car case.
                val order = Gson().fromJson(jsonObject.get("result").asJsonObject, OrderStatus::class.java)
                if (order != null) response.result = order

                val wrongResult = Gson().fromJson(jsonObject.get("result").asJsonObject, OrderWrongCarResult::class.java)
                if (wrongResult != null && wrongResult.orderCarId.isNotEmpty()) response.result = wrongResult

                    Timber.d(jsonObject.toString())
            }
            "ORDER_IS_RESERVED", "WRONG_CAR"->{
                // Result is checked to be an object first, so a null or primitive result leaves
                // response.result unset.
                if (jsonObject.get("result").isJsonObject) {
                    val wrongResult = Gson().fromJson(jsonObject.get("result").asJsonObject, OrderWrongCarResult::class.java)
                    if (wrongResult != null && wrongResult.orderCarId.isNotEmpty()) response.result = wrongResult
                }
                Timber.d(jsonObject.toString())
            }
            else->{
                Timber.d(jsonObject.toString())
            }
        }

        return response
    }
}
