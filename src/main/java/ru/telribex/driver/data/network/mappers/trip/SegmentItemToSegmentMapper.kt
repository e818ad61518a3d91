/*
 * Turns trip segment response items into Segment entities, one per item and in input order.
 */
package ru.telribex.driver.data.network.mappers.trip

import ru.telribex.driver.data.entity.trip.Segment
import ru.telribex.driver.data.network.EntityMapper
import ru.telribex.driver.data.network.response.trip.SegmentsItem

class SegmentItemToSegmentMapper : EntityMapper<SegmentsItem, Segment> {

    /**
     * A missing point label becomes an empty string. The busy-seat count is passed on as text
     * through toString.
     */
    override fun responseToCached(item: SegmentsItem) = Segment(item.startPointLabel
            ?: "",
            item.endPointLabel ?: "",
            item.numberOfBusySeats.toString())


    override fun responseToCachedList(list: List<SegmentsItem>): List<Segment> {
        val cached: MutableList<Segment> = mutableListOf()
        list.forEach { cached.add(responseToCached(it as SegmentsItem)) }
        return cached
    }
}
