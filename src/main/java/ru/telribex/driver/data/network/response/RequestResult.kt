/*
 * Gives a request one of three outcomes: Success with a BaseResponse, Warning with a message and
 * the response, or Error. Error uses Nothing, so it fits any RequestResult.
 */
package ru.telribex.driver.data.network.response

import ru.telribex.driver.data.entity.base.BaseResponse

sealed class RequestResult<out T> {
    data class Success<out T : BaseResponse>(val data: T) : RequestResult<T>()
    data class Warning<out T>(val info: String, val response: T) : RequestResult<T>()

    data class Error(val throwable: Throwable) : RequestResult<Nothing>()
}
