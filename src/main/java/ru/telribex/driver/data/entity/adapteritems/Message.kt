/*
 * A chat row is made through Builder. The type is fixed when the builder is created, username and
 * message stay null unless set, and build copies the current values into a Message with read-only
 * fields.
 */
package ru.telribex.driver.data.entity.adapteritems

/**
 * One chat row; type picks the row layout in MessageAdapter.
 */
class Message private constructor(val type: Int, val username: String?, val message: String?) {

    class Builder(private val type: Int) {
        private var username: String? = null
        private var message: String? = null

        fun username(username: String?): Builder = apply { this.username = username }

        fun message(message: String?): Builder = apply { this.message = message }

        fun build(): Message = Message(type, username, message)
    }
}
