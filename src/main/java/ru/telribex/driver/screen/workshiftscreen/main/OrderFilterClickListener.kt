/*
 * Opens OrderFilterActivity from the given WorkContainerFragment only when the presenter's current
 * driver has a non-empty car value; otherwise it shows a snackbar with R.string.dialog_car_title
 * instead.
 */
package ru.telribex.driver.screen.workshiftscreen.main

import android.content.Intent
import android.view.View

import ru.telribex.driver.R
import ru.telribex.driver.screen.other.order_filter_settings.OrderFilterActivity
import ru.telribex.driver.utils.DebouncingOnClickListener

class OrderFilterClickListener(delay: Long, private val fragment: WorkContainerFragment) : DebouncingOnClickListener(delay) {

	override fun doClick(v: View) {
		if (fragment.presenter.currentDriver.car.isNotEmpty()) {
			fragment.startActivity(Intent(fragment.activity, OrderFilterActivity::class.java))
		} else {
			fragment.showSnackbar(R.string.dialog_car_title)

		}
	}
}
