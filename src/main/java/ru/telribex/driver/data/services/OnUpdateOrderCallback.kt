/*
 * Applies an order fetched from the server onto the locally stored order and then tells listeners
 * that it changed. onSuccess(Order) moves the taximeter stage according to the status group. It
 * then replaces the stored cost data, addresses, options and bonus data, updates the "CITY" client
 * tariff, saves the order and posts an "order_is_updated" event. onSuccess(String) instead posts
 * an "order_is_rejected" event while the taximeter is active. Errors are logged and never
 * rethrown, so the caller never sees a failure.
 */
package ru.telribex.driver.data.services

import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus

import ru.telribex.driver.App
import ru.telribex.driver.data.entity.order.Order
import ru.telribex.driver.data.events.PushOrderEvent
import ru.telribex.driver.data.network.RequestCallbackListener

/**
 * implements callback for updating the order from server data
 */
internal class OnUpdateOrderCallback(
    private val order: Order,
    private val service: MainService,
    private val orderId: String
) : RequestCallbackListener {

    override fun onPreExecute(disposable: Disposable) {

    }

    override fun onPostExecute() {

    }

    override fun onError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    override fun onSuccess(updatedOrder: Order) {
        // A response for a different order is dropped without touching storage or posting an
        // event.
        if (updatedOrder.orderId != order.orderId) return
        try {
            // This value is carried into the event: 1 for "car_at_place", 2 for "executing" and 0
            // for any other group. A null status throws, the outer catch logs it, and no event is
            // posted.
            var eventArg = 0
            when(updatedOrder.status!!.statusGroup) {
                "car_at_place" -> {
                    eventArg = 1
                    service.taximeter.setStage(1, "26")
                }
                "executing" -> {
                    eventArg = 2
                    service.taximeter.setStage(2, "36")
                }
                else -> {

                }
            }


            /**
             * обновляем цены
             */
            updatedOrder.costData?.let { newCostData ->
                service.orderRepository.getCostDataByOrder(order)?.delete()
                // The stored cost row is deleted before the new one is linked to the local order
                // and saved, so the old row does not linger next to it.
                newCostData.order = order
                order.costData = newCostData
                order.costData?.save()
                // A non-numeric additionals cost, such as "abc", becomes 0.0.
                order.dopCost = newCostData.additionalsCost.toDoubleOrNull() ?: 0.0

                /**
                 * цена, зафиксированная диспетчером
                 */
                order.operatorCost =
                    if (newCostData.isFixByDispatcher == 1) newCostData.summaryCost else null
                // operatorCost keeps the summary cost only when the dispatcher fixed the price
                // (flag 1) and is null otherwise, while summaryCost always follows the server.
                order.summaryCost = newCostData.summaryCost
            }

            order.payment = updatedOrder.payment
            order.comment = updatedOrder.comment

            /**
             * удаляем старые точки
             */
            service.orderRepository.getAddresses(order).forEach {
                // Old points are deleted before the new ones are saved, so a shorter address list
                // from the server leaves no stale points behind.
                it.delete()
            }

            /**
             * добавляем новые точки
             */
            updatedOrder.address.forEachIndexed { index, address ->
                if (index == 0) address.confirmationCode = null
                // The first point has its confirmation code cleared before it is saved, and every
                // point is attached to the local order rather than to the server copy.
                address.order = order
                address.save()
            }

            /**
             * удаляем доп опции
             */
            service.orderRepository.getOptions(order).forEach {
                // Options are replaced the same way: all stored ones are deleted, then the
                // server's list is saved.
                it.delete()
            }

            /**
             * добавляем доп опции
             */
            updatedOrder.options.forEach {
                it.order = order
                it.save()
            }

            val bonusData = updatedOrder.bonusData

            // Bonus data is saved only when the server sent it; without it, the tariff below is
            // marked as not paid by bonus.
            bonusData?.order = order
            bonusData?.save()

            // Tariff failures are caught on their own, so the order is still saved and the event
            // is still posted.
            try {
                service.orderRepository.getClientTariff("CITY", order)?.let { clientTariff ->
                    if (clientTariff.isQuantitative == "1")
                        // Unit quantity is copied only for quantitative tariffs, that is, when the
                        // flag is the string "1".
                        order.unitQuantity = updatedOrder.unitQuantity

                    clientTariff.isBonusPayment = bonusData != null
                    bonusData?.let { bonusData ->
                        clientTariff.paymentMethod = bonusData.paymentMethod
                        clientTariff.bonusId = bonusData.bonusId.toString()
                        clientTariff.maxPayment = bonusData.maxPayment.toDouble()
                        clientTariff.maxPaymentType = bonusData.maxPaymentType
                        clientTariff.clientBonusBalance =
                            bonusData.clientBonusBalance?.toDoubleOrNull() ?: 0.0
                    }
                    clientTariff.save()
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance()
                    .log("Error thrown on updating order from tariff: ${e.message}")
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }

            order.save()

            // The event is posted only after the order is saved; any exception above skips it.
            val event = PushOrderEvent(orderId, "order_is_updated", eventArg)
            EventBus.getDefault().post(event)

        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log("Error thrown on updating order: ${e.message}")
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    override fun onSuccess(data: String) {
        // On a string response, a rejection is announced only while the taximeter runs and only
        // when this callback's order matches the id it was created with.
        if (App.isTaximeterActive && order.orderId == orderId) {
            val event = PushOrderEvent(orderId, "order_is_rejected", 0, true)
            EventBus.getDefault().post(event)
        }
    }
}
