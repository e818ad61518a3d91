package ru.telribex.driver.data.entity.adapteritems

import ru.telribex.driver.data.entity.base.IHasId

/**
 * Entity for all events pushes
 *
 * @param uniqueId - String PUSH id
 * @param tenant - int member
 * @param callSign - long callsign
 * @param timestamp - long timestamp of info
 * @param message - message for show
 * @param uuid - id info
 * @param __v - String value
 */

class SocketPushEvent(
    override var uniqueId: String,
    val tenant: Int,
    private val callSign: Long,
    var timestamp: Long,
    var message: String,
    var uuid: String,
    private val __v: String
) : IHasId {

    /**
     * uniqueId is printed under the label id; callSign and __v are private and read only here.
     */
    override fun toString(): String {
        return "SocketPushEvent(" +
                "id='$uniqueId', " +
                "tenant=$tenant, " +
                "callSign=$callSign, " +
                "timestamp=$timestamp, " +
                "message='$message', " +
                "uuid='$uuid', " +
                "__v='$__v')"
    }
}
