package ru.telribex.driver.data.repositories

import io.reactivex.disposables.CompositeDisposable

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

import ru.telribex.driver.data.entity.base.BaseResponse
import ru.telribex.driver.data.network.response.RequestResult

/**
 * Coroutines launched in this scope run on Dispatchers.IO under one job shared by the repository.
 */
open class BaseRepository : CoroutineScope {

    var compositeDisposable = CompositeDisposable()
    private val job: CompletableJob = Job()

    /**
     * Clears only the Rx subscriptions; the coroutine job is not cancelled.
     */
    fun clear() {
        compositeDisposable.clear()
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    private val coroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // The error is wrapped but not delivered anywhere
            RequestResult.Error(exception)
        }
    }

    /**
     * Runs request on dispatcher and maps the outcome. Code 0 becomes Success, and any other code
     * becomes Warning with the response's info. A thrown exception other than cancellation becomes
     * Error instead of propagating to the caller.
     */
    suspend fun <T : BaseResponse> safeApiCall(dispatcher: CoroutineDispatcher, request: suspend () -> T) : RequestResult<out T> {
        return withContext(dispatcher + coroutineExceptionHandler) {
            try {
                val response = request()

                if (response.code == 0) {
                    RequestResult.Success(response)
                } else {
                    RequestResult.Warning(response.info, response)
                }

            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (throwable: Throwable) {
                val result = RequestResult.Error(throwable)
                return@withContext result
            }
        }
    }
}
