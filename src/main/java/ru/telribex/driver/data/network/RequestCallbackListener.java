/*
 * Callback contract for network requests: an implementer must supply onPreExecute, onPostExecute
 * and onError, while every onSuccess overload and onNetworkError are empty defaults, so each
 * caller overrides only the result shapes it expects. A request hands its Disposable to
 * onPreExecute, which lets the listener dispose of it to cancel work. The many onSuccess overloads
 * are chosen at compile time by the static type of the argument, so passing an Object-typed value
 * or a bare null can pick the wrong overload or fail to compile as ambiguous.
 */
package ru.telribex.driver.data.network;

import io.reactivex.disposables.Disposable;

import java.util.List;

import ru.telribex.driver.data.entity.ServiceInfo;
import ru.telribex.driver.data.entity.base.BaseResponse;
import ru.telribex.driver.data.entity.order.BonusData;
import ru.telribex.driver.data.entity.order.CostData;
import ru.telribex.driver.data.entity.order.Order;
import ru.telribex.driver.data.entity.order.OrderDetailData;
import ru.telribex.driver.data.entity.order.OrderTrackData;
import ru.telribex.driver.data.entity.profile.Profile;
import ru.telribex.driver.data.entity.workshift.Parking;
import ru.telribex.driver.data.entity.workshift.WorkerReportData;
import ru.telribex.driver.data.entity.workshift.WorkerStatistics;
import ru.telribex.driver.data.entity.workshift.income.WorkerTransactionsReportData;
import ru.telribex.driver.data.network.response.RequestResultValue;
import ru.telribex.driver.data.network.response.trip.GetTripResult;

public interface RequestCallbackListener {

    /**
     * Receives the subscription handle; keeping it lets the listener dispose of an unfinished
     * request.
     */
    void onPreExecute(Disposable d);

    void onPostExecute();

    void onError(Throwable e);

    /**
     * Empty by default, so a listener that ignores network failures needs no override here.
     */
    default void onNetworkError(Throwable e) {
    }

    default void onSuccess() {
    }

    default void onSuccess(int code) {
    }

    default void onSuccess(int code, String response) {
    }

    default void onSuccess(int code, String response, String extras) {
    }

    default void onSuccess(BaseResponse baseResponse) {
    }

    default void onSuccess(RequestResultValue requestResultValue) {
    }

    default void onSuccess(Order order) {
    }

    default void onSuccess(String serverText) {
    }

    default void onSuccess(String serverCode, String message) {
    }

    default void onSuccess(String serverCode, String message, String message2) {
    }

    default void onSuccess(Parking parking) {
    }

    default void onSuccess(CostData costData) {
    }

    default void onSuccess(Profile profile) {
    }

    default void onSuccess(WorkerStatistics workerStatistics) {
    }

    default void onSuccess(GetTripResult result) {
    }

    default void onSuccess(BonusData bonusData) {
    }

    default void onSuccess(WorkerReportData workerReportData) {
    }


    default void onSuccess(OrderDetailData orderData) {
    }

    default void onSuccess(WorkerTransactionsReportData workerTransactionsReportData) {
    }

    default void onSuccess(OrderTrackData orderTrackData) {
    }

    /**
     * Because generics are erased, a List of any element type passed where List<Object> is
     * expected must already be typed as List<Object> to reach this overload.
     */
    default void onSuccess(List<Object> listQueryOrders) {
    }

    default void onSuccess(ServiceInfo serviceInfoResponse) {
    }

    /**
     * The boolean overloads differ by arity, so a call with one boolean and a call with a boolean
     * plus a double resolve to different methods.
     */
    default void onSuccess(boolean needEncator) {
    }

    default void onSuccess(boolean needMessage, double distance) {
    }

}
