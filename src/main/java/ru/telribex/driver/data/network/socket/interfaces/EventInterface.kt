/*
 * Callback contract for order and session events: offers, rejections, updates, completion,
 * pre-order confirmation, hold amounts, order-list changes, photocontrol, responses and forced
 * disconnect. Seven order callbacks share order id, call sign, tenant login and a uuid. All but
 * onNewMessage and onDisconnectForce carry @Throws(JSONException), so Java implementers and
 * callers see it as a checked exception.
 */
package ru.telribex.driver.data.network.socket.interfaces

import org.json.JSONException
import org.json.JSONObject

interface EventInterface {

    fun onNewMessage(
        userName: String,
        time: String,
        role: String,
        message: String,
        typeChat: String,
        read: Boolean
    )

    @Throws(JSONException::class)
    fun onNewOrder(
        orderId: String,
        callSign: String,
        tenantLogin: String,
        secToClose: Int,
        uuid: String
    )

    @Throws(JSONException::class)
    fun onRejectDriverFromOrder(
        orderId: String,
        callSign: String,
        tenantLogin: String,
        uuid: String
    )

    @Throws(JSONException::class)
    fun onConfirmPreOrder(
        orderId: String,
        callSign: String,
        tenantLogin: String,
        secConfirm: Int,
        uuid: String
    )

    /**
     * Unlike the other order callbacks, this one takes orderId as an Int, so callers must convert
     * it before calling.
     */
    @Throws(JSONException::class)
    fun onCompletionOrderOffer(
        orderId: Int,
        callSign: String,
        tenantLogin: String,
        secToClose: Int,
        uuid: String
    )

    @Throws(JSONException::class)
    fun onRejectOrder(
        orderId: String,
        callSign: String,
        tenantLogin: String,
        uuid: String
    )

    @Throws(JSONException::class)
    fun onUpdateOrder(
        orderId: String,
        callSign: String,
        tenantLogin: String,
        uuid: String
    )

    @Throws(JSONException::class)
    fun onCompleteOrder(
        orderId: String,
        callSign: String,
        tenantLogin: String,
        uuid: String
    )

    /**
     * The only callback here with nullable parameters; implementations must handle a missing
     * amount or JSON payload.
     */
    @Throws(JSONException::class)
    fun onResponse(uuid: String, info: String, result: Int, amount: String?, json: JSONObject?)

    fun onDisconnectForce(deviceInfo: String)

    @Throws(JSONException::class)
    fun onPhotocontrolEvent(uuid: String)

    /**
     * Here amount is an Int, while onResponse passes amount as a nullable String.
     */
    @Throws(JSONException::class)
    fun onOrderHoldAmount(orderId: String, result: Int, amount: Int, uuid: String)

    @Throws(JSONException::class)
    fun onOrderListAddItem(type: String, orderId: String, uuid: String)

    @Throws(JSONException::class)
    fun onOrderListDelItem(type: String, orderId: String, uuid: String)
}
