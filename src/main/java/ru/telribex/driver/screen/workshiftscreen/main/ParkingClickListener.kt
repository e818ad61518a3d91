/*
 * Swaps WorkShiftActivity to a new ParkingFragment under the tag "ftParking" once the presenter's
 * parking list is non-empty; with an empty list it only shows the please_wait_sattelites snackbar.
 */
package ru.telribex.driver.screen.workshiftscreen.main

import android.view.View

import ru.telribex.driver.R
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.screen.workshiftscreen.parking.ParkingFragment
import ru.telribex.driver.utils.DebouncingOnClickListener

class ParkingClickListener(delay: Long, private val fragment: WorkContainerFragment) : DebouncingOnClickListener(delay) {

	override fun doClick(v: View) {
		// The fragment must be attached to a WorkShiftActivity, or this cast throws.
		val fa = fragment.activity as WorkShiftActivity
		if (fragment.presenter.getParkingList().isNotEmpty()) {
			fa.changeFragment("ftParking", ParkingFragment(), false)
		} else {
			fragment.showSnackbar(fragment.getString(R.string.please_wait_sattelites))
		}
	}
}
