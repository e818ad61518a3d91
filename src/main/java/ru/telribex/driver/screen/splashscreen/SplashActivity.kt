/*
 * Decides which screen follows app launch and prepares the state that screen expects. onCreate
 * applies the theme and default preferences, then looks in the local database for an active
 * driver. With a driver, it restarts MainService when a shift is open and goes straight to the
 * work screens. Without one, it makes sure a push token exists before nextStep picks the
 * permissions, entrance or registration screen. Token handling uses a Firebase worker, a local
 * broadcast receiver and a 3000 ms poll on the main-thread handler, and each of these can end in
 * nextStep.
 */
package ru.telribex.driver.screen.splashscreen

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsControllerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkRequest
import com.activeandroid.query.Select
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Locale
import ru.telribex.driver.R
import ru.telribex.driver.data.AppParams
import ru.telribex.driver.data.entity.ServiceInfo
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.repositories.AppPreferencesRepository
import ru.telribex.driver.data.services.MainService
import ru.telribex.driver.data.workers.FirebaseTokenWorker
import ru.telribex.driver.screen.entrancescreen.EntranceActivity
import ru.telribex.driver.screen.entrancescreen.RegistrationActivity
import ru.telribex.driver.screen.other.permissions.PermissionsActivity
import ru.telribex.driver.screen.workscreen.WorkActivity
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.utils.PermissionManager
import ru.telribex.driver.utils.Tools
import ru.telribex.driver.utils.ext.getColorFromAttr
import ru.telribex.driver.utils.manufacter.AndroidUtilities
import ru.telribex.driver.utils.ui.UiUtils
import timber.log.Timber

/**
 * Launch screen that finishes itself once it has started the next activity.
 */
class SplashActivity : AppCompatActivity() {
    private var googleDialog: Dialog? = null
    /**
     * Retry dialog shown after the first failed token poll. It is kept so a later poll does not
     * stack another copy while one is showing, and it is dismissed in onDestroy.
     */
    private var dialogError: Dialog? = null
    /**
     * Runs the delayed token poll and the fixed pause before nextStep. Its queue is cleared in
     * onDestroy so no delayed step starts another activity after this one is gone.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Created in initSplash only on the no-driver path, so the register and unregister calls in
     * onResume and onPause do nothing when a driver was found.
     */
    private var regReceiver: BroadcastReceiver? = null
    private val appPreferences by lazy {
        AppPreferencesRepository(this)
    }

    /**
     * False until the first poll finds no token; a later poll that finds none gives up instead of
     * asking again.
     */
    private var isTokenFailed: Boolean = false

    /**
     * Loaded only on the no-driver path; nextStep treats a non-empty list as meaning the entrance
     * screen can be shown instead of registration.
     */
    private var serviceInfoList: List<ServiceInfo> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When launched on top of an existing task, this splash closes and leaves that task as it
        // is.
        if (!isTaskRoot) {
            FirebaseCrashlytics.getInstance().log("Splash is not task root, finishing.. ")
            finish()
            return
        }

        UiUtils.handleTheme(this, appPreferences)
        // A theme value of 1 means dark, so the light appearance of both system bars is switched
        // off to get light icons.
        val isDarkTheme = appPreferences.getText("theme").toInt() == 1

        this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        WindowInsetsControllerCompat(
            this.window,
            this.window.decorView
        ).isAppearanceLightNavigationBars = !isDarkTheme
        WindowInsetsControllerCompat(
            this.window,
            this.window.decorView
        ).isAppearanceLightStatusBars = !isDarkTheme

        window.statusBarColor = getColorFromAttr(R.attr.bg_main)
        setContentView(R.layout.activity_splash)
        // Defaults and locale are set here so that any later screen can read them.
        saveDefaultPrefs()

        // The first row flagged active is the logged-in driver; null means nobody is logged in.
        val currentDriver = Select().from(CurrentDriver::class.java)
            .where("active = ?", true)
            .executeSingle<CurrentDriver>()
        Timber.d("currentDriver: $currentDriver")

        // The service is stopped first so that starting it again gives a fresh instance; when no
        // shift is open it stays stopped.
        if (currentDriver != null) {
            FirebaseCrashlytics.getInstance().log("Restarting service on splash screen..")
            //restart service
            stopService(
                Intent(
                    this@SplashActivity,
                    MainService::class.java
                )
            )

            val i: Intent
            // A null workerShiftId means no open shift, so on_shift becomes 0 and the driver lands
            // on WorkActivity.
            if (currentDriver.workerShiftId == null) {
                appPreferences.saveText("on_shift", "0")
                i = Intent(this@SplashActivity, WorkActivity::class.java)
            } else {
                appPreferences.saveText("on_shift", "1")
                //start service
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(
                        Intent(
                            this@SplashActivity,
                            MainService::class.java
                        )
                    )
                } else {
                    startService(
                        Intent(
                            this@SplashActivity,
                            MainService::class.java
                        )
                    )
                }
                i = Intent(
                    this@SplashActivity,
                    WorkShiftActivity::class.java
                )
                    .putExtra("called_from", "splash_act")
            }
            // CLEAR_TOP removes any activities that sit above an existing instance of the target
            // in its task.
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(i)
            finish()
        } else {

            serviceInfoList = Select().from(ServiceInfo::class.java).execute()


            initSplash()
        }
    }

    /**
     * Fills each preference only while it is still empty, so values the user has changed survive
     * later launches.
     */
    private fun saveDefaultPrefs() {
        with(appPreferences) {
            if (getText("GPS_ACCURACY").isEmpty()) {
                saveText("GPS_ACCURACY", "100")
            }

            if (getText("pref_remind_start").isEmpty()) {
                saveText(
                    "pref_remind_start", if ("taxi".equals("Portal", ignoreCase = true)) "1" else "0"
                )
            }

            if ("taxi".equals("Portal", ignoreCase = true) &&
                getText("portal_reminder").isEmpty()
            ) {
                saveText("pref_remind_start", "1")
                saveText("portal_reminder", "1")
            }

            if (getText("pref_status_confirm_required").isEmpty()) {
                saveText("pref_status_confirm_required", "1")
            }

            if (getText("pref_need_show_floating_window_with_cost").isEmpty()) {
                saveText("pref_need_show_floating_window_with_cost", "0")
            }

            if (getText("pref_push_out_free").isEmpty()) {
                saveText("pref_push_out_free", "0")
            }

            if (getText("pref_push_out_pre").isEmpty()) {
                saveText("pref_push_out_pre", "0")
            }

            if (getText("pref_is_user_cancelled_location_permissions_request")
                    .isEmpty()) {
                saveText("pref_is_user_cancelled_location_permissions_request", "0")
            }

            if (getText("pref_is_user_was_notified_about_location_permissions").isEmpty()) {
                saveText("pref_is_user_was_notified_about_location_permissions", "0")
            }
            // Save Language
            val configuration = resources.configuration
            // Picks the first-run language: the device language if it is in AppParams.LANGUAGES,
            // otherwise ru if listed, otherwise the first entry. For example, device language de
            // with the list en, ru stores ru.
            if (getText("favorite_lang").isEmpty()) {
                val lang = Locale.getDefault().language
                if (!AppParams.LANGUAGES.contains(lang)) {
                    var index =
                        AppParams.LANGUAGES.indexOfFirst { it == "ru" }
                    if (index == -1) {
                        index = 0
                    }
                    saveText(
                        "favorite_lang",
                        AppParams.LANGUAGES[index]
                    )
                    configuration.locale = Locale(AppParams.LANGUAGES[index])
                } else {
                    saveText("favorite_lang", lang)
                }

                // set Default Lang is RU
                if (getText("favorite_lang") == "") {
                    if (AppParams.LANGUAGES.contains("ru")) {
                        saveText("favorite_lang", "ru")
                    } else {
                        if (AppParams.LANGUAGES.isNotEmpty()) {
                            configuration.locale = Locale(AppParams.LANGUAGES[0])
                        }
                    }
                }
            } else if (getText("favorite_lang").length > 2) {
                try {
                    val lang =
                        getText("favorite_lang").split("_".toRegex())
                            .toTypedArray()
                    configuration.locale = Locale(lang[0], lang[1])
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                configuration.locale = Locale(getText("favorite_lang"))
            }

            // The voice language is derived from the interface language only once, on first run.
            if (getText("voice_lang").isEmpty()) {
                saveText(
                    "voice_lang",
                    Tools.setVoiceLanguage(getText("favorite_lang"))
                )
            }

            // Applies the chosen locale to this activity's resources.
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
    }

    /**
     * Chooses between waiting for a new push token and moving on after a fixed 3000 ms pause.
     */
    private fun initSplash() {
        regReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The broadcast moves on only after a token has been sent to the server and the
                // broadcast carries a non-empty token.
                val extras = intent.extras ?: return
                if (appPreferences.getBoolean("sentTokenToServer")) {
                    val token = extras.getString("device_token") ?: return

                    if (token.isEmpty()) return
                    appPreferences.saveText("device_token", token)
                    nextStep()
                }
            }
        }

        var isRegistrationRequired = false
        val isPlayServicesAvailable = AndroidUtilities.hasPlayServices(this)
        val deviceToken = appPreferences.getText("device_token")
        // The no_push_token marker means an earlier launch got no token, so registration is tried
        // again whenever Play services are now present.
        if (deviceToken.isEmpty() || deviceToken == "no_push_token") {
            isRegistrationRequired = true
        }

        if (isPlayServicesAvailable && isRegistrationRequired) { // Проверка на доступность сервисов google.
            startFirebaseRegistration();
            // Only a registration is polled; the branch below moves on by itself.
            checkTokenResult()
        } else {
            // Without Play services there will be no token, so an empty value is replaced by the
            // marker and the app continues without push.
            if (!isPlayServicesAvailable && deviceToken.isEmpty()) {
                appPreferences.saveText(
                    "device_token", "no_push_token"
                )
            }
            handler.postDelayed({
                nextStep()
            }, 3000)
        }
    }

    /**
     * Enqueues a one-shot FirebaseTokenWorker. Its result shows up in the stored device_token or
     * in the registration broadcast.
     */
    private fun startFirebaseRegistration() {
        val workRequest: WorkRequest =
            OneTimeWorkRequestBuilder<FirebaseTokenWorker>()
                .build()
        val workManager: WorkManager = WorkManager.getInstance(this)
        workManager.enqueue(workRequest)
    }

    /**
     * Checks the stored token 3000 ms later. On the first miss it sets isTokenFailed and offers a
     * retry dialog. On any later miss it stores the marker, sets sentTokenToServer, shows a toast
     * that push will not work and continues. A real token continues at once.
     */
    private fun checkTokenResult() {
        handler.postDelayed({
            val deviceToken = appPreferences.getText("device_token")
            if (deviceToken.isEmpty() || deviceToken == "no_push_token") {
                if (isTokenFailed) {
                    appPreferences.saveBoolean("sentTokenToServer", true)
                    appPreferences.saveText("device_token", "no_push_token")
                    Toast.makeText(
                        this@SplashActivity, getString(R.string.error_connecting_to_google) + "\n" +
                                getString(R.string.error_push_will_not_work), Toast.LENGTH_LONG
                    )
                        .show()
                    nextStep()
                } else {
                    isTokenFailed = true
                    // Only one retry dialog at a time; a dialog that is already showing is left in
                    // place.
                    if (dialogError == null || dialogError?.isShowing == false) {

                        dialogError = AlertDialog.Builder(
                            this@SplashActivity, R.style.DialogStyleAccent
                        )
                            .setMessage(getString(R.string.error_connecting_to_google))
                            .setNegativeButton(getString(R.string.network_dialog_repeat)) { dialog, which ->
                                startFirebaseRegistration()
                                // Retry re-enqueues the worker and polls again. Because
                                // isTokenFailed is already true, a second miss gives up instead of
                                // showing the dialog.
                                checkTokenResult()
                            }
                            .setPositiveButton(getString(R.string.orderoffer_btn_close)) { dialog, which -> finish() }
                            .setCancelable(false).create()
                        dialogError?.show()
                    }
                }
            } else {
                nextStep()
            }
        }, 3000)
    }

    /**
     * Missing permissions come first. Otherwise, stored ServiceInfo rows select EntranceActivity
     * and an empty list selects RegistrationActivity.
     */
    private fun nextStep() {
        startActivity(
            if (PermissionManager.getRequiredPermissionList(this).isNotEmpty())
                Intent(this, PermissionsActivity::class.java)
            else {
                if (serviceInfoList.isNotEmpty())
                    Intent(this, EntranceActivity::class.java)
                else
                    Intent(this, RegistrationActivity::class.java)
            }
        )
        finish()
    }

    override fun onResume() {
        super.onResume()
        if (regReceiver != null) {
            // The action name is prefixed with the package name, so only this app's registration
            // broadcast matches.
            LocalBroadcastManager.getInstance(this).registerReceiver(
                regReceiver!!, IntentFilter(
                    applicationContext.packageName + ".registrationComplete"
                )
            )
        }
    }

    /**
     * Unregistered while paused, so a broadcast that arrives then is not received.
     */
    override fun onPause() {
        super.onPause()
        if (regReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(regReceiver!!)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        googleDialog?.dismiss()
        dialogError?.dismiss()
        // Passing null clears every pending callback, including the token poll and the delayed
        // nextStep.
        handler.removeCallbacksAndMessages(null)
    }
}
