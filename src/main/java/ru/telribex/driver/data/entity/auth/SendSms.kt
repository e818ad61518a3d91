/*
 * Holds the JSON send value, which stays 0 when the key is absent.
 */
package ru.telribex.driver.data.entity.auth

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SendSms {
    @Expose
    @SerializedName("send")
    var send = 0
        private set
}
