/*
 * Pairs a device Location with a server time in one immutable holder.
 */
package ru.telribex.driver.data.entity.workshift

import android.location.Location

class WorkerLocation(val workerLocation: Location, val serverTime: Long)
