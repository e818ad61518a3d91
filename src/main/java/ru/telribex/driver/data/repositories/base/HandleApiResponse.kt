/*
 * Declares response and error callbacks with empty default bodies, so an implementer overrides
 * only the cases it needs and the rest do nothing.
 */
package ru.telribex.driver.data.repositories.base

import ru.telribex.driver.data.entity.base.BaseResponse
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.network.RequestCallbackListener

interface HandleApiResponse {
    /**
     * This overload also receives a CurrentDriver along with the response.
     */
    fun handleResponse(listener: RequestCallbackListener,
                       response: BaseResponse,
                       currentDriver: CurrentDriver) {}
    fun handleResponse(listener: RequestCallbackListener, response: BaseResponse) {}
    fun handleError(listener: RequestCallbackListener, throwable: Throwable) {}
}
