/*
 * Carries the decoded position entries; the list starts empty, so it stays empty when the
 * "positions" key is missing.
 */
package ru.telribex.driver.data.network.response.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.telribex.driver.data.entity.profile.Position

class PositionResult {

    @Expose
    @SerializedName("positions")
    val positions: List<Position> = emptyList()
}
