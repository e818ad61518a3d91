/*
 * Checks how reply envelopes of code, info and result are turned into objects by a Gson built the
 * way the app builds it. The cases are a refused withdrawal with nested limits, an order status
 * result that becomes either an OrderStatus or an OrderWrongCarResult depending on the car ids,
 * and a result sent as an empty array.
 */
package ru.telribex.driver.data.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

import ru.telribex.driver.data.entity.order.orderstatus.OrderStatus;
import ru.telribex.driver.data.entity.order.orderstatus.OrderWrongCarResult;
import ru.telribex.driver.data.entity.workshift.WithdrawResponse;
import ru.telribex.driver.data.network.deserializers.OrderStatusDeserializer;
import ru.telribex.driver.data.network.response.order.OrderStatusResponse;

/**
 * Replies parsed as NetworkModule's Gson parses them: only @Expose fields, with the order status
 * deserializer.
 */
public class ResponseEnvelopeTest {

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(OrderStatusResponse.class, new OrderStatusDeserializer())
            .setLenient().excludeFieldsWithoutExposeAnnotation().create();

    @Test
    public void refusedWithdrawalKeepsTheErrorAndTheLimits() {
        WithdrawResponse response = gson.fromJson(
                "{\"code\":7,\"info\":\"WITHDRAW_SUM_TOO_SMALL\",\"result\":{\"success\":0,"
                        + "\"limits\":{\"min\":\"100\",\"max\":\"5000\",\"min_balance\":\"50\"}}}",
                WithdrawResponse.class);
        assertEquals(7, response.getCode());
        assertEquals("WITHDRAW_SUM_TOO_SMALL", response.getInfo());
        // min_balance sits two levels down, in result.limits, and is reached through getLimit(),
        // so this line checks the nested mapping of the limits object as well as the code and info
        // of a refusal.
        assertEquals("50", response.getResult().getLimit().getMinBalance());
    }

    @Test
    public void acceptedStatusIsReadAsOrderStatusUnlessTheCarDiffers() {
        OrderStatusResponse accepted = gson.fromJson(
                "{\"code\":0,\"info\":\"OK\",\"result\":{\"set_result\":1}}", OrderStatusResponse.class);
        assertEquals(1, ((OrderStatus) accepted.getResult()).getResult());

        // The same set_result as above, but worker car 5 and order car 9 differ, so the
        // deserializer must build the wrong-car type; the cast below would throw
        // ClassCastException if it still built an OrderStatus.
        OrderStatusResponse otherCar = gson.fromJson(
                "{\"code\":0,\"info\":\"OK\",\"result\":{\"set_result\":1,\"worker_car_id\":\"5\",\"order_car_id\":\"9\"}}",
                OrderStatusResponse.class);
        assertEquals("9", ((OrderWrongCarResult) otherCar.getResult()).getOrderCarId());
    }

    @Test
    public void wrongCarWithoutDetailsLeavesResultUnset() {
        // Here result arrives as an empty array instead of an object; code and info are still
        // read, and getResult() gives null rather than the parse failing.
        OrderStatusResponse response = gson.fromJson(
                "{\"code\":12,\"info\":\"WRONG_CAR\",\"result\":[]}", OrderStatusResponse.class);
        assertEquals(12, response.getCode());
        assertEquals("WRONG_CAR", response.getInfo());
        assertNull(response.getResult());
    }
}
