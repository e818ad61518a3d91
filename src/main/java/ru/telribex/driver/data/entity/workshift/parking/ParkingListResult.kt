/*
 * Carries the Parking entries that the JSON delivers under "parkings_list", which the code reads
 * as parkingList.
 */
package ru.telribex.driver.data.entity.workshift.parking

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.telribex.driver.data.entity.workshift.Parking

class ParkingListResult(
        @Expose
        @SerializedName("parkings_list")
        val parkingList: List<Parking>
)
