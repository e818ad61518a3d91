/*
 * Chat message of an order, with its time, text and a sender type code. The secondary constructor
 * also stores the order id and rebuilds uniqueId from it, while the primary one leaves orderId
 * null. checkRoleId turns a role name into the type code kept in type.
 */
package ru.telribex.driver.data.entity.order.chat

import ru.telribex.driver.data.entity.base.IHasId

data class OrderChatItem(
    var time: String,
    var text: String,
    var type: String
) : IHasId {
    var orderId: String? = null
    /**
     * Runs while orderId is still null, so the primary constructor gives for example
     * "null,12:00,hi".
     */
    override var uniqueId: String = orderId + "," + time + "," + text
        private set

    constructor(orderId: String, time: String, text: String, type: String) : this(
        time,
        text,
        type
    ) {
        this.orderId = orderId
        // Rebuilt after orderId is set, because the initializer above has already run; for example
        // "42,12:00,hi".
        uniqueId = orderId + "," + time + "," + text
    }

    override fun toString(): String {
        return "OrderChatItem(time=$time, text=$text, type=$type)"
    }

    /**
     * Ignores orderId and uniqueId, so the same time, text and type in two orders compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrderChatItem) return false
        if (time != other.time) return false
        if (text != other.text) return false
        return type == other.type
    }

    override fun hashCode(): Int {
        var result = time.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    companion object {
        const val TYPE_OPERATOR = "1"
        const val TYPE_CLIENT = "2"
        const val TYPE_DRIVER = "3"
        const val ROLE_CLIENT = "client"
        const val ROLE_DRIVER = "driver"
        const val ROLE_OPERATOR = "operator"
        /**
         * An unknown role gives "unknown_sender" instead of one of the three type codes.
         */
        fun checkRoleId(roleText: String): String {
            return when (roleText) {
                ROLE_CLIENT -> TYPE_CLIENT
                ROLE_DRIVER -> TYPE_DRIVER
                ROLE_OPERATOR -> TYPE_OPERATOR
                else -> "unknown_sender"
            }
        }
    }
}
