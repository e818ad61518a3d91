/*
 * Builds WorkManager workers by reflection, then hands repositories to the two worker types that
 * need them by setting their properties after construction. The three repositories are injected
 * into the factory once, and the same instances go to every worker it builds. Other
 * CoroutineWorker types come back without any injection.
 */
package ru.telribex.driver.data.workers.factory

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import javax.inject.Inject
import ru.telribex.driver.data.repositories.AppPreferencesRepository
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.OrderRepository
import ru.telribex.driver.data.workers.FirebaseTokenWorker
import ru.telribex.driver.data.workers.RouteSenderWorker

class DaggerWorkerFactory @Inject constructor(
    private val currentDriverRepository: CurrentDriverRepository,
    private val preferencesRepository: AppPreferencesRepository,
    private val orderRepository: OrderRepository,
) : WorkerFactory() {

    /**
     * Builds any worker by reflection. A class that does not extend CoroutineWorker gets null; a
     * CoroutineWorker must declare a (Context, WorkerParameters) constructor, or this throws.
     */
    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters,
    ): ListenableWorker? = Class.forName(workerClassName)
        .takeIf { CoroutineWorker::class.java.isAssignableFrom(it) }
        ?.asSubclass(CoroutineWorker::class.java)
        ?.getDeclaredConstructor(Context::class.java, WorkerParameters::class.java)
        ?.newInstance(appContext, workerParameters)
        ?.apply {
            // The when has no else branch, so other worker classes pass through unchanged.
            // Properties are assigned only after newInstance returns, so a worker must not read
            // them in its constructor or initializers.
            when (this) {
                is RouteSenderWorker -> {
                    // The label this@DaggerWorkerFactory is required because inside apply the bare
                    // name would resolve to the worker's own property of the same name.
                    currentDriverRepository = this@DaggerWorkerFactory.currentDriverRepository
                    orderRepository = this@DaggerWorkerFactory.orderRepository
                }
                is FirebaseTokenWorker -> {
                    preferencesRepository = this@DaggerWorkerFactory.preferencesRepository
                }
            }
        }
}
