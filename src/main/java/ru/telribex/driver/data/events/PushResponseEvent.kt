/*
 * Data class event whose equals and hashCode compare all five fields; failedAmount and
 * jsonCostData default to null.
 */
package ru.telribex.driver.data.events

import org.json.JSONObject

data class PushResponseEvent (val uuid: String,
                              val info: String,
                              val result: Int,
                              val failedAmount: String? = null,
                              val jsonCostData: JSONObject? = null)
