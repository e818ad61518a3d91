package ru.telribex.driver.data.services

import android.os.Handler
import android.os.Looper

/**
 * Factory creating a new Handler bound to the main thread's Looper on every call.
 */
internal object MainServiceSocketHandler : () -> Handler {
    override fun invoke(): Handler = Handler(Looper.getMainLooper())
}
