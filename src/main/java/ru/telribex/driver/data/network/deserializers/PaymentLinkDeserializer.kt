/*
 * Builds a PaymentLinkResponse and picks the type of the nested result from info: OK yields a
 * payment link, TOO_SMALL_SUM a too-small-price result, and any other value no result.
 */
package ru.telribex.driver.data.network.deserializers

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import ru.telribex.driver.data.network.response.order.OrderPriceTooSmallResult
import ru.telribex.driver.data.network.response.order.PaymentLinkResponse
import ru.telribex.driver.data.network.response.order.PaymentLinkResult

class PaymentLinkDeserializer : JsonDeserializer<PaymentLinkResponse>{

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): PaymentLinkResponse {
        val jsonObject = json.asJsonObject
        val code = jsonObject.get("code").asInt
        val info = jsonObject.get("info").asString

        if (info == "OK"){
            val paymentLinkResult = Gson().fromJson(jsonObject.get("result").asJsonObject, PaymentLinkResult::class.java)
            // The let returns from deserialize itself, so only a null parse falls through to the
            // result-less response below, which still keeps code and info.
            paymentLinkResult?.let { return PaymentLinkResponse(code, info, it) }
        } else if (info == "TOO_SMALL_SUM"){
            val paymentLinkResult = Gson().fromJson(jsonObject.get("result").asJsonObject, OrderPriceTooSmallResult::class.java)
            paymentLinkResult?.let { return PaymentLinkResponse(code, info, it) }
        }

        // Reached for unknown info values and for parses that produced null.
        return PaymentLinkResponse(code, info, null)
    }
}
