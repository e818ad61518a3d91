/*
 * Builds a high-importance notification channel whose sound comes either from a bundled raw
 * resource for the given language or from a stored path. The channel is returned without being
 * registered, so the caller still has to create it through NotificationManager for these settings
 * to take effect.
 */
package ru.telribex.driver.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri

import ru.telribex.driver.data.entity.profile.Sound
import ru.telribex.driver.utils.media.FileUtils

import timber.log.Timber

object NotificationUtils {

    fun prepareNotificationChannel(context: Context, id: String?, sound: Sound, lang: String): NotificationChannel {
        val channel = NotificationChannel(id, sound.name, NotificationManager.IMPORTANCE_HIGH)
        val audioAttributes = AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()
        // Only default sounds with a resource name use the bundled file, picked by language
        // through Tools.getVoiceResourceName; every other sound takes sound.path as its URI.
        if (sound.resourceName != null && sound.isDefault) {
            Timber.d("resource name: %1\$s", sound.resourceName)
            val soundUri = FileUtils.resourceUri(context,
                    FileUtils.getResourceIdFromStr(context,
                            "raw",
                            Tools.getVoiceResourceName(sound.resourceName!!, lang)))
            channel.setSound(soundUri, audioAttributes)
        } else {
            channel.setSound(Uri.parse(sound.path), audioAttributes)
        }
        channel.setBypassDnd(true)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        channel.setShowBadge(true)
        return channel
    }
}
