package ru.telribex.driver.data.repositories

import java.util.Locale
import java.util.TreeMap
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.utils.HashMD5

/**
 * Request payment link
 * */
suspend fun OrderRepository.paymentLinkRequest(params:TreeMap<String, String>, currentDriver: CurrentDriver) = gootaxApi.paymentLinkRequest(HashMD5.getSignature(params, currentDriver.workerSecretKey), lang = Locale.getDefault().language, "4.0.0", params)
