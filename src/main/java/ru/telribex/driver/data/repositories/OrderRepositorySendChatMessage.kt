/*
 * Adds a suspending OrderRepository extension that posts an order chat message. It signs the
 * TreeMap parameters with the driver's secret key and sends that hash, the device language and
 * version 4.0.0.
 */
package ru.telribex.driver.data.repositories

import java.util.Locale
import java.util.TreeMap
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.network.response.order.chat.SendOrderMessageResponse
import ru.telribex.driver.utils.HashMD5

/**
 * Send message to chat
 * */
suspend fun OrderRepository.sendChatMessage(params: TreeMap<String, String>, currentDriver: CurrentDriver) : SendOrderMessageResponse{
    val hash = HashMD5.getSignature(params, currentDriver.workerSecretKey)
    return gootaxApi.sendChatMessage(hash, lang = Locale.getDefault().language, "4.0.0", params)
}
