package ru.telribex.driver.data.events.system

/**
 * Результат запроса разрешений: [requestCode] - код запроса разрешения,
 * [result] - результат, который вернула система
 */
class RequestPermissionsEvent(val requestCode: Int, val result: MutableList<Int>)
