/*
 * Provides speech output, a media player and the worker factory as singletons. The module object
 * also acts as the TextToSpeech init listener. provideTextToSpeech stores the engine in a shared
 * field, and the engine later calls onInit, which sets language, pitch and rate on that stored
 * instance.
 */
package ru.telribex.driver.data.di

import android.content.Context
import android.media.MediaPlayer
import android.speech.tts.TextToSpeech
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Singleton
import ru.telribex.driver.data.repositories.AppPreferencesRepository
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.OrderRepository
import ru.telribex.driver.data.workers.factory.DaggerWorkerFactory
import timber.log.Timber

@Module
object WorkShiftModule : TextToSpeech.OnInitListener {
    /**
     * Must be assigned before onInit reads it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var textToSpeech: TextToSpeech

    @Provides
    @Singleton
    fun provideTextToSpeech(
        @ApplicationContext context: Context
    ): TextToSpeech {
        // Passing this registers onInit as the callback, so setup finishes asynchronously after
        // the engine has been returned.
        textToSpeech = TextToSpeech(context, this)

        return textToSpeech
    }

    override fun onInit(status: Int) {
        // -1 and 0 are TextToSpeech.ERROR and SUCCESS; any other status is ignored and leaves the
        // engine unconfigured.
        when (status) {
            -1 -> {
                Timber.e("TextToSpeech ERROR")
            }
            0 -> {
                // Set preferred language.
                // We will try to use user's preferred language first, if it's
                // not supported, we will use English.
                if (textToSpeech.isLanguageAvailable(Locale(Locale.getDefault().language)) == TextToSpeech.LANG_AVAILABLE) {
                    textToSpeech.setLanguage(Locale(Locale.getDefault().language))
                } else {
                    textToSpeech.setLanguage(Locale.US)
                }
                // 1f is the normal pitch and also the normal speech rate.
                textToSpeech.setPitch(1f)
                textToSpeech.setSpeechRate(1f)
            }
        }
    }


    @Provides
    @Singleton
    fun provideMediaPlayer(): MediaPlayer {
        // One MediaPlayer instance is shared by every consumer of this binding.
        return MediaPlayer()
    }

    @Provides
    @Singleton
    fun workerFactory(
        currentDriverRepository: CurrentDriverRepository,
        preferencesRepository: AppPreferencesRepository,
        orderRepository: OrderRepository,
        ): DaggerWorkerFactory {
        // The three repositories are handed to the factory in constructor order.
        return DaggerWorkerFactory(currentDriverRepository, preferencesRepository, orderRepository)
    }
}
