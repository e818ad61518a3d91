/*
 * Sends named events to Firebase Analytics and holds the string names used for them. Each call
 * fetches the FirebaseAnalytics instance for the given context and logs the event with the
 * optional Bundle of parameters. A null bundle logs the event with no parameters.
 */
package ru.telribex.driver.utils

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticsHelper {

    fun pushEvent(context: Context, event: String, params: Bundle?) {
        val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics.logEvent(event, params)
    }

    /**
     * EVENTS
     */
    const val GOOGLE_ANALT_LOGIN_SUCCESS = "entering_login_success"
    /**
     * Each constant is the string sent as the event or property name, so renaming a value splits
     * the collected data under two names.
     */
    const val GOOGLE_ANALT_REGISTRATION_SUCCESS = "entering_registration_success"
    const val GOOGLE_PROPERTY_LOGIN = "prop_login"
    const val GOOGLE_PROPERTY_TENANT = "prop_tenant"

    const val GOOGLE_ANALT_OPEN_WORKSHIFT = "workshift_open"
    const val GOOGLE_ANALT_END_WORKSHIFT = "workshift_end"

    const val GOOGLE_ANALT_PHOTOCONTROL_START = "photocontrol_start"
    const val GOOGLE_ANALT_PHOTOCONTROL_SEND_ON_REVIEW = "photocontrol_send_on_review"

    const val GOOGLE_ANALT_OFFER_ORDER_CANCELLED = "offer_order_cancelled"
    const val GOOGLE_ANALT_OFFER_ORDER_ACCEPTED = "offer_order_accepted"
    const val GOOGLE_ANALT_OFFER_ORDER_RESERVE = "offer_order_reserved"
    const val GOOGLE_ANALT_OFFER_ORDER_START_BORDER = "offer_order_start_border"
}
