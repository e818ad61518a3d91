package ru.telribex.driver.data.entity.trip

/**
 * An additional service of a trip; cost is text, as the server sends it.
 */
class TripOption {
    var optionId: String? = null
    var name: String? = null
    var description: String? = null
    var cost: String? = null
}
