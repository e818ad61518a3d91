/*
 * Factory returning a new, empty Intent on every call.
 */
package ru.telribex.driver.data.services

import android.content.Intent

internal object MainServiceIntentOrder : () -> Intent {
    override fun invoke(): Intent  = Intent()
}
