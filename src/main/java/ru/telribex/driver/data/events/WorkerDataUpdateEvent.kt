package ru.telribex.driver.data.events

import ru.telribex.driver.data.entity.Balance

/**
 * The driver's balance has changed; a push carries no currency.
 */
class WorkerDataUpdateEvent(val balance: Double, val currency: String? = null) {

    fun balance(): Balance = Balance(balance, currency ?: "")
}
