package ru.telribex.driver.utils.business_utils

import kotlin.jvm.internal.Ref

import ru.telribex.driver.data.entity.order.CoordinatesPoint
import ru.telribex.driver.utils.ui.UiUtils

// Stores the distance between the first two points of the route into the shared reference
internal class DistanceUpdater(private val distance: Ref.DoubleRef) : (List<CoordinatesPoint>) -> Unit {
    override fun invoke(data: List<CoordinatesPoint>) {

        // Needs at least two points and throws an index error otherwise. Any points after the
        // second are ignored.
        distance.element = UiUtils.getDistance(
            data[0].lat,
            data[0].lon,
            data[1].lat,
            data[1].lon
        )
    }

}
