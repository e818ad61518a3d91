/*
 * Click handler for the pause switch. Outside an active order, finishing order or active trip, it
 * sends the requested pause state to the presenter and recolors the switch row. Otherwise it only
 * shows a snackbar and does not call the presenter.
 */
package ru.telribex.driver.screen.workshiftscreen

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import ru.telribex.driver.R
import ru.telribex.driver.utils.DebouncingOnClickListener
import ru.telribex.driver.utils.ext.getColorCompat

class PauseSwitchClickListener(interval: Long, private val activity: WorkShiftActivity) : DebouncingOnClickListener(interval) {
    override fun doClick(view: View) {
        if (activity.rootFragment != "ftActiveOrder" && activity.rootFragment != "ftFinishOrder" && activity.rootFragment != "ftTripActive") {
            // The switch already shows its new state when the click arrives; checked is working,
            // so an unchecked switch requests the pause.
            activity.presenter.setPause(!activity.findViewById<SwitchCompat>(R.id.switch_pause).isChecked)
            // A checked (working) switch gets the border color; an unchecked one gets the light
            // background and is set to unchecked again.
            if (activity.findViewById<SwitchCompat>(R.id.switch_pause).isChecked) {
                activity.findViewById<ConstraintLayout>(R.id.switch_layout).setBackgroundColor(getColorCompat(activity, R.color.border))
            } else {
                activity.findViewById<ConstraintLayout>(R.id.switch_layout).setBackgroundColor(getColorCompat(activity, R.color.bg_button_light))
                activity.findViewById<SwitchCompat>(R.id.switch_pause).isChecked = false
            }
        } else {
            // Same refusal rule and messages as ending the shift from the menu.
            activity.showSnackbar(if (activity.rootFragment == "ftTripActive") R.string.error_worker_has_active_trip else R.string.status_on_order)
        }
    }
}
