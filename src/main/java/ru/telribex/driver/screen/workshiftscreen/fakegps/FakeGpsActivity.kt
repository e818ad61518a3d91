/*
 * Shows a blocking screen with three ways out: open the system developer settings, close the work
 * shift, or restart MainService. Closing goes through the presenter, which either asks for car
 * mileage through showCarMileageDialog or sends the end-shift request straight away. When the
 * server accepts, the presenter calls back exitShiftWork, which clears the local shift flag, stops
 * the service and returns to EntranceActivity. Back navigation is swallowed, so these buttons are
 * the only exits.
 */
package ru.telribex.driver.screen.workshiftscreen.fakegps

import android.content.Intent
import android.provider.Settings
import android.widget.Button

import com.google.firebase.crashlytics.FirebaseCrashlytics

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

import moxy.ktx.moxyPresenter

import ru.telribex.driver.R
import ru.telribex.driver.data.repositories.AppPreferencesRepository
import ru.telribex.driver.data.services.MainService
import ru.telribex.driver.screen.dialogs.CarMileageDialog
import ru.telribex.driver.screen.entrancescreen.EntranceActivity
import ru.telribex.driver.utils.ext.getColorCompat

@AndroidEntryPoint
class FakeGpsActivity: Hilt_FakeGpsActivity(), FakeGpsView{
    /**
     * moxyPresenter calls this provider only when Moxy has no presenter for this screen yet, so
     * the presenter and its state outlive a configuration change.
     */
    @Inject lateinit var presenterProvider: Provider<FakeGpsPresenter>
    private val presenter by moxyPresenter { presenterProvider.get() }

    /**
     * Kept in a field so the success listener can dismiss the same dialog instance; every
     * showCarMileageDialog call replaces it.
     */
    private var carMileageDialog: CarMileageDialog? = null


    override fun layoutResId() = R.layout.activity_fakegps

    override fun initViews() {
        window.statusBarColor = getColorCompat(R.color.bg_button_red_light)
        window.navigationBarColor = getColorCompat(R.color.bg_button_red_light)

        findViewById<Button>(R.id.btn_opensettings).setOnClickListener {
            val intentopenOptions = Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)
            startActivity(intentopenOptions)
        }

        findViewById<Button>(R.id.btn_close_shift).setOnClickListener {
            // The presenter decides whether mileage is needed and answers through
            // showCarMileageDialog or, after a successful request, exitShiftWork.
            presenter.checkCarMileage()
        }

        findViewById<Button>(R.id.btn_reload_service).setOnClickListener {
            reloadService()
        }
    }

    /**
     * Runs only after the server returned success, so the flag, service and screen are torn down
     * once the shift is closed remotely.
     */
    override fun exitShiftWork() {
        FirebaseCrashlytics.getInstance().log("Ending work shift from fake")

        val appPreferencesRepository = AppPreferencesRepository(this)
        appPreferencesRepository.saveText("on_shift", "0")

        // The service is stopped before navigating, so the entrance screen does not start with the
        // shift service still running.
        stopService(Intent(this, MainService::class.java))

        // CLEAR_TOP removes any activities above an existing EntranceActivity in the task;
        // finish() then drops this screen even if it was not among them.
        startActivity(Intent(this, EntranceActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }

    /**
     * Stopping and then starting the same intent makes MainService start again from a fresh start
     * command.
     */
    private fun reloadService() {
        FirebaseCrashlytics.getInstance().log("Reloading service from fake..")

        val mainServiceIntent = Intent(this, MainService::class.java)
        stopService(mainServiceIntent)
        // From Android O a background app must use startForegroundService, and the service then
        // has to call startForeground within a few seconds.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) startForegroundService(mainServiceIntent)
        else startService(mainServiceIntent)
    }

    override fun showCarMileageDialog() {
        carMileageDialog = CarMileageDialog(
            object : CarMileageDialog.CarMileageListener {
                override fun onSuccess(carMileage: String) {
                    // The dialog closes right away; request progress is shown separately through
                    // showProgressDialog.
                    presenter.endWorkShift(carMileage)
                    carMileageDialog?.dismiss()
                }
            }
        )
        carMileageDialog?.show(supportFragmentManager, "dCarMileageDialog")
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() { }

}
