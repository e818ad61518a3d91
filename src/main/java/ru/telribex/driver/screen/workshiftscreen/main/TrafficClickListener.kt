/*
 * On click, posts MapControlEvent("traffic") to the default EventBus; WorkContainerFragment binds
 * it to the map_traffic button with a delay of 400L.
 */
package ru.telribex.driver.screen.workshiftscreen.main

import android.view.View

import org.greenrobot.eventbus.EventBus

import ru.telribex.driver.data.events.maps.MapControlEvent
import ru.telribex.driver.utils.DebouncingOnClickListener

class TrafficClickListener(delay: Long) : DebouncingOnClickListener(delay) {

	override fun doClick(v: View) {
		EventBus.getDefault().post(MapControlEvent("traffic"))
	}
}
