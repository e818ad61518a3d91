/*
 * Order command event; @JvmOverloads lets Java callers omit stage (0) and started (false).
 */
package ru.telribex.driver.data.events

class PushOrderEvent @JvmOverloads constructor(val orderId: String,
                      val command: String,
                      val stage: Int = 0,
                      val started: Boolean = false)
