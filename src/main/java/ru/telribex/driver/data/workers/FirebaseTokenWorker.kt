/*
 * Fetches the Firebase Cloud Messaging token and broadcasts it locally inside the app. doWork only
 * registers a completion listener and returns success at once, so the token arrives later on that
 * listener. On success the listener records the token as sent and broadcasts an intent carrying
 * it; on failure it logs and broadcasts nothing. Only a synchronous exception while registering
 * sets the flag to false.
 */
package ru.telribex.driver.data.workers

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging

import javax.inject.Inject

import ru.telribex.driver.data.repositories.AppPreferencesRepository

import timber.log.Timber

class FirebaseTokenWorker(context: Context, workerParams: WorkerParameters)
    : CoroutineWorker(context, workerParams) {

    /**
     * Must be set before doWork runs, or the first access throws.
     */
    @Inject lateinit var preferencesRepository: AppPreferencesRepository

    override suspend fun doWork(): Result  {

        try {
            FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    FirebaseCrashlytics.getInstance().log("Error was thrown on token task, is not successful: ${task.exception?.message}")

                    Timber.w(task.exception, "getInstanceId failed")
                    // A failed task leaves the "sentTokenToServer" flag unchanged.
                    return@OnCompleteListener
                }

                val token = task.result as String?
                val intent = Intent(applicationContext.packageName + ".registrationComplete")
                intent.putExtra("device_token", token)
                preferencesRepository.saveBoolean("sentTokenToServer", true)

                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
            })

        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log("Error was thrown on token task: ${e.message}")
            e.printStackTrace()
            preferencesRepository.saveBoolean("sentTokenToServer", false)
        }


        // Success is reported whatever the token outcome, so WorkManager does not retry this work.
        return Result.success()
    }

}
