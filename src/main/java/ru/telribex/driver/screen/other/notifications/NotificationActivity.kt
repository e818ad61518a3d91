/*
 * Lets the user set notification options: two push toggles kept in preferences, the voice
 * language, and the sound used for each notification type. initViews reads the stored preferences,
 * fills the toggles and wires the click listeners. onResume rebuilds the sound rows from the
 * presenter's channel list. On API 26+ a sound is changed in the system channel settings and reset
 * by recreating its channel. On older versions the ringtone picker is used, and tempSound carries
 * the chosen Sound from changeSound to onActivityResult.
 */
package ru.telribex.driver.screen.other.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

import moxy.ktx.moxyPresenter

import ru.telribex.driver.R
import ru.telribex.driver.data.AppParams
import ru.telribex.driver.data.entity.profile.Sound
import ru.telribex.driver.data.repositories.AppPreferencesRepository
import ru.telribex.driver.screen.diagnostics.DiagnosticsView
import ru.telribex.driver.screen.dialogs.RadioButtonPickerDialog
import ru.telribex.driver.utils.Tools
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ui.UiUtils

@AndroidEntryPoint
class NotificationActivity : Hilt_NotificationActivity(), DiagnosticsView {

    @Inject
    lateinit var presenterProvider: Provider<NotificationPresenter>

    private var notificationManager: NotificationManager? = null
    private var tempSound: Sound? = null

    private val presenter by moxyPresenter { presenterProvider.get() }

    override fun layoutResId(): Int {
        return R.layout.activity_notifications
    }

    /**
     * Must run before onResume, which calls refreshSoundList, because refreshSoundList does
     * nothing until notificationManager is set here.
     */
    override fun initViews() {
        initToolbar()
        appPreferences = AppPreferencesRepository(this)
        // Elevation is set only once, from the scroll offset at this moment: scrollY 0 gives 0f,
        // and only an offset above 10 gives the small elevation.
        findViewById<Toolbar>(R.id.toolbar).elevation =
            if (findViewById<ScrollView>(R.id.scroll).scrollY > 10) resources.getDimension(R.dimen.space_small_ms) else 0f
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // If no voice language is stored, the label falls back to the code "ru".
        findViewById<TextView>(R.id.tv_voice_lang).text =
            getString(
                R.string.setting_voice_language_value, UiUtils.getLanguageDescription(
                    this, appPreferences?.getText("voice_lang") ?: "ru")
            )

        findViewById<LinearLayout>(R.id.ll_push_free_out).setOnClickListener {
            appPreferences?.apply {
                // A stored value counts as on when it is non-empty and not "0", so an empty value
                // is off and a tap turns it on. The preference and the switch are updated
                // together.
                if (getText("pref_push_out_free").isNotEmpty() && getText("pref_push_out_free") != "0") {
                    saveText("pref_push_out_free", "0")
                    findViewById<SwitchCompat>(R.id.sw_push_free).isChecked = false
                } else {
                    saveText("pref_push_out_free", "1")
                    findViewById<SwitchCompat>(R.id.sw_push_free).isChecked = true
                }
            }
        }
        findViewById<LinearLayout>(R.id.ll_push_pre_out).setOnClickListener {
            appPreferences?.apply {
                // Follows the same toggle rule as the free-order switch, but uses the pre-order
                // key and switch.
                if (getText("pref_push_out_pre").isNotEmpty() && getText("pref_push_out_pre") != "0") {
                    saveText("pref_push_out_pre", "0")
                    findViewById<SwitchCompat>(R.id.sw_push_pre).isChecked = false
                } else {
                    saveText("pref_push_out_pre", "1")
                    findViewById<SwitchCompat>(R.id.sw_push_pre).isChecked = true
                }
            }
        }

        findViewById<TextView>(R.id.tv_voice_lang).setOnClickListener { view ->
            val listVoice = AppParams.LANG_SOUND.toList()
            val eed = appPreferences?.getText("voice_lang")
                ?: "ru"
            // This is -1 when the stored code is not in LANG_SOUND.
            var idVoice = listVoice.indexOf(eed)
            if (listVoice.isNotEmpty()) {
                UiUtils.showRadioButtonPickerDialog(supportFragmentManager,
                    listVoice.map { UiUtils.getLanguageDescription(view.context, it) },
                    getString(R.string.setting_voice_language),
                    idVoice,
                    object : RadioButtonPickerDialog.PickerListener {
                        override fun onPickerConfirmClicked(selectedIndex: Int) {
                            // The picker lists listVoice, which is LANG_SOUND in the same order,
                            // so selectedIndex maps straight back to a language code.
                            val locale = AppParams.LANG_SOUND[selectedIndex]
                            appPreferences?.apply {
                                saveText("voice_lang", locale)
                            }
                            val list = presenter.getChannelList()
                            for (sound in list) {
                                // Each sound path is rebuilt for the new locale, and the !! throws
                                // if a Sound has no resourceName. On API 26+ the channel is then
                                // recreated so it plays the new path.
                                sound.path = Tools.getResourcePath(view.context, sound.resourceName!!, locale)
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                    resetChannel(sound)
                            }
                            findViewById<TextView>(R.id.tv_voice_lang).text =
                                getString(R.string.setting_voice_language_value, UiUtils.getLanguageDescription(view.context, listVoice[selectedIndex]))
                        }

                        override fun onDismiss(dialog: DialogInterface?) {
                            dialog?.dismiss()
                        }
                    })
            } else {
                UiUtils.showSnackBar(this@NotificationActivity, getString(R.string.error_empty_list))
            }
        }

        // When the screen opens, a switch shows as checked only when its stored value is exactly
        // "1".
        appPreferences?.apply {
            findViewById<SwitchCompat>(R.id.sw_push_free).isChecked = getText("pref_push_out_free") == "1"
            findViewById<SwitchCompat>(R.id.sw_push_pre).isChecked = getText("pref_push_out_pre") == "1"
        }
    }

    override fun onResume() {
        super.onResume()
        refreshSoundList()
    }

    /**
     * Removes all rows and inflates one row per presenter sound, so it can be called again after
     * any change without creating duplicate rows.
     */
    private fun refreshSoundList() {
        if (notificationManager != null) {
            findViewById<LinearLayout>(R.id.view_container).removeAllViews()
            for (sound in presenter.getChannelList()) {
                val viewItem = layoutInflater.inflate(R.layout.item_sound_list, null, false)
                viewItem.findViewById<TextView>(R.id.tv_name).text = getString(UiUtils.getNotificationDescription(sound))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = sound.channelId
                    if (channel != null) {
                        val soundChannel = notificationManager!!.getNotificationChannel(channel).sound
                        // On API 26+ the reset button is hidden while the channel still plays a
                        // sound with the android.resource scheme. It is shown once the channel's
                        // sound is any other URI, such as one chosen in the system settings.
                        viewItem.findViewById<ImageButton>(R.id.ib_reset).visibility =
                            if (soundChannel?.scheme == "android.resource") View.GONE else View.VISIBLE
                    }
                    viewItem.findViewById<ImageButton>(R.id.ib_reset).setOnClickListener {
                        resetChannel(sound)
                    }

                } else {
                    // Below API 26 there are no channels, so the Sound's own isDefault flag
                    // controls the reset button. A reset writes an empty path with the flag true
                    // and hides the button without rebuilding the list.
                    viewItem.findViewById<ImageButton>(R.id.ib_reset).visibility = if (sound.isDefault) View.GONE else View.VISIBLE
                    viewItem.findViewById<ImageButton>(R.id.ib_reset).setOnClickListener {
                        presenter.updateSound(sound, "", true)
                        viewItem.findViewById<ImageButton>(R.id.ib_reset).hide()
                    }
                }
                viewItem.findViewById<ImageButton>(R.id.ib_change).setOnClickListener {
                    changeSound(sound)
                }
                viewItem.setOnClickListener {
                    changeSound(sound)
                }
                findViewById<LinearLayout>(R.id.view_container).addView(viewItem)
            }
        }
    }

    /** Изменить источник звука*/
    private fun changeSound(sound: Sound) {
        // On API 26+ the app cannot change the sound of an existing channel, so the user is sent
        // to that channel's system settings instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //API26
            sound.channelId?.let { openChannelSettings(it) }
        } else {
            val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION)
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.setting_edit_sound))
            // With a null existing URI, the picker opens with no sound preselected.
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, null as Uri?)
            // The result comes back to onActivityResult with this same request code.
            startActivityForResult(intent, 1275)
            this.tempSound = sound
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick skips this block, so tempSound keeps its value until the next
        // successful result or the next call to changeSound.
        if (requestCode == 1275 && resultCode == RESULT_OK) {
            if (tempSound != null && data != null) {
                val uri: Uri? = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
                if (uri != null) {
                    presenter.updateSound(tempSound!!, uri.toString(), false)
                    refreshSoundList()
                }
            }
            tempSound = null
        }
    }

    /** Сброс канала по умолчанию, SDK 26+*/
    private fun resetChannel(sound: Sound) {
        if (notificationManager != null) {
            notificationManager?.deleteNotificationChannel(sound.channelId)
            val channelId = Math.random().toString()
            createNotificationChannel(channelId, sound.name ?: "", sound.path ?: "")
            presenter.updateSound(sound, channelId)
            refreshSoundList()
        }
    }

    private fun createNotificationChannel(id: String, name: String, path: String) {
        // High importance and public lockscreen visibility are fixed when the channel is created,
        // and the user can later change them only in the system settings.
        val channel = NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH)
        channel.setShowBadge(true)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        // The sound is played with notification-ringtone usage and speech content type.
        channel.setSound(
            Uri.parse(path), AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()
        )
        if (notificationManager != null) {
            notificationManager?.createNotificationChannel(channel)
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun openChannelSettings(channelId: String) {
        // Opens the system settings page for this single channel of this app.
        startActivity(Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            .putExtra(Settings.EXTRA_CHANNEL_ID, channelId))
    }

    //region - init UI
    private fun initToolbar() {
        // The toolbar becomes the support action bar, which shows the title and the up arrow.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = getString(R.string.diag_additional_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

    }

    //endregion - init UI
}
