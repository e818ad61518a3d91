/*
 * Drives the work screen. init() reads the voice language, loads the current driver, sends the
 * stored profile to the view, registers every notification sound and then requests the balance.
 * currentDriver is set only in init(), and getProfile, updateServiceName and checkTripAvailable
 * all read it, so init() must run before any of them. Each sound is either built new or refreshed
 * from preferences, then saved; on Android 8.0 and later a notification channel is built for it
 * and passed to the view. The balance comes back through a callback that updates the in-memory
 * driver and then stores the figures through CurrentDriverRepository.
 */
package ru.telribex.driver.screen.workscreen

import android.content.Context
import android.os.Build

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.disposables.Disposable

import java.util.Locale

import javax.inject.Inject

import moxy.MvpPresenter

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.base.BaseResponse
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.profile.Sound
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.response.profile.balance.BalanceResponse
import ru.telribex.driver.data.repositories.AppPreferencesRepository
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.PreferencesRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.data.repositories.TaxiServiceRepository
import ru.telribex.driver.utils.NotificationUtils
import ru.telribex.driver.utils.Tools

/**
 * Every dependency comes through the injected constructor; context is the application context, so
 * holding it does not keep a screen alive.
 */
class WorkPresenter @Inject constructor(
    @ApplicationContext val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val preferencesRepository : PreferencesRepository,
    private val profileRepository: ProfileRepository,
    private val taxiServiceRepository: TaxiServiceRepository
) : MvpPresenter<WorkScreenView>() {

    /**
     * lateinit: reading it before init() throws UninitializedPropertyAccessException.
     */
    private lateinit var currentDriver: CurrentDriver
    /**
     * Language code passed to Tools.getResourcePath and NotificationUtils; after init() it is
     * never null.
     */
    var locale: String? = null

    /**
     * Nullable: the repository may hold no profile for this driver.
     */
    fun getProfile(): Profile? = profileRepository.getProfile(currentDriver)

    fun init() {
        // A new AppPreferencesRepository is built on each call to read the "voice_lang" entry.
        locale = AppPreferencesRepository(context).getText("voice_lang")
        // The !! requires getText to return a non-null string; an empty value falls back to the
        // device language, so "" on a device set to English becomes "en".
        locale = if (locale!!.isEmpty()) Locale.getDefault().language else locale

        // The driver must already be stored here; a null result throws, and everything after this
        // line depends on it.
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        val profile = profileRepository.getProfile(currentDriver)
        // With no stored profile the view gets no initParams call.
        if (profile != null) {
            viewState.initParams(profile)
        }

        // Sounds are registered synchronously before the balance request starts, so a slow or
        // failed request has no effect on the channels.
        updateSound()
        loadBalance()
    }

    fun updateServiceName(serviceName: String) {
        // The name is stored under the driver's driverSign.
        taxiServiceRepository.setTaxiServiceName(currentDriver.driverSign, serviceName)
    }

    /**
     * True only when a profile exists and at least one of showTrip or showCargoTrip is set;
     * showTrip=false with showCargoTrip=true gives true, and no profile gives false.
     */
    fun checkTripAvailable() = profileRepository.getProfile(currentDriver).let {
        return@let it != null && (it.showTrip || it.showCargoTrip)
    }

    /**
     * Errors are only printed, so on failure currentDriver keeps its previous balance and
     * currency; the pre- and post-execute hooks do nothing.
     */
    private fun loadBalance() {
        profileRepository.loadBalance(
            currentDriver,
            currentDriver.cityId,
            object : RequestCallbackListener {
                override fun onPreExecute(disposable: Disposable) {}
                override fun onError(throwable: Throwable) {
                    throwable.printStackTrace()
                }
                override fun onSuccess(response: BaseResponse) {
                    // The cast assumes this request always answers with a BalanceResponse; any
                    // other type throws ClassCastException.
                    val response = response as BalanceResponse
                    val balance = response.result.value
                    currentDriver.balance = balance
                    currentDriver.currency = response.result.currency
                    // A null balance is stored as 0.0 and a null currency as "RUB".
                    currentDriverRepository.setDriverBalance(
                        currentDriver,
                        currentDriver.balance?.toDouble() ?: 0.0,
                        currentDriver.currency ?: "RUB"
                    )
                }
                override fun onPostExecute() {}
            }
        )
    }

    /**
     * Handles seven preference keys in turn. For each one, if nothing is stored, a new Sound is
     * built from the driver sign, the key, a localized name, a path that depends on the locale, a
     * random numeric string, true and a resource name. Otherwise the stored Sound gets its path
     * and resourceName reset for the current locale. Each result then goes to handleSound, which
     * saves it.
     */
    private fun updateSound() {
        // Ensures the locale!! calls below do not throw.
        if (locale == null) locale = "ru"
        var sound: Sound?

        // free_order
        sound = preferencesRepository.getSound("ringtone_free_order")
        // For example, on the first run with locale "en", no "ringtone_free_order" is stored, so a
        // new Sound is built whose path comes from getResourcePath(context, "free_order", "en").
        if (sound == null) {
            sound = Sound(
                currentDriver.driverSign,
                "ringtone_free_order",
                context.getString(R.string.notification_name_upd_free),
                Tools.getResourcePath(context, "free_order", locale!!),
                Math.random().toString(),
                true,
                "free_order"
            )
        } else {
            sound = preferencesRepository.getSound("ringtone_free_order")
            // The path is rebuilt each time, so changing "voice_lang" takes effect for sounds that
            // were already stored on the next init().
            sound?.path = Tools.getResourcePath(context, "free_order", locale!!)
            sound?.resourceName = "free_order"
        }
        handleSound(context, sound)

        // pre_order
        sound = preferencesRepository.getSound("ringtone_preorder")
        if (sound == null) {
            sound = Sound(
                currentDriver.driverSign,
                "ringtone_preorder",
                context.getString(R.string.notification_name_upd_pre),
                Tools.getResourcePath(context, "pre_order", locale!!),
                Math.random().toString(),
                true,
                "pre_order"
            )
        } else {
            sound = preferencesRepository.getSound("ringtone_preorder")
            sound?.path = Tools.getResourcePath(context, "pre_order", locale!!)
            sound?.resourceName = "pre_order"
        }
        handleSound(context, sound)

        // assign_free
        sound = preferencesRepository.getSound("ringtone_own")
        if (sound == null) {
            sound = Sound(
                currentDriver.driverSign,
                "ringtone_own",
                context.getString(R.string.notification_name_assign_free),
                Tools.getResourcePath(context, "own", locale!!),
                Math.random().toString(),
                true,
                "own"
            )
        } else {
            sound = preferencesRepository.getSound("ringtone_own")
            sound?.path = Tools.getResourcePath(context, "own", locale!!)
            sound?.resourceName = "own"
        }
        handleSound(context, sound)

        // rem_reserver_free
        sound = preferencesRepository.getSound("ringtone_rejected")
        if (sound == null) {
            sound = Sound(
                currentDriver.driverSign,
                "ringtone_rejected",
                context.getString(R.string.notification_name_rem_reserver_free),
                Tools.getResourcePath(context, "rejected", locale!!),
                Math.random().toString(),
                true,
                "rejected"
            )
        } else {
            sound = preferencesRepository.getSound("ringtone_rejected")
            sound?.path = Tools.getResourcePath(context, "rejected", locale!!)
            sound?.resourceName = "rejected"
        }
        handleSound(context, sound)

        // remind_preorder
        sound = preferencesRepository.getSound("ringtone_remind_preorder")
        if (sound == null) {
            sound = Sound(
                currentDriver.driverSign,
                "ringtone_remind_preorder",
                context.getString(R.string.notification_name_remind_pre),
                Tools.getResourcePath(context, "remind_preorder", locale!!),
                Math.random().toString(),
                true,
                "remind_preorder"
            )
        } else {
            sound = preferencesRepository.getSound("ringtone_remind_preorder")
            sound?.path = Tools.getResourcePath(context, "remind_preorder", locale!!)
            sound?.resourceName = "remind_preorder"
        }
        handleSound(context, sound)

        // mirimba
        sound = preferencesRepository.getSound("ringtone_mirimba_chord")
        // Unlike the other sounds, this path is a fixed android.resource URI to a raw resource
        // with no locale, and a stored Sound keeps its saved path.
        if (sound == null) {
            sound = Sound(
                currentDriver.driverSign,
                "ringtone_mirimba_chord",
                context.getString(R.string.notification_name_mirimba),
                "android.resource://" + context.packageName + "/" + R.raw.mirimba_chord,
                Math.random().toString(),
                true,
                "mirimba_chord"
            )
        } else {
            sound = preferencesRepository.getSound("ringtone_mirimba_chord")
        }
        // Applies in both branches; for a newly built Sound it is already "mirimba_chord".
        sound?.resourceName = "mirimba_chord"
        handleSound(context, sound)

        // sos
        sound = preferencesRepository.getSound("ringtone_sos")
        if (sound == null) {
            sound = Sound(
                currentDriver.driverSign,
                "ringtone_sos",
                context.getString(R.string.notification_name_sos),
                Tools.getResourcePath(context, "sos", locale!!),
                Math.random().toString(),
                true,
                "sos"
            )
        } else {
            sound = preferencesRepository.getSound("ringtone_sos")
            sound?.path = Tools.getResourcePath(context, "sos", locale!!)
            sound?.resourceName = "sos"
        }
        handleSound(context, sound)
    }

    /**
     * A null sound is ignored. Otherwise it is saved first, and only then is a channel built from
     * its channelId and the current locale.
     */
    private fun handleSound(context: Context, sound: Sound?) {
        if (sound != null) {
            sound.save()
            // NotificationChannel exists only from API 26, so on older devices the sound is saved
            // and nothing is sent to the view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val soundChannelId = sound.channelId
                viewState.createNotificationChannel(
                    sound,
                    NotificationUtils.prepareNotificationChannel(
                        context,
                        soundChannelId,
                        sound,
                        locale!!
                    )
                )
            }
        }
    }

    /**
     * The view must call this when it is destroyed so the profile repository is cleared.
     */
    fun onDestroyView() {
        profileRepository.clear()
    }

}
