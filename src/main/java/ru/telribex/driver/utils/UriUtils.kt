package ru.telribex.driver.utils

import java.net.URLEncoder

object UriUtils {

    /**
     * UTF-8 form encoding: a space becomes "+", which callers replace where the server wants %20.
     */
    fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")
}
