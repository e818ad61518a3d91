/*
 * Throwable carrying error text and a numeric code, both shown by toString.
 */
package ru.telribex.driver.data.network

class ResponseError(val info: String, val code: Int) : Throwable() {
    override fun toString(): String {
        return "ResponseError(info='$info', errorCode=$code)"
    }
}
