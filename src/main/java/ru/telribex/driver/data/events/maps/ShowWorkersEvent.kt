/*
 * Carries a replaceable list of worker results to show on the map.
 */
package ru.telribex.driver.data.events.maps

import ru.telribex.driver.data.entity.workshift.WorkersResult

class ShowWorkersEvent(
    var result: List<WorkersResult>
)
