/*
 * Reports a worker's status, a closed flag and an optional parking as an ILocationEvent.
 */
package ru.telribex.driver.data.events.location

import ru.telribex.driver.data.entity.workshift.Parking
import ru.telribex.driver.data.events.location.base.ILocationEvent

class WorkerPositionEvent(val workerStatus:String,val closed:Boolean,val parking: Parking?): ILocationEvent {

    /**
     * Quotes the status and prints a null parking as null.
     */
    override fun toString(): String {
        return "WorkerPositionEvent(workerStatus='$workerStatus', closed=$closed, parking=$parking)"
    }

}
