/*
 * Adds a suspending OrderRepository extension that loads the driver's own orders. It signs the
 * parameters with the worker secret key and calls gootaxApi with the device language and version
 * 3.25.1.
 */
package ru.telribex.driver.data.repositories

import java.util.Locale
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.list.ownorders.OwnOrderListResponse
import ru.telribex.driver.utils.HashMD5

/**
 * Get order list
 * */
suspend fun OrderRepository.ownOrderListRequest(
    params:Map<String, String>,
    currentDriver: CurrentDriver): OwnOrderListResponse {
    val hash = HashMD5.getSignature(params, currentDriver.workerSecretKey)
    return gootaxApi.ownOrderListRequest(hash, lang = Locale.getDefault().language, "3.25.1", params)
}
