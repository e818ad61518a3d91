package ru.telribex.driver.data.repositories

import java.util.LinkedHashMap
import java.util.Locale
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.utils.HashMD5

/**
 * Request for route data
 * */
suspend fun OrderRepository.sendOrderRouteRequest(params:LinkedHashMap<String, String>, currentDriver: CurrentDriver) = gootaxApi.sendOrderRouteRequest(HashMD5.getSignature(params, currentDriver.workerSecretKey), lang = Locale.getDefault().language, "4.0.0", params)
