package ru.telribex.driver.utils

import java.security.MessageDigest

object HashMD5 {

    /**
     * The request signature: MD5 (lower-case hex) of the parameters joined as "key=value&key=value"
     * in the map's own order, followed by the driver's secret key. Callers put the keys in
     * alphabetical order; a null value counts as an empty one.
     */
    @JvmStatic
    fun getSignature(params: Map<*, *>, secretKey: String?): String {
        val source = params.entries.joinToString("&") { "${it.key}=${it.value ?: ""}" } + (secretKey ?: "")
        return MessageDigest.getInstance("MD5").digest(source.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    }
}
