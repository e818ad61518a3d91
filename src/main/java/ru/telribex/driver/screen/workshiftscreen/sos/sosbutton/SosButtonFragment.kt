/*
 * Shows a single toggle button that raises or clears the driver's SOS signal at the last known
 * worker location. The flag sos mirrors what the presenter last confirmed. enableSos and
 * disableSos are called back after a successful request or after the startup check, and they swap
 * the label and flip the flag. The next tap reads the flag to choose between setting and
 * unsetting. Startup runs through onPresenterReady, which asks the presenter to check whether an
 * SOS is already active.
 */
package ru.telribex.driver.screen.workshiftscreen.sos.sosbutton

import android.os.Bundle
import android.widget.TextView

import com.google.android.material.floatingactionbutton.FloatingActionButton

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

import moxy.ktx.moxyPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import ru.telribex.driver.App
import ru.telribex.driver.R
import ru.telribex.driver.data.events.location.TrackingEvent

@AndroidEntryPoint
class SosButtonFragment : Hilt_SosButtonFragment(),
    SosButtonView {

    @Inject
    lateinit var presenterProvider: Provider<SosButtonPresenter>
    private val presenter by moxyPresenter { presenterProvider.get() }

    /**
     * Changed only by enableSos and disableSos, so a request that does not succeed leaves both
     * this flag and the label as they were.
     */
    var sos: Boolean = false

    override fun initViews() {

        view!!.findViewById<FloatingActionButton>(R.id.fab_sos).setOnClickListener {
            // Does nothing if no worker location has been recorded yet.
            val location = App.workerLocation ?: return@setOnClickListener
            val workerLatitude = location.latitude
            val workerLongitude = location.longitude
            if (!sos) presenter.setSos(workerLatitude, workerLongitude)
            else presenter.unSos(workerLatitude, workerLongitude)
        }

    }

    override fun onPresenterReady() {
        presenter.checkCurrentDriver()
    }

    override fun enableSos() {
        view!!.findViewById<TextView>(R.id.sos_text).setText(R.string.sos_button_unset)
        sos = true
    }

    override fun disableSos() {
        view!!.findViewById<TextView>(R.id.sos_text).setText(R.string.sos_button_set)
        sos = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onEvent(event: TrackingEvent) {

    }

    override fun layoutResId() = R.layout.fragment_sosbutton

}
